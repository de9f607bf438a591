/*
 * Static wrapper over one SharedPreferences file. init must run before any other method, since
 * they all use the prefs field it sets. Writes use commit, so they finish before returning.
 */
package ne.sh.utils.commom.misc;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
	public static final String PREF_NAME = "SaveDate";
	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(String key) {
		if (prefs.contains(key)) {
			// A missing key gives "-1" rather than null, so a stored "-1" looks the same as an
			// absent key; use contains to tell them apart.
			return prefs.getString(key, "0");
		} else
			return "-1";
	}

	public static void putInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getInt(String key) {
		// Absent keys read as 0.
		return prefs.getInt(key, 0);// 第二个参数为默认值
	}

	public static boolean contains(String key) {
		return prefs.contains(key);
	}

	public static void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}
}
