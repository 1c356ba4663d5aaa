/*
 * Holds a level's lines as 32-byte LinsEntry records, read and written by RecordChunk; getEntry
 * fetches one by position and addEntry appends one.
 */
package src.backend;

/**
 * The level's lines ('LINS').
 */
public class LinsChunk extends RecordChunk<LinsEntry> {

	@Override
	protected int getRecordSize() {
		return LinsEntry.SIZE;
	}

	@Override
	protected LinsEntry createEntry() {
		return new LinsEntry();
	}

	public LinsEntry getEntry(int index) {
		return entries.get(index);
	}

	public void addEntry(LinsEntry entry) {
		entries.add(entry);
	}
}
