package src.backend.terminal;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import src.backend.TermChunk;
import src.backend.TermEntry;
import src.backend.exception.OutOfIndexException;
import src.backend.exception.SyntaxErrorException;

/**
 * Compiles a terminal script into terminals.
 * 
 * <pre>
 * ; a comment line
 * #TERMINAL 0            terminals are numbered 0, 1, 2 ... in order (the terminal number)
 * #UNFINISHED            each command below starts a grouping of that type; the lines that
 * #LOGON 1600            follow, each ended by a CR, are its text. A number sets the
 * Welcome, $BMarine$b.   permutation; RIGHT and CENTER set the grouping flags.
 * #PICT 10001 RIGHT
 * #END
 * #ENDTERMINAL 0
 * </pre>
 * 
 * In text, $B $I $U turn bold, italic, underline on, $b $i $u turn them off, $C0 to $C7 set the
 * color and $$ is a '$'; each code is a font change at the current byte offset.
 */
public class TerminalCompiler {
	private TermChunk target;
	private List<TermEntry> entries;
	private TermEntry entry;
	private int terminalNumber;
	private int terminalLine;
	private ByteArrayOutputStream text;
	private int groupStart;
	private int face;
	private int color;
	private int lineNumber;

	/**
	 * Compiles the script (lines separated by CR) and appends its terminals to the chunk. On errors
	 * the chunk is left as it was, the messages are kept in {@link TerminalStaticData} and a
	 * SyntaxErrorException is thrown.
	 */
	public void compileTerminals(String script, TermChunk target) throws SyntaxErrorException {
		TerminalStaticData.clearErrorMessages();
		this.target = target;
		entries = new ArrayList<TermEntry>();
		entry = null;
		String[] lines = script.split("\r\n|\r|\n");
		for (int n = 0; n < lines.length; n++) {
			lineNumber = n + 1;
			String line = lines[n];
			if (line.startsWith(";")) {
				continue;
			}
			if (line.startsWith("#")) {
				command(line.substring(1).trim().split("\\s+"));
			} else if (entry != null && text != null) {
				appendText(line);
			} else if (!line.trim().isEmpty()) {
				error("text outside a grouping: " + line);
			}
		}
		if (entry != null) {
			error(terminalLine, "#TERMINAL " + terminalNumber + " is not closed by #ENDTERMINAL");
		}
		if (TerminalStaticData.getErrorMessagesNum() > 0) {
			throw new SyntaxErrorException(String.join("\n", allMessages()));
		}
		for (TermEntry e : entries) {
			target.addEntry(e);
		}
	}

	private List<String> allMessages() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < TerminalStaticData.getErrorMessagesNum(); i++) {
			list.add(TerminalStaticData.getErrorMessage(i));
		}
		return list;
	}

	private void command(String[] words) {
		String name = words[0].toUpperCase();
		if (name.equals("TERMINAL")) {
			if (entry != null) {
				error(terminalLine, "#TERMINAL " + terminalNumber + " is not closed by #ENDTERMINAL");
			}
			Integer number = number(words);
			if (number != null && number != entries.size()) {
				error("terminal number " + number + " out of order; expected " + entries.size());
			}
			entry = new TermEntry(target);
			terminalNumber = number != null ? number : entries.size();
			terminalLine = lineNumber;
			text = null;
			face = 0;
			color = 0;
		} else if (name.equals("ENDTERMINAL")) {
			Integer number = number(words);
			if (entry == null) {
				error("#ENDTERMINAL without #TERMINAL");
				return;
			}
			if (number != null && number != terminalNumber) {
				error("#ENDTERMINAL " + number + " does not close #TERMINAL " + terminalNumber);
			}
			closeGrouping();
			entries.add(entry);
			entry = null;
		} else {
			int first = 1;
			if (words.length > 1 && (name.equals("INTERLEVEL") || name.equals("INTRALEVEL"))) {
				name += " " + words[1].toUpperCase();
				first = 2;
			}
			int type = Arrays.asList(TerminalGrouping.TYPE_NAMES).indexOf(name);
			if (type < 0) {
				error("unknown command #" + name);
			} else if (entry == null) {
				error("#" + name + " outside a terminal");
			} else {
				startGrouping(type, words, first);
			}
		}
	}

	/** The number after the command word, or null (with an error) when it is missing or invalid. */
	private Integer number(String[] words) {
		try {
			return Integer.valueOf(words[1]);
		} catch (RuntimeException e) {
			error("#" + words[0] + " needs a terminal number");
			return null;
		}
	}

	private void startGrouping(int type, String[] words, int first) {
		closeGrouping();
		TerminalGrouping grouping = new TerminalGrouping(entry);
		grouping.setType((short) type);
		short flags = 0;
		for (int i = first; i < words.length; i++) {
			String word = words[i].toUpperCase();
			if (word.equals("RIGHT")) {
				flags |= TerminalGrouping.FLAG_DRAW_OBJECT_ON_RIGHT;
			} else if (word.equals("CENTER")) {
				flags |= TerminalGrouping.FLAG_CENTER_OBJECT;
			} else {
				try {
					grouping.setPermutation(Short.parseShort(word));
				} catch (NumberFormatException e) {
					error("invalid permutation or option: " + words[i]);
				}
			}
		}
		grouping.setFlags(flags);
		grouping.setMaximumLineCount(TermEntry.DEFAULT_LINES_PER_PAGE);
		entry.addTerminalGrouping(grouping);
		if (text == null) {
			text = new ByteArrayOutputStream();
		}
		groupStart = text.size();
	}

	/** Gives the open grouping of the terminal the text read since it started. */
	private void closeGrouping() {
		if (text == null) {
			return;
		}
		byte[] all = text.toByteArray();
		try {
			entry.setGroupingText(Arrays.copyOfRange(all, groupStart, all.length),
					entry.getTerminalGroupingCount() - 1);
		} catch (OutOfIndexException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Appends a text line and its CR, turning the $ codes into font changes. */
	private void appendText(String line) {
		StringBuilder segment = new StringBuilder();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			char code = i + 1 < line.length() ? line.charAt(i + 1) : 0;
			int bit = TerminalStaticData.FACE_CODES.indexOf(Character.toUpperCase(code));
			if (c != '$' || code == 0) {
				segment.append(c);
				continue;
			}
			if (code == '$') {
				segment.append('$');
			} else if (bit >= 0) {
				flush(segment);
				face = Character.isUpperCase(code) ? face | (1 << bit) : face & ~(1 << bit);
				addFontChange();
			} else if (code == 'C' && i + 2 < line.length() && line.charAt(i + 2) >= '0'
					&& line.charAt(i + 2) < '0' + TerminalStaticData.COLOR_NAMES.length) {
				flush(segment);
				color = line.charAt(i + 2) - '0';
				addFontChange();
				i++;
			} else {
				segment.append(c);
				continue;
			}
			i++;
		}
		segment.append('\r');
		flush(segment);
	}

	private void flush(StringBuilder segment) {
		text.writeBytes(segment.toString().getBytes());
		segment.setLength(0);
	}

	private void addFontChange() {
		FontChange change = new FontChange(entry);
		change.setIndex(text.size());
		change.setFace(face);
		change.setColor(color);
		entry.insertFontChange(change);
	}

	private void error(String message) {
		error(lineNumber, message);
	}

	private static void error(int line, String message) {
		TerminalStaticData.addErrorMessage("Line " + line + ": " + message);
	}
}
