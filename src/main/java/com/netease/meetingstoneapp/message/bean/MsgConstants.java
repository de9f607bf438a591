package com.netease.meetingstoneapp.message.bean;

/**
 * Intent extra keys of the chat screens and the id of the session now open (its messages are not
 * counted as unread).
 */
public class MsgConstants {
    public static final String KW_FROMTYPE = "fromType";
    public static final String KW_CUSTOMERCONTACT = "customerContact";
    public static final String CHATROOM_TYPE = "chatroomType";

    private static String currentSessionId = "";

    public static String getCurrentSessionId() {
        return currentSessionId;
    }

    public static void setCurrentSessionId(String sessionId) {
        currentSessionId = sessionId;
    }

    public static void clearCusrentSessionId() {
        currentSessionId = "";
    }
}
