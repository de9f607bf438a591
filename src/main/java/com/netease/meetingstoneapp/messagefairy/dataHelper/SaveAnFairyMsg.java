/*
 * Writes system notices into the local IM history as incoming text messages, one account per kind
 * such as new fans, PK or the fairy, so MessageDataHelper can later read them back. saveAMsg picks
 * the sender name and account from a CustomEnum. saveAnWelcomeMsg stores a one-time welcome notice
 * guarded by a saved flag.
 */
package com.netease.meetingstoneapp.messagefairy.dataHelper;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;

import ne.sh.utils.commom.util.Util_Save;

import netease.ssapp.frame.personalcenter.letter.receiver.AddContent;

public class SaveAnFairyMsg {
    public void saveASysMsg(String fromName, String content, String type, Object sysExt) {
        // The type string serves as both session account and sender, and that account is what
        // MessageDataHelper queries by.
        IMMessage textMessage = MessageBuilder.createTextMessage(type, SessionTypeEnum.P2P, content);
        // 将消息设置为已读
        textMessage.setStatus(MsgStatusEnum.read);
        textMessage.setFromAccount(type);
        textMessage.setDirect(MsgDirectionEnum.In);

        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("fromId", type);
        hashMap.put("fromName", fromName);
        hashMap.put("fromApp", "wow");
        // The payload is stored as a JSON string under "sysext", the key the readers parse with
        // Gson.
        hashMap.put("sysext", new Gson().toJson(sysExt));

        textMessage.setRemoteExtension(hashMap);

        // ---------------显示未读数-------------------//
        customMessageConfig.enableUnreadCount = true;
        textMessage.setConfig(customMessageConfig);
        NIMClient.getService(MsgService.class).saveMessageToLocal(textMessage, true);
    }

    // 存储
    public void saveAMsg(final String content, final CustomEnum type, Object sysExt) {
        // Enum values not listed here save nothing.
        switch (type) {
            case ACTIVITYS:
                saveASysMsg("官方活动", content, AddContent.ACTIVITYS, sysExt);
                break;
            case FENCESHELPER:
                saveASysMsg("新的粉丝", content, AddContent.FENCESHELPER, sysExt);
                break;
            case PKHELPER:
                saveASysMsg("PK提醒", content, AddContent.PKHELPER, sysExt);
                break;
            case WOWFAIRY:
                saveASysMsg("随身集合石精灵", content, AddContent.WOWFAIRY, sysExt);
                break;

        }
    }

    // 只保存一次 欢迎
    public static void saveAnWelcomeMsg() {
        // 假如本地没有标志，则为未保存
        if (Util_Save.getDate("saveWowWelcome").equals("-1")) {
            // 保存本地
            Util_Save.saveDate("saveWowWelcome", "1");

            // The flag is already set at this point, so later calls skip this block even if the
            // save below does not complete.
            SaveAnFairyMsg saveAnFairyMsg = new SaveAnFairyMsg();
            // 保存对象消息
            SysBean sysBean = new SysBean();
            // Time is in seconds; WowFairyAdpter multiplies it by 1000 before formatting.
            sysBean.setTime(System.currentTimeMillis() / 1000);
            sysBean.setCnt("欢迎使用随身集合石,你可以在这里关注其他玩家进行聊天,互相关注后还可以直接和游戏中的好友即时聊天哦~");
            saveAnFairyMsg.saveAMsg("欢迎来到随身集合石", CustomEnum.WOWFAIRY, sysBean);
        }
    }
}
