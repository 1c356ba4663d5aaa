package jp.selnolix.common.data;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbstractPreferencesTest {

	@Test
	void fileWithMissingKeyIsRewrittenWithDefaults(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("prefs.ini");
		Files.writeString(file, "A=kept\n");
		AbstractPreferences prefs = new AbstractPreferences() {
			public void loadFromFile() throws IOException { loadFromFile(file.toString(), 2); }
			public void storeToFile() throws IOException { storeToFile(file.toString()); }
			public void setDefault() { prop.setProperty("A", "a"); prop.setProperty("B", "b"); }
		};
		prefs.loadFromFile();
		assertEquals("a", prefs.get("A"));
		assertTrue(Files.readString(file).contains("B=b"));
	}
}
