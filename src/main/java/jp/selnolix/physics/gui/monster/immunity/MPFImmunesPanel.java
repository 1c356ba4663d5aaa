/*
 * Shows a monster's immunity bits as a grid of checkboxes and writes edits back to the monster.
 * update reads the immunity int from the entry that UITool resolves from the frame and monster
 * panel, then loads it into the boxes with setFlags. actionPerformed is registered as the listener
 * through setupBoxes: it packs the boxes with getFlags, stores the result on the same entry and
 * refreshes the monster panel. The inherited lock is held during both, so box events raised during
 * a refresh are not written back.
 */
package jp.selnolix.physics.gui.monster.immunity;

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

public class MPFImmunesPanel extends AbstractFlagPanel
	implements IPanelListener, ActionListener {

	public MPFImmunesPanel(MainPhysicsFrame p, MonsterPanel mp) 
	{
		super(p, mp);
		setBorder(new TitledBorder("Immunities"));

		// Labels come from the shared immunities/weaknesses list, so this panel and the weakness
		// panel use the same bit order.
		String[] items = PhysicsPreferences.getInstance().getImmunitiesWeaknesses().asArray();
		setupBoxes(this, items, PhysicsEditorStatic.IMMUNES_WEAKNESSES_ROW_PER_COLUMN, this);
	}

	public void update(PhysicsData physics) {

		setLock(true);
		try {
			// If no monster is selected, NoSelectedException is swallowed and the boxes keep their
			// current state.
			int flag 
				= UITool.getMNpxEntry(parent, monsterPanel).getImmunities();

			setFlags(flag);
		} catch(NoSelectedException ex) {
		} catch(OutOfEntriesIndexException ex) {
			ex.printStackTrace();
		}
		finally {
			setLock(false);
		}
	}

	public void actionPerformed(ActionEvent ev) {
		if(isLock()) {
			return;
		}

		// The frame is marked modified before the entry lookup, so the flag is set even when no
		// monster is selected.
		parent.setModified(true);

		setLock(true);

		try {
			UITool.getMNpxEntry(parent, monsterPanel).setImmunities(getFlags());

			monsterPanel.update(
				parent.getPhysics(), monsterPanel.flagPanel);
		} catch(NoSelectedException ex) {
		} catch(OutOfEntriesIndexException ex) {
			ex.printStackTrace();
		} 
		finally {
			setLock(false);
		}

	}
}
