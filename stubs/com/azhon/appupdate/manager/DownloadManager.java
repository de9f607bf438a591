/* Stand-in for the app-update downloader library (com.azhon.appupdate), written from the callers in this tree. */
package com.azhon.appupdate.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK in the background into the app cache, showing the progress in a
 * notification of the channel "appUpdate"; when done, the notification opens the installer.
 */
public class DownloadManager {
    private static final String CHANNEL = "appUpdate";
    private static final int NOTIFICATION_ID = 1011;
    private static DownloadManager instance;

    private final Context context;
    private String apkName;
    private String apkUrl;
    private int smallIcon;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public void download() {
        if (apkUrl == null || apkName == null) {
            throw new IllegalStateException("apk url and name must be set before download");
        }
        final String url = apkUrl;
        final File target = new File(context.getCacheDir(), apkName);
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, target, manager);
                    finished(target, manager);
                } catch (IOException e) {
                    target.delete();
                    manager.notify(NOTIFICATION_ID, builder().setContentTitle(apkName).setContentText("download failed").build());
                }
            }
        }, "apk-download").start();
    }

    private Notification.Builder builder() {
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL)
                : new Notification.Builder(context);
        return b.setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_sys_download);
    }

    private void fetch(String url, File target, NotificationManager manager) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        manager.notify(NOTIFICATION_ID, builder().setContentTitle(apkName)
                                .setProgress(100, percent, total <= 0).setOngoing(true).build());
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void finished(File apk, NotificationManager manager) {
        Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, 0, install,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, builder().setContentTitle(apkName).setContentText("download complete")
                .setContentIntent(open).setAutoCancel(true).build());
    }
}
