/*
 * Builds the physics editor's main window, with a tree in a scroll pane on the left and five
 * editor panels on the right for monsters, effects, projectiles, physics and weapons.
 * setPanelVisibleExcept shows one of the five panels at a time. PhysicsMenuFunctions owns the
 * loaded physics data and the menu bar, so the constructor creates it and calls doNew before
 * building the tree, which reads that data through getPhysics. A Reminder holds the
 * unsaved-changes flag that setModified writes and the close handler reads to decide whether the
 * window may close. updateAllPanels pushes one PhysicsData into all five panels, and the getters
 * give panels and menus a way back to this frame.
 */
package jp.selnolix.physics;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import jp.selnolix.common.data.IEditorOneFrame;
import jp.selnolix.common.gui.Reminder;
import jp.selnolix.common.gui.UITool;
import jp.selnolix.common.thread.ProgressBarDialog;
import jp.selnolix.map.mouseevent.MapCanvas;
import jp.selnolix.physics.gui.effect.EffectPanel;
import jp.selnolix.physics.gui.monster.MonsterPanel;
import jp.selnolix.physics.gui.physics.PhysicsPanel;
import jp.selnolix.physics.gui.projectile.ProjectilePanel;
import jp.selnolix.physics.gui.weapon.WeaponPanel;

import src.backend.Level;
import src.backend.wad.physics.PhysicsData;

public class MainPhysicsFrame extends JFrame implements IEditorOneFrame {
	private static final long serialVersionUID = 1L;

	private static final int FRAME_WIDTH = 800;
	private static final int FRAME_HEIGHT = 600;

	private static final String TITLE_PREFIX = "Physics Editor One J (powered by JUICE)";

	private static final String ACT_BTN_MONSTER = "Show Monster Panel";

	MonsterPanel monsterPanel;
	EffectPanel effectPanel;
	ProjectilePanel projectilePanel;
	PhysicsPanel physicsPanel;
	WeaponPanel weaponPanel;

	/**
	 * Set by setPanelVisibleExcept to the panel it last showed, and null until the first call.
	 */
	JPanel panelShowing = null;

	private ProgressBarDialog progressBarDialog;

	/**
	 * Holds the five editor panels in the order they are created; setPanelVisibleExcept walks it
	 * and casts each element to JPanel.
	 */
	private List panelListeners;

	private Reminder reminder;

	private PhysicsMenuFunctions menuFunctions;

	private PhysicsTreePanel treePanel;

	/**
	 * Starts at -1 and changes only through setSelectedType; this class stores it but never reads
	 * it itself.
	 */
	private int selectedType = -1;

	/**
	 * Starts the physics editor. Run it from the repository root, since it reads resources/.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the event dispatch thread, as Swing components expect.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MainPhysicsFrame().setVisible(true);
			}
		});
	}

	public MainPhysicsFrame() {
		super();

		// DISPOSE_ON_CLOSE is only the starting value, because the window listener below sets it
		// again on every close attempt.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Captured so the anonymous listener can use this frame as the dialog parent and reach its
		// menu functions.
		final MainPhysicsFrame frame = this;
		this.addWindowListener(new WindowAdapter() {

			// Swing applies the default close operation after this listener returns, so changing
			// it here decides this close: Yes and No dispose, Cancel keeps the window open, and an
			// unmodified window closes.
			public void windowClosing(WindowEvent we) {
				if (reminder.isModified()) {
					Toolkit.getDefaultToolkit().beep();
					String[] obj = { "Not yet saved changes.",
							"Do you want to save this before closing?" };
					int ret = JOptionPane.showConfirmDialog(frame, obj,
							"Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
					if (ret == JOptionPane.YES_OPTION) {
						// Save runs before the frame is disposed; if it did not save, the window stays.
						frame.getMenuFunctions().doSave();
						frame.setDefaultCloseOperation(reminder.isModified()
								? JFrame.DO_NOTHING_ON_CLOSE : JFrame.DISPOSE_ON_CLOSE);
					} else if (ret == JOptionPane.NO_OPTION) {
						frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					} else {
						// Cancel, and closing the dialog itself, both return something other than
						// Yes or No, so both end here and keep the window open.
						frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
					}
				} else {
					frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				}
			}
		});
		UITool.updateFont(this, new Font("Default", Font.PLAIN, 10));
		this.setSize(FRAME_WIDTH, FRAME_HEIGHT);
		this.setLocationRelativeTo(null);
		// Calls super.setTitle so the bare prefix shows; the overridden setTitle below would wrap
		// its argument in brackets after the prefix.
		super.setTitle(TITLE_PREFIX);

		progressBarDialog = new ProgressBarDialog(this);
		panelListeners = new ArrayList();

		reminder = new Reminder();

		// Must run before getBasePanel, because the tree panel reads getPhysics, which asks
		// menuFunctions for its data, and doNew has to give it data first.
		menuFunctions = new PhysicsMenuFunctions(this);
		menuFunctions.doNew();
		JMenuBar menuBar = menuFunctions.getMyMenuBar();
		this.setJMenuBar(menuBar);

		JPanel panel = getBasePanel();
		this.getContentPane().add(panel);
	}

	private JPanel getBasePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		treePanel = new PhysicsTreePanel(this.getPhysics(), this);
		JScrollPane scr = new JScrollPane(treePanel);
		panel.add(scr);

		JPanel rightPanel = getRightPanel();
		panel.add(rightPanel);
		return panel;
	}

	private JPanel getRightPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new CardLayout());

		monsterPanel = new MonsterPanel(this);
		effectPanel = new EffectPanel(this);
		projectilePanel = new ProjectilePanel(this);
		physicsPanel = new PhysicsPanel(this);
		weaponPanel = new WeaponPanel(this);

		panelListeners.add(monsterPanel);
		// Each card name is the class name of the default Locale, so all five panels get the same
		// string; the visible panel is chosen by setVisible in setPanelVisibleExcept.
		panel.add(monsterPanel, MonsterPanel.getDefaultLocale().getClass()
				.getName());

		panelListeners.add(effectPanel);
		panel
				.add(effectPanel, EffectPanel.getDefaultLocale().getClass()
						.getName());

		panelListeners.add(projectilePanel);
		panel.add(projectilePanel, ProjectilePanel.getDefaultLocale()
				.getClass().getName());

		panelListeners.add(physicsPanel);
		panel.add(physicsPanel, PhysicsPanel.getDefaultLocale().getClass()
				.getName());

		panelListeners.add(weaponPanel);
		panel.add(weaponPanel, WeaponPanel.getDefaultLocale().getClass()
				.getName());

		return panel;
	}

	// ////////
	// WEAPON BUTTON
	// ////////
	private void doWeaponButton() {
		// Each button helper shows only its own panel and records it as the one showing.
		setPanelVisibleExcept(weaponPanel);
	}

	// ////////
	// PHYSICS BUTTON
	// ////////
	private void doPhysicsButton() {
		setPanelVisibleExcept(physicsPanel);
	}

	// ////////
	// PROJECTILE BUTTON
	// ////////
	private void doProjectileButton() {
		setPanelVisibleExcept(projectilePanel);
	}

	// ////////
	// EFFECT BUTTON
	// ////////
	private void doEffectButton() {
		setPanelVisibleExcept(effectPanel);
	}

	// ////////
	// MONSTER BUTTON
	// ////////
	private void doMonsterButton() {
		setPanelVisibleExcept(monsterPanel);
	}

	/**
	 * Shows exceptPanel and hides every other listed panel, recording exceptPanel in panelShowing.
	 * Panels are matched by identity, so a panel that is not in the list leaves all five hidden
	 * and panelShowing unchanged.
	 */
	public void setPanelVisibleExcept(JPanel exceptPanel) {
		for (int i = 0; i < panelListeners.size(); i++) {
			JPanel p = (JPanel) panelListeners.get(i);
			if (p == exceptPanel) {
				p.setVisible(true);
				setPanelShowing(p);
			} else {
				p.setVisible(false);
			}
		}
	}

