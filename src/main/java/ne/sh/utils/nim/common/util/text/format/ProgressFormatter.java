package ne.sh.utils.nim.common.util.text.format;

import ne.sh.utils.nim.common.util.media.string.StringUtil;

/**
 * Puts a text into a url query: UTF-8 url encoding.
 */
public class ProgressFormatter {

	public static String format(String text) {
		return StringUtil.URLEncoderUTF8(text);
	}
}
