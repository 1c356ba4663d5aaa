package src.backend.wad;

import src.backend.exception.DataNotFoundException;

/**
 * Static helpers for wad data: flags, value maps and conversions.
 */
public class WadTool {

	private WadTool() {
	}

	// physics helpers
	/** Monster speed presets, in the order of the physics editor's speed names. */
	public static final short[] SPEED_MAP = { 8, 12, 14, 25, 34, 36, 39, 42, 46, 51, 102 };
	/** Monster door retry masks, in the order of the door retry mask names. */
	public static final short[] DOOR_RETRY_MASK_MAP = { 63, 31, 15, 3 };
	/** Monster intelligence values, in the order of the intelligence names. */
	public static final short[] INTELLIGENCE_MAP = { 2, 3, 8 };

	/** Whether any bit of the flag is set in the flags. */
	public static boolean checkFlag(int flags, int flag) {
		return (flags & flag) != 0;
	}

	/** The flags with the flag's bits set or cleared. */
	public static int addOrRemoveFlag(int flags, int flag, boolean set) {
		return set ? flags | flag : flags & ~flag;
	}

	/** The flags with the flag's bits set or cleared. */
	public static short addOrRemoveFlag(short flags, short flag, boolean set) {
		return (short) addOrRemoveFlag((int) flags, (int) flag, set);
	}

	/**
	 * The first index of the value in the map.
	 * @throws DataNotFoundException when the map does not hold the value
	 */
	public static int getIndexFromMap(short[] map, short value) throws DataNotFoundException {
		for (int i = 0; i < map.length; i++) {
			if (map[i] == value) {
				return i;
			}
		}
		throw new DataNotFoundException();
	}

	/** The index of the highest set bit (8 gives 3), or -1 for 0. */
	public static int getLog2(int value) {
		return 31 - Integer.numberOfLeadingZeros(value);
	}

	// map helpers

}
