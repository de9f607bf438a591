/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.loopback.LoopbackIm;

/** Entry of the IM: init, the services, the online status, status-bar settings. */
public class NIMClient {
    private static Context context;
    private static SDKOptions options;
    private static boolean notificationEnabled = true;

    public static void init(Context c, LoginInfo info, SDKOptions o) {
        context = c == null ? null : c.getApplicationContext();
        options = o;
        LoopbackIm.get().restore(info);
    }

    public static <T> T getService(Class<T> clazz) {
        return LoopbackIm.get().service(clazz);
    }

    public static StatusCode getStatus() {
        return LoopbackIm.get().status();
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        if (options == null) {
            options = new SDKOptions();
        }
        options.statusBarNotificationConfig = config;
    }
}
