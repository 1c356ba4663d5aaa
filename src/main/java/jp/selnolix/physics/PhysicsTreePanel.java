/*
 * Shows a selectable tree whose root holds five group nodes: Monster, Projectile, Effect, Physics
 * and Weapon. Each group is filled with type names taken from the preferences. Each name is
 * recorded in a per-group map from label to its position in that name array. When the user picks a
 * leaf, valueChanged finds the group, shows the matching panel of the parent frame, passes the
 * looked-up index to the frame as the selected type, and then refreshes that panel with the
 * frame's physics data.
 */
package jp.selnolix.physics;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.wad.physics.PhysicsData;

public class PhysicsTreePanel extends JPanel implements TreeSelectionListener {
	PhysicsTree tree;

	PhysicsData physicsData;

	String TREE_MONSTER_NODE = "Monster";

	String TREE_PROJECTILE_NODE = "Projectile";

	String TREE_EFFECT_NODE = "Effect";

	String TREE_PHYSICS_NODE = "Physics";

	String TREE_WEAPON_NODE = "Weapon";

	/**
	 * Each map gives a leaf label's index in its preference name array. With duplicate labels the
	 * later index wins, because put overwrites: names {"A","B","A"} leave "A" mapped to 2.
	 */
	Map<String, Integer> monsterIndexMap = new HashMap<String, Integer>();

	Map<String, Integer> projectileIndexMap = new HashMap<String, Integer>();

	Map<String, Integer> effectIndexMap = new HashMap<String, Integer>();

	Map<String, Integer> physicsIndexMap = new HashMap<String, Integer>();

	Map<String, Integer> weaponIndexMap = new HashMap<String, Integer>();

	MainPhysicsFrame parentFrame;

	/**
	 * @param data
	 *            the physics data shown by this panel
	 * @param parent
	 *            the frame whose panels are switched on selection
	 */
	public PhysicsTreePanel(PhysicsData data, MainPhysicsFrame parent) {
		this.parentFrame = parent;
		this.physicsData = data;
		// The root's label matches TREE_PHYSICS_NODE, but valueChanged compares only path element
		// 1, so the root itself is never matched as a group.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Physics");
		DefaultMutableTreeNode monster = new DefaultMutableTreeNode(
				TREE_MONSTER_NODE);
		DefaultMutableTreeNode projectile = new DefaultMutableTreeNode(
				TREE_PROJECTILE_NODE);
		DefaultMutableTreeNode effect = new DefaultMutableTreeNode(
				TREE_EFFECT_NODE);
		DefaultMutableTreeNode physics = new DefaultMutableTreeNode(
				TREE_PHYSICS_NODE);
		DefaultMutableTreeNode weapon = new DefaultMutableTreeNode(
				TREE_WEAPON_NODE);

		PhysicsPreferences pref = PhysicsPreferences.getInstance();

		setupChildNodes(monster, pref.getMonsterTypeNames().asArray(),
				this.monsterIndexMap);
		setupChildNodes(projectile, pref.getProjectileTypeNames().asArray(),
				this.projectileIndexMap);
		setupChildNodes(effect, pref.getEffectTypeNames().asArray(),
				this.effectIndexMap);
		setupChildNodes(physics, pref.getPhysicsTypeNames().asArray(),
				this.physicsIndexMap);
		setupChildNodes(weapon, pref.getWeaponTypeNames().asArray(),
				this.weaponIndexMap);

		// The order of these adds fixes the order in which the groups are shown in the tree.
		root.add(monster);
		root.add(projectile);
		root.add(effect);
		root.add(physics);
		root.add(weapon);

		tree = new PhysicsTree(root);
		add(tree);

		tree.addTreeSelectionListener(this);
	}

	/**
	 * @param parentNode
	 * @param labelList
	 * @param indexMap
	 */
	private void setupChildNodes(DefaultMutableTreeNode parentNode,
			String[] labelList, Map<String, Integer> indexMap) {
		// Leaf i carries labelList[i] and is stored with index i. An empty array gives a group
		// with no leaves.
		for (int i = 0; i < labelList.length; i++) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(
					labelList[i]);
			indexMap.put(labelList[i], new Integer(i));
			parentNode.add(node);
		}
	}

	public void valueChanged(TreeSelectionEvent e) {
		if (e.getSource() == tree) {
			TreePath path = tree.getSelectionPath();

			if (path != null) {
				// Only a count of 3 (root, group, leaf) is a type selection. Picking the root (1)
				// or a group node (2) leaves the frame unchanged.
				int count = path.getPathCount();
				if (count != 3)
					return;

				Object data[] = path.getPath();
				if (!((data[1] instanceof DefaultMutableTreeNode) && (data[2] instanceof DefaultMutableTreeNode)))
					return;

				// For a DefaultMutableTreeNode, toString gives its user object's text, so these
				// are the labels the nodes were built with.
				String group = data[1].toString();
				String type = data[2].toString();

				if (group.equals(TREE_MONSTER_NODE)) {
					this.parentFrame.setPanelVisibleExcept(this.parentFrame
							.getMonsterPanel());
					// The leaf label is looked up in the map of the group it sits under, and its
					// index is stored before the panel is updated.
					this.parentFrame.setSelectedType(this.monsterIndexMap.get(
							type).intValue());
					this.parentFrame.getMonsterPanel().update(
							this.parentFrame.getPhysics());
				} else if (group.equals(TREE_PROJECTILE_NODE)) {
					this.parentFrame.setPanelVisibleExcept(this.parentFrame
							.getProjectilePanel());
					this.parentFrame.setSelectedType(this.projectileIndexMap
							.get(type).intValue());
					this.parentFrame.getProjectilePanel().update(
							this.parentFrame.getPhysics());
				} else if (group.equals(TREE_EFFECT_NODE)) {
					this.parentFrame.setPanelVisibleExcept(this.parentFrame
							.getEffectPanel());
					this.parentFrame.setSelectedType(this.effectIndexMap.get(
							type).intValue());
					this.parentFrame.getEffectPanel().update(
							this.parentFrame.getPhysics());
				} else if (group.equals(TREE_PHYSICS_NODE)) {
					this.parentFrame.setPanelVisibleExcept(this.parentFrame
							.getPhysicsPanel());
					this.parentFrame.setSelectedType(this.physicsIndexMap.get(
							type).intValue());
					this.parentFrame.getPhysicsPanel().update(
							this.parentFrame.getPhysics());
				} else if (group.equals(TREE_WEAPON_NODE)) {
					this.parentFrame.setPanelVisibleExcept(this.parentFrame
							.getWeaponPanel());
					this.parentFrame.setSelectedType(this.weaponIndexMap.get(
							type).intValue());
					this.parentFrame.getWeaponPanel().update(
							this.parentFrame.getPhysics());
				}
			}
		}
	}
}
