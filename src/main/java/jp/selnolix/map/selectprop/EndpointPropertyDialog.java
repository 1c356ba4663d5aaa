/*
 * Shows a read-only property window for one map endpoint. A titled Flags box of radio buttons sits
 * above three non-editable fields for the highest adjacent floor height, the lowest adjacent
 * ceiling height and the supporting polygon index, with a Close button that only hides the window.
 * The constructor builds the whole layout once, and updateValue must then be called to copy an
 * EpntEntry's numbers into the fields; calling it again with another entry reuses the same dialog.
 */
package jp.selnolix.map.selectprop;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import jp.selnolix.common.gui.UITool;

import src.backend.EpntEntry;

public class EndpointPropertyDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final int WINDOW_WIDTH = 400;
	private static final int WINDOW_HEIGHT = 400;

	private static final String[] FLAG_LABELS = new String[] { "Solid",
			"Transparent" };

	/**
	 * Sized from FLAG_LABELS so createFlagsPanel can create one button per label at the same
	 * index.
	 */
	JRadioButton[] flagRadioButton = new JRadioButton[FLAG_LABELS.length];
	JCheckBox elevationBox;

	JTextField floorHeightText;
	JTextField ceilingHeightText;
	JTextField supportingPolygonIndex;

	private EpntEntry endpointToEdit;
	private int index;

	/**
	 * The dialog is owned by the given frame and has a fixed 400x400 size. It stays empty of data
	 * until updateValue is called.
	 */
	public EndpointPropertyDialog(Frame parent) {
		super(parent);
		setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
		JPanel base = createBase();
		setContentPane(base);
	}

	private JPanel createBase() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		// Shared by every cell added with this gbc: each component stretches to fill its cell and
		// keeps to the left.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;

		JPanel flagsPanel = createFlagsPanel();
		// The flags box spans three columns in row 0, above the label and field rows that start at
		// row 1.
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, 0, 3, 1, flagsPanel, gbl);

		int y = 1;
		floorHeightText = UITool.createDefaultTextField();
		floorHeightText.setEditable(false);
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel(
				"Floor height:"), gbl);
		// The post-increment keeps each label and its field on the same row, so the three pairs
		// fill rows 1 to 3 and the Close button lands on row 4.
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y++, 1, 1,
				floorHeightText, gbl);

		ceilingHeightText = UITool.createDefaultTextField();
		ceilingHeightText.setEditable(false);
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel(
				"Ceiling height:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y++, 1, 1,
				ceilingHeightText, gbl);
		
		supportingPolygonIndex = UITool.createDefaultTextField();
		supportingPolygonIndex.setEditable(false);
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel(
				"Supporting polygon id:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y++, 1, 1,
				supportingPolygonIndex, gbl);
		
		

		JButton closeButton = new JButton("Close");
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 3, 1, closeButton, gbl);

		closeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onCloseButton();

			}

		});
		return panel;
	}

	private void onCloseButton() {
		// Hiding rather than disposing keeps the built components for the next updateValue and
		// display.
		setVisible(false);
	}

	private JPanel createFlagsPanel() {
		LineBorder lBorder = new LineBorder(Color.black);
		TitledBorder tBorder = new TitledBorder(lBorder, "Flags");
		JPanel panel = new JPanel();
		panel.setBorder(tBorder);
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < flagRadioButton.length; i++) {
			int y = i;
			flagRadioButton[i] = new JRadioButton(FLAG_LABELS[i]);
			UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1,
					flagRadioButton[i], gbl);
		}
		return panel;
	}

	public void updateValue(EpntEntry ep, int ind) {
		endpointToEdit = ep;
		index = ind;
		// Concatenation with an empty string turns each getter result into decimal text, so a
		// height of 512 shows as "512".
		floorHeightText.setText("" + ep.getHighest_adjacent_floor_height());
		ceilingHeightText.setText("" + ep.getLowest_adjacent_ceiling_height());
		supportingPolygonIndex.setText("" + ep.getSupporting_polygon_index());

	}
}
