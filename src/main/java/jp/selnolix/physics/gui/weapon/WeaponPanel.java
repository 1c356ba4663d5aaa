/*
 * Hosts the weapon editor as three tabs, Easy, Definitions and Triggers, each given the frame and
 * this panel so it can read the selected weapon type and request refreshes.
 */
package jp.selnolix.physics.gui.weapon;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.IPanelListener;

import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.physics.PhysicsData;

/**
 * 武器定義のパネルです。
 * <p>武器定義のフィールドを編集することができます。
 */
public class WeaponPanel extends JPanel implements IPanelListener {
	/** 親 */
	private MainPhysicsFrame parent;
	
	private JTabbedPane tab;
	private WPEasyPanel easyPanel;
	private WPDefinitionPanel definitionPanel;
	private WPTriggerPanel triggerPanel;
	
	public WeaponPanel(MainPhysicsFrame frame) {
		parent = frame;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		tab = new JTabbedPane();

		easyPanel = new WPEasyPanel(parent, this);
		tab.add("Easy", easyPanel);
		
		definitionPanel = new WPDefinitionPanel(parent, this);
		tab.add("Definitions", definitionPanel);
		
		triggerPanel = new WPTriggerPanel(parent, this);
		tab.add("Triggers", triggerPanel);

		add(tab);
	}
	
	public void update(PhysicsData physics) {
		update(physics, null);
	}

	/**
	 * Refreshes every child tab except exceptPanel. A tab that has just changed the data passes
	 * itself, so its own fields are not rewritten mid-edit; null, as from update(physics),
	 * refreshes all three.
	 */
	public void update(PhysicsData physics, JPanel exceptPanel) {
		if (exceptPanel != easyPanel) {
			easyPanel.update(physics);
		}
		if (exceptPanel != definitionPanel) {
			definitionPanel.update(physics);
		}
		if (exceptPanel != triggerPanel) {
			triggerPanel.update(physics);
		}
		
	}

	/**
	 * Delegates to the frame's selection and throws NoSelectedException when no weapon is
	 * selected.
	 */
	public int getType() throws NoSelectedException {
		return parent.getSelectedType();
	}
	
}
