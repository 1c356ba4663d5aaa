package src.backend;

import java.util.ArrayList;
import java.util.List;

import src.backend.wad.NoteChunk;
import src.backend.wad.PlatChunk;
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
		case "Minf":
			return new MinfChunk();
		case "EPNT":
		case "PNTS":
			return new EpntChunk();
		case "LINS":
			return new LinsChunk();
		case "POLY":
			return new PolyChunk();
		case "OBJS":
			return new ObjsChunk();
		case "NOTE":
			return new src.backend.wad.NoteChunk();
		case "plac":
			return new PlacChunk();
		case "plat":
		case "PLAT":
			return new src.backend.wad.PlatChunk();

		// terminal chunk
		case "term":
			return new TermChunk();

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
	/** Empty chunks handed out for chunks the level lacks; they join it when they get entries. */
	private final List<Chunk> blankChunks = new ArrayList<Chunk>();

	/** The level's chunk of the class, or an empty one with the tag that joins the level later. */
	private <T extends Chunk> T findOrBlankChunk(Class<T> type, String tag) {
		T chunk = findChunk(type);
		if (chunk != null) {
			return chunk;
		}
		for (Chunk blank : blankChunks) {
			if (type.isInstance(blank)) {
				return type.cast(blank);
			}
		}
		ChunkHeader header = new ChunkHeader();
		header.setTag(ChunkHeader.toTag(tag));
		header.setTagString(tag);
		chunk = type.cast(createChunk(tag));
		chunk.setHeader(header);
		chunk.setLevel(this);
		blankChunks.add(chunk);
		return chunk;
	}

	/** Adds the chunk to the level unless it is there already. */
	public void attach(Chunk chunk) {
		if (!chunks.contains(chunk)) {
			addChunk(chunk);
		}
	}

	public MinfChunk getMinfChunk() {
		return findChunk(MinfChunk.class);
	}

	/** The level name of the 'Minf' chunk, or "" when the level has none. */
	public String getlevelSelectName() {
		MinfChunk minf = getMinfChunk();
		return minf == null ? "" : minf.getLevelName();
	}

	/** The endpoints ('EPNT' or 'PNTS'), or null. */
	public EpntChunk getEpntChunk() {
		return findChunk(EpntChunk.class);
	}

	/** Whether the level's endpoints are in the 'EPNT' form. */
	public boolean isHasEndpoint() {
		EpntChunk epnt = getEpntChunk();
		return epnt != null && epnt.isEndpointForm();
	}

	/** Puts the level's endpoints into the 'EPNT' (true) or 'PNTS' (false) form. */
	public void setHasEndpoint(boolean hasEndpoint) {
		EpntChunk epnt = getEpntChunk();
		if (epnt != null) {
			epnt.setEndpointForm(hasEndpoint);
		}
	}

	public LinsChunk getLinsChunk() {
		return findChunk(LinsChunk.class);
	}

	public PolyChunk getPolyChunk() {
		return findChunk(PolyChunk.class);
	}

	public ObjsChunk getObjsChunk() {
		return findOrBlankChunk(ObjsChunk.class, "OBJS");
	}

	public NoteChunk getNoteChunk() {
		return findOrBlankChunk(NoteChunk.class, "NOTE");
	}

	public PlacChunk getPlacChunk() {
		return findOrBlankChunk(PlacChunk.class, "plac");
	}

	/** Whether the level has platforms ('plat' or 'PLAT'). */
	public boolean isHasPLAT() {
		return getPLATChunk() != null;
	}

	/** The platforms ('plat' or 'PLAT', the first in file order), or null. */
	public PlatChunk getPLATChunk() {
		return findChunk(PlatChunk.class);
	}

	// terminal chunk getter
	/** The level's terminals, or null when the level has none. */
	public TermChunk getTermChunk() {
		return findChunk(TermChunk.class);
	}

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
