/*
 * Lists the terminals of the chunk that the parent frame draws. Clicking a valid row clears the
 * grouping list and text, then loads that terminal's groupings and font changes into the parent. A
 * non-primary click opens a menu to add or delete a terminal. Each of those changes the chunk and
 * then rebuilds the list through the parent's fillTerminals.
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

import src.backend.TermChunk;
import src.backend.TermEntry;
import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.OutOfIndexException;

public class TerminalsList extends JList {
  /**
   * Public because the parent reads and fills the model through this field.
   */
  public DefaultListModel terminalsModel;

  private MainTerminalFrame parent;

  private JPopupMenu contextMenuTerminals;

  public TerminalsList(MainTerminalFrame p, DefaultListModel model) {
    super(model);

    parent = p;
    terminalsModel = model;
    this.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        doTerminalsClicked(e);
      }
    });
    this.contextMenuTerminals = new JPopupMenu("Terminals");
    JMenuItem miAddTerminal = new JMenuItem("Add Terminal");
    JMenuItem miDeleteTerminal =
                                new JMenuItem("Delete Selected Terminal");

    contextMenuTerminals.add(miAddTerminal);
    contextMenuTerminals.add(miDeleteTerminal);

    miAddTerminal.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doMenuItemAddTerminal(e);
      }
    });
    miDeleteTerminal.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doMenuItemDeleteTerminal(e);
      }
    });
  }

  /**
   * The selection is checked against the chunk's entry count, not the model size. The grouping
   * list and text are cleared first, so nothing from the previous terminal is left showing if
   * filling fails.
   */
  private void doTerminalsClicked(MouseEvent e) {
    int index = getSelectedIndex();
    if (index >= 0
        && index < parent.getChunkForDraw().getNumEntries()) {
      try {
        parent.getTerminalGroupings().terminalGroupingsModel.clear();
        parent.getTerminalText().setText("");
        parent.fillTerminalGroupingsList(index, parent.getChunkForDraw());
        parent.fillFontChangesList(index, parent.getChunkForDraw());
      } catch (OutOfIndexException e1) {
        DialogTool.warn(e1, this, "Out of index. Debug it!");
      }
    }
    if (e.getButton() != MouseEvent.BUTTON1) {
      contextMenuTerminals.show(this, e.getX(), e.getY());
    }
  }

  /**
   * A new terminal goes in at the selected row, or is appended when no row is selected.
   */
  public void doMenuItemAddTerminal(ActionEvent e) {
    TermChunk chunk = parent.getChunkForDraw();
    int sel = parent.getTerminals().getSelectedIndex();
    TermEntry newEntry = new TermEntry(chunk);
    if (sel >= 0
        && sel < parent.getTerminals().terminalsModel.getSize()) {
      chunk.insertEntry(newEntry, sel);
    }
    else {
      chunk.addEntry(newEntry);
    }
    try {
      // The inserted row is selected: fillTerminals keeps sel, and an appended entry is the last row.
      parent.fillTerminals(chunk);
      this.setSelectedIndex(sel >= 0 ? sel : this.getModel().getSize() - 1);
    } catch (OutOfEntriesIndexException e1) {
      DialogTool.warn(e1, this, "Out of entry index. Debug it!");
    } catch (OutOfIndexException e1) {
      DialogTool.warn(e1, this, "Out of index. Debug it!");
    }
  }

  /**
   * The terminal is removed from the chunk as an object after confirmation, and the list is
   * rebuilt without selecting a row.
   */
  public void doMenuItemDeleteTerminal(ActionEvent e) {
    int sel = this.getSelectedIndex();
    if (sel >= 0 && sel < terminalsModel.getSize()) {
      int val = JOptionPane.showConfirmDialog(this,
                                           "Are you sure to delete selected terminal?",
                                           "Delete Terminal",
                                           JOptionPane.YES_NO_OPTION,
                                           JOptionPane.WARNING_MESSAGE);
      if (val == JOptionPane.YES_OPTION) {
        try {
          TermEntry deleteEntry =
                                  parent.getChunkForDraw().getEntry(sel);
          parent.getChunkForDraw().removeEntry(deleteEntry);

          parent.fillTerminals(parent.getChunkForDraw());
        } catch (OutOfEntriesIndexException e1) {
          DialogTool.warn(e1, this, "Out of entry index. Debug it!");
        } catch (OutOfIndexException e1) {
          e1.printStackTrace();
          DialogTool.warn(e1, this, "Out of index. Debug it!");
        }
      }
    }
    else {
      // Also shown when the selection lies outside the model.
      JOptionPane.showMessageDialog(this, "No temrinal selected.");
    }
  }
}
