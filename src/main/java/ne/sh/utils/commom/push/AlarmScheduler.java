/*
 * Schedules one-time local notifications through NativePushManager, each identified by an id
 * string. Both methods run the same chain: newAlarm creates the alarm, setAlarmTime sets its clock
 * time, setOnce fixes its date, and startAlarm arms it. A failure in newAlarm, setAlarmTime or
 * startAlarm logs an error, and a failure in either of the first two skips the later steps.
 * setAlarm takes an epoch-millisecond time, while scheduleAlarm takes separate fields and passes
 * "GMT+8" as the time zone.
 */
package ne.sh.utils.commom.push;

import android.util.Log;

import com.netease.pushclient.NativePushManager;

import java.util.Calendar;

/**
 * 通知(提醒)定时任务
 */

public class AlarmScheduler {

    public static void setAlarm(String boundleId, String title, String content, String scheduleInfo, long timeInMills){
        // Calendar.getInstance uses the device's default time zone, so the fields below are local
        // clock values. MONTH is zero-based (January is 0) and is passed to setOnce unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMills);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        if (!NativePushManager.newAlarm(boundleId, title, content, scheduleInfo)) {
            Log.e(PushConstants.LOG_TAG, "nativePushSample newAlarm err");
        } else {
            // A null time zone is passed here, where scheduleAlarm passes "GMT+8".
            if (!NativePushManager.setAlarmTime(boundleId, hour, min, sec, null)) {
                Log.e(PushConstants.LOG_TAG, "nativePushSample setAlarmTime err");
            } else {
                // The result of setOnce is not checked, so startAlarm runs in any case.
                NativePushManager.setOnce(boundleId, year, month, day);
                if (!NativePushManager.startAlarm(boundleId)) {
                    Log.e(PushConstants.LOG_TAG, "nativePushSample startAlarm err");
                }
            }
        }
    }

    /**
     * 定时闹钟任务, 使用网易云的定时闹钟任务
     */
    public static void scheduleAlarm(int year, int month, int day, int hour, int min, int sec, String title, String content, String scheduleInfo, String boundleID) {
        Log.d(PushConstants.LOG_TAG, "nativePushSample");
        Log.d(PushConstants.LOG_TAG, "year:"+String.valueOf(year));
        Log.d(PushConstants.LOG_TAG, "month:"+String.valueOf(month));
        Log.d(PushConstants.LOG_TAG, "day:"+String.valueOf(day));
        Log.d(PushConstants.LOG_TAG, "hour:"+String.valueOf(hour));
        Log.d(PushConstants.LOG_TAG, "min:"+String.valueOf(min));
        Log.d(PushConstants.LOG_TAG, "sec:"+String.valueOf(sec));

        if (!NativePushManager.newAlarm(boundleID, title, content, scheduleInfo)) {
            Log.e(PushConstants.LOG_TAG, "nativePushSample newAlarm err");
        } else {
            if (!NativePushManager.setAlarmTime(boundleID, hour, min, sec, "GMT+8")) {
                Log.e(PushConstants.LOG_TAG, "nativePushSample setAlarmTime err");
            } else {
                // year, month and day are passed exactly as the caller gave them.
                NativePushManager.setOnce(boundleID, year, month, day);

                if (!NativePushManager.startAlarm(boundleID)) {
                    Log.e(PushConstants.LOG_TAG, "nativePushSample startAlarm err");
                }
            }
        }
    }
}
