/*
 * A modal dialog for editing a font change over a byte range of a text. It holds Start and End
 * fields, a read-only preview of the bytes in that range, three face check boxes, a color list,
 * and OK and Cancel buttons. The constructor builds the text panel and then the option panel, and
 * only after both are built does it tick the boxes and pick the color. Any edit to Start or End
 * runs setDisplayText, which refreshes the preview. OK checks the range with isValidRange before
 * closing, and callers then read getReturnValue, getFace, getColor and the index getters.
 */
package jp.selnolix.terminal.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.selnolix.common.gui.DialogTool;

import src.backend.exception.InvalidDataException;
import src.backend.terminal.FontChange;
import src.backend.terminal.TerminalStaticData;

public class ModifyFontChangeDialog extends JDialog {
	/**
	 * Number of bytes the preview shows when the range is empty. The sample starts at the start
	 * index and is cut short at the end of the text.
	 */
	private static final int TEXT_SAMPLE_NUM = 7;

	/** byte map in string that is used in FontChange*/
	private String textStock;
	/**
	 * The choices are TerminalStaticData.COLOR_NAMES in order, so the selected index is the color
	 * value itself: getColor returns it and the constructor sets it from FontChange.getColor.
	 */
	protected JComboBox cmbColor;
	/**
	 * Starts as CANCEL_OPTION, and only an accepted doOK sets OK_OPTION. Closing the window any
	 * other way therefore reports cancel.
	 */
	protected int returnValue;
	
	private JCheckBox chkBold, chkItalic, chkUnderline;
	private JTextField txtStart, txtEnd;
	private JTextField txtText;
	
	/**
	 * Set while setDisplayText runs, so that a nested call returns at once instead of rebuilding
	 * the preview.
	 */
	private boolean isLock = false;
	
	/**
	 * The dialog is modal, so setVisible(true) blocks until doOK or doCancel disposes it. start,
	 * end and text fill the range fields and the preview, and the bits in face are OR-ed with the
	 * change's own flags when the boxes are ticked.
	 */
	public ModifyFontChangeDialog(Frame parent, int start, int end, String text, FontChange change, int face) {
		super(parent, true);
		String title = "Create font change";
		
		returnValue = JOptionPane.CANCEL_OPTION;
		
		setTitle(title);
		// getTextPanel stores text in textStock, which both the preview and isValidRange read.
		JPanel panel = getTextPanel(start, end, text);
		getContentPane().add(panel, BorderLayout.NORTH);
		panel = getOptionPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		
		// pack sizes the dialog from both panels before it is centred on parent.
		pack();
		
		setLocationRelativeTo(parent);
		
		// The check boxes and combo box exist only after getOptionPanel() has run, so these lines
		// must stay after it. The color is an index into TerminalStaticData.COLOR_NAMES, and
		// JComboBox rejects an index outside the list. The face given is ticked besides the change's.
		chkBold.setSelected(change.isBold() || (face & FontChange.FACE_BOLD) != 0);
		chkItalic.setSelected(change.isItalic() || (face & FontChange.FACE_ITALIC) != 0);
		chkUnderline.setSelected(change.isUnderline() || (face & FontChange.FACE_UNDERLINE) != 0);
		cmbColor.setSelectedIndex(change.getColor());
	}

	/**
	 * Builds the Start, End and Text rows on a two-column grid, with labels in column 0 and fields
	 * in column 1.
	 */
	private JPanel getTextPanel(int start, int end, String text) {
		this.textStock = text;
	
		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel();
		panel.setLayout(layout);
		GridBagConstraints gbc = new GridBagConstraints();
		int y = 0;
		
		// starting index
		JLabel lblStart = new JLabel("Start");
		gbc.gridx = 0; gbc.gridy = y;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		layout.setConstraints(lblStart, gbc);
		panel.add(lblStart);
		
		// One listener serves both range fields, so an edit to either start or end refreshes the
		// preview.
		DocumentListener rangeDocListener = new DocumentListener(){
			public void changedUpdate(DocumentEvent event) {
				setDisplayText();
			}
			public void insertUpdate(DocumentEvent event) {
				setDisplayText();
			}
			public void removeUpdate(DocumentEvent event) {
				setDisplayText();
			}
		};
		
		txtStart = new JTextField(8);
		// The value is set before the listener is attached, so setDisplayText does not run while
		// txtEnd and txtText are still null.
		txtStart.setText(Integer.toString(start));
		txtStart.getDocument().addDocumentListener(rangeDocListener);
		
		gbc.gridx = 1; gbc.gridy = y;
		gbc.fill = GridBagConstraints.BOTH;
		layout.setConstraints(txtStart, gbc);
		panel.add(txtStart);
		y++;
		
		// ending index
		JLabel lblEnd = new JLabel("End");
		gbc.gridx = 0; gbc.gridy = y;
		gbc.fill = GridBagConstraints.BOTH;
		layout.setConstraints(lblEnd, gbc);
		panel.add(lblEnd);
		
		txtEnd = new JTextField(8);
		// Same order as for txtStart: txtText does not exist yet, so the listener is attached only
		// after setText.
		txtEnd.setText(Integer.toString(end));
		txtEnd.getDocument().addDocumentListener(rangeDocListener);
		
		gbc.gridx = 1; gbc.gridy = y;
		gbc.fill = GridBagConstraints.BOTH;
		layout.setConstraints(txtEnd, gbc);
		panel.add(txtEnd);
		y++;
		
		// text in the start-end field
		JLabel lblText = new JLabel("Text");
		gbc.gridx = 0; gbc.gridy = y;
		gbc.fill = GridBagConstraints.BOTH;
		layout.setConstraints(lblText, gbc);
		panel.add(lblText);
		
		txtText = new JTextField(20);
		// First preview, built from the start and end given to the constructor.
		setDisplayText();
		txtText.setEditable(false); // not modifiable but copyable
		
		gbc.gridx = 1; gbc.gridy = y;
		gbc.fill = GridBagConstraints.BOTH;
		layout.setConstraints(txtText, gbc);
		panel.add(txtText);
		
		return panel;
	}
	
