/*
 * Shared key strings; the fields are not final, so code can reassign them.
 */
package com.netease.meetingstoneapp.dungeons.bean;

public class RecordKeys {
    public static String maxLevel = "maxlevel";
    public static String level = "level";
    public static String levels = "levels";
    public static String activityId = "activityid";
}
