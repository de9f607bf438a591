/*
 * Holds the preference key names that NotifySettings reads and writes through PrefsUtil, plus
 * static board flags held in memory for the life of the process.
 */
package com.netease.meetingstoneapp.personInfo.settings;

public class NotifyKeys {
    public static boolean boardFlagSet = false;
    public static boolean boardFlagChecked;
    public static final String flagBoard = "flag_board";
    public static boolean boardFlagEnabled = false;

    /**
     * These keys are not final, so reassigning one redirects every later read and write.
     */
    public static String sysMsgNotificationKey = "sysMsgNoficationONOFF";
    public static String instantMsgNotificationKey = "instantMsgNoficationONOFF";
    public static String fanNotificationKey = "fanNoficationONOFF";
    public static String ngaNotificationKey = "NGANoficationONOFF";
    public static String sysMsgPrivacyKey = "sysMsgPrivaceSetting";
    public static String showBtgNumPrivacyKey = "showBtgNumPrivaceSetting";
    public static String sysShieldKey = "sysShield";
}
