/*
 * Holds shared log tag strings and a debug switch. LogText writes to the Android debug log only
 * while debug is true, and it starts false.
 */
package com.netease.meetingstoneapp.common;

import android.util.Log;

public class CustomerTAG {
    public static boolean debug = false;
    public static String TAG_loging = "LOGING";
    public static String TAG = "RecentcontactDataInfo";
    public static String TAG_modify = "Modify";
    public static String TAG_unreadNum = "UNREADNUM";
    public static String TAG_helperInfo = "helperInfo";
    public static String TAG_init403 = "403init";
    public static String TAG_init603 = "603init";
    public static String TAG_checkCharacter = "checkCharacter";

    public static void LogText(String TAG, String str) {
        if (debug) {
            Log.d(TAG,str);
        }
    }
}
