/*
 * Schedules and cancels a single one-shot broadcast alarm through AlarmManager, using a lazily
 * created singleton. Both methods build an identical PendingIntent (same action, request code 1),
 * so cancelAlarm removes exactly what setAlarm scheduled.
 */
package com.netease.meetingstoneapp.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.netease.meetingstoneapp.BaseApplication;

public class AlarmScheduler {
    /**
     * volatile plus the double check below ensures only one instance is created, even when the
     * first calls come from several threads at once.
     */
    private volatile static AlarmScheduler instance = null;
    private AlarmScheduler() {
    }

    public static AlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler();
                }
            }
        }
        return instance;
    }

    public void setAlarm() {
        final Context context = BaseApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 30 * 60 * 1000 = 1,800,000 ms, or thirty minutes.
        final long alarmTriggerTime = 30 * 60 * 1000;
        Intent intent = new Intent();
        intent.setAction("com.netease.alarm");
        PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling first means each call restarts the thirty-minute countdown instead of leaving
        // an earlier alarm pending.
        alarmManager.cancel(sender);
        // ELAPSED_REALTIME counts from boot, including sleep, but does not wake the device. If the
        // device is asleep at trigger time, the broadcast arrives when it next wakes.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, (SystemClock.elapsedRealtime() + alarmTriggerTime), sender);
    }

    public void cancelAlarm() {
        final Context context = BaseApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.netease.alarm");
        PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(sender);
    }
}
