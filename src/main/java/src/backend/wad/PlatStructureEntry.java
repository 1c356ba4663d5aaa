package src.backend.wad;

import java.nio.ByteBuffer;

import src.backend.RawRecord;

/**
 * A platform as the editor sees it: type, static flags (the {@link PlatEntry} masks), speed,
 * delay, height range and polygon. This class is the 140-byte 'PLAT' record (with its run-time
 * state, kept as read); {@link PlatEntry} is the 32-byte 'plat' record.
 */
public class PlatStructureEntry extends RawRecord {
	public static final int SIZE = 140;

	protected short type;
	protected int staticFlags;
	protected short speed;
	protected short delay;
	/** The lowest height of the platform's range ('PLAT': minimum floor height). */
	protected short floorHeight;
	/** The highest height of the platform's range ('PLAT': maximum ceiling height). */
	protected short ceilingHeight;
	protected short polygonIndex;
	protected short tag;

	public PlatStructureEntry() {
		this(SIZE);
	}

	protected PlatStructureEntry(int size) {
		super(size);
	}

	@Override
	protected void decode(ByteBuffer in) {
		type = in.getShort();
		staticFlags = in.getInt();
		speed = in.getShort();
		delay = in.getShort();
		floorHeight = in.getShort(10);
		ceilingHeight = in.getShort(16);
		polygonIndex = in.getShort(18);
		tag = in.getShort(94);
	}

	@Override
	protected void encode(ByteBuffer out) {
		out.putShort(type).putInt(staticFlags).putShort(speed).putShort(delay);
		out.putShort(10, floorHeight).putShort(16, ceilingHeight).putShort(18, polygonIndex).putShort(94, tag);
	}

	/** The platform type, an index into the platform type list. */
	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public int getStaticFlags() {
		return staticFlags;
	}

	public void setStaticFlags(int staticFlags) {
		this.staticFlags = staticFlags;
	}

	public short getSpeed() {
		return speed;
	}

	public void setSpeed(short speed) {
		this.speed = speed;
	}

	public short getDelay() {
		return delay;
	}

	public void setDelay(short delay) {
		this.delay = delay;
	}

	/** The lowest height of the platform's range. */
	public short getFloorHeight() {
		return floorHeight;
	}

	public void setFloorHeight(short floorHeight) {
		this.floorHeight = floorHeight;
	}

	/** The highest height of the platform's range. */
	public short getCeilingHeight() {
		return ceilingHeight;
	}

	public void setCeilingHeight(short ceilingHeight) {
		this.ceilingHeight = ceilingHeight;
	}

	public short getPolygonIndex() {
		return polygonIndex;
	}

	public void setPolygonIndex(short polygonIndex) {
		this.polygonIndex = polygonIndex;
	}
}
