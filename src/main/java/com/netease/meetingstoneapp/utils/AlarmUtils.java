/*
 * Schedules and cancels one broadcast alarm with the action "com.netease.alarm", due half an hour
 * after it is set on the elapsed-real-time clock. Both methods build the same PendingIntent
 * (request code 1, same action), so the cancel in either method clears whatever startAlarm last
 * scheduled.
 */
package com.netease.meetingstoneapp.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.netease.meetingstoneapp.BaseApplication;

/**
 * @desc 定时器工具类
 *
 */
public class AlarmUtils {
    private static volatile AlarmUtils sAlarmUtils;

    private AlarmUtils() {

    }

    /**
     * 获取单例实例
     *
     * @return
     */
    public static AlarmUtils getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads both creating
        // one.
        if (sAlarmUtils == null) {
            synchronized (AlarmUtils.class) {
                if (sAlarmUtils == null) {
                    sAlarmUtils = new AlarmUtils();
                }
            }
        }
        return sAlarmUtils;
    }

    /**
     * 启动定时器
     */
    public void startAlarm() {
        Context context = BaseApplication.getInstance();
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.netease.alarm");
        PendingIntent pendIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling first drops any alarm still pending for this intent, so a repeated call
        // restarts the countdown.
        alarmMgr.cancel(pendIntent);
        // 30 × 60 × 1000 = 1,800,000 ms.
        int DURATION = 30 * 60 * 1000;// 半个小时
        // ELAPSED_REALTIME counts time since boot, including sleep, and does not wake the device;
        // a due alarm is delivered when the device next wakes.
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + DURATION, pendIntent);
    }

    /**
     * 停止定时器
     */
    public void cancleAlarm() {
        Context context = BaseApplication.getInstance();
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.netease.alarm");
        PendingIntent pendIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 取消之前的alarm
        alarmMgr.cancel(pendIntent);
    }
}
