package com.netease.meetingstoneapp.UserChatRoom.UserChatRoomHelper;

import android.content.Context;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat rooms (guild, realm, region) of the current character, as held in
 * MeetingStoneConstants.UserChatRoomList.
 */
public class ChatRoomHelper {

    /** Room sessions where a message mentioned the current character ("@name "), until opened. */
    public static final Set<String> atMeSessionIds = Collections.synchronizedSet(new HashSet<String>());

    /** True once the character's room list has been loaded. */
    public static boolean whetherChatRoomInit() {
        return MeetingStoneConstants.UserChatRoomList != null;
    }

    public static boolean whetherBelongToGuild(String sessionId, List<ChatRoomBean> rooms) {
        return belongsTo(sessionId, rooms, CustomEnum.WOWGUILD);
    }

    public static boolean whetherBelongToRealm(String sessionId, List<ChatRoomBean> rooms) {
        return belongsTo(sessionId, rooms, CustomEnum.WOWREALM);
    }

    public static boolean whetherBelongToRegin(String sessionId, List<ChatRoomBean> rooms) {
        return belongsTo(sessionId, rooms, CustomEnum.WOWREGION);
    }

    private static boolean belongsTo(String sessionId, List<ChatRoomBean> rooms, CustomEnum type) {
        if (sessionId == null || rooms == null) {
            return false;
        }
        for (ChatRoomBean room : rooms) {
            if (sessionId.equals(room.getChatroomId()) && type.equals(room.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A room contact whose room is no longer one of the character's rooms (another character, a
     * changed realm) is left.
     */
    public boolean whetherShouldExitTheRoom(Context context, CustomerRecentContact contact) {
        String roomId = contact.getCustomerSessionId();
        List<ChatRoomBean> rooms = MeetingStoneConstants.UserChatRoomList;
        return !(belongsTo(roomId, rooms, CustomEnum.WOWGUILD) || belongsTo(roomId, rooms, CustomEnum.WOWREALM)
                || belongsTo(roomId, rooms, CustomEnum.WOWREGION));
    }

    public void clearUserChatRoomList() {
        if (MeetingStoneConstants.UserChatRoomList != null) {
            MeetingStoneConstants.UserChatRoomList.clear();
        }
    }

    /** The room was opened: its "@me" mark goes. */
    public void clearFlag(String customerSessionId) {
        atMeSessionIds.remove(customerSessionId);
    }
}
