/*
 * Reports whether the remote extension maps "isGif" to the string "gif"; a missing extension or
 * key gives false.
 */
package ne.sh.chat.viewholder;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class GifChecker {
    public static boolean isGif(IMMessage msg) {
        return msg.getRemoteExtension() != null &&  msg.getRemoteExtension().containsKey("isGif") &&
                msg.getRemoteExtension().get("isGif") != null && msg.getRemoteExtension().get("isGif").equals("gif");
    }
}
