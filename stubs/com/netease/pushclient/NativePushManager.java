/* Stand-in for the push client SDK (com.netease.pushclient / com.netease.push.utils), written from the callers in this tree. */
package com.netease.pushclient;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.push.utils.NotifyMessage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Local (alarm) notifications: an alarm is defined, given a time and a day, then started; at that
 * time AlarmManager sends PushClientReceiver.ACTION_NOTIFY with the message to the app.
 * Needs PushManager.init first (each call answers false without a context).
 */
public class NativePushManager {
    private static final Map<String, Alarm> alarms = new HashMap<>();

    private static final class Alarm {
        final NotifyMessage message;
        final Calendar when = Calendar.getInstance();
        boolean timeSet;

        Alarm(NotifyMessage message) {
            this.message = message;
        }
    }

    public static synchronized boolean newAlarm(String id, String title, String content, String ext) {
        if (id == null || PushManager.context() == null) {
            return false;
        }
        alarms.put(id, new Alarm(new NotifyMessage(title, content, ext)));
        return true;
    }

    public static synchronized boolean setAlarmTime(String id, int hour, int min, int sec, String timeZone) {
        Alarm alarm = alarms.get(id);
        if (alarm == null) {
            return false;
        }
        if (timeZone != null) {
            alarm.when.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        alarm.when.set(Calendar.HOUR_OF_DAY, hour);
        alarm.when.set(Calendar.MINUTE, min);
        alarm.when.set(Calendar.SECOND, sec);
        alarm.when.set(Calendar.MILLISECOND, 0);
        alarm.timeSet = true;
        return true;
    }

    /** The day (month counted from 0, as Calendar does) on which the alarm goes off once. */
    public static synchronized void setOnce(String id, int year, int month, int day) {
        Alarm alarm = alarms.get(id);
        if (alarm != null) {
            alarm.when.set(year, month, day);
        }
    }

    public static synchronized boolean startAlarm(String id) {
        Alarm alarm = alarms.get(id);
        Context context = PushManager.context();
        if (alarm == null || !alarm.timeSet || context == null) {
            return false;
        }
        Intent intent = alarm.message.putInto(new Intent(PushClientReceiver.ACTION_NOTIFY).setPackage(context.getPackageName()));
        PendingIntent pending = PendingIntent.getBroadcast(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, alarm.when.getTimeInMillis(), pending);
        return true;
    }
}
