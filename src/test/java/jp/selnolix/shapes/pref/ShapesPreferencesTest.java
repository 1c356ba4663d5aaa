/*
 * Sets and reads values on the shared ShapesPreferences instance, and reads the INI file in the
 * working directory after each set. This checks that a value reaches the disk as well as memory.
 */
package jp.selnolix.shapes.pref;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import src.backend.exception.kajiya.NoKeyFoundException;

/** The AbstractPreferences rules for get and set, through ShapesPreferences and its file. */
class ShapesPreferencesTest {

	private static final File INI = new File("ZOUKEI-SHI-Preferences.ini");
	/**
	 * The directory item's string form serves as the key for every get and set below.
	 */
	private static final String KEY = ShapesPrefItem.DIRECTORY.toString();

	@Test
	void setStoresAndUnknownKeyRestoresDefaults() throws Exception {
		ShapesPreferences prefs = ShapesPreferences.getInstance();
		prefs.set(KEY, "/some/dir");
		assertEquals("/some/dir", prefs.get(KEY));
		assertTrue(Files.readString(INI.toPath()).contains("/some/dir"));

		// SHAPES_DEFAULT_PATH is not a key the store accepts. The asserts expect this set to reset
		// the directory to "./", also in the file, and expect get on that key to throw.
		prefs.set(ShapesPreferences.SHAPES_DEFAULT_PATH, "/ignored");
		assertEquals("./", prefs.get(KEY));
		assertTrue(Files.readString(INI.toPath()).contains(KEY + "=./"));
		assertThrows(NoKeyFoundException.class, () -> prefs.get(ShapesPreferences.SHAPES_DEFAULT_PATH));
	}
}
