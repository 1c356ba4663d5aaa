/*
 * Edits one map object entry in a non-modal dialog with type and subtype combos, six flag check
 * boxes, polygon and facing fields, a facing panel, and X, Y and delta Z location fields.
 * updateValues loads an entry and its index and fills the controls. After that, the combos, flag
 * boxes, facing field and location fields write each change straight into that same entry. Most of
 * those handlers then repaint the parent window so the map shows the edit. The isEditLock flag
 * stops combo events raised while the subtype list is refilled from writing to the entry. The
 * public getters parse the text fields back into values.
 */
package jp.selnolix.map.selectprop;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.map.mouseevent.MapCanvas;
import jp.selnolix.map.prefs.LabelListManager;
import jp.selnolix.map.prefs.Preferences;

import src.backend.ObjsEntry;
import src.backend.exception.OutOfIndexException;
import src.backend.exception.kajiya.NoDataException;
import src.backend.math.MapMath;
import src.backend.wad.WadTool;

public class ObjectPropertyDialog extends JDialog {

	/**
	 * Initial dialog size in pixels, applied once by the constructor.
	 */
	private static int WINDOW_WIDTH = 400;
	private static int WINDOW_HEIGHT = 320;
	
	JTextField typeText;
	JComboBox typeCombo;
	JTextField subTypeText;
	JComboBox subTypeCombo;
	/**
	 * Parses the read-only type field, whose text comes from the entry or from the type combo's
	 * position. Like the other getters, it throws NumberFormatException when the text is not a
	 * number of the right type.
	 */
	public short getObjectType() {
		return Short.parseShort(typeText.getText());
	}
	/**
	 * Reads the subtype field as typed. This field has no listener, so text typed into it is never
	 * written to the entry by the dialog.
	 */
	public short getSubType() {
		return Short.parseShort(subTypeText.getText());
	}
	
	/**
	 * Labels for the flag check boxes. The box at position i stands for the bit
	 * ObjsEntry.FLAGS[i].
	 */
	private static String[] FLAG_LABELS = {
		"Teleport in",
		"From ceiling",
		"Is blind",
		"Is deaf",
		"Teleport out",
		"Network only"
	};
	JCheckBox[] flagBoxes = new JCheckBox[FLAG_LABELS.length];
	JTextField polygonIDText;
	FacingPanel facingPanel;
	JTextField facingText;
	JComboBox launchCombo;
	/**
	 * Builds the flag word from the check boxes rather than from the entry. Each selected box i
	 * adds FLAGS[i], so boxes 0 and 3 checked give FLAGS[0] | FLAGS[3], and no box checked gives
	 * 0.
	 */
	public int getFlag() {
		int flags = 0;
		for (int i=0; i<flagBoxes.length; i++) {
			if (flagBoxes[i].isSelected()) {
				flags = flags | ObjsEntry.FLAGS[i];
			}
		}
		return flags;
	}
	public short getFacing() {
		return Short.parseShort(facingText.getText());
	}
	JTextField locationX;
	JTextField locationY;
	JTextField locationDeltaZ;
	/**
	 * The location getters return the world coordinates shown in the fields, not the ratios stored
	 * in the entry.
	 */
	public double getLocationX() {
		return Double.parseDouble(locationX.getText());
	}
	public double getLocationY() {
		return Double.parseDouble(locationY.getText());
	}
	public double getLocationDeltaZ() {
		return Double.parseDouble(locationDeltaZ.getText());
	}
	
	/**
	 * The entry being edited, starting as a placeholder made in the constructor. The listeners
	 * write into this object directly.
	 */
	ObjsEntry objectEntryToEdit = null;
	boolean isEditLock = false;
	/**
	 * Index of the entry shown, or -1 for the placeholder. It is used only for the title and by
	 * getIndex.
	 */
	private int index = -1;
	private MapCanvas canvas;
	public int getIndex() {
		return index;
	}
	
