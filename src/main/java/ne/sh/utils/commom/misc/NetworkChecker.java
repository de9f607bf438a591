package ne.sh.utils.commom.misc;

import android.content.Context;

import ne.sh.utils.nim.util.NetworkUtil;

/**
 * Whether the device has a connected network at the moment of the call.
 */
public class NetworkChecker {

	public boolean isConnected(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}
}
