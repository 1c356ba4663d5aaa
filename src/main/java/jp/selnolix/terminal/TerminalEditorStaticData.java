package jp.selnolix.terminal;

import java.awt.Frame;

import javax.swing.JOptionPane;

import jp.selnolix.terminal.gui.ModifyFontChangeDialog;

import src.backend.TermEntry;
import src.backend.exception.InvalidDataException;
import src.backend.exception.OutOfIndexException;
import src.backend.terminal.FontChange;
import src.backend.terminal.TerminalGrouping;
import src.backend.terminal.TerminalStaticData;

/**
 * <pre>
 * This class stores some data or static functions.
 * </pre>
 * 
 *
 */
public class TerminalEditorStaticData {

	/**
	 * Each message ends with an extra "\n" before println adds its own line break, so every debug
	 * line is followed by an empty line.
	 */
	private static void debugln(String arg) {
		debug(arg + "\n");
	}

	private static void debug(String arg) {
		System.out.println(arg);
	}

	/**
	 * Label of "insert a new FontChange"
	 */
	public static final String LABEL_INSERT_FONT_CHANGE = "Insert Font-Change";
	/**
	 * Label of "insert a new page"
	 */
	public static final String LABEL_INSERT_PAGE = "Insert Page";
	/**
	 * Label of "delete a page"
	 */
	public static final String LABEL_DELETE_PAGE = "Delete Page";
	/**
	 * Label of "append a page"
	 */
	public static final String LABEL_APPEND_PAGE = "Append Page at the last";
	/**
	 * Label of "delete a FontChange"
	 */
	public static final String LABEL_DELETE_FONT_CHANGE = "Delete Font-Change";
	/**
	 * Message for notification of deleting font-change.
	 */
	public static final String MESSAGE_NOTICE_DELETE_FONT_CHANGE = "Are you sure to delete selected font change?";
	/**
	 * Message for notification "you must select items first."
	 */
	public static final String MESSAGE_NO_SELECTION = "Do that after selecting list items.";

	/**
	 * Label of "add terminal entry"
	 */
	public static final String LABEL_ADD_TERMINAL = "Add Terminal";
	/**
	 * Label of "delete a terminal entry"
	 */
	public static final String LABEL_DELETE_TERMINAL = "Delete Selected Terminal";

	/**
	 * Message for notification "Are you sure to save over existed same named
	 * file?"
	 */
	public static final String MESSAGE_NOTICE_SAVE_OVERRIDE = "Are you sure to save over existed same named file?";

	/**
	 * Label of "Previous grouping"
	 */
	public static final String ACTION_BUTTON_PREVIOUS_GROUPING = "Previous grouping";
	/**
	 * Label of "Next grouping"
	 */
	public static final String ACTION_BUTTON_NEXT_GROUPING = "Next grouping";

	/**
	 * Label of "Modify font-change"
	 */
	public static final String LABEL_MODIFY_FONT_CHANGE = "Modify Font-Change";

