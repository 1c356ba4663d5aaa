package src.backend;

/**
 * The level's objects ('OBJS'). A level without one gets an empty chunk that joins the level
 * when its first object is added.
 */
public class ObjsChunk extends RecordChunk<ObjsEntry> {

	@Override
	protected int getRecordSize() {
		return ObjsEntry.SIZE;
	}

	@Override
	protected ObjsEntry createEntry() {
		return new ObjsEntry(this);
	}

	public ObjsEntry getEntry(int index) {
		return entries.get(index);
	}

	public void addEntry(ObjsEntry entry) {
		entries.add(entry);
		if (getLevel() != null) {
			getLevel().attach(this);
		}
	}
}
