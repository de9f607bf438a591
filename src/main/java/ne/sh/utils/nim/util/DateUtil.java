package ne.sh.utils.nim.util;

/**
 * Last-online and feed times and the daily check of the push binding; the formats are those of
 * TimeFormatter.
 */
public class DateUtil {

	public static long now() {
		return System.currentTimeMillis();
	}

	public static boolean isIntervalPassed(int days, long timeMillis) {
		return TimeFormatter.hasPassed(days, timeMillis);
	}

	public static String formatLastOnline(long timeSeconds) {
		return TimeFormatter.formatLastOnline(timeSeconds);
	}

	public static String formatFeedTime(long timeSeconds) {
		return TimeFormatter.formatFeedTime(timeSeconds);
	}
}
