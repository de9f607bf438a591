/*
 * Stores string values by key in the private "SaveDate" preferences file. init must run first
 * because every other method uses the static SharedPreferences it sets, and commit writes
 * synchronously.
 */
package ne.sh.utils.commom.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Util_Save {
	public static final String savePlcName = "SaveDate";
	private static SharedPreferences sharedPreferences;

	public static void init(Context context) {
		sharedPreferences = context.getSharedPreferences(savePlcName,
				Context.MODE_PRIVATE);
	}

	public static void saveDate(String id, String date) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(id, date);
		edit.commit();
	}

	public static String getDate(String id) {
		// Absent keys yield "-1", letting callers tell them from stored values.
		String str = "-1";
		if (sharedPreferences.contains(id)) {
			str = sharedPreferences.getString(id, "0");
		}
		return str;
	}

	public static void clearAll() {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.clear();
		edit.commit();
	}
}
