/*
 * Static helpers for Swing forms: they reset every look-and-feel font, place label-and-field pairs
 * in GridBagLayout grids, keep a combo box and its number field in step, map flag bits to check
 * boxes, and fetch MNpx, FXpx, PXpx, WPpx and PRpx entries from level 0 of a MainPhysicsFrame's
 * physics data. Most layout helpers write into a GridBagConstraints the caller passes in, changing
 * only gridx or the four grid fields, so the caller's gridy and other settings carry over between
 * calls.
 */
package jp.selnolix.common.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.text.Format;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.FontUIResource;

import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.monster.MonsterPanel;

import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.WadTool;
import src.backend.wad.physics.FXpxEntry;
import src.backend.wad.physics.MNpxEntry;
import src.backend.wad.physics.PRpxEntry;
import src.backend.wad.physics.PXpxEntry;
import src.backend.wad.physics.WPpxEntry;

public class UITool {
	public final static int DEFAULT_SHORT_TEXT_FIELD_LENGTH=3;
	public final static int DEFAULT_NORMAL_TEXT_FIELD_LENGTH=8;

	/**
	 * Preferred width in pixels given to each combo box built by getNormalComboPanel.
	 */
	public final static int COMBO_SIZE=120;
	
	//ComboBox
	public final static String NONE_LABEL = "*NONE*";
	public final static String OTHER_LABEL = "*OTHER*";
	
	public static final Dimension NORMAL_TEXT_FIELD_SIZE = new Dimension(100, 15);
	public static final Dimension SHORT_TEXT_FIELD_SIZE = new Dimension(50, 15);
	
	
	
	/**
	 * UIDefaultsの全フォントを指定フォントに更新する。
	 * contentPaneから再帰的にUIを更新する。(JToolBar以外)
	 * @param frame
	 * @param font
	 */
	public static void updateFont(JFrame frame, Font font){
		FontUIResource fontUIResource = new FontUIResource(font);
		UIDefaults defaultTable = UIManager.getLookAndFeelDefaults();
		// Any default key whose string form ends in "font", in any letter case, is replaced, so
		// every component type picks up the new font once its UI is recreated.
		for( Iterator it = defaultTable.keySet().iterator(); it.hasNext(); ){
			Object o = it.next();
			
			if( o.toString().toLowerCase().endsWith("font") ) {
				UIManager.put(o, fontUIResource);
			}
		}
		// Existing components keep their old UI until updateUI runs on them, and pack then resizes
		// the frame to the new preferred sizes.
		recursiveUpdateUI((JComponent) frame.getContentPane());
		frame.pack();
	}

	private static final int DEFAULT_TEXT_NUM = 6;
	
	/**
	 * JToolBar以外の子コンポーネントのUIを再帰的に更新する。
	 * @param p
	 */
	private static void recursiveUpdateUI(JComponent p){
		for(int i=0; i<p.getComponentCount(); i++){
			Component c = p.getComponents()[i];
			// A toolbar and everything inside it is left untouched; children that are not
			// JComponents are skipped too, since updateUI is a JComponent method.
			if (c instanceof JToolBar) {
				// toolbars are skipped
			} else if (c instanceof JComponent) {
				JComponent jc = (JComponent) c;
				jc.updateUI();
				if (jc.getComponentCount() > 0) {
					recursiveUpdateUI(jc);
				}
			}
		}
	}
	
	public static void setComboBoxAndTextField(JTextField textField ,JComboBox comboBox, short index, int alternativeIndex){
		// The field always shows the raw index, even when the combo cannot select it.
		textField.setText(""+index);
		// An out-of-range index falls back to alternativeIndex, and an out-of-range alternative
		// falls back to the last item; with 5 items, index 7 and alternative -1 select item 4. On
		// an empty combo the fallback is -1, which clears the selection.
		if (index < 0 || index >= comboBox.getModel().getSize()) {
			if(alternativeIndex < 0 || alternativeIndex >= comboBox.getModel().getSize()){
				alternativeIndex = comboBox.getModel().getSize() - 1;
			}
			comboBox.setSelectedIndex(alternativeIndex);
		} else {
			comboBox.setSelectedIndex(index);
		}
	}
	
