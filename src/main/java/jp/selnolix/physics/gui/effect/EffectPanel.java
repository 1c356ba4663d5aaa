/*
 * Swing panel that shows and edits one effect entry, fetched from the frame by its currently
 * selected type. update() copies that entry's values into the text fields, the two combo boxes and
 * five flag checkboxes. docChanged() and actionPerformed() write user edits back to the entry and
 * mark the frame modified. The three methods share isLock: each sets it while running, so control
 * changes they make themselves are not treated as user edits. The entry is looked up again on
 * every event rather than cached.
 */
package jp.selnolix.physics.gui.effect;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.IPanelListener;
import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.WadTool;
import src.backend.wad.physics.FXpxEntry;
import src.backend.wad.physics.PhysicsData;

public class EffectPanel extends JPanel implements IPanelListener, ActionListener {
    MainPhysicsFrame parent;
    //コンポーネントのイベントリスナーの中でこれがtrueなら処理しない
    private boolean isLock = false;
    /**
     * One listener shared by every text field; all three callbacks go to docChanged, which works
     * out the field from the document's identity.
     */
    private DocumentListener docListener;

    private JTextField txtCollection;
    private JComboBox cmbCollection;
    private JTextField txtCLUT;
    private JTextField txtSequence;
    private JTextField txtSoundPitch;
    private JTextField txtDelay;
    private JTextField txtDelaySound;
    private JComboBox cmbDelaySound;

    /**
     * Indexes into FLAGS, chkFlags and the label array in setupChild, so all three must stay in
     * the same order.
     */
    private static final int FLAGS_END_WHEN_ANIMATION_LOOPS = 0;
    private static final int FLAGS_END_WHEN_TRANSFER_ANIMATION_LOOPS = 1;
    private static final int FLAGS_SOUND_ONLY = 2;
    private static final int FLAGS_MAKE_TWIN_VISIBLE = 3;
    private static final int FLAGS_MEDIA_EFFECT = 4;
    private static final int FLAGS_NUM_MAX = 5;
    /**
     * One bit mask per flag index; for example, FLAGS_SOUND_ONLY (2) selects 0x4.
     */
    private static final short[] FLAGS =
            {
                0x1,
                0x2,
                0x4,
                0x8,
                0x10
            };
    private JCheckBox[] chkFlags = new JCheckBox[FLAGS_NUM_MAX];


    public EffectPanel(MainPhysicsFrame frame) {
        super();
        parent = frame;

        // Created before setupChild runs, so that it is non-null when setupText passes it to
        // UITool for each field.
        docListener = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                docChanged(e);
            }

            public void insertUpdate(DocumentEvent e) {
                docChanged(e);
            }

