package src.backend;

import java.nio.ByteBuffer;

/**
 * A map object ('OBJS' record, 16 bytes): type (0 monster, 1 scenery, 2 item, 3 player, 4 goal,
 * 5 sound source), subtype, facing (0..511), polygon, position and flags. The position is given
 * as world units / 1024.
 */
public class ObjsEntry extends RawRecord {
	public static final int SIZE = 16;
	public static final short TYPE_PLAYER = 3;
	/** The flags in label order: teleports in, from ceiling, blind, deaf, teleports out (floats), network only. */
	public static final short[] FLAGS = { 0x01, 0x02, 0x04, 0x08, 0x10, 0x20 };

	private short type;
	private short subtype;
	private short facing;
	private short polygon = -1;
	private short x;
	private short y;
	private short z;
	private short flags;

	/** A blank object of the chunk (which may be null). */
	public ObjsEntry(ObjsChunk parent) {
		super(SIZE);
	}

	public ObjsEntry(ObjsChunk parent, short type, short subtype) {
		this(parent);
		this.type = type;
		this.subtype = subtype;
	}

	@Override
	protected void decode(ByteBuffer in) {
		type = in.getShort();
		subtype = in.getShort();
		facing = in.getShort();
		polygon = in.getShort();
		x = in.getShort();
		y = in.getShort();
		z = in.getShort();
		flags = in.getShort();
	}

	@Override
	protected void encode(ByteBuffer out) {
		out.putShort(type).putShort(subtype).putShort(facing).putShort(polygon);
		out.putShort(x).putShort(y).putShort(z).putShort(flags);
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public short getSubtype() {
		return subtype;
	}

	public void setSubtype(short subtype) {
		this.subtype = subtype;
	}

	/** The facing angle, 0..511 for a full turn. */
	public short getFacing() {
		return facing;
	}

	public void setFacing(short facing) {
		this.facing = facing;
	}

	/** The polygon index, -1 = none. */
	public short getPolygon() {
		return polygon;
	}

	public void setPolygon(short polygon) {
		this.polygon = polygon;
	}

	public short getFlags() {
		return flags;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	/** x in world units / 1024. */
	public double getX() {
		return x / 1024.0;
	}

	public void setX(double x) {
		this.x = toWorld(x);
	}

	/** y in world units / 1024. */
	public double getY() {
		return y / 1024.0;
	}

	public void setY(double y) {
		this.y = toWorld(y);
	}

	/** z (height above the floor) in world units / 1024. */
	public double getZ() {
		return z / 1024.0;
	}

	public void setZ(double z) {
		this.z = toWorld(z);
	}

	private static short toWorld(double ratio) {
		return (short) Math.round(ratio * 1024);
	}
}
