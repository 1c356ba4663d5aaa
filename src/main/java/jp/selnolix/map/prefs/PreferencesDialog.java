/*
 * Shows a small dialog for picking five map drawing colours: endpoint, wall, stair, floor and
 * polygon. Each row's button is painted with the colour read from the shared Preferences. Clicking
 * a button opens a colour chooser and repaints it, so the buttons hold the pending choices. OK
 * copies the button colours into Preferences, saves the file and closes; Cancel only closes.
 */
package jp.selnolix.map.prefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.selnolix.common.gui.DialogTool;
import jp.selnolix.common.gui.UITool;

import src.backend.exception.InvalidDataException;
import src.backend.exception.kajiya.NoKeyFoundException;

/**
 * Preference dialog
 *
 */
public class PreferencesDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static int DEFAULT_WIDTH = 300;
	private static int DEFAULT_HEIGHT = 300;
	private JButton endpointColorButton;
	private JButton floorColorButton;
	private JButton wallColorButton;
	private JButton stairColorButton;
	private JButton polygonColorButton;
	/**
	 * Shows colour buttons for five preferences; changes reach Preferences and the file only when
	 * OK is pressed. A colour that cannot be read restores the defaults at once.
	 */
	public PreferencesDialog(Frame f) {
		super(f);
		setSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		JPanel panel = createUIPanel();
		getContentPane().add(panel);
	}
	
	private JPanel createUIPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		Preferences pref = Preferences.getInstance();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		// y is the grid row. Each colour takes one row, with its label in column 0 and its button
		// in column 1, and OK and Cancel share the row after the last colour.
		int y = 0;
		try {
			endpointColorButton = new JButton();
			addButton(endpointColorButton, pref.getColor(Preferences.ENDPOINT_COLOR), panel, gbc, 0, y, 1, 1, "Endpoint:", gbl);
			y++;
			wallColorButton = new JButton();
			addButton(wallColorButton, pref.getColor(Preferences.WALL_LINE_COLOR), panel, gbc, 0, y, 1, 1, "Wall line:", gbl);
			y++;
			stairColorButton = new JButton();
			addButton(stairColorButton, pref.getColor(Preferences.STAIR_LINE_COLOR), panel, gbc, 0, y, 1, 1, "Stair line:", gbl);
			y++;
			floorColorButton = new JButton();
			addButton(floorColorButton, pref.getColor(Preferences.FLOOR_LINE_COLOR), panel, gbc, 0, y, 1, 1, "Floor line:", gbl);
			y++;
			polygonColorButton = new JButton();
			addButton(polygonColorButton, pref.getColor(Preferences.POLYGON_COLOR), panel, gbc, 0, y, 1, 1, "Polygon:", gbl);
		} catch (NoKeyFoundException e2) {
			return createDefaultUIPanel(e2);
		} catch (InvalidDataException e2) {
			return createDefaultUIPanel(e2);
		} catch (IllegalArgumentException e2) {
			return createDefaultUIPanel(e2);
		}
		y++;

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Storing runs before dispose, and dispose runs even if storing failed.
				doStorePreferences(e);
				dispose();
			}
		});
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, okButton, gbl);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y, 1, 1, cancelButton, gbl);

		return panel;
	}

	/**
	 * Tells the user, restores and stores the default preferences, and creates the panel again
	 * from them, so every colour button exists.
	 */
	private JPanel createDefaultUIPanel(Exception e) {
		DialogTool.warn(e, getParent(), "Failed to load preferences[" + Preferences.PREFERENCE_FILE_NAME + "]. The defaults are restored.");
		try {
			// setDefault writes all five colour keys with readable values before its one step that
			// can fail. This is what lets the second createUIPanel call read them.
			Preferences.getInstance().setDefault();
			Preferences.getInstance().storeToFile();
		} catch (IOException e1) {
			DialogTool.warn(e1, this, "Failed to save in the preference file");
		}
		return createUIPanel();
	}

	private void addButton(JButton button, final Color color, JPanel panel,
			GridBagConstraints gbc, int x, int y, int w, int h, String label, GridBagLayout gbl) {
		button.setBackground(color);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// color is the value captured when the panel was built, so the chooser opens on
				// the loaded colour, not on the button's latest choice.
				chooseColor(button, e, color);
			}
		});
		UITool.addToGridBagLayoutPanel(panel, gbc, x, y, w, h, new JLabel(label), gbl);
		// The button goes one column to the right of its label.
		UITool.addToGridBagLayoutPanel(panel, gbc, x+1, y, w, h, button, gbl);
	}
	private void doStorePreferences(ActionEvent e) {
		Preferences preferences = Preferences.getInstance();
		try {
			// Reads the pending choices back from the button backgrounds, setting the keys in
			// order. A NoKeyFoundException stops the remaining keys and skips saving, leaving only
			// a stack trace.
			preferences.setColor(Preferences.ENDPOINT_COLOR, endpointColorButton.getBackground());
			preferences.setColor(Preferences.WALL_LINE_COLOR, wallColorButton.getBackground());
			preferences.setColor(Preferences.STAIR_LINE_COLOR, stairColorButton.getBackground());
			preferences.setColor(Preferences.FLOOR_LINE_COLOR, floorColorButton.getBackground());
			preferences.setColor(Preferences.POLYGON_COLOR, polygonColorButton.getBackground());
			preferences.storeToFile();
		} catch (FileNotFoundException e1) {
			DialogTool.warn(e1, this, "Preference file not found");
			e1.printStackTrace();
		} catch (IOException e1) {
			DialogTool.warn(e1, this, "Failed to save in the preference file");
			e1.printStackTrace();
		} catch (NoKeyFoundException e1) {
			e1.printStackTrace();
		}
	}

	private void chooseColor(JButton button, ActionEvent e, Color defColor) {
		Color col = JColorChooser.showDialog(this, "Color choice", defColor);
		// showDialog returns null when the user cancels, and the button keeps its colour.
		if (col != null) {
			button.setBackground(col);
		}
	}
}
