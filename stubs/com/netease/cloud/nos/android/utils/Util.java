/* Stand-in for the NOS object-storage upload SDK (com.netease.cloud.nos.android), written from the callers in this tree. */
package com.netease.cloud.nos.android.utils;

import android.content.Context;

/** Small key-value store of the uploader (upload contexts kept for resuming). */
public class Util {
    private static final String PREFS = "com.netease.cloud.nos.android";

    public static String getData(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setData(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
