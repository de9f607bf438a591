/*
 * Declares a callback that is handed one NIM IMMessage.
 */
package ne.sh.chat.listener;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageCallback {
    public void onMessage(IMMessage pIMMessage);
}
