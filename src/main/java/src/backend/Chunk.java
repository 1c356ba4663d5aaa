package src.backend;

/**
 * A chunk of a wad. This class keeps the data bytes as they were read and writes them back
 * unchanged; the chunks the editors model are subclasses that parse and rebuild their data.
 */
public class Chunk {
	private ChunkHeader header;
	private Level level;
	private byte[] data = new byte[0];

	public ChunkHeader getHeader() {
		return header;
	}

	public void setHeader(ChunkHeader header) {
		this.header = header;
		header.setChunk(this);
	}

	public Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	/** Takes the data bytes of the chunk as they stand in the file. */
	public void read(byte[] data) {
		this.data = data;
	}

	/** The data bytes of the chunk as they are written to the file. */
	public byte[] toBytes() {
		return data;
	}
}
