package ne.sh.utils.nim.util;

/**
 * Time text for the chat lists; the formats are those of TimeFormatter.
 */
public class TimeUtil {

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static String getTimeShowString(long timeMillis, boolean abbreviate) {
		return TimeFormatter.formatTime(timeMillis, abbreviate);
	}

	public static String format(long timeMillis, boolean abbreviate) {
		return TimeFormatter.formatTime(timeMillis, abbreviate);
	}

	public static String getDateTimeString(long timeMillis, String pattern) {
		return TimeFormatter.formatTime(timeMillis, pattern);
	}

	/** Whether the time (ms) lies at least the given number of days before now. */
	public static boolean isEarly(int days, long timeMillis) {
		return TimeFormatter.hasPassed(days, timeMillis);
	}

	public static String secToTime(long seconds) {
		return TimeFormatter.formatDuration(seconds);
	}

	/** yyyy年MM月dd日 HH:mm */
	public static String getNowDatetime_wholechinese(long timeMillis) {
		return TimeFormatter.formatTime(timeMillis, "yyyy年MM月dd日 HH:mm");
	}
}
