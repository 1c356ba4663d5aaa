/*
 * A modal dialog for viewing and editing the two settings held in `TerminalEditorPreferences`.
 * `getPanel` builds a three-row form filled from the singleton's current values. Choosing the last
 * combo entry unlocks a free-text encoding field. OK checks that encoding name with the Java
 * charset lookup, writes the encoding and path back through `set`, and closes; Cancel only closes.
 * Neither button calls `storeToFile`, so changes stay in the singleton until something else saves
 * them.
 */
package jp.selnolix.terminal.prefs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.selnolix.common.gui.DialogTool;

import src.backend.exception.kajiya.NoKeyFoundException;

/**
 * A pref dialog. 
 * prefの画面です。
 */


public class TerminalPreferenceDialog extends JDialog{
    private static final long serialVersionUID = 1L;
    
    private JTextField txtPath;
    private JTextField txtEncode;
    private JComboBox cmbEncode;
    /**
     * The last entry is a marker meaning "take the name from `txtEncode`". The listener, the
     * initial selection and `doOK` all find it as the last index, so it must stay last.
     */
    private static final String[] ENCODE_CANDIDATES = {"SJIS","EUC_JP","UTF8","OTHER ..."};
    
    public TerminalPreferenceDialog(JFrame owner) {
        // `true` makes the dialog modal, blocking input to the owner while it is open.
        super(owner,true);
        try{
        	// If building the panel throws, the trace is printed and the dialog is packed with no
        	// content.
        	getContentPane().add(getPanel());        	
        } catch(NoKeyFoundException e){
        	e.printStackTrace();
        }
        // `pack` must come before centering so that `setLocationRelativeTo` uses the final size.
        pack();
        setLocationRelativeTo(owner);
    }
   
    private JPanel getPanel() throws NoKeyFoundException{
    
        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);
       
        TerminalEditorPreferences pref = TerminalEditorPreferences.getInstance();
        
        //////////////////////////////////////////
        //////////// D.Path viewer ///////////////
        //////////////////////////////////////////
        int y = 0;
        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.anchor = GridBagConstraints.WEST;
        // One constraints object is reused for every cell, so this anchor and fill carry over to
        // all later components.
        constraints.fill = GridBagConstraints.BOTH;
        JLabel lblPath = new JLabel("Default path");
        layout.setConstraints(lblPath, constraints);
        
        panel.add(lblPath);

        constraints.gridx = 1;
        constraints.gridy = y;
        txtPath = new JTextField(pref.get(TerminalEditorPreferences.DEFAULT_DIRECTORY));
        layout.setConstraints(txtPath,constraints);
        panel.add(txtPath);
       
        //////////////////////////////////////////
        ////////////////// Enc ///////////////////
        //////////////////////////////////////////
        y++;
        constraints.gridx = 0;
        constraints.gridy = y;
        JLabel lblENC = new JLabel("Encoding");
        layout.setConstraints(lblENC, constraints);
        panel.add(lblENC);
        // The combo sits at column 3 and its text field at column 2, so the field appears to the
        // combo's left.
        constraints.gridx = 3;
        constraints.gridy = y;
        cmbEncode = new JComboBox(ENCODE_CANDIDATES);
		// `txtEncode` is only assigned further down. The listener first runs from the
		// `setSelectedIndex` call below, by which time the field exists.
		cmbEncode.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e){
        		// the field for another encoding can be typed in only when "OTHER ..." is chosen
        		txtEncode.setEditable(cmbEncode.getSelectedIndex() == ENCODE_CANDIDATES.length - 1);
        	}
        });
        layout.setConstraints(cmbEncode,constraints);
        panel.add(cmbEncode);

        constraints.gridx = 2;
        constraints.gridy = y;
        txtEncode = new JTextField(pref.get(TerminalEditorPreferences.ENCODINGS));
        txtEncode.setEditable(false);
        layout.setConstraints(txtEncode,constraints);
        panel.add(txtEncode);
        // The combo opens at the stored encoding, or at "OTHER ..." for a name it does not list.
        int stored = Arrays.asList(ENCODE_CANDIDATES).indexOf(txtEncode.getText());
        cmbEncode.setSelectedIndex(stored >= 0 ? stored : ENCODE_CANDIDATES.length - 1);
        
        ////////////////////////////////
        /////////// Buttons ////////////
        ////////////////////////////////
        y++;
        constraints.gridx = 0;
        constraints.gridy = y;
        JButton btnOK = new JButton("OK");
        btnOK.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e){
        		doOK();
        	}
        });
        layout.setConstraints(btnOK, constraints);
        panel.add(btnOK);
        
        constraints.gridx = 1;
        constraints.gridy = y;
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		doCancel();
        	}
        });
        layout.setConstraints(btnCancel, constraints);
        panel.add(btnCancel);

        return panel;
    }
    

	/**
	 * okボタン押下時に呼び出されてきます。
	 */
	private void doOK() {
		TerminalEditorPreferences pref = TerminalEditorPreferences.getInstance();
		try {
			int encodeSelectedIndex = this.cmbEncode.getSelectedIndex(); 
			// the last candidate ("OTHER ...") takes the encoding from the text field
			if( encodeSelectedIndex >= this.cmbEncode.getModel().getSize()-1 ) {
				final String encoding = this.txtEncode.getText();
				try {
					// The decoded string is discarded. The call only checks the name: an
					// unsupported charset throws, and the early `return` keeps the dialog open
					// with nothing stored.
					new String("test".getBytes(), encoding);
				} catch(UnsupportedEncodingException e) {
					JOptionPane.showMessageDialog( this, "Java don't support requested encoding ["+ encoding +"]" );
					return;
				}
				pref.set( TerminalEditorPreferences.ENCODINGS, encoding );
			} else {
				pref.set( TerminalEditorPreferences.ENCODINGS, ENCODE_CANDIDATES[encodeSelectedIndex] );
			}

			// The path is stored exactly as typed, with no check; an empty field is accepted.
			pref.set( TerminalEditorPreferences.DEFAULT_DIRECTORY, this.txtPath.getText() );
		} catch (NoKeyFoundException e) {
			// Any `set` that succeeded before the failure keeps its new value, and the dialog
			// still closes afterwards.
			DialogTool.warn(e, this, "Invalid key. Call HogePiyo.");
		}
		
		// Reached after success or a key failure, but not after an unsupported encoding.
		dispose();
	}
    
	/**
	 * 何も無かった事になります。
	 */
	private void doCancel() {
		// No `set` is called, so the singleton keeps its previous values.
		dispose();
	}
    
}
