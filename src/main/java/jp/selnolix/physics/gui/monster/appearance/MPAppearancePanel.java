/*
 * Swing panel that edits how the selected monster entry looks and sounds: its collection, color
 * table, eleven shape sequence IDs, eight sound slots, random sound mask and sound pitch. The
 * constructor builds the shared document listener and then the Face and Sound sub-panels. Typed
 * text goes through docChanged and combo selections go through actionPerformed. Both write into
 * the MNpxEntry returned by UITool.getMNpxEntry and then call monsterPanel.update.
 * update(PhysicsData) copies the entry back into the fields, and the inherited isLock flag keeps
 * those programmatic setText calls from being written back to the entry.
 */
package jp.selnolix.physics.gui.monster.appearance;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.IPanelListener;
import jp.selnolix.physics.gui.monster.AbstractMonsterChildPanel;
import jp.selnolix.physics.gui.monster.MonsterPanel;
import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.exception.InvalidDataException;
import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.physics.AttackDefinition;
import src.backend.wad.physics.MNpxEntry;
import src.backend.wad.physics.PhysicsData;

public class MPAppearancePanel extends AbstractMonsterChildPanel implements ActionListener, IPanelListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Collection
	 */
	private JTextField txtCollection;
	/**
	 * Its selected index is the collection number: actionPerformed stores it in the entry and
	 * echoes it into txtCollection.
	 */
	private JComboBox cmbCollection;

	/**
	 * Color table(CLUT)
	 */
	private JTextField txtCLUT;

	/** sequence */
	private static final String[] shapeNames = new String[] {
		"Stationally",
		"Moving",
		"Hitting",
		"Soft dying",
		"Soft dead",
		"Hard dying",
		"Hard dead",
		"Teleport in",
		"Teleport out",
		"Melee attack",
		"Ranged attack"
	};
	/**
	 * Parallel to shapeNames. Positions 9 and 10 hold the melee and ranged attack shapes, which
	 * live in AttackDefinition objects rather than directly on the entry, so reordering shapeNames
	 * would break the hard-coded indexes in docChanged and update.
	 */
	private JTextField[] txtShapes = new JTextField[shapeNames.length];

	/** Sound */
	private static final String[] soundNames = new String[] {
		"Activation",
		"Friendly activation",
		"Clear",
		"Kill",
		"Apology",
		"Friendly fire",
		"Flaming",
		"Random sound",
	};
	private JTextField[] txtSounds = new JTextField[soundNames.length];
	/**
	 * Parallel to txtSounds: cmbSounds[i] and txtSounds[i] show the same sound slot, in the order
	 * of soundNames.
	 */
	private JComboBox[] cmbSounds = new JComboBox[soundNames.length];
	/**
	 * These indexes follow the order of soundNames and of the values array built in update; the
	 * switch in actionPerformed depends on that match.
	 */
	private static final int SOUND_ACTIVATION = 0;
	private static final int SOUND_FRIENDLY_ACTIVATION = 1;
	private static final int SOUND_CLEAR = 2;
	private static final int SOUND_KILL = 3;
	private static final int SOUND_APOLOGY = 4;
	private static final int SOUND_FRIENDLY_FIRE = 5;
	private static final int SOUND_FLAMING = 6;
	private static final int SOUND_RANDOM_SOUND = 7;
	private static final int SOUND_NUM_MAX = soundNames.length;

	private JTextField txtRandomSoundMask;
	private JTextField txtSoundPitch;

	public MPAppearancePanel(MainPhysicsFrame mainFrame, MonsterPanel monsters) {
		super(mainFrame, monsters);

		/** listener group */
		docListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				docChanged(e);
			}

			public void insertUpdate(DocumentEvent e) {
				docChanged(e);
			}

			public void removeUpdate(DocumentEvent e) {
				docChanged(e);
			}
		};

		// Lays the Face sub-panel on the left and the Sound sub-panel on the right.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		JPanel pnlFace = new JPanel();
		setupFace(pnlFace);
		this.add(pnlFace);

		JPanel pnlSound = new JPanel();
		setupSound(pnlSound);
		this.add(pnlSound);
	}

	/**
	 * Finds which field changed by comparing Document references and writes the parsed value into
	 * the matching setter. The isLock check comes before setModified, so text set by update
	 * neither marks the data modified nor writes back. Empty or non-numeric text, such as a field
	 * cleared mid-edit, throws NumberFormatException and leaves the entry unchanged. Most values
	 * are cast to short, so typing 70000 stores 4464 (70000 − 65536).
	 */
	private void docChanged(DocumentEvent e) {
		Document doc = e.getDocument();
		if(isLock)
			return;
		parent.setModified(true);

		isLock = true;

		try {
			MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel);
			String str = doc.getText(0, doc.getLength());
			int intVal = Integer.parseInt(str);

			if(doc == txtCLUT.getDocument()) {
				entry.setCLUT((short)intVal);
			} else if(doc == txtShapes[0].getDocument()) {
				entry.setStationaryShapes((short)intVal);
			} else if(doc == txtShapes[1].getDocument()) {
				entry.setMovingShapes((short)intVal);
			} else if(doc == txtShapes[2].getDocument()) {
				entry.setHitShapes((short)intVal);
			} else if(doc == txtShapes[3].getDocument()) {
				entry.setSoftDyingShapes((short)intVal);
			} else if(doc == txtShapes[4].getDocument()) {
				entry.setSoftDeadShapes((short)intVal);
			} else if(doc == txtShapes[5].getDocument()) {
				entry.setHardDyingShapes((short)intVal);
			} else if(doc == txtShapes[6].getDocument()) {
				entry.setHardDeadShapes((short)intVal);
			} else if(doc == txtShapes[7].getDocument()) {
				entry.setTeleportInShapes((short)intVal);
			} else if(doc == txtShapes[8].getDocument()) {
				entry.setTeleportOutShapes((short)intVal);
			} else if(doc == txtShapes[9].getDocument()) {
				// The melee and ranged shape numbers are set on the attack objects that the entry
				// returns.
				AttackDefinition attack = entry.getMeleeAttack();
				attack.setAttackShape((short)intVal);
			} else if(doc == txtShapes[10].getDocument()) {
				AttackDefinition attack = entry.getRangedAttack();
				attack.setAttackShape((short)intVal);
			} else if(doc == txtSounds[SOUND_ACTIVATION].getDocument()) {
				entry.setActivationSound((short)intVal);
			} else if(doc == txtSounds[SOUND_FRIENDLY_ACTIVATION].getDocument()) {
				entry.setFriendlyActivationSound((short)intVal);
			} else if(doc == txtSounds[SOUND_CLEAR].getDocument()) {
				entry.setClearSound((short)intVal);
			} else if(doc == txtSounds[SOUND_KILL].getDocument()) {
				entry.setKillSound((short)intVal);
			} else if(doc == txtSounds[SOUND_APOLOGY].getDocument()) {
				entry.setApologySound((short)intVal);
			} else if(doc == txtSounds[SOUND_FRIENDLY_FIRE].getDocument()) {
				entry.setFriendlyFireSound((short)intVal);
			} else if(doc == txtSounds[SOUND_FLAMING].getDocument()) {
				entry.setFlamingSound((short)intVal);
			} else if(doc == txtSounds[SOUND_RANDOM_SOUND].getDocument()) {
				entry.setRandomSound((short)intVal);
			} else if(doc == txtRandomSoundMask.getDocument()) {
				entry.setRandomSoundMask((short)intVal);
			} else if(doc == txtSoundPitch.getDocument()) {
				// Sound pitch is the only value here passed as an int without a short cast.
				entry.setSoundPitch(intVal);
			}
		} catch (NumberFormatException ex) {
			// nothing
		} catch (OutOfEntriesIndexException ex) {
			ex.printStackTrace();
		} catch (NoSelectedException ex) {
			// nothing
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		} finally {
			// Releasing the lock in finally keeps later edits working even after an exception.
			isLock = false;
		}

		// Runs after the lock is released and even when parsing failed, passing this panel as the
		// second argument.
		monsterPanel.update(parent.getPhysics(), this);
	}

	/**
	 * Stacks the per-sound combo grid above the mask and pitch rows.
	 */
	private void setupSound(JPanel panel) {
		panel.setBorder(new TitledBorder("Sound"));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel item = new JPanel();
		setupItem(item);
		panel.add(item);

		JPanel pnlPitch = new JPanel();
		setupPitch(pnlPitch);
		panel.add(pnlPitch);
	}

	/**
	 * index stays 0, so both rows start in the first grid column; only gridy advances.
	 */
	private void setupPitch(JPanel panel) {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(layout);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		int index = 0;

		txtRandomSoundMask = new JTextField(8);
		UITool.addNormalTextField(index, "Random sound mask", txtRandomSoundMask, panel, layout, c, docListener);

		c.gridy++;
		txtSoundPitch = new JTextField(8);
		UITool.addNormalTextField(index, "Sound pitch", txtSoundPitch, panel, layout, c, docListener);
	}

	/**
	 * Builds one row per sound name, each with a three-column text field and a combo listing the
	 * sound names from preferences. isExtra is true with the label "*NONE*", which differs from
	 * the collection combo. actionPerformed reads these combos through UITool.getComboBoxIndex,
	 * passing the last position and -1.
	 */
	private void setupItem(JPanel panel) {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(layout);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		int index = 0;

		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		for(int i=0; i<soundNames.length; i++) {
			txtSounds[i] = new JTextField(3);
			cmbSounds[i] = new JComboBox(pref.getSoundNames().asArray());

			boolean isEditable = false;
			boolean isExtra = true;
			String strExtra = "*NONE*";
			UITool.addNormalComboBox(index,
					soundNames[i],
					txtSounds[i],
					cmbSounds[i],
					panel,
					layout,
					c,
					isEditable,
					isExtra,
					strExtra,
					this,
					docListener);
			c.gridy++;
		}
	}

	/**
	 * Rows in order: the collection combo, CLUT, a "Sequences ID:" label, then one row per shape
	 * name. gridy is advanced before each shape row, so the first shape lands under the label.
	 */
	private void setupFace(JPanel panel) {
		panel.setBorder(new TitledBorder("Face"));

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(layout);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		int index = 0;

		PhysicsPreferences pref = PhysicsPreferences.getInstance();

		// Collection
		txtCollection = new JTextField(3);
		cmbCollection = new JComboBox(pref.getCollectionNames().asArray());

		boolean isEditable = false;
		boolean isExtra = false;
		String strExtra = "";
		UITool.addNormalComboBox(index,
				"Collection",
				txtCollection,
				cmbCollection,
				panel,
				layout,
				c,
				isEditable,
				isExtra,
				strExtra,
				this,
				docListener);

		c.gridy++;

		// Color table(CLUT)
		txtCLUT = new JTextField(8);
		UITool.addNormalTextField(index, "Color table(CLUT)", txtCLUT, panel, layout, c, docListener);

		c.gridy++;

		// ****** sequences ID ******
		JLabel label = new JLabel("Sequences ID:");
		// The label reuses the shared constraints at column index (0) on its own row.
		c.gridx = index;
		layout.setConstraints(label, c);
		panel.add(label);

		for(int i=0; i<shapeNames.length; i++) {
			c.gridy++;

			txtShapes[i] = new JTextField(8);
			UITool.addNormalTextField(index, shapeNames[i], txtShapes[i], panel, layout, c, docListener);
		}
	}

	/**
	 * Sets isLock first so that each setText below reaches docChanged and returns at once. The
	 * early return also skips a refresh requested while an edit is being applied. Collection and
	 * sound slots go through setComboBoxAndTextField with -1, and the rest are plain decimal text.
	 * On NoSelectedException, the fields keep whatever they showed before.
	 */
	public void update(PhysicsData physics) {
		if(isLock)
			return;
		isLock = true;

		try {
			MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel);
			UITool.setComboBoxAndTextField(txtCollection, cmbCollection, entry.getCollection(), -1);
			txtCLUT.setText("" + entry.getCLUT());

			txtShapes[0].setText("" + entry.getStationaryShapes());
			txtShapes[1].setText("" + entry.getMovingShapes());
			txtShapes[2].setText("" + entry.getHitShapes());
			txtShapes[3].setText("" + entry.getSoftDyingShapes());
			txtShapes[4].setText("" + entry.getSoftDeadShapes());
			txtShapes[5].setText("" + entry.getHardDyingShapes());
			txtShapes[6].setText("" + entry.getHardDeadShapes());
			txtShapes[7].setText("" + entry.getTeleportInShapes());
			txtShapes[8].setText("" + entry.getTeleportOutShapes());
			txtShapes[9].setText("" + entry.getMeleeAttack().getAttackShape());
			txtShapes[10].setText("" + entry.getRangedAttack().getAttackShape());

			// The order must match the SOUND_* indexes, because the loop pairs values[i] with
			// txtSounds[i] and cmbSounds[i].
			short[] values = {
				entry.getActivationSound(),
				entry.getFriendlyActivationSound(),
				entry.getClearSound(),
				entry.getKillSound(),
				entry.getApologySound(),
				entry.getFriendlyFireSound(),
				entry.getFlamingSound(),
				entry.getRandomSound(),
			};
			for(int i=0; i<txtSounds.length; i++) {
				UITool.setComboBoxAndTextField(txtSounds[i], cmbSounds[i], values[i], -1);
			}

			txtRandomSoundMask.setText("" + entry.getRandomSoundMask());
			txtSoundPitch.setText("" + entry.getSoundPitch());
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} catch (NoSelectedException e) {
			// nothing
		} finally {
			isLock = false;
		}
	}

	/**
	 * Handles selections in the collection and sound combos. The setText calls here fire
	 * docChanged, which returns because isLock is already set, so the entry is written only once,
	 * through the setter in this method.
	 */
	public void actionPerformed(ActionEvent e) {
		if(isLock)
			return;

		parent.setModified(true);

		isLock = true;
		try {
			MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel);
			Object obj = e.getSource();
			if(obj == cmbCollection) {
				int index = cmbCollection.getSelectedIndex();
				entry.setCollection((short)index);
				txtCollection.setText(index + "");
			} else {
				// Every sound combo is compared against the event source, and only the matching
				// one writes to the entry.
				for(int i=0; i<cmbSounds.length; i++) {
					if(obj == cmbSounds[i]) {
						// The combo's last position and -1 are passed to UITool.getComboBoxIndex,
						// and the result is both shown in the text field and stored, cast to
						// short.
						int index = UITool.getComboBoxIndex(cmbSounds[i], cmbSounds[i].getModel().getSize() - 1, (short)-1);
						txtSounds[i].setText(index + "");
						switch(i) {
						case SOUND_ACTIVATION:
							entry.setActivationSound((short)index);
							break;
						case SOUND_FRIENDLY_ACTIVATION:
							entry.setFriendlyActivationSound((short)index);
							break;
						case SOUND_CLEAR:
							entry.setClearSound((short)index);
							break;
						case SOUND_KILL:
							entry.setKillSound((short)index);
							break;
						case SOUND_APOLOGY:
							entry.setApologySound((short)index);
							break;
						case SOUND_FRIENDLY_FIRE:
							entry.setFriendlyFireSound((short)index);
							break;
						case SOUND_FLAMING:
							entry.setFlamingSound((short)index);
							break;
						case SOUND_RANDOM_SOUND:
							entry.setRandomSound((short)index);
							break;
						default:
							// i only ranges over 0 to 7 and every case is covered, so this default
							// is unreachable; the exception is caught and ignored below.
							throw new InvalidDataException();
						}
					}
				}
			}
		} catch (OutOfEntriesIndexException ex) {
			ex.printStackTrace();
		} catch (NoSelectedException ex) {
			// nothing
		} catch (InvalidDataException ex) {
			// nothing
			// ありえない例外
		} finally {
			isLock = false;
		}

		// As in docChanged, the monster panel is refreshed after the lock is released, whichever
		// branch ran.
		monsterPanel.update(parent.getPhysics(), this);
	}
}
