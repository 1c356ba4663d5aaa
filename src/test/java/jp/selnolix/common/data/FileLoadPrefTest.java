/*
 * Checks on a temporary file that the loader drops blank lines and lines starting with #, // or ;,
 * keeps an indented # line, returns lines untrimmed from get but trimmed from asArray, and rejects
 * any index outside 0..size-1.
 */
package jp.selnolix.common.data;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import src.backend.exception.OutOfIndexException;

class FileLoadPrefTest {

	@Test
	void keepsOnlyContentLinesAndTrimsInArray(@TempDir Path dir) throws Exception {
		File f = dir.resolve("list.txt").toFile();
		Files.writeString(f.toPath(), "# comment\n// comment\n; comment\n\nFirst \n  # kept\nSecond\n");
		FileLoadPref pref = new FileLoadPref(f);

		assertEquals(3, pref.size());
		assertEquals("First ", pref.get(0));
		assertArrayEquals(new String[] { "First", "# kept", "Second" }, pref.asArray());
		assertThrows(OutOfIndexException.class, () -> pref.get(-1));
		assertThrows(OutOfIndexException.class, () -> pref.get(3));
	}
}
