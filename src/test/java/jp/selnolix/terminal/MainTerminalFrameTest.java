/*
 * Drives a real MainTerminalFrame the way a user would: each test opens a copy of the sample map
 * from a temporary folder, clicks menu items and tool bar buttons, and answers the modal dialogs
 * those raise. act queues the action on the event thread while a second thread finds each modal
 * dialog in turn and answers it, and flush then lets queued events settle before the lists, text
 * area or preview are read. find walks the component tree, so dialogs and panels are reached by
 * type and label. Results are checked both in the widgets and in the MapData or TermEntry behind
 * them, and the preference and script files written to the working directory are removed after
 * each test.
 */
package jp.selnolix.terminal;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.selnolix.terminal.gui.TerminalRenderer;
import jp.selnolix.terminal.prefs.TerminalEditorPreferences;

import src.backend.MapData;
import src.backend.TermEntry;

/** The terminal editor's jobs, run through its menus, lists and dialogs as a user would. */
class MainTerminalFrameTest {
	/**
	 * Resources are copied or read here, never written, so every test starts from the same sample
	 * map and script.
	 */
	private static final Path SAMPLES = Path.of("src/test/resources/jp/selnolix/map");
	/**
	 * Relative to the working directory: Open Script reads this fixed name, the script tests copy
	 * or save a script under it, and tearDown deletes it.
	 */
	private static final Path SCRIPT = Path.of("TerminalScriptSample.txt");
	/**
	 * The preference file the editor writes in the working directory; deleting it keeps a stored
	 * directory or encoding from reaching the next test.
	 */
	private static final Path PREFS = Path.of("Terminal Editor One J Preference");

	@TempDir
	Path dir;
	/**
	 * Saves write back to this copy, never to the resource, so one test's edits cannot change what
	 * another test opens.
	 */
	Path map;
	MainTerminalFrame frame;
	/**
	 * Messages of the dialogs answered through yes(), in the order those dialogs came up, so a
	 * test can check what a given dialog said.
	 */
	final List<Object> messages = new ArrayList<Object>();

	@BeforeEach
	void setUp() throws Exception {
		map = Files.copy(SAMPLES.resolve("sample.sceA"), dir.resolve("in.sceA"));
		// Swing components are built on the event dispatch thread, as every later access to the
		// frame is.
		SwingUtilities.invokeAndWait(() -> frame = new MainTerminalFrame());
	}

	@AfterEach
	void tearDown() throws Exception {
		// Disposes every window, dialogs left open by a test included, so the search for a showing
		// modal dialog in a later test cannot pick a stale one.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		// The preferences instance outlives the test, so it is reset in memory as well as having
		// its file deleted.
		TerminalEditorPreferences.getInstance().setDefault();
		Files.deleteIfExists(PREFS);
		Files.deleteIfExists(SCRIPT);
	}

	// ---- how a user reaches things

	static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
		// Depth-first search in component order: a matching container is returned before its own
		// children are searched, and the first match found wins; null when nothing under c
		// matches.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && p.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, p);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Accepts any component of the type, so the first one in the tree is returned.
	 */
	static <T extends Component> T find(Container c, Class<T> type) {
		return find(c, type, x -> true);
	}

