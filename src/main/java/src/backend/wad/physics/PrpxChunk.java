package src.backend.wad.physics;

import src.backend.RecordChunk;
import src.backend.exception.OutOfEntriesIndexException;

/**
 * The PRpx chunk: the PRpxEntry records of a physics file.
 */
public class PrpxChunk extends RecordChunk<PRpxEntry> {
	public static final String TAG = "PRpx";

	@Override
	protected int getRecordSize() {
		return PRpxEntry.SIZE;
	}

	@Override
	protected PRpxEntry createEntry() {
		return new PRpxEntry();
	}

	/**
	 * The record at the index, live.
	 * @throws OutOfEntriesIndexException when the index is out of range
	 */
	public PRpxEntry getEntry(int index) throws OutOfEntriesIndexException {
		if (index < 0 || index >= entries.size()) {
			throw new OutOfEntriesIndexException();
		}
		return entries.get(index);
	}
}
