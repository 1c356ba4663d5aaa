package src.backend.wad;

import src.backend.RecordChunk;

/**
 * The level's annotations ('NOTE'). A level without one gets an empty chunk that joins the level
 * when its first note is added.
 */
public class NoteChunk extends RecordChunk<NoteEntry> {

	@Override
	protected int getRecordSize() {
		return NoteEntry.SIZE;
	}

	@Override
	protected NoteEntry createEntry() {
		return new NoteEntry(this);
	}

	public NoteEntry getEntry(int index) {
		return entries.get(index);
	}

	public void addEntry(NoteEntry entry) {
		entries.add(entry);
		if (getLevel() != null) {
			getLevel().attach(this);
		}
	}
}
