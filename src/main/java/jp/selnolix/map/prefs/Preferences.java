/*
 * Holds the map editor's settings as string key/value pairs in Preferences.ini in the working
 * directory, shared through one lazily created instance. The first getInstance call loads the
 * file, or on failure fills in defaults and writes them out, and then loads the label lists. Typed
 * getters parse stored strings: colours as "r,g,b", flags as yes/no words and numbers as decimal
 * integers. The setters write the same forms, so values read back. Changes stay in memory until
 * storeToFile is called.
 */
package jp.selnolix.map.prefs;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.selnolix.common.data.AbstractPreferences;
import jp.selnolix.common.gui.DialogTool;

import src.backend.StaticFunctions;
import src.backend.exception.InvalidDataException;
import src.backend.exception.kajiya.NoKeyFoundException;

/**
 * Map Editor preferences
 * 
 *
 */
public class Preferences extends AbstractPreferences {
	/**
	 * preference file name
	 */
	public static final String PREFERENCE_FILE_NAME = "Preferences.ini"; //$NON-NLS-1$
	private static Preferences instance = null;
	/**
	 * Set of String (key in the property file)  
	 */
	public static final String MAP_DEFAULT_PATH = "MapDefaultPath"; //$NON-NLS-1$
	public static final String ENDPOINT_COLOR = "EndpointColor"; //$NON-NLS-1$
	public static final String WALL_LINE_COLOR = "WallLineColor"; //$NON-NLS-1$
	public static final String STAIR_LINE_COLOR = "StairLineColor"; //$NON-NLS-1$
	public static final String FLOOR_LINE_COLOR = "FloorLineColor"; //$NON-NLS-1$
	public static final String POLYGON_COLOR = "PolygonColor"; //$NON-NLS-1$
	/**
	 * Joined to each name in StaticFunctions.polygonTypeNames to form one colour key per polygon
	 * type. It is private, so callers reach these keys through getPolygonTypeColor.
	 */
	private static final String POLYGON_COLOR_PREFIX = "PolygonColor_"; //$NON-NLS-1$
	public static final String GRID_LINE_COLOR = "GridLineColor"; //$NON-NLS-1$
	public static final String BACKGROUND_COLOR = "BackgroundColor"; //$NON-NLS-1$
	public static final String GRID_SIZE = "GridSize"; //$NON-NLS-1$
	public static final String DISPLAY_GRID = "DisplayGrid"; //$NON-NLS-1$
	public static final String CONSTRAIN_TO_GRID = "ConstrainToGrid"; //$NON-NLS-1$
	public static final String SHOW_MONSTERS = "ShowMonsters"; //$NON-NLS-1$
	public static final String SHOW_ITEMS = "ShowItems"; //$NON-NLS-1$
	public static final String SHOW_SCENERY = "ShowScenery"; //$NON-NLS-1$
	public static final String SHOW_PLAYERS = "ShowPlayers"; //$NON-NLS-1$
	public static final String SHOW_GOALS = "ShowGoals"; //$NON-NLS-1$
	public static final String SHOW_SOUNDS = "ShowSounds"; //$NON-NLS-1$
	public static final String SHOW_ANNOTATIONS = "ShowAnnotations"; //$NON-NLS-1$
	public static final String VISUAL_MODE_CROSSHAIRS = "VisualModeCrosshairs"; //$NON-NLS-1$
	public static final String SHOW_POLYGON_ID = "ShowPolygonID"; //$NON-NLS-1$
	public static final String SHOW_LINE_ID = "ShowLineID"; //$NON-NLS-1$
	
	private static final String POLYGON_COLOR_DEFAULT_FILE = "resources/TextList/PolygonTypeColorsDefault.txt"; //$NON-NLS-1$
	/**
	 * Separator used both in the defaults file and in stored colour values. getColor, setColor and
	 * setDefault all depend on it matching.
	 */
	private static final String COLOR_SPLITTER_CHARACTER = ","; //$NON-NLS-1$
	
	/**
	 * Stays null if the label lists fail to load, since the constructor only warns; getListManager
	 * then returns null.
	 */
	LabelListManager listManager;
	
	public LabelListManager getListManager() {
		return listManager;
	}
	
