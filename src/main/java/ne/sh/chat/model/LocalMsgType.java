/*
 * Holds one tag string. It is non-final, so other code can reassign it.
 */
package ne.sh.chat.model;

public class LocalMsgType {

    public static  String hoderNotificationTag = "hoderNotificationTag";//处理通知

}
