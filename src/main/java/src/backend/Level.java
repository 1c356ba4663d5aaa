package src.backend;

import java.util.ArrayList;
import java.util.List;

import src.backend.wad.physics.FxpxChunk;
import src.backend.wad.physics.MnpxChunk;
import src.backend.wad.physics.PrpxChunk;
import src.backend.wad.physics.PxpxChunk;
import src.backend.wad.physics.WppxChunk;

/**
 * One wad of a WAD file (a level of a map file, or the one entry of a physics file): its chunks
 * in file order and its directory entry.
 */
public class Level {
	private final List<Chunk> chunks = new ArrayList<Chunk>();
	private short index;
	private byte[] directoryData = new byte[0];

	/** A new chunk of the class that models the given tag; unmodelled tags are kept raw. */
	public static Chunk createChunk(String tag) {
		switch (tag) {
		// physics chunks
		case MnpxChunk.TAG:
			return new MnpxChunk();
		case FxpxChunk.TAG:
			return new FxpxChunk();
		case PrpxChunk.TAG:
			return new PrpxChunk();
		case PxpxChunk.TAG:
			return new PxpxChunk();
		case WppxChunk.TAG:
			return new WppxChunk();

		// map chunks

		// terminal chunk

		default:
			return new Chunk();
		}
	}

	/** The chunks in file order; the elements are {@link Chunk}s. */
	public List<Chunk> getChunks() {
		return chunks;
	}

	public void addChunk(Chunk chunk) {
		chunk.setLevel(this);
		chunks.add(chunk);
	}

	public void removeChunk(int index) {
		chunks.remove(index);
	}

	/** The first chunk of the given class, or null when the level has none. */
	protected <T extends Chunk> T findChunk(Class<T> type) {
		for (Chunk chunk : chunks) {
			if (type.isInstance(chunk)) {
				return type.cast(chunk);
			}
		}
		return null;
	}

	// physics chunk getters
	/** The monster chunk, or null. */
	public MnpxChunk getMnpxChunk() {
		return findChunk(MnpxChunk.class);
	}

	/** The effect chunk, or null. */
	public FxpxChunk getFxpxChunk() {
		return findChunk(FxpxChunk.class);
	}

	/** The projectile chunk, or null. */
	public PrpxChunk getPrpxChunk() {
		return findChunk(PrpxChunk.class);
	}

	/** The physics model chunk, or null. */
	public PxpxChunk getPxpxChunk() {
		return findChunk(PxpxChunk.class);
	}

	/** The weapon chunk, or null. */
	public WppxChunk getWppxChunk() {
		return findChunk(WppxChunk.class);
	}

	// map chunk getters

	// terminal chunk getter

	/** The wad's index in the directory. */
	public short getIndex() {
		return index;
	}

	public void setIndex(short index) {
		this.index = index;
	}

	/** The application-specific bytes of the wad's directory entry. */
	public byte[] getDirectoryData() {
		return directoryData;
	}

	public void setDirectoryData(byte[] directoryData) {
		this.directoryData = directoryData;
	}
}
