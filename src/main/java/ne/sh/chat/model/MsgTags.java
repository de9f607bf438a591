/*
 * Holds the push-content marker that routes text to notification code 0.
 */
package ne.sh.chat.model;

public class MsgTags {

    public static String NOTIFICATION_TAG = "hoderNotificationTag";

}
