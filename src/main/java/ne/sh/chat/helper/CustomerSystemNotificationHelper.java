/*
 * Sends custom notifications through the NIM MsgService to a single user. Each public sender
 * builds a JSON payload and passes it to sendP2PCustomerSystemMsg, which fixes the session type to
 * P2P. SendCustomerSystemMsg then wraps the JSON text in a CustomNotification and sends it.
 * Callers reach the class through one shared instance created on the first getinstance call.
 */
package ne.sh.chat.helper;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONObject;

/**
 * Description: 网易云自定义系统广播
 */
public class CustomerSystemNotificationHelper {
    /**
     * Created lazily by getinstance and reused by every later call.
     */
    static CustomerSystemNotificationHelper instance;
    public static CustomerSystemNotificationHelper getinstance(){
        if(instance==null){
            instance=new CustomerSystemNotificationHelper();
        }
        return instance;
    }
    private final String type_BoardMsg="1";
    private final String type_deleteGroupMember="2";

    /**
     * The payload carries type "1" plus receiverId, content, btg, MsgBId and act. The receiverId
     * key repeats the session id the notification is addressed to.
     */
    public void sendMessageBoardMsg(Context context, String receiverId, String btg, String MsgBId,String content, String act) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", type_BoardMsg);
            data.put("receiverId",receiverId);
            data.put("content",content);
            data.put("btg", btg);
            data.put("MsgBId",MsgBId);
            data.put("act",act);
            sendP2PCustomerSystemMsg(context, receiverId, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendDeletGroupMembersMsg(Context context,String receiverId, String gid,String act,String msg){
        try{
            JSONObject data = new JSONObject();
            // This payload holds only gid, act and msg. No type key is written.
            data.put("gid",gid);
            data.put("act",act);
            data.put("msg",msg);
            sendP2PCustomerSystemMsg(context, receiverId, data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendP2PCustomerSystemMsg(Context context, String receiverId, JSONObject json) {
        SendCustomerSystemMsg(context, receiverId, SessionTypeEnum.P2P, json);
    }


    private void SendCustomerSystemMsg(Context context, String receiverId, SessionTypeEnum sessionType,JSONObject jsonObject) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(receiverId);
        notification.setSessionType(sessionType);
        // The notification content is the JSON object's string form.
        notification.setContent(jsonObject.toString());
        // False asks the service to deliver to the receiver even when they are not online.
        notification.setSendToOnlineUserOnly(false);
        notification.setApnsText("the_content_for_apns");
        // send message
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

}
