/*
 * Holds list view-type bounds; TYPE_TEXT_MAX 15 anchors codes such as 10, 14 and 18.
 */
package ne.sh.chat.model;

/**
 * 消息列表项类型
 */
public class MsgViewType {
    public final static int TYPE_TEXT_MAX = 15;

    public final static int TYPE_SIZE_MAX = 20;
}
