package src.backend;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A chunk that is a run of fixed-size records; the record count is the data length divided by
 * the record size.
 */
public abstract class RecordChunk<E extends RecordChunk.Record> extends Chunk {

	/** One fixed-size record, read from and written to a big-endian buffer. */
	public interface Record {
		void read(ByteBuffer in);

		void write(ByteBuffer out);
	}

	protected final List<E> entries = new ArrayList<E>();

	/** Size of one record in bytes as it is written. */
	protected abstract int getRecordSize();

	/** A new record to read into. */
	protected abstract E createEntry();

	public int getNumEntries() {
		return entries.size();
	}

	@Override
	public void read(byte[] data) {
		super.read(data);
		entries.clear();
		ByteBuffer in = ByteBuffer.wrap(data);
		int size = getRecordSize();
		for (int i = 0; i < data.length / size; i++) {
			in.position(i * size);
			E entry = createEntry();
			entry.read(in);
			entries.add(entry);
		}
	}

	@Override
	public byte[] toBytes() {
		int size = getRecordSize();
		ByteBuffer out = ByteBuffer.allocate(entries.size() * size);
		for (int i = 0; i < entries.size(); i++) {
			out.position(i * size);
			entries.get(i).write(out);
		}
		return out.array();
	}
}
