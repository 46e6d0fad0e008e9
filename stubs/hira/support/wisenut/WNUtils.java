/*
 * Stand-in for the helper class of the search engine's client (WNUtils; the engine cannot be had
 * here). Only the members SearchController calls.
 */
package hira.support.wisenut;

public class WNUtils {

	/** The number in the text (blanks around it ignored), or the default when there is none. */
	public static int parseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** The index of the first element equal to the value, -1 when none is (or no array). */
	public static int findArrayValue(String value, String[] array) {
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i] != null && array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
