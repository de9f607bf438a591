package ne.sh.utils.nim.common.util.setup;

import android.content.Context;

/**
 * Keeps the application context for helpers that have none passed in.
 */
public class ContextSetup {

	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	public static Context getContext() {
		return context;
	}
}
