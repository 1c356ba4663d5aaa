/*
 * Edits the text of the selected terminal grouping and writes each change straight back into the
 * entry, moving its font-change indices to match. Every document event goes to
 * doTerminalTextChanged, which stores the new text and compares old and new bytes to find the
 * first difference and the shared tail. It then drops font changes inside the replaced range,
 * shifts later ones by the length difference, and asks the parent frame to redraw and refill its
 * font-change list. The isLock flag keeps the handler from running during its own work and during
 * setText or removeAll. Ctrl+Z and Ctrl+Y undo and redo; a non-primary click opens a menu that
 * inserts a font change over the selection.
 */
package jp.selnolix.terminal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import jp.selnolix.common.gui.DialogTool;
import jp.selnolix.terminal.MainTerminalFrame;
import jp.selnolix.terminal.TerminalEditorStaticData;

import src.backend.TermEntry;
import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.OutOfIndexException;
import src.backend.terminal.FontChange;
import src.backend.terminal.HankakuKanaTranslator;
import src.backend.terminal.TerminalGrouping;
import src.backend.terminal.TerminalStaticData;

public class TerminalTextArea extends JTextArea {
  private static final long serialVersionUID = 1L;
	private MainTerminalFrame parent;
  private JPopupMenu contextMenuTerminalText;
  /**
   * Records the user's edits; a programmatic setText starts it afresh.
   */
  private final UndoManager undo = new UndoManager();
  public TerminalTextArea(MainTerminalFrame p) {
    super();
    parent = p;

    this.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        doTerminalTextClicked(e);
      }
    });
    // Changes from setText and removeAll also fire these events, but isLock makes the handler
    // return at once.
    this.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent event) {
        doTerminalTextChanged(event);
      }

      public void insertUpdate(DocumentEvent event) {
        doTerminalTextChanged(event);
      }

      public void removeUpdate(DocumentEvent event) {
        doTerminalTextChanged(event);
      }
    });
    // Undo and redo change the document too, so they fire the document listener and the restored
    // text is written back into the entry like a typed edit.
    this.getDocument().addUndoableEditListener(new UndoableEditListener() {
      public void undoableEditHappened(UndoableEditEvent evt) {
        undo.addEdit(evt.getEdit());
      }
    });
    this.getActionMap().put("Undo", new AbstractAction("Undo") {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent event) {
        tryUndo();
      }
    });
    this.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "Undo");
    this.getActionMap().put("Redo", new AbstractAction("Redo") {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent event) {
        tryRedo();
      }
    });
    this.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "Redo");
    this.contextMenuTerminalText = new JPopupMenu("Terminal Text");
    JMenuItem miContextInsertFontChange = new JMenuItem("Insert Font-Change");

    miContextInsertFontChange.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doMenuItemInsertFontChange(FontChange.FACE_PLAIN);
      }
    });

    contextMenuTerminalText.add(miContextInsertFontChange);
  }

  public void tryRedo() {
    try {
      if (undo.canRedo()) {
        undo.redo();
      }
    } catch (CannotUndoException e) {
    }
  }

  public void tryUndo() {
    try {
      if (undo.canUndo()) {
        undo.undo();
      }
    } catch (CannotUndoException e) {
    }
  }
  /**
   * Any button other than the primary one opens the menu at the pointer.
   */
  private void doTerminalTextClicked(MouseEvent e) {
    if (e.getButton() != MouseEvent.BUTTON1) {
      contextMenuTerminalText.show(this, e.getX(), e.getY());
    }
  }

  /**
   * The selection's character offsets become byte offsets by encoding the prefix before each one
   * with getBytes. A multi-byte character before the selection therefore makes start larger than
   * the character offset, which matches the byte indices that font changes use. An empty selection
   * gives end == start and only shows a message.
   */
  public void doMenuItemInsertFontChange(int face) {
    String txt = parent.getTerminalText().getText();
    int start =
                 txt.substring(0, parent.getTerminalText().getSelectionStart())
                         .getBytes().length;
    int end =
              txt.substring(0, parent.getTerminalText().getSelectionEnd())
                      .getBytes().length;
    if (end > start) {
      TermEntry entry = null;
      int gid =
                parent.getTerminalGroupings().getSelectedIndex();
      try {
        entry =
                parent.getMenuFunc().getEntry();
        // The result is not used; the call stops the insert through OutOfIndexException before
        // anything is changed.
        entry.getTerminalGrouping(gid);
      } catch (OutOfEntriesIndexException e1) {
        DialogTool.warn(e1, parent, "Out of entry index. Debug it!");
        return;
      } catch (OutOfIndexException e) {
        DialogTool.warn(e, parent, "Out of entry index. Debug it!");
        return;
      }
      try {
        TerminalEditorStaticData.insertOrModifyFontChange(parent, start, end, entry,
                                                          gid, face);
        // The text is reloaded from the entry before the font-change list is refilled.
        parent.setTerminalText(entry, gid);
        parent.fillFontChangesList(parent.getTerminals().getSelectedIndex(), parent.getChunkForDraw());
      } catch (OutOfIndexException e) {
        DialogTool.warn(e, parent, "Out of index. Debug it!");
        return;
      }
    } else {
      JOptionPane.showMessageDialog(this,
                                    "Need selecting text before inserting font change.");
    }
  }

  /**
   * Set while the handler runs and while text is loaded programmatically, so those document events
   * are not treated as user edits.
   */
  private boolean isLock = false;

  private void doTerminalTextChanged(DocumentEvent arg0) {
    if (isLock) {
      return;
    }
    try {
      isLock = true;
      TermEntry entry = parent.getMenuFunc().getEntry();
      int gid = parent.getTerminalGroupings().getSelectedIndex();
      TerminalGrouping grouping =
                                entry.getTerminalGrouping(gid);

      // Both texts have LF turned into CR, so the entry stores CR breaks and the byte comparison
      // lines up with the stored text.
      String oldText =
                       entry.getTextGroupingDecoded(gid)
                               .replaceAll("\n", "\r");

      debugln("Old text:[" + oldText + "]");

      String str =
                   getText().replaceAll("\n", "\r");
      str = HankakuKanaTranslator.translate(str);
      debugln("New text:[" + str + "]");
      // The entry gets the new text first; the comparison below works only on the local byte
      // arrays.
      entry.setGroupingText(str
                                    .getBytes(), gid);
      // Stays -1 when the texts match over their shared length, that is, when they are equal or
      // one is the other plus extra bytes at the end.
      int changeStart = -1;
      byte[] oldBytes = oldText.getBytes();
      byte[] newBytes = str.getBytes();
      for (int i = 0; i < oldBytes.length && i < newBytes.length; i++) {
        if (oldBytes[i] != str.getBytes()[i]) {
          debugln("Change start old:" + oldBytes[i] + " new:"
                             + newBytes[i]);
          changeStart = i;
          break;
        }
      }
      debugln("Change start:" + changeStart);

      int delta = 0;

      int targetFontChangeIndexStart = -1;
      if (changeStart >= 0) {
        // With no common suffix the unchanged tail starts at the end of each text.
        int oldSameStart = oldBytes.length;
        int newSameStart = newBytes.length;
        // Walks back from both ends while the bytes match, never going below changeStart in either
        // text. Old "abc" and new "aXbc" give changeStart 1; c and b match, so oldSameStart = 1
        // and newSameStart = 2.
        for (int n = 1; oldBytes.length - n >= changeStart
                        && newBytes.length - n >= changeStart; n++) {
          byte oldByte = oldBytes[oldBytes.length - n];
          byte newByte = newBytes[newBytes.length - n];
          debugln("n=" + n + " oldIndex=" + (oldBytes.length - n)
                             + "(" + oldByte + ") newIndex="
                             + (newBytes.length - n) + "(" + newByte + ")");
          if (oldByte != newByte) {
            debugln(" Change found with old(" + oldByte + ") and new("
                               + newByte + ")");
            break;
          }
          oldSameStart = oldBytes.length - n;
          newSameStart = newBytes.length - n;
        }
        debugln("Old Same Start:" + oldSameStart
                + " New Same Start:" + newSameStart);

        // In that example delta is 1, and the range removed next ends before it starts, so no font
        // change is dropped for a pure insertion.
        delta = (newSameStart - oldSameStart);
        // Grouping-relative index to entry-wide index.
        targetFontChangeIndexStart = oldSameStart + grouping.getStartIndex();

        // Font changes inside the replaced old range [changeStart, oldSameStart) are dropped before
        // the later ones are shifted.
        TerminalStaticData.removeRangedFontChange(changeStart + grouping.getStartIndex(),
                                                  targetFontChangeIndexStart - 1, entry);

        // These slices only feed debug output.
        byte[] oldUpdateTextBytes = new byte[oldSameStart - changeStart];
        for (int t = 0; t < oldUpdateTextBytes.length; t++) {
          oldUpdateTextBytes[t] = oldBytes[t + changeStart];
        }
        byte[] newUpdateTextBytes = new byte[newSameStart - changeStart];
        for (int t = 0; t < newUpdateTextBytes.length; t++) {
          newUpdateTextBytes[t] = newBytes[t + changeStart];
        }
        debugln("Old update range text:["
                           + new String(oldUpdateTextBytes) + "]");
        debugln("New update range text:["
                           + new String(newUpdateTextBytes) + "]");
      }
      else {
        // Only the end changed. Old "ab" and new "abc" give delta 1, and changes at or after old
        // byte 2 move.
        if (oldBytes.length != newBytes.length) {
          debugln("added or deleted");
          delta = (newBytes.length - oldBytes.length);
          targetFontChangeIndexStart = oldBytes.length
                                       + grouping.getStartIndex();
        }
      }

      // Only changes at or after the end of the old replaced range move. Earlier changes keep
      // their index.
      if (delta != 0) {
        debugln("Delta:" + delta);
        for (int fc = 0; fc < entry.getFontChangesCount(); fc++) {
          FontChange fontChange = entry.getFontChange(fc);

          if (fontChange.getIndex() >= targetFontChangeIndexStart) {
            int old = fontChange.getIndex();
            fontChange.setIndex(fontChange.getIndex() + delta);
            debugln("FontChange[" + fc + "] " + old
                               + " -> " + fontChange.getIndex());
          }
        }
      }

      parent.updateTerminalRenderPanel(entry, gid);
      parent.fillFontChangesList(parent.getTerminals().getSelectedIndex(), parent.getChunkForDraw());
    } catch (OutOfIndexException e1) {
      DialogTool.warn(e1, this, "Out of index. Debug it!");
    } catch (OutOfEntriesIndexException e1) {
      // Raised when no terminal or grouping is selected.
      JOptionPane.showMessageDialog(this,
                                    "No terminal and/or grouping selected. Select them first.");
    } finally {
      // Always released, so a failed edit does not block the ones that follow.
      isLock = false;
    }
  }
  private void debugln(String string) {
  }

  /**
   * Loading a grouping's text must not be stored back as an edit. Dropping the history keeps undo
   * from stepping back into text from a previous grouping.
   */
  public void setText(String text) {
    isLock = true;
    super.setText(text);
    undo.discardAllEdits();
    isLock = false;
  }
  public void removeAll() {
    isLock = true;
    super.removeAll();
    isLock = false;
  }
}
