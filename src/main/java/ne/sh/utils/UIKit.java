package ne.sh.utils;

import android.content.Context;

import ne.sh.utils.nim.common.util.setup.ContextSetup;

/**
 * The chat UI kit: init hands it the application context (the helpers under nim read it from
 * ContextSetup); the key and platform are those the statistics tracker is started with.
 */
public class UIKit {

	public static String statistics_Key = "";
	public static String statistics_platform = "";

	public static void init(Context c) {
		ContextSetup.init(c);
	}
}
