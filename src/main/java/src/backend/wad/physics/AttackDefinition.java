/*
 * Holds one monster attack and moves it to and from a buffer as eight consecutive shorts.
 * MNpxEntry keeps two of these, melee and ranged, and reads and writes them inline at the end of
 * its own record. read and write start at the buffer's position and advance it by SIZE, so the
 * caller's next field follows directly.
 */
package src.backend.wad.physics;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * A monster attack (16 bytes): type, repetitions, error, range, attack shape, dx, dy, dz.
 */
public class AttackDefinition implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Size of the record in bytes. */
	public static final int SIZE = 16;

	/**
	 * All eight fields are shorts, and 8 × 2 = 16 bytes gives SIZE; adding or widening a field
	 * changes SIZE and the 156-byte monster record that embeds two of these.
	 */
	private short type;
	private short repetitions;
	private short error;
	private short range;
	private short attackShape;
	private short dx;
	private short dy;
	private short dz;

	/** Reads the record at the buffer's position. */
	public void read(ByteBuffer in) {
		// The order of these gets is the record layout and must match write exactly.
		type = in.getShort();
		repetitions = in.getShort();
		error = in.getShort();
		range = in.getShort();
		attackShape = in.getShort();
		dx = in.getShort();
		dy = in.getShort();
		dz = in.getShort();
	}

	/** Writes the record at the buffer's position. */
	public void write(ByteBuffer out) {
		// Uses the same order as read, so read followed by write reproduces the 16 bytes.
		out.putShort(type);
		out.putShort(repetitions);
		out.putShort(error);
		out.putShort(range);
		out.putShort(attackShape);
		out.putShort(dx);
		out.putShort(dy);
		out.putShort(dz);
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public short getRepetitions() {
		return repetitions;
	}

	public void setRepetitions(short repetitions) {
		this.repetitions = repetitions;
	}

	public short getError() {
		return error;
	}

	public void setError(short error) {
		this.error = error;
	}

	public short getRange() {
		return range;
	}

	public void setRange(short range) {
		this.range = range;
	}

	public short getAttackShape() {
		return attackShape;
	}

	public void setAttackShape(short attackShape) {
		this.attackShape = attackShape;
	}

	public short getDx() {
		return dx;
	}

	public void setDx(short dx) {
		this.dx = dx;
	}

	public short getDy() {
		return dy;
	}

	public void setDy(short dy) {
		this.dy = dy;
	}

	public short getDz() {
		return dz;
	}

	public void setDz(short dz) {
		this.dz = dz;
	}
}
