/*
 * Static app key, read by BaseApplication at start, and channel name.
 */
package com.netease.meetingstoneapp;

public class AppInfo {
    public static String appKey = "YOUR_APP_KEY";
    public static String channelName = "Official website";
}