	/**
	 * set BYTE-WISE display text based on start-end text in the field.
	 */
	private void setDisplayText() {
		if(isLock)
			return;
		isLock = true;
		int start = 0;
		int end = 0;
		// If either field does not parse as an integer, for example while a field is empty during
		// an edit, the preview keeps its previous text.
		try{
			start = Integer.parseInt(txtStart.getText());
			end = Integer.parseInt(txtEnd.getText());
		}
		catch(NumberFormatException ex) {
			return;
		}
		finally{
			isLock = false;
		}

		// An invalid range also leaves the previous preview unchanged.
		if(!isValidRange(start, end)) {
			isLock = false;
			return;
		}
		
		// end is exclusive, so length is the number of bytes shown. For example, text "abcdefghij"
		// with start 2 and end 5 gives length 3 and the preview "cde".
		int length = end - start;
		String display = "";
		if(start == end || textStock.equals("") || textStock == null) {
			// An empty range shows up to TEXT_SAMPLE_NUM bytes from start, followed by " ...".
			// With the same ten-byte text, start 8 and end 8 give min(10 - 8, 7) = 2 bytes, "ij
			// ...", while start 2 gives seven bytes, "cdefghi ...".
			length = Math.min(textStock.getBytes().length - start, TEXT_SAMPLE_NUM);
			if(length <= 0)
				length = TEXT_SAMPLE_NUM;
			byte[] b = new byte[length];
			// The second bound keeps i inside the text's bytes.
			for(int i=start; i<start+length && i < textStock.getBytes().length; i++)
				b[i - start] = textStock.getBytes()[i];
			// new String(b) decodes with the platform default charset, the same one getBytes used
			// to encode.
			display = new String(b) + " ...";
		}
		else {
			byte[] b = new byte[length];
			// isValidRange has already checked end against the byte length, so every index read
			// here lies inside the text.
			for(int i=start; i<start+length; i++)
				b[i - start] = textStock.getBytes()[i];
			display = new String(b);
		}
		
		txtText.setText(display);
		isLock = false;
	}
	
	/**
	 * start must lie in 0 to (byte length - 1) and end, which is exclusive, in start to byte length.
	 * An empty text accepts no range.
	 */
	private boolean isValidRange(int start, int end) {
		// For "abc" (3 bytes), ranges 0-3 and 2-2 pass. 3-3 fails because start must be below the
		// length, and 2-1 fails because start exceeds end.
		if(start <= end &&
		   start >= 0 &&
		   end >= 0 &&
		   textStock.getBytes().length > start &&
		   textStock.getBytes().length >= end)
			return true;
		return false;
	}

