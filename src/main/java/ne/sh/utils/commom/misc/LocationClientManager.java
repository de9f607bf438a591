package ne.sh.utils.commom.misc;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

import ne.sh.utils.commom.util.LBSUtils;

/**
 * Location requests on the app's one location client (LBSUtils).
 */
public class LocationClientManager {

	private final LBSUtils lbs;

	private LocationClientManager(LBSUtils lbs) {
		this.lbs = lbs;
	}

	public static LocationClientManager get(Context context) {
		return new LocationClientManager(LBSUtils.getInstance(context));
	}

	/** The client with these options for the next fixes. */
	public static LocationClientManager withOption(Context context, LocationClientOption option) {
		return new LocationClientManager(LBSUtils.getInstance(context, option));
	}

	public void startLocation(BDLocationListener listener) {
		lbs.start(listener);
	}

	public void stopLocation(BDLocationListener listener) {
		lbs.stop(listener);
	}
}
