/*
 * Holds shared string constants for the message system; they are static but not final, so any code
 * can reassign them.
 */
package netease.ssapp.frame.personalcenter.letter.model;

/**
 * 消息系统常量
 */
public class LetterConstants {
    public static String NONE = "";

    public static String MSG_BOARD = "MsgBorad";

    public static String VERIFICATION = "Verification";

    public static String NEW_FANS = "NewFans";

    public static String FORUM = "NGAFORUM";

}
