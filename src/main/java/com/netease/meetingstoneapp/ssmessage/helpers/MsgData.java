/*
 * Holds the list of chat items for one conversation and keeps it in step with the NIM SDK.
 * Construction registers three observers and requests the first page of stored history. Later
 * pages pass the current item count to the query and are prepended. Incoming messages that pass
 * isMyMsg are appended. Status and progress events find their row by uuid and redraw only that
 * row. Every path mutates the shared items list, which the activity's chatAdapter displays.
 */
package com.netease.meetingstoneapp.ssmessage.helpers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.meetingstoneapp.common.CustomerTAG;
import com.netease.meetingstoneapp.message.Activitys.BaseMessageActivity;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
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
import java.util.List;

import ne.sh.chat.helper.Constant;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.ui.listview.ListViewUtil;
import ne.sh.chat.ui.listview.MessageListView;

public class MsgData {
    private Context context;

    protected String receiverid;
    protected BaseMessageActivity baseMsgActivity;
    protected MessageListView messageListView;
    private SessionTypeEnum sessionTypeEnum;
    public static final int LOAD_MESSAGE_COUNT = 20;
    protected boolean firstLoadMessageHistory=true;
    protected MsgListItem lastShowTimeItem;
    private String customerSessionId;
    /**
     * Keeps only messages that recentMsgDataHelper.isMyMsg ties to customerSessionId, appends them
     * to the end of items, and broadcasts onGetNewMsgNoti once for each kept message.
     * needScrollToBottom is read before anything is added, so the list follows new messages only
     * if the last one was already visible.
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>()
    {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            if (imMessages == null || imMessages.isEmpty())
            {
                return;
            }
            boolean needRefresh = false;
            boolean needScrollToBottom = ListViewUtil.isLastMessageVisible(messageListView);

            for (IMMessage imMessage : imMessages)
            {
                if (recentMsgDataHelper.isMyMsg(customerSessionId, imMessage)) {
                    items.add(new MsgListItem(imMessage));
                    needRefresh = true;

                    //会话窗口外收到消息
                    Intent intent = new Intent();
                    intent.setAction(onGetNewMsgNoti);
                    if (context !=null) {
                        context.sendBroadcast(intent);
                    }
                }

                // This runs once per message in the batch. needRefresh stays true after the first
                // kept message, so one batch can notify the adapter several times.
                onGetNewIMAndRefresh(needRefresh, imMessages, needScrollToBottom);
            }
        }
    };
    public List<MsgListItem> items = new ArrayList<MsgListItem>();//列表中的数据

    /**
     * Handles only events whose session id equals receiverid. For an outgoing message, it saves to
     * the recent-message store before it looks for the row.
     */
    Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>()
    {
        @Override
        public void onEvent(IMMessage imMessage)
        {
            if (imMessage.getSessionId().equals(receiverid))//判断收到的消息是否为当前聊天的人员
            {
                if (imMessage.getDirect().equals(MsgDirectionEnum.Out)){//出
                    recentMsgDataHelper.saveIMMsgToDB(baseMsgActivity,imMessage,0);//把消息存到最近消息中去
                }

                //刷新列表中的某一项
                int index = getItemIndex(imMessage.getUuid());
                if (index >= 0 && index < items.size()) {
                    MsgListItem item = items.get(index);
                    // The status is copied onto the message object the item already holds. The
                    // item keeps its position and its needShowTime flag.
                    item.getMessage().setStatus(imMessage.getStatus());
                    item.getMessage().setAttachStatus(imMessage.getAttachStatus());

                    baseMsgActivity.refreshItem(index);

                    if (imMessage.getDirect().equals(MsgDirectionEnum.Out)){//出
                        sendStatusChangedBroadCast(context);//发送改变最近消息发送状态的广播
                    }
                }
            }

        }
    };
    /**
     * progress is transferred divided by total as a float, so 50 of 200 gives 0.25. The row is
     * redrawn when the percentage modulo 5, cast to int, is 0, which is true for 25.0 to 25.99 but
     * not for 26. This limits redraws to parts of each 5-point step.
     */
    Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>()
    {
        @Override
        public void onEvent(AttachmentProgress progress)
        {
            int index = getItemIndex(progress.getUuid());
            if (index >= 0 && index < items.size()) {
                MsgListItem item = items.get(index);
                item.progress = (float) progress.getTransferred() / progress.getTotal();

                if ((item.progress != 0) && (int)((item.progress * 100) % 5) == 0) {
                    baseMsgActivity.refreshItem(index);
                }else if((item.progress ==0)&&(progress.getTransferred()==0)&&(progress.getTotal()!=0)){//这种情况是消息第一次出现后，必须滚动下来

                    //如果是用户操作出的开关状态的切换导致的加载界面头部的开关项目，就不需要滚动回到底部。如果是其余情况，都要回到底部
                    if(!Constant.needntScorllToBottomUUid.contains(progress.getUuid())) {
                        ListViewUtil.scrollToBottom(messageListView);
                    }
                    baseMsgActivity.refreshItem(index);
                }
            }
        }
    };

