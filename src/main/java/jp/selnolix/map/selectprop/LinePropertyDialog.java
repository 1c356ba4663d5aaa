/*
 * Shows a non-focusable, read-only property window for one map line. It holds a titled box of flag
 * check boxes and seven non-editable fields for length, adjacent floor and ceiling, and the side
 * and polygon indices on each side, plus a Close button that hides the window. The constructor
 * builds the layout once. updateValue then fills every control from a LinsEntry and puts the
 * line's index in the title, and can be called again to show another line in the same dialog.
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
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import jp.selnolix.common.gui.UITool;

import src.backend.LinsEntry;
import src.backend.wad.WadTool;

public class LinePropertyDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Labels are matched to LinsEntry.FLAGS by position: box i gets FLAG_LABELS[i] and is ticked
	 * from FLAGS[i], so reordering either list mislabels a flag.
	 */
	private static final String[] FLAG_LABELS = { "Solid", "Transparent",
			"Landscape", "Elevation", "Variable elevation",
			"Has transparency side" };

	private static final int WINDOW_WIDTH = 280;
	private static final int WINDOW_HEIGHT = 350;

	private LinsEntry lineToEdit;

	private int index;

	/**
	 * Sized by LinsEntry.NUM_OF_LINE_FLAGS; createFlagPanel indexes FLAG_LABELS up to that count,
	 * so FLAG_LABELS must hold at least that many labels.
	 */
	JCheckBox[] flagBoxes = new JCheckBox[LinsEntry.NUM_OF_LINE_FLAGS];
	JTextField lengthText;
	JTextField highestFloorText;
	JTextField lowestCeilingText;
	JTextField clockwiseSideIDText;
	JTextField counterClockwiseSideIDText;
	JTextField clockwisePolygonIDText;
	JTextField counterClockwisePolygonIDText;

	public LinePropertyDialog(Frame owner) {
		super(owner, "Line Property");
		setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
		JPanel base = createBase();
		setContentPane(base);
		// The window never takes keyboard focus, so the owner frame keeps receiving keys while it
		// is shown; all fields are read-only, so nothing here needs typing.
		setFocusableWindowState(false);
	}

	private JPanel createBase() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		LineBorder lnBorder = new LineBorder(Color.black);
		TitledBorder tBorder = new TitledBorder(lnBorder, "Flags");
		JPanel flagPanel = createFlagPanel();
		flagPanel.setBorder(tBorder);
		int y = 0;
		// y is post-incremented after each row, so the flag box takes row 0, the seven label and
		// field pairs take rows 1 to 7, and the Close button takes row 8 in the right-hand column.
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y++, 1, 1, flagPanel, gbl);
		lengthText = UITool.createDefaultTextField();

		lengthText.setEditable(false);
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel(
				"Length:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y++, 1, 1, lengthText,
				gbl);

		highestFloorText = UITool.createDefaultTextField();
		highestFloorText.setEditable(false);
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel(
				"Highest floor:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y++, 1, 1,
				highestFloorText, gbl);

		lowestCeilingText = UITool.createDefaultTextField();
		lowestCeilingText.setEditable(false);
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel(
				"Lowest ceiling:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y++, 1, 1,
				lowestCeilingText, gbl);

		clockwiseSideIDText = UITool.createDefaultTextField();
		clockwiseSideIDText.setEditable(false);
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel(
				"Clockwise Side ID:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y++, 1, 1,
				clockwiseSideIDText, gbl);

		counterClockwiseSideIDText = UITool.createDefaultTextField();
		counterClockwiseSideIDText.setEditable(false);
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel(
				"C-Clockwise Side ID:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y++, 1, 1,
				counterClockwiseSideIDText, gbl);

		clockwisePolygonIDText = UITool.createDefaultTextField();
		clockwisePolygonIDText.setEditable(false);
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel(
				"Clockwise polygon ID:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y++, 1, 1,
				clockwisePolygonIDText, gbl);

		counterClockwisePolygonIDText = UITool.createDefaultTextField();
		counterClockwisePolygonIDText.setEditable(false);
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel(
				"C-Clockwise polygon ID"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y++, 1, 1,
				counterClockwisePolygonIDText, gbl);

		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onCloseButton();

			}
		});
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y++, 1, 1, closeButton,
				gbl);
		return panel;
	}

	private void onCloseButton() {
		// Only hides the dialog, keeping its components for the next updateValue call.
		setVisible(false);
	}

	private JPanel createFlagPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < LinsEntry.NUM_OF_LINE_FLAGS; i++) {
			flagBoxes[i] = new JCheckBox(FLAG_LABELS[i]);
			flagBoxes[i].addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
				}

			});
			UITool.addToGridBagLayoutPanel(panel, gbc, 0, i, 1, 1,
					flagBoxes[i], gbl);
		}
		return panel;
	}

	public void updateValue(LinsEntry line, int ind) {
		this.index = ind;
		// For ind 12 the title becomes "Line property : ID=[12]".
		this.setTitle("Line property : ID=[" + index + "]");
		lineToEdit = line;
		// Box i is selected when WadTool.checkFlag reports that line.getFlags() contains
		// LinsEntry.FLAGS[i]; every box is set either way, so ticks from a previously shown line
		// do not linger.
		for (int i = 0; i < flagBoxes.length; i++)
			flagBoxes[i].setSelected(WadTool.checkFlag(line.getFlags(),
					LinsEntry.FLAGS[i]));
		// Each getter result is turned into decimal text by concatenation with an empty string.
		lengthText.setText("" + line.getLength());
		highestFloorText.setText("" + line.getHighestAdjacentFloor());
		lowestCeilingText.setText("" + line.getLowestAdjacentCeiling());
		clockwisePolygonIDText.setText("" + line.getClockwisePolyOwner());
		counterClockwisePolygonIDText.setText(""
				+ line.getCounterClockwisePolyOwner());
		clockwiseSideIDText.setText("" + line.getClockwisePolySideIndex());
		counterClockwiseSideIDText.setText(""
				+ line.getCounterClockwisePolySideIndex());

	}
}
