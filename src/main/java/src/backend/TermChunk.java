/*
 * Holds a level's terminals as variable-length TermEntry records in file order. read lets each
 * entry consume the length given in its own header and stops once fewer than the 10 header bytes
 * remain. toBytes sums every entry's total length to size the buffer, then writes the entries back
 * to back.
 */
package src.backend;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import src.backend.exception.OutOfEntriesIndexException;

/**
 * The 'term' chunk of a level: its terminals in order. A terminal's position is the terminal
 * number that the level's computer panels refer to.
 */
public class TermChunk extends Chunk {
	private final List<TermEntry> entries = new ArrayList<TermEntry>();

	@Override
	public void read(byte[] data) {
		super.read(data);
		entries.clear();
		ByteBuffer in = ByteBuffer.wrap(data);
		while (in.remaining() >= TermEntry.HEADER_SIZE) {
			TermEntry entry = new TermEntry(this);
			entry.read(in);
			entries.add(entry);
		}
	}

	@Override
	public byte[] toBytes() {
		int size = 0;
		for (TermEntry entry : entries) {
			size += entry.getTotalLength();
		}
		ByteBuffer out = ByteBuffer.allocate(size);
		for (TermEntry entry : entries) {
			entry.write(out);
		}
		return out.array();
	}

	public int getNumEntries() {
		return entries.size();
	}

	public TermEntry getEntry(int index) throws OutOfEntriesIndexException {
		if (index < 0 || index >= entries.size()) {
			throw new OutOfEntriesIndexException();
		}
		return entries.get(index);
	}

	public void insertEntry(TermEntry entry, int index) {
		entries.add(index, entry);
	}

	public void addEntry(TermEntry entry) {
		entries.add(entry);
	}

	/**
	 * Compares with equals, which TermEntry does not override, so only that same object is
	 * removed; each later terminal's number drops by one.
	 */
	public void removeEntry(TermEntry entry) {
		entries.remove(entry);
	}
}
