package src.backend.wad;

import src.backend.Level;
import src.backend.PolyEntry;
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
	/**
	 * The height range {min, max} of platform platIndex from the polygons next to its polygon
	 * (its own polygon when it has no neighbour), stored in the platform too. The range runs
	 * from the lowest floor to the highest ceiling; a platform that only comes from the floor
	 * rises no higher than the highest floor, one that only comes from the ceiling lowers no
	 * further than the lowest ceiling, unless it extends floor to ceiling.
	 */
	public static short[] calcPlatformMinAndMaxHeight(Level level, int platIndex) {
		PlatStructureEntry plat = level.getPLATChunk().getEntry(platIndex);
		PolyEntry poly = level.getPolyChunk().getEntry(plat.getPolygonIndex());
		int lowestFloor = Integer.MAX_VALUE;
		int highestFloor = Integer.MIN_VALUE;
		int lowestCeiling = Integer.MAX_VALUE;
		int highestCeiling = Integer.MIN_VALUE;
		for (int i = 0; i < poly.getVertex_count(); i++) {
			int adjacent = poly.getAdjacent_polygon_indexes()[i];
			if (adjacent >= 0) {
				PolyEntry neighbour = level.getPolyChunk().getEntry(adjacent);
				lowestFloor = Math.min(lowestFloor, neighbour.getFloor_height());
				highestFloor = Math.max(highestFloor, neighbour.getFloor_height());
				lowestCeiling = Math.min(lowestCeiling, neighbour.getCeiling_height());
				highestCeiling = Math.max(highestCeiling, neighbour.getCeiling_height());
			}
		}
		if (lowestFloor == Integer.MAX_VALUE) {
			lowestFloor = highestFloor = poly.getFloor_height();
			lowestCeiling = highestCeiling = poly.getCeiling_height();
		}
		int flags = plat.getStaticFlags();
		boolean fromFloor = (flags & PlatEntry.FLAG_COMES_FROM_FLOOR) != 0;
		boolean fromCeiling = (flags & PlatEntry.FLAG_COMES_FROM_CEILING) != 0;
		boolean floorToCeiling = (flags & PlatEntry.FLAG_EXTENDS_FLOOR_TO_CEILING) != 0;
		short min = (short) (fromCeiling && !fromFloor && !floorToCeiling ? lowestCeiling : lowestFloor);
		short max = (short) (fromFloor && !fromCeiling && !floorToCeiling ? highestFloor : highestCeiling);
		plat.setFloorHeight(min);
		plat.setCeilingHeight(max);
		return new short[] { min, max };
	}

	/**
	 * The index of the platform on the polygon.
	 * @throws DataNotFoundException when the level has no platform on it
	 */
	public static int searchPLATOnThisPolygon(int polygonIndex, Level level)
			throws DataNotFoundException {
		if (level.isHasPLAT()) {
			for (int i = 0; i < level.getPLATChunk().getNumEntries(); i++) {
				if (level.getPLATChunk().getEntry(i).getPolygonIndex() == polygonIndex) {
					return i;
				}
			}
		}
		throw new DataNotFoundException();
	}

	/** The angle of a facing (512 to a full turn; 0 = +x, growing towards +y) in radians. */
	public static double getRadianFromFacing(short facing) {
		return facing * 2 * Math.PI / 512;
	}

	/** The facing (0..511) nearest to an angle in radians. */
	public static short getFacingFromRadian(double radian) {
		return (short) Math.floorMod(Math.round(radian * 512 / (2 * Math.PI)), 512);
	}

	/** A height given as world units / 1024 in world units. */
	public static short getWorldDeltaZFromObjectRatio(double ratio) {
		return (short) Math.round(ratio * 1024);
	}

}
