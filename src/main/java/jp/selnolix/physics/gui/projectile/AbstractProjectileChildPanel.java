/*
 * Base for both projectile editor columns: holds the owning frame, the editor panel, and a
 * per-column edit lock and document listener.
 */
package jp.selnolix.physics.gui.projectile;

import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

import jp.selnolix.physics.MainPhysicsFrame;

public class AbstractProjectileChildPanel extends JPanel {
	protected ProjectilePanel projectilePanel;
	protected MainPhysicsFrame parent;

	/**
	 * Set while code writes to the widgets; the handlers return at once while it is true, so those
	 * writes are not taken back as user edits.
	 */
	protected boolean isLock = false;
	protected DocumentListener docListener;

	public AbstractProjectileChildPanel(MainPhysicsFrame frame, ProjectilePanel panel) {
		parent = frame;
		projectilePanel = panel;
	}
}
