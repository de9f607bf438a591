/* Stand-in for the push client SDK (com.netease.pushclient / com.netease.push.utils), written from the callers in this tree. */
package com.netease.pushclient;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.push.utils.NotifyMessage;

import java.util.List;

/**
 * Receives the push broadcasts: a new device id (ACTION_NEW_DEVID) and a notification
 * (ACTION_NOTIFY, the NotifyMessage in its extras). The app subclasses it and registers the
 * subclass in the manifest for both actions. A notification is shown in the status bar unless the
 * app is in front and forceShowMsgOnFront is off; tapping it opens the app with the message.
 */
public class PushClientReceiver extends BroadcastReceiver {
    public static final String ACTION_NEW_DEVID = "com.netease.pushclient.NEW_DEVID";
    public static final String ACTION_NOTIFY = "com.netease.pushclient.NOTIFY";
    public static final String EXTRA_DEV_ID = "com.netease.pushclient.devId";
    private static final String CHANNEL = "push";

    protected boolean forceShowMsgOnFront;
    private static String lastShown;

    /**
     * In this stub only broadcasts sent from inside the app arrive here: the device id from
     * PushManager.startService and the alarms of NativePushManager. The real push client also
     * delivers notifications that its server pushes to the device.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NEW_DEVID.equals(intent.getAction())) {
            onGetNewDevId(context, intent.getStringExtra(EXTRA_DEV_ID));
        } else if (ACTION_NOTIFY.equals(intent.getAction())) {
            NotifyMessage message = NotifyMessage.getFrom(intent);
            if (message != null) {
                onReceiveNotifyMessage(context, message);
            }
        }
    }

    public void onGetNewDevId(Context context, String devId) {
    }

    public void setForceShowMsgOnFront(boolean force) {
        forceShowMsgOnFront = force;
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage message) {
        if (!forceShowMsgOnFront && isInFront(context)) {
            return;
        }
        String key = message.mTitle + "\n" + message.mMsg + "\n" + message.mExt;
        if (PushManager.repeatProtectEnabled() && key.equals(lastShown)) {
            return;
        }
        lastShown = key;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = new Intent().setPackage(context.getPackageName());
        }
        message.putInto(launch);
        PendingIntent open = PendingIntent.getActivity(context, key.hashCode(), launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = message.mIcon != 0 ? message.mIcon : context.getApplicationInfo().icon;
        int defaults = (PushManager.soundEnabled() ? Notification.DEFAULT_SOUND : 0)
                | (PushManager.vibrateEnabled() ? Notification.DEFAULT_VIBRATE : 0);
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info).setContentTitle(message.mTitle)
                .setContentText(message.mMsg).setContentIntent(open).setAutoCancel(true).setDefaults(defaults);
        manager.notify(key.hashCode(), builder.build());
    }

    private static boolean isInFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
