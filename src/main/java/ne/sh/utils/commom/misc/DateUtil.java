/*
 * Formats the current time or a given timestamp with fixed date patterns, measures the gap between
 * two date strings, and turns a seconds timestamp into a short relative label. The no-argument
 * formatters build a new SimpleDateFormat on each call with the default locale and store it and
 * its result in shared static fields before returning that result. Methods taking a long treat it
 * as seconds and multiply by 1000, except formatChineseDateTimeMillis, which takes milliseconds.
 */
package ne.sh.utils.commom.misc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * These fields hold the last formatter, timestamp and string written by the no-argument
	 * methods, and each call overwrites them.
	 */
	static SimpleDateFormat formatter;
	static long timestamp;
	static String formatted;

	public static String formatChineseDateTime() {
		formatter = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		formatted = formatter.format(new Date()); // 获取系统当前时间
		return formatted;
	}

	public static String formatDateTime() {
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		formatted = formatter.format(new Date()); // 获取系统当前时间
		return formatted;
	}

	public static String formatDate() {
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatted = formatter.format(new Date()); // 获取系统当前时间
		return formatted;
	}

	public static String formatDateTimeSeconds() {
		formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		formatted = formatter.format(new Date()); // 获取系统当前时间
		return formatted;
	}

	/**
	 * 获取系统当前时间的毫秒
	 */
	public static long getNowMillis() {
		timestamp = (new Date()).getTime();
		return timestamp;

	}

	/**
	 * 时间戳转时间(以秒为单位)
	 */
	public static String formatChineseDateTime(long timeInMillis) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm", Locale.getDefault());
		// The argument is in seconds, so 1500 becomes 1500000 ms since the epoch.
		Date date = new Date(timeInMillis * 1000);
		dateFormat.format(date);
		return dateFormat.format(date);
	}

	/**
	 * 时间戳转时间(以秒为单位)
	 */
	public static String formatChineseDate(long timeInMillis) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
		Date date = new Date(timeInMillis * 1000);
		dateFormat.format(date);
		return dateFormat.format(date);
	}

	public static String formatDate(long timeInMillis) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date date = new Date(timeInMillis * 1000);
		dateFormat.format(date);
		return dateFormat.format(date);
	}

	/**
	 * 时间戳转时间
	 */
	public static String formatChineseDateTimeMillis(long timeInMillis) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm", Locale.getDefault());
		// Uses the value as milliseconds, unlike the overloads above.
		Date date = new Date(timeInMillis);
		dateFormat.format(date);
		return dateFormat.format(date);
	}

	/**
	 * 
	 * @param smdate
	 *            较小的时间
	 * @param bdate
	 *            较大的时间
	 * @return 相差天数
	 */
	public static long daysBetween(String smdate, String bdate) {
		// Both strings must match "yyyy-MM-dd HH:mm"; a null or unparsable string leaves the
		// result at -1.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date big;

		long between_days = -1;
		try {
			Date small = sdf.parse(smdate);
			big = sdf.parse(bdate);
			// The result is the first date minus the second, truncated toward zero: if the first
			// is 36 hours after the second, 129600000 / 86400000 gives 1. A first date one day
			// earlier also gives -1, the same value as a parse failure.
			between_days = (small.getTime() - big.getTime()) / (1000 * 3600 * 24);
		} catch (Exception e) {
		}
		return between_days;
	}

	/**
	 * 
	 * @param smdate
	 *            较小的时间
	 * @param bdate
	 *            较大的时间
	 * @return 相差分钟数
	 */
	public static long minutesBetween(String smdate, String bdate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date big;

		long between_min = -1;
		try {
			Date small = sdf.parse(smdate);
			big = sdf.parse(bdate);
			// Same subtraction order, so two times 90 seconds apart give 1 minute.
			between_min = (small.getTime() - big.getTime()) / (1000 * 60);
		} catch (Exception e) {
		}
		return between_min;
	}

	/**
	 * 
	 * @param smdate
	 *            较小的时间
	 * @param bdate
	 *            较大的时间
	 * @return 相差秒数
	 */
	public static long secondsBetween(String smdate, String bdate) {
		// Unlike the two methods above, this pattern requires seconds in both strings.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date big;

		long between_second = -1;
		try {
			Date small = sdf.parse(smdate);
			big = sdf.parse(bdate);
			between_second = (small.getTime() - big.getTime()) / (1000);
		} catch (Exception e) {
		}
		return between_second;
	}

	/**
	 * 把一个以秒为单位的时间值转换成相对时间，例如几分钟前，几小时前。如不在同一年就转换成日期
	 * @param time
	 * @return
	 */
	public static String formatRelativeTime(String time){
		//设置刚刚的particularTime
		String particularTime="刚刚";
		// A non-numeric string throws NumberFormatException, which is not caught here.
		Date oriDate = new Date(Long.parseLong(time) * 1000);
		Date nowData = new Date(System.currentTimeMillis());	
		
		long dateDiff = nowData.getTime()-oriDate.getTime();
		// Compares calendar years only, so any time in an earlier year gets the full date even if
		// it was minutes ago.
		if(nowData.getYear()>oriDate.getYear()){//不在同一年，转换成日期
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd",Locale.getDefault());
			particularTime=formatter.format(oriDate);
		}else if(dateDiff/1000<60){//在一分钟内，就是刚刚
			particularTime="刚刚";
		}else if(dateDiff/1000<60*60){//不到1小时，显示几分钟前,比如：5分钟前
			particularTime=(dateDiff/(1000*60))+"分钟前";
		}else if(dateDiff/1000<60*60*24){//超过一小时，显示几小时前，比如：3小时前
			particularTime=(dateDiff/(1000*60*60))+"小时前";
		}else if(dateDiff/1000>=60*60*24&&dateDiff/1000<60*60*24*365){//超过一天，显示日期，比如03-02
			SimpleDateFormat formatter2 = new SimpleDateFormat(
					"MM-dd",Locale.getDefault());
			particularTime=formatter2.format(oriDate);
		}
		
		return particularTime;
	}
}