            public void removeUpdate(DocumentEvent e) {
                docChanged(e);
            }
        };

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        JPanel childPanel = new JPanel();

        setupChild(childPanel);
        this.add(childPanel);
    }

    private void setupChild(JPanel panel) {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel textPanel = new JPanel();
        setupText(textPanel);
        panel.add(textPanel);

        // Order must match the FLAGS_* indexes, because checkbox i is read and written with
        // FLAGS[i].
        String[] labels =
        {
            "End when animation loops",
            "End when transfer animation loops",
            "Sound only",
            "Make twin visible",
            "Media effect"
        };

        //チェックボックスのセットアップ
        for (int i = 0; i < FLAGS_NUM_MAX; i++) {
            chkFlags[i] =
                    new JCheckBox(labels[i]);
            panel.add(chkFlags[i]);
            // Checkbox clicks go to actionPerformed, which finds the box by identity.
            chkFlags[i].addActionListener(this);
        }
    }

    private void setupText(JPanel panel) {
        GridBagLayout layout =
                new GridBagLayout();
        GridBagConstraints gbc =
                new GridBagConstraints();
        panel.setLayout(layout);
        gbc.gridx = 0;
        gbc.gridy = 0;
        // dx stays 0, so every row starts in the same column and only gridy advances.
        int dx = 0;

        PhysicsPreferences pref =
                PhysicsPreferences.getInstance();

        txtCollection = new JTextField(8);
        cmbCollection =
                new JComboBox(pref.getCollectionNames().asArray());
        boolean isEditable = false;
        boolean hasExtra = true;
        String extraLabel = "*NONE*";
        UITool.addNormalComboBox(dx, "Collection", txtCollection, cmbCollection, panel, layout, gbc, isEditable, hasExtra, extraLabel, this, docListener);
        gbc.gridy++;

        txtCLUT = new JTextField(8);
        UITool.addNormalTextField(dx, "CLUT", txtCLUT, panel, layout, gbc, docListener);
        gbc.gridy++;

        txtSequence = new JTextField(8);
        UITool.addNormalTextField(dx, "Sequence ID", txtSequence, panel, layout, gbc, docListener);
        gbc.gridy++;

        txtSoundPitch = new JTextField(8);
        UITool.addNormalTextField(dx, "Sound pitch", txtSoundPitch, panel, layout, gbc, docListener);
        gbc.gridy++;

        txtDelay = new JTextField(8);
        UITool.addNormalTextField(dx, "Delay", txtDelay, panel, layout, gbc, docListener);
        gbc.gridy++;

        txtDelaySound = new JTextField(3);
        cmbDelaySound =
                new JComboBox(pref.getSoundNames().asArray());
        isEditable = false;
        hasExtra = true;
        extraLabel = "*NONE*";
        UITool.addNormalComboBox(dx, "Delay sound", txtDelaySound, cmbDelaySound, panel, layout, gbc, isEditable, hasExtra, extraLabel, this, docListener);
    }

    //テキストフィールドの変更を監視
    private void docChanged(DocumentEvent docEvent) {
        // Returns at once while update is filling the fields, and when this handler's own changes
        // fire nested events.
        if (isLock) {
            return;
        }
        // Marked before parsing, so text that fails to parse still flags the frame as modified.
        parent.setModified(true);

        isLock = true;
        try {
            FXpxEntry entry =
                    UITool.getFXpxEntry(parent, getType());

            Document doc =
                    docEvent.getDocument();
            String str =
                    doc.getText(0, doc.getLength());
            // Empty or non-numeric text, such as a field cleared partway through an edit, throws
            // NumberFormatException; it is caught below and the entry is left unchanged.
            int intVal =
                    Integer.parseInt(str);
            // Matched by document identity. The collection and delay-sound fields match no branch
            // here, so typing in them changes nothing in the entry.
            if (doc == txtCLUT.getDocument()) {
                // The cast keeps only the low 16 bits, so 70000 is stored as 4464.
                entry.setCLUT((short) intVal);
            } else if (doc == txtSequence.getDocument()) {
                entry.setShape((short) intVal);
            } else if (doc == txtSoundPitch.getDocument()) {
                // Sound pitch is passed as a full int, without narrowing.
                entry.setSoundPitch(intVal);
            } else if (doc == txtDelay.getDocument()) {
                entry.setDelay((short) intVal);
            }
        } catch (NumberFormatException nfExcept) {
        } catch (OutOfEntriesIndexException ooeiExcept) {
            ooeiExcept.printStackTrace();
        }catch (NoSelectedException e) {}
        catch (BadLocationException blExcept) {
        } finally {
            // Released in finally so that a swallowed exception cannot leave the panel ignoring
            // every later event.
            isLock = false;
        }
    }

    //チェックボックスの状態監視 コンボボックスの選択監視
    public void actionPerformed(ActionEvent event) {
        // Same guard as docChanged, which keeps the setText calls below from feeding back into the
        // entry.
        if (isLock) {
            return;
        }
        parent.setModified(true);

        isLock = true;
        try {
            FXpxEntry entry =
                    UITool.getFXpxEntry(parent, getType());

            Object obj =
                    event.getSource();
            // The combo branches store the chosen index and return before the flag code below
            // runs.
            if (obj == cmbCollection) {

				/*
				 * テキストフィールドという他のUIへの反映も同時に
				 */
                int index =
                        UITool.getComboBoxIndex(cmbCollection, cmbCollection.getModel().getSize() - 1, (short) -1);
                // Narrowed to short before it is stored in the entry.
                entry.setCollection((short) index);
                // Runs while isLock is still set, so the docChanged triggered by this text change
                // returns without writing.
                txtCollection.setText(((Integer) index).toString());
                // The return inside try still runs finally, which releases the lock.
                return;
            } else if (obj == cmbDelaySound) {
                int index =
                        UITool.getComboBoxIndex(cmbDelaySound, cmbDelaySound.getModel().getSize() - 1, (short) -1);

                entry.setDelaySound((short) index);
                txtDelaySound.setText(((Integer) index).toString());
                return;
            }

            //Flag
            int flags =
                    entry.getFlags();

            // Only the checkbox that fired has its bit updated; the other bits carry over from the
            // entry's current flags.
            for (int i = 0; i < FLAGS_NUM_MAX; i++) {
                if (obj == chkFlags[i]) {
                    // Sets or clears FLAGS[i] according to the checkbox's new selected state.
                    flags =
                            WadTool.addOrRemoveFlag(flags, FLAGS[i], chkFlags[i].isSelected());
                    entry.setFlags((short) flags);
                    return;
                }
            }
        } catch (OutOfEntriesIndexException ooeiExcept) {
            ooeiExcept.printStackTrace();
        } catch (NoSelectedException e) {}
        finally {
            isLock = false;
        }
    }

    /**
     * Every handler calls this to find its entry; when the frame reports no selection the
     * exception propagates, and the callers catch it and do nothing.
     */
    public int getType() throws NoSelectedException {
        return parent.getSelectedType();
    }

    public void update(PhysicsData data) {
        // Held for the whole refresh so that text and combo changes made here are not written back
        // as edits.
        isLock = true;
        try {
            FXpxEntry entry =
                    UITool.getFXpxEntry(parent, getType());

            //コンボボックス
            UITool.setComboBoxAndTextField(txtCollection, cmbCollection, entry.getCollection(), cmbCollection.getModel().getSize() - 1);
            txtCLUT.setText(((Short) entry.getCLUT()).toString());
            txtSequence.setText(((Short) entry.getShape()).toString());
            txtSoundPitch.setText(((Integer) entry.getSoundPitch()).toString());
            txtDelay.setText(((Short) entry.getDelay()).toString());
            UITool.setComboBoxAndTextField(txtDelaySound, cmbDelaySound, entry.getDelaySound(), -1);

            //各種フラグ
            short flags =
                    entry.getFlags();
            // Each checkbox is checked exactly when its FLAGS[i] bit is set in the entry's flags.
            for (int i = 0; i < FLAGS_NUM_MAX; i++) {
                chkFlags[i].setSelected(WadTool.
                        checkFlag(flags, FLAGS[i]));
            }
        } catch (OutOfEntriesIndexException ooeiExcept) {
            ooeiExcept.printStackTrace();
        } catch(NoSelectedException e) {}
        finally {
            isLock = false;
        }
    }
}
