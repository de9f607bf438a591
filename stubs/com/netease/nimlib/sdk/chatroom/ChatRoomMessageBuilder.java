/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.loopback.LocalMessage;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.File;

/** Makes outgoing chat room messages. */
public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new LocalMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.text, text, null);
    }

    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
        ImageAttachment attachment = new ImageAttachment();
        attachment.setFile(file, displayName);
        return new LocalMessage(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.image, null, attachment);
    }
}
