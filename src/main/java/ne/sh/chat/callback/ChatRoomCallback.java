/*
 * Receives the three possible outcomes of a chat room entry request.
 */
package ne.sh.chat.callback;

import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public interface ChatRoomCallback {
    void onEnterFailed(int code);
    void onEnterSuccess(EnterChatRoomResultData data);
    void onEnterException(Throwable e);
}
