/*
 * Builds the easy-edit tab for one monster: a left grid of fields and combo boxes for vitality,
 * speed, melee and ranged projectile, attack frequency and carried item, and a right column of six
 * flag check boxes. update copies the selected MNpxEntry into the widgets, while actionPerformed
 * and docChanged write user edits back to that entry and then ask the owning MonsterPanel to
 * refresh. All three share the inherited isLock flag, so the events Swing fires from programmatic
 * setText and setSelectedIndex calls return early instead of writing back.
 */
package jp.selnolix.physics.gui.monster;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.IPanelListener;
import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.exception.DataNotFoundException;
import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.WadTool;
import src.backend.wad.physics.AttackDefinition;
import src.backend.wad.physics.MNpxEntry;
import src.backend.wad.physics.PhysicsData;

public class MPSimplePanel extends AbstractMonsterChildPanel implements ActionListener, IPanelListener {

	/**
	 * Panel for simple modification of monster. Most user should use this.
	 * @param p
	 * @param mp
	 */
	public MPSimplePanel(MainPhysicsFrame p, MonsterPanel mp) {
		super(p, mp);
		// One listener serves every text field and is built before setupMain because setupLeft
		// hands it to UITool; all three callbacks funnel into docChanged, which tells the fields
		// apart by their Document.
		docListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent arg0) {
				docChanged(arg0);
			}

			public void insertUpdate(DocumentEvent arg0) {
				docChanged(arg0);
			}

