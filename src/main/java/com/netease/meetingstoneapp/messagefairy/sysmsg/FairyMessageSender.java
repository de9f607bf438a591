/*
 * Turns server notices into incoming, already-read peer-to-peer text messages from fixed system
 * accounts and writes them only into the local NIM message store, so they appear as chat sessions.
 * sendByEnum maps a CustomEnum to an account, display name and type code, then hands them to
 * sendCustomMessage, which builds the message and its remote extension. sendWowFairyJson and
 * sendWelcomeMessage both go through sendByEnum, while sendForumMessage builds its own message
 * without type or sysext entries.
 */
package com.netease.meetingstoneapp.messagefairy.sysmsg;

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

import ne.sh.utils.commom.misc.PrefsUtil;
import netease.ssapp.frame.personalcenter.letter.receiver.AddContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *          精灵消息处理类
 */
public class FairyMessageSender {

    public void sendCustomMessage(String fromAccount, String fromName, final String type, String cnt, final Object ext) {
        // 构造待发送的消息对象
        IMMessage message = MessageBuilder.createTextMessage(fromAccount, SessionTypeEnum.P2P,
                cnt);
        // Marked read and incoming so it shows as received, while enableUnreadCount below still
        // adds it to the unread total.
        message.setStatus(MsgStatusEnum.read);
        message.setFromAccount(fromAccount);
        message.setDirect(MsgDirectionEnum.In);
        // 构造自定义消息配置
        CustomMessageConfig config = new CustomMessageConfig();
        HashMap<String, Object> map = new HashMap<>();
        map.put("fromId", fromAccount);
        map.put("type", type);
        map.put("fromName", fromName);
        map.put("fromApp", "wow");
        // ext is stored as a JSON string rather than a nested map, so a SysBean round-trips
        // through Gson; a null ext becomes the string null.
        map.put("sysext", new Gson().toJson(ext));
        message.setRemoteExtension(map);
        config.enableUnreadCount = true; // 计入未读总数
        message.setConfig(config);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    public void sendWowFairyJson(String content) {
        try {
            // content must be a JSON object holding an ext object; cnt is optional and becomes an
            // empty string. A malformed string or a missing ext is caught below, and nothing is
            // stored.
            JSONObject jsonobject = new JSONObject(content);
            JSONObject ext = jsonobject.getJSONObject("ext");
            String cnt = jsonobject.optString("cnt");
            SysBean sysBean = new Gson().fromJson(ext.toString(), SysBean.class);
            // Routed as WOWGZH, so it lands in the fairy account's session with type 5.
            new FairyMessageSender().sendByEnum(cnt, CustomEnum.WOWGZH, sysBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendForumMessage(String wAck) {
        try {
            JSONObject jsonobject = new JSONObject(wAck);
            String cnt = jsonobject.getString("cnt");
            String ngaUsername = jsonobject.getString("ngaUsername");
            // Both values are discarded, but getString still throws if uid or url is absent, so
            // such a payload is dropped just like one missing cnt or ngaUsername.
            jsonobject.getString("uid");
            jsonobject.getString("url");
            // ngaUsername and cnt are joined with no separator, e.g. Tom and " replied" give "Tom
            // replied".
            IMMessage message = MessageBuilder.createTextMessage(CustomEnum.FORUM.toString(), SessionTypeEnum.P2P,
                    ngaUsername + cnt);
            message.setStatus(MsgStatusEnum.read);
            message.setFromAccount(CustomEnum.FORUM.toString());
            message.setDirect(MsgDirectionEnum.In);
            HashMap<String, Object> map = new HashMap<>();
            map.put("fromApp", "wow");
            map.put("fromId", CustomEnum.FORUM.toString());
            message.setRemoteExtension(map);
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = true; // 计入未读总数
            message.setConfig(config);
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type codes 1 to 5 match the types query values in SysInfoLoader. WOWGZH reuses the WOWFAIRY
     * account and name with type 5, so official-account posts share the fairy session and differ
     * only by type. Any other enum value stores nothing.
     */
    public void sendByEnum(final String cnt, CustomEnum eNum, Object ext) {
        switch (eNum) {
            case ACTIVITYS:
                sendCustomMessage(AddContent.ACTIVITYS, "官方活动", "4", cnt, ext);
                break;
            case WOWFAIRY:
                sendCustomMessage(AddContent.WOWFAIRY, "随身集合石精灵", "3", cnt, ext);
                break;
            case FENCESHELPER:
                sendCustomMessage(AddContent.FENCESHELPER, "新的粉丝", "1", cnt, ext);
                break;
            case PKHELPER:
                sendCustomMessage(AddContent.PKHELPER, "PK提醒", "2", cnt, ext);
                break;
            case WOWGZH:
                sendCustomMessage(AddContent.WOWFAIRY, "随身集合石精灵", "5", cnt, ext);
                break;
            default:
                break;
        }
    }

    /**
     * 显示首次登陆精灵的欢迎消息
     */
    public static void sendWelcomeMessage() {
        // The flag must hold exactly -1 for the welcome to be shown; it is set to 1 before
        // sending, so later calls skip it.
        String saveWowWelcome = PrefsUtil.getString("saveWowWelcome");
        if (saveWowWelcome.equals("-1")) {
            PrefsUtil.putString("saveWowWelcome","1");
            FairyMessageSender sender = new FairyMessageSender();
            SysBean bean = new SysBean();
            bean.setId("-1");
            // Time is in seconds, matching SysMessageAdapter, which multiplies by 1000 when
            // formatting.
            bean.setTime(System.currentTimeMillis() / 1000);
            bean.setCnt("欢迎使用随身集合石,你可以在这里关注其他玩家进行聊天,互相关注后还可以直接和游戏中的好友即时聊天哦~");
            sender.sendByEnum("欢迎来到随身集合石", CustomEnum.WOWFAIRY, bean);
        }
    }

}
