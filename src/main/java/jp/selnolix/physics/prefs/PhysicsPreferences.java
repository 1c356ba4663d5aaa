/*
 * Holds the physics editor's settings as one instance, made on first use and loaded through
 * AbstractPreferences from PREFERENCE_FILE_NAME, with defaults for the start directory and the
 * physics file. It also hands out label lists read from text files under resources/TextList/. Each
 * list is read once and kept in labelMap, so later calls return the same object. Several getters
 * share one file, so, for example, the effect and media detonation names are one list. A list that
 * cannot be read is replaced by an empty one, which is cached too.
 */
package jp.selnolix.physics.prefs;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.selnolix.common.data.AbstractPreferences;
import jp.selnolix.common.data.FileLoadPref;

/**
 * Physics editor preferences: the default directory, the default physics file and the label lists
 * of resources/TextList/.
 */
public class PhysicsPreferences extends AbstractPreferences {
	/** Preference file, in the working directory. */
	public static final String PREFERENCE_FILE_NAME = "./Physics Editor One J Preference";

	public static final String DEFAULT_DIRECTORY_PATH = "Default Directory path";
	public static final String DEFAULT_PHYSICS_FILE = "Default physics file name";
	/**
	 * Passed to the loader with the file name. It matches the two keys that setDefault fills.
	 */
	private static final int NUM_OF_PROPS = 2;

	private static final String DEFAULT_PHYSICS_FILE_PATH = "resources/Physics Models/Standard.phyA";
	private static final String TEXT_LIST_DIR = "resources/TextList/";

	/**
	 * Made on the first getInstance call, then returned by every later call.
	 */
	private static PhysicsPreferences instance = null;

	/** Label lists by file name, each loaded on first use. */
	private Map<String, FileLoadPref> labelMap = new HashMap<String, FileLoadPref>();

	/**
	 * A failed load only prints the stack trace, so the instance is still made and returned.
	 */
	private PhysicsPreferences() {
		try {
			loadFromFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static PhysicsPreferences getInstance() {
		if (instance == null) {
			instance = new PhysicsPreferences();
		}
		return instance;
	}

	@Override
	public void loadFromFile() throws IOException {
		super.loadFromFile(PREFERENCE_FILE_NAME, NUM_OF_PROPS);
	}

	@Override
	public void storeToFile() throws IOException {
		super.storeToFile(PREFERENCE_FILE_NAME);
	}

	@Override
	public void setDefault() throws IOException {
		// Both defaults are relative paths, so they resolve against the working directory, like
		// the preference file.
		prop.setProperty(DEFAULT_DIRECTORY_PATH, "./");
		prop.setProperty(DEFAULT_PHYSICS_FILE, DEFAULT_PHYSICS_FILE_PATH);
	}

	/**
	 * @return the list of the file; an empty list, after printing the error, if it cannot be read
	 */
	private FileLoadPref getLabelList(String fileName) {
		// The key is the bare file name. On a miss the file read is TEXT_LIST_DIR plus the name,
		// so Sounds.txt becomes resources/TextList/Sounds.txt.
		FileLoadPref list = labelMap.get(fileName);
		if (list == null) {
			try {
				list = new FileLoadPref(new File(TEXT_LIST_DIR + fileName));
			} catch (IOException e) {
				e.printStackTrace();
				// This empty list is cached below as well, so an unreadable file is reported once
				// and not read again.
				list = new FileLoadPref();
			}
			labelMap.put(fileName, list);
		}
		return list;
	}

	public FileLoadPref getMonsterTypeNames() {
		return getLabelList("MonsterTypes.txt");
	}

	public FileLoadPref getProjectileTypeNames() {
		return getLabelList("ProjectileTypes.txt");
	}

	public FileLoadPref getEffectTypeNames() {
		return getLabelList("EffectTypes.txt");
	}

	public FileLoadPref getPhysicsTypeNames() {
		return getLabelList("PhysicsTypes.txt");
	}

	public FileLoadPref getWeaponTypeNames() {
		return getLabelList("WeaponTypes.txt");
	}

	public FileLoadPref getSoundNames() {
		return getLabelList("Sounds.txt");
	}

	public FileLoadPref getCollectionNames() {
		return getLabelList("Collections.txt");
	}

	public FileLoadPref getDefinedItemTypeNames() {
		return getLabelList("DefinedItemTypes.txt");
	}

	public FileLoadPref getWeaponClassNames() {
		return getLabelList("WeaponClasses.txt");
	}

	public FileLoadPref getWeaponFlagNames() {
		return getLabelList("WeaponFlags.txt");
	}

	public FileLoadPref getShellCasingTypeNames() {
		return getLabelList("ShellCasingTypes.txt");
	}

	/**
	 * Returns the same cached object as getImmunitiesWeaknesses, since both read DamageTypes.txt.
	 */
	public FileLoadPref getDamageNames() {
		return getLabelList("DamageTypes.txt");
	}

	/** The media detonation effect is an effect index. */
	public FileLoadPref getMediaDetonationTypeNames() {
		return getLabelList("EffectTypes.txt");
	}

	public FileLoadPref getProjectileFlagNames() {
		return getLabelList("ProjectileFlags.txt");
	}

	public FileLoadPref getSpeedNames() {
		return getLabelList("MonsterSpeeds.txt");
	}

	public FileLoadPref getMonsterIntelligenceNames() {
		return getLabelList("MonsterIntelligence.txt");
	}

	public FileLoadPref getMonsterDoorRetryMaskNames() {
		return getLabelList("MonsterDoorRetryMasks.txt");
	}

	/**
	 * Shares its cached list with getEnemyAndFriendNames through MonsterClasses.txt.
	 */
	public FileLoadPref getMonsterClassNames() {
		return getLabelList("MonsterClasses.txt");
	}

	/** Friends and enemies are masks over the monster classes. */
	public FileLoadPref getEnemyAndFriendNames() {
		return getLabelList("MonsterClasses.txt");
	}

	public FileLoadPref getMonsterFlagNames() {
		return getLabelList("MonsterFlags.txt");
	}

	/** Immunities and weaknesses are masks over the damage types. */
	public FileLoadPref getImmunitiesWeaknesses() {
		return getLabelList("DamageTypes.txt");
	}
}
