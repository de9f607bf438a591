/*
 * Keeps one shared pair of contact lists, recentContacts and pendingContacts, up to date from
 * incoming direct and chat room messages. registerObservers hooks two NIM observers. Each observer
 * turns its batch into a new list and posts it to an internal Handler. That Handler saves the
 * batch, filters it into contacts, merges them into both lists, then pings the optional UI Handler
 * with what 1. setContext must be called before messages arrive, because the observers and the
 * Handler both use the stored Context. refresh reloads both lists from stored data.
 */
package com.netease.meetingstoneapp.message.chat;

import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.netease.meetingstoneapp.CurrentSession.UserSession;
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

import netease.ssapp.frame.personalcenter.blockedlist.cache.BlockedListCache;

public class MessageManager {


    /**
     * Session id meaning no custom session; a chat room message whose custom id is anything else
     * gets its session id rewritten.
     */
    public static String defaultSessionId = "-1";
    /**
     * Filled in place by the Handler and by refresh; readers should re-read them after the UI
     * Handler receives what 1.
     */
    public List<CustomerRecentContact> recentContacts;
    public List<CustomerRecentContact> pendingContacts;
    private static MessageManager instance;
    private Context context;
    private final int limit = 1000;
    private Handler uiHandler;
    private ChatRoomHelper roomManager;


    private RcDataHelper messageSaver = new RcDataHelper();
    RecentMsgDataHelper messageHelper = new RecentMsgDataHelper();
    private RecentMsgDataHelper helper;

    /**
     * Built without a Looper argument, so batches are processed one at a time on the thread that
     * first created the manager.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    synchronized (this) {
                        ArrayList<IMMessage> imMessages = (ArrayList<IMMessage>) msg.obj;
                        // Unread counts and the latest message are saved from the whole batch
                        // before it is filtered into contacts.
                        messageSaver.insertRecents(context, messageSaver.getRecentContactBean_ugds(helper.getUnreadNumMap_(imMessages), helper.getLatestSSMsg(imMessages)), true);
                        ArrayList<CustomerRecentContact> customerRecentContacts = helper.filter(context, imMessages);
                        // Merges the new contacts into the shared lists in place; the UI learns of
                        // the change only through the message sent below.
                        helper.addLatestMsg(context, roomManager, customerRecentContacts, recentContacts, pendingContacts);
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(1);
                        }
                    }
                    break;
            }
        }
    };


    private Observer<List<ChatRoomMessage>> chatRoomObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            handleChatRoomMessages(messages);
        }

        public void handleChatRoomMessages(List<ChatRoomMessage> messages) {
            ArrayList<IMMessage> messageTemps = new ArrayList<>();
            for (ChatRoomMessage msg : messages) {
                // Messages from blocked accounts never reach the contact lists; the direct-message
                // observer has no such check.
                if (!BlockedListCache.blockedIds.contains(msg.getFromAccount()))
                    messageTemps.add(msg);
            }
            // Posted even when every message was blocked, so the Handler may receive an empty
            // list.
            handler.sendMessage(handler.obtainMessage(1, messageTemps));

            // 只对第一条属于当前角色且未被屏蔽的消息发送广播
            if (UserSession.getCurrentCid() != null)
                for (ChatRoomMessage msg : messages) {
                    if (messageHelper.isMyMsg((IMMessage) msg) &&
                            !BlockedListCache.blockedIds.contains(msg.getFromAccount())) {
                        context.sendBroadcast(new Intent().setAction("ON_GET_CURRENTCHARACTERMSG"));
                        // Only a custom session id other than -1 is written back to the message.
                        if (!defaultSessionId.equals(helper.getCustomSessionId((IMMessage) msg)))
                            helper.updateSessionId(msg, helper.getCustomSessionId((IMMessage) msg));
                        break;
                    }
                }
        }
    };


    private Observer<List<IMMessage>> msgObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            handleMessages(messages);
        }

        public void handleMessages(List<IMMessage> messages) {

            ArrayList<IMMessage> messageCopys = new ArrayList<>();
            // A new list is posted, so later changes to the SDK's list don't affect the queued
            // batch.
            messageCopys.addAll(messages);
            handler.sendMessage(handler.obtainMessage(1, messageCopys));

            if (UserSession.getCurrentCid() != null)
                for (IMMessage msg : messages) {
                    // At most one broadcast per batch: the loop stops at the first message for the
                    // current character, and none is sent when no character is selected.
                    if (messageHelper.isMyMsg(msg)) {
                        Intent intentAMsg = new Intent();
                        intentAMsg.setAction("ON_GET_CURRENTCHARACTERMSG");
                        context.sendBroadcast(intentAMsg);
                        break;
                    }
                }
        }
    };

    /**
     * Package-private; other packages must use getInstance. It creates the helpers and two empty
     * lists.
     */
    MessageManager() {
        if (roomManager == null) {
            roomManager = new ChatRoomHelper();
            helper = new RecentMsgDataHelper();
            recentContacts = new ArrayList<>();
            pendingContacts = new ArrayList<>();
        }
    }

    /**
     * Lazily creates the single instance; after release, the next call builds a fresh one with
     * empty lists.
     */
    public static MessageManager getInstance() {
        if (instance == null)
            instance = new MessageManager();
        return instance;
    }

    /**
     * Drops the static reference only; observers stay registered unless registerObservers(false)
     * was called first.
     */
    public void release() {
        instance = null;
        System.gc();
    }


    public void setUiHandler(Handler handler) {
        this.uiHandler = handler;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * true registers both observers with the SDK, false unregisters both.
     */
    public void registerObservers(boolean isRegister) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(msgObserver, isRegister);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomObserver, isRegister);
    }

    /**
     * The parameter shadows the static defaultSessionId. recentContacts is loaded for the given
     * id, pendingContacts from all accounts.
     */
    public void refresh(Context context, String defaultSessionId) {
        helper.getWowAccounts(context, defaultSessionId, recentContacts);
        helper.getAllAccounts(context, pendingContacts);
    }
}