	/**
	 * Insert or modify a Font Change.
	 * 
	 * @param dialogParent
	 *            parent form of this dialog
	 * @param start
	 *            start index in the text grouping to set into Font Change.
	 * @param end
	 *            end index in the text grouping to set into Font Change.
	 * @param entry
	 *            terminal entry
	 * @param gid
	 *            grouping ID
	 * @param face
	 *            face ticked in the dialog besides the style at start
	 * @throws OutOfIndexException
	 */
	public static void insertOrModifyFontChange(Frame dialogParent, int start,
			int end, TermEntry entry, int gid, int face) throws OutOfIndexException {
		// start and end are relative to the grouping's text, while font changes use positions in
		// the whole entry. For example, a grouping starting at 40 with start 3 gives entry
		// position 43.
		TerminalGrouping grouping = entry.getTerminalGrouping(gid);
		String txt = entry.getTextGroupingDecoded(gid);
		debugln("start:" + start + " end:" + end
				+ " grouping's starting index:" + grouping.getStartIndex());
		FontChange fcStart = null;
		// A font change already at the start position is reused, so the dialog opens with its
		// color and face. An OutOfIndexException during the scan only ends the search early.
		try {
			for (int i = 0; i < entry.getFontChangesCount(); i++) {
				FontChange fc = entry.getFontChange(i);
				if (fc.getIndex() == start + grouping.getStartIndex()) {
					debugln("Same position change found.");
					fcStart = fc;
					break;
				}
			}
		} catch (OutOfIndexException e) {
			e.printStackTrace();
		}
		// With no change at the start position, a new one is made with the style in effect there,
		// for the dialog to open with.
		if (fcStart == null) {
			fcStart = getPreviousFontChange(start + grouping.getStartIndex(),
					entry, gid);
		}
		ModifyFontChangeDialog dlg = new ModifyFontChangeDialog(dialogParent,
				start, end, txt, fcStart, face);
		dlg.setVisible(true);
		int val = dlg.getReturnValue();
		try {
			start = dlg.getStartIndex();
			end = dlg.getEndIndex();
		} catch (InvalidDataException e) {
			return;
		}
		FontChange previousFC = getPreviousFontChange(end + grouping.getStartIndex(), entry, gid);
		// Only YES writes anything. Any other result leaves the entry untouched and skips the
		// range handling below.
		if (val == JOptionPane.YES_OPTION) {
			short color = (short) dlg.getColor();
			short style = (short) dlg.getFace();

			fcStart = new FontChange(entry);
			fcStart.setColor(color);
			fcStart.setFace(style);
			fcStart.setIndex(start + grouping.getStartIndex());

			entry.insertFontChange(fcStart);
		} else {
			return;
		}
		// For a range, the style that was in effect just before end is put back at end, so the
		// text after the range keeps its look. previousFC is taken before the change at start is
		// placed, so it holds the style the text had there before the edit. For example, with start
		// 3, end 8 and a grouping at 40, changes at 44..47 are removed and the old style is placed
		// at 48.
		if (end > start) {
			TerminalStaticData.removeRangedFontChange(start + 1
					+ grouping.getStartIndex(), end + grouping.getStartIndex()
					- 1, entry);
			boolean found = false;
			for (int i = 0; i < entry.getFontChangesCount(); i++) {
				FontChange fc = entry.getFontChange(i);
				if (fc.getIndex() == end + grouping.getStartIndex()) {
					found = true;
					break;
				}
			}
			// A change already at end decides the style after the range, so nothing is added
			// there.
			if (!found) {
				previousFC.setIndex(end + grouping.getStartIndex());
				entry.insertFontChange(previousFC);
			}
		}
	}

	/**
	 * Search by the given position within the grouping, and get the previous
	 * restored Font Change information .
	 * 
	 * @param index
	 *            a position in the terminal entry
	 * @param entry
	 *            a terminal entry
	 * @param gid
	 *            a grouping id in the index in the entry
	 * @return the previous font change infoamtion.
	 * @throws OutOfIndexException
	 */
	public static FontChange getPreviousFontChange(int index,
			TermEntry entry,
			int gid) throws OutOfIndexException {
		// A negative exceptionIndex turns the exclusion off.
		return getPreviousFontChange(index, entry, gid, -1);
	}

	/**
	 * Search by the given position within the grouping, and get the previous
	 * restored Font Change information .
	 * 
	 * @param index
	 *            a position in the terminal entry
	 * @param entry
	 *            a terminal entry
	 * @param gid
	 *            a grouping id in the index in the entry
	 * @param exceptionIndex
	 *            this function won't get the Font Change on this index.
	 * @return the previous font change infoamtion.
	 * @throws OutOfIndexException
	 */
	public static FontChange getPreviousFontChange(int index,
			TermEntry entry,
			int gid, int exceptionIndex) throws OutOfIndexException {
		int style = 0;
		int color = 0;
		int fcIndex = index;
		TerminalGrouping grouping = entry.getTerminalGrouping(gid);
		try {
			// The scan runs from the last change back. The first match is the nearest earlier one
			// only if changes are kept in ascending index order. There is no lower bound at the
			// grouping start, so a change from an earlier grouping can match.
			for (int i = entry.getFontChangesCount() - 1; i >= 0; i--) {
				FontChange fc = entry.getFontChange(i);
				if (fc.getIndex() < grouping.getStartIndex()
						+ grouping.getLength()
						&& (exceptionIndex < 0 || fc.getIndex() != exceptionIndex)
						&& fc.getIndex() < index) {
					style = fc.getFace();
					color = fc.getColor();
					fcIndex = fc.getIndex();
					break;
				}
			}
		} catch (OutOfIndexException e) {
			// it's valid.
		}
		// The result is always a new FontChange that is not yet in the entry. With no match it has
		// face 0 and color 0 and sits at index itself.
		FontChange prevFC = new FontChange(entry);
		prevFC.setColor(color);
		prevFC.setFace(style);
		prevFC.setIndex(fcIndex);
		return prevFC;
	}

}
