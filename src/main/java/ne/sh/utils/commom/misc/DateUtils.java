package ne.sh.utils.commom.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** 00:00:00.000 of the day that holds the given moment (milliseconds). */
	public static Date getDayStart(long timeInMillis) {
		return timeOfDay(timeInMillis, 0, 0, 0, 0);
	}

	/** 23:59:59.999 of the day that holds the given moment (milliseconds). */
	public static Date getDayEnd(long timeInMillis) {
		return timeOfDay(timeInMillis, 23, 59, 59, 999);
	}

	private static Date timeOfDay(long timeInMillis, int hour, int minute, int second, int millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, millis);
		return calendar.getTime();
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** A span of milliseconds in days, hours and minutes, e.g. 1天2小时5分钟. */
	public static String formatElapsed(long millis) {
		long minutes = millis / (60 * 1000L);
		long days = minutes / (24 * 60);
		long hours = minutes / 60 % 24;
		minutes = minutes % 60;
		StringBuilder builder = new StringBuilder();
		if (days > 0) {
			builder.append(days).append("天");
		}
		if (hours > 0) {
			builder.append(hours).append("小时");
		}
		if (minutes > 0 || builder.length() == 0) {
			builder.append(minutes).append("分钟");
		}
		return builder.toString();
	}
}
