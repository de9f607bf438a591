/*
 * Keeps the message list of a normal session in step with the NIM message service and the
 * activity's adapter. History pages come from queryMessageList, with the number of rows already
 * loaded as the offset. Their rows are put in front of messageItems. Live messages that pass
 * isMyMsg are appended, counted and announced by broadcast. Status and transfer-progress events
 * find their row by uuid. After the first page, latestItem holds the last row of that page that
 * shows a time label under the five-minute rule.
 */
package com.netease.meetingstoneapp.message.chat;

import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.meetingstoneapp.common.AppKeys;
import com.netease.meetingstoneapp.message.Activitys.BaseMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.ui.listview.ListViewUtil;
import ne.sh.chat.ui.listview.MessageListView;

public class MessageListPresenter {


    protected boolean firstLoad = true;
    /**
     * Set only from the first history page. Later pages leave it unchanged.
     */
    protected MsgListItem latestItem;

    /**
     * Raised by one for each live message that receiveMessageObserver keeps.
     */
    private int messageCount = 0;
    private RecentMsgDataHelper messageHelper = new RecentMsgDataHelper();

    private Context context;
    protected String sessionId;
    protected BaseMessageActivity activity;
    protected MessageListView listView;
    /**
     * Passed to isMyMsg to decide which messages belong in this list.
     */
    private String currentAccount;
    private SessionTypeEnum sessionType;
    public static final int PAGE_SIZE = 20;


    public MessageListPresenter(Context context, String sessionId, String currentAccount, BaseMessageActivity activity, MessageListView listView,
                                final SessionTypeEnum sessionType) {
        this.context = context;
        this.sessionId = sessionId;
        this.activity = activity;
        this.listView = listView;
        this.sessionType = sessionType;
        this.currentAccount = currentAccount;
        // Null keeps the constructor's context for broadcasts.
        this.observeMessages(true, null);

        loadHistory(PAGE_SIZE, true, true);
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }


