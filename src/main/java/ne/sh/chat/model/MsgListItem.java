/*
 * Wraps one IM message for a chat list together with a show-time flag and a progress value, and
 * turns the message into an integer view-type code. getViewHolderType tests the message type
 * first. For text it then tests session type, direction and remote-extension entries such as
 * "fromApp" and "nga" in a fixed priority order. Most incoming and outgoing variants differ by
 * one, and -1 marks any other message type.
 */
package ne.sh.chat.model;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.resourcelib.Constant;

import java.io.Serializable;

import ne.sh.chat.util.OrderContentLoader;

/**
 * 包含消息<code>IMMessage</code>和时间标志<code>needShowTime</code>的Item，用于列表展示
 */

public class MsgListItem implements Serializable {
    private static final long serialVersionUID = -2459561887857715579L;
    private IMMessage message;
    /**
     * Read by the holders' showTime: true shows a formatted timestamp above the row, false hides
     * it.
     */
    public boolean needShowTime = false;
    public float progress = 0;

    public MsgListItem(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    public int getViewHolderType() {
        // Stays 2 for incoming plain text that matches no branch below.
        int viewType = 2;
        if (message.getMsgType() == MsgTypeEnum.text) {
            // Highest text priority: a P2P "wow" message whose content
            // OrderContentLoader.hasOrderKey accepts (told whether the message is incoming) gets
            // 15 in either direction.
            if (message.getRemoteExtension() != null && "wow".equals(message.getRemoteExtension().get("fromApp")) && message.getSessionType().equals(SessionTypeEnum.P2P) &&
                    OrderContentLoader.hasOrderKey(message.getContent(), message.getDirect().equals(MsgDirectionEnum.In))) {
                viewType = MsgViewType.TYPE_TEXT_MAX;
            } else if (message.getPushContent() != null && message.getPushContent().equals(MsgTags.NOTIFICATION_TAG)) {
                // Ranked after the order check but ahead of every "wow" branch below.
                viewType = 0;//Quick check for notification type message.
            } else if (message.getSessionType().equals(SessionTypeEnum.ChatRoom) &&
                    message.getRemoteExtension() != null && "wow".equals(message.getRemoteExtension().get("fromApp")) && message.getRemoteExtension().containsKey("nga")) {
                // Must stay before the plain chat-room "wow" branch, whose condition also matches
                // "nga" messages; gives 18 incoming, 19 outgoing.
                viewType = message.getDirect() == MsgDirectionEnum.In ? MsgViewType.TYPE_TEXT_MAX + 3 : MsgViewType.TYPE_TEXT_MAX + 4;
            } else if (message.getSessionType().equals(SessionTypeEnum.ChatRoom) && message.getRemoteExtension() != null
                    && "wow".equals(message.getRemoteExtension().get("fromApp"))) {
                // Chat-room "wow" text without "nga": 10 incoming, 11 outgoing.
                viewType = message.getDirect() == MsgDirectionEnum.In ? MsgViewType.TYPE_TEXT_MAX - 5 : MsgViewType.TYPE_TEXT_MAX - 4;
            } else if (message.getSessionType().equals(SessionTypeEnum.P2P) && message.getRemoteExtension() != null &&
                    "wow".equals(message.getRemoteExtension().get("fromApp")) && message.getRemoteExtension().containsKey("nga")) {
                // P2P "wow" text with "nga": 16 incoming, 17 outgoing, again checked ahead of the
                // plainer P2P branch.
                viewType = message.getDirect() == MsgDirectionEnum.In ? MsgViewType.TYPE_TEXT_MAX + 1 : MsgViewType.TYPE_TEXT_MAX + 2;
            } else if (message.getSessionType().equals(SessionTypeEnum.P2P) && message.getRemoteExtension() != null
                    && "wow".equals(message.getRemoteExtension().get("fromApp"))) {
                viewType = message.getDirect() == MsgDirectionEnum.In ? 2 : 3;
            } else if (message.getDirect() != MsgDirectionEnum.In) {
                // Any other outgoing text gets 3; incoming keeps the default 2.
                viewType = 3;
            }
        } else if (message.getMsgType() == MsgTypeEnum.image) {
            // Images: 12/13 in a chat room, 5/6 in other sessions, the lower number being
            // incoming.
            viewType = message.getSessionType().equals(SessionTypeEnum.ChatRoom) ? (message.getDirect() == MsgDirectionEnum.In ? 12 : 13) : (message.getDirect() == MsgDirectionEnum.In ? 5 : 6);
        } else if (message.getMsgType() == MsgTypeEnum.notification) {
            viewType = 0; //type_notification
        } else if (message.getMsgType() == MsgTypeEnum.custom) {
            // Custom messages get 14 only under the WOW app tag, in a chat room, with remote
            // extension "type" equal to "1"; all others get the system code 4.
            if ((Constant.getCurrentGame() != null && Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) && message.getSessionType().equals(SessionTypeEnum.ChatRoom)&& message.getRemoteExtension() != null && "1".equals(message.getRemoteExtension().get("type"))) {
                viewType = MsgViewType.TYPE_TEXT_MAX - 1;
            } else
                viewType = 4; //type_system
        } else {
            // Any other message type yields -1, which callers must handle.
            viewType = -1;
        }
        return viewType;
    }
}
