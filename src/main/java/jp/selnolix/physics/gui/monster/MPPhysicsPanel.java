/*
 * Edits the physics values of the selected monster entry through text fields and combo boxes, and
 * writes each change straight into the MNpxEntry that UITool.getMNpxEntry returns. Text edits
 * reach docUpdated through the shared docListener, combo choices reach actionPerformed, and update
 * copies the entry back into every control. All three use the inherited isLock flag. update sets
 * it so that its own setText calls are ignored, and each handler sets it so that the controls it
 * changes in turn do not run it again. After an edit the frame is marked modified and monsterPanel
 * is asked to refresh.
 */
package jp.selnolix.physics.gui.monster;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.IPanelListener;
import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.exception.DataNotFoundException;
import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.WadTool;
import src.backend.wad.physics.MNpxEntry;
import src.backend.wad.physics.PhysicsData;

/**
 * Several values come as a pair: a txt field that shows the raw number and a cmb box that shows
 * its named choice. The code keeps the two in step in both directions.
 */
public class MPPhysicsPanel extends AbstractMonsterChildPanel implements ActionListener, IPanelListener {
    private JTextField txtVitality;
    private JTextField txtRadius;
    private JTextField txtHeight;
    private JTextField txtSpeed;
    private JComboBox cmbSpeed;
    private JTextField txtTerminalVelocity;
    private JTextField txtGravity;
    private JTextField txtMinLedge;
    private JTextField txtMaxLedge;
    private JTextField txtExtVelScale;
    private JTextField txtHover;
    private JTextField txtDoorRetryMask;
    private JComboBox cmbDoorRetryMask;
    private JTextField txtCarryingItem;
    private JComboBox cmbCarryingItem;
    private JTextField txtContrailEffect;
    private JComboBox cmbContrailEffect;
    private JTextField txtVisualArc;
    private JTextField txtVerticalVisualArc;
    private JTextField txtVisualRange;
    private JTextField txtDarkVisualRange;
    private JTextField txtIntelligence;
    private JComboBox cmbIntelligence;

    /**
     * The setup methods pass docListener to UITool, so it is assigned before any of them runs.
     */
    public MPPhysicsPanel(MainPhysicsFrame frame, MonsterPanel monsters) {
        super(frame, monsters);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // All three document events lead to docUpdated, so inserts, removals and attribute changes
        // all count as edits.
        docListener = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                docUpdated(e);
            }

            public void insertUpdate(DocumentEvent e) {
                docUpdated(e);
            }

