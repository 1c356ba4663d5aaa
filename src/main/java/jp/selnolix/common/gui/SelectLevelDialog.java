/*
 * Modal dialog that lists each level's select name; a mouse click records the list's selected
 * index and hides the dialog, which lets the caller's blocked setVisible(true) return so it can
 * read getSelectLevelIndex.
 */
package jp.selnolix.common.gui;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import src.backend.Level;

public class SelectLevelDialog extends JDialog{
	private static final long serialVersionUID = 1L;
	private final static int DEFAULT_WIDTH=400;
	private final static int DEFAULT_HEIGHT=400;
	private JList levelList; // for levels
	private DefaultListModel listModel=new DefaultListModel();
	/**
	 * Stays 0 when the dialog closes without any click on the list.
	 */
	private int selectLevelIndex=0; //initial level
	public SelectLevelDialog(JFrame parent,List levels){
		super(parent,"Select level",true);
        this.setSize(DEFAULT_WIDTH,DEFAULT_HEIGHT);
        this.setLocationRelativeTo(null);
		Container mainPane=this.getContentPane();
		mainPane.setLayout(new BoxLayout(mainPane,BoxLayout.Y_AXIS));
		JLabel descriptionLabel=new JLabel("Select a level");
		mainPane.add(descriptionLabel);
		this.levelList=new JList(listModel);
		levelList.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				doMouseClickedLevelList(e);
			}
		});
		JScrollPane sp=new JScrollPane();
		sp.getViewport().setView(levelList);
		mainPane.add(sp);
		JPanel p=new JPanel();
		p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
		for(int i=0;i<levels.size();i++){
			// Items are added in the order of levels, and each element must be a Level or the cast
			// throws ClassCastException.
			listModel.addElement(((Level)levels.get(i)).getlevelSelectName());
		}
	}
	private void doMouseClickedLevelList(MouseEvent e){
		this.selectLevelIndex=this.levelList.getSelectedIndex();
		this.setVisible(false);
	}
	public int getSelectedIndex(){
		// Reads the live selection, which may differ from the index recorded at the last click and
		// is -1 when nothing is selected.
		return this.levelList.getSelectedIndex();
	}
	public int getSelectLevelIndex(){
		return this.selectLevelIndex;
	}
}
