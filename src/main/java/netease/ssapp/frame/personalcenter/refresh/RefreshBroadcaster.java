/*
 * Sends a broadcast with only REFRESH_ACTION, so any receivers registered for it know to reload.
 */
package netease.ssapp.frame.personalcenter.refresh;

import android.content.Context;
import android.content.Intent;

public class RefreshBroadcaster {
    public static final String REFRESH_ACTION = "ServiceHaveInfoNeedToRefreshBroadCast";

    public void send(Context context) {
        Intent intent = new Intent(REFRESH_ACTION);
        context.sendBroadcast(intent);
    }
}
