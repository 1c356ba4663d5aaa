/*
 * Groups six monster editors as tabs of one tabbed pane, each built with the physics frame and
 * this panel. The update methods push the physics data to the tabs, optionally skipping one.
 * getType reads the selected monster index from the frame and turns a missing selection into an
 * exception.
 */
package jp.selnolix.physics.gui.monster;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.IPanelListener;
import jp.selnolix.physics.gui.monster.action.MPActionPanel;
import jp.selnolix.physics.gui.monster.appearance.MPAppearancePanel;
import jp.selnolix.physics.gui.monster.immunity.MPFlagsPanel;

import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.physics.PhysicsData;

/**
 * The monster definition panel: one tab per group of monster fields.
 */
public class MonsterPanel extends JPanel implements IPanelListener {
	private MainPhysicsFrame parent;

	private JTabbedPane tab;
	private MPSimplePanel simplePanel;
	private MPPhysicsPanel physicsPanel;
	private MPAttackPanel attackPanel;
	private MPAppearancePanel appearancePanel;
	public MPActionPanel actionPanel;
	public MPFlagsPanel flagPanel;

	public MonsterPanel(MainPhysicsFrame frame) {
		parent = frame;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		tab = new JTabbedPane();

		simplePanel = new MPSimplePanel(parent, this);
		tab.add("Easy", simplePanel);

		physicsPanel = new MPPhysicsPanel(parent, this);
		tab.add("Physics", physicsPanel);

		attackPanel = new MPAttackPanel(parent, this);
		tab.add("Attack", attackPanel);

		appearancePanel = new MPAppearancePanel(parent, this);
		tab.add("Appearance", appearancePanel);

		actionPanel = new MPActionPanel(parent, this);
		tab.add("Action", actionPanel);

		flagPanel = new MPFlagsPanel(parent, this);
		tab.add("Immunity", flagPanel);

		add(tab);
	}

	/**
	 * No tab is null, so every tab is refreshed.
	 */
	public void update(PhysicsData physics) {
		update(physics, null);
	}

	/**
	 * Refreshes every tab except exceptPanel (compared by identity; null refreshes all six).
	 */
	public void update(PhysicsData physics, JPanel exceptPanel) {
		// Each check compares by reference. A tab that passes itself as exceptPanel is skipped,
		// and all the others get the new data.
		if (exceptPanel != simplePanel) {
			simplePanel.update(physics);
		}
		if (exceptPanel != physicsPanel) {
			physicsPanel.update(physics);
		}
		if (exceptPanel != attackPanel) {
			attackPanel.update(physics);
		}
		if (exceptPanel != appearancePanel) {
			appearancePanel.update(physics);
		}
		if (exceptPanel != actionPanel) {
			actionPanel.update(physics);
		}
		if (exceptPanel != flagPanel) {
			flagPanel.update(physics);
		}
	}

	/**
	 * @return the index of the selected monster
	 * @throws NoSelectedException when no monster is selected
	 */
	public int getType() throws NoSelectedException {
		int type = parent.getSelectedType();
		// Any negative index from the frame counts as no selection; for example, -1 raises
		// NoSelectedException instead of being returned.
		if (type < 0) {
			throw new NoSelectedException();
		}
		return type;
	}
}
