package src.backend;

/**
 * The 'Minf' chunk: the level's environment, flags and name. The bytes are kept as read; the
 * level name (char[66] at offset 18) is what level lists show.
 */
public class MinfChunk extends Chunk {
	public static final int NAME_OFFSET = 18;
	public static final int NAME_LENGTH = 66;

	/** The 66 bytes of the level name field. */
	public byte[] getLevelNameBytes() {
		byte[] name = new byte[NAME_LENGTH];
		byte[] data = toBytes();
		System.arraycopy(data, NAME_OFFSET, name, 0, Math.max(0, Math.min(NAME_LENGTH, data.length - NAME_OFFSET)));
		return name;
	}

	/** The level name up to its first NUL, decoded with the platform default charset. */
	public String getLevelName() {
		return StaticFunctions.getString(getLevelNameBytes());
	}
}
