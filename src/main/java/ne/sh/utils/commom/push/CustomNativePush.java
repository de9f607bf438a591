/*
 * Schedules one-shot local notifications through the push client's NativePushManager, either from
 * explicit date and time fields or from an epoch time in milliseconds. Both methods run the same
 * chain: create the alarm under an id, set its time of day, set the single date, then start it.
 * Each logs and stops at the first of the checked steps that reports failure.
 */
package ne.sh.utils.commom.push;

import android.util.Log;

import com.netease.pushclient.NativePushManager;

import java.util.Calendar;

public class CustomNativePush {

	public static void addANativePush(int year,int month,int day,int hour, int min, int sec,
			String title, String msg, String ext,String id) {
		
		Log.d(PushConstant.TAG, "nativePushSample");
		Log.d(PushConstant.TAG, "year:" + year);
		Log.d(PushConstant.TAG, "month:" + month);
		Log.d(PushConstant.TAG, "day:" + day);
		Log.d(PushConstant.TAG, "hour:" + hour);
		Log.d(PushConstant.TAG, "min:" + min);
		Log.d(PushConstant.TAG, "sec:" + sec);
		if (!NativePushManager.newAlarm(id, title,msg,ext)) {
			Log.e(PushConstant.TAG, "nativePushSample newAlarm err");
			return;
		}
		// The time of day is given in the fixed GMT+8 zone, whatever the device's zone.
		if (!NativePushManager.setAlarmTime(id, hour, min, sec, "GMT+8")) {
			Log.e(PushConstant.TAG, "nativePushSample setAlarmTime err");
			return;
		}
		NativePushManager.setOnce(id, year, month, day);
		if (!NativePushManager.startAlarm(id)) {
			Log.e(PushConstant.TAG, "nativePushSample startAlarm err");
		}
	}
	
	public static void addNativePushByMilliseconds(String alarmId,String title,String msg,String ext,long millisecond) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millisecond);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so a January time gives 0, and that value goes to setOnce
		// unchanged. All these fields follow the device's default time zone.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		if (!NativePushManager.newAlarm(alarmId, title,msg,ext)) {
			Log.e(PushConstant.TAG, "nativePushSample newAlarm err");
			return;
		}
		// Passes a null zone here, whereas addANativePush passes GMT+8.
		if (!NativePushManager.setAlarmTime(alarmId, hour, min, sec, null)) {
			Log.e(PushConstant.TAG, "nativePushSample setAlarmTime err");
			return;
		}
		NativePushManager.setOnce(alarmId, year, month, day);
		if (!NativePushManager.startAlarm(alarmId)) {
			Log.e(PushConstant.TAG, "nativePushSample startAlarm err");
		}
	}
}
