/*
 * A list of the pages (terminal groupings) of one terminal entry, using a model it shares with
 * MainTerminalFrame. Every click runs updateText, which pushes the selected grouping to the
 * frame's text area and render panel, and a click with any button other than the left one also
 * opens a page menu. Insert and append open AddPageDialog, build a grouping from its choices, add
 * it to the frame's current entry and have the frame refill the list. Delete removes the grouping
 * from the entry and from the model, then selects a neighbouring item. previousGrouping and
 * nextGrouping move the selection one step and refresh the same way.
 */
package jp.selnolix.terminal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import jp.selnolix.common.gui.DialogTool;
import jp.selnolix.terminal.MainTerminalFrame;

import src.backend.TermEntry;
import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.OutOfIndexException;
import src.backend.terminal.TerminalGrouping;

public class TerminalGroupingsList extends JList {
	private static final long serialVersionUID = 1L;
	/**
	 * The model is shared with the frame, and index i in it is grouping i of the current entry.
	 * The insert, delete and selection logic all rely on that match.
	 */
	public DefaultListModel terminalGroupingsModel ;
	/**
	 * Holds the insert, delete and append items. doTerminalGroupingsClicked shows it for any click
	 * other than a left click.
	 */
	private JPopupMenu contextMenuPages;
	private MainTerminalFrame parent;
	
