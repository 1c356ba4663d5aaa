package src.backend.wad.physics;

import src.backend.RecordChunk;
import src.backend.exception.OutOfEntriesIndexException;

/**
 * The WPpx chunk: the WPpxEntry records of a physics file.
 */
public class WppxChunk extends RecordChunk<WPpxEntry> {
	public static final String TAG = "WPpx";

	@Override
	protected int getRecordSize() {
		return WPpxEntry.SIZE;
	}

	@Override
	protected WPpxEntry createEntry() {
		return new WPpxEntry();
	}

	/**
	 * The record at the index, live.
	 * @throws OutOfEntriesIndexException when the index is out of range
	 */
	public WPpxEntry getEntry(int index) throws OutOfEntriesIndexException {
		if (index < 0 || index >= entries.size()) {
			throw new OutOfEntriesIndexException();
		}
		return entries.get(index);
	}
}
