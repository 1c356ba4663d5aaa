/*
 * Shows one platform entry of a level's PLAT chunk in a dialog and writes the edits back to it.
 * The constructor builds eight sub-panels through createBase, and each create method reads the
 * entry at platformIndex to fill a field: type, speed, delay, heights or the state of one static
 * flag bit. Nothing reaches the entry until OK, when doOKButton parses the four numeric texts and
 * rebuilds the flag word by pairing each button array with its mask array. It then stores the
 * values and marks the owner frame modified. The speed and delay text fields and their combos keep
 * each other in step through listeners that share the one-shot isLock flag.
 */
package jp.selnolix.map.selectprop.platform;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.map.MainEditorFrame;
import jp.selnolix.map.prefs.LabelListManager;
import jp.selnolix.map.prefs.Preferences;

import src.backend.Level;
import src.backend.exception.OutOfIndexException;
import src.backend.exception.kajiya.NoDataException;
import src.backend.wad.PlatEntry;
import src.backend.wad.PlatStructureEntry;
import src.backend.wad.WadTool;

/**
 * Modeless dialog titled with the platform index; it holds the Level and index and edits only the
 * entry at that index.
 */
public class PlatformPropertyDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed initial size applied in the constructor; the grid layout does not resize the window.
	 */
	private static final int WINDOW_WIDTH = 680;
	private static final int WINDOW_HEIGHT = 440;


	JTextField typeText;
	JComboBox typeCombo;

	JTextField speedText;
	JComboBox speedCombo;

	JTextField delayText;
	JComboBox delayCombo;
	
	JCheckBox autoCalcMinHeightBox;
	JTextField minHeightText;

	JCheckBox autoCalcMaxHeightBox;
	JTextField maxHeightText;

	JCheckBox doorBox;
	JComboBox defaultPresetCombo;
	
	JRadioButton fromFloorRadioButton;
	JRadioButton fromCeilingRadioButton;
	JRadioButton fromBothRadioButton;
	
	JCheckBox floorToCeilingBox;
	
	JComboBox copyFromCombo;
	
	/**
	 * Button i pairs with INITIALLY_FLAGS[i], both when loading the check state and when setFlags
	 * writes it back, so the two arrays must keep the same length and order.
	 */
	JCheckBox[] initiallyBoxes = new JCheckBox[2];
	static int[] INITIALLY_FLAGS = { PlatEntry.FLAG_IS_INITIALLY_ACTIVE, PlatEntry.FLAG_IS_INITIALLY_EXTENDED };

	/**
	 * Paired by index with CONTROLLABLE_FLAGS: box 0 is labelled "Players" and box 1 "Aliens".
	 */
	JCheckBox[] controlledByBoxes = new JCheckBox[2];
	
	static int[] CONTROLLABLE_FLAGS = { PlatEntry.FLAG_IS_PLAYER_CONTROLLABLE, PlatEntry.FLAG_IS_MONSTER_CONTROLLABLE };

	/**
	 * Paired by index with WHEN_BITES_FLAGS: "Causes Damage" and then "Reverses Direction".
	 */
	JCheckBox[] whenBitesBoxes = new JCheckBox[2];
	
	static int[] WHEN_BITES_FLAGS = { PlatEntry.FLAG_CAUSES_DAMAGE, PlatEntry.FLAG_REVERSES_DIRECTION_WHEN_OBSTRUCTED };

	/**
	 * Five boxes whose order matches both ACTIVATE_FLAGS and the label array in
	 * createActivatesFlagsPanel.
	 */
	JCheckBox[] activateBoxes = new JCheckBox[5];
	
	JComboBox tagCombo;
	
	final int[] ACTIVATE_FLAGS = {
			PlatEntry.FLAG_ACTIVATES_ONLY_ONCE,
			PlatEntry.FLAG_ACTIVATES_LIGHT,
			PlatEntry.FLAG_ACTIVATES_ADJACENT_PLATFORMS_WHEN_ACTIVATING,
			PlatEntry.FLAG_DEACTIVATES_ADJACENT_PLATFORMS_WHEN_ACTIVATING,
			PlatEntry.FLAG_ACTIVATES_ADJACENT_PLATFORMS_AT_EACH_LEVEL,
	};
			
	
	/**
	 * Radio button 0 ("Never") maps to no flag; buttons 1 and 2 map to the each-level and
	 * initial-level deactivate flags in doOKButton.
	 */
	JRadioButton[] deactivateRadioButtons = new JRadioButton[3];
	JCheckBox[] deactivateBoxes = new JCheckBox[3];
	
	/**
	 * Paired by index with deactivateBoxes, which sit below the three radio buttons in the
	 * deactivates panel.
	 */
	private static int[] DEACTIVATE_CHECK_BOX_FLAGS = {
		PlatEntry.FLAG_DEACTIVATES_LIGHT,
		PlatEntry.FLAG_DEACTIVATES_ADJACENT_PLATFORMS_WHEN_DEACTIVATING,
		PlatEntry.FLAG_ACTIVATES_ADJACENT_PLATFORMS_WHEN_DEACTIVATING
	};

	/**
	 * Seven boxes, one for each entry of MISC_FLAGS in the same order.
	 */
	JCheckBox[] miscBoxes = new JCheckBox[7];
	
	static int[] MISC_FLAGS = {
		PlatEntry.FLAG_CANNOT_BE_EXTERNALLY_DEACTIVATED,
		PlatEntry.FLAG_USES_NATIVE_POLYGON_HEIGHTS,
		PlatEntry.FLAG_DELAYS_BEFORE_ACTIVATION,
		PlatEntry.FLAG_DOES_NOT_ACTIVATE_PARENT,
		PlatEntry.FLAG_CONTRACTS_SLOWER,
		PlatEntry.FLAG_IS_LOCKED,
		PlatEntry.FLAG_IS_SECRET	
	};

	/**
	 * Level whose PLAT chunk is read by every create method and written by doOKButton.
	 */
	Level levelToEdit;
	private int platformIndex;
	
	/**
	 * One-shot guard shared by the speed and delay listeners: a listener that changes the partner
	 * widget sets it first, and the partner's listener consumes it by resetting it to false and
	 * returning instead of echoing the change back.
	 */
	boolean isLock = false;
	
	/**
	 * If reading the entry throws while the panels are built, the stack trace is printed and the
	 * dialog keeps its default content pane, so none of the fields is filled.
	 */
	public PlatformPropertyDialog(Frame parent, int platIndex, Level level) {
		super(parent, "Platform Property " + "[ID = " + platIndex + "]");
		levelToEdit = level;
		this.platformIndex = platIndex;
		setSize(WINDOW_WIDTH, WINDOW_HEIGHT);

		//------------------------------------
		try {
			JPanel base = createBase();
			setContentPane(base);
		} catch (NoDataException e) {
			e.printStackTrace();
		} catch (OutOfIndexException e) {
			e.printStackTrace();
		}
		//------------------------------------
	}
	
	/**
	 * Lays out a grid in which basic and height sit in row 0, the flag groups span two columns in
	 * row 1, the door panel spans rows 0 and 1 in column 2, and activates, deactivates and misc
	 * share row 2. The buttons span row 3.
	 */
	private JPanel createBase() throws NoDataException, OutOfIndexException {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();

		//------------------------------------
		// Panel 1 - Basic Panel
		JPanel basic = createBasicPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, 0, 1, 1, basic, gbl);

		//------------------------------------
		// Panel 2 - Height Panel
		JPanel height = createHeightPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, 0, 1, 1, height, gbl);
		
		//------------------------------------
		// Panel 3 - Basic Flags
		JPanel basicFlags = createBasicFlagsPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, 1, 2, 1, basicFlags, gbl);
		
		//------------------------------------
		// Panel 4 - Door Panel
		JPanel door = createDoorPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, 2, 0, 1, 2, door, gbl);
		
		//------------------------------------
		// Panel 5 - Activates Panel
		JPanel activatesPanel = createActivatesPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, 2, 1, 1, activatesPanel, gbl);
		
		//------------------------------------
		// Panel 6 - Deactivates Panel
		JPanel deactivates = createDeactivatesPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, 2, 1, 1, deactivates, gbl);
		
		//------------------------------------
		// Panel 7 - Miscellaneous Panel
		JPanel misc = createMiscPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, 2, 2, 1, 1, misc, gbl);

		//------------------------------------
		// Panel 8 - Button Panel
		JPanel buttonPanel = createButtonPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, 3, 4, 1, buttonPanel, gbl);
		
		return panel;
	}

	/**
	 * OK commits through doOKButton; Cancel disposes the dialog without touching the entry.
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		
		//--------------------------------------
		// OK Button
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e) {
				doOKButton(e);
			}
			
		});
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, 0, 1, 1, ok, gbl);
		
		//--------------------------------------
		// Cancel Button
		JButton cancel = new JButton("Cancel");
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, 0, 1, 1, cancel, gbl);
		cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		return panel;
	}

	/**
	 * Writes the shown values into the platform, marks the map modified and closes the dialog.
	 * Text that is not a number writes nothing.
	 */
	private void doOKButton(ActionEvent e) {
		// All four texts are parsed before the entry is looked up, so a NumberFormatException from
		// any of them leaves the entry and the modified state untouched.
		short speed = Short.parseShort(speedText.getText());
		short delay = Short.parseShort(delayText.getText());
		short minHeight = Short.parseShort(minHeightText.getText());
		short maxHeight = Short.parseShort(maxHeightText.getText());
		PlatStructureEntry PLAT = levelToEdit.getPLATChunk().getEntry(platformIndex);
		// Starts from the stored flag word so bits with no button in this dialog keep their
		// current value.
		int flags = PLAT.getStaticFlags();
		flags = setFlags(flags, initiallyBoxes, INITIALLY_FLAGS);
		flags = setFlags(flags, controlledByBoxes, CONTROLLABLE_FLAGS);
		flags = setFlags(flags, whenBitesBoxes, WHEN_BITES_FLAGS);
		flags = setFlags(flags, activateBoxes, ACTIVATE_FLAGS);
		flags = setFlags(flags, deactivateBoxes, DEACTIVATE_CHECK_BOX_FLAGS);
		flags = setFlags(flags, miscBoxes, MISC_FLAGS);
		// Radio buttons act as plain bits here: "From Both" and "Never" are absent, so selecting
		// either clears the floor/ceiling bits or both deactivate-level bits respectively.
		flags = setFlags(flags,
				new AbstractButton[] { doorBox, floorToCeilingBox, fromFloorRadioButton,
						fromCeilingRadioButton, deactivateRadioButtons[1], deactivateRadioButtons[2] },
				new int[] { PlatEntry.FLAG_IS_DOOR, PlatEntry.FLAG_EXTENDS_FLOOR_TO_CEILING,
						PlatEntry.FLAG_COMES_FROM_FLOOR, PlatEntry.FLAG_COMES_FROM_CEILING,
						PlatEntry.FLAG_DEACTIVATES_AT_EACH_LEVEL, PlatEntry.FLAG_DEACTIVATES_AT_INITIAL_LEVEL });
		// "From Both" writes neither expand flag, except on an entry that had both, which keeps both.
		int fromBoth = PlatEntry.FLAG_COMES_FROM_FLOOR | PlatEntry.FLAG_COMES_FROM_CEILING;
		if(fromBothRadioButton.isSelected() && (PLAT.getStaticFlags() & fromBoth) == fromBoth)
			flags |= fromBoth;
		// The stored type is the combo position, so the platform-type label list must be ordered
		// by type number, starting at zero.
		PLAT.setType((short) typeCombo.getSelectedIndex());
		PLAT.setSpeed(speed);
		PLAT.setDelay(delay);
		PLAT.setFloorHeight(minHeight);
		PLAT.setCeilingHeight(maxHeight);
		PLAT.setStaticFlags(flags);
		((MainEditorFrame) getOwner()).setModified(true);
		dispose();
	}

	/** Sets each mask of the flags whose button is selected and clears the others. */
	private static int setFlags(int flags, AbstractButton[] buttons, int[] masks) {
		for (int i = 0; i < buttons.length; i++) {
			// Example: flags 0b0101, buttons {selected, unselected} and masks {0b0010, 0b0100}
			// first give 0b0111 and then 0b0011.
			flags = buttons[i].isSelected() ? (flags | masks[i]) : (flags & ~masks[i]);
		}
		return flags;
	}
	
	/**
	 * Builds three rows of label, read-back text field and combo for type, speed and delay, and
	 * seeds each one from the entry.
	 */
	private JPanel createBasicPanel() throws NoDataException, OutOfIndexException {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();

		PlatStructureEntry PLAT = levelToEdit.getPLATChunk().getEntry(platformIndex);
		int y = 0;

		//--------------------------------
		// Type
		typeText = UITool.createDefaultTextField();
		typeText.setEditable(false);
		
		typeCombo = new JComboBox();
		// Registered before the items are added, so every later selection, including the one set
		// from PLAT.getType(), is mirrored in typeText.
		typeCombo.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// The text shows the combo position, so the platform type list must be ordered by
				// type number.
				typeText.setText(typeCombo.getSelectedIndex()+"");
			}});
		
		Preferences pref = Preferences.getInstance();
		for(int i = 0; i < pref.getListManager().get(LabelListManager.LABEL_PLATFORM_TYPE).size(); i++){
			typeCombo.addItem(pref.getListManager().get(LabelListManager.LABEL_PLATFORM_TYPE, i));
		}

		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel("Type:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y, 1, 1, typeText, gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 2, y, 1, 1, typeCombo, gbl);
		// JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the item
		// range, so the stored type must be below the number of type labels.
		typeCombo.setSelectedIndex(PLAT.getType());
		y++;
		
		//--------------------------------
		// Speed
		speedText = UITool.createDefaultTextField();
		speedCombo = new JComboBox();
		for(int i = 0; i < pref.getListManager().get(LabelListManager.LABEL_PLATFORM_SPEED).size(); i++){
			speedCombo.addItem(pref.getListManager().get(LabelListManager.LABEL_PLATFORM_SPEED, i));
		}
		// "Custom" is always the last item; doChangeBasicText selects it for any typed value found
		// nowhere in PlatEntry.SPEEDS.
		speedCombo.addItem("Custom");
		// Copies the preset value for the chosen position into the text; combo position i is taken
		// to mean PlatEntry.SPEEDS[i], so the label list must follow that array's order.
		speedCombo.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				if(isLock) {
					isLock = false;
					return;
				}
				isLock = true;				
				int index = speedCombo.getSelectedIndex();
				// An index at or past SPEEDS.length, such as "Custom" when the label list is as
				// long as SPEEDS, leaves the typed text as it is.
				if(index >= 0 && index < PlatEntry.SPEEDS.length)
					speedText.setText(PlatEntry.SPEEDS[index] + "");
				isLock = false;
			}});

		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel("Speed:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y, 1, 1, speedText, gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 2, y, 1, 1, speedCombo, gbl);
		
		// Every document change runs the same match against PlatEntry.SPEEDS; setText can raise a
		// remove and an insert event, and the lock set by the combo listener is consumed by the
		// first of them.
		speedText.getDocument().addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent e) {
				doChangeSpeedText(e);
			}

			public void insertUpdate(DocumentEvent e) {
				doChangeSpeedText(e);
			}

			private void doChangeSpeedText(DocumentEvent e) {
				doChangeBasicText(e, speedText.getText(), PlatEntry.SPEEDS, speedCombo);
			}

			public void removeUpdate(DocumentEvent e) {
				doChangeSpeedText(e);
			}});
		// Set after both listeners exist, so the combo starts on the matching preset, or on
		// "Custom" when the stored speed is in no slot.
		speedText.setText(PLAT.getSpeed()+"");

		y++;

		//--------------------------------
		// Delay
		delayText = UITool.createDefaultTextField();
		delayCombo = new JComboBox();
		for(int i = 0; i < pref.getListManager().get(LabelListManager.LABEL_PLATFORM_DELAY).size(); i++){
			delayCombo.addItem(pref.getListManager().get(LabelListManager.LABEL_PLATFORM_DELAY, i));
		}
		delayCombo.addItem("Custom");
		// Same handshake as the speed combo, using PlatEntry.DELAYS and the delay label list.
		delayCombo.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				if(isLock) {
					isLock = false;
					return;
				}
				isLock = true;				
				int index = delayCombo.getSelectedIndex();
				if(index >= 0 && index < PlatEntry.DELAYS.length)
					delayText.setText(PlatEntry.DELAYS[index] + "");
				isLock = false;
			}});
		
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel("Delay:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y, 1, 1, delayText, gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 2, y, 1, 1, delayCombo, gbl);

		delayText.getDocument().addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent e) {
				doChangeDelayText(e);
			}

			private void doChangeDelayText(DocumentEvent e) {
				doChangeBasicText(e, delayText.getText(), PlatEntry.DELAYS, delayCombo);
			}

			public void insertUpdate(DocumentEvent e) {
				doChangeDelayText(e);
			}

			public void removeUpdate(DocumentEvent e) {
				doChangeDelayText(e);
			}
		});
		// Seeds the text last so the document listener picks the matching delay preset or
		// "Custom".
		delayText.setText(PLAT.getDelay()+"");
		
		return panel;
	}
	
	// Selects the combo entry matching the typed value, or the trailing "Custom" entry.
	private void doChangeBasicText(DocumentEvent e, String text, short[] array, JComboBox combo) {
		// A pending lock means this text change came from the combo listener, so the lock is
		// consumed and the combo left alone.
		if(isLock) {
			isLock = false;
			return;
		}
		// Text that is not a short (e.g. the empty text between setText's two events) is skipped.
		short value;
		try {
			value = Short.parseShort(text);
		} catch (NumberFormatException ex) {
			return;
		}
		// Locking before setSelectedIndex lets the combo's own listener, fired by that call,
		// consume the lock instead of rewriting the text.
		isLock = true;
		for(int i = 0; i < array.length; i++){
			if(value == array[i]){
				combo.setSelectedIndex(i);
				return;
			}
		}
		// Example: typed 30 when no slot holds 30 falls through the loop and selects the last
		// item, "Custom".
		combo.setSelectedIndex(combo.getItemCount()-1);
		isLock = false;
	}

	/**
	 * Two check boxes that fill a height from the level geometry, each followed by a text field
	 * seeded from the entry's floor or ceiling height.
	 */
	private JPanel createHeightPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();

		PlatStructureEntry PLAT = levelToEdit.getPLATChunk().getEntry(platformIndex);
		int y = 0;
		
		//--------------------------------------------
		// Min Height
		autoCalcMinHeightBox = new JCheckBox("AutoCalc Min Height");
		autoCalcMinHeightBox.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				doAutoCalcMinHeightBox(e);
			}

			private void doAutoCalcMinHeightBox(ActionEvent e) {
				// Slot 0 of the returned pair is used as the minimum and slot 1 as the maximum;
				// the whole pair is recomputed on each click.
				short[] heights = WadTool.calcPlatformMinAndMaxHeight(levelToEdit, platformIndex);
				// Checking locks the field against typing and unchecking unlocks it; in both cases
				// the text is overwritten with the computed height.
				minHeightText.setEditable(! autoCalcMinHeightBox.isSelected());
				minHeightText.setText(heights[0]+"");				
			}
		});

		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 2, 1, autoCalcMinHeightBox, gbl);
		y++;

		minHeightText = UITool.createDefaultTextField();		
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel("Min Height:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y, 1, 1, minHeightText, gbl);
		// Min Height shows the floor height and is written back to it on OK.
		minHeightText.setText(PLAT.getFloorHeight()+"");
		y++;

		//--------------------------------------------
		// Max Height
		autoCalcMaxHeightBox = new JCheckBox("AutoCalc Max Height");
		autoCalcMaxHeightBox.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				doAutoCalcMaxHeightBox(e);
			}

			private void doAutoCalcMaxHeightBox(ActionEvent e) {
				short[] heights = WadTool.calcPlatformMinAndMaxHeight(levelToEdit, platformIndex);
				maxHeightText.setEditable(! autoCalcMaxHeightBox.isSelected());
				maxHeightText.setText(heights[1]+"");				
			}
		});
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 2, 1, autoCalcMaxHeightBox, gbl);
		y++;

		maxHeightText = UITool.createDefaultTextField();
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel("Max Height:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y, 1, 1, maxHeightText, gbl);
		// Max Height shows the ceiling height and is written back to it on OK.
		maxHeightText.setText(PLAT.getCeilingHeight()+"");

		return panel;
	}

	/**
	 * Door panel: the door flag box, a preset combo, a copy-from list and the nested expands
	 * group.
	 */
	private JPanel createDoorPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();
		
		PlatStructureEntry PLAT = levelToEdit.getPLATChunk().getEntry(platformIndex);

		int y = 0;
		

		//---------------------------------
		// Is door?
		doorBox = new JCheckBox("Platform is a Door");
		// Mirrors FLAG_IS_DOOR, which doOKButton writes back from this box.
		doorBox.setSelected(WadTool.checkFlag(PLAT.getStaticFlags(), PlatEntry.FLAG_IS_DOOR));
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 2, 1, doorBox, gbl);
		y++;
		
		//---------------------------------
		// Door Preset
		defaultPresetCombo = new JComboBox();
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel("Default Preset:"), gbl);
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y, 1, 1, defaultPresetCombo, gbl);
		y++;
		
		//----------------------------------
		// Copy From
		copyFromCombo = new JComboBox();
		// Position 0 means no source; the rest list the other platform indices. Editing platform 2
		// of 5 gives No-use, 0, 1, 3, 4, so a position is not a platform index.
		copyFromCombo.addItem("No-use");
		for(int i = 0; i < levelToEdit.getPLATChunk().getNumEntries(); i++){
			if(platformIndex != i)
				copyFromCombo.addItem(i+"");
		}
		y++;
		
		//---------------------------------
		// Expands from
		JPanel expandFlagsPanel = createExpandFlagsPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, expandFlagsPanel, gbl);
		
		return panel;
	}
	
	private JPanel createExpandFlagsPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();
		
		PlatStructureEntry PLAT = levelToEdit.getPLATChunk().getEntry(platformIndex);

		// Groups how the platform expands, with "Floor to Ceiling" listed after the three choices.
		UITool.addBorderToPanel(panel, "Expands:", Color.black);
		int y = 0;

		fromFloorRadioButton = new JRadioButton("From Floor");
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, fromFloorRadioButton, gbl);
		y++;

		fromCeilingRadioButton = new JRadioButton("From Ceiling");
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, fromCeilingRadioButton, gbl);
		y++;

		fromBothRadioButton = new JRadioButton("From Both");
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, fromBothRadioButton, gbl);

		// The group keeps exactly one of the three expand choices selected; doOKButton reads the
		// floor and ceiling buttons as the two flag bits.
		ButtonGroup group = new ButtonGroup();
		group.add(fromFloorRadioButton);
		group.add(fromCeilingRadioButton);
		group.add(fromBothRadioButton);
		
		// An entry with only one of the two flags shows that one; an entry with both, or with
		// neither, shows "From Both".
		if(WadTool.checkFlag(PLAT.getStaticFlags(), PlatEntry.FLAG_COMES_FROM_FLOOR)
				&& !WadTool.checkFlag(PLAT.getStaticFlags(), PlatEntry.FLAG_COMES_FROM_CEILING)){
			fromFloorRadioButton.setSelected(true);
		}else if(WadTool.checkFlag(PLAT.getStaticFlags(), PlatEntry.FLAG_COMES_FROM_CEILING)
				&& !WadTool.checkFlag(PLAT.getStaticFlags(), PlatEntry.FLAG_COMES_FROM_FLOOR)){
			fromCeilingRadioButton.setSelected(true);
		}else{
			fromBothRadioButton.setSelected(true);
		}
		y++;
		
		floorToCeilingBox = new JCheckBox("Floor to Ceiling");
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, floorToCeilingBox, gbl);
		// Mirrors FLAG_EXTENDS_FLOOR_TO_CEILING, which doOKButton writes back from this box.
		floorToCeilingBox.setSelected(WadTool.checkFlag(PLAT.getStaticFlags(), PlatEntry.FLAG_EXTENDS_FLOOR_TO_CEILING));
		
		return panel;
	}

	/**
	 * Stacks the activates flag group above a "Tags:" label and combo.
	 */
	private JPanel createActivatesPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();
		int y = 0;
		
		JPanel activatesFlagsPanel = createActivatesFlagsPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 2, 1, activatesFlagsPanel, gbl);
		y++;
		
		UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, new JLabel("Tags:"), gbl);
		tagCombo = new JComboBox();
		UITool.addToGridBagLayoutPanel(panel, gbc, 1, y, 1, 1, tagCombo, gbl);

		return panel;
	}

	private JPanel createActivatesFlagsPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();

		UITool.addBorderToPanel(panel, "Activates:", Color.black);

		PlatStructureEntry PLAT = levelToEdit.getPLATChunk().getEntry(platformIndex);

		String[] labels = {
				"Only Once",	
				"Activates Polygon Lights",
				"Activates Adjacent Platform",
				"Deactivates Adjacent Platform",
				"Adjacent at Each Level",
		};
		// The loop bound is the box array's length of five, which the labels and ACTIVATE_FLAGS
		// arrays must match.
		for(int i = 0; i < activateBoxes.length; i++){
			activateBoxes[i] = new JCheckBox(labels[i]);		
			activateBoxes[i].setSelected(WadTool.checkFlag(PLAT.getStaticFlags(), ACTIVATE_FLAGS[i]));
			UITool.addToGridBagLayoutPanel(panel, gbc, 0, i, 1, 1, activateBoxes[i], gbl);
		}

		return panel;
	}

	/**
	 * Three mutually exclusive deactivation times followed by three independent check boxes, all
	 * in one column.
	 */
	private JPanel createDeactivatesPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();

		PlatStructureEntry PLAT = levelToEdit.getPLATChunk().getEntry(platformIndex);
		
		String[] RADIO_BUTTON_LABELS = {
				"Never",
				"At Each Level",
				"At Initial Level"
		};
		
		ButtonGroup group = new ButtonGroup();
		for(int i = 0; i < RADIO_BUTTON_LABELS.length; i++){
			deactivateRadioButtons[i] = new JRadioButton(RADIO_BUTTON_LABELS[i]);
			UITool.addToGridBagLayoutPanel(panel, gbc, 0, i, 1, 1, deactivateRadioButtons[i], gbl);
			group.add(deactivateRadioButtons[i]);
		}
		// The each-level flag is tested first, so an entry with both level flags shows "At Each
		// Level" and OK then clears the initial-level flag.
		if(WadTool.checkFlag(PLAT.getStaticFlags(), PlatEntry.FLAG_DEACTIVATES_AT_EACH_LEVEL)){
			deactivateRadioButtons[1].setSelected(true);
		}else if(WadTool.checkFlag(PLAT.getStaticFlags(), PlatEntry.FLAG_DEACTIVATES_AT_INITIAL_LEVEL)){
			deactivateRadioButtons[2].setSelected(true);
		}else{
			deactivateRadioButtons[0].setSelected(true);
		}
		
		String[] CHECK_BOX_LABELS = {
			"Deactivates Polygon Lights",
			"Deactivates Adjacent Platform",
			"Activates Adjacent Platform"
		};

		for(int i = 0; i < CHECK_BOX_LABELS.length; i++){
			// Offsets by the three radio rows so the boxes take rows 3 to 5.
			int y = i + RADIO_BUTTON_LABELS.length;
			deactivateBoxes[i] = new JCheckBox(CHECK_BOX_LABELS[i]);
			UITool.addToGridBagLayoutPanel(panel, gbc, 0, y, 1, 1, deactivateBoxes[i], gbl);
			deactivateBoxes[i].setSelected(WadTool.checkFlag(PLAT.getStaticFlags(), DEACTIVATE_CHECK_BOX_FLAGS[i]));
		}
		
		return panel;
	}

	/**
	 * Seven independent flag boxes, each seeded from the static flags and written back through
	 * MISC_FLAGS.
	 */
	private JPanel createMiscPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();

		PlatStructureEntry PLAT = levelToEdit.getPLATChunk().getEntry(platformIndex);

		UITool.addBorderToPanel(panel, "Miscellaneous", Color.black);
		
		String[] labels = {
				"Can't Deactivate Externally",
				"Uses Native Polygon Heights",
				"Delay Before Activation",
				"Doesn't Activate Parent",
				"Contracts Slower",
				"Locked Door",
				"Secret"
			};

		// Loops over the labels, so their count and order must match miscBoxes and MISC_FLAGS.
		for(int i = 0; i < labels.length; i++){
			miscBoxes[i] = new JCheckBox(labels[i]);
			UITool.addToGridBagLayoutPanel(panel, gbc, 0, i, 1, 1, miscBoxes[i], gbl);
			miscBoxes[i].setSelected(WadTool.checkFlag(
									 		PLAT.getStaticFlags(),
									 		MISC_FLAGS[i]));
		}

		return panel;
	}

	/**
	 * Puts the initially, controllable-by and obstruction groups side by side in one row, with x
	 * counting the columns.
	 */
	private JPanel createBasicFlagsPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();
		int x = 0;
		
		//---------------------------------------
		// Intially
		JPanel initially = createInitiallyPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, x, 0, 1, 1, initially, gbl);
		x++;
		
		//---------------------------------------
		// Controlled by
		JPanel controlledBy = createControlledByPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, x, 0, 1, 1, controlledBy, gbl);
		x++;
		
		//---------------------------------------
		// When it Bites...
		JPanel whenBites = createWhenBitesPanel();
		UITool.addToGridBagLayoutPanel(panel, gbc, x, 0, 1, 1, whenBites, gbl);
		
		return panel;
	}
	
	/**
	 * Two boxes for what happens on obstruction, seeded from WHEN_BITES_FLAGS by index.
	 */
	private JPanel createWhenBitesPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();
		
		UITool.addBorderToPanel(panel, "When It Hits An Obstruction It:", Color.black);
		PlatStructureEntry PLAT = levelToEdit.getPLATChunk().getEntry(platformIndex);

		String[] labels = {
			"Causes Damage",
			"Reverses Direction"
		};
		
		for(int i = 0; i < labels.length; i++){
			whenBitesBoxes[i] = new JCheckBox(labels[i]);
			UITool.addToGridBagLayoutPanel(panel, gbc, 0, i, 1, 1, whenBitesBoxes[i], gbl);
			whenBitesBoxes[i].setSelected(WadTool.checkFlag(
										PLAT.getStaticFlags(),
										WHEN_BITES_FLAGS[i]));
		}
		
		return panel;
	}

	/**
	 * Two boxes for who may control the platform, seeded from CONTROLLABLE_FLAGS by index.
	 */
	private JPanel createControlledByPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();
		
		UITool.addBorderToPanel(panel, "Controllable by:", Color.black);
		PlatStructureEntry PLAT = levelToEdit.getPLATChunk().getEntry(platformIndex);

		String[] labels = {
			"Players",
			"Aliens"
		};
		
		for(int i = 0; i < labels.length; i++){
			controlledByBoxes[i] = new JCheckBox(labels[i]);
			UITool.addToGridBagLayoutPanel(panel, gbc, 0, i, 1, 1, controlledByBoxes[i], gbl);
			controlledByBoxes[i].setSelected(WadTool.checkFlag(
											PLAT.getStaticFlags(),
											CONTROLLABLE_FLAGS[i]));
		}
		
		return panel;
	}

	/**
	 * Two boxes for the starting state, seeded from INITIALLY_FLAGS by index.
	 */
	private JPanel createInitiallyPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		GridBagConstraints gbc = UITool.createDefaultGridBagConstraints();
		
		UITool.addBorderToPanel(panel, "Initially:", Color.black);
		PlatStructureEntry PLAT = levelToEdit.getPLATChunk().getEntry(platformIndex);

		String[] labels = {
			"Active",
			"Extended"
		};
		
		for(int i = 0; i < labels.length; i++){
			initiallyBoxes[i] = new JCheckBox(labels[i]);
			UITool.addToGridBagLayoutPanel(panel, gbc, 0, i, 1, 1, initiallyBoxes[i], gbl);
			initiallyBoxes[i].setSelected(WadTool.checkFlag(
											PLAT.getStaticFlags(),
											INITIALLY_FLAGS[i]));
		}
		
		return panel;
	}

}
