/*
 * Drives the map editor end to end on the sample map. Each test picks a tool, clicks or drags at
 * world points on the shared canvas, and works the dialogs or menus that appear. It then checks
 * the level data, the frame state or which windows show. The map is opened once before all tests
 * and closed after them, so every test acts on the same frame and level, and the flags test puts
 * the stored platform flags back in a finally block. Actions run on the Swing thread through
 * onEdt, and waitFor polls until a window or component turns up; a menu action that opens a modal
 * dialog is started with invokeLater, so the test thread stays free to answer it.
 */
package jp.selnolix.map;

import static jp.selnolix.map.MainEditorFrameTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jp.selnolix.common.data.DefaultMarathonDataModel;
import jp.selnolix.common.thread.ProgressBarDialog;
import jp.selnolix.gui.render.RenderCanvas;
import jp.selnolix.map.data.MapStaticData;
import jp.selnolix.map.prefs.Preferences;
import jp.selnolix.map.selectprop.EndpointPropertyDialog;
import src.backend.Level;
import src.backend.PolyEntry;
import src.backend.wad.PlatEntry;
import src.backend.wad.PlatStructureEntry;
import src.backend.math.MapMath;

/**
 * The 3D view, undo of a move, platforms, the line pop-up, the polygon preset tool and the
 * endpoint dialog, on the sample map through the frame and the canvas (helpers and level 0's
 * layout: see MainEditorFrameTest).
 */
class MapExtraJobsTest {

	/**
	 * Reuses the editor test's opening of the sample map, so this class shares that setup rather
	 * than building its own frame.
	 */
	@BeforeAll
	static void openSample() throws Exception {
		MainEditorFrameTest.openSample();
	}

	/**
	 * Closes what openSample set up, once all tests here have run.
	 */
	@AfterAll
	static void close() throws Exception {
		MainEditorFrameTest.close();
	}

