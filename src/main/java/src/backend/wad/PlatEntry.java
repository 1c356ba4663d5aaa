/*
 * Reads and writes the 32-byte 'plat' form of a platform into the fields it takes from
 * PlatStructureEntry, so editor code handles both platform forms through one type. PlatChunk
 * creates this class when its header's tag is not 'PLAT'. decode and encode walk the same field
 * order, which differs from the 140-byte form: speed and delay come before the flags word, and the
 * maximum height comes before the minimum.
 */
package src.backend.wad;

import java.nio.ByteBuffer;

/**
 * A static platform ('plat' record, 32 bytes): type, speed, delay, maximum and minimum height,
 * static flags, polygon index and tag. The FLAG_ masks are the bits of the static flags.
 */
public class PlatEntry extends PlatStructureEntry {
	public static final int SIZE = 32;

	/**
	 * Single-bit masks for staticFlags, bits 0 to 26, all within the int that decode reads;
	 * WadTool.checkFlag and addOrRemoveFlag test and change them, and
	 * WadTool.calcPlatformMinAndMaxHeight reads bits 5, 6 and 7 to choose the height range.
	 */
	public static final int FLAG_IS_INITIALLY_ACTIVE = 1 << 0;
	public static final int FLAG_IS_INITIALLY_EXTENDED = 1 << 1;
	public static final int FLAG_DEACTIVATES_AT_EACH_LEVEL = 1 << 2;
	public static final int FLAG_DEACTIVATES_AT_INITIAL_LEVEL = 1 << 3;
	public static final int FLAG_ACTIVATES_ADJACENT_PLATFORMS_WHEN_DEACTIVATING = 1 << 4;
	public static final int FLAG_EXTENDS_FLOOR_TO_CEILING = 1 << 5;
	public static final int FLAG_COMES_FROM_FLOOR = 1 << 6;
	public static final int FLAG_COMES_FROM_CEILING = 1 << 7;
	public static final int FLAG_CAUSES_DAMAGE = 1 << 8;
	public static final int FLAG_DOES_NOT_ACTIVATE_PARENT = 1 << 9;
	public static final int FLAG_ACTIVATES_ONLY_ONCE = 1 << 10;
	public static final int FLAG_ACTIVATES_LIGHT = 1 << 11;
	public static final int FLAG_DEACTIVATES_LIGHT = 1 << 12;
	public static final int FLAG_IS_PLAYER_CONTROLLABLE = 1 << 13;
	public static final int FLAG_IS_MONSTER_CONTROLLABLE = 1 << 14;
	public static final int FLAG_REVERSES_DIRECTION_WHEN_OBSTRUCTED = 1 << 15;
	public static final int FLAG_CANNOT_BE_EXTERNALLY_DEACTIVATED = 1 << 16;
	public static final int FLAG_USES_NATIVE_POLYGON_HEIGHTS = 1 << 17;
	public static final int FLAG_DELAYS_BEFORE_ACTIVATION = 1 << 18;
	public static final int FLAG_ACTIVATES_ADJACENT_PLATFORMS_WHEN_ACTIVATING = 1 << 19;
	public static final int FLAG_DEACTIVATES_ADJACENT_PLATFORMS_WHEN_ACTIVATING = 1 << 20;
	public static final int FLAG_DEACTIVATES_ADJACENT_PLATFORMS_WHEN_DEACTIVATING = 1 << 21;
	public static final int FLAG_CONTRACTS_SLOWER = 1 << 22;
	public static final int FLAG_ACTIVATES_ADJACENT_PLATFORMS_AT_EACH_LEVEL = 1 << 23;
	public static final int FLAG_IS_LOCKED = 1 << 24;
	public static final int FLAG_IS_SECRET = 1 << 25;
	public static final int FLAG_IS_DOOR = 1 << 26;

	/** Preset speeds (world units per tick): very slow, slow, normal, fast, very fast. */
	public static final short[] SPEEDS = { 8, 16, 32, 64, 128 };
	/** Preset delays (ticks, 30 a second): none, 1, 2, 4 and 8 seconds. */
	public static final short[] DELAYS = { 0, 30, 60, 120, 240 };

	public PlatEntry() {
		// Passes 32 to the sized superclass constructor, so this record is 32 bytes long instead
		// of the 140 of the 'PLAT' form.
		super(SIZE);
	}

	@Override
	protected void decode(ByteBuffer in) {
		// In the 'plat' order speed and delay follow type, and the maximum height goes into
		// ceilingHeight before the minimum goes into floorHeight; reading them in the 'PLAT' order
		// would swap the range.
		type = in.getShort();
		speed = in.getShort();
		delay = in.getShort();
		ceilingHeight = in.getShort();
		floorHeight = in.getShort();
		// The flags word starts at byte 10, after five shorts; with polygon and tag the fields end
		// at byte 18 of the 32.
		staticFlags = in.getInt();
		polygonIndex = in.getShort();
		tag = in.getShort();
	}

	@Override
	protected void encode(ByteBuffer out) {
		// Writes in exactly the order that decode reads, so a decoded record re-encodes its 18
		// field bytes unchanged.
		out.putShort(type).putShort(speed).putShort(delay).putShort(ceilingHeight).putShort(floorHeight);
		out.putInt(staticFlags).putShort(polygonIndex).putShort(tag);
	}
}
