package src.backend.math;

import java.util.List;

/**
 * Turns index arrays and lists into one line of text.
 */
public class ArrayTool {

	/**
	 * The values separated by commas, e.g. {1,2,-1} gives "1,2,-1".
	 */
	public static String getListStringFromArray(short[] array) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}

	/**
	 * The elements separated by commas, e.g. [3,4,5] gives "3,4,5".
	 */
	public static String getListStringFromIntegerList(List list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}
}
