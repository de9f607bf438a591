/*
 * Returns a device identifier that stays the same across calls by caching the first usable value
 * in private SharedPreferences. On a cache miss it tries ANDROID_ID, then the telephony device id,
 * then the SIM serial number, then a random UUID. It stores the first of these that isInvalidId
 * accepts.
 */
package ne.sh.utils.commom.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 用于获取设备唯一标识
 */
public class DeviceIdUtil {
	protected static final String PREFS_NAME = "gank_device_id.xml";
	protected static final String KEY_DEVICE_ID = "gank_device_id2";

	public static String getDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String deviceId = prefs.getString(KEY_DEVICE_ID, null);
		
		// Only the first call, or one made after the preferences are cleared, reaches the lookups.
		if (deviceId == null) {
			try {
				String newId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
				
				if (!isInvalidId(newId)) {				
					deviceId = newId;
					prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
				} else {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					newId = tm.getDeviceId();
					
					if (!isInvalidId(newId)) {
						deviceId = newId.toString();
						prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
					} else {
						newId = tm.getSimSerialNumber();
						if (!isInvalidId(newId)) {
							deviceId = newId.toString();
							prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
						}else{
							newId = UUID.randomUUID().toString();
							if(!isInvalidId(newId)){
								deviceId = newId.toString();
								prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//万一Exception了
			if(deviceId == null){
				// Any exception in the lookups above skips to here. A random UUID string is never
				// empty or one of the rejected literals, so the returned id is never null.
				String newId = UUID.randomUUID().toString();
				if(!isInvalidId(newId)){
					deviceId = newId.toString();
					prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
				}
			}
		}

		return deviceId;
	}
	
	/**
	 * Rejects null, the empty string and two fixed placeholder strings.
	 */
	private static boolean isInvalidId(String newId){
		return newId == null || newId.equals("") || newId.equals("zeros") || newId.equals("asterisks");
	}
}
