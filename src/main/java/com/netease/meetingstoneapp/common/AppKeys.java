/*
 * Public static, non-final String fields holding fixed key and tag texts, plus an event-logging
 * method whose body is empty.
 */
package com.netease.meetingstoneapp.common;

public class AppKeys {


    /**
     * These fields are not final, so any code can reassign them at run time.
     */
    public static String loging = "LOGING";

    public static String recentContactDataInfo = "RecentcontactDataInfo";
    public static String modify = "Modify";
    public static String unreadNum = "UNREADNUM";

    public static String helperInfo = "helperInfo";

    public static String init403 = "403init";
    public static String init603 = "603init";
    public static String chatroomTag = "TAG_CHATROOM";

    public static String checkCharacter = "checkCharacter";

    // Does nothing.
    public static void logEvent(String event,String activityName){
    }

}