	public static void addNormalComboBox(int columnIndex, String labelString, JTextField textField, JComboBox comboBox,
			JPanel panel, GridBagLayout layout, GridBagConstraints gbc, boolean isEditable, boolean hasExtra, String extraLabel,
			ActionListener eventReceiver, DocumentListener docListener){
		// The label goes in columnIndex and the field-and-combo panel in columnIndex+1, both on
		// whatever row gbc already holds.
		gbc.gridx = columnIndex;
		JLabel label = new JLabel(labelString+":");
		layout.setConstraints(label, gbc);
		panel.add(label);
		
		gbc.gridx = columnIndex +1;
		// The extra label is appended after the existing items, so its index equals the item count
		// before this call.
		if (hasExtra && extraLabel != null) {
			comboBox.addItem(extraLabel);
		}
		
		JPanel p = getNormalComboPanel(textField, comboBox, isEditable, eventReceiver, docListener);
		layout.setConstraints(p, gbc);
		panel.add(p);
	}
	private static JPanel getNormalComboPanel(JTextField textField, JComboBox comboBox, boolean isEditable,
			ActionListener eventReceiver, DocumentListener docListener){
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		// A read-only field is disabled and gets no document listener, so only editable fields
		// report typing.
		textField.setEnabled(isEditable);
		if(isEditable){
			textField.getDocument().addDocumentListener(docListener);
		}
		panel.add(textField, BorderLayout.WEST);

		comboBox.addActionListener(eventReceiver);
		// Width is fixed at COMBO_SIZE; the height is whatever the combo reports at this moment.
		comboBox.setPreferredSize(new Dimension(COMBO_SIZE, comboBox.getHeight()));
		panel.add(comboBox, BorderLayout.CENTER);
		
		return panel;
	}
	
	
	
	public static void addNormalTextField(int columnIndex, String labelString, JTextField textField, JPanel panel, GridBagLayout layout,
			GridBagConstraints gbc, DocumentListener eventReceiver) {
		
		gbc.gridx = columnIndex;
		JLabel label = new JLabel(labelString + ":");
		layout.setConstraints(label, gbc);
		panel.add(label);

		
		gbc.gridx = columnIndex+1;
		textField.getDocument().addDocumentListener(eventReceiver);
		layout.setConstraints(textField, gbc);
		panel.add(textField);
		
	}
	
	private static void addItem(GridBagLayout layout, Container con, Container item, int x, int y){
		addItem(layout, con, item, x, y, 1,1);
	}
	private static void addItem(GridBagLayout layout, Container con, Container item, int x, int y, int w, int h){
		// Each call builds fresh constraints anchored WEST with default fill and weights, so
		// nothing carries over from earlier items.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx                 = x;
		gbc.gridy                 = y;
		gbc.gridwidth             = w;
		gbc.gridheight            = h;
		gbc.anchor				  = GridBagConstraints.WEST;
		layout.setConstraints(item, gbc);
		con.add(item);
	}
	public static void addItemWithLabel(GridBagLayout gbl, Container con, String label, Container item, int x, int y){
		addItem(gbl, con, new JLabel(label), x, y);
		addItem(gbl, con, item, x+1, y);
	}
	
	public static MNpxEntry getMNpxEntry(MainPhysicsFrame frame, MonsterPanel mp)throws OutOfEntriesIndexException,NoSelectedException{
		// The MonsterPanel's getType value is used directly as the entry index.
		return getMNpxEntry(frame, mp.getType());
	}
	public static MNpxEntry getMNpxEntry(MainPhysicsFrame frame, int index)throws OutOfEntriesIndexException,NoSelectedException{
		// Every entry lookup in this class reads level 0 of the physics data.
		return frame.getMenuFunctions().getPhysicsData().getLevel(0).getMnpxChunk().getEntry(index);
	}
	public static FXpxEntry getFXpxEntry(MainPhysicsFrame frame, int index)throws OutOfEntriesIndexException,NoSelectedException{
		return frame.getMenuFunctions().getPhysicsData().getLevel(0).getFxpxChunk().getEntry(index);
	}
	public static PXpxEntry getPXpxEntry(MainPhysicsFrame frame, int index)throws OutOfEntriesIndexException,NoSelectedException{
		return frame.getMenuFunctions().getPhysicsData().getLevel(0).getPxpxChunk().getEntry(index);
	}
	public static WPpxEntry getWPpxEntry(MainPhysicsFrame frame, int index)throws OutOfEntriesIndexException,NoSelectedException{
		return frame.getMenuFunctions().getPhysicsData().getLevel(0).getWppxChunk().getEntry(index);
	}
	
	
	public static short getComboBoxIndex(JComboBox comboBox, final int specialIndex, short alternativeNumber){
		int index = comboBox.getSelectedIndex();
		// A combo whose extra entry sits at specialIndex reports alternativeNumber instead; with
		// specialIndex 10 and alternativeNumber -1, choosing item 10 returns -1. Other indexes
		// pass through and are cast to short.
		if(index == specialIndex){
			index = alternativeNumber;
		}
		return  (short)index;
	}
	
	
	
