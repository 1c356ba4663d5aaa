package src.backend.wad;

import src.backend.ChunkHeader;
import src.backend.RecordChunk;

/**
 * The level's platforms: a 'plat' chunk of static platforms ({@link PlatEntry}) or a 'PLAT'
 * chunk of platforms with their run-time state ({@link PlatStructureEntry}). The header's tag
 * decides the form.
 */
public class PlatChunk extends RecordChunk<PlatStructureEntry> {
	public static final int PLAT_TAG = ChunkHeader.toTag("PLAT");

	/** Whether the chunk is in the 'PLAT' form (else 'plat'). */
	public boolean isDynamic() {
		return getHeader() != null && getHeader().getTag() == PLAT_TAG;
	}

	@Override
	protected int getRecordSize() {
		return isDynamic() ? PlatStructureEntry.SIZE : PlatEntry.SIZE;
	}

	@Override
	protected PlatStructureEntry createEntry() {
		return isDynamic() ? new PlatStructureEntry() : new PlatEntry();
	}

	public PlatStructureEntry getEntry(int index) {
		return entries.get(index);
	}

	/** Adds a blank platform of the chunk's form and returns it. */
	public PlatStructureEntry addEntry() {
		PlatStructureEntry entry = createEntry();
		entries.add(entry);
		return entry;
	}
}
