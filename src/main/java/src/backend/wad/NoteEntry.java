package src.backend.wad;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import src.backend.RawRecord;
import src.backend.StaticFunctions;

/**
 * An annotation ('NOTE' record, 72 bytes): type, location, polygon index and up to 64 bytes of
 * text, in the platform default charset.
 */
public class NoteEntry extends RawRecord {
	public static final int SIZE = 72;
	public static final int TEXT_LENGTH = 64;

	private short type;
	private short[] location = new short[2];
	private short polygonIndex = -1;
	private byte[] text = new byte[TEXT_LENGTH];

	/** A blank note of the chunk (which may be null). */
	public NoteEntry(NoteChunk parent) {
		super(SIZE);
	}

	@Override
	protected void decode(ByteBuffer in) {
		type = in.getShort();
		location = getShorts(in, 2);
		polygonIndex = in.getShort();
		in.get(text);
	}

	@Override
	protected void encode(ByteBuffer out) {
		out.putShort(type);
		putShorts(out, location);
		out.putShort(polygonIndex).put(text);
	}

	public void setType(short type) {
		this.type = type;
	}

	/** The location {x, y} in world units. */
	public short[] getLocation() {
		return location;
	}

	public void setLocation(short[] location) {
		this.location = location;
	}

	public void setPolygonIndex(short polygonIndex) {
		this.polygonIndex = polygonIndex;
	}

	/** The text up to its first NUL. */
	public char[] getText() {
		return StaticFunctions.getString(text).toCharArray();
	}

	/** Sets the text; its bytes past the 64th are cut. */
	public void setText(char[] chars) {
		byte[] bytes = new String(chars).getBytes(Charset.defaultCharset());
		text = new byte[TEXT_LENGTH];
		System.arraycopy(bytes, 0, text, 0, Math.min(bytes.length, TEXT_LENGTH));
	}
}
