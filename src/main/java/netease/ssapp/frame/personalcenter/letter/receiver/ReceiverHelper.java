package netease.ssapp.frame.personalcenter.letter.receiver;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;

import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;

/**
 * Writes locally built messages into the NIM message store without sending them.
 */
public class ReceiverHelper {
    public void saveMsgToLocal(String sender,String MsgContent,MsgAttachment attachment)
    {
        IMMessage message = MessageBuilder.createCustomMessage(sender, SessionTypeEnum.None,MsgContent,attachment);
        // Marked success so the stored custom message appears delivered.
        message.setStatus(MsgStatusEnum.success);
        // true asks the store to notify observers; saveATextMsgToLocal passes false.
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    /**
     * type serves as both the sender and the attachment type; unreadletters is a number passed as
     * text.
     */
    public void saveAMsgToRecentContact(String type,String title, String content,String unreadletters)
    {
        FairyMsgAttachment fairyMsgAttachment = new FairyMsgAttachment(type, title, content, unreadletters);
        saveMsgToLocal(type, "", fairyMsgAttachment);
    }

    public void saveATextMsgToLocal( String fromId ,String content, boolean isHoderNotification,String hoderNotificationTag,boolean isAddToUnreadNum)
    {
        IMMessage textMessage = MessageBuilder.createTextMessage(fromId,SessionTypeEnum.P2P, content);
        textMessage.setStatus(MsgStatusEnum.read);
        // With a notification tag, only push content is set and direction and sender keep their
        // defaults; otherwise the message is recorded as incoming from fromId.
        if(isHoderNotification)
            textMessage.setPushContent(hoderNotificationTag);
        else
        {
            textMessage.setDirect(MsgDirectionEnum.In);
            textMessage.setFromAccount(fromId);
        }
        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
        // isAddToUnreadNum decides whether this message raises the session's unread count.
        customMessageConfig.enableUnreadCount = isAddToUnreadNum;
        textMessage.setConfig(customMessageConfig);
        NIMClient.getService(MsgService.class).saveMessageToLocal(textMessage, false);
    }
//*****本地假数据用于wow的数据


    public void saveATextMsgForWow()
    {

        // Fixed sample message: PKHELPER as sender, target "951", and fromApp "wow" in the remote
        // extension.
        IMMessage textMessage = MessageBuilder.createTextMessage("951",SessionTypeEnum.P2P, "someone follow u ");
        textMessage.setStatus(MsgStatusEnum.read);
        textMessage.setFromAccount(AddContent.PKHELPER);
        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("fromId", AddContent.PKHELPER);
        hashMap.put("toId", "951");
        hashMap.put("fromApp", "wow");
        textMessage.setRemoteExtension(hashMap);
        customMessageConfig.enableUnreadCount = true;
        textMessage.setConfig(customMessageConfig);
        NIMClient.getService(MsgService.class).saveMessageToLocal(textMessage, true);
        System.out.println("saveATextMsgForWow");
    }


}
