/*
 * Checks that the TerminalEditorPreferences singleton starts with UTF8 as its encoding and writes
 * a set value to its file as KEY=value. It also checks that loadFromFile brings that value back
 * after setDefault reset memory.
 */
package jp.selnolix.terminal.prefs;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TerminalEditorPreferencesTest {
	/**
	 * Saved in the working directory; tearDown resets the singleton and deletes the file so later
	 * tests start from the defaults.
	 */
	private static final Path FILE = Path.of("Terminal Editor One J Preference");

	@AfterEach
	void tearDown() throws Exception {
		TerminalEditorPreferences.getInstance().setDefault();
		Files.deleteIfExists(FILE);
	}

	@Test
	void setValueIsReadStoredAndLoadedBack() throws Exception {
		TerminalEditorPreferences pref = TerminalEditorPreferences.getInstance();
		assertEquals("UTF8", pref.get(TerminalEditorPreferences.ENCODINGS));
		pref.set(TerminalEditorPreferences.DEFAULT_DIRECTORY, "maps");
		assertEquals("maps", pref.get(TerminalEditorPreferences.DEFAULT_DIRECTORY));
		assertTrue(Files.readString(FILE).contains("DEFAULT_DIRECTORY=maps"));
		// The assert below expects setDefault to have left the file's maps entry in place.
		pref.setDefault();
		pref.loadFromFile();
		assertEquals("maps", pref.get(TerminalEditorPreferences.DEFAULT_DIRECTORY));
	}
}
