/*
 * Reports whether the context's connectivity service has an active network that is connected; a
 * null context, a missing service or no active network all count as unavailable.
 */
package ne.sh.utils.nim.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network.
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Gives the same answer as isNetworkAvailable under a second name.
	 */
	public static boolean isNetAvailable(Context context) {
		return isNetworkAvailable(context);
	}
}