	@Override
	public void addChildFrame(JFrame frm) throws Exception {
	}

	@Override
	public MapCanvas getCanvas() {
		// This frame has no map canvas, so callers get null.
		return null;
	}

	@Override
	public int getLevelIndex() throws Exception {
		// Always 0, the same level index that getLevel reads.
		return 0;
	}

	@Override
	public void initLoad() throws Exception {
	}

	@Override
	public void removeChildFrame(JFrame frm) throws Exception {
	}

	@Override
	public void setCameraCenter(int x, int y) {
	}

	@Override
	public void turnProgOff() {
		// Hides the progress dialog created in the constructor; turnProgOn shows the same dialog
		// again.
		progressBarDialog.setVisible(false);
	}

	@Override
	public void turnProgOn() {
		progressBarDialog.setVisible(true);
	}

	/**
	 * Every title gets the prefix. For "a.phy" the title is "Physics Editor One J (powered by
	 * JUICE) [a.phy]".
	 */
	public void setTitle(String arg0) {
		String title = TITLE_PREFIX + " [" + arg0 + "]";
		super.setTitle(title);
	}

	public void updateAllPanels(PhysicsData physicsFile) {
		// weaponPanel is the last panel that getRightPanel creates, so null here means the panels
		// are not all built yet and none of them is updated.
		if (this.getWeaponPanel() == null) {
			return;
		}
		this.getMonsterPanel().update(physicsFile);
		this.getEffectPanel().update(physicsFile);
		this.getProjectilePanel().update(physicsFile);
		this.getPhysicsPanel().update(physicsFile);
		this.getWeaponPanel().update(physicsFile);
	}

	public void setModified(boolean isModified) {
		// Only flags the Reminder; the close handler reads this same flag.
		this.reminder.setModified(isModified);
	}

	public Reminder getReminder() {
		return reminder;
	}

	public PhysicsMenuFunctions getMenuFunctions() {
		return menuFunctions;
	}

	public PhysicsData getPhysics() {
		return menuFunctions.getPhysicsData();
	}

	public Level getLevel() {
		// Reads level 0 from whatever physics data menuFunctions holds at call time, so a newly
		// loaded file is picked up.
		return menuFunctions.getPhysicsData().getLevel(0);
	}

	public MonsterPanel getMonsterPanel() {
		return monsterPanel;
	}

	public EffectPanel getEffectPanel() {
		return effectPanel;
	}

	public ProjectilePanel getProjectilePanel() {
		return projectilePanel;
	}

	public PhysicsPanel getPhysicsPanel() {
		return physicsPanel;
	}

	public WeaponPanel getWeaponPanel() {
		return weaponPanel;
	}

	public int getSelectedType() {
		return selectedType;
	}

	public void setSelectedType(int selectedType) {
		this.selectedType = selectedType;
	}

	public JPanel getPanelShowing() {
		return panelShowing;
	}

	public void setPanelShowing(JPanel panelShowing) {
		this.panelShowing = panelShowing;
	}
}
