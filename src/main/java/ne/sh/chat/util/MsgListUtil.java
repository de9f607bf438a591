package ne.sh.chat.util;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import ne.sh.chat.model.MsgListItem;

/**
 * The messages behind the rows of a chat list, in row order (for the picture viewer).
 */
public class MsgListUtil {

    public static ArrayList<IMMessage> toMessageList(List<MsgListItem> items) {
        ArrayList<IMMessage> messages = new ArrayList<>();
        for (MsgListItem item : items) {
            if (item.getMessage() != null) {
                messages.add(item.getMessage());
            }
        }
        return messages;
    }
}
