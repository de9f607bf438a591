/*
 * Holds the preference key strings that SettingsRepository reads and writes, plus three global
 * flags. The key fields are public and not final, so any code can reassign them.
 */
package com.netease.meetingstoneapp.notify;

public class SettingKeys {
    public static String sysMsgNotificationKey = "sysMsgNoficationONOFF";
    public static String instantMsgNotificationKey = "instantMsgNoficationONOFF";
    public static String fanNotificationKey = "fanNoficationONOFF";
    public static String ngaNotificationKey = "NGANoficationONOFF";

    //隐私设置
    public static String sysMsgPrivacyKey = "sysMsgPrivaceSetting";
    public static String showBtgNumPrivacyKey = "showBtgNumPrivaceSetting";

    //系统屏蔽
    public static String sysShieldKey = "sysShield";

    public static final String flagBoard = "flag_board";
    /**
     * These three booleans start false and are shared by the whole process.
     */
    public static boolean flagBoardEnabled;
    public static boolean flagBoardPending;
    public static boolean flagBoardVisible;
}
