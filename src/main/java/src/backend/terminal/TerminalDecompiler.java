/*
 * Writes each terminal of the chunk between #TERMINAL and #ENDTERMINAL lines numbered by its chunk
 * position. For each grouping, it writes the command line and then copies that grouping's byte
 * range of the terminal text, doubling each '$' and inserting $ codes where font changes fall. The
 * face, the color and the cursor into the font change list carry across a terminal's groupings, so
 * the codes state only differences. CR line ends become newlines.
 */
package src.backend.terminal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import src.backend.TermChunk;
import src.backend.TermEntry;
import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.OutOfIndexException;

/**
 * Writes terminals as a script, in the encoding given, in the form {@link TerminalCompiler} reads back.
 */
public class TerminalDecompiler {

	public void decompileTerminals(TermChunk chunk, File out, String encoding) throws IOException {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(out), encoding)) {
			for (int i = 0; i < chunk.getNumEntries(); i++) {
				writer.write("#TERMINAL " + i + "\n");
				writeTerminal(chunk.getEntry(i), writer);
				writer.write("#ENDTERMINAL " + i + "\n");
			}
		} catch (OutOfEntriesIndexException e) {
			throw new IllegalStateException(e);
		} catch (OutOfIndexException e) {
			throw new IllegalStateException(e);
		}
	}

	private void writeTerminal(TermEntry entry, Writer writer) throws IOException, OutOfIndexException {
		byte[] text = entry.getText();
		int count = entry.getTerminalGroupingCount();
		int face = 0;
		int color = 0;
		int fc = 0;
		for (int gid = 0; gid < count; gid++) {
			TerminalGrouping grouping = entry.getTerminalGrouping(gid);
			int start = grouping.getStartIndex();
			int end = start + grouping.getLength();
			writer.write("#" + commandOf(grouping) + "\n");
			ByteArrayOutputStream script = new ByteArrayOutputStream();
			// Runs to end inclusive so the last grouping can emit the remaining changes at or
			// after its end. Other groupings leave a change at index end for the next grouping,
			// where it comes before that grouping's first byte.
			for (int i = start; i <= end; i++) {
				// the font changes before the grouping's end go here; the last grouping takes the rest
				while (fc < entry.getFontChangesCount()
						&& (entry.getFontChange(fc).getIndex() <= i || gid == count - 1 && i == end)
						&& (entry.getFontChange(fc).getIndex() < end || gid == count - 1)) {
					FontChange change = entry.getFontChange(fc++);
					script.writeBytes(codes(face, color, change).getBytes());
					face = change.getFace();
					color = change.getColor();
				}
				if (i < end) {
					// Doubling gives "$$", which the compiler reads back as one '$'.
					script.writeBytes(text[i] == '$' ? new byte[] { '$', '$' } : new byte[] { text[i] });
				}
			}
			// The bytes are decoded with the platform default charset and re-encoded by the writer
			// in the chosen encoding.
			String lines = new String(script.toByteArray());
			if (!lines.isEmpty()) {
				// A final CR is added when missing so the next command starts on its own line.
				writer.write((lines.endsWith("\r") ? lines : lines + "\r").replace('\r', '\n'));
			}
		}
	}

	/** The grouping's command: type name, the permutation where it is used or set, and the flags. */
	private static String commandOf(TerminalGrouping grouping) {
		int type = grouping.getType();
		String command = type >= 0 && type < TerminalGrouping.TYPE_NAMES.length ? TerminalGrouping.TYPE_NAMES[type]
				: String.valueOf(type);
		// A nonzero permutation is written even for types that ignore it, so it survives a round
		// trip.
		if (TerminalStaticData.checkNeedPermutation(type) || grouping.getPermutation() != 0) {
			command += " " + grouping.getPermutation();
		}
		if ((grouping.getFlags() & TerminalGrouping.FLAG_DRAW_OBJECT_ON_RIGHT) != 0) {
			command += " RIGHT";
		}
		if ((grouping.getFlags() & TerminalGrouping.FLAG_CENTER_OBJECT) != 0) {
			command += " CENTER";
		}
		return command;
	}

	/** The $ codes that turn the face and color in effect into the change's; at least one code. */
	private static String codes(int face, int color, FontChange change) {
		StringBuilder codes = new StringBuilder();
		String faceCodes = TerminalStaticData.FACE_CODES;
		for (int bit = 0; bit < faceCodes.length(); bit++) {
			int mask = 1 << bit;
			if ((face & mask) != (change.getFace() & mask)) {
				char code = faceCodes.charAt(bit);
				codes.append('$').append((change.getFace() & mask) != 0 ? code : Character.toLowerCase(code));
			}
		}
		// For example, face 1 and color 0 moving to face 2 and color 0 gives "$b$I". A change that
		// alters nothing still gets "$C" plus its color, so it is not lost on recompile.
		if (color != change.getColor() || codes.length() == 0) {
			codes.append("$C").append(change.getColor());
		}
		return codes.toString();
	}
}
