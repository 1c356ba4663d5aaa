/*
 * Places the left and right projectile columns side by side and passes update calls on to both.
 * Each column asks it for the selected projectile type before reading or writing an entry.
 */
package jp.selnolix.physics.gui.projectile;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.IPanelListener;

import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.physics.PhysicsData;

public class ProjectilePanel extends JPanel implements IPanelListener {
	private MainPhysicsFrame parent;
	private PRLeftPanel leftPanel;
	private PRRightPanel rightPanel;

	public ProjectilePanel(MainPhysicsFrame frame) {
		super();

		parent = frame;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// left
		leftPanel = new PRLeftPanel(parent, this);
		add(leftPanel);

		// right
		rightPanel = new PRRightPanel(parent, this);
		add(rightPanel);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jp.selnolix.physics.gui.IPanelListener#update(PhysicsData)
	 */
	public void update(PhysicsData file) {
		leftPanel.update(file);
		rightPanel.update(file);
	}

	/**
	 * Delegates to the frame; the columns catch NoSelectedException silently and leave their
	 * widgets unchanged.
	 */
	public int getType() throws NoSelectedException {
		return parent.getSelectedType();

	}
}
