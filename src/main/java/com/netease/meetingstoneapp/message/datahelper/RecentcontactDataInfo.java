/*
 * Keeps two in-memory recent-contact lists, wowAccounts and allAccounts, up to date from the chat
 * SDK's incoming-message streams through one shared, lazily created instance. registerObservers
 * attaches an observer for ordinary messages and another for chat-room messages. Each observer
 * copies its batch and posts it as what 0x01 to an internal Handler, which filters the batch and
 * merges it into both lists, then signals the UI handler given to setHandler. The ordinary-message
 * observer also writes unread counts and latest messages to the database. setContext must be
 * called before messages arrive, because filtering, database writes and broadcasts all use that
 * context.
 */
package com.netease.meetingstoneapp.message.datahelper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.UserChatRoom.UserChatRoomHelper.ChatRoomHelper;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.ssmessage.helpers.RcDataHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关数据
 */
public class RecentcontactDataInfo {
    private final int DURATION = 1000;
    private RcDataHelper rcDataHelper=new RcDataHelper();
    private Context context;
    private static RecentcontactDataInfo recentcontactDataInfo;

    /**
     * A second helper instance; in the code shown it is used only for the isMyMsg check in both
     * observers.
     */
    RecentMsgDataHelper recentMsgDataHelper = new RecentMsgDataHelper();

    private RecentMsgDataHelper msgDataHelper;
    private ChatRoomHelper chatRoomHelper;

    public List<CustomerRecentContact> wowAccounts;
    public List<CustomerRecentContact> allAccounts;
    private Handler mhandler;

    /**
     * Package-private, so callers outside the package go through getInstance; chatRoomHelper is
     * always null at this point, so every new instance starts with fresh helpers and empty lists.
     */
    RecentcontactDataInfo() {
        if (chatRoomHelper == null) {
            chatRoomHelper = new ChatRoomHelper();
            msgDataHelper = new RecentMsgDataHelper();
            wowAccounts = new ArrayList<CustomerRecentContact>();
            allAccounts = new ArrayList<CustomerRecentContact>();
        }
    }

    public static RecentcontactDataInfo getInstance() {
        if (recentcontactDataInfo == null) {
            recentcontactDataInfo = new RecentcontactDataInfo();
        }
        return recentcontactDataInfo;
    }

    /**
     * 释放内存时执行
     */
    public void recycle() {
        // Dropping the static reference makes the next getInstance build a new instance with empty
        // lists; System.gc only requests a collection.
        RecentcontactDataInfo.recentcontactDataInfo = null;
        System.gc();
    }

    public void setHandler(Handler handler) {
        this.mhandler = handler;
    }

    public void setContext(Context context1) {
        this.context = context1;
    }

    /**
     * Pass true to attach and false to detach; the same observer fields are passed both times, so
     * detaching removes exactly the observers that were attached.
     */
    public void registerObservers(boolean register) {

        MsgServiceObserve service = NIMClient
                .getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);

        ChatRoomServiceObserver service_chatroom = NIMClient
                .getService(ChatRoomServiceObserver.class);
        service_chatroom.observeReceiveMessage(incomingChatRoomMsg, register);

    }


    /**
     * The no-argument Handler runs handleMessage on the looper of the thread that creates this
     * instance, so list updates from both observers happen one at a time on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case 0x01:
                    synchronized (this) {
                        // Batches from both observers arrive here; the unchecked cast accepts the
                        // chat-room batch as well as the plain one.
                        List<IMMessage> batchAccounts = (List<IMMessage>) message.obj;

                        ArrayList<CustomerRecentContact> temp= msgDataHelper.filter(context, batchAccounts);
                        // Filtered messages are merged into wowAccounts and allAccounts in place,
                        // so the UI is notified only after both lists change.
                        msgDataHelper.addLatestMsg(context,chatRoomHelper, temp, wowAccounts, allAccounts);

                        //通知UI数据已发生改变
                        if(mhandler!=null)mhandler.sendEmptyMessage(0x01);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 注册聊天室监听消息事件；接收消息
     */
    private Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Copying into a new list means the posted batch does not share the list object the
            // SDK passed in.
            List<ChatRoomMessage> batchAccounts = new ArrayList<ChatRoomMessage>();

            batchAccounts.addAll(messages);

            // 本地数据更新
            Message msg = handler.obtainMessage(0x01, batchAccounts);
            handler.sendMessage(msg);

            // The broadcast is sent only when a current character id is set; the break limits it
            // to one broadcast per batch, whatever number of matching messages the batch holds.
            if (!(MeetingStoneConstants.userInfo.getCurrentCid() == null))
                for (IMMessage m : messages) {
                    if (recentMsgDataHelper.isMyMsg(m)) {
                        Intent intent = new Intent();
                        intent.setAction("ON_GET_CURRENTCHARACTERMSG");
                        context.sendBroadcast(intent);
                        break;
                    }
                }

        }
    };

    /**
     * 注册消息监听
     */
    private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {

            ArrayList<IMMessage> batchAccounts = new ArrayList<IMMessage>();

            batchAccounts.addAll(messages);

            // 本地数据更新
            Message msg = handler.obtainMessage(0x01, batchAccounts);
            handler.sendMessage(msg);

            //一次性写入数据库
            rcDataHelper.insertRecents(context, rcDataHelper.getRecentContactBean_ugds(msgDataHelper.getUnreadNumMap_(batchAccounts),msgDataHelper.getLatestSSMsg(batchAccounts)), true);


            if (!(MeetingStoneConstants.userInfo.getCurrentCid() == null))
                for (IMMessage m : messages) {
                    if (recentMsgDataHelper.isMyMsg(m)) {
                        Intent intent = new Intent();
                        intent.setAction("ON_GET_CURRENTCHARACTERMSG");
                        context.sendBroadcast(intent);
                        break;
                    }
                }

        }
    };

    /**
     * Fills the lists from stored history; the wow list is loaded for the given currentCid, and
     * the all list is loaded without one.
     */
    public void getHisAccounts(Context context, String currentCid) {
        msgDataHelper.getWowAccounts(context, currentCid, wowAccounts);
        msgDataHelper.getAllAccounts(context, allAccounts);
    }


}
