/*
 * Holds one shared event-name string constant for the feed screens.
 */
package com.netease.meetingstoneapp.dynamicWall.feed;

public class DynamicWallEvents {
    public static String readAllNotiEvent = "onReadAllNoti";
}
