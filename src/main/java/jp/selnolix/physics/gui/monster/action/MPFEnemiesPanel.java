/*
 * Shows and edits the selected monster's enemies mask as a grid of inherited check boxes, one per
 * friend/enemy name from the preferences, laid out with the shared rows-per-column setting. update
 * loads the mask into the boxes under the lock; a click rebuilds the mask from the boxes, stores
 * it on the entry and refreshes the monster panel.
 */
package jp.selnolix.physics.gui.monster.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.border.TitledBorder;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.PhysicsEditorStatic;
import jp.selnolix.physics.gui.IPanelListener;
import jp.selnolix.physics.gui.monster.AbstractFlagPanel;
import jp.selnolix.physics.gui.monster.MonsterPanel;
import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.physics.MNpxEntry;
import src.backend.wad.physics.PhysicsData;

public class MPFEnemiesPanel extends AbstractFlagPanel implements IPanelListener, ActionListener {

	public MPFEnemiesPanel(MainPhysicsFrame p, MonsterPanel mp) {
		super(p, mp);

		setBorder(new TitledBorder("Enemies"));

		// set up the check boxes
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		String[] array = pref.getEnemyAndFriendNames().asArray();
		// Passing this as listener routes every box click to actionPerformed.
		setupBoxes(this, array, PhysicsEditorStatic.FRIENDS_ENEMIES_ROW_PER_COLUMN, this);
	}

	public void update(PhysicsData physics) {
		setLock(true);
		try {
			int flags = UITool.getMNpxEntry(parent, monsterPanel).getEnemies();
			setFlags(flags);
		} catch (NoSelectedException e) {
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} finally {
			setLock(false);
		}
	}

	public void actionPerformed(ActionEvent ev) {
		if(isLock())
			return;

		parent.setModified(true);
		setLock(true);

		try {
			MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel);
			entry.setEnemies(getFlags());

			// The refresh names the enclosing action panel as its source, not this sub-panel.
			monsterPanel.update(parent.getPhysics(), monsterPanel.actionPanel);
		} catch (NoSelectedException e) {
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} finally {
			setLock(false);
		}
	}

}
