package src.backend;

import java.nio.charset.StandardCharsets;

/**
 * The 16-byte header of a chunk in a wad: tag, offset of the next chunk, data length, offset.
 */
public class ChunkHeader {
	/** Size of a chunk header in bytes (version 1 and later). */
	public static final int SIZE = 16;

	private int tag;
	private String tagString = "";
	private Chunk chunk;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setTagString(String tagString) {
		this.tagString = tagString;
	}

	public void setChunk(Chunk chunk) {
		this.chunk = chunk;
	}

	/** The tag as an int from its four ASCII characters. */
	public static int toTag(String tagString) {
		byte[] b = tagString.getBytes(StandardCharsets.ISO_8859_1);
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	/** The four ASCII characters of a tag. */
	public static String toTagString(int tag) {
		return new String(new byte[] { (byte) (tag >>> 24), (byte) (tag >>> 16), (byte) (tag >>> 8), (byte) tag },
				StandardCharsets.ISO_8859_1);
	}
}
