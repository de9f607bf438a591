/*
 * Keeps the tag strings used as keys for log events, plus logEvent, which accepts a key and value
 * and records nothing.
 */
package com.netease.meetingstoneapp.log;

/**
 * 日志的key值类
 */

public class StorageKeys {
    public static String loginTag = "LOGING";
    public static String recentContactDataTag = "RecentcontactDataInfo";
    public static String modifyTag = "Modify";
    public static String unreadNumTag = "UNREADNUM";
    public static String helperInfoTag = "helperInfo";
    public static String init403Tag = "403init";
    public static String init603Tag = "603init";
    public static String chatroomTag = "TAG_CHATROOM";
    public static String checkCharacterTag = "checkCharacter";


    /**
     * Every call returns at once and ignores both arguments, so callers see no effect.
     */
    public static void logEvent(String key, String value){
        return ;
    }
}
