/*
 * Models one 32-byte line record on top of the byte copy kept by RawRecord. decode reads two
 * endpoint shorts and then eight more shorts in file order, 20 bytes in all. encode writes the
 * same fields in the same order over that copy, so the last 12 bytes pass through unchanged.
 * Setters change only the fields; the bytes change when the chunk is written.
 */
package src.backend;

import java.nio.ByteBuffer;

/**
 * A line ('LINS' record, 32 bytes): two endpoint indexes, flags, length, adjacent heights, the
 * sides and the polygons on each side (-1 = none).
 */
public class LinsEntry extends RawRecord {
	public static final int SIZE = 32;
	/**
	 * Bit masks tested against flags, and several may be set at once: for example, 0x6000 is solid
	 * plus transparent.
	 */
	public static final short FLAG_SOLID = 0x4000;
	public static final short FLAG_TRANSPARENT = 0x2000;
	public static final short FLAG_LANDSCAPE = 0x1000;
	public static final short FLAG_ELEVATION = 0x0800;
	public static final short FLAG_VARIABLE_ELEVATION = 0x0400;
	public static final short FLAG_HAS_TRANSPARENT_SIDE = 0x0200;
	/** The flags in label order: solid, transparent, landscape, elevation, variable elevation, has transparent side. */
	public static final short[] FLAGS = { FLAG_SOLID, FLAG_TRANSPARENT, FLAG_LANDSCAPE, FLAG_ELEVATION,
			FLAG_VARIABLE_ELEVATION, FLAG_HAS_TRANSPARENT_SIDE };
	public static final int NUM_OF_LINE_FLAGS = FLAGS.length;

	/**
	 * encode writes every element of this array, so the record keeps its layout only while it
	 * holds exactly two shorts.
	 */
	private short[] endpoints = new short[2];
	private short flags;
	private short length;
	private short highestAdjacentFloor;
	private short lowestAdjacentCeiling;
	/**
	 * These -1 defaults matter only for lines built in code; read overwrites them with the file's
	 * values.
	 */
	private short clockwisePolySideIndex = -1;
	private short counterClockwisePolySideIndex = -1;
	private short clockwisePolyOwner = -1;
	private short counterClockwisePolyOwner = -1;

	public LinsEntry() {
		super(SIZE);
	}

	@Override
	protected void decode(ByteBuffer in) {
		endpoints = getShorts(in, 2);
		flags = in.getShort();
		length = in.getShort();
		highestAdjacentFloor = in.getShort();
		lowestAdjacentCeiling = in.getShort();
		clockwisePolySideIndex = in.getShort();
		counterClockwisePolySideIndex = in.getShort();
		clockwisePolyOwner = in.getShort();
		counterClockwisePolyOwner = in.getShort();
	}

	@Override
	protected void encode(ByteBuffer out) {
		putShorts(out, endpoints);
		// Must follow decode's order after the endpoints: flags, length, floor, ceiling, then the
		// two sides and the two owners.
		out.putShort(flags).putShort(length).putShort(highestAdjacentFloor).putShort(lowestAdjacentCeiling);
		out.putShort(clockwisePolySideIndex).putShort(counterClockwisePolySideIndex);
		out.putShort(clockwisePolyOwner).putShort(counterClockwisePolyOwner);
	}

	/** The endpoint indexes {start, end}. */
	public short[] getEndpoints() {
		// Returns the held array itself, not a copy, so changing an element changes what the next
		// write stores.
		return endpoints;
	}

	public void setEndpoints(short[] endpoints) {
		// Keeps the given array, so later changes the caller makes to it reach the record.
		this.endpoints = endpoints;
	}

	public short getFlags() {
		return flags;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public short getLength() {
		return length;
	}

	public void setLength(short length) {
		this.length = length;
	}

	public short getHighestAdjacentFloor() {
		return highestAdjacentFloor;
	}

	public short getLowestAdjacentCeiling() {
		return lowestAdjacentCeiling;
	}

	public short getClockwisePolySideIndex() {
		return clockwisePolySideIndex;
	}

	public short getCounterClockwisePolySideIndex() {
		return counterClockwisePolySideIndex;
	}

	public short getClockwisePolyOwner() {
		return clockwisePolyOwner;
	}

	public void setClockwisePolyOwner(short clockwisePolyOwner) {
		this.clockwisePolyOwner = clockwisePolyOwner;
	}

	public short getCounterClockwisePolyOwner() {
		return counterClockwisePolyOwner;
	}

	public void setCounterClockwisePolyOwner(short counterClockwisePolyOwner) {
		this.counterClockwisePolyOwner = counterClockwisePolyOwner;
	}

	public void setHighestAdjacentFloor(short highestAdjacentFloor) {
		this.highestAdjacentFloor = highestAdjacentFloor;
	}

	public void setLowestAdjacentCeiling(short lowestAdjacentCeiling) {
		this.lowestAdjacentCeiling = lowestAdjacentCeiling;
	}
}
