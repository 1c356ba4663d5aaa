/*
 * Checks terminal data three ways: reading the 'term' chunk of a sample map, editing the groupings
 * of an entry compiled from a script, and keeping an entry's font changes ordered. The compile
 * helper runs TerminalCompiler into a fresh TermChunk and returns entry 0. The two assert helpers
 * compare every field of a grouping or font change at once as an int array, so a failure prints
 * all of the values together.
 */
package src.backend;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import src.backend.exception.OutOfIndexException;
import src.backend.terminal.FontChange;
import src.backend.terminal.TerminalCompiler;
import src.backend.terminal.TerminalGrouping;
import src.backend.terminal.TerminalStaticData;
import src.backend.wad.WadFile;

class TermChunkTest {

	/** The sample map read through the WAD core, which makes a TermChunk of each 'term' chunk. */
	private static class Sample extends WadFile {
		/**
		 * Exists only to call the inherited read with the given path from the constructor.
		 */
		Sample(String path) throws Exception {
			read(path);
		}
	}

	private static void assertGrouping(TermEntry entry, int gid, int flags, int type, int permutation, int start,
			int length) throws OutOfIndexException {
		TerminalGrouping g = entry.getTerminalGrouping(gid);
		assertArrayEquals(new int[] { flags, type, permutation, start, length },
				new int[] { g.getFlags(), g.getType(), g.getPermutation(), g.getStartIndex(), g.getLength() });
	}

	private static void assertFontChange(TermEntry entry, int i, int index, int face, int color)
			throws OutOfIndexException {
		FontChange fc = entry.getFontChange(i);
		assertArrayEquals(new int[] { index, face, color }, new int[] { fc.getIndex(), fc.getFace(), fc.getColor() });
	}

	@Test
	void sampleTerminalsAreRead() throws Exception {
		File file = new File("src/test/resources/jp/selnolix/map/sample.sceA");
		Sample sample = new Sample(file.getPath());
		// Level 1 has no terminal chunk, and its getter gives null for it rather than an empty
		// chunk.
		assertNull(sample.getLevel(1).getTermChunk());
		TermChunk chunk = sample.getLevel(0).getTermChunk();
		assertEquals(2, chunk.getNumEntries());

		TermEntry encoded = chunk.getEntry(0);
		assertEquals(3, encoded.getTerminalGroupingCount());
		// Each grouping starts where the one before it ends: 0 + 42 = 42, then 42 + 13 = 55. The
		// 42 bytes are the three lines of the first page with their '\r' ends (15 + 16 + 11).
		assertGrouping(encoded, 0, 0, 0, 1600, 0, 42);
		assertGrouping(encoded, 1, 0, 4, 0, 42, 13);
		assertGrouping(encoded, 2, 0, 13, 1600, 55, 0);
		assertEquals("Hello, Marine.\rWelcome aboard.\rBold here.\r", encoded.getTextGroupingDecoded(0));
		assertEquals("Second page.\r", encoded.getTextGroupingDecoded(1));
		assertEquals(3, encoded.getFontChangesCount());
		assertFontChange(encoded, 0, 0, 0, 0);
		assertFontChange(encoded, 1, 30, 1, 2);
		assertFontChange(encoded, 2, 40, 0, 0);

		TermEntry plain = chunk.getEntry(1);
		// The text is 20 characters plus '\r', hence the length of 21, and the next grouping
		// starts at 21.
		assertGrouping(plain, 0, 1, 12, 10001, 0, 21);
		assertGrouping(plain, 1, 0, 5, 0, 21, 0);
		assertEquals("Plain terminal text.\r", plain.getTextGroupingDecoded(0));
		assertEquals(0, plain.getFontChangesCount());
	}

	private static TermEntry compile(String script) throws Exception {
		TermChunk chunk = new TermChunk();
		new TerminalCompiler().compileTerminals(script, chunk);
		return chunk.getEntry(0);
	}

	@Test
	void groupingEditsKeepTheTextPositionsInStep() throws Exception {
		TermEntry entry = compile("#TERMINAL 0\r#LOGON 1\rab\r#INFORMATION\rc$Bd\r#LOGOFF 1\r#ENDTERMINAL 0\r");
		// The logon text "ab\r" is 3 bytes, so the information grouping starts at 3. Its "cd\r" is
		// also 3 bytes, because the $B code is kept as a font change, not as text.
		assertGrouping(entry, 1, 0, 4, 0, 3, 3);

		// Growing grouping 0 from 3 to 4 bytes moves every later start by one, 3 to 4 and 6 to 7,
		// while the lengths stay as they were.
		entry.setGroupingText("xyz\r".getBytes(), 0);
		assertEquals("xyz\r", entry.getTextGroupingDecoded(0));
		assertGrouping(entry, 1, 0, 4, 0, 4, 3);
		assertGrouping(entry, 2, 0, 13, 1, 7, 0);
		assertEquals("c" + "d\r", entry.getTextGroupingDecoded(1));

		TerminalGrouping inserted = new TerminalGrouping(entry);
		// A new grouping starts where it is placed: at the end of grouping 0 (4) when inserted at
		// 1, and at the end of all text (7) when appended.
		entry.insertTerminalGrouping(inserted, 1);
		assertEquals(4, inserted.getStartIndex());
		TerminalGrouping appended = new TerminalGrouping(entry);
		entry.addTerminalGrouping(appended);
		assertEquals(7, appended.getStartIndex());

		// the change at 5 (entry-wide, before 'd') goes with the removed text
		entry.setGroupingText("e\r".getBytes(), 4);
		// Removing the 3-byte "cd\r" grouping pulls the appended grouping, now at index 3, back
		// from 7 to 4.
		entry.removeTerminalGrouping(2);
		assertEquals(0, entry.getFontChangesCount());
		assertEquals("e\r", entry.getTextGroupingDecoded(3));
		assertEquals(4, entry.getTerminalGrouping(3).getStartIndex());
	}

	@Test
	void fontChangesStayOrderedWithoutDuplicates() throws Exception {
		TermEntry entry = compile("#TERMINAL 0\r#LOGON 1\r$Ba$C1b$Ic$b\r#ENDTERMINAL 0\r");
		assertEquals(4, entry.getFontChangesCount());

		FontChange middle = new FontChange(entry);
		// Inserting at an index that already has a change replaces that change, so the count stays
		// 4.
		middle.setIndex(2);
		middle.setColor(5);
		entry.insertFontChange(middle);
		assertFontChange(entry, 2, 2, 0, 5);
		assertEquals(4, entry.getFontChangesCount());

		FontChange first = entry.getFontChange(0);
		// Moving the first change to index 3 and inserting it again drops its old slot and the
		// change already at 3. That leaves three changes sorted by index, and the moved one keeps
		// its face 1 and colour 0.
		first.setIndex(3);
		entry.insertFontChange(first);
		assertEquals(3, entry.getFontChangesCount());
		assertFontChange(entry, 0, 1, 1, 1);
		assertFontChange(entry, 1, 2, 0, 5);
		assertFontChange(entry, 2, 3, 1, 0);

		// The range 1 to 2 includes both ends: the changes at 1 and 2 go, and only the one at 3
		// remains.
		TerminalStaticData.removeRangedFontChange(1, 2, entry);
		assertEquals(1, entry.getFontChangesCount());
		assertEquals(3, entry.getFontChange(0).getIndex());
	}
}
