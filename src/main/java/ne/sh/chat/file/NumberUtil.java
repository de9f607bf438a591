/*
 * Tests whether a string parses as an int; null, empty or out-of-range text gives false.
 */
package ne.sh.chat.file;

public class NumberUtil {
	public static boolean isNumeric(String str) {
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}
}
