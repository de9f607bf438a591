/*
 * Process-wide static holders for the current chat session id, the application context and the
 * status bar notification config. Each value is written by its setter and read back as is, and
 * stays null until set.
 */
package ne.sh.chat.config;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class ChatGlobals {

    private static String currentSessionId;

    private static Context appContext;

    public static void clearSessionId() {
        ChatGlobals.currentSessionId = null;
    }

    public static String getSessionId() {
        return currentSessionId;
    }

    public static void setSessionId(String sessionId) {
        ChatGlobals.currentSessionId = sessionId;
    }



    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        // Keeps the application context so that an Activity passed in is not held by this static
        // field; a null argument throws.
        ChatGlobals.appContext = appContext.getApplicationContext();
    }



    // 状态栏配置
    private static StatusBarNotificationConfig notificationConfig;

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        ChatGlobals.notificationConfig = notificationConfig;
    }
}
