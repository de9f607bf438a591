/*
 * Stores named boolean flags in a private SharedPreferences file; EventTracker uses them to
 * remember which events it has already reported. getInstance lazily creates one shared instance
 * with double-checked locking over a volatile field and binds it to the application context.
 * setFlag commits each change synchronously.
 */
package ne.sh.utils.commom.stats;

import android.content.Context;
import android.content.SharedPreferences;

public class StatsPrefs {
    private SharedPreferences prefs;
    private Context appContext;
    private static volatile StatsPrefs instance;

    public StatsPrefs(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("StatisticsSharedPreferences", Context.MODE_PRIVATE);
    }

    public static StatsPrefs getInstance(Context appContext) {
        if (instance == null) {
            synchronized (SharedPreferences.class) {
                if (instance == null) {
                    // The first caller's context decides the instance; contexts passed on later
                    // calls are ignored.
                    instance = new StatsPrefs(appContext.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public void setFlag(String flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(flag, true);
        editor.commit();
    }

    public boolean isFlagSet(String flag) {
        // A flag that was never set, or was removed by clearAll, reads as false.
        return prefs.getBoolean(flag, false);
    }

    public void clearAll(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

}
