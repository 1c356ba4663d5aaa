package jp.selnolix.terminal;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import jp.selnolix.common.data.DefaultMarathonDataModel;
import jp.selnolix.common.data.IEditorOneFrame;
import jp.selnolix.common.gui.DialogTool;
import jp.selnolix.common.thread.ProgressBarDialog;
import jp.selnolix.map.mouseevent.MapCanvas;
import jp.selnolix.terminal.gui.FontChangesList;
import jp.selnolix.terminal.gui.TerminalGroupingsList;
import jp.selnolix.terminal.gui.TerminalRenderPanel;
import jp.selnolix.terminal.gui.TerminalTextArea;
import jp.selnolix.terminal.gui.TerminalsList;
import jp.selnolix.terminal.prefs.TerminalEditorPreferences;

import src.backend.ChunkHeader;
import src.backend.Level;
import src.backend.TermChunk;
import src.backend.TermEntry;
import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.OutOfIndexException;
import src.backend.terminal.FontChange;
import src.backend.terminal.TerminalGrouping;
import src.backend.terminal.TerminalStaticData;

/**
 * Terminal editor window: the terminals, pages and font changes of the shown level on the left,
 * the selected page's text in the middle and its preview on the right. The map-related
 * IEditorOneFrame methods do nothing here.
 */
public class MainTerminalFrame extends JFrame implements IEditorOneFrame {
	private static final long serialVersionUID = 1L;

	private static final int FRAME_WIDTH = 1100;
	private static final int FRAME_HEIGHT = 700;

	private static final String TITLE_PREFIX = "Terminal Editor One J";

	private TerminalEditorMenuFunctions menuFunc;
	private DefaultMarathonDataModel model;
	private ProgressBarDialog progressBarDialog;

	private TerminalsList terminals;
	private TerminalGroupingsList terminalGroupings;
	private FontChangesList fontChanges;
	private TerminalTextArea terminalText;
	private TerminalRenderPanel renderPanel;

	/** The path of the open map file, "" when there is none. */
	private String storedFileName = "";
	private int levelIndex = 0;
	/** The terminals on show: the current level's, or an empty chunk that no level holds yet. */
	private TermChunk chunkForDraw = new TermChunk();

	public MainTerminalFrame() {
		super();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(FRAME_WIDTH, FRAME_HEIGHT);
		setLocationRelativeTo(null);
		setTitle("");

		model = new DefaultMarathonDataModel(this);
		progressBarDialog = new ProgressBarDialog(this);

		menuFunc = new TerminalEditorMenuFunctions(this);
		JMenuBar menuBar = new JMenuBar();
		menuFunc.setupMenuBar(menuBar);
		setJMenuBar(menuBar);
		getContentPane().add(menuFunc.getToolBar(), BorderLayout.NORTH);

		terminals = new TerminalsList(this, new DefaultListModel());
		terminalGroupings = new TerminalGroupingsList(this, new DefaultListModel());
		fontChanges = new FontChangesList(this, new DefaultListModel());
		JPanel lists = new JPanel(new GridLayout(3, 1));
		lists.add(titled(new JScrollPane(terminals), "Terminals"));
		lists.add(titled(new JScrollPane(terminalGroupings), "Pages"));
		lists.add(titled(new JScrollPane(fontChanges), "Font Changes"));
		getContentPane().add(lists, BorderLayout.WEST);

		terminalText = new TerminalTextArea(this);
		getContentPane().add(titled(new JScrollPane(terminalText), "Text"), BorderLayout.CENTER);

		renderPanel = new TerminalRenderPanel(this);
		getContentPane().add(renderPanel, BorderLayout.EAST);
	}

	private static JComponent titled(JComponent c, String title) {
		c.setBorder(BorderFactory.createTitledBorder(title));
		return c;
	}

