package src.backend;

import java.nio.charset.Charset;

/**
 * Static values and helpers shared by the map backend.
 */
public class StaticFunctions {
	/** The polygon types in type-code order. */
	public static final String[] polygonTypeNames = { "Normal", "Item Impassable", "Monster & Item Impassable",
			"Hill", "Base", "Platform", "Light On Trigger", "Platform On Trigger", "Light Off Trigger",
			"Platform Off Trigger", "Teleporter", "Zone Border", "Goal", "Visible Monster Trigger",
			"Invisible Monster Trigger", "Dual Monster Trigger", "Item Trigger", "Must Be Explored",
			"Automatic Exit", "Minor Ouch", "Major Ouch", "Glue", "Glue Trigger", "Superglue" };

	private StaticFunctions() {
	}

	/** The text of a fixed-size char field up to its first NUL, in the platform default charset. */
	public static String getString(byte[] field) {
		int length = 0;
		while (length < field.length && field[length] != 0) {
			length++;
		}
		return new String(field, 0, length, Charset.defaultCharset());
	}
}
