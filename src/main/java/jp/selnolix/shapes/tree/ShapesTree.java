/*
 * A JTree that also keeps a reference to the ShapesData it was built with.
 */
package jp.selnolix.shapes.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import src.backend.shapes.ShapesData;

public class ShapesTree extends JTree {

	private ShapesData shapesData;


	//コンストラクタ
	public ShapesTree(TreeNode root, ShapesData data){
		super(root);
		shapesData = data;

	}


}
