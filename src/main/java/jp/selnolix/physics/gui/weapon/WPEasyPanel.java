/*
 * Shows an editing panel for the selected weapon's two triggers, with fields for projectile type,
 * rounds per magazine, firing sound, theta error and burst count. update copies values from the
 * weapon's WPpxEntry into the fields. Typing in a text field reaches docChanged, and choosing in a
 * combo box reaches actionPerformed. Both write the value back into the matching TriggerDefinition
 * and then refresh the owning WeaponPanel. The shared isLock flag is raised while either direction
 * runs, so text the code sets itself is not handled again as a user edit.
 */
package jp.selnolix.physics.gui.weapon;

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
import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.physics.PhysicsData;
import src.backend.wad.physics.TriggerDefinition;
import src.backend.wad.physics.WPpxEntry;

public class WPEasyPanel extends AbstractWeaponChildPanel implements IPanelListener, ActionListener {

	
	/**
	 * This class contains components for each trigger.
	 */
	class TriggerComponentSet {
		/**
		 * Projectile type and firing sound each pair a short text field showing the numeric index
		 * with a combo box of names; both are laid out in one row by UITool.addNormalComboBox.
		 */
		JTextField txtProjectileType;
		JComboBox cmbProjectileType;

		JTextField txtRoundsPerMagazine;

		
		JTextField txtFiringSound;
		JComboBox cmbFiringSound;
		JTextField txtError; // Theta error
		
		JTextField txtBurstCount;
		
		/**
		 * The combo box items come from the name lists held by PhysicsPreferences, so a combo's
		 * position lines up with that list's order.
		 */
		TriggerComponentSet() {
			txtProjectileType = new JTextField(3);
			PhysicsPreferences pref = PhysicsPreferences.getInstance();
			cmbProjectileType = new JComboBox(pref.getProjectileTypeNames().asArray());
			
			txtRoundsPerMagazine = new JTextField(8);
			
			txtFiringSound = new JTextField(3);
			cmbFiringSound = new JComboBox(pref.getSoundNames().asArray());
			txtError = new JTextField(8);
			txtBurstCount = new JTextField(8);
		}
		
		/**
		 * Rows are stacked by bumping gbc.gridy after each one, keeping column 0 and the west
		 * anchor. The combo boxes report to the given listener, and all fields use the enclosing
		 * panel's docListener.
		 */
		void setupPanel(JPanel panel, String title, ActionListener listener) {
			panel.setBorder(new TitledBorder(title));
			GridBagLayout layout = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			panel.setLayout(layout);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0;
			gbc.gridy = 0;
			
			final int dx = 0;
			
			UITool.addNormalComboBox(dx, "Projectile type", txtProjectileType, cmbProjectileType,
						panel, layout, gbc, false, true, "*NONE*", listener, docListener);
			gbc.gridy++;
			UITool.addNormalTextField(dx, "Round per magazine", txtRoundsPerMagazine, 
					panel, layout, gbc, docListener);
			gbc.gridy++;

			UITool.addNormalComboBox(dx, "Firing sound", txtFiringSound, cmbFiringSound,
					panel, layout, gbc, false, true, "*NONE*", listener, docListener);
			gbc.gridy++;

			UITool.addNormalTextField(dx, "Error", txtError, 
					panel, layout, gbc, docListener);
			gbc.gridy++;

			UITool.addNormalTextField(dx, "Burst count", txtBurstCount, 
					panel, layout, gbc, docListener);
		}
		
	}

	private static final long serialVersionUID = 1L;
	
	/**
	 * Index 0 is the primary trigger and index 1 the secondary; docChanged, update and
	 * actionPerformed use the same index into getWeaponsByTrigger().
	 */
	TriggerComponentSet[] triggerSet = new TriggerComponentSet[2];
	
	

