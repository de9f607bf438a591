package ne.sh.utils.commom.misc;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Search words kept in the preferences file of the given name, the newest first, each once.
 */
public class SearchHistory {

	private static final String KEY = "history";
	private final SharedPreferences prefs;

	public SearchHistory(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public List<String> getHistory() {
		List<String> words = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				words.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return words;
	}

	/** Puts the word first; an earlier entry of it is taken out. */
	public void addHistory(String word) {
		List<String> words = getHistory();
		words.remove(word);
		words.add(0, word);
		prefs.edit().putString(KEY, new JSONArray(words).toString()).apply();
	}

	public void clearHistory() {
		prefs.edit().remove(KEY).apply();
	}
}