	@Test
	void theKeysOfThe3DViewMoveTheMapCamera() throws Exception {
		menu("3D View");
		RenderCanvas render = waitFor(() -> shown(RenderCanvas.class, null));
		// Copied, so the before values stay fixed even if the getter hands out the array the
		// camera keeps updating.
		int[] before = canvas.getCameraPosition().clone();
		onEdt(() -> {
			for (int key : new int[] { KeyEvent.VK_UP, KeyEvent.VK_A, KeyEvent.VK_LEFT }) {
				// Key presses are dispatched straight to the render component on the Swing thread,
				// so the camera has moved by the time the block returns and no keyboard focus is
				// needed.
				render.dispatchEvent(new KeyEvent(render, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
			}
		});
		int[] after = canvas.getCameraPosition();
		assertEquals(before[0], after[0], 1);
		// Each of the two moved coordinates expects a shift of 5 divided by RenderCanvas.RATE,
		// with a tolerance of 2 for rounding, while x may drift by at most 1.
		assertEquals(before[1] + 5 / RenderCanvas.RATE, after[1], 2);
		assertEquals(before[2] + 5 / RenderCanvas.RATE, after[2], 2);
		// After the three keys the direction must be pi/60, to within 1e-9.
		assertEquals(Math.PI / 60, canvas.getCameraDirectionRadian(), 1e-9);
		// The 3D view's window is disposed so it does not show during later tests, where shown()
		// scans every window.
		onEdt(() -> SwingUtilities.getWindowAncestor(render).dispose());
	}

	@Test
	void undoPutsMovedPolygonsBackOneMoveAtATimeSkippingClicks() throws Exception {
		// Each 41-pixel drag moves the polygon under the press by 205 world units, so endpoint 0
		// goes from (0,0) to (205,0) and then to (205,205); the second press at (800,300) still
		// falls inside polygon 0 after the first move.
		tool(0);
		Point p = world(600, 300);
		drag(p, new Point(p.x + 41, p.y), 0);
		Point q = world(800, 300);
		drag(q, new Point(q.x, q.y + 41), 0);
		// A plain click selects without moving, and undo must not count it as a step, or the first
		// undo would take back nothing visible.
		click(world(600, 300));
		assertEquals(new Point(205, 205), MapMath.getEndpointWorldPoint(0, level()), "moved twice");
		menu("Undo");
		// The first undo takes back only the later, downward move.
		assertEquals(new Point(205, 0), MapMath.getEndpointWorldPoint(0, level()));
		menu("Undo");
		assertEquals(new Point(0, 0), MapMath.getEndpointWorldPoint(0, level()));
		assertEquals(1024, level().getLinsChunk().getEntry(0).getLength());
		assertEquals(512, level().getPolyChunk().getEntry(0).getCenter_x());
	}

	@Test
	void platformOkIsWrittenAndSaved() throws Exception {
		tool(0);
		click(world(1300, 300));
		// Polygon 1 sits at world (1300,300); clicking it with tool 0 shows its property dialog,
		// whose Platform settings button opens the editor for platform 0.
		onEdt(() -> find(dialog("Polygon property : ID=[1]"), AbstractButton.class, "Platform settings").doClick());
		JDialog platform = dialog("Platform Property [ID = 0]");
		onEdt(() -> {
			field(platform, "speedText", JTextField.class).setText("64");
			field(platform, "delayText", JTextField.class).setText("90");
			find(platform, JCheckBox.class, "Secret").doClick();
			find(platform, AbstractButton.class, "OK").doClick();
		});
		// OK must write the values and dispose the dialog, not just hide it.
		assertFalse(platform.isDisplayable());
		assertTrue(frame.isModified());
		String saved = dir.resolve("platform.sceA").toString();
		// Saved to a new file in the test folder, so reloading it through a fresh model checks
		// what was written rather than the editor's copy in memory.
		onEdt(() -> frame.saveAs(saved));
		DefaultMarathonDataModel model = new DefaultMarathonDataModel(null);
		model.openMapFile(saved);
		PlatStructureEntry again = model.getMapData().getLevel(0).getPLATChunk().getEntry(0);
		assertEquals(64, again.getSpeed());
		assertEquals(90, again.getDelay());
		// The other static bits must survive as 0x100001, with only the secret bit added by the
		// single click on Secret.
		assertEquals(0x100001 | PlatEntry.FLAG_IS_SECRET, again.getStaticFlags());
	}

	@Test
	void platformDialogShowsTheStoredFlagsAndOkKeepsThem() throws Exception {
		// The level is shared with the other tests, so the stored flags are put back in the
		// finally block.
		PlatStructureEntry plat = level().getPLATChunk().getEntry(0);
		int before = plat.getStaticFlags();
		int flags = PlatEntry.FLAG_ACTIVATES_ADJACENT_PLATFORMS_AT_EACH_LEVEL | PlatEntry.FLAG_COMES_FROM_FLOOR
				| PlatEntry.FLAG_COMES_FROM_CEILING;
		try {
			// The flags are set before the dialog opens, so the dialog must read them from the
			// entry.
			onEdt(() -> plat.setStaticFlags(flags));
			JDialog platform = platformDialogOfPolygonOne();
			assertTrue(find(platform, JCheckBox.class, "Adjacent at Each Level").isSelected());
			// The floor and ceiling bits set together must select From Both rather than either
			// single button.
			assertTrue(find(platform, JRadioButton.class, "From Both").isSelected());
			onEdt(() -> find(platform, AbstractButton.class, "OK").doClick());
			// OK without changes must write back exactly the flags it read, losing no bit.
			assertEquals(flags, plat.getStaticFlags());
		} finally {
			onEdt(() -> plat.setStaticFlags(before));
		}
	}

	@Test
	void platformSpeedAndDelayCombosFillTheFieldsAndTypingStillSelects() throws Exception {
		JDialog platform = platformDialogOfPolygonOne();
		JComboBox<?> delays = field(platform, "delayCombo", JComboBox.class);
		JTextField speed = field(platform, "speedText", JTextField.class);
		JTextField delay = field(platform, "delayText", JTextField.class);
		onEdt(() -> {
			// Picking index 1 of each combo copies SPEEDS[1] and DELAYS[1] into the matching text
			// fields.
			field(platform, "speedCombo", JComboBox.class).setSelectedIndex(1);
			delays.setSelectedIndex(1);
			assertEquals("" + PlatEntry.SPEEDS[1], speed.getText());
			assertEquals("" + PlatEntry.DELAYS[1], delay.getText());
			// The speed field is emptied first, so the next check also shows that an empty speed
			// field does not stop the delay field from driving its combo.
			speed.setText("");
			// Typing a value taken from DELAYS must select its index in the combo, 2 here.
			delay.setText("" + PlatEntry.DELAYS[2]);
			assertEquals(2, delays.getSelectedIndex());
			platform.dispose();
		});
	}

	/**
	 * Opens the platform dialog of polygon 1 through the same clicks as the OK test, and returns
	 * it once dialog() finds it by its title.
	 */
	static JDialog platformDialogOfPolygonOne() throws Exception {
		tool(0);
		click(world(1300, 300));
		onEdt(() -> find(dialog("Polygon property : ID=[1]"), AbstractButton.class, "Platform settings").doClick());
		return dialog("Platform Property [ID = 0]");
	}

	@Test
	void createPlatformMakesPolygonZeroAPlatformAndOpensItsDialog() throws Exception {
		tool(0);
		click(world(600, 300));
		// The new platform is expected at the index equal to the count before, that is, appended
		// after the existing ones.
		int platforms = level().getPLATChunk().getNumEntries();
		onEdt(() -> find(dialog("Polygon property : ID=[0]"), AbstractButton.class, "Create platform").doClick());
		// Polygon 0 must turn into type 5 and get a platform whose polygon index points back at it
		// and whose speed is the first preset.
		assertEquals(5, level().getPolyChunk().getEntry(0).getType());
		PlatStructureEntry created = level().getPLATChunk().getEntry(platforms);
		assertEquals(0, created.getPolygonIndex());
		assertEquals(PlatEntry.SPEEDS[0], created.getSpeed());
		// The dialog title carries the new platform's ID, here the old count.
		JDialog platform = dialog("Platform Property [ID = " + platforms + "]");
		assertTrue(platform.isVisible());
		onEdt(() -> platform.dispose());
	}

	@Test
	void linePopupPropertyShowsTheLineDialog() throws Exception {
		tool(0);
		Point p = world(0, 600);
		click(p);
		onEdt(() -> {
			// The right press comes after the left click has selected the line; the line dialog
			// the click showed is hidden, so the check at the end proves that the pop-up's
			// Property item opened it again.
			press(p, MouseEvent.BUTTON3, 0, 1);
			canvas.getLinePropertyDialog().setVisible(false);
		});
		JMenuItem property = waitFor(() -> shown(JMenuItem.class, "Property..."));
		onEdt(() -> property.doClick());
		assertTrue(dialog("Line property : ID=[3]").isVisible());
	}

	@Test
	void presetToolAddsAHexagonOfTheGridSize() throws Exception {
		// Tool 7 with the fourth button of the preset dialog picks the preset that the checks
		// below expect to be a hexagon.
		tool(7);
		onEdt(() -> {
			Component[] buttons = canvas.getToolbarDialog().getPresetDialog().getContentPane().getComponents();
			((JButton) buttons[3]).doClick();
		});
		// Counted after the preset is picked, so the only change measured comes from the clicks
		// below.
		int polygons = level().getPolyChunk().getNumEntries();
		click(world(1024, 3000));
		click(world(1024 + 10, 3000)); // inside the new polygon: adds nothing
		tool(0);
		assertEquals(polygons + 1, level().getPolyChunk().getNumEntries());
		PolyEntry hexagon = level().getPolyChunk().getEntry(polygons);
		assertEquals(6, hexagon.getVertex_count());
		// The expected radius is the grid size chosen in the preferences, looked up through
		// GRID_SIZES.
		int grid = MapStaticData.GRID_SIZES[Preferences.getInstance().getInt("GridSize")];
		for (int i = 0; i < 6; i++) {
			Point v = MapMath.getEndpointWorldPoint(hexagon.getEndpoint_indexes()[i], level());
			// Every vertex must lie within 2 world units of that radius from the polygon's stored
			// centre.
			assertEquals(grid, v.distance(hexagon.getCenter_x(), hexagon.getCenter_y()), 2);
		}
	}

	@Test
	void arrowClickOnAnEndpointShowsItsProperties() throws Exception {
		tool(0);
		// World (2048,0) is endpoint 4 of level 0, so a tool-0 click there opens the endpoint
		// dialog.
		click(world(2048, 0));
		EndpointPropertyDialog shown = waitFor(() -> shown(EndpointPropertyDialog.class, null));
		assertEquals("" + level().getEpntChunk().getEntry(4).getSupporting_polygon_index(),
				field(shown, "supportingPolygonIndex", JTextField.class).getText());
		// Selecting polygon 0 afterwards must hide the endpoint dialog.
		click(world(600, 300));
		assertFalse(shown.isVisible());
	}

	@Test
	void aClickIntoTheObjectDialogGivesItTheFocus() throws Exception {
		tool(0);
		// World (768,768) holds an object, so the click shows the object property dialog.
		click(world(768, 768));
		JTextField deltaZ = field(canvas.getObjectPropertyDialog(), "locationDeltaZ", JTextField.class);
		// A single left press at (2,2) inside the delta Z field must pull the keyboard focus into
		// the dialog; waitFor polls because AWT moves focus asynchronously.
		onEdt(() -> deltaZ.dispatchEvent(new MouseEvent(deltaZ, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
		waitFor(() -> deltaZ.isFocusOwner());
	}

	@Test
	void loadingALevelHidesThePropertyDialogs() throws Exception {
		tool(0);
		click(world(600, 300));
		// The click shows polygon 0's dialog, and switching to level 1 and back to 0 must leave it
		// hidden.
		JDialog polygon = dialog("Polygon property : ID=[0]");
		onEdt(() -> frame.loadLevel(1));
		onEdt(() -> frame.loadLevel(0));
		assertFalse(polygon.isVisible());
	}

	@Test
	void openAsksFirstAndAFailedOpenKeepsTheMap() throws Exception {
		// A file that is not a map, so opening it must fail.
		Path bad = Files.writeString(dir.resolve("bad.sceA"), "no map");
		Level shown = level();
		String title = frame.getTitle();
		// Changing an object's facing marks the map as modified, so Open first asks whether to
		// save.
		onEdt(() -> level().getObjsChunk().getEntry(0).setFacing((short) 5));
		// Started with invokeLater because the menu action waits in modal dialogs; invokeAndWait
		// would block the test thread that has to answer them.
		SwingUtilities.invokeLater(() -> menuItem("Open...").doClick());
		JDialog ask = waitFor(() -> findDialog(JOptionPane.class));
		// No skips saving, so only the failed open is tested.
		onEdt(() -> find(ask, AbstractButton.class, "No").doClick());
		JFileChooser chooser = waitFor(() -> shown(JFileChooser.class, null));
		onEdt(() -> {
			chooser.setSelectedFile(bad.toFile());
			chooser.approveSelection();
		});
		JDialog problem = waitFor(() -> findDialog(JOptionPane.class));
		onEdt(() -> find(problem, AbstractButton.class, "OK").doClick());
		// Waits until no progress dialog shows, so the load has ended before the map is checked.
		waitFor(() -> shown(ProgressBarDialog.class, null) == null);
		onEdt(() -> {
			// A failed open must keep the same Level object, the same title and the modified
			// state.
			assertSame(shown, level());
			assertEquals(title, frame.getTitle());
			assertTrue(frame.isModified());
		});
	}

	/** The first showing window of the type, or component of it (with the text, if given) in one. */
	static <T> T shown(Class<T> type, String text) {
		// Checks every window, first the window itself and then its components through the editor
		// test's find, but returns a match only from a showing window; null when none shows.
		for (Window w : Window.getWindows()) {
			T found = type.isInstance(w) ? type.cast(w) : find(w, type, text);
			if (w.isShowing() && found != null) {
				return found;
			}
		}
		return null;
	}
}
