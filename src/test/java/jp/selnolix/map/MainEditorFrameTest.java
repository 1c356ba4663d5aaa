/*
 * Drives one shared editor frame on the sample map through its menus, dialogs and synthetic mouse
 * events, with the tests run in a fixed order. State carries from each test to the next: test 7
 * clicks the monster where test 7 moved it, test 13 saves every earlier edit, and test 16 checks
 * what test 15's exit left behind. The preference file is moved aside before the run and restored
 * afterwards. World points are turned into view pixels through the canvas's current zoom and
 * offset. Actions run on the event thread through onEdt, and waitFor polls for results that arrive
 * later, such as modal dialogs.
 */
package jp.selnolix.map;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import jp.selnolix.common.data.DefaultMarathonDataModel;
import jp.selnolix.map.data.MouseEventContainer;
import jp.selnolix.map.mouseevent.MapCanvas;
import jp.selnolix.map.prefs.Preferences;
import src.backend.Level;
import src.backend.MapData;
import src.backend.ObjsEntry;
import src.backend.math.MapMath;

/**
 * The map editor's jobs, run as a user would through the frame's menus and the canvas's mouse
 * handlers, on the sample map (level 0: two 1024-unit squares side by side from (0,0), the
 * player at (256,256), a monster at (768,768), an item at (1536,512), a note).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainEditorFrameTest {
	/**
	 * The preference file sits in the working directory. The tests rewrite it, so any existing
	 * copy is kept under PREFS_BACKUP while they run.
	 */
	static final Path PREFS = Paths.get(Preferences.PREFERENCE_FILE_NAME);
	static final Path PREFS_BACKUP = Paths.get(Preferences.PREFERENCE_FILE_NAME + ".test-backup");
	/**
	 * Static so the single frame and canvas opened in openSample are shared by every ordered test.
	 */
	static MainEditorFrame frame;
	static MapCanvas canvas;
	static Path dir;

	@BeforeAll
	static void openSample() throws Exception {
		// a first run: no preference file yet
		if (Files.exists(PREFS)) {
			// Moved away so the editor starts as if for the first time; close() moves it back.
			Files.move(PREFS, PREFS_BACKUP, StandardCopyOption.REPLACE_EXISTING);
		}
		dir = Files.createTempDirectory("mapgui");
		Path map = dir.resolve("sample.sceA");
		// The sample is copied into a temporary directory so that saves and edits never touch the
		// test resource.
		Files.copy(MainEditorFrameTest.class.getResourceAsStream("sample.sceA"), map);
		SwingUtilities.invokeAndWait(() -> {
			frame = new MainEditorFrame();
			canvas = frame.getCanvas();
			frame.setVisible(true);
			// openFile is called on the event thread; open() then polls until the load has
			// finished.
			frame.openFile(map.toString());
		});
		open();
	}

	static void open() throws Exception {
		// The load is done once the canvas has a level to draw and no dialog titled "Progressing"
		// is showing.
		waitFor(() -> canvas.getLevelForDraw() != null && dialog("Progressing") == null);
		onEdt(() -> {
			// At zoom 0.2 a world unit is 0.2 pixels, so 1024 units span 204.8 pixels: view 100 to
			// about 305, as noted below. Later tests count on this fixed view.
			canvas.getScroller().setZoom(0.2, 0, 0);
			canvas.getScroller().setOffset(new Point(6453, 6453)); // world 0 at view 100, 1024 at 305
		});
	}

	@AfterAll
	static void close() throws Exception {
		// Deletes the preference file written during the run before the backup is put back, so the
		// user's own file returns unchanged.
		onEdt(() -> frame.dispose());
		Files.deleteIfExists(PREFS);
		if (Files.exists(PREFS_BACKUP)) {
			Files.move(PREFS_BACKUP, PREFS);
		}
	}

	@Test
	@Order(1)
	void openShowsLevelZeroWithTheCameraAtThePlayer() throws Exception {
		assertEquals("Test Level One", canvas.getLevelForDraw().getlevelSelectName());
		assertArrayEquals(new int[] { 256, 256, 0 }, canvas.getCameraPosition());
		assertEquals(canvas.getLocation(), new Point(0, 0));
		// World (600,300) lies inside square 0, so the pixel there must show the polygon colour.
		assertEquals(Preferences.getInstance().getColor("PolygonColor"), pixel(world(600, 300)));
	}

	@Test
	@Order(2)
	void arrowClicksShowTheObjectLineAndPolygonDialogs() throws Exception {
		click(world(768, 768));
		assertTrue(dialog("Object property : ID=[1]").isVisible());
		assertEquals(2, level().getObjsChunk().getEntry(1).getSubtype()); // showing it changes nothing
		click(world(0, 600));
		assertTrue(dialog("Line property : ID=[3]").isVisible());
		click(world(600, 300));
		assertTrue(dialog("Polygon property : ID=[0]").isVisible());
	}

	@Test
	@Order(3)
	void dragMovesTheSelectionAndRectangleSelects() throws Exception {
		Point p = world(2048, 1024);
		// A 41-pixel drag at 0.2 pixels per unit moves endpoint 5 from x 2048 to about 2048 + 205.
		// The tolerance of 1 allows for rounding, and y must not change.
		drag(p, new Point(p.x + 41, p.y), 0);
		Point moved = MapMath.getEndpointWorldPoint(5, level());
		assertEquals(2048 + 205, moved.x, 1);
		assertEquals(1024, moved.y);
		assertEquals(MouseEventContainer.MODE_READY_TO_MOVE, canvas.getMouseEventContainer().getMode());
		// The rectangle runs from view (80,80), just above and left of world 0 at view 100, to
		// world (1100,1100). It holds all of square 0 but only part of square 1, so only polygon 0
		// is selected.
		drag(new Point(80, 80), world(1100, 1100), 0);
		assertTrue(canvas.getMouseEventContainer().getSelectContainer().containsPolygon(0));
		assertFalse(canvas.getMouseEventContainer().getSelectContainer().containsPolygon(1));
	}

	@Test
	@Order(4)
	void handZoomCtrlDragAndWheel() throws Exception {
		Point offset = canvas.getScroller().getOffset();
		// A ctrl drag of (-10,-20) pixels moves the offset by the opposite amount, (+10,+20).
		drag(new Point(400, 400), new Point(390, 380), InputEvent.CTRL_DOWN_MASK);
		assertEquals(new Point(offset.x + 10, offset.y + 20), canvas.getScroller().getOffset());
		tool(1);
		// With tool 1 a plain drag of (+10,+20) undoes the ctrl drag and puts the offset back
		// where it started.
		drag(new Point(400, 400), new Point(410, 420), 0);
		assertEquals(offset, canvas.getScroller().getOffset());
		tool(2);
		double zoom = canvas.getScroller().getZoom();
		// With tool 2, dragging up by 100 pixels lowers the zoom, and one wheel unit raises it
		// again.
		drag(new Point(400, 400), new Point(400, 300), 0);
		assertTrue(canvas.getScroller().getZoom() < zoom);
		zoom = canvas.getScroller().getZoom();
		onEdt(() -> canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 400, 400,
				0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
		assertTrue(canvas.getScroller().getZoom() > zoom);
		tool(0);
		// Resets zoom and offset, since the later tests' world-to-view points assume the view set
		// in open().
		open();
	}

	@Test
	@Order(5)
	void textToolAddsANote() throws Exception {
		tool(3);
		int notes = level().getNoteChunk().getNumEntries();
		// The text tool opens a modal input box, so the press is posted with invokeLater. Inside
		// onEdt it would block, and the test thread finds the box by polling.
		SwingUtilities.invokeLater(() -> press(world(600, 200), MouseEvent.BUTTON1, 0, 1));
		JDialog input = waitFor(() -> findDialog(JOptionPane.class));
		onEdt(() -> {
			find(input, JTextField.class, null).setText("Hello");
			find(input, AbstractButton.class, "OK").doClick();
		});
		waitFor(() -> level().getNoteChunk().getNumEntries() == notes + 1);
		assertEquals("Hello", new String(level().getNoteChunk().getEntry(notes).getText()).trim());
		// The note's y location must be within 5 world units of the clicked 200.
		assertEquals(200, level().getNoteChunk().getEntry(notes).getLocation()[1], 5);
	}

	@Test
	@Order(6)
	void lineToolDrawsAChainAndFillMakesAPolygon() throws Exception {
		tool(5);
		int points = level().getEpntChunk().getNumEntries();
		int lines = level().getLinsChunk().getNumEntries();
		int polygons = level().getPolyChunk().getNumEntries();
		// The triangle lies below both squares (y 1500 to 2000), so its lines cross no existing
		// geometry.
		Point a = world(0, 1500), b = world(1024, 1500), c = world(512, 2000);
		// Clicking a again after c closes the chain back onto its first point. That is why only 3
		// points are added for 4 clicks.
		for (Point p : new Point[] { a, b, c, a }) {
			click(p);
		}
		press(a, MouseEvent.BUTTON1, 0, 2); // the second press of a double click adds nothing
		// The MOUSE_CLICKED event with a click count of 2 ends the chain, leaving the mouse mode
		// at MODE_NOPE.
		onEdt(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, a.x, a.y, 2,
				false, MouseEvent.BUTTON1)));
		assertEquals(MouseEventContainer.MODE_NOPE, canvas.getMouseEventContainer().getMode());
		assertEquals(points + 3, level().getEpntChunk().getNumEntries());
		assertEquals(lines + 3, level().getLinsChunk().getNumEntries());
		tool(4);
		// With tool 4, a click inside the closed triangle at (512,1700) must add exactly one
		// polygon.
		click(world(512, 1700));
		assertEquals(polygons + 1, level().getPolyChunk().getNumEntries());
		tool(0);
	}

	@Test
	@Order(7)
	void objectToolPlacesAndTheDialogEditsAnObject() throws Exception {
		tool(6);
		int objects = level().getObjsChunk().getNumEntries();
		// The type is picked in the object dialog before placing, so the new object gets type 2.
		onEdt(() -> field(canvas.getObjectPropertyDialog(), "typeCombo", javax.swing.JComboBox.class).setSelectedIndex(2));
		click(world(1800, 200));
		ObjsEntry placed = level().getObjsChunk().getEntry(objects);
		assertEquals(2, placed.getType());
		// (1800,200) lies inside the second square (x 1024 to 2048), polygon 1.
		assertEquals(1, placed.getPolygon());
		tool(0);
		click(world(768, 768));
		ObjsEntry monster = level().getObjsChunk().getEntry(1);
		onEdt(() -> {
			// No OK is pressed here: each dialog edit is expected to reach the entry straight
			// away.
			find(canvas.getObjectPropertyDialog(), JCheckBox.class, "Is deaf").doClick();
			field(canvas.getObjectPropertyDialog(), "facingText", JTextField.class).setText("64");
			field(canvas.getObjectPropertyDialog(), "locationX", JTextField.class).setText("700");
			field(canvas.getObjectPropertyDialog(), "locationDeltaZ", JTextField.class).setText("512");
		});
		// After "Is deaf" is checked, the flags must read 12, that is 4 | 8.
		assertEquals(4 | 8, monster.getFlags());
		assertEquals(64, monster.getFacing());
		// X is stored in units of 1024, so the typed 700 reads back as 700/1024, about 0.684. The
		// Z delta of 512 becomes 0.5.
		assertEquals(700 / 1024.0, monster.getX(), 1e-3);
		assertEquals(0.5, monster.getZ(), 1e-3);
		click(world(1536, 512));
		ObjsEntry item = level().getObjsChunk().getEntry(2); // type 5, beyond the one-entry Goal and Player lists
		// For each combo index the item's type must equal the index, and the typeText field must
		// show the same number.
		for (int group : new int[] { 4, 3 }) {
			onEdt(() -> field(canvas.getObjectPropertyDialog(), "typeCombo", javax.swing.JComboBox.class).setSelectedIndex(group));
			assertEquals(group, item.getType());
			assertEquals("" + group, field(canvas.getObjectPropertyDialog(), "typeText", JTextField.class).getText());
		}
		click(world(700, 768)); // the monster, moved above
		click(world(1536, 512));
		// Selecting the monster and then the item again refills the dialog from the entry. The
		// type changes above must have left the subtype at 5.
		assertEquals("5", field(canvas.getObjectPropertyDialog(), "subTypeText", JTextField.class).getText());
		assertEquals(5, item.getSubtype());
	}

	@Test
	@Order(8)
	void heightRangeHidesWhatLiesOutsideIt() throws Exception {
		// View (5,5) lies left of and above world 0 (at view 100), on empty space, so the click
		// selects nothing.
		click(new Point(5, 5)); // clears the selection
		Color background = canvas.getBackground();
		onEdt(() -> {
			// Sets the checkbox and the slider range so that square 0's floor falls outside the
			// height range. The pixel inside it is then expected to show the background.
			find(frame.getHeightDialog(), JCheckBox.class, "Draw Invisible Polygons").doClick();
			find(frame.getHeightDialog(), JSlider.class, null).setValue(50);
			find(frame.getHeightDialog(), JSlider.class, null).setValue(100);
		});
		assertEquals("100", find(frame.getHeightDialog(), JTextField.class, null).getText());
		assertEquals(background, pixel(world(600, 300)));
		// Typing -100 into the height field sets the floor height to -100, which brings square 0
		// back into range, so it is drawn again.
		onEdt(() -> find(frame.getHeightDialog(), JTextField.class, null).setText("-100"));
		assertEquals(-100, frame.getHeightDialog().getFloorHeight());
		assertNotEquals(background, pixel(world(600, 300)));
	}

	@Test
	@Order(9)
	void drawOptionsColoursAndPolygonTypeViewChangeTheDrawingAndAreKept() throws Exception {
		menu("Draw Options...");
		// The Draw Options dialog is found by its "Show Items" label. Toggling the grid must be
		// written to the preference file at once.
		onEdt(() -> find(dialogWith("Show Items"), JCheckBox.class, "Display Grid").doClick());
		assertTrue(Files.readString(PREFS).contains("DisplayGrid=no"));
		menu("Colours...");
		onEdt(() -> {
			JDialog colours = dialogWith("Polygon:");
			// The colour button's background is the colour that OK applies. The polygon is then
			// drawn magenta and saved as 255,0,255.
			field(colours, "polygonColorButton", AbstractButton.class).setBackground(Color.magenta);
			find(colours, AbstractButton.class, "OK").doClick();
		});
		assertEquals(Color.magenta, pixel(world(600, 300)));
		assertTrue(Files.readString(PREFS).contains("PolygonColor=255,0,255"));
		// The menu item toggles the view mode between 0 and 1. In mode 1 square 1 is drawn in the
		// colour for polygon type 5.
		menu("Polygon Types");
		assertEquals(1, frame.getViewMode());
		assertEquals(Preferences.getInstance().getPolygonTypeColor(5), pixel(world(1300, 300)));
		menu("Polygon Types");
		assertEquals(0, frame.getViewMode());
	}

	@Test
	@Order(10)
	void zoomedInAWallLineCrossingTheViewIsDrawn() throws Exception {
		onEdt(() -> {
			canvas.getScroller().setZoom(2.0, 0, 0);
			canvas.getScroller().setOffset(new Point(65436, 66260)); // line 3 (x 0, y 0..1024) from view y -724 to 1324
		});
		assertEquals(Preferences.getInstance().getColor("WallLineColor"), pixel(world(0, 512)));
		open();
	}

	@Test
	@Order(11)
	void aShortPolygonTypeListIsReportedAndTheEditorStillStarts() throws Exception {
		// List 0 holds the polygon type labels. Cutting it to 23 entries stands for a short
		// PolygonType.txt, and the cut part is kept so it can be put back.
		java.util.List<String> labels = Preferences.getInstance().getListManager().get(0).getList();
		java.util.List<String> removed = new java.util.ArrayList<>(labels.subList(23, labels.size()));
		labels.subList(23, labels.size()).clear(); // as read from a PolygonType.txt of 23 labels
		MainEditorFrame[] started = new MainEditorFrame[1];
		try {
			// Posted with invokeLater, since the constructor is expected to show two modal
			// warnings before it returns.
			SwingUtilities.invokeLater(() -> started[0] = new MainEditorFrame());
			for (int i = 0; i < 2; i++) { // from the polygon dialog's type list and the polygon type palette
				JDialog invalid = waitFor(() -> findDialog(JOptionPane.class));
				onEdt(() -> find(invalid, AbstractButton.class, "OK").doClick());
				waitFor(() -> !invalid.isShowing());
			}
			// Returns once the constructor has finished and stored the new frame.
			waitFor(() -> started[0]);
		} finally {
			// Restores the labels and disposes the extra frame in finally, so later tests see the
			// full list even if this one fails.
			labels.addAll(removed);
			onEdt(() -> {
				if (started[0] != null) {
					started[0].dispose();
				}
			});
		}
	}

	@Test
	@Order(12)
	void aPreferenceKeyMissingIsReportedAndTheDialogsWorkOnTheDefaults() throws Exception {
		// Opening Draw Options with ShowItems missing must warn once. Any change in the dialog
		// then saves every key, with ShowItems at its default yes.
		startWithPreferencesLacking("ShowItems");
		SwingUtilities.invokeLater(() -> menuItem("Draw Options...").doClick());
		JDialog warning = waitFor(() -> findDialog(JOptionPane.class));
		onEdt(() -> find(warning, AbstractButton.class, "OK").doClick());
		JDialog options = waitFor(() -> dialogWith("Show Items"));
		onEdt(() -> find(options, JCheckBox.class, "Show Line ID").doClick());
		assertTrue(Files.readString(PREFS).contains("ShowItems=yes"));
		assertTrue(Files.readString(PREFS).contains("ShowLineID=yes"));
		onEdt(() -> options.dispose());

		// The same with WallLineColor: after the warning, OK in the colours dialog writes its
		// default 0,255,0 along with the changed polygon colour.
		startWithPreferencesLacking("WallLineColor");
		SwingUtilities.invokeLater(() -> menuItem("Colours...").doClick());
		JDialog again = waitFor(() -> findDialog(JOptionPane.class));
		onEdt(() -> find(again, AbstractButton.class, "OK").doClick());
		JDialog colours = waitFor(() -> dialogWith("Polygon:"));
		onEdt(() -> {
			field(colours, "polygonColorButton", AbstractButton.class).setBackground(Color.magenta);
			find(colours, AbstractButton.class, "OK").doClick();
		});
		assertTrue(Files.readString(PREFS).contains("WallLineColor=0,255,0"));
		assertTrue(Files.readString(PREFS).contains("PolygonColor=255,0,255"));
	}

	@Test
	@Order(13)
	void itemPlacementIsWrittenAndSaveAsKeepsEveryChange() throws Exception {
		menu("Item Placement...");
		JDialog placement = dialogWith("Place All Items Randomly");
		onEdt(() -> {
			JTable table = find(placement, JTable.class, null);
			// One table row for each placement entry. Rows past the item names show their index,
			// as "36" does, and the first row after the item rows is labelled Marine.
			assertEquals(level().getPlacChunk().getNumEntries(), table.getRowCount());
			int items = level().getPlacChunk().getNumItemEntries();
			assertEquals("36", table.getValueAt(36, 0)); // past the item names
			assertEquals("Marine", table.getValueAt(items, 0));
			// Column 3 is expected to map to the entry's initial count, so typing "7" in row 3 and
			// pressing OK sets entry 3's initial to 7.
			table.setValueAt("7", 3, 3);
			find(placement, AbstractButton.class, "OK").doClick();
		});
		assertEquals(7, level().getPlacChunk().getEntry(3).getInitial());
		String saved = dir.resolve("saved.sceA").toString();
		onEdt(() -> frame.saveAs(saved));
		// Saving must clear the modified flag.
		assertFalse(frame.isModified());

		// A separate model with no owner reads the saved file. Matching counts, Z and the vertex
		// of the moved endpoint 5 show that each earlier edit was written.
		DefaultMarathonDataModel model = new DefaultMarathonDataModel(null);
		model.openMapFile(saved);
		Level again = model.getMapData().getLevel(0);
		assertEquals(7, again.getPlacChunk().getEntry(3).getInitial());
		assertEquals(level().getNoteChunk().getNumEntries(), again.getNoteChunk().getNumEntries());
		assertEquals(level().getPolyChunk().getNumEntries(), again.getPolyChunk().getNumEntries());
		assertEquals(level().getObjsChunk().getNumEntries(), again.getObjsChunk().getNumEntries());
		assertEquals(0.5, again.getObjsChunk().getEntry(1).getZ(), 1e-3);
		assertArrayEquals(level().getEpntChunk().getEntry(5).getVertex(), again.getEpntChunk().getEntry(5).getVertex());
	}

	@Test
	@Order(14)
	void selectLevelShowsLevelOne() throws Exception {
		// Posted with invokeLater so that a modal level dialog cannot block the test thread, which
		// waits for the dialog instead.
		SwingUtilities.invokeLater(() -> menuItem("Select Level...").doClick());
		JDialog select = waitFor(() -> dialog("Select level"));
		onEdt(() -> {
			JList list = find(select, JList.class, null);
			list.setSelectedIndex(1);
			// Only the click event makes the switch; selecting index 1 alone picks which level it
			// goes to.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 25, 1, false, MouseEvent.BUTTON1));
		});
		waitFor(() -> "Second Level?".equals(canvas.getLevelForDraw().getlevelSelectName()));
		onEdt(() -> {
			assertEquals(1, frame.getLevelIndex());
			// After the switch the frame reports level 1 and the camera is placed at
			// (-512,-512,0).
			assertArrayEquals(new int[] { -512, -512, 0 }, canvas.getCameraPosition());
		});
	}

	@Test
	@Order(15)
	void exitWithUnsavedChangesAsksToSave() throws Exception {
		// The change makes the map unsaved, so exiting has to ask. Cancel must keep the frame, and
		// No must close it without saving.
		onEdt(() -> level().getObjsChunk().getEntry(0).setFacing((short) 3));
		SwingUtilities.invokeLater(() -> frame.doExit());
		JDialog ask = waitFor(() -> findDialog(JOptionPane.class));
		onEdt(() -> find(ask, AbstractButton.class, "Cancel").doClick());
		waitFor(() -> !ask.isVisible());
		onEdt(() -> assertTrue(frame.isDisplayable()));
		SwingUtilities.invokeLater(() -> frame.doExit());
		JDialog again = waitFor(() -> findDialog(JOptionPane.class));
		onEdt(() -> find(again, AbstractButton.class, "No").doClick());
		waitFor(() -> !frame.isDisplayable());
	}

	@Test
	@Order(16)
	void exitAlsoDisposesTheEndpointDialog() throws Exception {
		// Test 3's drag showed the endpoint dialog. Read by reflection, it must no longer be
		// displayable after test 15's exit.
		assertFalse(field(canvas, "endpointPropDialog", Window.class).isDisplayable()); // shown by test 3
	}

	// ---------- helpers

	/** Starts the preferences again, as a launch does, from the file without the key. */
	static void startWithPreferencesLacking(String key) throws Exception {
		// (?m) lets ^ match at every line start and \R removes the line break, so only the key's
		// whole line goes. The key is used as regex text, which holds for the plain names passed
		// in.
		Files.writeString(PREFS, Files.readString(PREFS).replaceAll("(?m)^" + key + "=.*\\R", ""));
		// The file is rewritten before the private static instance field is set to null by
		// reflection, so the next Preferences use works from the file without the key.
		java.lang.reflect.Field instance = Preferences.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	static Level level() {
		return canvas.getLevelForDraw();
	}

	/**
	 * Uses the scroller's current offset and zoom, so it must be called after any view change to
	 * give pixels that match the view.
	 */
	static Point world(int x, int y) {
		return MapMath.getViewPointFromWorldPoint((short) x, (short) y, canvas.getScroller().getOffset(),
				canvas.getScroller().getZoom());
	}

	static Color pixel(Point p) throws Exception {
		// Paints the canvas into an image the canvas's size on the event thread. A point outside
		// the canvas makes getRGB throw.
		BufferedImage img = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> canvas.paint(img.getGraphics()));
		return new Color(img.getRGB(p.x, p.y));
	}

	static void tool(int type) throws Exception {
		onEdt(() -> canvas.getToolbarDialog().setToolType(type));
	}

	static void press(Point p, int button, int mods, int clicks) {
		// Dispatches directly without switching threads, so callers must already be on the event
		// thread or post it there.
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, mods, p.x, p.y, clicks, false, button));
	}

	/**
	 * Press and release only, with no MOUSE_CLICKED event; test 6 sends its own where a double
	 * click is needed.
	 */
	static void click(Point p) throws Exception {
		onEdt(() -> {
			press(p, MouseEvent.BUTTON1, 0, 1);
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * One MOUSE_DRAGGED event jumps straight to the end point, with BUTTON1_DOWN_MASK added to the
	 * given modifiers.
	 */
	static void drag(Point from, Point to, int mods) throws Exception {
		onEdt(() -> {
			press(from, MouseEvent.BUTTON1, mods, 1);
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0,
					mods | InputEvent.BUTTON1_DOWN_MASK, to.x, to.y, 0, false, MouseEvent.NOBUTTON));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, mods, to.x, to.y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * Searches only the direct items of each top-level menu, not the items of submenus. A missing
	 * label fails with an AssertionError that names it.
	 */
	static JMenuItem menuItem(String label) {
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
			for (Component c : frame.getJMenuBar().getMenu(m).getMenuComponents()) {
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(label)) {
					return (JMenuItem) c;
				}
			}
		}
		throw new AssertionError(label);
	}

	static void menu(String label) throws Exception {
		onEdt(() -> menuItem(label).doClick());
	}

	/**
	 * Matches only showing dialogs with exactly this title. It returns null otherwise, so waitFor
	 * keeps polling.
	 */
	static JDialog dialog(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/**
	 * Finds a showing dialog with a button or label whose text is exactly this, such as a checkbox
	 * label.
	 */
	static JDialog dialogWith(String text) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && find((JDialog) w, Component.class, text) != null) {
				return (JDialog) w;
			}
		}
		return null;
	}

	static JDialog findDialog(Class<?> type) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && find((JDialog) w, type, null) != null) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/** The first component of the type (with the text, if given) under the container. */
	@SuppressWarnings("unchecked")
	static <T> T find(Container root, Class<T> type, String text) {
		// Depth-first, in component order. Text is read only from buttons and labels, so any other
		// component matches only when text is null.
		for (Component c : root.getComponents()) {
			String t = c instanceof AbstractButton ? ((AbstractButton) c).getText()
					: c instanceof javax.swing.JLabel ? ((javax.swing.JLabel) c).getText() : null;
			if (type.isInstance(c) && (text == null || text.equals(t))) {
				return (T) c;
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <T> T field(Object owner, String name, Class<T> type) {
		try {
			// getDeclaredField searches only the owner's own class, not its superclasses. A
			// missing field or a wrong type fails the test.
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return type.cast(f.get(owner));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	interface Action {
		void run() throws Exception;
	}

	/**
	 * Runs the action on the event thread and waits up to 10 seconds. A timeout usually means the
	 * action opened a modal dialog, which then blocks the thread. Errors such as failed assertions
	 * are rethrown on the test thread.
	 */
	static void onEdt(Action action) throws Exception {
		Throwable[] failure = new Throwable[1];
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} catch (Throwable e) {
				failure[0] = e;
			}
			done.countDown();
		});
		assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS), "blocked (a modal dialog?)");
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		}
		if (failure[0] != null) {
			throw (Exception) failure[0];
		}
	}

	/**
	 * Polls up to 200 times, 50 ms apart, about 10 seconds in all. Null and Boolean.FALSE mean not
	 * ready, and any other value is returned, so one helper serves both conditions and lookups.
	 */
	static <T> T waitFor(Supplier<T> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
