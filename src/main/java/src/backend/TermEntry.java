package src.backend;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import src.backend.exception.OutOfIndexException;
import src.backend.terminal.FontChange;
import src.backend.terminal.TerminalGrouping;

/**
 * One terminal of a 'term' chunk: header, groupings, font changes and the whole terminal text.
 * The text is held decoded; grouping ranges and font-change indexes are byte offsets in it.
 */
public class TermEntry {
	/** Size of the terminal header in bytes. */
	public static final int HEADER_SIZE = 10;
	public static final int GROUPING_SIZE = 12;
	public static final int FONT_CHANGE_SIZE = 6;
	/** Header flag: the text is encoded in the file. */
	public static final int FLAG_ENCODED = 0x0001;
	public static final short DEFAULT_LINES_PER_PAGE = 22;

	private short flags;
	private short linesPerPage = DEFAULT_LINES_PER_PAGE;
	private final List<TerminalGrouping> groupings = new ArrayList<TerminalGrouping>();
	private final List<FontChange> fontChanges = new ArrayList<FontChange>();
	private byte[] text = new byte[0];

	/**
	 * An empty terminal with plain text.
	 * 
	 * @param owner
	 *            the chunk the terminal is made for
	 */
	public TermEntry(TermChunk owner) {
	}

	/** Reads one terminal at the buffer's position and leaves the position after it. */
	void read(ByteBuffer in) {
		int start = in.position();
		int totalLength = in.getShort() & 0xffff;
		flags = in.getShort();
		linesPerPage = in.getShort();
		int groupingCount = in.getShort();
		int fontChangesCount = in.getShort();
		groupings.clear();
		for (int i = 0; i < groupingCount; i++) {
			TerminalGrouping g = new TerminalGrouping(this);
			g.setFlags(in.getShort());
			g.setType(in.getShort());
			g.setPermutation(in.getShort());
			g.setStartIndex(in.getShort());
			g.setLength(in.getShort());
			g.setMaximumLineCount(in.getShort());
			groupings.add(g);
		}
		fontChanges.clear();
		for (int i = 0; i < fontChangesCount; i++) {
			FontChange fc = new FontChange(this);
			fc.setIndex(in.getShort());
			fc.setFace(in.getShort());
			fc.setColor(in.getShort());
			fontChanges.add(fc);
		}
		text = new byte[Math.max(0, start + totalLength - in.position())];
		in.get(text);
		if (isEncoded()) {
			code(text);
		}
	}

	/** Writes the terminal, header first, encoding the text when the header says so. */
	void write(ByteBuffer out) {
		out.putShort((short) getTotalLength());
		out.putShort(flags);
		out.putShort(linesPerPage);
		out.putShort((short) groupings.size());
		out.putShort((short) fontChanges.size());
		for (TerminalGrouping g : groupings) {
			out.putShort(g.getFlags());
			out.putShort(g.getType());
			out.putShort(g.getPermutation());
			out.putShort((short) g.getStartIndex());
			out.putShort((short) g.getLength());
			out.putShort(g.getMaximumLineCount());
		}
		for (FontChange fc : fontChanges) {
			out.putShort((short) fc.getIndex());
			out.putShort((short) fc.getFace());
			out.putShort((short) fc.getColor());
		}
		byte[] bytes = text.clone();
		if (isEncoded()) {
			code(bytes);
		}
		out.put(bytes);
	}

	/**
	 * Encodes or decodes text in place (the coding is its own inverse): bytes 2 and 3 of each whole
	 * 4-byte block are XORed with 0xFE and 0xED, each remaining byte with 0xFE.
	 */
	private static void code(byte[] bytes) {
		int blocks = bytes.length / 4 * 4;
		for (int i = 0; i < blocks; i += 4) {
			bytes[i + 2] ^= (byte) 0xfe;
			bytes[i + 3] ^= (byte) 0xed;
		}
		for (int i = blocks; i < bytes.length; i++) {
			bytes[i] ^= (byte) 0xfe;
		}
	}

	/** Size of the terminal in the file, header included. */
	public int getTotalLength() {
		return HEADER_SIZE + GROUPING_SIZE * groupings.size() + FONT_CHANGE_SIZE * fontChanges.size() + text.length;
	}

	public boolean isEncoded() {
		return (flags & FLAG_ENCODED) != 0;
	}

	/** The whole decoded terminal text. */
	public byte[] getText() {
		return text;
	}

