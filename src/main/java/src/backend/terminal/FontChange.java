package src.backend.terminal;

import src.backend.TermEntry;

/**
 * A change of text face and color at a byte offset in the whole terminal text.
 */
public class FontChange {
	public static final int FACE_PLAIN = 0;
	public static final int FACE_BOLD = 1;
	public static final int FACE_ITALIC = 2;
	public static final int FACE_UNDERLINE = 4;

	private int index;
	private int face;
	private int color;

	/**
	 * A plain change of color 0 at index 0.
	 * 
	 * @param entry
	 *            the terminal the change is made for
	 */
	public FontChange(TermEntry entry) {
	}

	/** Byte offset in the whole terminal text. */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** Face bits: 1 bold, 2 italic, 4 underline. */
	public int getFace() {
		return face;
	}

	public void setFace(int face) {
		this.face = face;
	}

	/** Index into {@link TerminalStaticData#COLOR_NAMES} and {@link TerminalStaticData#TERMINAL_TEXT_COLORS}. */
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isBold() {
		return (face & FACE_BOLD) != 0;
	}

	public boolean isItalic() {
		return (face & FACE_ITALIC) != 0;
	}

	public boolean isUnderline() {
		return (face & FACE_UNDERLINE) != 0;
	}
}