	public static int getSelectedItemInList(JList list) throws NoSelectedException{
		int sel = list.getSelectedIndex();
		// JList gives -1 when nothing is selected, which fails this test and throws.
		if( sel >= 0 && sel < list.getModel().getSize()){
			return sel;
		}
		else{
			throw new NoSelectedException();
		}
	}
	
	public static PRpxEntry getPRpxEntry(MainPhysicsFrame parent, int index)throws OutOfEntriesIndexException{
		return parent.getMenuFunctions().getPhysicsData().getLevel(0).getPrpxChunk().getEntry(index);
	}
	
	
	public static int getFlags(JCheckBox[] checkBoxes){
		int flags = 0;
		for(int i=0; i<checkBoxes.length; i++){
			if(checkBoxes[i].isSelected()){
				// Box i sets bit i; with boxes 0 and 2 checked the result is 1 | 4 = 5.
				flags |= (int)Math.pow(2, i);
			}
		}
		return flags;
	}
	/**
	 * flagsの各ビットをcheckFlagで調べてチェックボックスに設定する。
	 * @param flags
	 * @param checkBoxes
	 */
	public static void setFlags(int flags, JCheckBox[] checkBoxes){
		for(int i=0; i<checkBoxes.length; i++){
			// Reverse of getFlags: box i is checked when WadTool.checkFlag accepts flags against
			// the mask 2^i.
			checkBoxes[i].setSelected(WadTool.checkFlag(flags, (int)Math.pow(2, i)));
		}
	}
	
	
	
	/**
	 * Overwrites the grid position and span in the caller's gbc, keeping its fill, anchor and
	 * insets.
	 */
	public static void addToGridBagLayoutPanel(Container contentPane, GridBagConstraints gbc, int x, int y, int w, int h, Component panel, GridBagLayout gbl){
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbl.setConstraints(panel, gbc);
		contentPane.add(panel);
	}
	
	
	private static final Dimension DEFAULT_TEXT_SIZE = new Dimension(20, 20);
	
	public static JTextField createDefaultTextField() {
		JTextField textField = new JTextField(DEFAULT_TEXT_NUM);
		// The 20 by 20 preferred size overrides the width the column count would otherwise give.
		textField.setPreferredSize(DEFAULT_TEXT_SIZE);
		return textField;
	}
	public static JFormattedTextField createDefaultFormattedTextField(Format format){
		JFormattedTextField textField = new JFormattedTextField(format);
		textField.setPreferredSize(DEFAULT_TEXT_SIZE);
		return textField;
	}
	/**
	 * LineBorderにタイトルを付けたボーダーをパネルに設定する。
	 * @param panel
	 * @param title
	 * @param color
	 */
	public static void addBorderToPanel(JPanel panel, String title, Color color){
		LineBorder lBorder = new LineBorder(color);
		TitledBorder tBorder = new TitledBorder(lBorder);
		tBorder.setTitle(title);
		panel.setBorder(tBorder);
	}
	public static void removeAllComboItems(JComboBox combo){
		combo.removeAllItems();
	}
	
	
	
	
	public static GridBagConstraints createDefaultGridBagConstraints(){
		GridBagConstraints gbc = new GridBagConstraints();
    	// Fill BOTH stretches items to their cells; everything else keeps the GridBagConstraints
    	// defaults, including gridx and gridy set to RELATIVE.
    	gbc.fill = GridBagConstraints.BOTH;
    	gbc.anchor = GridBagConstraints.WEST;
		return gbc;
	}
	
}
