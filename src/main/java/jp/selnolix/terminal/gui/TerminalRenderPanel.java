/*
 * A preview area stacked vertically: a GroupingInformationPanel, a label, a scrollable
 * TerminalRenderer, and a command bar with <<, <, a page label, > and >>. The grouping buttons
 * call into the frame's TerminalGroupingsList, while the page buttons turn the renderer's pages
 * and refresh the label. setTerminal shows a grouping from its first page, and updatePanel
 * re-renders it while keeping the current page and also refreshes the information panel. A resize
 * listener fits the renderer to the panel, leaving room for the command bar.
 */
package jp.selnolix.terminal.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.selnolix.terminal.MainTerminalFrame;

import src.backend.TermEntry;

/**
 * 描画を実行する描画パネル
 */
public class TerminalRenderPanel extends JPanel {
	/**
	 * Separator in the page label, as in "1 / 5".
	 */
	private static final String PAGE_DISPLAY_MIDDLE = " / ";
	private MainTerminalFrame parent;
	
	private TerminalRenderer renderer;
	private GroupingInformationPanel infoPanel;
	private JLabel lblPage;
	private JButton btnPreviousGrouping;
	
	public TerminalRenderPanel(MainTerminalFrame parent) {
		super();
		this.parent = parent;
		this.setLayout(new GridLayout(1,1));
		this.add(getPanel());
		// A final local reference, so the anonymous listener can read this panel's size.
		final JPanel me = this;
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				Dimension baseSize = me.getSize();
				// The renderer gets the panel's full width and its height less one button's
				// height, the room left for the command bar. Both renderer and btnPreviousGrouping
				// already exist, because getPanel ran in the constructor.
				renderer.setSize(baseSize.width, baseSize.height - btnPreviousGrouping.getHeight());
			}
		});
	}
	
	private JPanel getPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// information panel part ...
		infoPanel = new GroupingInformationPanel(parent);
		panel.add(infoPanel);
		
		// renderer part ...
		panel.add(new JLabel("Rendering"));
		
		renderer = new TerminalRenderer();
		renderer.setPreferredSize(new Dimension(588, 280));
		
		// The scroll pane lets a renderer larger than the visible area be scrolled.
		JScrollPane scrRendererPanel = new JScrollPane(renderer);
		panel.add(scrRendererPanel);
		
		// command button part ...
		JPanel commandPanel = getCommandPanel();
		panel.add(commandPanel);
		
		return panel;
	}
	
	private JPanel getCommandPanel() {
		JPanel commandPanel = new JPanel();
		commandPanel.setLayout(new BoxLayout(commandPanel, BoxLayout.X_AXIS));
		
		btnPreviousGrouping = new JButton("<<");
		btnPreviousGrouping.setToolTipText("Previous grouping");
		btnPreviousGrouping.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The grouping list's own method refreshes the text and the renderer, so nothing
				// else is done here.
				parent.getTerminalGroupings().previousGrouping();
			}
		});
		commandPanel.add(btnPreviousGrouping);
		
		JButton btnPreviousPage = new JButton("<");
		btnPreviousPage.setToolTipText("Previous page");
		btnPreviousPage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				renderer.previousPage();
				setupPageDisplay(renderer.getPage(), renderer.getPageNum());
			}
		});
		commandPanel.add(btnPreviousPage);
		
		lblPage = new JLabel();
		// The label shows "- / -" until a terminal is set.
		setupPageDisplay(-1, -1);
		commandPanel.add(lblPage);
		
		JButton btnNextPage = new JButton(">");
		btnNextPage.setToolTipText("Next page");
		btnNextPage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				renderer.nextPage();
				setupPageDisplay(renderer.getPage(), renderer.getPageNum());
			}
		});
		commandPanel.add(btnNextPage);
		
		JButton btnNextGrouping = new JButton(">>");
		btnNextGrouping.setToolTipText("Next grouping");
		btnNextGrouping.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				parent.getTerminalGroupings().nextGrouping();
			}
		});
		commandPanel.add(btnNextGrouping);
		
		return commandPanel;
	}
	/**
	 * now is zero-based and shown one-based, max is shown as given, and a negative value shows
	 * "-". For example, (0, 5) gives "1 / 5" and (-1, -1) gives "- / -".
	 */
	private void setupPageDisplay(int now, int max) {
		String nowStr;
		if(now < 0)
			nowStr = "-";
		else
			nowStr = Integer.toString(now + 1);
		String maxStr;
		if(max < 0)
			maxStr = "-";
		else
			maxStr = Integer.toString(max);
		String display = nowStr + PAGE_DISPLAY_MIDDLE + maxStr;
		lblPage.setText(display);
	}

	/**
	 * Shows a grouping from its first page. Unlike updatePanel, it does not refresh the
	 * information panel.
	 */
	public void setTerminal(TermEntry entry, int gid) {
		renderer.setTerminal(entry, gid);
		renderer.setPage(0);
		setupPageDisplay(0, renderer.getPageNum());
	}
	
	/**
	 * Keeps the current page, refreshes the page label and the information panel.
	 */
	public void updatePanel(TermEntry entry, int gid) {
		// The current page is read before setTerminal and restored afterwards. The label then
		// reads the page back from the renderer, so it shows whichever page the renderer actually
		// kept.
		int page = renderer.getPage();
		renderer.setTerminal(entry, gid);        	
		renderer.setPage(page);
		setupPageDisplay(renderer.getPage(), renderer.getPageNum());
		infoPanel.update();
	}
	public GroupingInformationPanel getInfoPanel() {
		return infoPanel;
	}
}