	/**
	 * An empty document, as at start: no map file, no level and no terminals.
	 */
	public void newDocument() {
		model = new DefaultMarathonDataModel(this);
		levelIndex = 0;
		setStoredFileName("");
		setTitle("");
		menuFunc.getMenuLevel().setEnabled(false);
		terminals.clearSelection();
		try {
			fillTerminals(new TermChunk());
		} catch (OutOfEntriesIndexException e) {
			DialogTool.warn(e, this, "Out of entry index. Debug it!");
		} catch (OutOfIndexException e) {
			DialogTool.warn(e, this, "Out of index. Debug it!");
		}
	}

	/**
	 * Shows the terminals of the level, or none when it has no terminal chunk.
	 */
	public void loadLevel(int levelIndex) {
		this.levelIndex = levelIndex;
		TermChunk chunk = model.getMapData().getLevel(levelIndex).getTermChunk();
		if (chunk == null) {
			chunk = new TermChunk();
		}
		terminals.clearSelection();
		try {
			fillTerminals(chunk);
		} catch (OutOfEntriesIndexException e) {
			DialogTool.warn(e, this, "Out of entry index. Debug it!");
		} catch (OutOfIndexException e) {
			DialogTool.warn(e, this, "Out of index. Debug it!");
		}
	}

	/**
	 * Shows the chunk's terminals, one row each, keeping the selected row, and makes the chunk
	 * the current level's once it holds terminals, so that saving the map writes them.
	 */
	public void fillTerminals(TermChunk chunk) throws OutOfEntriesIndexException, OutOfIndexException {
		chunkForDraw = chunk;
		putIntoLevel(chunk);
		int sel = terminals.getSelectedIndex();
		terminals.terminalsModel.clear();
		for (int i = 0; i < chunk.getNumEntries(); i++) {
			terminals.terminalsModel.addElement("Terminal " + i);
		}
		terminalGroupings.terminalGroupingsModel.clear();
		fontChanges.fontChangesModel.clear();
		terminalText.setText("");
		if (sel >= 0 && sel < chunk.getNumEntries()) {
			terminals.setSelectedIndex(sel);
			fillTerminalGroupingsList(sel, chunk);
			fillFontChangesList(sel, chunk);
		}
	}

	/**
	 * A chunk with terminals replaces the current level's terminal chunk, or is added to a level
	 * that has none.
	 */
	private void putIntoLevel(TermChunk chunk) {
		if (chunk.getNumEntries() == 0 || model.getMapData() == null
				|| levelIndex >= model.getMapData().getNumLevels()) {
			return;
		}
		Level level = model.getMapData().getLevel(levelIndex);
		TermChunk old = level.getTermChunk();
		if (old == chunk) {
			return;
		}
		if (chunk.getHeader() == null) {
			ChunkHeader header = new ChunkHeader();
			header.setTag(ChunkHeader.toTag("term"));
			header.setTagString("term");
			chunk.setHeader(header);
		}
		if (old == null) {
			level.addChunk(chunk);
		} else {
			chunk.setLevel(level);
			level.getChunks().set(level.getChunks().indexOf(old), chunk);
		}
	}

	/**
	 * One row per page: its type, and its permutation where the type uses one. The selected row
	 * is kept.
	 */
	public void fillTerminalGroupingsList(int entryIndex, TermChunk chunk) throws OutOfIndexException {
		int sel = terminalGroupings.getSelectedIndex();
		terminalGroupings.terminalGroupingsModel.clear();
		TermEntry entry;
		try {
			entry = chunk.getEntry(entryIndex);
		} catch (OutOfEntriesIndexException e) {
			return;
		}
		for (int g = 0; g < entry.getTerminalGroupingCount(); g++) {
			TerminalGrouping grouping = entry.getTerminalGrouping(g);
			String label = TerminalGrouping.TYPE_NAMES[grouping.getType()];
			if (TerminalStaticData.checkNeedPermutation(grouping.getType())) {
				label += " " + grouping.getPermutation();
			}
			terminalGroupings.terminalGroupingsModel.addElement(label);
		}
		if (sel >= 0 && sel < terminalGroupings.terminalGroupingsModel.getSize()) {
			terminalGroupings.setSelectedIndex(sel);
		}
	}