	public WPEasyPanel(MainPhysicsFrame frame, WeaponPanel wp) {
		super(frame, wp);
		
		// docListener has to be assigned before setupItem runs, because setupPanel hands it to
		// every field; built later, the fields would get null.
		docListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent event) { docChanged(event); }
			public void insertUpdate(DocumentEvent event) { docChanged(event); }
			public void removeUpdate(DocumentEvent event) { docChanged(event); }
		};

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// First (title) panel
		JPanel lablPanel = new JPanel();
		setupLabel(lablPanel);
		add(lablPanel);
		
		// Second (item) panel
		JPanel itemPanel = new JPanel();
		setupItem(itemPanel);
		add(itemPanel);
	}
	
	
	private void setupItem(JPanel panel) {
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		String[] titles = { "Primary trigger", "Secondary trigger" };
		for (int i=0; i<2; i++) {
			triggerSet[i] = new TriggerComponentSet();
			JPanel triggerPanel = new JPanel();
			triggerSet[i].setupPanel(triggerPanel, titles[i], this);
			panel.add(triggerPanel);
		}
	}
	
	private void setupLabel(JPanel panel) {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		
		JLabel lbl = new JLabel("Easy modification");
		layout.setConstraints(lbl, gbc);
		panel.add(lbl);
		gbc.gridy++;
		
		lbl = new JLabel("You can change view by clicking tabs");
		layout.setConstraints(lbl, gbc);
		panel.add(lbl);
	}
	
	
	/**
	 * Finds the changed field by comparing document identity against each trigger's fields, so at
	 * most one trigger is written. The text is parsed as an int and cast to short, so 70000 is
	 * stored as 4464. Non-numeric or empty text is ignored, but the panel is still marked modified
	 * and the weapon view is still refreshed.
	 */
	private void docChanged(DocumentEvent event) {
		if (isLock) return;
		parent.setModified(true);
		isLock = true;
		try {
			WPpxEntry entry = UITool.getWPpxEntry(parent, weaponPanel.getType());
			Document doc = event.getDocument();
			String text = doc.getText(0, doc.getLength());
			int intVal = Integer.parseInt(text); 
			for (int t=0; t<triggerSet.length; t++) {
				TriggerComponentSet set = triggerSet[t];
				TriggerDefinition trigger = entry.getWeaponsByTrigger()[t];
				if (doc == set.txtBurstCount.getDocument()) {
					trigger.setBurstCount((short)intVal);
				} else if (doc == set.txtError.getDocument()) {
					trigger.setThetaError((short)intVal);
				} else if (doc == set.txtRoundsPerMagazine.getDocument()) {
					trigger.setRoundsPerMagazine((short)intVal);
				}
			}
		} catch (NumberFormatException nfe) {
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} catch (NoSelectedException nse) {
		} catch (BadLocationException ble) {
		} finally {
			isLock = false;
		}
		// Runs after the lock is released, so a refresh that calls back into update can raise the
		// lock itself.
		weaponPanel.update(parent.getPhysics());
	}
	
	/**
	 * Refreshes the fields from the triggers of the selected weapon.
	 */
	public void update(PhysicsData physics) {
		// The lock makes docChanged return at once while setText fills the fields, so loading
		// values is not written back as edits.
		isLock = true;
		try {
			WPpxEntry entry = UITool.getWPpxEntry(parent, weaponPanel.getType());
			// Fixed at two triggers, matching the size of triggerSet.
			for (int t=0; t < 2; t++) {
				TriggerDefinition trigger = entry.getWeaponsByTrigger()[t];
				UITool.setComboBoxAndTextField(triggerSet[t].txtProjectileType, triggerSet[t].cmbProjectileType,
						trigger.getProjectileType(), -1);
				triggerSet[t].txtRoundsPerMagazine.setText(""+trigger.getRoundsPerMagazine());
				UITool.setComboBoxAndTextField(triggerSet[t].txtFiringSound, triggerSet[t].cmbFiringSound,
						trigger.getFiringSound(), -1);
				triggerSet[t].txtError.setText(""+trigger.getThetaError());
				triggerSet[t].txtBurstCount.setText(""+trigger.getBurstCount());
			}
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} catch (NoSelectedException e) {
		} catch (Exception e) { // just in case
		} finally {
			isLock = false;
		}
	}
	
	/**
	 * Handles a selection in either combo box of either trigger. The index comes from
	 * UITool.getComboBoxIndex, given the model's last index and -1 as a fallback. That index is
	 * stored in the trigger and mirrored into the paired text field.
	 */
	public void actionPerformed(ActionEvent event) {
		if (isLock) return;
		parent.setModified(true);
		isLock = true;
		try {
			WPpxEntry entry = UITool.getWPpxEntry(parent, weaponPanel.getType());
			Object obj = event.getSource();
			for (int t=0; t<triggerSet.length; t++) {
				TriggerComponentSet set = triggerSet[t];
				TriggerDefinition trigger = entry.getWeaponsByTrigger()[t];
				if (obj == set.cmbFiringSound) {
					short sel = UITool.getComboBoxIndex(
									set.cmbFiringSound,
									set.cmbFiringSound.getModel().getSize() - 1,
									(short)-1);
					trigger.setFiringSound(sel);
					// The text is set while isLock is still true, so the document listener ignores
					// this update.
					set.txtFiringSound.setText(sel + "");
				} else if (obj == set.cmbProjectileType) {
					short sel = UITool.getComboBoxIndex(
									set.cmbProjectileType,
									set.cmbProjectileType.getModel().getSize() - 1,
									(short)-1);
					trigger.setProjectileType(sel);
					set.txtProjectileType.setText(sel + "");
				}
			}
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} catch (NoSelectedException nse) {
		} finally {
			isLock = false;
		}
		weaponPanel.update(parent.getPhysics());
	}


}
