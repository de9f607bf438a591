/*
 * Listens for custom notifications from the NIM SDK and routes each one by the act field of its
 * JSON content. Friend, group and ban actions go to a CustomNotificationHandler, and comments and
 * mentions also bump the message-board unread counter. Follower, like, rank, officalaccount and
 * nga events are rebroadcast inside the app as intents carrying the raw content.
 * observeNotifications must be called with enable true to start and again with false to stop, and
 * it keeps at most one registered observer.
 */
package ne.sh.chat.customMsg.notify2;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONObject;

import ne.sh.chat.customMsg.notify.CustomNotificationHandler;
import ne.sh.chat.unreadcount.UnreadCounter;

public class NotificationDispatcher {

    /**
     * Intent actions for the in-app broadcasts; receivers must register for these exact strings to
     * get the pushed content.
     */
    public static final String ACTION_GET_FANS = "onGetAFansByPush";
    public static final String ACTION_REMOVE_FANS = "onRemoveAFansByPush";
    public static final String ACTION_GET_THUMB_UP = "onGetThumbUp";
    public static final String ACTION_GET_NEW_RANK = "onGetNewRank";
    public static final String ACTION_GET_GZH_MSG = "onGetNewGZHMsg_wow";
    public static final String ACTION_GET_NGA_MSG = "onGetNGAMSG_wow";

    /**
     * The currently registered observer, kept so it can be unregistered; null when not observing.
     */
    private Observer<CustomNotification> notificationObserver;

    /**
     *
     * @param context the context
     * @param enable 注册/注销通知监听
     */
    public void observeNotifications(final Context context, boolean enable,
                                     final CustomNotificationHandler handler) {
        // Any earlier observer is removed first, so repeated calls replace observers rather than
        // stack them, and enable false simply stops listening.
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        if (notificationObserver != null) {
            service.observeCustomNotification(notificationObserver, false);
            notificationObserver = null;
        }
        if (!enable) return;
        // The observer captures context and handler, so both stay referenced until the next call
        // to this method.
        notificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification notification) {
                dispatchNotification(notification, context, handler);
            }
        };
        service.observeCustomNotification(notificationObserver, true);
    }

    private void dispatchNotification(CustomNotification notification, Context context, CustomNotificationHandler handler) {
        String content = notification.getContent();
        long time = notification.getTime();
        JSONObject jsonO = null; // parsed
        String act = null;
        try {
            // Content must be a JSON object with a string act; malformed JSON or a missing act
            // leaves act null and the notification is dropped.
            jsonO = new JSONObject(content);
            act = jsonO.getString("act");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (act == null) return;
        // Each act value selects one handler method or one broadcast; unlisted values fall to
        // default and are ignored.
        switch (act) {
            case "acceptf": handler.DealWith_acceptf(context, notification);
                break;
            case "addf": handler.DealWith_addf(context, notification);
                break;
            case "delf": handler.DealWith_delf(context, notification);
                break;
            case "groupjoinrefuse": handler.DealWith_groupjoinrefuse(context, notification);
                break;
            case "groupjoinaccept": handler.DealWith_groupjoinaccept(context, notification);
                break;
            case "groupjoin": handler.DealWith_groupjoin(context, notification);
                break;
            case "groupinviterefuse": handler.DealWith_groupinviterefuse(context, notification);
                break;
            case "deleteFromGroupByGroupOwner": handler.DealWith_deleteFromGroupByGroupOwner(context, notification);
                break;
            case "postComment":
            case "postAt":
                // Comment and mention pushes share this increment, which happens before the
                // matching handler method is called.
                UnreadCounter.getInstance().incrementMsgBoardUnread();
                if (act.equals("postComment")) handler.DealWith_postComment(context, notification);
                else handler.DealWith_postAt(context, notification);
                break;
            case "ban": handler.DealWith_ban(context, notification);
                break;

            case "newfollower":
                // 推送 新粉丝
                Intent intent1 = new Intent();
                intent1.setAction(ACTION_GET_FANS);
                // Setting the package limits delivery to receivers in this app, and the unparsed
                // JSON string goes in the content extra for the receiver to parse; the later
                // broadcasts follow the same pattern.
                intent1.setPackage(context.getPackageName());
                intent1.putExtra("content", content);
                context.sendBroadcast(intent1);
                break;
            case "remfollower":
                // 推送 移除粉丝
                Intent intent2 = new Intent();
                intent2.setAction(ACTION_REMOVE_FANS);
                intent2.setPackage(context.getPackageName());
                intent2.putExtra("content", content);
                context.sendBroadcast(intent2);
                break;
            case "feed":
                // 推送 点赞
                Intent intent3 = new Intent();
                intent3.setAction(ACTION_GET_THUMB_UP);
                intent3.setPackage(context.getPackageName());
                intent3.putExtra("content", content);
                context.sendBroadcast(intent3);
                break;
            case "newrank":
                // 推送 排名
                Intent intent4 = new Intent();
                intent4.setAction(ACTION_GET_NEW_RANK);
                intent4.setPackage(context.getPackageName());
                intent4.putExtra("content", content);
                context.sendBroadcast(intent4);
                break;
            case "officalaccount":
                // 推送 公众号
                Intent intent5 = new Intent();
                intent5.setAction(ACTION_GET_GZH_MSG);
                intent5.setPackage(context.getPackageName());
                intent5.putExtra("content", content);
                context.sendBroadcast(intent5);
                break;
            case "nga":
                // 推送 nga
                Intent intent6 = new Intent();
                intent6.setAction(ACTION_GET_NGA_MSG);
                intent6.setPackage(context.getPackageName());
                intent6.putExtra("content", content);
                context.sendBroadcast(intent6);
                break;
            default:
                break;
        }
    }
}
