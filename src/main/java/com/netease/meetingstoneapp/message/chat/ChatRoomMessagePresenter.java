/*
 * Keeps the in-memory message list of one chat room in step with the NIM chat room service and the
 * activity's adapter. The constructor registers three observers and then pulls the first history
 * page. Each page is pulled from the time of the last message received so far, filtered, and put
 * in front of messageItems. Live messages are appended at the end. Status and transfer-progress
 * events find their row by uuid and redraw only that row. Observer callbacks, delayed Handler
 * runnables and the public fields firstLoad, lastMessageTime and messageItems all act on this one
 * shared list.
 */
package com.netease.meetingstoneapp.message.chat;

import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.meetingstoneapp.message.Activitys.BaseChatRoomMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.ui.listview.ListViewUtil;
import ne.sh.chat.ui.listview.MessageListView;
import ne.sh.chat.avatar.AvatarUtils;
import netease.ssapp.frame.personalcenter.blockedlist.cache.BlockedListCache;

public class ChatRoomMessagePresenter {


    /**
     * True until the first successful history pull. It marks the page that ends with a scroll to
     * the bottom.
     */
    public boolean firstLoad = true;
    /**
     * Start time sent to pullMessageHistory. Each successful pull sets it to the time of the last
     * non-null message in the page, so the next pull continues from there. It is 0 for the first
     * page.
     */
    public long lastMessageTime = 0;

    /**
     * Live messages shown since the last reset. Only receiveMessageObserver raises it, by one per
     * row it adds.
     */
    private int messageCount = 0;
    /**
     * Fetches profiles for senders who have no avatar yet.
     */
    private ne.sh.chat.ugdRcentcontact.recent.RecentContactManager recentContactHelper = new ne.sh.chat.ugdRcentcontact.recent.RecentContactManager();
    public ArrayList<IMMessage> pendingMessages = new ArrayList<IMMessage>();

    private Context context;
    protected String sessionId;
    protected BaseChatRoomMessageActivity activity;
    protected MessageListView listView;
    private SessionTypeEnum sessionType;
    public static final int PAGE_SIZE = 20;
    /**
     * Decides through isMyMsg which messages belong here, and writes status-changed messages to
     * the database.
     */
    private RecentMsgDataHelper messageHelper;

    public ChatRoomMessagePresenter(Context context, String sessionId, BaseChatRoomMessageActivity activity, MessageListView listView,
                                    final SessionTypeEnum sessionType) {
        this.context = context;
        this.sessionId = sessionId;
        this.activity = activity;
        this.listView = listView;
        this.sessionType = sessionType;
        messageHelper = new RecentMsgDataHelper();
        // The observers are registered before the first pull, so messages that arrive while the
        // page loads still reach the list.
        this.observeMessages(true);

        // firstLoad is still true here, so this first page of PAGE_SIZE messages ends with a
        // scroll to the bottom.
        loadHistory(PAGE_SIZE, true, true);
    }

