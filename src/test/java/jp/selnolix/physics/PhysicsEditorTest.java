/*
 * Drives the physics editor frame end to end. Each test builds a new MainPhysicsFrame on the Swing
 * thread, selects tree entries and types into panel fields reached by reflection. It then checks
 * the entries in the frame's level or the files the frame writes. Menu clicks run through
 * invokeAndWait and so block while a modal dialog is open; a test therefore starts answer() with
 * its replies before the click, and that background thread closes each dialog in turn. Every
 * window is disposed after each test, and the 30-second timeout ends a test whose dialog is never
 * answered.
 */
package jp.selnolix.physics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.Level;
import src.backend.wad.WadTool;
import src.backend.wad.physics.MNpxEntry;
import src.backend.wad.physics.PhysicsData;

/**
 * The physics editor's jobs, driven through its menus, tree and fields. Modal dialogs are answered
 * from a second thread.
 */
@Timeout(30)
class PhysicsEditorTest {
	/**
	 * Path relative to the working directory; New is expected to load this file, and the tests
	 * copy it or compare against it.
	 */
	static final String DEFAULT_FILE = "resources/Physics Models/Standard.phyA";

	@TempDir
	Path dir;

	MainPhysicsFrame frame;

	/**
	 * A task that may throw checked exceptions, so lookups by reflection can run inside edt().
	 */
	interface Action {
		void run() throws Exception;
	}

