/*
 * Null-tolerant checks: the positive tests pass only for non-null values above zero, and null text
 * becomes "".
 */
package app.util;

public class ValueUtils {

	public static boolean isPositiveInteger(Integer value) {
		return value != null && value > 0;
	}

	public static boolean isPositiveDouble(Double value) {
		return value != null && value > 0;
	}

	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

}
