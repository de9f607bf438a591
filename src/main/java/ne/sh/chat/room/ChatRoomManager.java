/*
 * Wraps the NIM SDK chat room service: entering and leaving rooms, pulling history, and
 * registering observers for messages, online status and kick-out events. One shared instance,
 * created on the first getInstance call, holds the status and kick-out observers. Holding them
 * lets the same objects reach the service on register and unregister calls. Entry results go to an
 * optional ChatRoomCallback, and a kick-out with an unknown reason calls enterRoom again.
 */
package ne.sh.chat.room;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.List;

import ne.sh.chat.callback.ChatRoomCallback;

/**
 * chat room 操作
 */

public class ChatRoomManager {

    /**
     * Null until the first getInstance call assigns it.
     */
    public static ChatRoomManager instance;

    private Observer<ChatRoomStatusChangeData> statusObserver;

    private Observer<ChatRoomKickOutEvent> kickOutObserver;

    public static ChatRoomManager getInstance() {
        if (instance == null) {
            instance = new ChatRoomManager();
        }
        return instance;
    }

    /**
     * Nothing happens for an invalid id, so the callback is never called for null or "-1".
     * Otherwise, when the service answers, one of the three callback methods runs, and each is
     * skipped when callback is null.
     */
    public void enterRoom(String roomId, final ChatRoomCallback callback) {
        if (isValidRoomId(roomId)) {
            EnterChatRoomData data = new EnterChatRoomData(roomId);
            NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback<EnterChatRoomResultData>() {

                @Override
                public void onSuccess(EnterChatRoomResultData result) {
                    handleEnterResult(result);
                }

                @Override
                public void onException(Throwable exception) {
                    if (callback != null) {
                        callback.onEnterException(exception);
                    }
                }

                @Override
                public void onFailed(int code) {
                    if (callback != null) {
                        callback.onEnterFailed(code);
                    }
                }

                public void handleEnterResult(EnterChatRoomResultData result) {
                    if (callback != null) {
                        callback.onEnterSuccess(result);
                    }
                }

            });
        }
    }

    public void exitRoom(String roomId) {
        if (roomId != null) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        }
    }

    public void fetchHistory(String roomId) {
        // Asks the service for up to 10 messages with start time 0; failures and exceptions are
        // not reported to the caller.
        NIMClient.getService(ChatRoomService.class).pullMessageHistory(roomId, 0l, 10).setCallback(new RequestCallback<List<ChatRoomMessage>>() {

            @Override
            public void onSuccess(List<ChatRoomMessage> messages) {
                handleHistory(messages);

            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }

            public void handleHistory(List<ChatRoomMessage> messages) {
            }
        });
    }

    /**
     * The caller owns the observer and must pass the same instance with register false to remove
     * it.
     */
    public void observeMessages(boolean register, Observer<List<ChatRoomMessage>> observer) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, register);
    }


    public void observeOnlineStatus(boolean register, String roomId) {
        // Created on the first call and kept, so later calls with register false pass the same
        // instance that was registered; each status change is only printed.
        if (statusObserver == null) statusObserver = new Observer<ChatRoomStatusChangeData>() {
            // 监听在线状态的变化
            @Override
            public void onEvent(ChatRoomStatusChangeData data) {
                System.out.println("chatRoom onlineStatus=" + data.status);
            }
        };

        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(statusObserver, register);
    }

    public void observeKickOut(boolean register) {
        if (kickOutObserver == null) kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
            @Override
            public void onEvent(ChatRoomKickOutEvent kickOutEvent) {
                handleKickOut(kickOutEvent);
            }

            // Only an unknown reason triggers re-entry, with a null callback, so its outcome
            // reaches no one; other reasons cause no action here.
            public void handleKickOut(ChatRoomKickOutEvent kickOutEvent) {
                // 被踢的原因
                if (kickOutEvent.getReason().equals(ChatRoomKickOutEvent.ChatRoomKickOutReason.UNKNOWN)) {
                    // 原因未知时重新进入当前房间
                    enterRoom(kickOutEvent.getRoomId(), null);
                }
            }
        };
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }





    /**
     * Treats null and the string "-1" as no room; any other string, including an empty one,
     * passes.
     */
    public static boolean isValidRoomId(String roomId) {
        return roomId != null && !roomId.equals("-1");
    }
}
