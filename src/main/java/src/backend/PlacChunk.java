package src.backend;

/**
 * The item and monster placement ('plac'): the item kinds first, then the monster kinds.
 */
public class PlacChunk extends RecordChunk<PlacEntry> {
	/** The number of item kinds; the records after them are the monster kinds. */
	public static final int NUM_ITEM_KINDS = 64;

	@Override
	protected int getRecordSize() {
		return PlacEntry.SIZE;
	}

	@Override
	protected PlacEntry createEntry() {
		return new PlacEntry();
	}

	public PlacEntry getEntry(int index) {
		return entries.get(index);
	}

	public int getNumItemEntries() {
		return Math.min(NUM_ITEM_KINDS, getNumEntries());
	}

	public int getNumMonsterEntries() {
		return getNumEntries() - getNumItemEntries();
	}
}
