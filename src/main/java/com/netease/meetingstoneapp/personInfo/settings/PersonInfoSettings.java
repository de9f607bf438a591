package com.netease.meetingstoneapp.personInfo.settings;

/**
 * Flags shared between the chat screens: needRefresh asks an open group chat to reload when it
 * comes back to the front.
 */
public class PersonInfoSettings {
    public static boolean needRefresh = false;
}
