/*
 * A JTree whose constructor only passes the given root node to JTree.
 */
package jp.selnolix.physics;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public class PhysicsTree extends JTree {
	public PhysicsTree(TreeNode root) {
		super(root);
	}
}
