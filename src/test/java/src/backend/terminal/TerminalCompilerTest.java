package src.backend.terminal;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import src.backend.TermChunk;
import src.backend.TermEntry;
import src.backend.exception.SyntaxErrorException;

class TerminalCompilerTest {

	private static String script(String... lines) {
		return String.join("\r", lines) + "\r";
	}

	private static TermChunk compile(String script) throws Exception {
		TermChunk chunk = new TermChunk();
		new TerminalCompiler().compileTerminals(script, chunk);
		return chunk;
	}

	@Test
	void compiledTerminalsSurviveDecompileAndCompile(@TempDir Path dir) throws Exception {
		String source = script("; every group kind and font code", "#TERMINAL 0", "#UNFINISHED", "#LOGON 1600",
				"Hello, $BMarine$b. $Iitalic$i $Uunder$u $$5", "", "#INFORMATION",
				"$C0a$C1b$C2c$C3d$C4e$C5f$C6g$C7h", "#INTERLEVEL TELEPORT 2", "#INTRALEVEL TELEPORT 3",
				"#CHECKPOINT 4", "#SOUND 5", "#MOVIE 6", "#TRACK 7", "#PICT 10001 RIGHT CENTER", "Picture.",
				"#LOGOFF 1600", "#END", "#SUCCESS", "#CAMERA 8", "#STATIC 9", "#TAG 10", "#END", "#FAILURE",
				"#END", "#ENDTERMINAL 0", "#TERMINAL 1", "#ENDTERMINAL 1");
		TermChunk chunk = compile(source);
		assertEquals(2, chunk.getNumEntries());
		TermEntry entry = chunk.getEntry(0);
		assertEquals(19, entry.getTerminalGroupingCount());
		// Grouping 1 is the logon text: font codes vanish from it, '$$' gives one '$', and the
		// blank line adds the second '\r'.
		assertEquals("Hello, Marine. italic under $5\r\r", entry.getTextGroupingDecoded(1));
		// Grouping 9 is the #PICT line, counting from #UNFINISHED at 0.
		assertEquals(3, entry.getTerminalGrouping(9).getFlags());
		assertEquals(10001, entry.getTerminalGrouping(9).getPermutation());
		FontChange bold = entry.getFontChange(0);
		// The bold code comes after "Hello, ", which is 7 characters long.
		assertArrayEquals(new int[] { 7, FontChange.FACE_BOLD, 0 },
				new int[] { bold.getIndex(), bold.getFace(), bold.getColor() });
		// Six face codes on the logon line and eight colour codes on the information line.
		assertEquals(6 + 8, entry.getFontChangesCount());

		File out = dir.resolve("T0.script").toFile();
		new TerminalDecompiler().decompileTerminals(chunk, out, "UTF8");
		// Reading lines drops the line breaks, so they are put back as '\r' before compiling
		// again.
		String decompiled = String.join("\r", Files.readAllLines(out.toPath(), StandardCharsets.UTF_8)) + "\r";
		assertArrayEquals(chunk.toBytes(), compile(decompiled).toBytes());
	}

	@Test
	void errorsNameTheirLineAndLeaveTheChunkEmpty() {
		TermChunk chunk = new TermChunk();
		SyntaxErrorException unknown = assertThrows(SyntaxErrorException.class, () -> new TerminalCompiler()
				.compileTerminals(script("#TERMINAL 0", "#LOGON 1", "#BOGUS 2", "#ENDTERMINAL 0"), chunk));
		// #BOGUS is on the third script line.
		assertTrue(unknown.getMessage().contains("Line 3"), unknown.getMessage());
		assertEquals(1, TerminalStaticData.getErrorMessagesNum());
		assertEquals(unknown.getMessage(), TerminalStaticData.getErrorMessage(0));

		SyntaxErrorException unclosed = assertThrows(SyntaxErrorException.class, () -> new TerminalCompiler()
				.compileTerminals(script("; open", "#TERMINAL 0", "#LOGON 1", "text"), chunk));
		assertTrue(unclosed.getMessage().startsWith("Line 2:"), unclosed.getMessage());
		assertTrue(unclosed.getMessage().contains("#ENDTERMINAL"), unclosed.getMessage());
		// The chunk is still empty after both failures.
		assertEquals(0, chunk.getNumEntries());
	}

	@Test
	void halfWidthKanaBecomeFullWidthWithVoicedMarksFolded() {
		// Voiced pairs such as ｶﾞ fold into one full-width letter. ｱﾞ has no such form, so it
		// becomes ア plus a separate ゛. ASCII and kanji pass through unchanged.
		assertEquals("ガギパピヴア゛abc。「漢字」", HankakuKanaTranslator.translate("ｶﾞｷﾞﾊﾟﾋﾟｳﾞｱﾞabc｡｢漢字｣"));
	}
}