            public void removeUpdate(DocumentEvent e) {
                docUpdated(e);
            }
        };
        JPanel basicPanel = new JPanel();
        setupBasic(basicPanel);
        add(basicPanel);
        JPanel movingAndRecognizePanel = new JPanel();
        setupMovingAndRecognize(movingAndRecognizePanel);
        add(movingAndRecognizePanel);
        JPanel itemAndEffectPanel = new JPanel();
        setupItemAndEffect(itemAndEffectPanel);
        add(itemAndEffectPanel);
    }

    /**
     * Finds which text field changed by comparing Document identity, parses its text, and stores
     * the value in the matching setter on the current entry.
     */
    private void docUpdated(DocumentEvent event) {
        // This returns when update is filling the fields, and when a handler's own setText or
        // setSelectedIndex causes this event.
        if (isLock) {
            return;
        }
        parent.setModified(true);
        isLock = true;

        try {
            Document doc = event.getDocument();
            MNpxEntry entry = UITool.getMNpxEntry(
                parent, monsterPanel);

            String text = doc.getText(0, doc.getLength());
            // A parse failure leaves val at 0. For example, an empty field, "abc" or "40000"
            // (above Short.MAX_VALUE) all store 0 rather than being rejected.
            short val = 0;
            try {
                val = Short.parseShort(text);
            } catch (NumberFormatException e) {
            }
            // Documents that match none of these branches change nothing in the entry. They still
            // mark the frame modified and trigger the refresh below.
            if (doc == txtVitality.getDocument()) {
                entry.setVitality(val);
            } else if (doc == txtRadius.getDocument()) {
                entry.setRadius(val);
            } else if (doc == txtHeight.getDocument()) {
                entry.setHeight(val);
            } else if (doc == txtSpeed.getDocument()) {
                entry.setSpeed(val);
                try {
                    // This picks the combo row whose SPEED_MAP value equals the typed speed. A
                    // value that is not in the map selects the last row, which is the "Other"
                    // extra added in setupMoving. That selection fires actionPerformed, which
                    // returns at once because isLock is held.
                    int spdIndex = WadTool.getIndexFromMap(
                        WadTool.SPEED_MAP, val);
                    cmbSpeed.setSelectedIndex(spdIndex);
                } catch (DataNotFoundException e) {
                    cmbSpeed.setSelectedIndex(cmbSpeed.getModel().getSize() - 1);
                }
            } else if (doc == txtTerminalVelocity.getDocument()) {
                entry.setTerminalVelocity(val);
            } else if (doc == txtGravity.getDocument()) {
                entry.setGravity(val);
            } else if (doc == txtMinLedge.getDocument()) {
                entry.setMinimumLedgeDelta(val);
            } else if (doc == txtMaxLedge.getDocument()) {
                entry.setMaximumLedgeDelta(val);
            } else if (doc == txtExtVelScale.getDocument()) {
                // A 32-bit fixed value, so it is parsed as an int.
                entry.setExternalVelocityScale(Integer.parseInt(text));
            } else if (doc == txtHover.getDocument()) {
                entry.setPreferredHoverHeight(val);
            } else if (doc == txtVisualArc.getDocument()) {
                // The fields are named after their labels and hold the half arcs: txtVisualArc
                // feeds HalfVisualArc and txtVerticalVisualArc feeds HalfVerticalVisualArc. update
                // reads the same pairs, so keep the two methods matched.
                entry.setHalfVisualArc(val);
            } else if (doc == txtVerticalVisualArc.getDocument()) {
                entry.setHalfVerticalVisualArc(val);
            } else if (doc == txtVisualRange.getDocument()) {
                entry.setVisualRange(val);
            } else if (doc == txtDarkVisualRange.getDocument()) {
                entry.setDarkVisualRange(val);
            }
            // An external velocity scale that cannot be parsed throws before this line. That edit
            // therefore neither changes the entry nor refreshes the other panels.
            monsterPanel.update(parent.getPhysics(), this);
        } catch (OutOfEntriesIndexException ex) {
            ex.printStackTrace();
        } catch (NoSelectedException e) {
            // nothing selected
        } catch (NumberFormatException e) {
            // only the external velocity scale is parsed here
        } catch (BadLocationException e) {
            e.printStackTrace();
        } finally {
            // The lock is released even when a lookup or parse throws. Otherwise every later edit
            // would be ignored.
            isLock = false;
        }
    }

    /**
     * This builds two rows, carrying item and contrail effect. Each is a read-only combo whose
     * last row is the "*NONE*" extra, and both columns start at 0.
     */
    private void setupItemAndEffect(JPanel panel) {
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy = 0;
        int dx = 0;
        PhysicsPreferences pref = PhysicsPreferences.getInstance();
        {
            boolean isEditable = false;
            boolean hasExtra = true;
            String extraLabel = "*NONE*";
            txtCarryingItem = new JTextField(3);
            cmbCarryingItem = new JComboBox(
                pref.getDefinedItemTypeNames().asArray());
            UITool.addNormalComboBox(dx, "Carrying item",
                txtCarryingItem, cmbCarryingItem, panel, layout, gbc,
                isEditable, hasExtra, extraLabel, this, docListener);
        }
        gbc.gridy++;
        {
            boolean isEditable = false;
            boolean hasExtra = true;
            String extraLabel = "*NONE*";
            txtContrailEffect = new JTextField(3);
            cmbContrailEffect = new JComboBox(
                pref.getEffectTypeNames().asArray());
            UITool.addNormalComboBox(dx, "Contrail effect",
                txtContrailEffect, cmbContrailEffect, panel, layout, gbc,
                isEditable, hasExtra, extraLabel, this, docListener);
        }
    }

    /**
     * This places the moving and recognition panels side by side, and the constructor stacks the
     * result between the basic and item panels.
     */
    private void setupMovingAndRecognize(JPanel panel) {
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        JPanel movingPanel = new JPanel();
        setupMoving(movingPanel);
        panel.add(movingPanel);
        JPanel recognitionPanel = new JPanel();
        setupRecognition(recognitionPanel);
        panel.add(recognitionPanel);
    }

    /**
     * This builds four numeric text fields and then the intelligence combo. The intelligence combo
     * has no extra row, so every row is a valid index into INTELLIGENCE_MAP.
     */
    private void setupRecognition(JPanel panel) {
        panel.setBorder(new TitledBorder("Recognition and Intelligence"));
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);
        PhysicsPreferences pref = PhysicsPreferences.getInstance();

        gbc.gridy = 0;
        int dx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        {
            txtVisualArc = new JTextField(8);
            UITool.addNormalTextField(dx, "Visual arc", txtVisualArc,
                panel, layout, gbc, docListener);
        }
        gbc.gridy++;
        {
            txtVerticalVisualArc = new JTextField(8);
            UITool.addNormalTextField(dx, "Vertical visual arc", txtVerticalVisualArc,
                panel, layout, gbc, docListener);
        }
        gbc.gridy++;
        {
            txtVisualRange = new JTextField(8);
            UITool.addNormalTextField(dx, "Visual range", txtVisualRange,
                panel, layout, gbc, docListener);
        }
        gbc.gridy++;
        {
            txtDarkVisualRange = new JTextField(8);
            UITool.addNormalTextField(dx, "Dark visual range", txtDarkVisualRange,
                panel, layout, gbc, docListener);
        }
        gbc.gridy++;
        {
            txtIntelligence = new JTextField(3);
            cmbIntelligence = new JComboBox(
                pref.getMonsterIntelligenceNames().asArray());
            boolean isEditable = false;
            boolean hasExtra = false;
            String extraLabel = "*NONE*";
            UITool.addNormalComboBox(dx, "Intelligence",
                txtIntelligence, cmbIntelligence, panel, layout, gbc,
                isEditable, hasExtra, extraLabel, this, docListener);
        }
    }

    /**
     * Speed is the one editable combo, and its extra row is labelled "Other" so that speeds not in
     * SPEED_MAP still have a row to select. The door retry mask combo gets a "*NONE*" extra
     * instead.
     */
    private void setupMoving(JPanel panel) {
        panel.setBorder(new TitledBorder("Moving"));
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);

        gbc.gridy = 0;
        int dx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        PhysicsPreferences pref = PhysicsPreferences.getInstance();
        {
            txtSpeed = new JTextField(3);
            cmbSpeed = new JComboBox(pref.getSpeedNames().asArray());
            boolean isEditable = true;
            boolean hasExtra = true;
            String extraLabel = "Other";
            UITool.addNormalComboBox(dx, "Speed", txtSpeed,
                cmbSpeed, panel, layout, gbc, isEditable,
                hasExtra, extraLabel, this, docListener);
        }
        gbc.gridy++;
        {
            txtTerminalVelocity = new JTextField(8);
            UITool.addNormalTextField(dx, "Terminal velocity", txtTerminalVelocity,
                panel, layout, gbc, docListener);
        }
        gbc.gridy++;
        {
            txtGravity = new JTextField(8);
            UITool.addNormalTextField(dx, "Gravity", txtGravity,
                panel, layout, gbc, docListener);
        }
        gbc.gridy++;
        {
            txtMinLedge = new JTextField(8);
            UITool.addNormalTextField(dx, "Minimum ledge delta", txtMinLedge,
                panel, layout, gbc, docListener);
        }
        gbc.gridy++;
        {
            txtMaxLedge = new JTextField(8);
            UITool.addNormalTextField(dx, "Maximum ledge delta", txtMaxLedge,
                panel, layout, gbc, docListener);
        }
        gbc.gridy++;
        {
            txtExtVelScale = new JTextField(8);
            UITool.addNormalTextField(dx, "External velocity scale", txtExtVelScale,
                panel, layout, gbc, docListener);
        }
        gbc.gridy++;
        {
            txtHover = new JTextField(8);
            UITool.addNormalTextField(dx, "Preferred hover height", txtHover,
                panel, layout, gbc, docListener);
        }
        gbc.gridy++;
        {
            txtDoorRetryMask = new JTextField(3);
            cmbDoorRetryMask = new JComboBox(
                pref.getMonsterDoorRetryMaskNames().asArray());
            boolean isEditable = false;
            boolean hasExtra = true;
            String extraLabel = "*NONE*";
            UITool.addNormalComboBox(dx, "Door retry mask",
                txtDoorRetryMask, cmbDoorRetryMask, panel, layout, gbc,
                isEditable, hasExtra, extraLabel, this, docListener);
        }
    }

    /**
     * This lays out vitality in the left column pair, with radius on the same row and height below
     * it in a second pair that starts at column 3.
     */
    private void setupBasic(JPanel panel) {
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy = 0;
        int dx = 0;
        {
            txtVitality = new JTextField(8);
            UITool.addNormalTextField(dx, "Vitality", txtVitality,
                panel, layout, gbc, docListener);
        }
        // An empty panel at column 2 of row 0 keeps a gap between the vitality pair and the radius
        // column.
        gbc.gridx = 2;
        // dummy
        JPanel dummy = new JPanel();
        layout.setConstraints(dummy, gbc);
        panel.add(dummy);
        // Radius and height share this starting column, so they line up vertically.
        dx = 3;
        {
            txtRadius = new JTextField(8);
            UITool.addNormalTextField(dx, "Radius", txtRadius,
                panel, layout, gbc, docListener);
        }
        gbc.gridy++;
        {
            txtHeight = new JTextField(8);
            UITool.addNormalTextField(dx, "Height", txtHeight,
                panel, layout, gbc, docListener);
        }
    }

    /**
     * This copies every value of the selected entry into the controls. The physics argument is not
     * read, because the entry is fetched through UITool.
     */
    public void update(PhysicsData physics) {
        // Held for the whole method, so the setText and setSelectedIndex calls below do not write
        // back into the entry or mark the frame modified.
        isLock = true;
        try {
            MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel);
            txtVitality.setText(entry.getVitality() + "");
            txtRadius.setText(entry.getRadius() + "");
            txtHeight.setText(entry.getHeight() + "");
            txtSpeed.setText(entry.getSpeed() + "");
            int spdIndex = 0;
            try {
                spdIndex = WadTool.getIndexFromMap(
                    WadTool.SPEED_MAP, entry.getSpeed());

            } catch (DataNotFoundException e) {
                // An unknown speed selects the last row, "Other", as docUpdated does.
                spdIndex = cmbSpeed.getModel().getSize() - 1;
            }
            cmbSpeed.setSelectedIndex(spdIndex);
            txtTerminalVelocity.setText(entry.getTerminalVelocity() + "");
            txtGravity.setText(entry.getGravity() + "");
            txtMinLedge.setText(entry.getMinimumLedgeDelta() + "");
            txtMaxLedge.setText(entry.getMaximumLedgeDelta() + "");
            txtExtVelScale.setText(entry.getExternalVelocityScale() + "");
            txtHover.setText(entry.getPreferredHoverHeight() + "");
            try {
                int doorRetry = 0;
                // The stored mask is turned into its row index. The call to
                // setComboBoxAndTextField then selects that row, and the text field is overwritten
                // with the mask value itself, not the index.
                doorRetry = WadTool.getIndexFromMap(
                    WadTool.DOOR_RETRY_MASK_MAP, entry.getDoorRetryMask());
                UITool.setComboBoxAndTextField(
                    txtDoorRetryMask, cmbDoorRetryMask, (short) doorRetry,
                    cmbDoorRetryMask.getModel().getSize() - 1);
                txtDoorRetryMask.setText(
                    WadTool.DOOR_RETRY_MASK_MAP[doorRetry] + "");
            } catch (DataNotFoundException e) {
                // If the mask is not in DOOR_RETRY_MASK_MAP, the combo and text field keep
                // whatever they showed for the previously selected entry.
                e.printStackTrace();
            }
            txtVisualArc.setText(entry.getHalfVisualArc() + "");
            txtVerticalVisualArc.setText(entry.getHalfVerticalVisualArc() + "");
            txtVisualRange.setText(entry.getVisualRange() + "");
            txtDarkVisualRange.setText(entry.getDarkVisualRange() + "");
            // This follows the same index-then-value pattern as the door retry mask. An unknown
            // intelligence value likewise leaves both controls unchanged.
            try {
                int intel = WadTool.getIndexFromMap(
                    WadTool.INTELLIGENCE_MAP, entry.getIntelligence());
                UITool.setComboBoxAndTextField(
                    txtIntelligence, cmbIntelligence, (short) intel,
                    cmbIntelligence.getModel().getSize() - 1);
                txtIntelligence.setText(
                    WadTool.INTELLIGENCE_MAP[intel] + "");
            } catch (DataNotFoundException e) {
                e.printStackTrace();
            }
            // The carrying item type and contrail effect are used directly as combo indices. The
            // last index is given as the extra row for values the list does not cover.
            UITool.setComboBoxAndTextField(txtCarryingItem,
                cmbCarryingItem, entry.getCarryingItemType(),
                cmbCarryingItem.getModel().getSize() - 1);
            UITool.setComboBoxAndTextField(txtContrailEffect,
                cmbContrailEffect, entry.getContrailEffect(),
                cmbContrailEffect.getModel().getSize() - 1);
        } catch (OutOfEntriesIndexException e) {
            e.printStackTrace();
        } catch (NoSelectedException e) {
            // nothing selected
        } finally {
            isLock = false;
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        // This returns while update or docUpdated is changing combo selections, so those changes
        // are not treated as user choices.
        if (isLock) {
            return;
        }
        parent.setModified(true);
        isLock = true;

        Object source = event.getSource();

        try {
            // The entry is looked up by monsterPanel.getType() here, while docUpdated passes
            // monsterPanel itself.
            MNpxEntry entry = UITool.getMNpxEntry(parent, monsterPanel.getType());
            if (source == cmbSpeed) {
                // The helper receives the last row index and -1. For speed, a negative result
                // leaves the entry alone, so choosing "Other" keeps whatever speed was typed.
                short sel = UITool.getComboBoxIndex(
                    cmbSpeed, cmbSpeed.getModel().getSize() - 1, (short) -1);
                short spd = 0;
                if (sel >= 0) {
                    spd = WadTool.SPEED_MAP[sel];
                    entry.setSpeed(spd);
                    // setText fires docUpdated, which returns under the lock. That is why the
                    // speed is stored explicitly on the line above.
                    txtSpeed.setText(spd + "");
                }
            } else if (source == cmbDoorRetryMask) {
                short sel = UITool.getComboBoxIndex(cmbDoorRetryMask,
                    cmbDoorRetryMask.getModel().getSize() - 1, (short) -1);
                short val = 0;
                // A negative selection is stored as the mask itself. For example, -1 for the
                // "*NONE*" row becomes a door retry mask of -1.
                if (sel < 0) {
                    val = sel;
                } else {
                    val = WadTool.DOOR_RETRY_MASK_MAP[sel];
                }
                entry.setDoorRetryMask(val);
                txtDoorRetryMask.setText(val + "");
            } else if (source == cmbIntelligence) {
                // The intelligence combo has no extra row, so -1 is passed as the extra index and
                // 0 as the fallback. The result is always used to index INTELLIGENCE_MAP.
                short sel = UITool.getComboBoxIndex(cmbIntelligence, -1, (short) 0);
                short val = WadTool.INTELLIGENCE_MAP[sel];
                entry.setIntelligence(val);
                txtIntelligence.setText(val + "");
            } else if (source == cmbCarryingItem) {
                short sel = UITool.getComboBoxIndex(cmbCarryingItem,
                    cmbCarryingItem.getModel().getSize() - 1, (short) -1);
                // The row index is the item type, and -1 stands for "*NONE*". Contrail effect
                // below follows the same rule.
                entry.setCarryingItemType(sel);
                txtCarryingItem.setText(sel + "");
            } else if (source == cmbContrailEffect) {
                short sel = UITool.getComboBoxIndex(cmbContrailEffect,
                    cmbContrailEffect.getModel().getSize() - 1, (short) -1);
                entry.setContrailEffect(sel);
                txtContrailEffect.setText(sel + "");
            }
            // Every combo branch ends here, including selections that changed nothing. The other
            // monster panels then refresh from the physics data with this panel passed along.
            monsterPanel.update(parent.getPhysics(), this);
        } catch (OutOfEntriesIndexException e) {
            e.printStackTrace();
        } catch (NoSelectedException e) {
            // nothing selected
        } finally {
            // The lock is always released, as in docUpdated, so that a failed lookup does not
            // block later edits.
            isLock = false;
        }
    }

}
