/*
 * Holds the string identifiers for custom message attachment types as constants to compare
 * against.
 */
package ne.sh.chat.customMsg.attachment;

/**
 * 自定义消息附件类型
 */
public class AttachmentTypes {

    public static final String TYPE_HOSELF3 = "hoself3";
    public static final String TYPE_HOSELF2 = "hoself2";
    public static final String TYPE_HOSELF1 = "hoself1";

}
