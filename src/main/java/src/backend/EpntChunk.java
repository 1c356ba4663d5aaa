package src.backend;

/**
 * The level's endpoints: an 'EPNT' chunk (16-byte records) or a 'PNTS' chunk (4-byte points).
 * The header's tag decides the form the chunk is read and written in.
 */
public class EpntChunk extends RecordChunk<EpntEntry> {
	public static final int EPNT_TAG = ChunkHeader.toTag("EPNT");
	public static final int PNTS_TAG = ChunkHeader.toTag("PNTS");

	/** Whether the chunk is in the 'EPNT' form. */
	public boolean isEndpointForm() {
		return getHeader() != null && getHeader().getTag() == EPNT_TAG;
	}

	/** Changes the form: the header's tag and every entry. */
	public void setEndpointForm(boolean endpoint) {
		getHeader().setTag(endpoint ? EPNT_TAG : PNTS_TAG);
		getHeader().setTagString(endpoint ? "EPNT" : "PNTS");
		for (EpntEntry entry : entries) {
			entry.setEndpoint(endpoint);
		}
	}

	@Override
	protected int getRecordSize() {
		return isEndpointForm() ? EpntEntry.EPNT_SIZE : EpntEntry.PNTS_SIZE;
	}

	@Override
	protected EpntEntry createEntry() {
		return new EpntEntry(isEndpointForm());
	}

	/** Every entry is written in the chunk's form, which follows the header's tag. */
	@Override
	public byte[] toBytes() {
		for (EpntEntry entry : entries) {
			entry.setEndpoint(isEndpointForm());
		}
		return super.toBytes();
	}

	public EpntEntry getEntry(int index) {
		return entries.get(index);
	}

	public void addEntry(EpntEntry entry) {
		entries.add(entry);
	}
}
