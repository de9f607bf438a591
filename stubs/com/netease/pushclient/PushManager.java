/* Stand-in for the push client SDK (com.netease.pushclient / com.netease.push.utils), written from the callers in this tree. */
package com.netease.pushclient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Push registration. startService gives the device an id (kept in the app preferences) and
 * hands it to the app through the broadcast PushClientReceiver.ACTION_NEW_DEVID.
 */
public class PushManager {
    private static final String PREFS = "com.netease.pushclient";
    private static final String KEY_DEV_ID = "devId";
    private static final String SERVICE_TYPE = "niepush";

    private static Context context;
    private static boolean sound = true;
    private static boolean vibrate = true;
    private static boolean repeatProtect;
    private static int niepushMode;

    public interface PushManagerCallback {
        void onInitSuccess();

        void onInitFailed(String reason);
    }

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static void init(Context c, PushManagerCallback callback) {
        if (c == null) {
            callback.onInitFailed("no context");
            return;
        }
        init(c);
        callback.onInitSuccess();
    }

    /**
     * Only the first call on a device does anything here: it makes a random id, saves it and
     * broadcasts it. This stub contacts no push server, whereas the real client registers the
     * device with its push service.
     */
    public static void startService() {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String devId = prefs.getString(KEY_DEV_ID, null);
        if (devId == null) {
            devId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEV_ID, devId).apply();
            Intent intent = new Intent(PushClientReceiver.ACTION_NEW_DEVID).setPackage(context.getPackageName());
            context.sendBroadcast(intent.putExtra(PushClientReceiver.EXTRA_DEV_ID, devId));
        }
    }

    /** The device id, or "" before startService. */
    public static String getDevId() {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEV_ID, "");
    }

    public static String getServiceType() {
        return SERVICE_TYPE;
    }

    static Context context() {
        return context;
    }

    static boolean soundEnabled() {
        return sound;
    }

    static boolean vibrateEnabled() {
        return vibrate;
    }

    static boolean repeatProtectEnabled() {
        return repeatProtect;
    }

    public static void enableSound(boolean on) {
        sound = on;
    }

    public static void enableVibrate(boolean on) {
        vibrate = on;
    }

    public static void enableRepeatProtect(boolean on) {
        repeatProtect = on;
    }

    public static void setNiepushMode(int mode) {
        niepushMode = mode;
    }

    /** Permission answers need nothing more here: the stand-in asks for none. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
