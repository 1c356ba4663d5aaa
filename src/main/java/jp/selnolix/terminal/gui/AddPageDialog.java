package jp.selnolix.terminal.gui;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.selnolix.common.gui.DialogTool;

import src.backend.TermEntry;
import src.backend.terminal.TerminalGrouping;

/**
 * <pre>
 * The popup dialog to add a page
 * </pre>
 * 
 */
public class AddPageDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private JComboBox cmbType;
	private JComboBox cmbFlags;
	private JTextField txtPermutation;
	private boolean isOK = false;

	/**
	 * Construct the AddPageDialog instance.
	 * 
	 * @param owner
	 *            the frame which call this dialog.
	 * @param entry
	 *            the terminal entry.
	 */
	public AddPageDialog(Frame owner, TermEntry entry) {
		// The dialog is modal, so setVisible blocks until OK or Cancel disposes it. Only after
		// that should the getters be read.
		super(owner, true);
		JPanel panel = getPanel();
		getContentPane().setLayout(new FlowLayout());
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(owner);
	}

	private JPanel getPanel() {
		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel();
		panel.setLayout(layout);
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		JLabel lblType = new JLabel("Type");
		layout.setConstraints(lblType, gbc);
		panel.add(lblType);

		gbc.gridx = 1;
		gbc.gridy = 0;
		// The selected position in TYPE_NAMES is the type number, so the order of that array fixes
		// the numbers.
		cmbType = new JComboBox(TerminalGrouping.TYPE_NAMES);
		layout.setConstraints(cmbType, gbc);
		panel.add(cmbType);

		gbc.gridx = 0;
		gbc.gridy = 1;
		JLabel lblFlags = new JLabel("Flags");
		layout.setConstraints(lblFlags, gbc);
		panel.add(lblFlags);

		gbc.gridx = 1;
		gbc.gridy = 1;
		// The selected index doubles as the flags value: 0 is none, 1 is draw on right, 2 is
		// center. Only one flag can be chosen here.
		String[] flagsStr = new String[] { "No flag", "Draw object on right", "Center object" };
		cmbFlags = new JComboBox(flagsStr);
		layout.setConstraints(cmbFlags, gbc);
		panel.add(cmbFlags);

		gbc.gridx = 0;
		gbc.gridy = 2;
		JLabel lblPermutation = new JLabel("Permutation");
		layout.setConstraints(lblPermutation, gbc);
		panel.add(lblPermutation);

		gbc.gridx = 1;
		gbc.gridy = 2;
		txtPermutation = new JTextField(8);
		// Pressing OK without editing gives permutation 0.
		txtPermutation.setText("0");
		layout.setConstraints(txtPermutation, gbc);
		panel.add(txtPermutation);

		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Only OK sets isOK, so closing the window any other way reads as not OK.
				isOK = true;
				dispose();
			}
		});
		gbc.gridx = 0;
		gbc.gridy = 3;
		layout.setConstraints(btnOK, gbc);
		panel.add(btnOK);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				isOK = false;
				dispose();
			}
		});
		gbc.gridx = 1;
		gbc.gridy = 3;
		layout.setConstraints(btnCancel, gbc);
		panel.add(btnCancel);

		return panel;
	}

	/**
	 * To get the bitwise flags number of new page.
	 * 
	 * @return flags number
	 */
	public int getFlags() {
		return cmbFlags.getSelectedIndex();
	}

	/**
	 * To get the type number of new page.
	 * 
	 * @return type number
	 */
	public int getPageType() {
		return cmbType.getSelectedIndex();
	}

	/**
	 * To get the boolean value which represents whether the dialog closed by
	 * "OK" or not (= "Cancel", or sth.)
	 * 
	 * @return closed by "OK" => <code>true</code> other => <code>false</code>
	 */
	public boolean isOK() {
		return isOK;
	}

	/**
	 * To get permutation ID of new page.
	 * 
	 * @return permutation ID
	 */
	public int getPermutation() {
		// Text that is not an int, out of range or empty shows a warning and gives 0 instead of
		// throwing.
		try {
			return Integer.parseInt(txtPermutation.getText());
		} catch (Exception e) {
			DialogTool.warn(e, this, "invalid permutation");
			return 0;
		}
	}
}
