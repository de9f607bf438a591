package ne.sh.utils.nim.common.util.file;

import java.util.Locale;

public class FileUtil {

	/** A size in bytes as B, K or M: 1536 gives 1.5K, 3145728 gives 3.0M. */
	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fK", size / 1024f);
		}
		return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
	}
}
