/*
 * Holds one shared static list of message types; each AddNeedFilterMsgTypeEnum call appends text,
 * notification, custom and image again, so repeated calls add duplicates.
 */
package ne.sh.chat.data;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.ArrayList;

public class MsgDataConstants {

    public static ArrayList<MsgTypeEnum> noneedFilterMsgTypeEnum = new ArrayList<>();

    public static void AddNeedFilterMsgTypeEnum(){

        noneedFilterMsgTypeEnum.add(MsgTypeEnum.text);
        noneedFilterMsgTypeEnum.add(MsgTypeEnum.notification);
        noneedFilterMsgTypeEnum.add(MsgTypeEnum.custom);
        noneedFilterMsgTypeEnum.add(MsgTypeEnum.image);
    };
}
