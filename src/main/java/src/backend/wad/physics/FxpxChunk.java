package src.backend.wad.physics;

import src.backend.RecordChunk;
import src.backend.exception.OutOfEntriesIndexException;

/**
 * The FXpx chunk: the FXpxEntry records of a physics file.
 */
public class FxpxChunk extends RecordChunk<FXpxEntry> {
	public static final String TAG = "FXpx";

	@Override
	protected int getRecordSize() {
		return FXpxEntry.SIZE;
	}

	@Override
	protected FXpxEntry createEntry() {
		return new FXpxEntry();
	}

	/**
	 * The record at the index, live.
	 * @throws OutOfEntriesIndexException when the index is out of range
	 */
	public FXpxEntry getEntry(int index) throws OutOfEntriesIndexException {
		if (index < 0 || index >= entries.size()) {
			throw new OutOfEntriesIndexException();
		}
		return entries.get(index);
	}
}
