package ne.sh.utils.commom.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates: today's date, the bounds of a day, and spans of time as text.
 */
public class DateUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** Today as yyyy-MM-dd. */
	public static String getTodayDate() {
		return formatDate(new Date(), "yyyy-MM-dd");
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 00:00:00.000 of the day the time falls on. */
	public static Date getDayStart(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** 23:59:59.999 of the day the time falls on. */
	public static Date getDayEnd(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDayStart(timeMillis));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		return calendar.getTime();
	}

	/** A span in days, hours and minutes, from its largest unit on: 3720000 gives 1小时2分钟. */
	public static String formatElapsed(long millis) {
		long days = millis / DAY;
		long hours = millis % DAY / HOUR;
		long minutes = millis % HOUR / MINUTE;
		StringBuilder text = new StringBuilder();
		if (days > 0) {
			text.append(days).append("天");
		}
		if (days > 0 || hours > 0) {
			text.append(hours).append("小时");
		}
		return text.append(minutes).append("分钟").toString();
	}
}
