package ne.sh.utils.nim.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Text for times: message times (epoch milliseconds), durations (seconds), last-online and feed
 * times (epoch seconds, as the servers send them).
 */
public class TimeFormatter {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static long now() {
		return System.currentTimeMillis();
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/** Whether at least the given number of days lie between the time (ms) and now. */
	public static boolean hasPassed(int days, long timeMillis) {
		return System.currentTimeMillis() - timeMillis >= days * DAY_MILLIS;
	}

	public static String formatTime(long timeMillis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
	}

	/** yyyy-MM-dd */
	public static String formatDate(long timeMillis) {
		return formatTime(timeMillis, "yyyy-MM-dd");
	}

	/** A date and time, in milliseconds: yyyy-MM-dd HH:mm. */
	public static String format(long timeMillis) {
		return formatTime(timeMillis, "yyyy-MM-dd HH:mm");
	}

	/**
	 * A message time: today HH:mm, yesterday 昨天, this year M月d日, else yyyy年M月d日. Without
	 * abbreviate, the hour and minute follow the day.
	 */
	public static String formatTime(long timeMillis, boolean abbreviate) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(timeMillis);
		String hm = formatTime(timeMillis, "HH:mm");
		String day;
		if (sameDay(now, then)) {
			return hm;
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(yesterday, then)) {
			day = "昨天";
		} else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			day = formatTime(timeMillis, "M月d日");
		} else {
			day = formatTime(timeMillis, "yyyy年M月d日");
		}
		return abbreviate ? day : day + " " + hm;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** A duration in seconds: mm:ss, or H:mm:ss from one hour on. */
	public static String formatDuration(long seconds) {
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.CHINA, "%02d:%02d", m, s);
	}

	/** A clear time in seconds, as formatDuration. */
	public static String formatTime(long seconds) {
		return formatDuration(seconds);
	}

	/**
	 * How long ago a player was last online (epoch seconds): 刚刚, N分钟前, N小时前, N天前, or the
	 * date after 30 days.
	 */
	public static String formatLastOnline(long timeSeconds) {
		return ago(timeSeconds * 1000L, formatDate(timeSeconds * 1000L));
	}

	/** When a feed item was posted (epoch seconds): as formatLastOnline, the date and time after 30 days. */
	public static String formatFeedTime(long timeSeconds) {
		return ago(timeSeconds * 1000L, format(timeSeconds * 1000L));
	}

	private static String ago(long timeMillis, String old) {
		long diff = System.currentTimeMillis() - timeMillis;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff < DAY_MILLIS) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		if (diff < 30 * DAY_MILLIS) {
			return diff / DAY_MILLIS + "天前";
		}
		return old;
	}
}
