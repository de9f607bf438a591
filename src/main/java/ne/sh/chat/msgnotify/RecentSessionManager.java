package ne.sh.chat.msgnotify;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * Holds the receiver through which the app-message recent list hears about new sessions; the list
 * screen drops it when it closes.
 */
public class RecentSessionManager {
    private static RecentSessionManager instance;

    private BroadcastReceiver receiver;

    public static synchronized RecentSessionManager getInstance() {
        if (instance == null) {
            instance = new RecentSessionManager();
        }
        return instance;
    }

    public void unregisterReceiver(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
