/*
 * Hosts the action tab for the selected monster: a class row above the friends, enemies and flags
 * sub-panels. The class combo stores its index as a single set bit in the entry's class field, and
 * update turns that back into a combo position before passing the same PhysicsData on to the three
 * sub-panels, which each read the entry themselves.
 */
package jp.selnolix.physics.gui.monster.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.IPanelListener;
import jp.selnolix.physics.gui.monster.AbstractMonsterChildPanel;
import jp.selnolix.physics.gui.monster.MonsterPanel;
import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.WadTool;
import src.backend.wad.physics.MNpxEntry;
import src.backend.wad.physics.PhysicsData;

/**
 * The panel that contains action modification - Class, Friends, Enemies, and other Flags
 * 
 */
public class MPActionPanel extends AbstractMonsterChildPanel implements IPanelListener {

	public MPActionPanel(MainPhysicsFrame p, MonsterPanel mp) {
		super(p, mp);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		JPanel classPanel = new JPanel();
		classPanel.add(new JLabel("Class:"));
		this.txtClass = new JTextField(3);
		// Display only; the class is picked in the combo and its index echoed here.
		txtClass.setEditable(false);
		classPanel.add(txtClass);
		this.cmbClass = new JComboBox(pref.getMonsterClassNames().asArray());
		classPanel.add(cmbClass);
		cmbClass.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doClass(e);
			}
		});
		add(classPanel);

		friendPanel = new MPFFriendsPanel(p, monsterPanel);
		add(friendPanel);

		enemyPanel = new MPFEnemiesPanel(p, monsterPanel);
		add(enemyPanel);

		flagPanel = new MPFFlagsPanel(p, monsterPanel);
		add(flagPanel);
	}

	private void doClass(ActionEvent e) {
		if (isLock) {
			return;
		}

		parent.setModified(true);
		isLock = true;

		try {
			MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel);
			// The class is stored as a one-bit mask: choosing index 3 writes 1 << 3 = 8 and the
			// field shows 3.
			entry.set_class(1 << cmbClass.getSelectedIndex());
			txtClass.setText(cmbClass.getSelectedIndex() + "");
			monsterPanel.update(parent.getPhysics(), this);
		} catch (OutOfEntriesIndexException e1) {
			e1.printStackTrace();
		} catch (NoSelectedException e1) {
		} finally {
			isLock = false;
		}
	}

	public void update(PhysicsData physics) {
		isLock = true;
		try {
			MNpxEntry entry = UITool.getMNpxEntry(parent,
					monsterPanel);
			// WadTool.getLog2 of the stored class gives the combo position; 0 is passed to UITool
			// as the fallback index.
			short cls = (short)WadTool.getLog2(entry.get_class());
			UITool.setComboBoxAndTextField(txtClass, cmbClass, cls, 0);
		} catch (OutOfEntriesIndexException e) {
		} catch (NoSelectedException e) {
		}finally {
			isLock = false;
		}
		// The sub-panels refresh after the lock is released, and even when the class lookup
		// failed.
		friendPanel.update(physics);
		enemyPanel.update(physics);
		flagPanel.update(physics);
	}

	private JTextField txtClass;

	private JComboBox cmbClass;

	private MPFFriendsPanel friendPanel;

	private MPFEnemiesPanel enemyPanel;

	private MPFFlagsPanel flagPanel;

}
