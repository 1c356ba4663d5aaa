package jp.selnolix.physics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.selnolix.common.gui.DialogTool;
import jp.selnolix.physics.gui.effect.EffectPanel;
import jp.selnolix.physics.gui.monster.MonsterPanel;
import jp.selnolix.physics.gui.physics.PhysicsPanel;
import jp.selnolix.physics.gui.projectile.ProjectilePanel;
import jp.selnolix.physics.gui.weapon.WeaponPanel;
import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.exception.InvalidWadFileException;
import src.backend.exception.kajiya.FileChooseCanceledException;
import src.backend.exception.kajiya.NoKeyFoundException;
import src.backend.wad.physics.PhysicsData;

/**
 * Handles the parents menu items functions.
 * 
 */
public class PhysicsMenuFunctions {
	/**
	 * The frame whose menus, panels, title and modified flag this class drives.
	 */
	private MainPhysicsFrame parent;

	private PhysicsData defaultPhysicsData;

	private PhysicsData physicsData;

	private PhysicsCopyData copyData;

	/**
	 * The copy helper is bound to the same frame, so a paste acts on that frame's data.
	 */
	public PhysicsMenuFunctions(MainPhysicsFrame frame) {
		this.parent = frame;
		this.copyData = new PhysicsCopyData(frame);
	}

	/** File currently being utilized. */
	private File storedFile = null;

	/**
	 * @return the parent's menubar
	 */
	public JMenuBar getMyMenuBar() {

		final JMenuBar menuBar = new JMenuBar();

		final JMenu mFile = getFileMenu();
		menuBar.add(mFile);

		final JMenu mEdit = getEditMenu();
		menuBar.add(mEdit);
		return menuBar;
	}

	/**
	 * Maps the panel on show to a code: 0 monster, 1 effect, 2 projectile, 3 physics, 4 weapon,
	 * and -1 for any other panel.
	 */
	private int getPanelType(JPanel panel) {
		int nPanel = -1;
		if (parent.getPanelShowing() instanceof MonsterPanel) {
			nPanel = PhysicsCopyData.PANEL_MONSTER;
		} else if (parent.getPanelShowing() instanceof EffectPanel) {
			nPanel = PhysicsCopyData.PANEL_EFFECT;
		} else if (parent.getPanelShowing() instanceof ProjectilePanel) {
			nPanel = PhysicsCopyData.PANEL_PROJECTILE;
		} else if (parent.getPanelShowing() instanceof PhysicsPanel) {
			nPanel = PhysicsCopyData.PANEL_PHYSICS;
		} else if (parent.getPanelShowing() instanceof WeaponPanel) {
			nPanel = PhysicsCopyData.PANEL_WEAPON;
		}
		return nPanel;
	}

	/** just for reuse */
	private int nPanel = -1;

	/** just for reuse */
	private int nEntry = -1;

	/**
	 * Fills nPanel and nEntry from the current view. On the first failing check it shows a message
	 * and returns false, so callers read the two fields only after a true result.
	 */
	private boolean getSelectedPanelAndEntry() {
		if (parent.getPanelShowing() == null) {
			JOptionPane.showMessageDialog(parent, "You must select a panel");
			return false;
		}

		nPanel = getPanelType(parent.getPanelShowing());
		if (nPanel < 0) {
			JOptionPane
					.showMessageDialog(parent, "unexcepected panel selected");
			return false;
		}

		nEntry = parent.getSelectedType();
		if (nEntry < 0) {
			JOptionPane.showMessageDialog(parent, "unselected entry index");
			return false;
		}

		return true;
	}

	/**
	 * Copy records only the source panel code and entry index; no entry data moves until a paste.
	 */
	private void doCopyEntry() {
		if (getSelectedPanelAndEntry()) {
			this.copyData.setNCopyPanelFrom(nPanel);
			this.copyData.setNCopyEntryFrom(nEntry);
		}
	}

	private void doPasteEntry() {
		if (getSelectedPanelAndEntry()) {
			if (!copyData.isValid()) {
				JOptionPane.showMessageDialog(parent, "no copy data");
				return;
			}

			// Entries may be pasted only between entries of the same panel type.
			if (copyData.getNCopyPanelFrom() != nPanel) {
				JOptionPane.showMessageDialog(parent, "invalid chunk");
				return;
			}

			final int answer = DialogTool.getUserDescision(parent,
					"Are you sure to paste entry data over this?");
			// The target entry is overwritten only after the user confirms.
			if (answer == JOptionPane.OK_OPTION) {
				this.copyData.copy(nEntry);
				parent.setModified(true);
			}

		}
	}

