/*
 * Declares a hook that takes an IMMessage and returns a boolean through onMessage2.
 */
package ne.sh.chat.listener;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageFilter {
    public boolean onMessage2(IMMessage pIMMessage);
}