	public ObjectPropertyDialog(Frame parent, MapCanvas canvas_) {
		// Non-modal, so the map window stays usable while the dialog is open.
		super(parent, "Object Property", false);
		this.canvas = canvas_;
		
		setSize(WINDOW_WIDTH, WINDOW_HEIGHT);

		GridBagLayout gbl = new GridBagLayout();
		getContentPane().setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		
		// The top panel spans both columns of row 0, the left and right panels share row 1, and
		// the bottom panel spans row 2.
		UITool.addToGridBagLayoutPanel(
				getContentPane(), gbc,
				0, 0,
				2, 1,
				createTopPanel(), gbl);
		
		UITool.addToGridBagLayoutPanel(
				getContentPane(), gbc,
				0, 1,
				1, 1,
				createLeftPanel(), gbl);
		// A placeholder entry must exist before createRightPanel runs, because that method hands
		// objectEntryToEdit to the FacingPanel.
		objectEntryToEdit = new ObjsEntry(null);
		UITool.addToGridBagLayoutPanel(
				getContentPane(), gbc,
				1, 1,
				1, 1,
				createRightPanel(), gbl);
		
		UITool.addToGridBagLayoutPanel(
				getContentPane(), gbc,
				0, 2, 2, 1, createBottomPanel(), gbl);
		
		// Fills the controls from the placeholder. All panels must exist by now, because
		// updateValues writes to each of their fields.
		try {
			updateValues(objectEntryToEdit, -1);
		} catch (NoDataException e) {
			e.printStackTrace();
		}
		
		// Showing the dialog leaves keyboard focus where it was; a click into it gives it the focus.
		setAutoRequestFocus(false);
	}
	
	@Override
	public void paintComponents(Graphics g) {
		// Paints the facing panel over the children using the dialog's own graphics.
		super.paintComponents(g);
		facingPanel.paint(g);
	}
	
	/**
	 * Keeps a reference to the passed entry and edits it in place, not a copy. The entry's type
	 * must be a valid position in the type combo, because setSelectedIndex rejects any other
	 * index. Selecting the type raises the combo's action event, so onChangeTypeCombo also runs
	 * and refills the subtype list.
	 */
	public void updateValues(ObjsEntry objectEntry, int ind) throws NoDataException {
		objectEntryToEdit = 
			objectEntry;
		index = ind;
		setTitle("Object property : ID=[" + index + "]");
		typeText.setText("" + objectEntryToEdit.getType());
		typeCombo.setSelectedIndex(objectEntryToEdit.getType());
		subTypeText.setText("" + objectEntryToEdit.getSubtype());
		updateSubTypeCombo();
		
		// Loops over ObjsEntry.FLAGS, so each flag needs a box at the same position. A box is
		// checked when its bit is set in the entry's flags.
		for (int i=0; i<ObjsEntry.FLAGS.length; i++) {
			flagBoxes[i].setSelected(
					(objectEntryToEdit.getFlags() & ObjsEntry.FLAGS[i]) != 0);
		}
		
		polygonIDText.setText("" + objectEntryToEdit.getPolygon());
		facingText.setText("" + objectEntryToEdit.getFacing());
		facingPanel.setObjectToEdit(objectEntry);
		
		// The entry stores X and Y as vertex ratios. They are converted to world points for
		// display, and doChangeLocation converts typed values back the other way.
		short[] point = MapMath.getWorldPointFromObjectVertexRatio(
				objectEntry.getX(), objectEntry.getY());
		short deltaZ = WadTool.getWorldDeltaZFromObjectRatio(objectEntry.getZ());
		locationX.setText("" + point[0]);
		locationY.setText("" + point[1]);
		locationDeltaZ.setText(""+deltaZ);
	}
	