    /**
     * This flag is static and shared by every instance. registerObservers sets it to true whether
     * it is registering or unregistering.
     */
    public static boolean observerRigected = false;

    public static void setObserverRigected(boolean observerRigected) {
        MsgData.observerRigected = observerRigected;
    }

    /**
     * Observers are registered before the first history query. A message can therefore reach items
     * both live and from the database, and removeDuplication drops the earlier copy when history
     * arrives.
     */
    public MsgData(Context context, String receiverid,String customerId, BaseMessageActivity baseMessageActivity, MessageListView messageListView, SessionTypeEnum sessionTypeEnum){
        this.context = context;
        this.receiverid = receiverid;
        this.baseMsgActivity = baseMessageActivity;
        this.messageListView = messageListView;
        this.sessionTypeEnum = sessionTypeEnum;
        this.customerSessionId = customerId;
        registerObservers(true,null);
        loadMessageFromDB(LOAD_MESSAGE_COUNT,true,true);
    }

    //从数据库加载消息
    public void loadMessageFromDB(final int maxResultsCount, final boolean backward, final boolean needOffset) {
        // items.size() is passed as the third query argument, so each call requests
        // maxResultsCount messages beyond the ones already held.
        NIMClient.getService(MsgService.class).queryMessageList(receiverid, sessionTypeEnum, items.size(), maxResultsCount).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> noticeDataObserverible) {
                CustomerTAG.LogText(CustomerTAG.TAG, "成功加载新的历史消息imm "+(noticeDataObserverible != null ? noticeDataObserverible.size() : 0));

                // The flag is cleared on the first successful reply. Only that reply seeds
                // lastShowTimeItem and scrolls to the bottom.
                boolean firstLoad=firstLoadMessageHistory;
                firstLoadMessageHistory=false;


                if(noticeDataObserverible!=null){
                    onMessageLoaded(noticeDataObserverible,firstLoad, backward,LOAD_MESSAGE_COUNT,needOffset);
                }

            }

            @Override
            public void onFailed(int i) {
                // A full count ends the refresh and keeps older messages pullable.
                messageListView.onRefreshComplete(LOAD_MESSAGE_COUNT, LOAD_MESSAGE_COUNT, false);
            }