			public void removeUpdate(DocumentEvent arg0) {
				docChanged(arg0);
			}
		};
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(new JLabel("Easy modification."));
		add(new JLabel("Click above tabs to change modification target."));
		add(new JPanel());

		// create main panel
		JPanel mainPanel = new JPanel();
		// add main modification panel
		setupMain(mainPanel);
		add(mainPanel);
	}

	/**
	 * Sets up the left (values) and right (flags) panels.
	 */
	private void setupMain(JPanel panel) {
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		JPanel leftPanel = new JPanel();
		setupLeft(leftPanel);
		panel.add(leftPanel);
		JPanel rightPanel = new JPanel();
		setupRight(rightPanel);
		panel.add(rightPanel);
	}

	//////////
	// flags
	private static final int FLAGS_ALIEN = 0;
	private static final int FLAGS_HOVERING = 1;
	private static final int FLAGS_FLYING = 2;
	private static final int FLAGS_INVISIBLE = 3;
	private static final int FLAGS_HALFINVISIBLE = 4;
	private static final int FLAGS_BERSERKER = 5;
	private static final int FLAGS_NUM_MAX = 6;
	/**
	 * Bit masks in the same order as chkFlags and the labels in setupRight, so box i is read and
	 * toggled with FLAGS[i]; box 3, Invisible, maps to 512.
	 */
	private static final short[] FLAGS = { 4, 64, 2, 512, 1024, 4096 };

	private JCheckBox[] chkFlags = new JCheckBox[FLAGS_NUM_MAX];
	private void setupRight(JPanel panel) {
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));


		String[] LABELS = { "Alien", "Hovering", "Flying", "Invisible", "Half invisible",
				"Berserker"
		};
		// Every box reports clicks to actionPerformed, which finds it by identity in chkFlags.
		for (int i = 0; i < FLAGS_NUM_MAX; i++) {
			chkFlags[i] = new JCheckBox(LABELS[i]);
			chkFlags[i].addActionListener(this);
			panel.add(chkFlags[i]);
		}
	}

	// ////////////////////
	// vitality, speed

	private JTextField /** speed, melee att, range att, caring item, att freq */
	txtVitality, txtSpeed, txtMeleeAttackType, txtRangedAttackType, txtAttackFrequency,
			txtCarryingItem;

	private JComboBox cmbSpeed, cmbMeleeAttackType, cmbRangedAttackType, cmbCarryingItem;

	private void setupLeft(JPanel panel) {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);
		gbc.anchor = GridBagConstraints.WEST;
		int dx = 0;

		gbc.gridy = 0;

		// set up vitality
		txtVitality = new JTextField(3);
		UITool.addNormalTextField(dx, "Vitality", txtVitality, panel, layout, gbc, docListener);

		// setup speed

		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		gbc.gridy++;
		boolean isEditable = true;
		// The code below treats the last speed combo index as this Other item, for a speed
		// matching no preset, and the field stays editable so such a value can be typed.
		boolean hasExtra = true;
		String extraLabel = "Other";
		txtSpeed = new JTextField(3);
		cmbSpeed = new JComboBox(pref.getSpeedNames().asArray());
		UITool.addNormalComboBox(dx, "Speed", txtSpeed, cmbSpeed, panel, layout, gbc, isEditable,
				hasExtra, extraLabel, this, docListener);

		// ================================
		gbc.gridy++;
		gbc.gridx = 0;
		JPanel spacer = new JPanel();
		layout.setConstraints(spacer, gbc);
		panel.add(spacer);
		// ================================

		// attack types

		// melee att

		gbc.gridy++;

		// Projectile type fields are read-only; the type changes only through the combo, whose
		// last entry is *NONE*.
		isEditable = false;
		hasExtra = true;
		extraLabel = "*NONE*";

		txtMeleeAttackType = new JTextField(3);
		cmbMeleeAttackType = new JComboBox(pref.getProjectileTypeNames()
				.asArray());

		UITool.addNormalComboBox(dx, "Melee attack projectile", txtMeleeAttackType,
				cmbMeleeAttackType, panel, layout, gbc, isEditable, hasExtra, extraLabel, this,
				docListener);

		// range att
		gbc.gridy++;
		isEditable = false;
		hasExtra = true;
		extraLabel = "*NONE*";

		txtRangedAttackType = new JTextField(3);
		cmbRangedAttackType = new JComboBox(pref
				.getProjectileTypeNames().asArray());

		UITool.addNormalComboBox(dx, "Ranged attack projectile", txtRangedAttackType,
				cmbRangedAttackType, panel, layout, gbc, isEditable, hasExtra, extraLabel, this,
				docListener);

		// attack freq
		gbc.gridy++;
		txtAttackFrequency = new JTextField(3);
		UITool.addNormalTextField(dx, "Attack frequency", txtAttackFrequency, panel, layout, gbc,
				docListener);

		// ================================
		gbc.gridx = 0;
		gbc.gridy++;
		spacer = new JPanel();
		layout.setConstraints(spacer, gbc);
		panel.add(spacer);
		// ================================

		// carrying item
		gbc.gridy++;

		isEditable = false;
		hasExtra = true;

		txtCarryingItem = new JTextField(3);
		cmbCarryingItem = new JComboBox(pref.getDefinedItemTypeNames()
				.asArray());

		UITool.addNormalComboBox(dx, "Carrying Item", txtCarryingItem, cmbCarryingItem, panel,
				layout, gbc, isEditable, hasExtra, "*NONE*", this, docListener);
	}

	/**
	 * Updates values quickly
	 */
	public void update(PhysicsData physics) {
		// Held for the whole refresh so the document and action events fired by the setters below
		// are ignored.
		isLock = true;
		try {
			MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel);
			txtVitality.setText("" + entry.getVitality());

			// set speed
			txtSpeed.setText("" + entry.getSpeed());
			try {
				int spdIndex = WadTool.getIndexFromMap(WadTool.SPEED_MAP, entry.getSpeed());
				// The combo position is looked up from the raw speed in WadTool.SPEED_MAP; a speed
				// not in the map selects the last item, Other.
				cmbSpeed.setSelectedIndex(spdIndex);
			} catch (DataNotFoundException e) {
				cmbSpeed.setSelectedIndex(cmbSpeed.getModel().getSize() - 1);
			}

			// The last combo index, the *NONE* item, is passed to UITool as the fallback index for
			// each type.
			UITool.setComboBoxAndTextField(txtMeleeAttackType, cmbMeleeAttackType, entry
					.getMeleeAttack().getType(), cmbMeleeAttackType.getModel().getSize() - 1);
			UITool.setComboBoxAndTextField(txtRangedAttackType, cmbRangedAttackType, entry
					.getRangedAttack().getType(), cmbRangedAttackType.getModel().getSize() - 1);
			txtAttackFrequency.setText(entry.getAttackFrequency() + "");
			UITool.setComboBoxAndTextField(txtCarryingItem, cmbCarryingItem, entry
					.getCarryingItemType(), cmbCarryingItem.getModel().getSize() - 1);

			// get and set flags
			int flags = entry.getFlags();
			// Each box shows whether its FLAGS bit is set in the entry's flag word.
			for (int i = 0; i < FLAGS_NUM_MAX; i++)
				chkFlags[i].setSelected(WadTool.checkFlag(flags, FLAGS[i]));
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} catch (NoSelectedException e) {
			// no monster is selected
		} finally {
			// Released even when the lookup fails; otherwise every later edit would be ignored.
			isLock = false;
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (isLock)
			return;

		isLock = true;
		// Marked before the entry is fetched, so this happens even when no monster is selected.
		parent.setModified(true);
		Object obj = e.getSource();
		try {
			MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel);

			int flags = entry.getFlags();

			if (obj == cmbSpeed) {
				int index = cmbSpeed.getSelectedIndex();
				// The last index is Other and has no SPEED_MAP value: with five items, indexes 0
				// to 3 store SPEED_MAP[index], while index 4 or no selection (-1) leaves the speed
				// unchanged.
				if (index >= 0 && index < (cmbSpeed.getModel().getSize() - 1)) {
					entry.setSpeed(WadTool.SPEED_MAP[index]);
					// The lock is held, so docChanged returns at once instead of parsing this
					// value back.
					txtSpeed.setText(entry.getSpeed() + "");
				}
			} else if (obj == cmbMeleeAttackType) {
				AttackDefinition attack = entry.getMeleeAttack();
				// The *NONE* index and -1 go to UITool.getComboBoxIndex, which supplies the short
				// stored as the type and echoed in the read-only field.
				short sel = UITool.getComboBoxIndex(cmbMeleeAttackType, cmbMeleeAttackType.getModel()
						.getSize() - 1, (short) -1);
				attack.setType(sel);
				txtMeleeAttackType.setText(sel + "");
				// The changed definition is passed back through the setter rather than relying on
				// the getter returning the stored object.
				entry.setMeleeAttack(attack);
			} else if (obj == cmbRangedAttackType) {
				AttackDefinition attack = entry.getRangedAttack();
				short sel = UITool.getComboBoxIndex(cmbRangedAttackType, cmbRangedAttackType
						.getModel().getSize() - 1, (short) -1);
				attack.setType(sel);
				txtRangedAttackType.setText(sel + "");
				entry.setRangedAttack(attack);
			} else if (obj == cmbCarryingItem) {
				short sel = UITool.getComboBoxIndex(cmbCarryingItem, cmbCarryingItem.getModel()
						.getSize() - 1, (short) -1);
				entry.setCarryingItemType(sel);
				txtCarryingItem.setText(sel + "");
			} else {
				// check boxes
				for (int i = 0; i < FLAGS_NUM_MAX; i++) {
					if (obj == chkFlags[i]) {
						flags = WadTool.addOrRemoveFlag(flags, FLAGS[i],
								chkFlags[i].isSelected());
						entry.setFlags(flags);
						break;
					}
				}
			}

			// Runs after every handled change, with this panel passed as the source.
			monsterPanel.update(parent.getPhysics(), this);

		} catch (OutOfEntriesIndexException ex) {
			ex.printStackTrace();
		} catch (NoSelectedException ex) {
			// ignore
		} finally {
			isLock = false;
		}
	}

	private void docChanged(DocumentEvent event) {
		if (isLock)
			return;

		parent.setModified(true);
		isLock = true;

		try {
			MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel);
			Document doc = event.getDocument();
			// The whole text is parsed as a short, so an empty field, 10.4 or 40000 throws
			// NumberFormatException and leaves the entry unchanged, though the frame is already
			// marked modified.
			String text = doc.getText(0, doc.getLength());
			short val = Short.parseShort(text);

			if (doc == txtVitality.getDocument()) {
				entry.setVitality(val);
			} else if (doc == txtSpeed.getDocument()) {
				entry.setSpeed(val);
				// Keeps the combo in step with typed speeds; setSelectedIndex fires
				// actionPerformed, which returns because the lock is held.
				int spdIndex = 0;
				try {
					spdIndex = WadTool.getIndexFromMap(WadTool.SPEED_MAP, val);
				} catch (DataNotFoundException e) {
					// speed doesn't match any preset speed: use "Other"
					spdIndex = cmbSpeed.getModel().getSize() - 1;
				}
				cmbSpeed.setSelectedIndex(spdIndex);
			} else if (doc == txtAttackFrequency.getDocument()) {
				entry.setAttackFrequency(val);
			}
			monsterPanel.update(parent.getPhysics(), this);
		} catch (NumberFormatException e) {
			/*
			 * txt is like "abc" or "10.4" (contains ".")
			 */
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} catch (NoSelectedException e) {
			// monster not selected
		} catch (BadLocationException e) {
		} finally {
			isLock = false;
		}
	}
}