	/**
	 * One row per font change of the whole terminal, in the terminal's order, so that a row is
	 * the font change's index. The selected row is kept.
	 */
	public void fillFontChangesList(int entryIndex, TermChunk chunk) throws OutOfIndexException {
		int sel = fontChanges.getSelectedIndex();
		fontChanges.fontChangesModel.clear();
		TermEntry entry;
		try {
			entry = chunk.getEntry(entryIndex);
		} catch (OutOfEntriesIndexException e) {
			return;
		}
		for (int f = 0; f < entry.getFontChangesCount(); f++) {
			FontChange fc = entry.getFontChange(f);
			String face = (fc.isBold() ? "Bold " : "") + (fc.isItalic() ? "Italic " : "")
					+ (fc.isUnderline() ? "Underline " : "");
			fontChanges.fontChangesModel.addElement(fc.getIndex() + ": "
					+ (face.equals("") ? "Plain " : face) + TerminalStaticData.COLOR_NAMES[fc.getColor()]);
		}
		if (sel >= 0 && sel < fontChanges.fontChangesModel.getSize()) {
			fontChanges.setSelectedIndex(sel);
		}
	}

	/**
	 * Shows the page's text, with its CR line breaks as new lines, its information and its
	 * preview from the first page. A negative index means no page is selected: the text and the
	 * preview are left empty.
	 */
	public void setTerminalText(TermEntry entry, int gid) throws OutOfIndexException {
		terminalText.setText(gid < 0 ? "" : entry.getTextGroupingDecoded(gid).replaceAll("\r", "\n"));
		renderPanel.setTerminal(entry, gid);
		renderPanel.getInfoPanel().update();
	}

	/**
	 * Refreshes the preview and the page information later on the event thread, because the
	 * call may come from a listener of a field that the refresh sets.
	 */
	public void updateTerminalRenderPanel(final TermEntry entry, final int gid) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				renderPanel.updatePanel(entry, gid);
			}
		});
	}

	public void updateRenderPanel(TermEntry entry, int gid) {
		updateTerminalRenderPanel(entry, gid);
	}

	/**
	 * Called by the model on the loading thread: shows level 0 and enables the Level menu.
	 */
	public void initLoad() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				loadLevel(0);
				menuFunc.getMenuLevel().setEnabled(true);
			}
		});
	}

	public void turnProgOn() {
		progressBarDialog.setVisible(true);
	}

	public void turnProgOff() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBarDialog.setVisible(false);
			}
		});
	}

	/**
	 * The title shows the open file's path after the editor's name.
	 */
	public void setTitle(String fileName) {
		super.setTitle(fileName.equals("") ? TITLE_PREFIX : TITLE_PREFIX + " [" + fileName + "]");
	}

	public void addChildFrame(JFrame f) {
	}

	public void removeChildFrame(JFrame f) {
	}

	public void setCameraCenter(int x, int y) {
	}

	public MapCanvas getCanvas() {
		return null;
	}

	public int getLevelIndex() {
		return levelIndex;
	}

	public TermChunk getChunkForDraw() {
		return chunkForDraw;
	}

	public DefaultMarathonDataModel getModel() {
		return model;
	}

	public String getStoredFileName() {
		return storedFileName;
	}

	public void setStoredFileName(String storedFileName) {
		this.storedFileName = storedFileName;
	}

	public ProgressBarDialog getProgressBarDialog() {
		return progressBarDialog;
	}

	public TerminalEditorMenuFunctions getMenuFunc() {
		return menuFunc;
	}

	public TerminalsList getTerminals() {
		return terminals;
	}

	public TerminalGroupingsList getTerminalGroupings() {
		return terminalGroupings;
	}

	public FontChangesList getFontChanges() {
		return fontChanges;
	}

	public TerminalTextArea getTerminalText() {
		return terminalText;
	}

	/**
	 * Starts the editor with the settings loaded from the working directory.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					TerminalEditorPreferences.getInstance().loadFromFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				new MainTerminalFrame().setVisible(true);
			}
		});
	}
}
