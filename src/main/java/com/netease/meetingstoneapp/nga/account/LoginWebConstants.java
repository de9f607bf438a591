/*
 * Static strings shared across callers: the forum login address and the key names for a title, an
 * address and a share-button switch.
 */
package com.netease.meetingstoneapp.nga.account;

public class LoginWebConstants {
    public static String loginUrl = "https://bbs.nga.cn/nuke.php?__lib=login&__act=account&login"; //NGA登录URL
    public static String titleKey = "title";
    public static String urlKey = "url";
    public static String showShareButtonKey = "showShareButtonOnOff";

}
