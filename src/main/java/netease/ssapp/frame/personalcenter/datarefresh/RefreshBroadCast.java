/*
 * Sends a global broadcast whose action is ServiceHaveInfoNeedToRefreshBroadCast, which
 * RefreshDataHelper fires after personal data has been reloaded.
 */
package netease.ssapp.frame.personalcenter.datarefresh;

import android.content.Context;
import android.content.Intent;

public class RefreshBroadCast {
	public static final String ServiceHaveInfoNeedToRefreshBroadCast = "ServiceHaveInfoNeedToRefreshBroadCast";

	public void sendRefreshBroadCast(Context context) {
		Intent intent = new Intent(ServiceHaveInfoNeedToRefreshBroadCast);
		context.sendBroadcast(intent);
	}
}
