/*
 * Loads nine label lists, one per LABEL_ constant, from text files under resources/TextList and
 * hands them out by type number. The constructor reads every file up front into a map keyed by
 * array position. The two get methods look a list up by that number, and the first of them then
 * fetches a single label from it.
 */
package jp.selnolix.map.prefs;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.selnolix.common.data.FileLoadPref;

import src.backend.exception.OutOfIndexException;
import src.backend.exception.kajiya.NoDataException;

/**
 * Map Editor preferences
 * This class loads the list label for the resources.
 * 
 *
 */
public class LabelListManager {
	public static final int LABEL_POLYGON_TYPE = 0;
	public static final int LABEL_MONSTER_TYPE = 1;
	public static final int LABEL_DEFINED_ITEM_TYPE = 2;
	public static final int LABEL_OBJECT_TYPE = 3;
	public static final int LABEL_PLATFORM_TYPE = 4;
	public static final int LABEL_PLATFORM_SPEED = 5;
	public static final int LABEL_PLATFORM_DELAY = 6;
	public static final int LABEL_SOUND_SOURCE_TYPE = 7;
	public static final int LABEL_SCENERY_TYPE = 8;
	private Map labelMap = new HashMap();

	/**
	 * Loads the label list files.
	 * @throws IOException
	 */
	public LabelListManager() throws IOException {
		// Order matters here. Position i in this array must match the LABEL_ constant whose value
		// is i, since i becomes the map key; for example, LABEL_PLATFORM_SPEED is 5 and reads
		// PlatformSpeed.txt.
		String[] labels = {"PolygonType.txt", "MonsterTypes.txt", "DefinedItemTypes.txt",
				"ObjectTypes.txt","PlatformType.txt", "PlatformSpeed.txt", "PlatformDelay.txt"
				,"SoundSourceTypes.txt", "SceneryTypes.txt"
		};
		FileLoadPref pref;
		for(int i=0;i<labels.length;i++) {
			// The path is relative, so it resolves against the working directory. Any IOException
			// from FileLoadPref ends the constructor, and no map is returned.
			pref = new FileLoadPref(new File("resources/TextList/" + labels[i])); //$NON-NLS-1$
			labelMap.put(new Integer(i), pref);
		}
	}
	
	public String get(int prefType, int index) throws NoDataException, OutOfIndexException {
		return get(prefType).get(index);
	}
	public FileLoadPref get(int prefType) throws NoDataException {
		// containsKey autoboxes prefType to an Integer equal to the stored key. Type numbers
		// outside 0–8 throw NoDataException.
		if (!labelMap.containsKey(prefType))
			throw new NoDataException();
		return (FileLoadPref) labelMap.get(new Integer(prefType));
	}
}
