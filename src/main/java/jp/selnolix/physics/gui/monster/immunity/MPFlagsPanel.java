/*
 * Stacks the immunity panel above the weakness panel and forwards each refresh to both, immunities
 * first. Both child panels are built with the same frame and MonsterPanel, so they read and edit
 * the same selected monster.
 */
package jp.selnolix.physics.gui.monster.immunity;

import javax.swing.BoxLayout;

import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.IPanelListener;
import jp.selnolix.physics.gui.monster.AbstractMonsterChildPanel;
import jp.selnolix.physics.gui.monster.MonsterPanel;

import src.backend.wad.physics.PhysicsData;

public class MPFlagsPanel extends AbstractMonsterChildPanel
	implements IPanelListener
{
	private MPFImmunesPanel immunePanel;
	private MPFWeaknessesPanel weaknessPanel;

	public MPFlagsPanel(MainPhysicsFrame p, MonsterPanel mp) {
		super(p, mp);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		immunePanel = new MPFImmunesPanel(p, mp);
		add(immunePanel);

		weaknessPanel = new MPFWeaknessesPanel(p, mp);
		add(weaknessPanel);
	}

	public void update(PhysicsData physics) {
		immunePanel.update(physics);
		weaknessPanel.update(physics);
	}

	/**
	 * Returns the MonsterPanel given to the constructor and shared with both child panels.
	 */
	public MonsterPanel getMonsterPanel() {
		return monsterPanel;
	}
}