    public void resetMessageCount() {
        this.messageCount = 0;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * Does nothing without a session id. The pull runs 50 ms later on a Handler bound to the
     * calling thread's Looper, so the caller must be on a thread that has one, such as the UI
     * thread.
     */
    public void loadHistory(final int count, final boolean reserved, final boolean scrollFlag) {

        if (sessionId == null) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                NIMClient.getService(ChatRoomService.class).pullMessageHistory(sessionId, lastMessageTime, count).setCallback(new RequestCallback<List<ChatRoomMessage>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMessage> param) {
                        // For an empty page lastMessageTime stays unchanged, and the next pull
                        // repeats the same start point.
                        for (IMMessage im : param) {
                            if (im != null)
                                lastMessageTime = im.getTime();
                        }
                        // secondFlag keeps whether this was the first successful pull, after
                        // firstLoad has been cleared for later pages.
                        boolean secondFlag = firstLoad;
                        firstLoad = false;
                        if (param != null) {
                            dispatchHistory(param, secondFlag, reserved, PAGE_SIZE, scrollFlag);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // A full count ends the refresh and keeps older messages pullable.
                        listView.onRefreshComplete(PAGE_SIZE, PAGE_SIZE, false);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        exception.printStackTrace();
                        listView.onRefreshComplete(PAGE_SIZE, PAGE_SIZE, false);
                    }
                });

            }
        }, 50);
    }

    private void dispatchHistory(List<ChatRoomMessage> messages, boolean firstLoad, boolean reserved, int count, boolean scrollFlag) {
        appendHistory(messages, firstLoad, count, scrollFlag);
    }

    /**
     * Puts a history page in front of messageItems and ends the list's refresh. For example, a
     * page of 20 where 3 senders are blocked and 2 messages fail isMyMsg gives loadCount 15,
     * against the requested count of 20.
     */
    private void appendHistory(final List<ChatRoomMessage> msgList, final boolean firstLoad, int count, boolean scrollFlag) {

        // Starts as the raw page size. For a non-empty page it becomes the filtered item count, so
        // onRefreshComplete sees only displayable items.
        int loadCount = msgList.size();
        if (msgList.size() > 0) {
            List<MsgListItem> items = convertToItems(msgList);
            loadCount = items.size();
            // True when a shown sender had no avatar and a profile fetch was started.
            final Boolean isUserChange = recordSenders(msgList);

            // 有需要拉取的用户信息时延迟再刷新一次
            int delayTime = 0;
            // This is a fixed wait before the second redraw, not a callback from the fetch. A
            // fetch slower than 300 ms is not waited for.
            if (isUserChange)
                delayTime = 300;

            // Index 0 puts history in front of rows already loaded or received live.
            messageItems.addAll(0, items);
            activity.chatAdapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isUserChange) {
                        activity.chatAdapter.notifyDataSetChanged();
                    }
                    // Only the first page scrolls. On later pages the list keeps its own position.
                    if (firstLoad) {
                        ListViewUtil.scrollToBottom(listView);
                    }
                }

            }, delayTime);
        }

        // This also runs for an empty page with loadCount 0, so every successful pull ends the
        // refresh.
        listView.onRefreshComplete(loadCount, count, scrollFlag);
    }

    /**
     * First drops existing rows that match incoming messages, so no message is listed twice. It
     * then keeps the messages that have a remote extension, pass isMyMsg and whose sender is not
     * in BlockedListCache.blockedIds. Each kept row goes in at index 0, so the result is the page
     * reversed: input [A, B, C] gives [C, B, A].
     */
    private List<MsgListItem> convertToItems(List<ChatRoomMessage> msgList) {

        synchronized (this) {
            removeDuplicates(msgList);

            List<MsgListItem> msgItems = new ArrayList<>();
            for (IMMessage message : msgList) {
                if (message.getRemoteExtension() != null) {
                    if (messageHelper.isMyMsg(message)) {
                        if (!BlockedListCache.blockedIds.contains(message.getFromAccount())) {
                            MsgListItem item = new MsgListItem(message);
                            msgItems.add(0, item);
                        }
                    }
                }
            }
            return msgItems;
        }
    }


    /**
     * Collects the senders of would-be-shown messages (same extension and isMyMsg checks, but
     * without the block list) that have no avatar. It starts one fetchUserInfos call for all of
     * them. The return value tells whether a fetch started, and callers use it to choose a 300 ms
     * or 0 ms delay.
     */
    private boolean recordSenders(List<ChatRoomMessage> msgList) {
        ArrayList<String> senderList = new ArrayList<String>();

        for (IMMessage msg : msgList) {
            if (msg.getRemoteExtension() != null) {
                if (messageHelper.isMyMsg(msg)) {
                    if (!AvatarUtils.hasAvatar(msg.getFromAccount())) {
                        senderList.add(msg.getFromAccount());
                    }
                }
            }
        }

        boolean isUserChange = false;
        if (senderList.size() > 0) {
            isUserChange = true;
            recentContactHelper.fetchUserInfos(senderList);
        }

        return isUserChange;
    }

    /**
     * For each incoming message, removes the first existing row whose message isTheSame and
     * redraws the adapter after each removal. The incoming copy then takes that row's place when
     * the page is added. The break leaves the inner iterator right after messageItems.remove, so
     * it is never advanced over the changed list. Nothing happens while the list is empty.
     */
    private void removeDuplicates(List<ChatRoomMessage> messages) {
        if (messageItems.size() > 0) {
            Iterator<ChatRoomMessage> iteM = messages.iterator();
            while (iteM.hasNext()) {
                IMMessage item = iteM.next();
                Iterator<MsgListItem> iteI = messageItems.iterator();
                while (iteI.hasNext()) {
                    MsgListItem it = iteI.next();
                    if (it.getMessage().isTheSame(item)) {
                        messageItems.remove(it);
                        activity.chatAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * true registers and false unregisters all three observers. Unregistering matches because the
     * same field instances are passed both times.
     */
    public void observeMessages(boolean observe) {
        ChatRoomServiceObserver observer = NIMClient.getService(ChatRoomServiceObserver.class);
        observer.observeReceiveMessage(receiveMessageObserver, observe);
        observer.observeAttachmentProgress(attachmentProgressObserver, observe);
        observer.observeMsgStatus(messageStatusObserver, observe);
    }

    private Observer<List<ChatRoomMessage>> receiveMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {

            synchronized (this) {
                if (messages == null || messages.isEmpty()) {
                    return;
                }

                // This is read before any row is added, so it tells whether the bottom was visible
                // when the batch arrived.
                boolean atTheLast = ListViewUtil.isLastMessageVisible(listView);

                boolean shouldUpdate = false;
                for (ChatRoomMessage msg : messages) {
                    // Only messages of this room with a remote extension are considered. Blocked
                    // senders and messages failing isMyMsg are neither added nor counted.
                    if (msg.getSessionId().equals(sessionId) && msg.getRemoteExtension() != null) {
                        if (messageHelper.isMyMsg(msg)) {
                            if (!BlockedListCache.blockedIds.contains(msg.getFromAccount())) {
                                messageItems.add(new MsgListItem(msg));
                                shouldUpdate = true;

                                ChatRoomMessagePresenter.this.setMessageCount(ChatRoomMessagePresenter.this.getMessageCount() + 1);
                            }
                        }

                        // These steps run once per matching message, each time over the whole
                        // batch. So a batch with two messages for this room starts two sender
                        // checks and posts two notifyNewMessage calls. showAfterCollect freezes
                        // shouldUpdate as it stood at that message.
                        final boolean isChange = recordSenders(messages);
                        final boolean showAfterCollect = shouldUpdate;

                        int delayTime = 0;
                        if (isChange)
                            delayTime = 300;

                        // The wait is 300 ms when profiles were requested, so the redraw can use
                        // the fetched avatars. Otherwise the call is posted with no delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                notifyNewMessage(showAfterCollect, messages, atTheLast);
                            }
                        }, delayTime);
                    }
                }

            }


        }
    };

    private Observer<ChatRoomMessage> messageStatusObserver = new Observer<ChatRoomMessage>() {
        @Override
        public void onEvent(ChatRoomMessage message) {
            if (message.getSessionId().equals(sessionId)) {
                // The message is saved only when sessionUuidMap maps this session id to this
                // message's uuid.
                for (String key : SessionState.sessionUuidMap.keySet()) {
                    String value = SessionState.sessionUuidMap.get(key);
                    if (message.getSessionId().equals(key) && message.getUuid().equals(value)) {
                        messageHelper.saveIMMsgToDB(activity, message, 0);
                    }
                }
                // 状态改变
                int index = indexOfUuid(message.getUuid());
                if (index >= 0 && index < messageItems.size()) {
                    MsgListItem item = messageItems.get(index);
                    // Copies the new status onto the row's own message object and redraws only
                    // that row.
                    item.getMessage().setStatus(message.getStatus());
                    item.getMessage().setAttachStatus(message.getAttachStatus());
                    activity.refreshItem(index);

                    if (ListViewUtil.isLastMessageVisible(listView)) {
                        ListViewUtil.scrollToBottom(listView);
                    }
                    // Sent only when the message has a row in the list.
                    sendStatusChangedBroadcast(context);
                }

            }
        }
    };

    private Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {

            int index = indexOfUuid(progress.getUuid());
            if (index >= 0 && index < messageItems.size()) {
                MsgListItem item = messageItems.get(index);
                // The cast before dividing gives a fraction. For example, 512 of 2048 bytes gives
                // 0.25.
                item.progress = (float) progress.getTransferred() / progress.getTotal();
                // Redraws only at whole percents that are multiples of 5. For example, 0.25
                // becomes 25 and redraws, 0.27 becomes 27 and does not, and 1.0 becomes 100 and
                // redraws. This keeps redraws to about 20 per transfer.
                if (item.progress != 0 && (int) (item.progress * 100) % 5 == 0) {
                    activity.refreshItem(index);
                } else if (item.progress == 0 && progress.getTransferred() == 0 && progress.getTotal() != 0) {
                    // At the start of a transfer (nothing moved yet, total known), the row is
                    // redrawn once and the list follows it if the bottom was visible.
                    if (ListViewUtil.isLastMessageVisible(listView)) {
                        ListViewUtil.scrollToBottom(listView);
                    }
                    activity.refreshItem(index);
                }
            }
        }
    };

    // 来自notify事件
    private void notifyNewMessage(boolean need, List<ChatRoomMessage> messages, boolean atTheLast) {
        // Redraws the adapter if rows were added. It then searches the batch from its last element
        // backwards for the first message of this room that has a row, and passes it with
        // atTheLast to showNewMessageNotice. Messages from blocked senders never got a row, so
        // they are skipped.
        if (need) {
            activity.chatAdapter.notifyDataSetChanged();
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            IMMessage msg = messages.get(i);
            if (msg.getSessionId().equals(sessionId) && indexOfUuid(msg.getUuid()) >= 0) {
                activity.showNewMessageNotice(msg, atTheLast);
                break;
            }
        }
    }


    /**
     * History goes in at index 0 and live messages go at the end. indexOfUuid and the observers
     * address rows by their position here.
     */
    public ArrayList<MsgListItem> messageItems = new ArrayList<MsgListItem>();

    /**
     * Linear search that returns the first row whose uuid equals the argument, or -1.
     * TextUtils.equals treats two nulls as equal.
     */
    protected int indexOfUuid(String uuid) {
        for (int i = 0; i < messageItems.size(); ++i) {
            if (TextUtils.equals(messageItems.get(i).getMessage().getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    // 状态改变的action
    private void sendStatusChangedBroadcast(Context context) {
        Intent action = new Intent();
        action.setAction("ONMESSAGESTATUSCHANGED");
        context.sendBroadcast(action);
    }

}