	/**
	 * Builds the face, color and button rows, and creates the check boxes and cmbColor that the
	 * constructor and the getters use. Each call replaces those fields with new components.
	 */
	public JPanel getOptionPanel() {
		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel();
		panel.setLayout(layout);
		GridBagConstraints gbc = new GridBagConstraints();
		int y = 0;
		
		/* **** FACE **** */
		// label
		JLabel lblFace = new JLabel("Face");
		gbc.gridx = 0; gbc.gridy = y;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		layout.setConstraints(lblFace, gbc);
		panel.add(lblFace);
		
		// plain button
		JButton btnPlain = new JButton("Plain");
		gbc.gridx = 1; gbc.gridy = y;
		// Plain clears only the three boxes and leaves the color as selected.
		btnPlain.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				chkBold.setSelected(false);
				chkItalic.setSelected(false);
				chkUnderline.setSelected(false);
			}
		});
		layout.setConstraints(btnPlain, gbc);
		panel.add(btnPlain);
		
		y++;			
		// bold check box
		chkBold = new JCheckBox("Bold");
		gbc.gridx = 1; gbc.gridy = y;
		layout.setConstraints(chkBold, gbc);
		panel.add(chkBold);
		
		y++;			
		// italic check box
		chkItalic = new JCheckBox("Italic");
		gbc.gridx = 1; gbc.gridy = y;
		layout.setConstraints(chkItalic, gbc);
		panel.add(chkItalic);

		y++;			
		// underline check box
		chkUnderline = new JCheckBox("Underline");
		gbc.gridx = 1; gbc.gridy = y;
		layout.setConstraints(chkUnderline, gbc);
		panel.add(chkUnderline);
		
		y++;
		
		/* **** COLOR **** */
		// label
		JLabel lblColor = new JLabel("Color");
		gbc.gridx = 0; gbc.gridy = y;
		layout.setConstraints(lblColor, gbc);
		panel.add(lblColor);
		 
		// combo box
		cmbColor = new JComboBox(TerminalStaticData.COLOR_NAMES);
		gbc.gridx = 1; gbc.gridy = y;
		layout.setConstraints(cmbColor, gbc);
		panel.add(cmbColor);

		y++;
		
		/* **** BUTTON **** */
		// OK button
		JButton btnOK = new JButton("OK");
		// The dialog closes only if doOK accepts the range; otherwise it stays open and shows a
		// message.
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				doOK();
			}
		});
		gbc.gridx = 0; gbc.gridy = y;
		gbc.fill = GridBagConstraints.BOTH;
		layout.setConstraints(btnOK, gbc);
		panel.add(btnOK);

		// Cancel button
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				doCancel();
			}
		});
		gbc.gridx = 1; gbc.gridy = y;
		gbc.fill = GridBagConstraints.BOTH;
		layout.setConstraints(btnCancel, gbc);
		panel.add(btnCancel);
		
		return panel;
	}

	/**
	 * Sets cancel explicitly and closes, which returns control from the modal setVisible call to
	 * the code that showed the dialog.
	 */
	private void doCancel() {
		returnValue = JOptionPane.CANCEL_OPTION;
		dispose();
	}
	
	/**
	 * Re-parses both fields rather than relying on the preview, because the preview ignores bad
	 * input without a message. A non-number gives a warning naming both texts, and an out-of-range
	 * pair gives a message. In both cases the dialog stays open.
	 */
	private void doOK() {
		int start = 0;
		int end = 0;
		try{
			start = Integer.parseInt(txtStart.getText());
			end = Integer.parseInt(txtEnd.getText());
		}
		catch(NumberFormatException ex) {
			DialogTool.warn(ex, this, "Invalid Start/End text:" +
					"start["+txtStart.getText()+"] end["+txtEnd.getText()+"]");
			return;
		}
	
		if(isValidRange(start, end)) {
			returnValue = JOptionPane.OK_OPTION;
			dispose();
		}
		else
			JOptionPane.showMessageDialog(this, "Invalid text range. Check starting and ending byte index.");
	}
	
	//////////////////////////
	// getter / setter
	/////////////////////////
	public int getReturnValue() {
		return returnValue;
	}
	
	/**
	 * Builds a bit set from the boxes. Bold and italic use the AWT Font constants, and underline
	 * uses FontChange.FACE_UNDERLINE. For example, Bold and Underline ticked give Font.BOLD |
	 * FontChange.FACE_UNDERLINE.
	 */
	public int getFace() {
		int style = Font.PLAIN; // = 0
		style |= (chkBold.isSelected() ? Font.BOLD : 0);
		style |= (chkItalic.isSelected() ? Font.ITALIC : 0);
		style |= (chkUnderline.isSelected() ? FontChange.FACE_UNDERLINE : 0); // underline flag
		/* 
		 * <<Glossary>>
		 * [Font.PLAIN = 0]
		 * A plain font.
		 * 
		 * [Font.BOLD = 1]
		 * A bold font.
		 * 
		 * [Font.ITALIC = 2]
		 * A italicized font.
		 * */
		return style;
	}
	
	/**
	 * Index into TerminalStaticData.COLOR_NAMES. JComboBox returns -1 when nothing is selected.
	 */
	public int getColor() {
		return cmbColor.getSelectedIndex();
	}
	
	/**
	 * Parses the field's current text when called, without any range check, and turns a
	 * non-integer into InvalidDataException. After getReturnValue reports OK_OPTION, doOK has
	 * already accepted the range.
	 */
	public int getStartIndex() throws InvalidDataException {
		int start = 0;
		try{
			start = Integer.parseInt(txtStart.getText());
		}
		catch(NumberFormatException ex) {
			throw new InvalidDataException();
		}
		return start;
	}

	/**
	 * Works like getStartIndex, but on the exclusive End field.
	 */
	public int getEndIndex() throws InvalidDataException {
		int end = 0;
		try{
			end = Integer.parseInt(txtEnd.getText());
		}
		catch(NumberFormatException ex) {
			throw new InvalidDataException();
		}
		return end;
	}

}
