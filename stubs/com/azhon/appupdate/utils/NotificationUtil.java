/* Stand-in for the app-update downloader library (com.azhon.appupdate), written from the callers in this tree. */
package com.azhon.appupdate.utils;

import android.app.NotificationManager;
import android.content.Context;

/** Notification helpers of the downloader. */
public class NotificationUtil {
    /** Whether the app may show notifications (the download shows its progress in one). */
    public static boolean notificationEnable(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }
}
