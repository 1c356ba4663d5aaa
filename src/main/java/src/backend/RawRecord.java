package src.backend;

import java.nio.ByteBuffer;

/**
 * A fixed-size record that keeps all its bytes: the modelled fields are decoded from the bytes
 * read and encoded over them on write, so bytes that are not modelled are written back unchanged.
 */
public abstract class RawRecord implements RecordChunk.Record {
	protected final byte[] raw;

	protected RawRecord(int size) {
		raw = new byte[size];
	}

	/** Reads the modelled fields from the record's bytes (big-endian, at position 0). */
	protected abstract void decode(ByteBuffer in);

	/** Writes the modelled fields over the record's bytes (big-endian, at position 0). */
	protected abstract void encode(ByteBuffer out);

	public void read(ByteBuffer in) {
		in.get(raw);
		decode(ByteBuffer.wrap(raw));
	}

	public void write(ByteBuffer out) {
		encode(ByteBuffer.wrap(raw));
		out.put(raw);
	}

	protected static short[] getShorts(ByteBuffer in, int count) {
		short[] values = new short[count];
		for (int i = 0; i < count; i++) {
			values[i] = in.getShort();
		}
		return values;
	}

	protected static void putShorts(ByteBuffer out, short[] values) {
		for (short value : values) {
			out.putShort(value);
		}
	}
}
