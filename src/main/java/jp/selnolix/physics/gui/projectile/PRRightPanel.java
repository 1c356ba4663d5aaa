/*
 * Builds the right column of the projectile editor. It holds one check box per projectile flag
 * name from the preferences, then a Media impact combo box that lists projectile type names beside
 * a text field. Clicking any flag box rebuilds the whole flag value from every box and stores it
 * in the selected entry. Choosing a media impact stores the chosen index and echoes it into the
 * field. update copies the entry's flags and media projectile back into the widgets while isLock
 * is held, so those writes are not taken as edits.
 */
package jp.selnolix.physics.gui.projectile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.IPanelListener;
import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.physics.PRpxEntry;
import src.backend.wad.physics.PhysicsData;

public class PRRightPanel extends AbstractProjectileChildPanel implements ActionListener, IPanelListener {

	/**
	 * Built in the same order as the preference flag name list; UITool.getFlags and setFlags
	 * convert between this array and the entry's flag value.
	 */
	private JCheckBox[] chkFlags;

	private JTextField txtMediaImpact;
	private JComboBox cmbMediaImpact;

	public PRRightPanel(MainPhysicsFrame frame, ProjectilePanel panel) {
		super(frame, panel);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// set flags
		JPanel flagsPanel = new JPanel();
		setupFlags(flagsPanel);
		add(flagsPanel);

		// set effect
		JPanel effectPanel = new JPanel();
		setupEffect(effectPanel);
		add(effectPanel);
	}

	private void setupEffect(JPanel panel) {
		int dx = 0;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		// media impact
		txtMediaImpact = new JTextField(3);
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		// The choices are projectile type names, so the stored value is a projectile type index.
		cmbMediaImpact = new JComboBox(pref.getProjectileTypeNames()
				.asArray());
		boolean isEditable = false;
		boolean hasExtra = true;
		String extraLabel = "*NONE*";
		UITool.addNormalComboBox(dx, "Media impact", txtMediaImpact, cmbMediaImpact, panel, layout,
				gbc, isEditable, hasExtra, extraLabel, this, docListener);
	}

	private void setupFlags(JPanel panel) {
		// set
		panel.setBorder(new TitledBorder("Flags"));
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		// flag check boxes
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		String[] array = pref.getProjectileFlagNames().asArray();
		chkFlags = new JCheckBox[array.length];
		// Each box gets its own grid row and registers this panel as its action listener.
		for (int i = 0; i < array.length; i++) {
			chkFlags[i] = new JCheckBox(array[i]);
			chkFlags[i].addActionListener(this);
			layout.setConstraints(chkFlags[i], gbc);
			panel.add(chkFlags[i]);
			gbc.gridy++;
		}
	}

	// ============================================================================
	// implements ActionListener
	// ============================================================================

	public void actionPerformed(ActionEvent event) {
		if (isLock)
			return;
		parent.setModified(true);
		isLock = true;

		// set or clear the flag
		try {
			PRpxEntry entry = UITool.getPRpxEntry(parent, projectilePanel.getType());
			Object obj = event.getSource();
			// A click on any flag box writes the value rebuilt from all boxes, not just the
			// clicked one; the loop stops after the first match.
			for (int i = 0; i < chkFlags.length; i++) {
				if (obj == chkFlags[i]) {
					entry.setFlags(UITool.getFlags(chkFlags));

					break;
				}
			}

			// Checked apart from the flag loop because the source is a combo box. As in the left
			// column, the last model index and -1 are passed to getComboBoxIndex.
			if (obj == cmbMediaImpact) {
				short val = UITool.getComboBoxIndex(cmbMediaImpact, cmbMediaImpact.getModel().getSize() - 1,
						(short) -1);
				entry.setMediaProjectilePromotion(val);
				txtMediaImpact.setText(val + "");
			}
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} catch (NoSelectedException e) {
		} finally {
			isLock = false;
		}
	}

	// ============================================================================
	// implements IPanelListener
	// ============================================================================

	public void update(PhysicsData physics) {
		// The lock keeps the setSelected and setText calls below from being handled as user edits
		// by actionPerformed.
		isLock = true;
		try {
			PRpxEntry entry = UITool.getPRpxEntry(parent, projectilePanel.getType());
			UITool.setFlags(entry.getFlags(), chkFlags);
			UITool.setComboBoxAndTextField(txtMediaImpact, cmbMediaImpact, entry.getMediaProjectilePromotion(),
					-1);
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} catch (NoSelectedException e) {
		} finally {
			isLock = false;
		}
	}
}
