package com.netease.meetingstoneapp.UserChatRoom.manager;

import android.content.Context;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.HashSet;
import java.util.Set;

import ne.sh.chat.callback.ChatRoomCallback;

/**
 * The chat rooms (realm, guild, region) of the current character, kept in
 * MeetingStoneConstants.UserChatRoomList. A room whose entry failed stays pending and is entered
 * again when its screen opens.
 */
public class ChatRoomManager {

    public static final Set<String> pendingRoomIds = new HashSet<>();

    /** Leaves every room of the current list and forgets the list. */
    public void clearRoomData() {
        if (MeetingStoneConstants.UserChatRoomList != null) {
            for (ChatRoomBean room : MeetingStoneConstants.UserChatRoomList) {
                ne.sh.chat.room.ChatRoomManager.getInstance().exitRoom(room.getChatroomId());
            }
            MeetingStoneConstants.UserChatRoomList.clear();
        }
        pendingRoomIds.clear();
    }

    public void enterChatRoomById(Context context, final String roomId) {
        ne.sh.chat.room.ChatRoomManager.getInstance().enterRoom(roomId, new ChatRoomCallback() {
            @Override
            public void onEnterFailed(int code) {
                pendingRoomIds.add(roomId);
            }

            @Override
            public void onEnterSuccess(EnterChatRoomResultData data) {
                pendingRoomIds.remove(roomId);
            }

            @Override
            public void onEnterException(Throwable e) {
                pendingRoomIds.add(roomId);
            }
        });
    }

    /** True when the realm differs from the current character's realm. */
    public boolean isNotCurrentRealm(String realm) {
        UserCharacterBean character = UserSession.getCurrentCharacter();
        return character == null || realm == null || !realm.equals(character.getRealm());
    }
}
