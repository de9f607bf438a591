package ne.sh.chat.cache;

import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Per-message delivery settings set before a message is (re)sent.
 */
public class MsgConfigHelper {

    /** Whether the message roams to the user's other devices. */
    public void setRoaming(IMMessage message, boolean roaming) {
        CustomMessageConfig config = message.getConfig() == null ? new CustomMessageConfig() : message.getConfig();
        config.enableRoaming = roaming;
        message.setConfig(config);
    }
}
