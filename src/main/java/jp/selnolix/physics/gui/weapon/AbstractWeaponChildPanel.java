/*
 * Base for weapon editor sub-panels: it keeps the main frame, the owning WeaponPanel, a
 * subclass-supplied document listener and an isLock flag that starts unlocked.
 */
package jp.selnolix.physics.gui.weapon;

import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

import jp.selnolix.physics.MainPhysicsFrame;

public class AbstractWeaponChildPanel extends JPanel {

	protected MainPhysicsFrame parent;
	protected WeaponPanel weaponPanel;
	boolean isLock;
	protected DocumentListener docListener;

	public AbstractWeaponChildPanel(MainPhysicsFrame frame, WeaponPanel panel) {
		//ロック機能,リスナ
		super();
		this.isLock = false;
		parent = frame;
		weaponPanel = panel;
	}

}