    /**
     * messageItems.size() is passed as the offset, so the query skips as many messages as there
     * are rows. Live messages and removed duplicates change that size too.
     */
    public void loadHistory(final int count, final boolean reserved, final boolean scrollFlag) {

        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType, messageItems.size(), count)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        AppKeys.logEvent(AppKeys.recentContactDataInfo, "成功加载新的历史消息imm " + param.size());
                        // secondFlag keeps firstLoad's value for this page before it is cleared
                        // for every later page.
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
                        listView.onRefreshComplete(PAGE_SIZE, PAGE_SIZE, false);
                    }
                });
    }

    private void dispatchHistory(List<IMMessage> messages, boolean firstLoad, boolean reserved, int count, boolean scrollFlag) {
        appendHistory(messages, firstLoad, count, scrollFlag);
    }

    /**
     * The rows are already placed into messageItems by convertToItems. This method only finds the
     * latest time-labelled row and ends the refresh.
     */
    private void appendHistory(final List<IMMessage> msgList, final boolean firstLoad, int count, boolean scrollFlag) {
        int loadCount = msgList.size();
        if (msgList.size() > 0) {
            List<MsgListItem> items = convertToItems(msgList);
            loadCount = items.size();
            // Starting from null means the first non-notification row of the page always gets a
            // time label.
            MsgListItem lastItem = findLatestItem(items, null);
            if (firstLoad) {
                latestItem = lastItem;
            }
        }

        // Scrolls on the first page even when that page is empty.
        if (firstLoad) {
            ListViewUtil.scrollToBottom(listView);
        }

        listView.onRefreshComplete(loadCount, count, scrollFlag);

    }

    /**
     * Removes existing rows that match incoming messages. It then inserts each message passing
     * isMyMsg at index 0 of both the result and messageItems, so a page [A, B, C] is prepended as
     * C, B, A. The adapter refresh is handed to the UI thread before returning.
     */
    private List<MsgListItem> convertToItems(List<IMMessage> msgList) {
        removeDuplicates(msgList);

        List<MsgListItem> msgItems = new ArrayList<>();
        for (IMMessage message : msgList) {
            if (messageHelper.isMyMsg(currentAccount, message)) {
                MsgListItem item = new MsgListItem(message);
                msgItems.add(0, item);
                messageItems.add(0, item);
            }
        }

        notifyListChanged();

        return msgItems;
    }

    /**
     * Removes the first matching row for each incoming message. The break stops the inner iterator
     * right after the list changes. No redraw happens here, because convertToItems redraws
     * afterwards.
     */
    private void removeDuplicates(List<IMMessage> messages) {
        if (messageItems.size() > 0) {
            Iterator<IMMessage> iteM = messages.iterator();
            while (iteM.hasNext()) {
                IMMessage item = iteM.next();
                Iterator<MsgListItem> iteI = messageItems.iterator();
                while (iteI.hasNext()) {
                    MsgListItem it = iteI.next();
                    if (it.getMessage().isTheSame(item)) {
                        messageItems.remove(it);
                        break;
                    }
                }
            }
        }
    }

    // 找到最新的展示项
    private MsgListItem findLatestItem(List<MsgListItem> items, MsgListItem currentItem) {
        // Returns the last row in items that gets a time label, or currentItem when none does.
        MsgListItem latestItem = currentItem;
        for (MsgListItem item : items) {
            if (updateShowTime(item, latestItem)) {
                latestItem = item;
            }
        }

        return latestItem;
    }

    // 时间显示（与上一条消息超过5分钟则显示）
    private boolean updateShowTime(MsgListItem item, MsgListItem last) {
        // Gaps are measured from last, the most recent row that showed a time, not from the row
        // just before. With last at 1,000,000 ms, a row at 1,250,000 is hidden (250,000 <
        // 300,000). A row at 1,300,000 is shown and becomes the new reference. Notification rows
        // never show a time and never become the reference.
        IMMessage message = item.getMessage();
        if (message.getMsgType() == MsgTypeEnum.notification) {
            item.needShowTime = false;
        } else {
            if (last == null) {
                item.needShowTime = true;
                return true;
            }
            long lastTime = last.getMessage().getTime();
            if (message.getTime() - lastTime < 5 * 60 * 1000) {
                item.needShowTime = false;
            } else {
                item.needShowTime = true;
                return true;
            }
        }
        return false;
    }

    /**
     * runOnUiThread runs the refresh at once when called on the UI thread, and posts it there from
     * any other thread.
     */
    protected void notifyListChanged() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                activity.chatAdapter.notifyDataSetChanged();
            }

        });
    }


    /**
     * A non-null context replaces the one used for broadcasts. true registers and false
     * unregisters the three observers.
     */
    public void observeMessages(boolean observe, Context curContext) {
        if (curContext != null)
            this.context = curContext;

        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(receiveMessageObserver, observe);
        service.observeMsgStatus(messageStatusObserver, observe);
        service.observeAttachmentProgress(attachmentProgressObserver, observe);
    }

    Observer<List<IMMessage>> receiveMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {

            if (messages == null || messages.isEmpty()) {
                return;
            }
            // Taken before rows are added, so it tells whether the bottom was visible when the
            // batch arrived.
            boolean isAtLast = ListViewUtil.isLastMessageVisible(listView);

            boolean shouldUpdate = false;
            // There is no session-id check here; isMyMsg with currentAccount alone decides whether
            // a message is kept. notifyNewMessage runs once for every message in the batch.
            for (IMMessage msg : messages) {
                if (messageHelper.isMyMsg(currentAccount, msg)) {
                    messageItems.add(new MsgListItem(msg));
                    shouldUpdate = true;

                    MessageListPresenter.this.setMessageCount(MessageListPresenter.this.getMessageCount() + 1);
                    //发广播通知收到新消息
                    Intent action = new Intent();
                    // One broadcast per kept message, skipped while no context is set.
                    action.setAction(MessageListPresenter.this.newMsgNotiAction);
                    if (MessageListPresenter.this.context != null) {
                        MessageListPresenter.this.context.sendBroadcast(action);
                    }
                }
                // 来自notify事件
                notifyNewMessage(shouldUpdate, messages, isAtLast);
            }

        }
    };


    private Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (message.getSessionId().equals(sessionId)) {
                // Only outgoing messages are saved and announced by the status broadcast. Incoming
                // ones just update their row.
                if (message.getDirect().equals(MsgDirectionEnum.Out)) {
                    messageHelper.saveIMMsgToDB(activity, message, 0);
                }
                // 状态改变
                int index = indexOfUuid(message.getUuid());
                if (index >= 0 && index < messageItems.size()) {
                    MsgListItem item = messageItems.get(index);
                    item.getMessage().setStatus(message.getStatus());
                    item.getMessage().setAttachStatus(message.getAttachStatus());
                    activity.refreshItem(index);
                    if (message.getDirect().equals(MsgDirectionEnum.Out)) {
                        sendStatusChangedBroadcast(context);
                    }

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
                // The cast gives a fraction, and 630 redraws only at multiples of 5 percent. For
                // example, 0.25 redraws and 0.27 does not.
                item.progress = (float) progress.getTransferred() / progress.getTotal();
                if (item.progress != 0 && (int) (item.progress * 100) % 5 == 0) {
                    activity.refreshItem(index);
                } else if (item.progress == 0 && progress.getTransferred() == 0 && progress.getTotal() != 0) {
                    if (ListViewUtil.isLastMessageVisible(listView)) {
                        ListViewUtil.scrollToBottom(listView);
                    }
                    activity.refreshItem(index);
                }
            }
        }
    };


    // 来自notify事件
    private void notifyNewMessage(boolean need, List<IMMessage> messages, boolean isAtLast) {
        // Redraws if rows were added. It then checks only the last message of the batch; if that
        // message is in this session, the activity updates its new-message notice with isAtLast.
        if (need) {
            activity.chatAdapter.notifyDataSetChanged();
        }
        IMMessage msg = messages.get(messages.size() - 1);
        if (msg.getSessionId().equals(sessionId)) {
            activity.updateNewMessageNotice(isAtLast);
        }
    }

    /**
     * History goes in at index 0 and live messages go at the end. Rows are addressed by position
     * through indexOfUuid.
     */
    public ArrayList<MsgListItem> messageItems = new ArrayList<MsgListItem>();

    /**
     * Returns the first row whose uuid equals the argument, or -1. Two null uuids count as equal.
     */
    protected int indexOfUuid(String uuid) {
        for (int i = 0; i < messageItems.size(); ++i) {
            if (TextUtils.equals(messageItems.get(i).getMessage().getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The same action string the chat room presenter uses for its status broadcast.
     */
    public static final String ACTION_MESSAGE_STATUS_CHANGED = "ONMESSAGESTATUSCHANGED";

    /**
     * A public instance field rather than a constant, so callers may change the action per
     * presenter.
     */
    public String newMsgNotiAction = "onGetNewMsgNoti";//收到新消息广播action

    // 状态改变的action
    private void sendStatusChangedBroadcast(Context context) {
        Intent action = new Intent();
        action.setAction(ACTION_MESSAGE_STATUS_CHANGED);
        context.sendBroadcast(action);
    }

}
