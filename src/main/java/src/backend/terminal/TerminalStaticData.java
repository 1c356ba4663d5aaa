package src.backend.terminal;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import src.backend.TermEntry;
import src.backend.exception.OutOfIndexException;

/**
 * Terminal tables and helpers shared by the terminal editor, the compiler and the decompiler.
 */
public class TerminalStaticData {
	/** Names of the terminal text colors; a name's position is its color code ($C0 to $C7). */
	public static final String[] COLOR_NAMES = { "Light Green", "White", "Red", "Dark Green", "Light Blue",
			"Yellow", "Dark Red", "Dark Blue" };

	/** The terminal text colors, indexed by color code. */
	public static final Color[] TERMINAL_TEXT_COLORS = { new Color(0, 255, 0), Color.WHITE, new Color(255, 0, 0),
			new Color(0, 136, 0), new Color(0, 160, 255), new Color(255, 255, 0), new Color(136, 0, 0),
			new Color(0, 0, 200) };

	/** Script face codes; the character at position i stands for face bit 1 << i (upper case on, lower case off). */
	public static final String FACE_CODES = "BIU";

	/** The messages of the last compile, with line numbers. */
	private static final List<String> errorMessages = new ArrayList<String>();

	private TerminalStaticData() {
	}

	/** Whether a grouping of the type uses its permutation. */
	public static boolean checkNeedPermutation(int type) {
		switch (type) {
		case 1: // UNFINISHED
		case 2: // SUCCESS
		case 3: // FAILURE
		case 4: // INFORMATION
		case 5: // END
			return false;
		default:
			return true;
		}
	}

	/** Removes every font change whose index lies in [from, to], both ends included. */
	public static void removeRangedFontChange(int from, int to, TermEntry entry) throws OutOfIndexException {
		for (int i = entry.getFontChangesCount() - 1; i >= 0; i--) {
			int index = entry.getFontChange(i).getIndex();
			if (index >= from && index <= to) {
				entry.removeFontChange(i);
			}
		}
	}

	public static void clearErrorMessages() {
		errorMessages.clear();
	}

	public static void addErrorMessage(String message) {
		errorMessages.add(message);
	}

	public static int getErrorMessagesNum() {
		return errorMessages.size();
	}

	public static String getErrorMessage(int i) {
		return errorMessages.get(i);
	}
}