	public TerminalGroupingsList(MainTerminalFrame parent,
								DefaultListModel model) {
        super(model);
        this.parent = parent;
        terminalGroupingsModel = model;
        
        // Every click, whatever the button, goes through doTerminalGroupingsClicked.
        addMouseListener(new MouseAdapter() {
	          @Override public void mouseClicked(MouseEvent e) {
        		  doTerminalGroupingsClicked(e);
	          }
        });

		contextMenuPages = new JPopupMenu("Page");
		JMenuItem miContextAddPage = new JMenuItem("Insert Page");
		JMenuItem miContextDeletePage = new JMenuItem("Delete Page");
		JMenuItem miContextAppendPage = new JMenuItem("Append Page at the last");
		contextMenuPages.add(miContextAddPage);
		contextMenuPages.add(miContextDeletePage);
		contextMenuPages.add(miContextAppendPage);
		miContextAddPage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doInsertPage(e);
			}
		});
		miContextDeletePage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doMenuItemDeletePage(e);
			}
		});
		miContextAppendPage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doAppendPage(e);
			}
		});		
	}
	
	/**
	 * 指定したページの上に，新しいページを追加する．
	 * TerminalGrouping なので，面倒かも．
	 * @param e
	 */
	public void doInsertPage(ActionEvent e) {
		// The selection is read before the dialog opens, so it marks the grouping that the new one
		// is placed in front of.
		int sel = getSelectedIndex();
		try {
			TermEntry entry = parent.getMenuFunc().getEntry();
			AddPageDialog dlg = new AddPageDialog(parent, entry);
			dlg.setVisible(true);
			
			if(dlg.isOK()) {
				TerminalGrouping newGroup = getNewGrouping(dlg, entry);
				
				// 選択されているページの前に追加する
				if(sel >= 0 && sel < terminalGroupingsModel.getSize())
					entry.insertTerminalGrouping(newGroup, sel);
				else // もし選択されてなければ最後に付け加える
					entry.addTerminalGrouping(newGroup);
				// The list is rebuilt from the entry by the frame rather than edited here.
				parent.fillTerminalGroupingsList(parent.getTerminals().getSelectedIndex(), parent.getChunkForDraw());
			}

			// Runs whether or not the dialog was accepted, and shows the text for whatever is
			// selected after the refill.
			parent.setTerminalText(parent.getMenuFunc().getEntry(), getSelectedIndex());
		}
		catch(OutOfEntriesIndexException ex) {
			DialogTool.warn(ex, this, "Out of entry index. Debug it!");
		} catch (OutOfIndexException ex) {
			ex.printStackTrace();
			DialogTool.warn(ex, this, "Out of index. Debug it!");
		}
	}
	/**
	 * A new grouping starts empty, with length and start index 0. Flags, type and permutation
	 * from the dialog are narrowed to short.
	 */
	private TerminalGrouping getNewGrouping(AddPageDialog dlg, TermEntry entry) throws OutOfEntriesIndexException {
		TerminalGrouping newGroup = new TerminalGrouping(entry);
		newGroup.setFlags((short)dlg.getFlags());	// ** depending on implementation
		newGroup.setLength(0);
		newGroup.setPermutation((short)dlg.getPermutation());
		newGroup.setStartIndex(0);
		newGroup.setType((short)dlg.getPageType());
		return newGroup;
	}
	/**
	 * 一番最後にページを追加する
	 * TerminalGrouping なので，面倒かも．
	 * @param e
	 */
	public void doAppendPage(ActionEvent e) {
		try {
			TermEntry entry = parent.getMenuFunc().getEntry();
			AddPageDialog dlg = new AddPageDialog(parent, entry);
			dlg.setVisible(true);
			
			if(dlg.isOK()) {
				TerminalGrouping newGroup = getNewGrouping(dlg, entry);
				// Always appends, whatever is selected. The text area is not refreshed here.
				entry.addTerminalGrouping(newGroup);
				parent.fillTerminalGroupingsList(parent.getTerminals().getSelectedIndex(), parent.getChunkForDraw());
			}
		}
		catch(OutOfEntriesIndexException ex) {
			DialogTool.warn(ex, this, "Out of entry index. Debug it!");
		} catch (OutOfIndexException ex) {
			DialogTool.warn(ex, this, "Out of index. Debug it!");
		}
	}
	/**
	 * terminal grouping がクリックされた
	 * @param e
	 */
	private void doTerminalGroupingsClicked(MouseEvent e) {
		// Terminal Panel を更新する
		updateText(); // このrendererは update のタイミングが重要かもしれない．
			
		// updateText() runs for every button. The menu opens at the click point, which is
		// relative to the list.
		if(e.getButton() != MouseEvent.BUTTON1) {
			contextMenuPages.show(this,
					e.getX(), e.getY());
		}
	}
	public void updateText() {
		// Takes the entry from the frame's draw chunk at the terminals list's selection. The
		// method does nothing unless both that index and the grouping index are in range, which
		// also covers nothing selected (-1).
		int index = parent.getTerminals().getSelectedIndex();
		int gid = getSelectedIndex();
		try {
			if(index>=0 && index < parent.getChunkForDraw().getNumEntries())
				if(gid >= 0 && gid < parent.getChunkForDraw().getEntry(index).getTerminalGroupingCount()) {
					TermEntry entry = parent.getChunkForDraw().getEntry(index);
					// The text is set first, then the render panel, both for the same entry and
					// grouping.
					parent.setTerminalText(entry, gid);
					parent.updateTerminalRenderPanel(entry, gid);
				}
		}
		catch(OutOfEntriesIndexException ex) {
			DialogTool.warn(ex, this, "Out of entry index. Debug it!");
		} catch (OutOfIndexException ex) {
			DialogTool.warn(ex, this, "Out of index. Debug it!");
		}
	}
	/**
	 * 複製パネルの選択中のフレームグループを削除する
	 * 選択状態の次のフレームグループを選択した状態にする
	 * @param e
	 */
	public void doMenuItemDeletePage(ActionEvent e) {
		int sel = getSelectedIndex();
		if(sel >= 0 && sel < terminalGroupingsModel.getSize()) {
			try {
				TermEntry entry = parent.getMenuFunc().getEntry();
				// The grouping is removed from the entry and the same index from the model, which
				// keeps the two in step without a full refill.
				entry.removeTerminalGrouping(sel);
				terminalGroupingsModel.remove(sel);
				int newsel = sel;
				// Deleting the last item selects the new last one: with 3 items, deleting index 2
				// gives 1. If the list becomes empty, newsel is -1, nothing is selected and the text
				// and preview are cleared.
				if(sel >= getModel().getSize())
					newsel--;
				if(newsel >= 0 && newsel < getModel().getSize()) {
					setSelectedIndex(newsel);
					parent.setTerminalText(entry, newsel);
				} else {
					parent.getTerminalText().setText("");
					parent.updateTerminalRenderPanel(entry, newsel);
				}
			}
			catch(OutOfIndexException ex) {
				DialogTool.warn(ex, this, "Out of index. Debug it!");
			} catch (OutOfEntriesIndexException e1) {
				// Raised when no terminal entry is current. The message depends on whether the
				// terminals list has any items.
				String msg = "";
				if(parent.getTerminals().terminalsModel.getSize() > 0) {
					msg = "No terminal selected.\nSelect a terminal first.";
				}
				else {
					msg = "No terminal found.\nCreate a terminal first.";
				}
				JOptionPane.showMessageDialog(this, msg);
			}
		}
		else {
			JOptionPane.showMessageDialog(this, "Do that after selecting list items.");

		}
	}
	
    /**
     * On the first item, or with nothing selected (-1), there is nothing before it and the call
     * does nothing.
     */
    public void previousGrouping() {
    	int sel = getSelectedIndex();
    	if(--sel < 0)
    		return;
    	setSelectedIndex(sel);
    	updateText();
    } 
    
    public void nextGrouping() {
    	int sel = getSelectedIndex();
    	// With nothing selected, -1 becomes 0 and the first item is chosen. On the last item
    	// (index 2 of 3), the new index 3 is out of range and nothing changes.
    	if(++sel < 0 || sel >= getModel().getSize())
    		return;
    	setSelectedIndex(sel);
    	updateText();
    }
}
