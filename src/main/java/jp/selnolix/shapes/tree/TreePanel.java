/*
 * Builds a panel holding a tree of 32 collections under a "Shapes" root and reports the chosen
 * collection's number to the main frame. Each child is labelled from the preference label list at
 * LABEL_COLLECTION_TYPE, falling back to "Collection #i" when that list is shorter or missing, and
 * indexMap records the child's number. On selection, valueChanged looks the selected child up in
 * indexMap, then calls setSelectedCollection and repaint on the frame.
 */
package jp.selnolix.shapes.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.selnolix.shapes.MainShapesFrame;
import jp.selnolix.shapes.pref.ShapesPreferences;

import src.backend.exception.DataNotFoundException;
import src.backend.shapes.ShapesData;

public class TreePanel extends JPanel implements TreeSelectionListener{

	ShapesData shapesData;
	DefaultMutableTreeNode root;

	ShapesTree shapesTree;



	Map<DefaultMutableTreeNode, Integer> indexMap = new HashMap<DefaultMutableTreeNode, Integer>();

	MainShapesFrame parentFrame;


	//コンストラクタ
	public TreePanel(ShapesData data, Component parent, MainShapesFrame p){

		this.setSize(parent.getWidth(), parent.getHeight());

		this.parentFrame = p;

		shapesData = data;



		root = new DefaultMutableTreeNode("Shapes");

		final int labelIndex = ShapesPreferences.LABEL_COLLECTION_TYPE;

		ShapesPreferences pref = ShapesPreferences.getInstance();


		// Fixed at 32 children; e.g. a three-entry label list names children 0 to 2 and leaves 3
		// to 31 as "Collection #3" onward.
		for(int i=0;i<32;i++){
			String str = "Collection #" + i;
			try{
				// A missing list prints a trace and keeps the default label for that child.
				List<String> list = pref.getLabelList(labelIndex).getList();
				if(i < list.size()){
					str = list.get(i);
				}

			}catch(DataNotFoundException e){
				e.printStackTrace();
			}

			DefaultMutableTreeNode collectionNode = new DefaultMutableTreeNode(str);

			// Keyed by the node itself, so two collections with the same label keep their own index.
			indexMap.put(collectionNode, new Integer(i));

			root.add(collectionNode);
		}

		// ツリーを作成
		shapesTree = new ShapesTree(root, data);
		shapesTree.addTreeSelectionListener(this);

		this.add(shapesTree, BorderLayout.WEST);
	}


//リスナー

@Override
public void valueChanged(TreeSelectionEvent e) {
	if(e.getSource() == shapesTree){
		TreePath lastPath = shapesTree.getSelectionPath();
		    	    if (lastPath != null){
		    	        // A count of 2 means root plus one child, so selecting the root itself
		    	        // does nothing.
		    	        if (lastPath.getPathCount() == 2){
		    	            Object[] data = lastPath.getPath();
		    	            if( (data[0] instanceof DefaultMutableTreeNode)
		    	                   && (data[1] instanceof DefaultMutableTreeNode)){
		    	                      // The selected node itself is the indexMap key.
		    	                      int index = indexMap.get(data[1]);

		    	            	parentFrame.setSelectedCollection(index);
		    	            	parentFrame.repaint();
		    	            }
		    	        }
		    	    }
	}
}
}