	/**
	 * Any AbstractButton counts, so menu items and check boxes match as well as buttons; the text
	 * must be equal exactly, or null is returned.
	 */
	static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * Only menus whose title equals menu are searched, through the title check in the inner loop's
	 * condition; getItem gives null for separators, so those are skipped. A missing item fails the
	 * test with "menu > item".
	 */
	JMenuItem menu(String menu, String item) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu m = frame.getJMenuBar().getMenu(i);
			for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
				if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) {
					return m.getItem(j);
				}
			}
		}
		throw new AssertionError(menu + " > " + item);
	}

	/**
	 * Clicks through act, so the click runs on the event thread and the answers handle each dialog
	 * it opens, in order.
	 */
	@SafeVarargs
	final void click(AbstractButton b, Consumer<Window>... answers) throws Exception {
		act(b::doClick, answers);
	}

	/** Does the action on the event thread and answers the modal dialogs that come up, in turn. */
	@SafeVarargs
	final void act(Runnable action, Consumer<Window>... answers) throws Exception {
		// An assert failing on the answering thread would not reach the test, so its errors are
		// collected here and asserted empty on the test thread.
		List<Throwable> failures = new ArrayList<Throwable>();
		Thread t = new Thread(() -> {
			try {
				for (Consumer<Window> answer : answers) {
					Window w = null;
					// Polls every 20 ms for up to 10 seconds; if several modal dialogs are
					// showing, the last one Window.getWindows() returns is taken.
					for (long end = System.currentTimeMillis() + 10000; w == null; Thread.sleep(20)) {
						assertTrue(System.currentTimeMillis() < end, "no dialog came up");
						for (Window x : Window.getWindows()) {
							if (x instanceof Dialog && ((Dialog) x).isModal() && x.isShowing()) {
								w = x;
							}
						}
					}
					final Window dialog = w;
					// The answer touches Swing components, so it runs on the event thread;
					// invokeAndWait wraps anything it throws in InvocationTargetException, whose
					// cause is recorded below.
					SwingUtilities.invokeAndWait(() -> answer.accept(dialog));
					// Waits up to 5 seconds for the answered dialog to close before looking for
					// the next one, so the same dialog is never answered twice.
					for (long end = System.currentTimeMillis() + 5000; dialog.isShowing(); Thread.sleep(20)) {
						assertTrue(System.currentTimeMillis() < end, "the dialog stayed open");
					}
				}
			} catch (InvocationTargetException e) {
				failures.add(e.getCause());
			} catch (Throwable e) {
				failures.add(e);
			}
		});
		t.start();
		// Queued, not awaited: an action that opens a modal dialog does not return until the
		// answering thread closes that dialog.
		SwingUtilities.invokeLater(action);
		// Gives all answers up to 20 seconds in total.
		t.join(20000);
		flush();
		assertEquals(List.of(), failures);
	}

	static void flush() throws Exception {
		// Two rounds: the first waits for events queued before it, the second for events that
		// those events queued in turn.
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * Records the option pane's message, then sets YES as the pane's value, which is what closes a
	 * JOptionPane dialog.
	 */
	Consumer<Window> yes() {
		return w -> {
			JOptionPane pane = find(w, JOptionPane.class);
			messages.add(pane.getMessage());
			pane.setValue(JOptionPane.YES_OPTION);
		};
	}

	/**
	 * Selecting the file and then calling approveSelection does what pressing the chooser's
	 * approve button does, closing its dialog with that file chosen.
	 */
	static Consumer<Window> choose(Path file) {
		return w -> {
			JFileChooser chooser = find(w, JFileChooser.class);
			chooser.setSelectedFile(file.toFile());
			chooser.approveSelection();
		};
	}

	static Consumer<Window> press(String button) {
		return w -> button(w, button).doClick();
	}

	/**
	 * The map loads behind a progress dialog, so the loop waits up to 10 seconds for that dialog
	 * to hide; flush then lets the lists refresh before a test reads them.
	 */
	void open(Path file) throws Exception {
		click(menu("File", "Open..."), choose(file));
		for (long end = System.currentTimeMillis() + 10000; frame.getProgressBarDialog().isVisible(); Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end);
		}
		flush();
	}

	/**
	 * Selects the row, then sends a left-button click with the given click count, so clicks = 2
	 * stands for a double click, which opens a font change's dialog in the tests below. Both steps
	 * run on the event thread inside act.
	 */
	@SafeVarargs
	final void clickRow(JList<?> list, int row, int clicks, Consumer<Window>... answers) throws Exception {
		act(() -> {
			list.setSelectedIndex(row);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, clicks, false,
					MouseEvent.BUTTON1));
		}, answers);
	}

	/** Shows the page of the terminal. */
	void show(int terminal, int page) throws Exception {
		// Choosing the terminal fills the page list, so the page can only be chosen after it.
		clickRow(frame.getTerminals(), terminal, 1);
		clickRow(frame.getTerminalGroupings(), page, 1);
	}

	static List<Object> rows(JList<?> list) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			rows.add(list.getModel().getElementAt(i));
		}
		return rows;
	}

	/**
	 * The text area shows pages with \n line ends, while the decoded text stored in a TermEntry
	 * ends in \r, as the asserts below compare.
	 */
	String text() {
		return frame.getTerminalText().getText();
	}

	/**
	 * The preview's page counter is the first label whose text contains " / ", such as "1 / 2".
	 */
	String pageLabel() {
		return find(frame, JLabel.class, l -> l.getText() != null && l.getText().contains(" / ")).getText();
	}

	/**
	 * Reads the file into a fresh MapData, apart from the frame's model, to check what was written
	 * to disk.
	 */
	static MapData read(Path file) throws Exception {
		MapData data = new MapData();
		data.read(file.toString());
		return data;
	}

	static String groupingText(MapData data, int level, int terminal, int page) throws Exception {
		return data.getLevel(level).getTermChunk().getEntry(terminal).getTextGroupingDecoded(page);
	}

	/**
	 * True when any pixel in rows fromY up to but not including toY has a colour other than black;
	 * the alpha byte is masked off. A new TYPE_INT_RGB image is all black, so this shows whether
	 * the renderer painted in that band.
	 */
	static boolean drawn(BufferedImage image, int fromY, int toY) {
		for (int y = fromY; y < toY; y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if ((image.getRGB(x, y) & 0xffffff) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- the jobs

	@Test
	void openShowsLevelZeroTerminalsPagesFontChangesTextAndPreview() throws Exception {
		open(map);
		assertTrue(frame.getTitle().contains(map.toString()));
		// Once a map is open, the third menu of the bar must be enabled.
		assertTrue(menu("Level", "Select Level...").getParent() != null && frame.getJMenuBar().getMenu(2).isEnabled());
		assertEquals(List.of("Terminal 0", "Terminal 1"), rows(frame.getTerminals()));
		show(0, 0);
		assertEquals(List.of("LOGON 1600", "INFORMATION", "LOGOFF 1600"), rows(frame.getTerminalGroupings()));
		assertEquals(List.of("0: Plain Light Green", "30: Bold Red", "40: Plain Light Green"),
				rows(frame.getFontChanges()));
		// Each page of terminal 0 is shown on its own line, in page order.
		assertEquals("Hello, Marine.\nWelcome aboard.\nBold here.\n", text());
		assertEquals("1 / 1", pageLabel());
		// another terminal shows its own pages and no text until a page is chosen
		clickRow(frame.getTerminals(), 1, 1);
		assertEquals(List.of("PICT 10001", "END"), rows(frame.getTerminalGroupings()));
		assertEquals("", text());
	}

	@Test
	void addedTerminalBelongsToTheLevelAndIsDeleted() throws Exception {
		open(map);
		// Chooses the second level, then hides the dialog, which ends its modal wait.
		click(menu("Level", "Select Level..."), w -> {
			find(w, JList.class).setSelectedIndex(1);
			w.setVisible(false);
		});
		click(menu("Terminal", "Add Terminal"));
		assertEquals(List.of("Terminal 0"), rows(frame.getTerminals()));
		// The chunk being drawn must be the very object held by level 1, so the new terminal is in
		// that level and not in level 0.
		assertSame(frame.getChunkForDraw(), frame.getModel().getMapData().getLevel(1).getTermChunk());
		clickRow(frame.getTerminals(), 0, 1);
		// Deletion asks for confirmation first, answered YES.
		click(menu("Terminal", "Delete Terminal"), yes());
		assertEquals(List.of(), rows(frame.getTerminals()));
		assertEquals(0, frame.getChunkForDraw().getNumEntries());
	}

	@Test
	void pagesAreInsertedWithTheirPermutationAppendedAndDeleted() throws Exception {
		open(map);
		show(1, 1);
		// The dialog takes the permutation; the page goes in at the selected position, before END,
		// is selected, and shows LOGON as its type.
		click(menu("Terminal", "Insert Page"), w -> {
			find(w, JTextField.class).setText("77");
			button(w, "OK").doClick();
		});
		assertEquals(List.of("PICT 10001", "LOGON 77", "END"), rows(frame.getTerminalGroupings()));
		assertEquals(1, frame.getTerminalGroupings().getSelectedIndex());
		assertEquals("LOGON", find(frame, JComboBox.class).getSelectedItem());
		click(menu("Terminal", "Append Page at the last"), w -> {
			// Type index 13 gives LOGOFF, as the row asserted below shows; appending puts the page
			// after END.
			find(w, JComboBox.class).setSelectedIndex(13);
			find(w, JTextField.class).setText("5");
			button(w, "OK").doClick();
		});
		assertEquals(List.of("PICT 10001", "LOGON 77", "END", "LOGOFF 5"), rows(frame.getTerminalGroupings()));
		// Deletes the selected LOGON 77; the entry's page count falls to 3, matching the list.
		click(menu("Terminal", "Delete Page"));
		assertEquals(List.of("PICT 10001", "END", "LOGOFF 5"), rows(frame.getTerminalGroupings()));
		assertEquals(3, frame.getMenuFunc().getEntry().getTerminalGroupingCount());
	}

	@Test
	void pageFlagsAreSetWithTheCheckBoxes() throws Exception {
		open(map);
		show(1, 0);
		// Page 0 of terminal 1 starts with the right-side flag set; ticking Center Object adds its
		// bit, and the flags must then read 3.
		JCheckBox right = find(frame, JCheckBox.class, c -> c.getText().equals("Draw Object On Right"));
		assertTrue(right.isSelected());
		click(find(frame, JCheckBox.class, c -> c.getText().equals("Center Object")));
		assertEquals(3, frame.getMenuFunc().getEntry().getTerminalGrouping(0).getFlags());
	}

	@Test
	void typedTextIsStoredAndKeepsEarlierFontChanges() throws Exception {
		open(map);
		show(0, 1);
		SwingUtilities.invokeAndWait(() -> {
			// Typing 4 characters at the start of page 1 must move the start of page 2 by 4, to
			// 59, and leave the font changes at 0, 30 and 40.
			frame.getTerminalText().setCaretPosition(0);
			frame.getTerminalText().replaceSelection("New ");
		});
		flush();
		TermEntry entry = frame.getMenuFunc().getEntry();
		assertEquals("New Second page.\r", entry.getTextGroupingDecoded(1));
		assertEquals(59, entry.getTerminalGrouping(2).getStartIndex());
		assertEquals(List.of("0: Plain Light Green", "30: Bold Red", "40: Plain Light Green"),
				rows(frame.getFontChanges()));
	}

	@Test
	void fontChangesAreInsertedModifiedAndDeleted() throws Exception {
		open(map);
		show(0, 1);
		SwingUtilities.invokeAndWait(() -> frame.getTerminalText().select(0, 6));
		// With the range 0..6 of page 1 selected, the B button's dialog with Bold ticked adds
		// changes at 42 and 48. The list counts positions from the terminal's start, and page 1
		// starts at 42.
		click(button(frame.getMenuFunc().getToolBar(), "B"), w -> {
			find(w, JCheckBox.class, c -> c.getText().equals("Bold")).setSelected(true);
			button(w, "OK").doClick();
		});
		assertEquals(List.of("0: Plain Light Green", "30: Bold Red", "40: Plain Light Green", "42: Bold Light Green",
				"48: Plain Light Green"), rows(frame.getFontChanges()));
		// a change in a page that does not start the terminal is modified at its place in the page
		clickRow(frame.getFontChanges(), 3, 2, w -> {
			// Row 3 is 42: Bold Light Green; ticking Italic keeps it at 42.
			find(w, JCheckBox.class, c -> c.getText().equals("Italic")).setSelected(true);
			button(w, "OK").doClick();
		});
		assertEquals("42: Bold Italic Light Green", rows(frame.getFontChanges()).get(3));
		// Removes the still-selected row 3, so the change at 48 moves up to index 3.
		click(menu("Terminal", "Delete Selected Font-Change"), yes());
		assertEquals(4, rows(frame.getFontChanges()).size());
		assertEquals(48, frame.getMenuFunc().getEntry().getFontChange(3).getIndex());
	}

	@Test
	void fontChangeReachesTheEndOfTheTextThroughEachToolBarButton() throws Exception {
		open(map);
		show(1, 0);
		// Each pass selects 15..21 again, opens the button's dialog and picks colour 5. The faces
		// build up, so the three passes end as one pair of changes, at 15 and 21.
		for (String b : new String[] { "I", "U", "Color" }) {
			SwingUtilities.invokeAndWait(() -> frame.getTerminalText().select(15, 21));
			click(button(frame.getMenuFunc().getToolBar(), b), w -> {
				find(w, JComboBox.class).setSelectedIndex(5);
				button(w, "OK").doClick();
			});
		}
		assertEquals(List.of("15: Italic Underline Yellow", "21: Plain Light Green"), rows(frame.getFontChanges()));
	}

	@Test
	void editMenuUndoesRedoesCopiesCutsAndPastes() throws Exception {
		open(map);
		show(1, 0);
		// showing a page is not an edit to undo
		click(menu("Edit", "Undo"));
		// The page was just shown, so Undo leaves its text as loaded.
		assertEquals("Plain terminal text.\n", text());
		SwingUtilities.invokeAndWait(() -> frame.getTerminalText().select(0, 6));
		// Cut removes "Plain " from the text area, and the stored page follows at once.
		click(menu("Edit", "Cut"));
		assertEquals("terminal text.\r", frame.getMenuFunc().getEntry().getTextGroupingDecoded(0));
		click(menu("Edit", "Undo"));
		assertEquals("Plain terminal text.\n", text());
		click(menu("Edit", "Redo"));
		assertEquals("terminal text.\n", text());
		SwingUtilities.invokeAndWait(() -> frame.getTerminalText().select(0, 9));
		click(menu("Edit", "Copy"));
		// Position 14 is the end of "terminal text.", so pasting there appends the 9 copied
		// characters "terminal ".
		SwingUtilities.invokeAndWait(() -> frame.getTerminalText().setCaretPosition(14));
		click(menu("Edit", "Paste"));
		assertEquals("terminal text.terminal \r", frame.getMenuFunc().getEntry().getTextGroupingDecoded(0));
	}

	@Test
	void mapAndLevelAreSavedAndReopened() throws Exception {
		open(map);
		show(1, 0);
		SwingUtilities.invokeAndWait(() -> frame.getTerminalText().insert("X", 0));
		// Save This Map raises a confirmation, answered with yes().
		click(menu("File", "Save This Map"), yes());
		assertEquals("XPlain terminal text.\r", groupingText(read(map), 0, 1, 0));

		Path as = dir.resolve("as.sceA");
		// Save As suggests the open map's file; once saved, the frame's stored file name is the
		// new path.
		click(menu("File", "Save This Map As ..."), w -> {
			assertEquals(map.toFile(), find(w, JFileChooser.class).getSelectedFile());
			choose(as).accept(w);
		});
		assertEquals(as.toString(), frame.getStoredFileName());
		assertEquals(2, read(as).getNumLevels());

		Path level = dir.resolve("level.sceA");
		// Saving the level writes a one-level map holding only level 0, the current level.
		click(menu("File", "Save This Level(test)"), choose(level));
		MapData one = read(level);
		assertEquals(1, one.getNumLevels());
		assertEquals("Test Level One", one.getLevel(0).getlevelSelectName());

		// Reopening the level file must show the X typed before the saves.
		open(level);
		show(1, 0);
		assertEquals("XPlain terminal text.\n", text());
	}

	@Test
	void saveWritesTheMapWhoseFileWasRemoved() throws Exception {
		open(map);
		show(1, 0);
		SwingUtilities.invokeAndWait(() -> frame.getTerminalText().insert("X", 0));
		Files.delete(map);
		// The map file was deleted, and the click is given no answers, so saving must write the
		// file without raising any dialog.
		click(menu("File", "Save This Map"));
		assertEquals("XPlain terminal text.\r", groupingText(read(map), 0, 1, 0));
	}

	@Test
	void scriptsAreWrittenForTheLevelAndForAllLevels() throws Exception {
		open(map);
		Path script = dir.resolve("T0.txt");
		// The suggested name is "T", the level index, a dot and the level name.
		click(menu("File", "Save This Level Terminal Script As..."), w -> {
			assertEquals("T0.Test Level One", find(w, JFileChooser.class).getSelectedFile().getName());
			choose(script).accept(w);
		});
		assertTrue(Files.readString(script).contains("#TERMINAL 1"));
		Path out = dir.resolve("out");
		// A folder is chosen, then a confirmation is answered. The two-level map gives only one
		// file, named for level 0.
		click(menu("File", "Save All Terminal Script As..."), choose(out), yes());
		assertEquals(List.of("T0.Test Level One"), List.of(out.toFile().list()));
	}

	@Test
	void openScriptGivesTheCurrentLevelItsTerminalsOrListsTheErrors() throws Exception {
		Files.copy(SAMPLES.resolve("TerminalScriptSample.txt"), SCRIPT);
		open(map);
		click(menu("Level", "Select Level..."), w -> {
			find(w, JList.class).setSelectedIndex(1);
			w.setVisible(false);
		});
		// Open Script reads TerminalScriptSample.txt from the working directory without a file
		// dialog and fills the level chosen above, which had no terminal.
		click(menu("File", "Open Script ..."));
		assertEquals(List.of("Terminal 0"), rows(frame.getTerminals()));
		click(menu("File", "Save This Map"), yes());
		assertEquals("Welcome, Marine.\r", groupingText(read(map), 1, 0, 1));

		Files.writeString(SCRIPT, "#TERMINAL 0\n#NONSENSE\n#ENDTERMINAL 0\n");
		click(menu("File", "Open Script ..."), yes());
		// messages.get(0) is the save confirmation, so index 1 is the error dialog, whose message
		// is a String array; the level's terminals stay as they were.
		assertTrue(String.join("\n", (String[]) messages.get(1)).contains("2"));
		assertEquals(List.of("Terminal 0"), rows(frame.getTerminals()));
	}

	@Test
	void preferencesShowAndStoreTheDefaultDirectory() throws Exception {
		// Stored before the dialog opens, so the path field must show it.
		TerminalEditorPreferences.getInstance().set(TerminalEditorPreferences.DEFAULT_DIRECTORY, "maps");
		click(menu("Edit", "Preferences..."), w -> {
			JTextField path = find(w, JTextField.class);
			assertEquals("maps", path.getText());
			// one row each for the path, the encoding and the buttons
			JLabel encoding = find(w, JLabel.class, l -> l.getText().equals("Encoding"));
			// The encoding label starts below the path field, and the OK button starts below the
			// label.
			assertTrue(encoding.getY() >= path.getY() + path.getHeight());
			assertTrue(button(w, "OK").getY() >= encoding.getY() + encoding.getHeight());
			assertTrue(w.getHeight() >= w.getPreferredSize().height && w.getWidth() >= w.getPreferredSize().width);
			path.setText("other");
			button(w, "OK").doClick();
		});
		assertEquals("other", TerminalEditorPreferences.getInstance().get(TerminalEditorPreferences.DEFAULT_DIRECTORY));
	}

	@Test
	void newGivesAnEmptyDocument() throws Exception {
		open(map);
		show(0, 0);
		// New empties the document, and with no levels the level menu is disabled.
		click(button(frame.getMenuFunc().getToolBar(), "New"));
		assertEquals("", frame.getStoredFileName());
		assertEquals(List.of(), rows(frame.getTerminals()));
		assertEquals("", text());
		assertFalse(frame.getMenuFunc().getMenuLevel().isEnabled());
		assertEquals(0, frame.getModel().getMapData().getNumLevels());
	}

	@Test
	void exitClosesTheWindow() throws Exception {
		// Made visible first, so the Exit's dispose shows in isDisplayable turning false.
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		click(menu("File", "Exit"));
		assertFalse(frame.isDisplayable());
	}

	// ---- the rules the jobs rest on

	@Test
	void previewCountsFullPagesAndDrawsOnlyTheChosenOne() throws Exception {
		open(map);
		show(1, 0);
		SwingUtilities.invokeAndWait(() -> {
			frame.getTerminalText().selectAll();
			// 39 line breaks give 40 lines, two full pages of 20 lines, so the counter reads 1 /
			// 2; one more line starts a third page.
			frame.getTerminalText().replaceSelection("x\n".repeat(39) + "x");
		});
		flush();
		assertEquals("1 / 2", pageLabel());
		SwingUtilities.invokeAndWait(() -> frame.getTerminalText().append("\nx"));
		flush();
		click(button(frame, ">"));
		assertEquals("2 / 3", pageLabel());
		TerminalRenderer renderer = find(frame, TerminalRenderer.class);
		// The renderer paints straight into a black image 588 pixels wide.
		BufferedImage image = new BufferedImage(588, 700, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			renderer.setSize(588, 700);
			renderer.paint(image.getGraphics());
		});
		// lines 20 to 39 fill the page; line 40 belongs to the next one
		assertTrue(drawn(image, 0, 282));
		// Nothing may be drawn from 285 down, so page 3's one line stays off page 2.
		assertFalse(drawn(image, 285, 700));
	}

	@Test
	void deletingTheLastPageClearsTheTextAndThePreview() throws Exception {
		open(map);
		show(1, 1);
		// Two deletions remove both pages of terminal 1, leaving nothing to show or draw.
		click(menu("Terminal", "Delete Page"));
		click(menu("Terminal", "Delete Page"));
		assertEquals("", text());
		BufferedImage image = new BufferedImage(588, 280, BufferedImage.TYPE_INT_RGB);
		TerminalRenderer renderer = find(frame, TerminalRenderer.class);
		SwingUtilities.invokeAndWait(() -> {
			renderer.setSize(588, 280);
			renderer.paint(image.getGraphics());
		});
		assertFalse(drawn(image, 0, 280));
	}

	@Test
	void boldItalicAndUnderlineButtonsTickTheirFace() throws Exception {
		open(map);
		show(1, 0);
		for (String b : new String[] { "B", "I", "U" }) {
			SwingUtilities.invokeAndWait(() -> frame.getTerminalText().select(0, 5));
			// OK is pressed with nothing changed, so each button's dialog must open with its own
			// face ticked; the three passes give Bold Italic Underline over 0..5.
			click(button(frame.getMenuFunc().getToolBar(), b), press("OK"));
		}
		assertEquals(List.of("0: Bold Italic Underline Light Green", "5: Plain Light Green"), rows(frame.getFontChanges()));
	}

	@Test
	void savingALevelOrItsScriptWithNoMapOpenThrowsNothing() throws Exception {
		// Run straight on the event thread with no map open; the test passes when neither click
		// throws.
		SwingUtilities.invokeAndWait(menu("File", "Save This Level(test)")::doClick);
		SwingUtilities.invokeAndWait(menu("File", "Save This Level Terminal Script As...")::doClick);
	}

	@Test
	void scriptsAreWrittenAndReadInTheEncodingChosenInPreferences() throws Exception {
		click(menu("Edit", "Preferences..."), w -> {
			// UTF8 is the default; the free text field is read-only until index 3 of the box is
			// chosen.
			assertEquals("UTF8", find(w, JComboBox.class).getSelectedItem());
			JTextField other = find(w, JTextField.class, f -> !f.isEditable());
			find(w, JComboBox.class).setSelectedIndex(3);
			assertTrue(other.isEditable());
			other.setText("Shift_JIS");
			button(w, "OK").doClick();
		});
		open(map);
		show(1, 0);
		SwingUtilities.invokeAndWait(() -> frame.getTerminalText().insert("\u3042", 0));
		click(menu("File", "Save This Level Terminal Script As..."), choose(SCRIPT.toAbsolutePath()));
		// Reading the file as Shift_JIS checks that the script bytes follow the chosen encoding.
		assertTrue(Files.readString(SCRIPT, Charset.forName("Shift_JIS")).contains("\u3042Plain"));
		click(menu("File", "Open Script ..."));
		// Reloaded in the same encoding, the inserted character must come back unchanged.
		assertEquals("\u3042Plain terminal text.\r", frame.getChunkForDraw().getEntry(1).getTextGroupingDecoded(0));
	}

	/** Makes the text from..to of the shown page bold in the colour through the tool bar's Color button. */
	void boldColor(int from, int to, int color) throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.getTerminalText().select(from, to));
		click(button(frame.getMenuFunc().getToolBar(), "Color"), w -> {
			find(w, JCheckBox.class, c -> c.getText().equals("Bold")).setSelected(true);
			// The colour is picked by its index in the dialog's box.
			find(w, JComboBox.class).setSelectedIndex(color);
			button(w, "OK").doClick();
		});
	}

	@Test
	void modifyFontChangeRestylesUpToTheTypedEnd() throws Exception {
		open(map);
		show(1, 0);
		// Colour 5 shows as Yellow, leaving the old plain style from 13.
		boldColor(7, 13, 5);
		// The fourth component of the panel holding the first text field is the end field: typing
		// 10 restyles only 7..10, in colour 2, and the Yellow style is put back from 10 to 13.
		clickRow(frame.getFontChanges(), 0, 2, w -> {
			((JTextField) find(w, JTextField.class).getParent().getComponent(3)).setText("10");
			find(w, JComboBox.class).setSelectedIndex(2);
			button(w, "OK").doClick();
		});
		assertEquals(List.of("7: Bold Red", "10: Bold Yellow", "13: Plain Light Green"), rows(frame.getFontChanges()));
	}

	@Test
	void restylingFromAChangePutsBackTheOldStyleAfterTheRange() throws Exception {
		open(map);
		show(1, 0);
		boldColor(7, 13, 5);
		// Restyling 7..10 inside the 7..13 range splits it: 7 takes colour 2, and the earlier Bold
		// Yellow comes back at 10 until 13.
		boldColor(7, 10, 2);
		assertEquals(List.of("7: Bold Red", "10: Bold Yellow", "13: Plain Light Green"), rows(frame.getFontChanges()));
	}

	@Test
	void addTerminalSelectsTheInsertedRow() throws Exception {
		open(map);
		clickRow(frame.getTerminals(), 0, 1);
		click(menu("Terminal", "Add Terminal"));
		// With terminal 0 selected, the new terminal becomes row 0 and is selected, and it has no
		// pages.
		assertEquals(0, frame.getTerminals().getSelectedIndex());
		assertEquals(List.of(), rows(frame.getTerminalGroupings()));
	}

	@Test
	void retypedPermutationIsStoredAndTheNextPageShowsItsOwn() throws Exception {
		open(map);
		show(0, 0);
		// The first text field in the frame is the permutation field. Text typed there is stored
		// in the selected page at once, and choosing another page loads that page's own value.
		JTextField permutation = find(frame, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			permutation.selectAll();
			permutation.replaceSelection("1700");
		});
		assertEquals(1700, frame.getMenuFunc().getEntry().getTerminalGrouping(0).getPermutation());
		clickRow(frame.getTerminalGroupings(), 2, 1);
		assertEquals("1600", permutation.getText());
	}

	@Test
	void previewAppliesAFontChangeOnALineBreak() throws Exception {
		open(map);
		show(0, 0);
		TerminalRenderer renderer = find(frame, TerminalRenderer.class);
		// Only the top 60 pixels are painted; the loop looks for opaque pure red, 0xffff0000,
		// among them.
		BufferedImage image = new BufferedImage(588, 60, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			renderer.setSize(588, 60);
			renderer.paint(image.getGraphics());
		});
		// "30: Bold Red" sits on the line break before "Bold here."
		boolean red = false;
		for (int i = 0; i < 588 * 60; i++) {
			red |= image.getRGB(i % 588, i / 588) == 0xffff0000;
		}
		assertTrue(red);
	}

	@Test
	void insertPageWithNoPageSelectedWarnsNothing() throws Exception {
		open(map);
		clickRow(frame.getTerminals(), 0, 1);
		// the added terminal is selected and has no page
		click(menu("Terminal", "Add Terminal"));
		// Adds the first page of the new terminal.
		click(menu("Terminal", "Insert Page"), w -> {
			find(w, JTextField.class).setText("5");
			button(w, "OK").doClick();
		});
		// a warning left open would be answered here in place of the Insert Page dialog
		click(menu("Terminal", "Insert Page"), press("Cancel"));
		assertEquals(List.of("LOGON 5"), rows(frame.getTerminalGroupings()));
		// No dialog may be left showing once Cancel is done.
		for (Window w : Window.getWindows()) {
			assertFalse(w instanceof Dialog && w.isShowing());
		}
	}

	@Test
	void scriptsAreWrittenAndReadInTheListedEuc() throws Exception {
		click(menu("Edit", "Preferences..."), w -> {
			// Index 1 of the encoding box is the EUC entry; the name it stores must be one this
			// Java runtime supports.
			find(w, JComboBox.class).setSelectedIndex(1);
			button(w, "OK").doClick();
		});
		assertTrue(Charset.isSupported(TerminalEditorPreferences.getInstance().get(TerminalEditorPreferences.ENCODINGS)));
		click(menu("Edit", "Preferences..."), w -> {
			// Reopening the dialog must show the stored choice selected again.
			assertEquals(1, find(w, JComboBox.class).getSelectedIndex());
			button(w, "Cancel").doClick();
		});
		open(map);
		show(1, 0);
		SwingUtilities.invokeAndWait(() -> frame.getTerminalText().insert("\u3042", 0));
		click(menu("File", "Save This Level Terminal Script As..."), choose(SCRIPT.toAbsolutePath()));
		click(menu("File", "Open Script ..."));
		assertEquals("\u3042Plain terminal text.\r", frame.getChunkForDraw().getEntry(1).getTextGroupingDecoded(0));
	}
}