	public int getTerminalGroupingCount() {
		return groupings.size();
	}

	public TerminalGrouping getTerminalGrouping(int gid) throws OutOfIndexException {
		checkIndex(gid, groupings.size());
		return groupings.get(gid);
	}

	/** The grouping's text, decoded, in the platform's default charset. */
	public String getTextGroupingDecoded(int gid) throws OutOfIndexException {
		TerminalGrouping g = getTerminalGrouping(gid);
		return new String(text, g.getStartIndex(), g.getLength());
	}

	/**
	 * Replaces the grouping's text bytes, sets its length and moves the later groupings. Font changes
	 * are left to the caller.
	 */
	public void setGroupingText(byte[] bytes, int gid) throws OutOfIndexException {
		TerminalGrouping g = getTerminalGrouping(gid);
		replaceText(g.getStartIndex(), g.getLength(), bytes);
		int delta = bytes.length - g.getLength();
		g.setLength(bytes.length);
		for (int i = gid + 1; i < groupings.size(); i++) {
			TerminalGrouping later = groupings.get(i);
			later.setStartIndex(later.getStartIndex() + delta);
		}
	}

	private void replaceText(int start, int length, byte[] bytes) {
		byte[] result = new byte[text.length - length + bytes.length];
		System.arraycopy(text, 0, result, 0, start);
		System.arraycopy(bytes, 0, result, start, bytes.length);
		System.arraycopy(text, start + length, result, start + bytes.length, text.length - start - length);
		text = result;
	}

	/** Appends an empty grouping after the last one. */
	public void addTerminalGrouping(TerminalGrouping grouping) {
		int start = 0;
		if (!groupings.isEmpty()) {
			TerminalGrouping last = groupings.get(groupings.size() - 1);
			start = last.getStartIndex() + last.getLength();
		}
		grouping.setStartIndex(start);
		grouping.setLength(0);
		groupings.add(grouping);
	}

	/** Inserts an empty grouping before the one at index (index may be the count: appends). */
	public void insertTerminalGrouping(TerminalGrouping grouping, int index) throws OutOfIndexException {
		checkIndex(index, groupings.size() + 1);
		if (index == groupings.size()) {
			addTerminalGrouping(grouping);
			return;
		}
		grouping.setStartIndex(groupings.get(index).getStartIndex());
		grouping.setLength(0);
		groupings.add(index, grouping);
	}

	/**
	 * Removes the grouping with its text; the later groupings and font changes move back, and the
	 * font changes inside its text go with it.
	 */
	public void removeTerminalGrouping(int index) throws OutOfIndexException {
		TerminalGrouping g = getTerminalGrouping(index);
		int start = g.getStartIndex();
		int length = g.getLength();
		replaceText(start, length, new byte[0]);
		groupings.remove(index);
		for (int i = index; i < groupings.size(); i++) {
			TerminalGrouping later = groupings.get(i);
			later.setStartIndex(later.getStartIndex() - length);
		}
		for (int i = fontChanges.size() - 1; i >= 0; i--) {
			FontChange fc = fontChanges.get(i);
			if (fc.getIndex() >= start + length) {
				fc.setIndex(fc.getIndex() - length);
			} else if (fc.getIndex() >= start && length > 0) {
				fontChanges.remove(i);
			}
		}
	}

	public int getFontChangesCount() {
		return fontChanges.size();
	}

	public FontChange getFontChange(int i) throws OutOfIndexException {
		checkIndex(i, fontChanges.size());
		return fontChanges.get(i);
	}

	/**
	 * Inserts the change in ascending index order. It replaces the change at the same index, and is
	 * moved rather than duplicated when it is already in the terminal.
	 */
	public void insertFontChange(FontChange change) {
		fontChanges.remove(change);
		int i = 0;
		while (i < fontChanges.size() && fontChanges.get(i).getIndex() < change.getIndex()) {
			i++;
		}
		if (i < fontChanges.size() && fontChanges.get(i).getIndex() == change.getIndex()) {
			fontChanges.set(i, change);
		} else {
			fontChanges.add(i, change);
		}
	}

	public void removeFontChange(int i) throws OutOfIndexException {
		checkIndex(i, fontChanges.size());
		fontChanges.remove(i);
	}

	private static void checkIndex(int index, int size) throws OutOfIndexException {
		if (index < 0 || index >= size) {
			throw new OutOfIndexException(0, size - 1, index);
		}
	}
}
