/*
 * Creates a 400 by 300 pixel dialog titled "Texture palette", owned by the given parent frame, and
 * declares a collection combo box and a colour-table text field for it.
 */
package jp.selnolix.map.selectprop.texture;

import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class TextureDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	private static final int WINDOW_WIDTH = 400;
	private static final int WINDOW_HEIGHT = 300;
	
    JComboBox collectionCombo;               //コレクション一覧
    JTextField clutText;
	
	public TextureDialog(Frame parent) {
        super(parent,"Texture palette");
        
        setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
	}

}
