/*
 * Shows the type, permutation ID and two flags of the grouping selected in the parent frame,
 * writes any user change straight back into that grouping, and then asks the parent to redraw the
 * terminal render panel. Each handler looks up the entry and grouping again from the parent's
 * current selections instead of holding them. The isLock flag is shared by update() and the two
 * handlers. update() raises it while it copies the grouping into the controls, so the events those
 * programmatic changes fire don't write values back, and each handler raises it while it runs.
 */
package jp.selnolix.terminal.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.selnolix.terminal.MainTerminalFrame;

import src.backend.TermEntry;
import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.OutOfIndexException;
import src.backend.terminal.TerminalGrouping;
import src.backend.terminal.TerminalStaticData;
import src.backend.wad.WadTool;

/**
 * <pre>
 * This class represents a panel which shows and edits grouping information.
 * </pre>
 * 
 */
public class GroupingInformationPanel extends JPanel implements ActionListener {
    /**
     * Width of the permutation field, in columns.
     */
    private static final int PERMUTATION_TEXT_FIELD_LENGTH = 5;
    private MainTerminalFrame parent;
    private JComboBox cmbType;
    private JTextField txtPermutation;
    private JCheckBox chkDrawObjectOnRight;
    private JCheckBox chkCenterObject;

    /**
     * True while update() or a handler is running; both handlers return at once while it is set,
     * and every path clears it in a finally block.
     */
    private boolean isLock = false;

    /**
     * Construct grouping information panel with parent frame.
     * @param frame the parent frame
     */
    public GroupingInformationPanel(MainTerminalFrame frame) {
        this.parent = frame;
        setupPanel(this);
    }

