/*
 * Formats the current time or given timestamps as strings, measures differences between formatted
 * date strings, and builds a relative "time ago" label. getStandardTime, getStandardTime_yymmdd,
 * getStandardTime_yymmdd_ and getTime take seconds, while getStandardTime_ss takes milliseconds.
 * The current-time getters reassign the shared static fields date, format and time on every call.
 * All formatting uses the default time zone.
 */
package ne.sh.utils.commom.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util_GetSysTime {
	static String date;
	static SimpleDateFormat format;
	static long time;

	public static String getSysTime() {

		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		date = format.format(new Date());
		return date;
	}

	public static String getSys_Time() {

		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		date = format.format(new Date());
		return date;
	}

	public static String getSys_Time_day() {

		format = new SimpleDateFormat("yyyy-MM-dd");
		date = format.format(new Date());
		return date;
	}

	public static String getSysTime_() {

		format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		date = format.format(new Date());
		return date;
	}

	public static long getSysTimeLong() {

		time = new Date().getTime();

		return time;
	}

	public static String getStandardTime(long timestamp) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm", Locale.getDefault());

		// The timestamp is in seconds: 1 becomes 1000 ms, one second after the epoch.
		Date date = new Date(timestamp * 1000);

		sdf.format(date);

		return sdf.format(date);
	}

	public static String getStandardTime_yymmdd(long timestamp) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

		Date date = new Date(timestamp * 1000);

		sdf.format(date);

		return sdf.format(date);
	}

	public static String getStandardTime_yymmdd_(long timestamp) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		Date date = new Date(timestamp * 1000);

		sdf.format(date);

		return sdf.format(date);
	}

	public static String getStandardTime_ss(long timestamp) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm", Locale.getDefault());

		// Unlike the methods above, the value is used as milliseconds without scaling.
		Date date = new Date(timestamp);

		sdf.format(date);

		return sdf.format(date);
	}

	/**
	 * 计算两个日期之间相差的天数
	 *
	 * @param _d1
	 * @param _d2
	 * @return
	 */
	public static long getDiffDays(String _d1, String _d2) {

		long l = -1;

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		try {

			// Both strings must match "yyyy-MM-dd HH:mm", and a parse failure returns -1, the same
			// value a real one-day-behind result gives. The millisecond difference is divided by
			// 86,400,000 and truncated toward zero, so 46 hours gives 1.
			Date d1 = df.parse(_d1);

			Date d2 = df.parse(_d2);

			/* 以天为单位时间差 */

			l = (d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24);
		} catch (Exception e) {

		}

		return l;
	}

	/**
	 * 计算两个日期之间相差的分钟
	 *
	 * @param now_d1
	 * @param before_d2
	 * @return
	 */
	public static long getDiffMins(String now_d1, String before_d2) {

		long l = -1;

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		try {

			// Minute resolution only, since the pattern has no seconds; d1 90 minutes after d2
			// gives 90, and -1 also signals a parse failure.
			Date d1 = df.parse(now_d1);

			Date d2 = df.parse(before_d2);

			/* 以分为单位时间差 */

			l = (d1.getTime() - d2.getTime()) / (1000 * 60);

		} catch (Exception e) {

		}

		return l;
	}

	public static long getDiffSec(String now_d1, String before_d2) {
		long l = -1;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(now_d1);
			Date d2 = df.parse(before_d2);
			/* 以秒为单位时间差 */
			l = (d1.getTime() - d2.getTime()) / (1000);
		} catch (Exception e) {

		}
		return l;
	}

	public static String getTime(String date) {

		String time = "刚刚";
		// date is a decimal string of seconds; Long.parseLong throws NumberFormatException for
		// anything else, and it is not caught here.
		Date d1 = new Date(Long.parseLong(date) * 1000);
		Date d2 = new Date(System.currentTimeMillis());

		long diff = d2.getTime() - d1.getTime();

		// A timestamp from an earlier calendar year always shows as yyyy-MM-dd.
		if (d2.getYear() > d1.getYear()) {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					java.util.Locale.getDefault());

			time = sdf.format(d1);

		} else {
			// Within the same year, a diff of 150,000 ms is 150 s, past the 60 s branch and under
			// 3600 s, so it shows 150000 / 60000 = 2 minutes ago; a future timestamp gives a
			// negative diff and lands in the just-now branch.
			if (diff / 1000 < 60) {

				time = "刚刚";

			} else if (diff / 1000 < 60 * 60) {

				time = diff / 60000 + "分钟前";

			} else if (diff / 1000 < 60 * 60 * 24) {

				time = diff / 3600000 + "小时前";

			} else if (diff / 1000 >= 60 * 60 * 24
					&& diff / 1000 < 60 * 60 * 24 * 365) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd",
						java.util.Locale.getDefault());

				time = sdf.format(d1);

			}
		}

		return time;
	}
}
