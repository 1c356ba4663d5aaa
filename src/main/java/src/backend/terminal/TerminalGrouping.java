package src.backend.terminal;

import src.backend.TermEntry;

/**
 * One grouping (page) of a terminal: its type, flags, permutation and the byte range of its text
 * in the whole terminal text.
 */
public class TerminalGrouping {
	/** The grouping type names; a name's position is its type code. They are also the script commands. */
	public static final String[] TYPE_NAMES = { "LOGON", "UNFINISHED", "SUCCESS", "FAILURE", "INFORMATION",
			"END", "INTERLEVEL TELEPORT", "INTRALEVEL TELEPORT", "CHECKPOINT", "SOUND", "MOVIE", "TRACK", "PICT",
			"LOGOFF", "CAMERA", "STATIC", "TAG" };

	/** Flag bit: draw the object on the right. */
	public static final short FLAG_DRAW_OBJECT_ON_RIGHT = 1;
	/** Flag bit: center the object. */
	public static final short FLAG_CENTER_OBJECT = 2;

	private short flags;
	private short type;
	private short permutation;
	private int startIndex;
	private int length;
	private short maximumLineCount;

	/**
	 * @param entry
	 *            the terminal the grouping is made for
	 */
	public TerminalGrouping(TermEntry entry) {
	}

	public short getFlags() {
		return flags;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public short getPermutation() {
		return permutation;
	}

	public void setPermutation(short permutation) {
		this.permutation = permutation;
	}

	/** Start of the grouping's text as a byte offset in the whole terminal text. */
	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/** Length of the grouping's text in bytes. */
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public short getMaximumLineCount() {
		return maximumLineCount;
	}

	public void setMaximumLineCount(short maximumLineCount) {
		this.maximumLineCount = maximumLineCount;
	}
}
