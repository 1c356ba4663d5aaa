package src.backend.wad.physics;

import src.backend.RecordChunk;
import src.backend.exception.OutOfEntriesIndexException;

/**
 * The MNpx chunk: the MNpxEntry records of a physics file.
 */
public class MnpxChunk extends RecordChunk<MNpxEntry> {
	public static final String TAG = "MNpx";

	@Override
	protected int getRecordSize() {
		return MNpxEntry.SIZE;
	}

	@Override
	protected MNpxEntry createEntry() {
		return new MNpxEntry();
	}

	/**
	 * The record at the index, live.
	 * @throws OutOfEntriesIndexException when the index is out of range
	 */
	public MNpxEntry getEntry(int index) throws OutOfEntriesIndexException {
		if (index < 0 || index >= entries.size()) {
			throw new OutOfEntriesIndexException();
		}
		return entries.get(index);
	}
}