    /**
     * Initialize the entire panel.
     * @param panel panel to be able to be initialized.
     */
    private void setupPanel(GroupingInformationPanel panel) {
        // Stacks the type and permutation rows above a row holding the two flag check boxes.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        {
            JPanel abovePanel = new JPanel();
            setupAbovePanel(abovePanel);
            panel.add(abovePanel);
        }
        chkDrawObjectOnRight = new JCheckBox("Draw Object On Right");
        chkCenterObject = new JCheckBox("Center Object");
        // Both check boxes share this panel's actionPerformed, which tells them apart by the event
        // source.
        chkDrawObjectOnRight.addActionListener(this);
        chkCenterObject.addActionListener(this);
        JPanel flagsPanel = new JPanel();
        flagsPanel.add(chkDrawObjectOnRight);
        flagsPanel.add(chkCenterObject);
        panel.add(flagsPanel);
    }

    /**
     * Initialize the upper panel in entire panel.
     * 
     * @param panel
     *            panel to be able to be initialized.
     */
    private void setupAbovePanel(JPanel panel) {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        panel.setLayout(layout);
        gbc.anchor = GridBagConstraints.WEST;

        gbc.gridy = 0;
        gbc.gridx = 0;
        JLabel lblType = new JLabel("Type:");
        layout.setConstraints(lblType, gbc);
        panel.add(lblType);

        gbc.gridx = 1;
        cmbType = new JComboBox(TerminalGrouping.TYPE_NAMES);
        cmbType.addActionListener(this);
        layout.setConstraints(cmbType, gbc);
        panel.add(cmbType);

        gbc.gridy++;
        gbc.gridx = 0;
        JLabel lblPermutation = new JLabel("Permutation ID:");
        layout.setConstraints(lblPermutation, gbc);
        panel.add(lblPermutation);

        gbc.gridx = 1;
        txtPermutation = new JTextField(PERMUTATION_TEXT_FIELD_LENGTH);
        layout.setConstraints(txtPermutation, gbc);
        panel.add(txtPermutation);
        // Each edit of the text, including each keystroke and each setText, tries to store the new
        // value at once; there is no separate confirm step.
        txtPermutation.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent event) {
                updatePermutation(event);
            }

            public void insertUpdate(DocumentEvent event) {
                updatePermutation(event);
            }

            public void removeUpdate(DocumentEvent event) {
                updatePermutation(event);
            }

        });
    }

    /**
     * Update and apply permutation value to entry, and update.
     * 
     * @param event
     *            the document event
     */
    private void updatePermutation(DocumentEvent event) {
        if (isLock) {
            return;
        }
        isLock = true;
        try {
            // Takes the entry from the chunk being drawn, at the terminal index selected in the
            // parent.
            TermEntry entry = parent.getChunkForDraw().getEntry(parent.getTerminals().getSelectedIndex());
            int gid = parent.getTerminalGroupings().getSelectedIndex();
            TerminalGrouping grouping = entry.getTerminalGrouping(gid);
            // The value is stored only for grouping types that use a permutation; update() also
            // makes the field read-only for the other types.
            if (TerminalStaticData.checkNeedPermutation(grouping.getType())) {
                // Short.parseShort rejects empty text, non-digits and values outside
                // -32768..32767, and the NumberFormatException branch then leaves the grouping
                // unchanged, so clearing the field before typing a new number stores nothing until
                // a valid number is there again.
                short permutation = Short.parseShort(txtPermutation.getText());
                grouping.setPermutation(permutation);
                parent.updateTerminalRenderPanel(entry, gid);
            } else {
                // Shown on each document event that reaches here; the type number indexes
                // TYPE_NAMES to get the type's name.
                JOptionPane.showMessageDialog(this, "The permutation of this grouping type ["
                        + TerminalGrouping.TYPE_NAMES[grouping.getType()] + "] is not functionable.");
            }
        } catch (OutOfEntriesIndexException e) {
            e.printStackTrace();
            return;
        } catch (OutOfIndexException e) {
            e.printStackTrace();
            return;
        } catch (NumberFormatException e) {
            // Text that is not yet a valid short is ignored without a message, so partial input
            // doesn't interrupt typing.
            return;
        } finally {
            isLock = false;
        }
    }

    /**
     * Update the selected grouping's type or flags on UI action.
     * @param event the action event.
     */
    public void actionPerformed(ActionEvent event) {
        if (isLock) {
            return;
        }
        Object obj = event.getSource();
        isLock = true;
        try {
            TermEntry entry = parent.getChunkForDraw().getEntry(parent.getTerminals().getSelectedIndex());
            int gid = parent.getTerminalGroupings().getSelectedIndex();
            TerminalGrouping grouping = entry.getTerminalGrouping(gid);
            // The current flags are read first so that toggling one bit keeps the other one as it
            // is.
            short flags = grouping.getFlags();
            if (obj == cmbType) {
                int type = cmbType.getSelectedIndex();
                // The combo index is stored as the type number, so the combo order must match the
                // type numbering.
                grouping.setType((short) type);
            } else if (obj == chkDrawObjectOnRight) {
                boolean isChecked = chkDrawObjectOnRight.isSelected();
                // WadTool.addOrRemoveFlag sets or clears this bit according to the new check
                // state.
                flags = WadTool.addOrRemoveFlag(flags, TerminalGrouping.FLAG_DRAW_OBJECT_ON_RIGHT, isChecked);
                grouping.setFlags(flags);
            } else if (obj == chkCenterObject) {
                boolean isChecked = chkCenterObject.isSelected();
                flags = WadTool.addOrRemoveFlag(flags, TerminalGrouping.FLAG_CENTER_OBJECT, isChecked);
                grouping.setFlags(flags);
            }
            parent.updateTerminalRenderPanel(entry, gid);
        } catch (OutOfEntriesIndexException e) {
            e.printStackTrace();
            return;
        } catch (OutOfIndexException e) {
            e.printStackTrace();
            return;
        } finally {
            isLock = false;
        }
    }

    /**
     * Update all of the contents in this panel according to the data of
     * selected grouping.
     */
    public void update() {
        // Raised before the controls are set, so the combo's action event and the document events
        // from setText return early instead of writing back into the grouping.
        isLock = true;
        try {
            TermEntry entry = parent.getChunkForDraw().getEntry(parent.getTerminals().getSelectedIndex());
            int gid = parent.getTerminalGroupings().getSelectedIndex();
            TerminalGrouping grouping = entry.getTerminalGrouping(gid);
            short type = grouping.getType();
            // The stored type doubles as the combo index, so it must lie within the range of
            // TYPE_NAMES.
            cmbType.setSelectedIndex(type);
            txtPermutation.setText(grouping.getPermutation() + "");
            // Read-only for types that need no permutation, matching the check in
            // updatePermutation.
            txtPermutation.setEditable(TerminalStaticData.checkNeedPermutation(type));

            chkDrawObjectOnRight.setSelected(WadTool.checkFlag(grouping.getFlags(), TerminalGrouping.FLAG_DRAW_OBJECT_ON_RIGHT));
            chkCenterObject.setSelected(WadTool.checkFlag(grouping.getFlags(), TerminalGrouping.FLAG_CENTER_OBJECT));
        } catch (OutOfEntriesIndexException e) {
            return;
        } catch (OutOfIndexException e) {
            return;
        } finally {
            isLock = false;
        }
    }
}
