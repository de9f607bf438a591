package com.netease.meetingstoneapp.UserChatRoom.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.manager.CharacterGroupLoader;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ne.sh.chat.callback.ChatRoomCallback;
import ne.sh.utils.lbs.bean.NeLocation;

/**
 * The chat rooms (realm, guild, region) of the current character: fetched with the character's
 * location, kept in MeetingStoneConstants.UserChatRoomList and entered. A room whose entry failed
 * stays pending and is entered again when its screen opens.
 */
public class ChatRoomManager {

    public static final Set<String> pendingRoomIds = new HashSet<>();

    /**
     * Fetches the current character's rooms off the main thread, then keeps and enters them on the
     * main thread. A null location asks without an address. A failed fetch keeps the rooms known
     * so far.
     */
    public void initChatRoom(final Context context, final NeLocation location) {
        final String cid = UserSession.getCurrentCid();
        final String sessionId = UserSession.getSessionid();
        if (cid == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ChatRoomBean> rooms = new CharacterGroupLoader().fetchCharacterGroups(context, cid, sessionId,
                        location != null ? location : new NeLocation());
                if (rooms == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MeetingStoneConstants.UserChatRoomList = rooms;
                        for (ChatRoomBean room : rooms) {
                            enterChatRoomById(context, room.getChatroomId());
                        }
                    }
                });
            }
        }).start();
    }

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
