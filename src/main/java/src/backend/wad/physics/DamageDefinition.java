package src.backend.wad.physics;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * A damage (12 bytes): type, flags (1 = alien damage), base, random and the fixed scale.
 */
public class DamageDefinition implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Size of the record in bytes. */
	public static final int SIZE = 12;

	private short type;
	private short flags;
	private short base;
	private short random;
	private int scale;

	/** Reads the record at the buffer's position. */
	public void read(ByteBuffer in) {
		type = in.getShort();
		flags = in.getShort();
		base = in.getShort();
		random = in.getShort();
		scale = in.getInt();
	}

	/** Writes the record at the buffer's position. */
	public void write(ByteBuffer out) {
		out.putShort(type);
		out.putShort(flags);
		out.putShort(base);
		out.putShort(random);
		out.putInt(scale);
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public short getFlags() {
		return flags;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public short getBase() {
		return base;
	}

	public void setBase(short base) {
		this.base = base;
	}

	public short getRandom() {
		return random;
	}

	public void setRandom(short random) {
		this.random = random;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}
}
