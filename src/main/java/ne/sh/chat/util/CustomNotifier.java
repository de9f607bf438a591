/*
 * Sends NIM custom notifications whose content is a JSON object serialized to text. The two public
 * builders fill in different JSON fields, and both route through sendP2P and sendCustom, so every
 * notice goes to a single P2P session. Callers get the shared instance from getInstance.
 */
package ne.sh.chat.util;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONObject;

public class CustomNotifier {
    static CustomNotifier instance;

    public static CustomNotifier getInstance() {
        if (instance == null) {
            instance = new CustomNotifier();
        }
        return instance;
    }

    // 自定义通知类别
    private final String typeCode = "1";
    private final String unusedCode = "2";

    /**
     * Adds a "type" field of "1" plus the given fields, then sends the object to sessionId. If
     * building or sending throws, the exception is caught, its stack trace is printed and nothing
     * is returned to the caller, so a failed send is silent.
     */
    public void sendActionNotice(Context context, String sessionId, String btg, String msgBId,
                                 String content, String act) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", typeCode);
            json.put("receiverId", sessionId);
            json.put("content", content);
            json.put("btg", btg);
            json.put("MsgBId", msgBId);
            json.put("act", act);
            sendP2P(context, sessionId, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike sendActionNotice, this sets no "type" field. The notice is addressed to sessionId as
     * a P2P session; gid only travels inside the JSON.
     */
    public void sendGroupNotice(Context context, String sessionId, String gid, String act,
                                String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("gid", gid);
            json.put("act", act);
            json.put("msg", msg);
            sendP2P(context, sessionId, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 发送通知,一对一通知
    private void sendP2P(Context context, String sessionId, JSONObject json) {
        sendCustom(context, sessionId, SessionTypeEnum.P2P, json);
    }

    // 发送自定义通知
    private void sendCustom(Context context, String sessionId, SessionTypeEnum sessionType,
                            JSONObject content) {
        CustomNotification notification = new CustomNotification();
        // 设置通知要发送到的会话
        notification.setSessionId(sessionId);
        notification.setSessionType(sessionType);
        // The receiver gets the JSON as a string and must parse it back to read fields such as
        // "act".
        notification.setContent(content.toString());
        // 可选设置
        notification.setSendToOnlineUserOnly(false);
        // 可选设置, apns的文本内容
        notification.setApnsText("the_content_for_apns");
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

}