	/**
	 * Returns Edit menu to deal with the Main Frames JMenuBar.
	 */
	private JMenu getEditMenu() {
		JMenu mEdit = new JMenu("Edit");
		// for copy and paste entry data
		{
			JMenuItem miCopyEntry = new JMenuItem("Copy entry");
			mEdit.add(miCopyEntry);
			miCopyEntry.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doCopyEntry();
				}
			});
			JMenuItem miPasteEntry = new JMenuItem("Paste entry");
			mEdit.add(miPasteEntry);
			miPasteEntry.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doPasteEntry();
				}
			});
		}
		{
			JMenuItem mi = new JMenuItem("Preferences ...");
			mEdit.add(mi);
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doPrefs();
				}
			});
		}
		return mEdit;
	}

	/**
	 * Edits the default directory and the default physics file; OK stores both.
	 */
	private void doPrefs() {
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		try {
			JTextField txtPath = new JTextField(pref.get(PhysicsPreferences.DEFAULT_DIRECTORY_PATH), 30);
			JTextField txtFile = new JTextField(pref.get(PhysicsPreferences.DEFAULT_PHYSICS_FILE), 30);
			Object[] message = { "Default path", txtPath, "Default physics file", txtFile };
			if (JOptionPane.showConfirmDialog(parent, message, "Preferences",
					JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
				pref.set(PhysicsPreferences.DEFAULT_DIRECTORY_PATH, txtPath.getText());
				pref.set(PhysicsPreferences.DEFAULT_PHYSICS_FILE, txtFile.getText());
			}
		} catch (NoKeyFoundException e) {
			DialogTool.warn(e, parent, "Invalid key.");
		}
	}

	/** Returns File menu for dealing with the Main Frames JMenuBar. */
	private JMenu getFileMenu() {
		// Creates file menu for the main frames JMenuBar.
		final JMenu mFile = new JMenu("File");
		// new, open, save, save as, and exit menu items.
		final JMenuItem miNew = new JMenuItem("New");
		final JMenuItem miOpen = new JMenuItem("Open");
		final JMenuItem miSave = new JMenuItem("Save");
		final JMenuItem miSaveAs = new JMenuItem("Save As ...");
		final JMenuItem miExit = new JMenuItem("Exit");

		// Adds menu items on the file menu.
		mFile.add(miNew);
		mFile.add(miOpen);
		mFile.add(miSave);
		mFile.add(miSaveAs);
		mFile.addSeparator();
		mFile.add(miExit);

		// Registers file menu items for event handling.

		// New file.
		miNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doNew();
			}
		});

		// Open.
		miOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doOpen();
			}
		});

		// Save.
		miSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSave();
			}
		});

		// Save as.
		miSaveAs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSaveAs();
			}
		});

		// Exit.
		miExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doExit();
			}
		});

		// Return file menu.
		return mFile;
	}

	/**
	 * When isNew is true the data is written to the given path; otherwise write() is called with
	 * no path argument. If an IOException is thrown it is shown to the user, and the stored file,
	 * title and modified flag keep their old values.
	 */
	private void saveProcess(String filePath, boolean isNew) {
		try {
			File saveFile = new File(filePath);
			if (isNew) {
				this.parent.getMenuFunctions().getPhysicsData().writeNew(
						saveFile.getPath());
			} else {
				this.parent.getMenuFunctions().getPhysicsData().write();
			}
			// Reached only after a successful write, so Save keeps using this file.
			storedFile = saveFile;
			parent.setTitle(storedFile.getAbsolutePath());
			parent.setModified(false);
		} catch (IOException e) {
			DialogTool.warnIOError(e, parent, filePath);
		}
	}

	/** Save As the file being used under the physics section */
	private void doSaveAs() {
		// Save as.
		try {
			// The dialog opens in the remembered directory, prefilled with the current file name
			// if there is one.
			final File currentDir = getCurrentDir();
			String def = "";
			if (storedFile != null) {
				def = storedFile.getName();
			}
			final JFileChooser chooser = DialogTool.getSaveFileName(parent,
					def, currentDir);
			File saveFile = chooser.getSelectedFile();

			// The chosen directory is remembered before the save, so it is kept even if the write
			// fails.
			PhysicsPreferences pref = PhysicsPreferences.getInstance();
			pref.set("Default Directory path", chooser.getCurrentDirectory()
					.getAbsolutePath());

			// Save As always writes to the chosen path, never with the path-less write.
			saveProcess(saveFile.getPath(), true);
		} catch (final FileChooseCanceledException e) {
			// okay if cancelled.
		} catch (NoKeyFoundException e) {
			e.printStackTrace();
		}
	}

	/** save menu item */
	public void doSave() {
		// A document that has never been saved or opened goes through Save As.
		if (storedFile == null) {
			doSaveAs();
		} else {
			saveProcess(storedFile.getPath(), false);
		}
	}

	/** closes parent */
	public void doExit() {
		// Only Cancel (or closing the prompt) stops the exit; after Yes (save first) or No the
		// frame is disposed.
		if (this.getConfirmWhetherSave() == JOptionPane.CANCEL_OPTION) {
			return;
		}
		parent.dispose();
	}

	/**
	 * Refreshes parent being utilized.
	 */
	public void doNew() {
		if (this.getConfirmWhetherSave() == JOptionPane.CANCEL_OPTION) {
			return;
		}

		// Cleared so the next Save asks for a file name.
		storedFile = null;

		// default physics file
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		try {
			final String path = pref.get("Default physics file name");
			final PhysicsData file = new PhysicsData(path);
			// One PhysicsData object is set as both the default data and the current data.
			setDefaultPhysicsData(file);
			setPhysicsFile(file);
			parent.updateAllPanels(getPhysicsData());
			// The new document counts as modified, so closing or replacing it prompts to save.
			parent.setModified(true);
		} catch (NoKeyFoundException e) {
			e.printStackTrace();
		} catch (InvalidWadFileException e) {
			e.printStackTrace();
		}
	}

	/**
	 * File chooser for opening.
	 */
	private void doOpen() {
		if (this.getConfirmWhetherSave() == JOptionPane.CANCEL_OPTION) {
			return;
		}

		final JFileChooser fc = new JFileChooser();
		final File currentDir = getCurrentDir();
		fc.setCurrentDirectory(currentDir);

		int retVal = fc.showOpenDialog(parent);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			// ... The user selected a file, get it, use it.
			final File f = new File(fc.getSelectedFile().getPath());
			try {
				final PhysicsData physicsData = new PhysicsData(f.getPath());
				storedFile = f;
				parent.setTitle(storedFile.getName());
				parent.setModified(false);
				setPhysicsFile(physicsData);
				// Both version fields are set to fixed values whatever the file held.
				physicsData.setVersion((short) 4);
				physicsData.setDataVersion((short) 1);
				parent.updateAllPanels(physicsData);
				// The directory is remembered only after the file loaded without an exception.
				PhysicsPreferences pref = PhysicsPreferences.getInstance();
				pref.set("Default Directory path", fc.getCurrentDirectory()
						.getAbsolutePath());
				parent.updateAllPanels(parent.getPhysics());
			} catch (InvalidWadFileException e) {
				DialogTool.warn(e, parent, "Invalid wad file.");
			} catch (NoKeyFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/** @return the default directory for opening files */
	private File getCurrentDir() {
		// Returns the remembered directory only if the key exists and the path exists. Otherwise
		// it returns a File built from an empty path.
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		File currentDir;
		try {
			currentDir = new File(pref.get("Default Directory path"));
			if (currentDir.exists()) {
				return currentDir;
			}
		} catch (NoKeyFoundException e) {
			e.printStackTrace();
		}
		return new File("");
	}

	/** @return the user description on whether saving a file or not */
	private int getConfirmWhetherSave() {
		// An unmodified document needs no prompt and is reported as OK.
		if (!parent.getReminder().isModified()) {
			return JOptionPane.OK_OPTION;
		}

		// Pop-up asking if user would like to save the file.
		final int retVal = JOptionPane
				.showConfirmDialog(parent,
						"Modification remains. Do you save the file before?");
		// ... The user wants to save the file.
		if (retVal == JOptionPane.OK_OPTION) {
			// Yes is returned as OK_OPTION (both are 0), so the save happens here before the
			// caller continues; a save that did not happen (Save As cancelled) cancels.
			doSave();
			if (parent.getReminder().isModified()) {
				return JOptionPane.CANCEL_OPTION;
			}
		}
		// Callers abort only on CANCEL_OPTION, so closing the prompt counts as Cancel; any other
		// answer lets them go on.
		if (retVal == JOptionPane.CLOSED_OPTION) {
			return JOptionPane.CANCEL_OPTION;
		}
		return retVal;
	}

	/**
	 * @param defaultPhysicsData
	 *            the defaultPhysicsData to set
	 */
	public void setDefaultPhysicsData(PhysicsData defaultPhysicsData) {
		this.defaultPhysicsData = defaultPhysicsData;
	}

	/**
	 * @return the defaultPhysicsData
	 */
	public PhysicsData getDefaultPhysicsData() {
		return defaultPhysicsData;
	}

	/**
	 * @return the physicsData
	 */
	public PhysicsData getPhysicsData() {
		return physicsData;
	}

	/**
	 * @param physicsFile
	 *            the physicsFile to set
	 */
	public void setPhysicsFile(PhysicsData physicsFile) {
		this.physicsData = physicsFile;
	}

}
