/*
 * Two text helpers: a progress fraction as a truncated whole percentage, and UTF-8 URL encoding.
 */
package ne.sh.utils.nim.common.util.media.string;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {

	/** A fraction from 0 to 1 as a whole percentage: 0.456 gives 45%. */
	public static String getPercentString(float progress) {
		return (int) (progress * 100) + "%";
	}

	public static String URLEncoderUTF8(String s) {
		// Null becomes an empty string; URLEncoder writes spaces as plus signs.
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