	/** create the bottom-most panel */
	private JPanel createBottomPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		
		launchCombo = new JComboBox();
		
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 0, 0, 1, 1,
				new JLabel("Launched by:"), gbl);
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 1, 0, 3, 1,
				launchCombo, gbl);
		
		locationX = UITool.createDefaultTextField();
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 0, 1, 1, 1,
				new JLabel("Location X:"), gbl);
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 1, 1, 1, 1,
				locationX, gbl);
		// Any insert, removal or attribute change in X re-reads both X and Y. A partial edit, such
		// as an empty field, is ignored until both fields parse.
		locationX.getDocument().addDocumentListener(new DocumentListener(){
			public void changedUpdate(DocumentEvent e) {
				doChangeLocation();
			}
			public void insertUpdate(DocumentEvent e) {
				doChangeLocation();
			}
			public void removeUpdate(DocumentEvent e) {
				doChangeLocation();
			}
		});

		locationY = UITool.createDefaultTextField();
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 2, 1, 1, 1,
				new JLabel(", Y:"), gbl);
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 3, 1, 1, 1,
				locationY, gbl);
		locationY.getDocument().addDocumentListener(new DocumentListener(){
			public void changedUpdate(DocumentEvent e) {
				doChangeLocation();
			}
			public void insertUpdate(DocumentEvent e) {
				doChangeLocation();
			}
			public void removeUpdate(DocumentEvent e) {
				doChangeLocation();
			}
		});
		
		locationDeltaZ = UITool.createDefaultTextField();
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 0, 3, 1, 1,
				new JLabel("Delta Z:"), gbl);
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 1, 3, 1, 1,
				locationDeltaZ, gbl);
		locationDeltaZ.getDocument().addDocumentListener(new DocumentListener(){
			public void changedUpdate(DocumentEvent e) {
				doChangeLocationZ();
			}
			private void doChangeLocationZ() {
				try {
					// Delta Z is read as a short in world units, and dividing by 1024 gives the
					// stored ratio: 512 becomes 0.5 and -1024 becomes -1.0. Text that is empty,
					// not a number or outside the short range (40000, for example) throws, the
					// exception is ignored, and Z stays unchanged.
					short deltaZ = Short.parseShort(locationDeltaZ.getText());
					
					objectEntryToEdit.setZ(deltaZ / 1024.0);
					doCommon();
				} catch (Exception e) {
					
				}
			}
			public void insertUpdate(DocumentEvent e) {
				doChangeLocationZ();
			}
			public void removeUpdate(DocumentEvent e) {
				doChangeLocationZ();
			}
		});
		
		
		return panel;
	}
	/** called when the location (X, Y coordinate) is changed */
	private void doChangeLocation() {
		// Both fields must parse as shorts, or the entry's X and Y stay unchanged. MapMath
		// converts the world point to the ratios the entry stores, and both are set before the
		// repaint.
		try {
			short x = Short.parseShort(locationX.getText());
			short y = Short.parseShort(locationY.getText());
			double[] ratio = MapMath.getObjectVertexRatioFromWorldPoint(
					x, y);
			objectEntryToEdit.setX(ratio[0]);
			objectEntryToEdit.setY(ratio[1]);
			doCommon();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Create the right panel
	 */
	private JPanel createRightPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		// Each control fills its whole cell, so the facing panel in row 2 spreads across both
		// columns.
		gbc.fill = GridBagConstraints.BOTH;
		
		// The polygon ID is only displayed; no listener writes it back to the entry.
		polygonIDText = UITool.createDefaultTextField();
		UITool.addToGridBagLayoutPanel(
				panel,
				gbc,
				0, 0, 1, 1,
				new JLabel("Polygon ID"), gbl);
		UITool.addToGridBagLayoutPanel(
				panel,
				gbc,
				1, 0, 1, 1,
				polygonIDText, gbl);
		
		
		UITool.addToGridBagLayoutPanel(
				panel,
				gbc,
				0, 1, 1, 1,
				new JLabel("Facing"), gbl);
		facingText = UITool.createDefaultTextField();
		UITool.addToGridBagLayoutPanel(
				panel,
				gbc,
				1, 1, 1, 1,
				facingText, gbl);
		facingText.getDocument().addDocumentListener(
				new DocumentListener() {

					public void changedUpdate(DocumentEvent e) {
						doChangeFacingText();
					}

					private void doChangeFacingText() {
						try {
							// Writes the facing as typed. Text that does not parse as a short is
							// ignored, and the entry keeps its old facing.
							objectEntryToEdit.setFacing(
									Short.parseShort(
											facingText.getText()));
							doCommon();
						} catch (Exception e) {
							
						}
					}

					public void insertUpdate(DocumentEvent e) {
						doChangeFacingText();
					}

					public void removeUpdate(DocumentEvent e) {
						doChangeFacingText();
					}
		});
		
		/* create facing panel */
		facingPanel = new FacingPanel(objectEntryToEdit, this);
		
		UITool.addToGridBagLayoutPanel(
				panel,
				gbc,
				0, 2, 2, 1,
				facingPanel, gbl);
		
		return panel;
	}

	/**
	 * Create the left panel
	 */
	private JPanel createLeftPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		
		// Creates one box per label and places it in row i. The index is copied into a final local
		// so each listener reports its own box.
		for (int i=0; i<FLAG_LABELS.length; i++) {
			flagBoxes[i] = new JCheckBox(FLAG_LABELS[i]);
			final int index = i;
			flagBoxes[i].addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							changeFlagCheckBox(index);
						}
					});
			UITool.addToGridBagLayoutPanel(
					panel, gbc, 0, i, 1, 1,
					flagBoxes[i], gbl);
		}
		
		return panel;
	}
	
	/** worker method when the flag is changed */
	private void changeFlagCheckBox(int index) {
		// Starts from the entry's current flags rather than from getFlag. It passes this box's bit
		// and whether the box is now checked to WadTool.addOrRemoveFlag.
		short flags = objectEntryToEdit.getFlags();
		flags = WadTool.addOrRemoveFlag(
				flags, ObjsEntry.FLAGS[index], flagBoxes[index].isSelected());
		objectEntryToEdit.setFlags(flags);
		doCommon();
	}

	/**
	 * create the top panel
	 *
	 */
	private JPanel createTopPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		
		// type (group id)
		
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 0, 0, 1, 1,
				new JLabel("Group ID:"), gbl);
		typeText = UITool.createDefaultTextField();
		// Not editable, so the type changes only through the combo beside it.
		typeText.setEditable(false);
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 1, 0, 1, 1,
				typeText, gbl);
		typeCombo = new JComboBox();
		Preferences pref = Preferences.getInstance();
		try {
			// The type combo is filled from the object type list in order, so the position of an
			// item is the type value stored in the entry.
			for (int i=0; i<pref.getListManager().get(LabelListManager.LABEL_OBJECT_TYPE).size(); i++) {
				try {
					typeCombo.addItem(
							pref.getListManager().get(LabelListManager.LABEL_OBJECT_TYPE, i));
				} catch (OutOfIndexException e1) {
					e1.printStackTrace();
				}
			}
		} catch (NoDataException e1) {
			e1.printStackTrace();
		}
		// Choosing a type sets the type, refills the subtype list and then repaints. A
		// NoDataException from the refill is printed and skips the repaint.
		typeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					onChangeTypeCombo(e);
					doCommon();
				} catch (NoDataException e1) {
					e1.printStackTrace();
				}
				
			}
		});
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 2, 0, 1, 1,
				typeCombo, gbl);
		
		
		// subtype (type)
		
		subTypeText = UITool.createDefaultTextField();
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 0, 1, 1, 1,
				new JLabel("Type:"), gbl);
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 1, 1, 1, 1,
				subTypeText, gbl);
		subTypeCombo = new JComboBox();
		try {
			// Starts with the monster list, the same list updateSubTypeCombo uses for type 0.
			for (int i=0; i<pref.getListManager().get(LabelListManager.LABEL_MONSTER_TYPE).size(); i++) {
				try {
					subTypeCombo.addItem(
							pref.getListManager().get(LabelListManager.LABEL_MONSTER_TYPE, i));
				} catch (OutOfIndexException e1) {
					e1.printStackTrace();
				}
			}
		} catch (NoDataException e1) {
			e1.printStackTrace();
		}
		subTypeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onChangeSubTypeCombo(e);
			}
		});
		UITool.addToGridBagLayoutPanel(
				panel, gbc, 2, 1, 1, 1,
				subTypeCombo, gbl);
		
		
		return panel;
	}
	
	
	/**
	 * Repaints the owning window so the map shows the edit. The type, flag, facing and location
	 * handlers call it after writing to the entry; the subtype handler does not.
	 */
	private void doCommon() {
		getParent().repaint();
	}

	/**
	 * Events fired while the lock is set (the combos being refilled or selected from the entry)
	 * write nothing.
	 */
	private void onChangeSubTypeCombo(ActionEvent e) {
		if (isEditLock) {
			return;
		}
		isEditLock = true;
		
		// The combo index is the value: choosing the third item sets subtype 2 and shows 2 in the
		// field.
		objectEntryToEdit.setSubtype((short)subTypeCombo.getSelectedIndex());
		subTypeText.setText("" + subTypeCombo.getSelectedIndex());
		
		isEditLock = false;
	}

	private void onChangeTypeCombo(ActionEvent e) throws NoDataException {
		if (isEditLock) {
			return;
		}
		// Same index-as-value rule: choosing the fourth type sets type 3, after which
		// updateSubTypeCombo offers only Marine.
		typeText.setText(""+ typeCombo.getSelectedIndex());
		objectEntryToEdit.setType((short)typeCombo.getSelectedIndex());
		updateSubTypeCombo();
	}

	/**
	 * Refills the subtype combo for the selected type
	 * and selects the current subtype.
	 */
	private void updateSubTypeCombo() throws NoDataException {
		Preferences pref = Preferences.getInstance();
		// Set before the combo is refilled, because removing and adding items raises action events
		// that would otherwise write a subtype into the entry. setCombo clears the lock when it
		// returns, so for types 0, 1, 2 and 5 the selection below reaches onChangeSubTypeCombo,
		// which writes the same subtype back.
		isEditLock = true;
		// Each type uses its own subtype list: 0, 1, 2 and 5 use the monster, scenery, item and
		// sound source lists. Types 3 and 4 have a single fixed entry. Any other type keeps the
		// current items.
		switch (typeCombo.getSelectedIndex()) {
		case 0:
			setCombo(subTypeCombo,
					pref.getListManager().get(LabelListManager.LABEL_MONSTER_TYPE).getList());
			break;
		case 1:
			setCombo(subTypeCombo,
					pref.getListManager().get(LabelListManager.LABEL_SCENERY_TYPE).getList());
			break;
		case 2:
			setCombo(subTypeCombo,
					pref.getListManager().get(LabelListManager.LABEL_DEFINED_ITEM_TYPE).getList());
			break;
		case 3:
			UITool.removeAllComboItems(subTypeCombo);
			subTypeCombo.addItem("Marine");
			break;
		case 4:
			UITool.removeAllComboItems(subTypeCombo);
			subTypeCombo.addItem("Goal");
			break;
		case 5:
			setCombo(subTypeCombo,
					pref.getListManager().get(LabelListManager.LABEL_SOUND_SOURCE_TYPE).getList());
			break;
		default:
			break;
		}
		
		// The combo index is the subtype value. A subtype outside the list's range is not
		// selected, so the entry keeps it and the subtype field still shows it.
		if (objectEntryToEdit.getSubtype() >= 0 && objectEntryToEdit.getSubtype() < subTypeCombo.getItemCount()) {
			subTypeCombo.setSelectedIndex(objectEntryToEdit.getSubtype());
		}
		isEditLock = false;
	}

	/**
	 * Replaces the combo's items with the list's elements in order, so item i is list element i.
	 * The lock is cleared at the end whatever its state was on entry.
	 */
	private void setCombo(JComboBox combo, List list) {
		isEditLock = true;
		UITool.removeAllComboItems(combo);
		for (int i = 0; i< list.size(); i++) {
			combo.addItem(list.get(i));
		}
		isEditLock = false;
	}
	
}
