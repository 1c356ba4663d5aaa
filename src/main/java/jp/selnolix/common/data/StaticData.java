package jp.selnolix.common.data;

import src.backend.Level;
import src.backend.ObjsEntry;
import src.backend.exception.kajiya.NoPlayerException;

/**
 * Static helpers on the loaded map data.
 */
public class StaticData {

	private StaticData() {
	}

	/**
	 * The level's first player start.
	 * @throws NoPlayerException when the level has none
	 */
	public static ObjsEntry getPlayer(Level level) throws NoPlayerException {
		for (int i = 0; i < level.getObjsChunk().getNumEntries(); i++) {
			ObjsEntry entry = level.getObjsChunk().getEntry(i);
			if (entry.getType() == ObjsEntry.TYPE_PLAYER) {
				return entry;
			}
		}
		throw new NoPlayerException();
	}
}
