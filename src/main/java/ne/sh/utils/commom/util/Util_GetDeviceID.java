/*
 * Returns a device identifier that is stored in private preferences after the first call. On that
 * first call it tries the Wi-Fi MAC address, then the telephony device ID, then the SIM serial,
 * then a random UUID. It commits the first usable value, so every later call returns the same
 * string.
 */
package ne.sh.utils.commom.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class Util_GetDeviceID {

	protected static final String PREFS_FILE = "gank_device_id.xml";

	protected static final String PREFS_DEVICE_ID = "gank_device_id";

	protected static String uuid;

	public static String getDeviceId(Context context) {

		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);

		String id = prefs.getString(PREFS_DEVICE_ID, null);

		if (id == null) {
			try {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				WifiInfo wifiInfo = wifiManager.getConnectionInfo();

				String wifiMac = wifiInfo.getMacAddress();

				// The local isEmpty also rejects two fixed placeholder strings, so such values
				// fall through to the next source.
				if (!isEmpty(wifiMac)) {
					prefs.edit().putString(PREFS_DEVICE_ID, wifiMac).commit();

					return wifiMac.toString();
				}

				final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				String imei = tm.getDeviceId();

				if (!isEmpty(imei)) {

					prefs.edit().putString(PREFS_DEVICE_ID, imei).commit();

					return imei.toString();
				}

				String sn = tm.getSimSerialNumber();

				if (!isEmpty(sn)) {

					prefs.edit().putString(PREFS_DEVICE_ID, sn).commit();

					return sn.toString();
				}

				String uuid = UUID.randomUUID().toString();

				if (!isEmpty(uuid)) {

					prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();

					return uuid.toString();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached only if a step above threw, e.g. on a null service manager; a new random
			// UUID is stored then.
			id = UUID.randomUUID().toString();

			if (!isEmpty(id)) {

				prefs.edit().putString(PREFS_DEVICE_ID, id).commit();

				id = id.toString();
			}
		}
		return id;
	}

	static boolean isEmpty(String str) {

		return (str == null) || str.equals("") || str.equals("zeros") || str.equals("asterisks");
	}
}
