package src.backend.wad.physics;

import src.backend.RecordChunk;
import src.backend.exception.OutOfEntriesIndexException;

/**
 * The PXpx chunk: the PXpxEntry records of a physics file.
 */
public class PxpxChunk extends RecordChunk<PXpxEntry> {
	public static final String TAG = "PXpx";

	@Override
	protected int getRecordSize() {
		return PXpxEntry.SIZE;
	}

	@Override
	protected PXpxEntry createEntry() {
		return new PXpxEntry();
	}

	/**
	 * The record at the index, live.
	 * @throws OutOfEntriesIndexException when the index is out of range
	 */
	public PXpxEntry getEntry(int index) throws OutOfEntriesIndexException {
		if (index < 0 || index >= entries.size()) {
			throw new OutOfEntriesIndexException();
		}
		return entries.get(index);
	}
}
