/*
 * Shows and edits the selected monster's friends mask with one check box per friend/enemy name
 * from the preferences. Unlike its siblings it looks the entry up by the monster panel's type
 * index instead of through UITool: update reads it from level 0 of the PhysicsData it receives,
 * and actionPerformed writes to the frame's current level.
 */
package jp.selnolix.physics.gui.monster.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.border.TitledBorder;

import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.PhysicsEditorStatic;
import jp.selnolix.physics.gui.IPanelListener;
import jp.selnolix.physics.gui.monster.AbstractFlagPanel;
import jp.selnolix.physics.gui.monster.MonsterPanel;
import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.physics.PhysicsData;

public class MPFFriendsPanel extends AbstractFlagPanel implements IPanelListener, ActionListener {

	public MPFFriendsPanel(MainPhysicsFrame p, MonsterPanel mp) {
		super(p, mp);
		setBorder(new TitledBorder("Friends"));

		// set up the check boxes
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		String[] array = pref.getEnemyAndFriendNames().asArray();
		super.setupBoxes(this, array, PhysicsEditorStatic.FRIENDS_ENEMIES_ROW_PER_COLUMN, this);
	}

	public void update(PhysicsData physics) {
		setLock(true);
		try {
			// When no monster is selected the NoSelectedException is swallowed and the boxes keep
			// their previous ticks.
			int index = monsterPanel.getType();
			int flags = physics.getLevel(0).getMnpxChunk().getEntry(index).getFriends();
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
			int index = monsterPanel.getType();
			// getFlags rebuilds the whole mask from the boxes, so one click stores every bit, not
			// only the toggled one.
			int flags = getFlags();
			parent.getLevel().getMnpxChunk().getEntry(index).setFriends(flags);

			monsterPanel.update(parent.getPhysics(), monsterPanel.actionPanel);
		} catch (NoSelectedException e) {
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} finally {
			setLock(false);
		}
	}

}
