/*
 * Shows a terminal entry's font changes as a list and lets the user edit or delete them by
 * double-clicking or through a context menu. The row index is used directly as the index of the
 * font change in the entry returned by parent.getMenuFunc(), so the rows must stay in the entry's
 * order. Editing goes through TerminalEditorStaticData.insertOrModifyFontChange and deleting
 * through TermEntry.removeFontChange. After either one, the parent frame refills this list and
 * redraws the render panel so the view matches the entry.
 */
package jp.selnolix.terminal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import jp.selnolix.common.gui.DialogTool;
import jp.selnolix.terminal.MainTerminalFrame;
import jp.selnolix.terminal.TerminalEditorStaticData;

import src.backend.TermEntry;
import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.OutOfIndexException;
import src.backend.terminal.FontChange;
import src.backend.terminal.TerminalGrouping;

/**
 * <pre>
 * This class represents a JList which shows list of Font-Changes.
 * </pre>
 * 
 */
public class FontChangesList extends JList {
    private static final long serialVersionUID = 1L;
    /**
     * Shared with the caller that fills it; the selection checks below compare against its size,
     * not against the entry's count of font changes.
     */
    public DefaultListModel fontChangesModel;
    /**
     * Supplies the current entry, the selected terminal and grouping, and the refresh calls made
     * after every edit.
     */
    private MainTerminalFrame parent;
    private JPopupMenu contextMenuFontChanges;

    /**
     * Construct the JList instance with DefaultListModel
     * @param frame the parent frame
     * @param model the default list model
     */
    public FontChangesList(MainTerminalFrame frame, DefaultListModel model) {
        super(model);
        parent = frame;
        fontChangesModel = model;
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Any click count of two or more is treated as a double-click whatever the button,
                // so a double right-click opens the edit dialog instead of the menu.
                if (e.getClickCount() >= 2) {
                    doDoubleClicked(e);
                } else {
                    doClicked(e);
                }
            }
        });

        // Popup menu for font changes list JList.
        contextMenuFontChanges = new JPopupMenu();
        {
            JMenuItem miModifyFontChanges = new JMenuItem(TerminalEditorStaticData.LABEL_MODIFY_FONT_CHANGE);
            miModifyFontChanges.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doInsertOrModifyNewFontChange();
                }
            });
            contextMenuFontChanges.add(miModifyFontChanges);
        }
        {
            JMenuItem miDeleteFontChanges = new JMenuItem(TerminalEditorStaticData.LABEL_DELETE_FONT_CHANGE);
            miDeleteFontChanges.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doMenuItemDeleteFontChange(e);
                }
            });
            contextMenuFontChanges.add(miDeleteFontChanges);
        }
    }

    /**
     * Insert or modify text color and font-face of indicated Font-Change.
     */
    public void doInsertOrModifyNewFontChange() {
        int sel = this.getSelectedIndex();
        // With no row selected, getSelectedIndex gives -1, which fails this check and shows the
        // notice instead.
        if (sel >= 0 && sel < fontChangesModel.getSize()) {
            try {
                TermEntry entry = parent.getMenuFunc().getEntry();
                int gid = parent.getTerminalGroupings().getSelectedIndex();
                FontChange fc = entry.getFontChange(sel);
                // The dialog shows the text of the grouping that holds the change, at its position
                // in that grouping.
                int fgid = gid;
                // Later matches overwrite earlier ones, so the last grouping whose range holds the
                // index wins; when none holds it, the grouping selected in the UI is kept.
                for (int g = 0; g < entry.getTerminalGroupingCount(); g++) {
                    TerminalGrouping grouping = entry.getTerminalGrouping(g);
                    if (fc.getIndex() >= grouping.getStartIndex()
                            && fc.getIndex() < grouping.getStartIndex() + grouping.getLength()) {
                        fgid = g;
                    }
                }
                // Turns the entry-wide index into one relative to that grouping: with the grouping
                // starting at 40 and the change at 47, start is 7.
                int start = fc.getIndex() - entry.getTerminalGrouping(fgid).getStartIndex();
                // Start and end are passed equal, so the dialog opens on a single position, with
                // the plain face passed as the face to tick beside the style at start.
                TerminalEditorStaticData.insertOrModifyFontChange(parent, start, start, entry, fgid, FontChange.FACE_PLAIN);
                parent.fillFontChangesList(parent.getTerminals().getSelectedIndex(), parent.getChunkForDraw());
                // Redraws the grouping selected in the UI, which may differ from the grouping the
                // change was found in.
                parent.updateRenderPanel(entry, gid);
            } catch (OutOfIndexException e) {
                DialogTool.warn(e, this, "out of index. debug it");
            } catch (OutOfEntriesIndexException e) {
                DialogTool.warn(e, this, "out of entry index. debug it");
            }
        } else {
            JOptionPane.showMessageDialog(this, TerminalEditorStaticData.MESSAGE_NO_SELECTION);
        }
    }

    /**
     * Delete indicated Font-Change.
     * @param e the action event.
     */
    public void doMenuItemDeleteFontChange(ActionEvent e) {
        int sel = this.getSelectedIndex();
        if (sel >= 0 && sel < fontChangesModel.getSize()) {
            if (DialogTool.getUserDescision(this,
                    TerminalEditorStaticData.MESSAGE_NOTICE_DELETE_FONT_CHANGE) == JOptionPane.YES_OPTION) {
                try {
                    TermEntry entry = parent.getMenuFunc().getEntry();
                    // Runs only after the user answers yes, and removes the font change at the
                    // same index as the selected row.
                    entry.removeFontChange(sel);
                    parent.fillFontChangesList(parent.getTerminals().getSelectedIndex(), parent.getChunkForDraw());
                    parent.updateRenderPanel(entry, parent.getTerminalGroupings().getSelectedIndex());
                } catch (OutOfIndexException ex) {
                    DialogTool.warn(ex, this, "out of index. debug it");
                } catch (OutOfEntriesIndexException ex) {
                    DialogTool.warn(ex, this, "out of entry index. debug it");
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, TerminalEditorStaticData.MESSAGE_NO_SELECTION);
        }
    }

    /**
     * Interface to handle mouse click event.
     * @param e the mouse event.
     */
    public void doClicked(MouseEvent e) {
        // Only a single click with a button other than the primary one opens the menu, at the
        // click point; a single primary click just changes the selection through JList's own
        // handling.
        if (e.getButton() != MouseEvent.BUTTON1) {
            contextMenuFontChanges.show(this, e.getX(), e.getY());
        }
    }

    /**
     * Interface to handle mouse double-click event.
     * @param e the mouse event.
     */
    private void doDoubleClicked(MouseEvent e) {
        doInsertOrModifyNewFontChange();
    }
}