	/**
	 * Runs the action on the Swing thread and waits; a thrown exception is wrapped, and
	 * invokeAndWait passes it to the caller as an InvocationTargetException.
	 */
	static void edt(Action a) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				a.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Answers the next modal dialogs, one action each in turn, on the Swing thread. */
	@SafeVarargs
	static void answer(Consumer<JDialog>... actions) {
		// For each action it polls every 50 ms for a showing dialog, the last one in the window
		// list, and runs the action on the Swing thread. It then waits for that dialog to close
		// before looking again, so each action meets a new dialog. Exceptions are only printed, so
		// a failed reply shows up as a dialog left open.
		new Thread(() -> {
			try {
				for (Consumer<JDialog> action : actions) {
					JDialog dialog = null;
					while (dialog == null) {
						Thread.sleep(50);
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()) {
								dialog = (JDialog) w;
							}
						}
					}
					JDialog d = dialog;
					SwingUtilities.invokeAndWait(() -> action.accept(d));
					while (d.isShowing()) {
						Thread.sleep(50);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	/**
	 * Depth-first search for the first component of the type anywhere under the container; null if
	 * none.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Closes an option pane with the value, after checking its message. */
	static Consumer<JDialog> reply(int value, String message) {
		// Setting the value closes the dialog the option pane sits in; a message that does not
		// match leaves the pane open, so the test waits until its timeout.
		return d -> {
			JOptionPane pane = find(d, JOptionPane.class);
			if (message == null || message.equals(pane.getMessage())) {
				pane.setValue(value);
			}
		};
	}

	static Consumer<JDialog> choose(File file) {
		return d -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Searches the first popup of each top-level menu for an item with exactly this text and
	 * clicks it on the Swing thread, failing the test if none matches; every child of a popup is
	 * cast to JMenuItem.
	 */
	void menu(String text) throws Exception {
		for (MenuElement m : frame.getJMenuBar().getSubElements()) {
			for (MenuElement item : m.getSubElements()[0].getSubElements()) {
				if (text.equals(((JMenuItem) item).getText())) {
					edt(((AbstractButton) item)::doClick);
					return;
				}
			}
		}
		fail("no menu item " + text);
	}

	/** Selects entry index of the tree group (0 monster, 1 projectile, 2 effect, 3 physics, 4 weapon). */
	void select(int group, int index) throws Exception {
		// Builds the path root, group node, child at index, and selects it, which makes the frame
		// show that entry in its panels.
		PhysicsTreePanel treePanel = get(frame, "treePanel");
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treePanel.tree.getModel().getRoot();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(group);
		edt(() -> treePanel.tree.setSelectionPath(new TreePath(new Object[] { root, node, node.getChildAt(index) })));
	}

	static void type(Object panel, String field, String text) throws Exception {
		JTextField f = get(panel, field);
		// The checks that follow each call show that the panels write every text change straight
		// into the entry.
		edt(() -> f.setText(text));
	}

	Level level() {
		return frame.getLevel();
	}

	MNpxEntry monster(int i) throws Exception {
		return level().getMnpxChunk().getEntry(i);
	}

	@BeforeEach
	void open() throws Exception {
		// A new frame per test, not made visible; tests that close the window show it first.
		edt(() -> frame = new MainPhysicsFrame());
	}

	@AfterEach
	void close() throws Exception {
		// Disposes every window, including dialogs a failed test left open, so the next test's
		// answer() never picks one up.
		edt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test
	void newLoadsTheDefaultFileWithANodePerRecord() throws Exception {
		// Any first question is answered No, so New goes ahead without saving.
		answer(reply(JOptionPane.NO_OPTION, null));
		menu("New");
		assertTrue(frame.getReminder().isModified());
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		assertEquals(DEFAULT_FILE, pref.get(PhysicsPreferences.DEFAULT_PHYSICS_FILE));
		// Each chunk must hold one entry per type name known to the preferences.
		assertEquals(pref.getMonsterTypeNames().size(), level().getMnpxChunk().getNumEntries());
		assertEquals(pref.getProjectileTypeNames().size(), level().getPrpxChunk().getNumEntries());
		assertEquals(pref.getEffectTypeNames().size(), level().getFxpxChunk().getNumEntries());
		assertEquals(pref.getPhysicsTypeNames().size(), level().getPxpxChunk().getNumEntries());
		assertEquals(pref.getWeaponTypeNames().size(), level().getWppxChunk().getNumEntries());
	}

	@Test
	void openLoadsAFileAndRefusesOneThatIsNotPhysics() throws Exception {
		File file = dir.resolve("a.phyA").toFile();
		Files.copy(new File(DEFAULT_FILE).toPath(), file.toPath());
		// The save question comes first, then the chooser; the expected message ties the first
		// reply to that question.
		answer(reply(JOptionPane.NO_OPTION, "Modification remains. Do you save the file before?"), choose(file));
		menu("Open");
		assertEquals(file.getPath(), frame.getPhysics().getPath());
		// A freshly opened file is unmodified, so the second Open below asks no save question and
		// the chooser is its first dialog.
		assertFalse(frame.getReminder().isModified());
		String title = frame.getTitle();

		File text = dir.resolve("b.txt").toFile();
		Files.writeString(text.toPath(), "not a physics file");
		String[] shown = new String[1];
		// The error dialog is disposed right after its message is kept for the check.
		answer(choose(text), d -> {
			shown[0] = (String) find(d, JOptionPane.class).getMessage();
			d.dispose();
		});
		menu("Open");
		assertEquals("Invalid wad file.", shown[0]);
		// After the refused file, the title and the stored path stay those of the first file.
		assertEquals(title, frame.getTitle());
		assertEquals(file.getPath(), frame.getPhysics().getPath());
	}

	@Test
	void monsterTabsEditTheSelectedMonster() throws Exception {
		select(0, 3);
		Object monsters = frame.getMonsterPanel();
		MNpxEntry entry = monster(3);

		Object easy = get(monsters, "simplePanel");
		type(easy, "txtVitality", "123");
		// The 1 << 20 bit is set on the entry behind the panel; after the box click the value-4
		// bit must be on and the 1 << 20 bit kept, so the box changes only its own bit and does
		// not rewrite all the flags from the panel.
		entry.setFlags(entry.getFlags() | 1 << 20);
		JCheckBox[] flags = get(easy, "chkFlags");
		edt(flags[0]::doClick);
		assertEquals(123, entry.getVitality());
		assertEquals(1 << 20 | 4, entry.getFlags() & (1 << 20 | 4));

		Object physics = get(monsters, "physicsPanel");
		type(physics, "txtGravity", "7");
		type(physics, "txtExtVelScale", "131072");
		// Choosing the last speed item must leave the stored speed as it was, while the last
		// intelligence item stores the last value of INTELLIGENCE_MAP.
		short speed = entry.getSpeed();
		JComboBox<?> cmbSpeed = get(physics, "cmbSpeed");
		edt(() -> cmbSpeed.setSelectedIndex(cmbSpeed.getItemCount() - 1));
		JComboBox<?> cmbIntelligence = get(physics, "cmbIntelligence");
		edt(() -> cmbIntelligence.setSelectedIndex(cmbIntelligence.getItemCount() - 1));
		assertEquals(7, entry.getGravity());
		assertEquals(131072, entry.getExternalVelocityScale());
		assertEquals(speed, entry.getSpeed());
		assertEquals(WadTool.INTELLIGENCE_MAP[WadTool.INTELLIGENCE_MAP.length - 1], entry.getIntelligence());

		Object attack = get(monsters, "attackPanel");
		// Cleared first, so the check below shows that typing alone marks the data modified.
		edt(() -> frame.setModified(false));
		type(attack, "txtAttackFrequency", "45");
		assertEquals(45, entry.getAttackFrequency());
		assertTrue(frame.getReminder().isModified());

		type(get(monsters, "appearancePanel"), "txtCLUT", "2");
		assertEquals(2, entry.getCLUT());

		JComboBox<?> cmbClass = get(frame.getMonsterPanel().actionPanel, "cmbClass");
		// Class item 3 stores 8 in the entry and shows 3 in the class text field.
		edt(() -> cmbClass.setSelectedIndex(3));
		assertEquals(8, entry.get_class());
		assertEquals("3", ((JTextField) get(frame.getMonsterPanel().actionPanel, "txtClass")).getText());

		int immunities = entry.getImmunities();
		JCheckBox[] boxes = get(get(frame.getMonsterPanel().flagPanel, "immunePanel"), "checkBoxes");
		edt(boxes[1]::doClick);
		// Box 1 toggles the immunity bit with value 2, as the XOR with the earlier value shows.
		assertEquals(immunities ^ 2, entry.getImmunities());
	}

	@Test
	void shrapnelAlienBoxSetsTheDamageFlag() throws Exception {
		select(0, 3);
		JCheckBox alien = get(get(get(frame.getMonsterPanel(), "attackPanel"), "shrapnel"), "chkAlien");
		int before = monster(3).getShrapnelDamage().getFlags();
		edt(alien::doClick);
		// One click toggles the flags between 0 and 1, whichever was stored.
		assertEquals(before == 0 ? 1 : 0, monster(3).getShrapnelDamage().getFlags());
	}

	@Test
	void lastCollectionIsStoredOnProjectileAndWeapon() throws Exception {
		select(1, 38);
		JComboBox<?> projectile = get(get(frame.getProjectilePanel(), "leftPanel"), "cmbCollection");
		edt(() -> projectile.setSelectedIndex(31));
		// An entry of another kind is selected before the checks, so the projectile's value must
		// already be stored and must not be lost on the switch.
		select(4, 2);
		JComboBox<?> weapon = get(get(frame.getWeaponPanel(), "definitionPanel"), "cmbCollection");
		edt(() -> weapon.setSelectedIndex(31));
		assertEquals(31, level().getPrpxChunk().getEntry(38).getCollection());
		assertEquals(31, level().getWppxChunk().getEntry(2).getCollection());
	}

	@Test
	void effectProjectileAndPhysicsPanelsEditTheirEntries() throws Exception {
		select(2, 2);
		type(frame.getEffectPanel(), "txtDelay", "9");
		assertEquals(9, level().getFxpxChunk().getEntry(2).getDelay());

		select(1, 38);
		type(get(frame.getProjectilePanel(), "leftPanel"), "txtSpeed", "77");
		Object right = get(frame.getProjectilePanel(), "rightPanel");
		JComboBox<?> promotion = get(right, "cmbMediaImpact");
		// The media impact combo is filled with the projectile type names from the preferences.
		assertEquals(PhysicsPreferences.getInstance().getProjectileTypeNames().get(0), promotion.getItemAt(0));
		JCheckBox[] flags = get(right, "chkFlags");
		int before = level().getPrpxChunk().getEntry(38).getFlags();
		edt(flags[2]::doClick);
		assertEquals(77, level().getPrpxChunk().getEntry(38).getSpeed());
		// Box 2 toggles the flag with value 4.
		assertEquals(before ^ 4, level().getPrpxChunk().getEntry(38).getFlags());

		select(3, 1);
		JTextField[] movings = get(frame.getPhysicsPanel(), "txtMovings");
		// The first moving field sets the maximum forward velocity, and 40000 lies above the short
		// range, so the full value must be kept.
		edt(() -> movings[0].setText("40000"));
		assertEquals(40000, level().getPxpxChunk().getEntry(1).getMaximumForwardVelocity());
	}

	@Test
	void weaponTabsEditTheSelectedWeapon() throws Exception {
		select(4, 2);
		Object weapons = frame.getWeaponPanel();
		// The easy panel keeps one field set per trigger; set 0 edits the first trigger's rounds
		// per magazine.
		Object[] easy = get(get(weapons, "easyPanel"), "triggerSet");
		type(easy[0], "txtRoundsPerMagazine", "33");
		type(get(weapons, "definitionPanel"), "txtIdleHeight", "65536");
		Object[] triggers = get(get(weapons, "triggerPanel"), "triggerComponentSet");
		JComboBox<?> projectile = get(triggers[1], "cmbProjectileType");
		JComboBox<?> ammunition = get(triggers[1], "cmbItemType");
		// Both combos of trigger 1 list names from the preferences in index order: projectile
		// types and defined item types.
		assertEquals(PhysicsPreferences.getInstance().getProjectileTypeNames().get(5), projectile.getItemAt(5));
		assertEquals(PhysicsPreferences.getInstance().getDefinedItemTypeNames().get(5), ammunition.getItemAt(5));
		edt(() -> projectile.setSelectedIndex(5));

		var weapon = level().getWppxChunk().getEntry(2);
		assertEquals(33, weapon.getWeaponsByTrigger()[0].getRoundsPerMagazine());
		assertEquals(65536, weapon.getIdleHeight());
		assertEquals(5, weapon.getWeaponsByTrigger()[1].getProjectileType());
	}

	@Test
	void saveAsWritesTheEditsAndSaveKeepsToThatFile() throws Exception {
		select(0, 1);
		type(get(frame.getMonsterPanel(), "simplePanel"), "txtVitality", "321");
		File file = dir.resolve("saved.phyA").toFile();
		// The chooser is answered before Save As is clicked, since the click blocks while the
		// chooser is open.
		answer(choose(file));
		menu("Save As ...");
		assertFalse(frame.getReminder().isModified());
		assertEquals(321, new PhysicsData(file.getPath()).getLevel(0).getMnpxChunk().getEntry(1).getVitality());

		type(get(frame.getMonsterPanel(), "simplePanel"), "txtVitality", "322");
		// No answer is started here: Save must write to the file from Save As without asking, or
		// the click would block until the timeout.
		menu("Save");
		assertEquals(322, new PhysicsData(file.getPath()).getLevel(0).getMnpxChunk().getEntry(1).getVitality());
		// Neither save may touch the default file on disk.
		assertNotEquals(322, new PhysicsData(DEFAULT_FILE).getLevel(0).getMnpxChunk().getEntry(1).getVitality());
	}

	@Test
	void pasteCopiesAnEntryOfTheSameKindOnly() throws Exception {
		select(0, 3);
		menu("Copy entry");
		select(0, 5);
		edt(() -> frame.setModified(false));
		// The paste asks for confirmation, and Yes overwrites monster 5 with monster 3's data.
		answer(reply(JOptionPane.YES_OPTION, "Are you sure to paste entry data over this?"));
		menu("Paste entry");
		assertEquals(monster(3).getVitality(), monster(5).getVitality());
		assertEquals(monster(3).getFlags(), monster(5).getFlags());
		assertTrue(frame.getReminder().isModified());

		// Effect 0 is of a different kind from the copied monster, so pasting there must be
		// refused with an error message.
		select(2, 0);
		String[] shown = new String[1];
		answer(d -> {
			shown[0] = (String) find(d, JOptionPane.class).getMessage();
			d.dispose();
		});
		menu("Paste entry");
		assertEquals("invalid chunk", shown[0]);
	}

	@Test
	void preferencesEditsTheTwoSettings() throws Exception {
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		// The directory setting is saved and put back in finally, because the preferences are one
		// shared instance that outlives the test.
		String path = pref.get(PhysicsPreferences.DEFAULT_DIRECTORY_PATH);
		try {
			answer(d -> {
				JOptionPane pane = find(d, JOptionPane.class);
				// The pane's message is an array of components, and element 1 is the directory
				// field.
				Object[] fields = (Object[]) pane.getMessage();
				((JTextField) fields[1]).setText(dir.toString());
				pane.setValue(JOptionPane.OK_OPTION);
			});
			menu("Preferences ...");
			assertEquals(dir.toString(), pref.get(PhysicsPreferences.DEFAULT_DIRECTORY_PATH));
			// The default file setting must stay as it was.
			assertEquals(DEFAULT_FILE, pref.get(PhysicsPreferences.DEFAULT_PHYSICS_FILE));
		} finally {
			pref.set(PhysicsPreferences.DEFAULT_DIRECTORY_PATH, path);
		}
	}

	@Test
	void closingWithUnsavedChangesAsksToSave() throws Exception {
		edt(() -> frame.setVisible(true));
		String[] shown = new String[1];
		// Cancelling the chooser after a Yes aborts the save, and with it the close or New.
		Consumer<JDialog> cancel = d -> find(d, JFileChooser.class).cancelSelection();
		answer(d -> {
			JOptionPane pane = find(d, JOptionPane.class);
			// Here the message is an array, and its first element's text is the question.
			shown[0] = ((Object[]) pane.getMessage())[0].toString();
			pane.setValue(JOptionPane.YES_OPTION);
		}, cancel);
		edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertEquals("Not yet saved changes.", shown[0]);
		// The frame is still displayable, so the close was stopped.
		assertTrue(frame.isDisplayable());

		PhysicsData data = frame.getPhysics();
		answer(reply(JOptionPane.YES_OPTION, null), cancel);
		menu("New");
		// After Yes and a cancelled chooser, New must keep the same data object.
		assertSame(data, frame.getPhysics());
		answer(reply(JOptionPane.NO_OPTION, null));
		// No discards the changes, and the close then disposes the frame.
		edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(frame.isDisplayable());
	}

	@Test
	void closeAndExitKeepTheWindowUntilItIsSaved() throws Exception {
		edt(() -> frame.setVisible(true));
		// Cancel on the close question keeps the window.
		answer(reply(JOptionPane.CANCEL_OPTION, null));
		edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		// Exit's question is closed through its own window-closing event, which must also keep the
		// frame.
		answer(d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		menu("Exit");
		assertTrue(frame.isDisplayable());

		// The parent folder does not exist, so saving there fails with an I/O error and Exit
		// stops.
		File missing = dir.resolve("missing").resolve("a.phyA").toFile();
		String[] shown = new String[1];
		answer(reply(JOptionPane.YES_OPTION, null), choose(missing), d -> {
			shown[0] = (String) find(d, JOptionPane.class).getMessage();
			d.dispose();
		});
		menu("Exit");
		assertEquals("I/O Error [" + missing.getPath() + "]", shown[0]);
		assertTrue(frame.isDisplayable());

		// After a successful Save As nothing is left unsaved, so closing needs no answer and
		// disposes the frame.
		answer(choose(dir.resolve("saved.phyA").toFile()));
		menu("Save As ...");
		edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(frame.isDisplayable());
	}
}
