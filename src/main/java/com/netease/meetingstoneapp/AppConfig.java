/*
 * Holds two mutable static strings: an app key placeholder and a channel name.
 */
package com.netease.meetingstoneapp;

/**
 * Configurations for application
 */
public class AppConfig {
    public static String appKey = "YOUR_APP_KEY";
    public static String channelName = "Official website";

}
