/*
 * Edits the selected monster's flag word through check boxes labelled from the monster flag names
 * in the preferences. update copies the entry's flags into the boxes and a click writes the word
 * built from the boxes back. The easy-edit tab reads and writes this same word through its six
 * boxes.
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
import src.backend.wad.physics.PhysicsData;

public class MPFFlagsPanel extends AbstractFlagPanel implements IPanelListener, ActionListener {

	public MPFFlagsPanel(MainPhysicsFrame p, MonsterPanel mp) {
		super(p, mp);

		setBorder(new TitledBorder("Flags"));

		// set up the check boxes
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		String[] array = pref.getMonsterFlagNames().asArray();
		setupBoxes(this, array, PhysicsEditorStatic.MONSTER_FLAGS_ROW_PER_COLUMN, this);
	}

	public void update(PhysicsData physics) {
		// Unlike the friends and enemies panels, a refresh arriving while this panel holds its
		// lock is dropped rather than overwriting the boxes.
		if(isLock())
			return;

		try {
			setLock(true);
			int flags = UITool.getMNpxEntry(parent, monsterPanel).getFlags();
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
			UITool.getMNpxEntry(parent, monsterPanel).setFlags(getFlags());
		} catch (NoSelectedException e) {
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} finally {
			setLock(false);
		}

		// Placed after the finally block, so it runs with the lock released and also when no entry
		// could be fetched.
		monsterPanel.update(parent.getPhysics(), monsterPanel.actionPanel);
	}

}
