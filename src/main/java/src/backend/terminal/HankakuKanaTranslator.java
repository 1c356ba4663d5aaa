package src.backend.terminal;

/**
 * Turns half-width katakana into full-width katakana.
 */
public class HankakuKanaTranslator {
	private static final char FIRST = '\uFF61';
	private static final char LAST = '\uFF9F';
	private static final char VOICED_MARK = '\uFF9E';
	private static final char SEMI_VOICED_MARK = '\uFF9F';
	/** The full-width form of each character from U+FF61 to U+FF9F. */
	private static final String FULL_WIDTH = "。「」、・ヲァィゥェォャュョッーアイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワン゛゜";
	/** Kana that take the voiced mark; each voiced form is the next character. */
	private static final String VOICEABLE = "カキクケコサシスセソタチツテトハヒフヘホ";
	/** Kana that take the semi-voiced mark; each semi-voiced form is two characters on. */
	private static final String SEMI_VOICEABLE = "ハヒフヘホ";

	private HankakuKanaTranslator() {
	}

	/**
	 * Half-width katakana (U+FF61 to U+FF9F) become full-width, a following voiced or semi-voiced
	 * mark folded into the kana where it has such a form; other characters are unchanged.
	 */
	public static String translate(String s) {
		StringBuilder result = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < FIRST || c > LAST) {
				result.append(c);
				continue;
			}
			char full = FULL_WIDTH.charAt(c - FIRST);
			char mark = i + 1 < s.length() ? s.charAt(i + 1) : 0;
			if (mark == VOICED_MARK && full == 'ウ') {
				full = 'ヴ';
				i++;
			} else if (mark == VOICED_MARK && VOICEABLE.indexOf(full) >= 0) {
				full++;
				i++;
			} else if (mark == SEMI_VOICED_MARK && SEMI_VOICEABLE.indexOf(full) >= 0) {
				full += 2;
				i++;
			}
			result.append(full);
		}
		return result.toString();
	}
}
