/*
 * Holds the NGA login page address and three string keys for a title, a URL and a share-button
 * switch.
 */
package com.netease.meetingstoneapp.nga.config;

/**
 * Nga 常量定义
 */
public class NgaConstants {

    //nga的登陆地址
    public static String loginUrl = "https://bbs.nga.cn/nuke.php?__lib=login&__act=account&login";


    public static String titleKey = "title";
    public static String urlKey = "url";
    public static String shareButtonKey = "showShareButtonOnOff";

}