            @Override
            public void onException(Throwable throwable) {
                messageListView.onRefreshComplete(LOAD_MESSAGE_COUNT, LOAD_MESSAGE_COUNT, false);
            }
        });
    }


    private void onMessageLoaded(List<IMMessage> loadedMsgList,boolean fristLoadHis, boolean backward, int requestCount,boolean needOffset) {
        afterCheckCustomerName_onMessageLoaded(loadedMsgList, fristLoadHis, requestCount,needOffset);



    }

    /**
     * count starts as the reply size and is replaced by the number of items actually inserted.
     * Messages rejected by isMyMsg therefore lower the count given to onRefreshComplete, and an
     * empty reply gives 0. Show-time flags for each page start from a null reference, so the first
     * non-notification item added shows its time.
     */
    private void afterCheckCustomerName_onMessageLoaded(List<IMMessage> noticeDataObserverible,boolean fristLoadHis, int requestCount,boolean needOffset) {
        int count = noticeDataObserverible.size();
        if (noticeDataObserverible.size() > 0) {//去掉重复的
            List<MsgListItem> addedMessageListItems = addOlderListToMessageList(noticeDataObserverible);
            count = addedMessageListItems.size();
            MsgListItem newShowTimeItem = updateShowTimeItem(addedMessageListItems, null);
            if(fristLoadHis){
                lastShowTimeItem = newShowTimeItem;
            }
        }

        if(fristLoadHis) {
            ListViewUtil.scrollToBottom(messageListView);
        }

        messageListView.onRefreshComplete(count, requestCount, needOffset);
    }



    private RecentMsgDataHelper recentMsgDataHelper = new RecentMsgDataHelper();
    /**
     * Each accepted message is inserted at index 0 of both lists, which reverses the reply's
     * order. For example, a reply [A, B, C] ends up as [C, B, A] at the head of items, and the
     * returned list matches that order.
     */
    private List<MsgListItem> addOlderListToMessageList(List<IMMessage> msgHistoryList) {
        removeDuplication(msgHistoryList);
        List<MsgListItem> addMessageListItems = new ArrayList<MsgListItem>();
        for (IMMessage messageHistory : msgHistoryList) {
                if(recentMsgDataHelper.isMyMsg(customerSessionId,messageHistory)){//消息是否是本次会话的消息


                    MsgListItem item = new MsgListItem(messageHistory);
                    addMessageListItems.add(0, item);
                    items.add(0, item);
                }
        }

        refreshMessageList();

        return addMessageListItems;
    }
    
    /**
     * For each loaded message, this removes at most one held item that isTheSame matches. The
     * break leaves the inner for-each right after remove, before the iterator can throw
     * ConcurrentModificationException.
     */
    private void removeDuplication(List<IMMessage> msgHistoryList) {
        if (items.size() > 0) {
            for (IMMessage messageHistory : msgHistoryList) {
                for (MsgListItem item : items) {
                    if (item.getMessage().isTheSame(messageHistory)) {
                        items.remove(item);
                        break;
                    }
                }
            }
        }
    }

    //设置日期是否需要显示的标识
    private MsgListItem updateShowTimeItem(List<MsgListItem> items, MsgListItem lastShowTimeItem) {
        // Returns the last item whose time is shown. If no item qualified, it returns the
        // reference it was given.
        for (MsgListItem item : items) {
            if (setShowTimeFlag(item, lastShowTimeItem)) {
                lastShowTimeItem = item;
            }
        }

        return lastShowTimeItem;
    }

    /**
     * Notifications never show a time and never become the reference. Other messages show a time
     * when there is no reference or when they are at least 300000 ms (five minutes) after it. For
     * example, with a reference at 0, a message at 299999 is hidden, and one at 300000 is shown
     * and returned as true, so it becomes the new reference.
     */
    private boolean setShowTimeFlag(MsgListItem addedItem, MsgListItem lastShowTimeItem) {
        boolean result = false;
        IMMessage msg = addedItem.getMessage();
        if (msg.getMsgType() == MsgTypeEnum.notification) {
            // 通知类消息
            addedItem.needShowTime = false;
        } else if (lastShowTimeItem == null) {
            addedItem.needShowTime = true;
            result = true;
        } else {
            long time = lastShowTimeItem.getMessage().getTime();
            long now = msg.getTime();
            if (now - time < 5*60*1000) {
                addedItem.needShowTime = false;
            } else {
                addedItem.needShowTime = true;
                result = true;
            }
        }
        return result;
    }

    /**
     * The adapter notification is posted with runOnUiThread because Android views and their
     * adapters must be updated on the UI thread.
     */
    protected void refreshMessageList() {
        baseMsgActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                baseMsgActivity.chatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A null context keeps the context already held. Calling with register false passes the same
     * three observer instances to the service so they can be detached.
     */
    public void registerObservers(boolean register,Context context) {
        // 开启或关闭观察者
        if(context!=null) {
            this.context = context;
        }

        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
        service.observeAttachmentProgress(attachmentProgressObserver, register);

        MsgData.setObserverRigected(true);
    }

    /**
     * This instance field is used as the broadcast action for messages received in this session.
     */
    public String onGetNewMsgNoti = "onGetNewMsgNoti";

    /**
     * 接收信息后刷新页面
     *
     * @param imMessages
     *            : 所有消息
     * @param needRefresh
     *            : 是否要刷新页面(刷新adapter)
     * @param needScrollToBottom
     *            : 消息是不是在最底端之外
     */
    private void onGetNewIMAndRefresh(boolean needRefresh, List<IMMessage> imMessages, boolean needScrollToBottom) {
        if (needRefresh) {
            baseMsgActivity.chatAdapter.notifyDataSetChanged();
        }
        if (needRefresh && needScrollToBottom) {
            ListViewUtil.scrollToBottom(messageListView);
        }
    }

    /**
     * Scans items linearly and returns the first position whose message uuid matches, or -1.
     * Callers check the index against the list size before using it.
     */
    protected int getItemIndex(String uuid) {
        for (int i = 0; i < items.size(); i++) {
            MsgListItem item = items.get(i);
            if (TextUtils.equals(item.getMessage().getUuid(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sends through the context parameter. The status observer passes the held context, which
     * registerObservers may have replaced.
     */
    private void sendStatusChangedBroadCast(Context context) {
        Intent intent = new Intent();
        intent.setAction(ONMESSAGESTATUSCHANGED);
        context.sendBroadcast(intent);
    }

    public static final String ONMESSAGESTATUSCHANGED="ONMESSAGESTATUSCHANGED";
}