	/**
	 * An IOException from the preference file replaces every loaded setting with the defaults and
	 * writes them back to the file; a first run (no file yet) does so without a warning. The label
	 * lists are loaded either way.
	 */
	private Preferences() {
		try {
			loadFromFile();
		} catch (IOException e) {
			if (!(e instanceof FileNotFoundException)) {
				DialogTool.warn(e, null, "I/O error when loading preferences[" + PREFERENCE_FILE_NAME + "].");
			}
			try {
				setDefault();
				storeToFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			listManager = new LabelListManager();
		} catch (IOException e) {
			DialogTool.warn(e, null, "I/O error when loading the label lists.");
		}
	}
	/**
	 * The first call does the loading and shows any warning dialog; later calls return the same
	 * object.
	 */
	public static Preferences getInstance() {
		if (instance==null) {
			instance = new Preferences();
		}
		return instance;
	}
	/**
	 * Loads the preferences from the preference file.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void loadFromFile() throws FileNotFoundException, IOException {
		File f = new File(PREFERENCE_FILE_NAME);
		// A missing file surfaces as FileNotFoundException from FileInputStream, which the
		// constructor treats as a first run. Try-with-resources closes the stream even when load
		// fails.
		try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(f))) {
			prop.load(in);
		}
	}
	/**
	 * Loads the default properties for preferences.
	 * Also generate colors for polygon by default polygon color file.
	 */
	public void setDefault() throws IOException {
		prop.setProperty(MAP_DEFAULT_PATH, "./"); //$NON-NLS-1$
		prop.setProperty(ENDPOINT_COLOR, "0,0,255"); //$NON-NLS-1$
		prop.setProperty(WALL_LINE_COLOR, "0,255,0"); //$NON-NLS-1$
		prop.setProperty(STAIR_LINE_COLOR, "100,255,100"); //$NON-NLS-1$
		prop.setProperty(FLOOR_LINE_COLOR, "200,255,200"); //$NON-NLS-1$
		prop.setProperty(POLYGON_COLOR, "0,100,0"); //$NON-NLS-1$
		try (BufferedReader br = new BufferedReader(new FileReader(new File(POLYGON_COLOR_DEFAULT_FILE)))) {
			String line = ""; //$NON-NLS-1$
			String[] colors = new String[StaticFunctions.polygonTypeNames.length];
			int index = 0;
			while((line=br.readLine())!=null) {
				String[] items = line.split(COLOR_SPLITTER_CHARACTER);
				// Lines with fewer than three comma-separated items are skipped. A blank line
				// splits into one empty item and is ignored, while "255,0,0" is kept. The whole
				// line is stored, so items beyond the third stay in the value.
				if (items.length<3)
					continue;
				// colors has one slot per polygon type. A file with more usable lines than types
				// throws ArrayIndexOutOfBoundsException here, which the catch below handles.
				colors[index] = line;
				index++;
			}
			// Colour i of the file goes to polygon type i, so the file's line order must follow
			// polygonTypeNames.
			for(int i=0;i<StaticFunctions.polygonTypeNames.length;i++) {
				prop.setProperty(POLYGON_COLOR_PREFIX + StaticFunctions.polygonTypeNames[i], colors[i]);
			}
		} catch (Exception e) {
			// On any failure, including a missing defaults file, every polygon type colour becomes
			// white. This overwrites any entries the loop above had already set.
			for(int i=0;i<StaticFunctions.polygonTypeNames.length;i++) {
				prop.setProperty(POLYGON_COLOR_PREFIX + StaticFunctions.polygonTypeNames[i], "255,255,255"); //$NON-NLS-1$
			}
			e.printStackTrace();
		}
		
		prop.setProperty(GRID_LINE_COLOR, "10,10,10"); //$NON-NLS-1$
		prop.setProperty(BACKGROUND_COLOR, "0,50,0"); //$NON-NLS-1$
		prop.setProperty(GRID_SIZE, "0"); //$NON-NLS-1$
		String YES = "yes";
		String NO = "no";
		prop.setProperty(DISPLAY_GRID, YES); //$NON-NLS-1$
		prop.setProperty(CONSTRAIN_TO_GRID, NO); //$NON-NLS-1$
		prop.setProperty(SHOW_MONSTERS, YES); //$NON-NLS-1$
		prop.setProperty(SHOW_ITEMS, YES); //$NON-NLS-1$
		prop.setProperty(SHOW_SCENERY, YES); //$NON-NLS-1$
		prop.setProperty(SHOW_PLAYERS, YES); //$NON-NLS-1$
		prop.setProperty(SHOW_GOALS, YES); //$NON-NLS-1$
		prop.setProperty(SHOW_SOUNDS, YES); //$NON-NLS-1$
		prop.setProperty(SHOW_ANNOTATIONS, YES); //$NON-NLS-1$
		prop.setProperty(VISUAL_MODE_CROSSHAIRS, YES); //$NON-NLS-1$
		prop.setProperty(SHOW_POLYGON_ID, NO); //$NON-NLS-1$
		prop.setProperty(SHOW_LINE_ID, NO); //$NON-NLS-1$
	}
	
	public Color getPolygonTypeColor(int index) throws InvalidDataException, ArrayIndexOutOfBoundsException, NoKeyFoundException {
		String key = ""; //$NON-NLS-1$
		try {
			// The index picks a name, so index 0 gives PolygonColor_ followed by the first name in
			// polygonTypeNames. An index outside the array is rethrown as a fresh exception
			// without the original message.
			key = POLYGON_COLOR_PREFIX + StaticFunctions.polygonTypeNames[index];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return getColor(key);
	}

	/**
	 * Saves the preferences in a file.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void storeToFile() throws FileNotFoundException, IOException {
		File f = new File(PREFERENCE_FILE_NAME);
		// FileOutputStream replaces the whole file with the current in-memory entries.
		try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f))) {
			prop.store(out, ""); //$NON-NLS-1$
		}
	}
	/**
	 * gets a descrption color in the map.
	 * @param key
	 * @return
	 */
	public Color getColor(String key) throws NoKeyFoundException, InvalidDataException {
		String value = get(key);
		// For example, "0,100,0" gives Color(0,100,0), while "0,100" throws InvalidDataException,
		// and items after the third are ignored. A non-numeric item such as " 100" makes parseInt
		// throw NumberFormatException. Values outside 0–255 make the Color constructor throw
		// IllegalArgumentException. Neither is declared; PreferencesDialog catches both as
		// IllegalArgumentException.
		String[] items = value.split(COLOR_SPLITTER_CHARACTER);
		if (items.length<3)
			throw new InvalidDataException();
		return new Color(Integer.parseInt(items[0]), Integer.parseInt(items[1]), Integer.parseInt(items[2]));
	}
	/**
	 * gets a boolean entry
	 * 
	 * @param key
	 * @return
	 */
	public boolean getBoolean(String key) throws NoKeyFoundException, InvalidDataException {
		String value = get(key);
		// matches() needs the whole value to match, ignoring case. "YES" and "True" give true and
		// "No" gives false, while "y" or "yes " throws InvalidDataException.
		Pattern pat = Pattern.compile("yes|true|ok", Pattern.CASE_INSENSITIVE);
		Matcher mat = pat.matcher(value);
		if (mat.matches()) {
			return true;
		}
		Pattern pat1 = Pattern.compile("no|false|bad", Pattern.CASE_INSENSITIVE);
		Matcher mat1 = pat1.matcher(value);
		if (mat1.matches()) {
			return false;
		} else {
			throw new InvalidDataException();
		}
	}
	public void setColor(String key, Color background) throws NoKeyFoundException {
		// Stores only red, green and blue, dropping alpha, in the form getColor reads back; for
		// example, Color(0,100,0) becomes "0,100,0".
		String value = background.getRed() + COLOR_SPLITTER_CHARACTER + background.getGreen() + COLOR_SPLITTER_CHARACTER + background.getBlue();
		set(key, value);
	}
	public int getInt(String key) {
		int num = 0;
		String value = ""; //$NON-NLS-1$
		try {
			value = get(key);
			num = Integer.parseInt(value);
		} catch (Exception e) {
			DialogTool.warn(e, null, "Failed to load preferences[" + key + "=" + value + "]. Delete " + PREFERENCE_FILE_NAME + " and launch again.");
			e.printStackTrace();
		} 
		return num;
	}
	public void setInt(String key, int num) throws NoKeyFoundException {
		set(key, Integer.toString(num));
	}
	public void setBoolean(String key, boolean selected) throws NoKeyFoundException {
		// Writes yes or no, and getBoolean accepts both.
		String value = "no";
		if (selected) {
			value = "yes";
		}
		set(key, value);
	}
}
