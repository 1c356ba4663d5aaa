/*
 * Shows a floor or ceiling texture descriptor as its collection, CLUT and bitmap numbers in three
 * read-only text fields under a titled border. The constructor lays out the rows, and
 * setTextureDescriptor splits a descriptor and fills the fields.
 */
package jp.selnolix.map.selectprop.texture;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.map.mouseevent.MapCanvas;

/**
 * 床や天井のテクスチャ (shape descriptor) のコレクション、CLUT、ビットマップ番号を表示します。
 * A descriptor holds the bitmap index in bits 0-7, the collection in bits 8-12 and the CLUT in
 * bits 13-15.
 */
public class TextureEditPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTextField collectionText;
	private JTextField clutText;
	private JTextField bitmapText;

	public TextureEditPanel(String title, MapCanvas canvas, final Frame parent) {
		setBorder(BorderFactory.createTitledBorder(title));
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;

		collectionText = UITool.createDefaultTextField();
		clutText = UITool.createDefaultTextField();
		bitmapText = UITool.createDefaultTextField();
		JTextField[] texts = { collectionText, clutText, bitmapText };
		String[] labels = { "Collection:", "CLUT:", "Bitmap:" };
		// Label i and field i share an index, so each row puts a label in column 0 and its field
		// in column 1.
		for (int i = 0; i < texts.length; i++) {
			texts[i].setEditable(false);
			UITool.addToGridBagLayoutPanel(this, gbc, 0, i, 1, 1, new JLabel(labels[i]), gbl);
			UITool.addToGridBagLayoutPanel(this, gbc, 1, i, 1, 1, texts[i], gbl);
		}
	}

	/**
	 * For example, 0x2A05 gives bitmap 5, collection 10 and CLUT 1. The masks also drop the sign
	 * bits that widening a negative short brings in.
	 */
	public void setTextureDescriptor(short descriptor) {
		collectionText.setText(((descriptor >> 8) & 0x1f) + "");
		clutText.setText(((descriptor >> 13) & 0x7) + "");
		bitmapText.setText((descriptor & 0xff) + "");
	}
}
