/*
 * Holds a level's polygons as 128-byte PolyEntry records, read and written by RecordChunk;
 * getEntry fetches one by position and addEntry appends one.
 */
package src.backend;

/**
 * The level's polygons ('POLY').
 */
public class PolyChunk extends RecordChunk<PolyEntry> {

	@Override
	protected int getRecordSize() {
		return PolyEntry.SIZE;
	}

	@Override
	protected PolyEntry createEntry() {
		return new PolyEntry();
	}

	public PolyEntry getEntry(int index) {
		return entries.get(index);
	}

	public void addEntry(PolyEntry entry) {
		entries.add(entry);
	}
}
