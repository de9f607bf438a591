package ne.sh.chat.util;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import ne.sh.chat.model.MsgListItem;

/**
 * The picture messages behind the rows of a chat list, in row order (the pages of the picture viewer).
 */
public class MsgListUtil {

    public static ArrayList<IMMessage> toMessageList(List<MsgListItem> items) {
        ArrayList<IMMessage> messages = new ArrayList<>();
        for (MsgListItem item : items) {
            if (item.getMessage() != null && item.getMessage().getMsgType() == MsgTypeEnum.image) {
                messages.add(item.getMessage());
            }
        }
        return messages;
    }
}
