/*
 * Two tag strings that mark whether a message came from wow or from the app.
 */
package com.netease.meetingstoneapp.message.chat;

public class MessageConstants {

    /**
     * 这2个tag区分是来自wow还是app
     */
    public static String tagWow = "wow";// 来自wow
    public static String tagFromApp = "fromApp";// 来自app
}
