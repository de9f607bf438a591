/*
 * Keeps the in-memory message list of one chat session in step with the NIM SDK and redraws the
 * owning activity's list. Older history is paged from the local store by offset and put at the
 * front of items; live messages from the receive observer are put at the end. Before either is
 * shown, sender or member ids with no local uid are sent out in a broadcast, and ReceiveBroadCast
 * resumes the flow when the matching reply arrives. Status and attachment-progress observers
 * update rows found by uuid, and a time header is shown when messages are five or more minutes
 * apart.
 */
package ne.sh.chat.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.resourcelib.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ne.sh.chat.activity.BaseMsgActivity;
import ne.sh.chat.buddyDB.CustomerBuddyDBHelper;
import ne.sh.chat.customerbroadcast.BroadcastFilter;
import ne.sh.chat.dataFilter.DataFilterInterface;
import ne.sh.chat.dataFilter.DataStatusChangedInterface;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.ui.listview.ListViewUtil;
import ne.sh.chat.ui.listview.MessageListView;

public class IMMsgData {
    /*---------给外部用的API--------*/
    public static IMMsgData imMsgData;

    public DataStatusChangedInterface getDataStatusChangedInterface() {
        return dataStatusChangedInterface;
    }

    public void setDataStatusChangedInterface(DataStatusChangedInterface dataStatusChangedInterface) {
        this.dataStatusChangedInterface = dataStatusChangedInterface;
    }
    public DataStatusChangedInterface dataStatusChangedInterface;

    public void setDataFilterInterface(DataFilterInterface dataFilterInterface) {
        this.dataFilterInterface = dataFilterInterface;
    }
    public DataFilterInterface dataFilterInterface;
    /*-----------------------------*/
    private Context context;
    /**
     * Lazily creates a shared instance with the no-argument constructor, so it has no activity,
     * list view, receiver or observers; the session constructor does not store itself here.
     */
    public static IMMsgData getInstances(){
        if(imMsgData==null){
            imMsgData = new IMMsgData();
        }
        return imMsgData;
    }

    public static final int LOAD_MESSAGE_COUNT = 20;
    public MsgServiceObserve service;
    protected BaseMsgActivity baseMsgActivity;
    protected MessageListView messageListView;

    protected String receiverid;

    protected boolean firstLoadMessageHistory = true;

    protected MsgListItem lastShowTimeItem;

    /**
     * Message List数据
     */
    public List<MsgListItem> items = new ArrayList<>();

    private ReceiveBroadCast receiveBroadCast;

    private SessionTypeEnum sessionTypeEnum;
    public String onGetNewMsgNoti = "onGetNewMsgNoti";
   public  IMMsgData(){}

    /**
     * The order matters: the receiver is registered before the first load, because the
     * unknown-buddy path finishes through its broadcast; observers are registered so live messages
     * arrive while history loads.
     */
    public IMMsgData(String receiverid,BaseMsgActivity activity, MessageListView messageListView,SessionTypeEnum sessionTypeEnum){
        this.receiverid = receiverid;
        this.baseMsgActivity = activity;
        this.messageListView = messageListView;
        this.sessionTypeEnum = sessionTypeEnum;
        registerBoastCast();
        registerObservers(true,null);
        loadMessageFromDB(LOAD_MESSAGE_COUNT,true,true);
    }


    /**
     * Listens for the replies to the unknown-buddy broadcasts sent by onMessageLoaded and the
     * incoming observer. With no activity, nothing is registered.
     */
    void registerBoastCast(){
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastFilter.afterDealWithUnknowBuddy_instance);
        filter.addAction(BroadcastFilter.afterDealWithUnknowBuddy_local);
        if(baseMsgActivity!=null) {
            // From Android 13 (TIRAMISU) a receiver for non-system broadcasts must state whether
            // it is exported; here it is registered as not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                baseMsgActivity.registerReceiver(receiveBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                baseMsgActivity.registerReceiver(receiveBroadCast, filter);
            }
        }
    }

    /**
     * Pass the same activity the receiver was registered on.
     */
    public void unRegister(Context c){
        if(receiveBroadCast!=null)
            c.unregisterReceiver(receiveBroadCast);
    }

    /**
     * Reads back the extras written by the unknown-buddy broadcasts under the same keys, then
     * resumes the step that was put off: history display for the local action, new-message refresh
     * for the instance action.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
                if(action.equals(BroadcastFilter.afterDealWithUnknowBuddy_local)){
                    List<IMMessage> loadedMsgList_local = (List<IMMessage>) intent.getSerializableExtra("loadedMsgList_local");
                    boolean first_local  = intent.getBooleanExtra("first_local",false);
                    boolean needOffset_local  = intent.getBooleanExtra("needOffset_local",false);
                    int requestCount_local  = intent.getIntExtra("requestCount_local",0);
                    afterCheckCustomerName_onMessageLoaded(loadedMsgList_local,first_local,requestCount_local,needOffset_local);
                }else if(action.equals(BroadcastFilter.afterDealWithUnknowBuddy_instance)){
                    List<IMMessage> messages_instance  = (List<IMMessage>) intent.getSerializableExtra("messages_instance");
                    boolean needScrollToBottom_instance  = intent.getBooleanExtra("needScrollToBottom_instance",false);
                    boolean needRefresh_instance  = intent.getBooleanExtra("needRefresh_instance",false);
                    if(messages_instance!=null){
                        onGetNewIMAndRefresh(needRefresh_instance, messages_instance, needScrollToBottom_instance);
                    }
                }
        }
    }


    /**
     * items.size() is the offset, so each call gets the next page older than what is held; with 40
     * items and a count of 20 it asks for messages 40 to 59. Failures still end the
     * pull-to-refresh so the list view is not left spinning.
     */
    public void loadMessageFromDB(int maxResultsCount,final boolean backward, final boolean needOffset)
    {
        NIMClient.getService(MsgService.class).queryMessageList(receiverid, sessionTypeEnum, items.size(), maxResultsCount).setCallback(new RequestCallback<List<IMMessage>>()
        {
            @Override
            public void onSuccess(List<IMMessage> msgList)
            {
                // The first-load flag is used up by the first successful query, so only that
                // result scrolls to the bottom and sets lastShowTimeItem.
                boolean firstLoad = firstLoadMessageHistory;
                firstLoadMessageHistory = false;
                if (msgList != null)
                {
                    onMessageLoaded(msgList, firstLoad, LOAD_MESSAGE_COUNT, needOffset);
                }
            }

            @Override
            public void onFailed(int code) {
                // A full count ends the refresh and keeps older messages pullable.
                messageListView.onRefreshComplete(LOAD_MESSAGE_COUNT, LOAD_MESSAGE_COUNT, false);
            }

            @Override
            public void onException(Throwable exception) {
                messageListView.onRefreshComplete(LOAD_MESSAGE_COUNT, LOAD_MESSAGE_COUNT, false);
            }
        });
    }

    /**
     * Collects ids with no local uid, joins them with commas, and hands the whole batch off by
     * broadcast; only when every id is known does it go straight to display. For unknown ids "a"
     * and "b" the string grows to "a,b," and the trailing comma is cut to give "a,b".
     */
    private void onMessageLoaded(List<IMMessage> loadedMsgList, boolean first,
                                 int requestCount, boolean needOffset)
    {
        String ids =  "";
        ArrayList<String> unknowBuddy = new ArrayList<String>();
        for(IMMessage msg : loadedMsgList) {                        //检测到未知的buddy
            getUnknowBuddy(unknowBuddy, msg);
        }

        if (unknowBuddy.size() > 0)
        {
            for(String uid : unknowBuddy)
                ids+=uid+",";
            ids = ids.substring(0,ids.length()-1);
            Intent intent = new Intent();
            intent.setAction(BroadcastFilter.OnGetUnknowBuddy_local);
            intent.putExtra("unknowBuddys_local",ids);
            intent.putExtra("loadedMsgList_local",(Serializable)loadedMsgList);
            intent.putExtra("requestCount_local",requestCount);
            intent.putExtra("first_local",first);
            intent.putExtra("needOffset_local",needOffset);
            baseMsgActivity.sendBroadcast(intent);
        }
        else
        {
            afterCheckCustomerName_onMessageLoaded(loadedMsgList, first, requestCount, needOffset);
        }

    }

    /**
     * count starts as the loaded size and becomes the number of items actually added after
     * filtering, so onRefreshComplete sees how many rows appeared against the requested count.
     */
    private void afterCheckCustomerName_onMessageLoaded(List<IMMessage> loadedMsgList, boolean first,
                                                        int requestCount, boolean needOffset) {
        int count = loadedMsgList.size();
        if (loadedMsgList.size() > 0)
        {
            List<MsgListItem> addedMessageListItems = addOlderListToMessageList(loadedMsgList);
            count = addedMessageListItems.size();
            // A null anchor means the first non-notification message in the added group always
            // gets a time header.
            MsgListItem item = updateShowTimeItem(addedMessageListItems, null);

            if (first)
                lastShowTimeItem = item;
        }

        if (first)
            ListViewUtil.scrollToBottom(messageListView);

        messageListView.onRefreshComplete(count, requestCount, needOffset);
    }

    /**
     * Each kept message is inserted at index 0 of both lists, so the added list ends up in the
     * reverse of the order it was given in.
     */
    private List<MsgListItem> addOlderListToMessageList(List<IMMessage> messages)
    {
        //remove duplication messages
        removeDuplication(messages);

        List<MsgListItem> addMessageListItems = new ArrayList<>();
        //We add message one by one
        for (IMMessage m : messages)
        {
            if(dataFilterInterface!=null&&dataFilterInterface.needFilter(m)){
                continue;
            }
            // When a current game is set and is not WOW every message is kept; when it is WOW or
            // unset only messages passing isSSMsgInWowApp are kept.
            if(Constant.getCurrentGame()!=null&& !Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
                MsgListItem item = new MsgListItem(m);
                addMessageListItems.add(0, item);
                items.add(0, item);//Insert at first;
            }else {
                if(isSSMsgInWowApp(m)){
                    MsgListItem item = new MsgListItem(m);
                    addMessageListItems.add(0, item);
                    items.add(0, item);//Insert at first;
                }
            }
        }
        refreshMessageList();
        return addMessageListItems;
    }

    /**
     * Each incoming message takes out at most one held item that isSameas it, so the re-added copy
     * replaces the old row instead of showing twice; the incoming list itself is not changed.
     */
    private void removeDuplication(List<IMMessage> messages)
    {
        if (items.size() > 0)
        {
            for (IMMessage message : messages)
            {
                for (MsgListItem item : items)
                {
                    if (item.getMessage().isTheSame(message))
                    {
                        items.remove(item);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Walks the group in order and moves the anchor to each item that got a header, then returns
     * the last anchor.
     */
    private MsgListItem updateShowTimeItem(List<MsgListItem> messageListItems, MsgListItem lastShowTimeItem)
    {
        for (MsgListItem messageListItem : messageListItems)
        {
            if (setShowTimeFlag(messageListItem, lastShowTimeItem))
                lastShowTimeItem = messageListItem;
        }

        return lastShowTimeItem;
    }

    /**
     * Notifications never show time. With an anchor at time 0, a message at 240000 ms gets no
     * header; one at 300000 ms (5 × 60 × 1000) gets a header and becomes the new anchor.
     */
    private boolean setShowTimeFlag(MsgListItem item, MsgListItem lastShowTimeItem)
    {
        boolean update = false;
        IMMessage messageHistory = item.getMessage();
        if (messageHistory.getMsgType() == MsgTypeEnum.notification)
        {
            item.needShowTime = false;
        }else if (lastShowTimeItem == null)
        {
            item.needShowTime = true;
            update = true;
        } else {
            long time = lastShowTimeItem.getMessage().getTime();
            long now = messageHistory.getTime();
            if (now - time < 5 * 60 * 1000)
            {
                item.needShowTime = false;
            }
            else
            {
                item.needShowTime = true;
                update = true;
            }
        }

        return update;
    }

    /**
     * The adapter is notified on the UI thread because SDK callbacks may run off it.
     */
    protected void refreshMessageList()
    {
        baseMsgActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                baseMsgActivity.msgAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds the targets of a team member-change notification and the sender, each only once and
     * only if needAddOrNot says it has no local uid.
     */
    private void getUnknowBuddy(ArrayList<String> unkonwBuddy, IMMessage msg){
        if(msg.getAttachment() instanceof  NotificationAttachment){
            NotificationAttachment  attachment  = (NotificationAttachment)msg.getAttachment();
            if(attachment instanceof MemberChangeAttachment){
                buildMemberListString(unkonwBuddy,((MemberChangeAttachment) attachment).getTargets());
            }

        }
        if(needAddOrNot(msg.getFromAccount())&&!unkonwBuddy.contains(msg.getFromAccount())){
            unkonwBuddy.add(msg.getFromAccount());
        }
    }
    private void buildMemberListString(ArrayList<String> unknowBuddy, List<String> members){
        for(String uid : members){
            if(needAddOrNot(uid)&&!unknowBuddy.contains(uid)){
                unknowBuddy.add(uid);
            }
        }
    }

    /**
     * The three fixed self ids are never reported. Otherwise the id is looked up under the "hos"
     * tag, and a null result or the literal text "null" counts as unknown.
     */
    private boolean needAddOrNot(String id){
        boolean r = false;
        if(id!=null&&(id.equals("hoself3")||id.equals("hoself2")||id.equals("hoself1"))
                ){
            return r;
        }
        String temp_uid =CustomerBuddyDBHelper.getInstance(baseMsgActivity).getUidByYunxinid(id,"hos");  //检测是否要加入未知列表
        if(temp_uid==null||(temp_uid!=null&&temp_uid.equals("null")))
        {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Pass false to remove the same observer fields that true added. The context, used only for
     * the new-message broadcast, is replaced only when non-null.
     */
    public void registerObservers(boolean register,Context c) {
        if(c!=null)this.context = c;
        service = (MsgServiceObserve) NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
        //服务器端处理成功后，会回调一个statusCode=success的IMMessage，客户端可以根据IMMessage.attachment判断具体是文件是否发送成功
        service.observeAttachmentProgress(attachmentProgressObserver,register);//附件上传/下载进度
    }
    /**
     * 消息接收观察者
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            // 处理新收到的消息，为了上传处理方便，SDK 保证参数 messages 全部来自同一个聊天对象。


            // 处理新消息
                // 1. 在messageList尾部添加新的消息
            boolean needScrollToBottom = ListViewUtil.isLastMessageVisible(messageListView);
            boolean needRefresh =false;
            String ids =  "";

            ArrayList<String> unknowBuddy = new ArrayList<String>();
            for(IMMessage message:messages){
               if(dataFilterInterface!=null&&dataFilterInterface.needFilter(message)){
                    continue;
                }

                Intent intent = new Intent();
                intent.setAction(onGetNewMsgNoti);
                if(context!=null)
                    context.sendBroadcast(intent);
                // Only messages for this session's receiverid are appended and checked for unknown
                // ids; others only trigger the broadcast above.
                if(message.getSessionId().equals(receiverid)){
                    if(Constant.getCurrentGame()!=null&& !Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
                        items.add(new MsgListItem(message));
                        needRefresh = true;
                        getUnknowBuddy(unknowBuddy,message);
                    }else{
                        if(isSSMsgInWowApp(message)){
                            items.add(new MsgListItem(message));
                            needRefresh = true;
                            getUnknowBuddy(unknowBuddy,message);
                        }
                    }
                }
            }
            if(unknowBuddy.size()>0){
                for(String uid : unknowBuddy)
                    ids+=uid+",";
                ids = ids.substring(0,ids.length()-1);
                Intent intent = new Intent();
                intent.setAction(BroadcastFilter.OnGetUnknowBuddy_instance);
                intent.putExtra("unknowBuddys_instance",ids);
                // The whole batch is sent, including filtered or other-session messages, and
                // onGetNewIMAndRefresh later reads its last element.
                intent.putExtra("messages_instance",(Serializable)messages);
                intent.putExtra("needScrollToBottom_instance",needScrollToBottom);
                intent.putExtra("needRefresh_instance",needRefresh);
                baseMsgActivity.sendBroadcast(intent);
            }else{
                onGetNewIMAndRefresh(needRefresh, messages, needScrollToBottom);
            }
           }
        };



    /**
     * Copies send and attachment status onto the held copy and redraws that row; the status
     * callback still fires when the message is not in items.
     */
    Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (message.getSessionId().equals(receiverid))
            {
                int index = getItemIndex(message.getUuid());
                if (index >= 0 && index < items.size())
                {
                    MsgListItem item = items.get(index);
                    item.getMessage().setStatus(message.getStatus());
                    item.getMessage().setAttachStatus(message.getAttachStatus());
                    baseMsgActivity.refreshItem(index);
                }
                if(dataStatusChangedInterface!=null){
                    dataStatusChangedInterface.onMessageStatusChanged(message);
                }

            }
        }
    };

    Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            int index = getItemIndex(progress.getUuid());
            if (index >= 0 && index < items.size())
            {
                MsgListItem item = items.get(index);
                // The share done is transferred over total; 50 of 200 gives 0.25, that is 25
                // percent, which is a multiple of 5 and redraws the row, while 0.33 gives 33 and
                // does not.
                item.progress = (float) progress.getTransferred() / (float) progress.getTotal();
                if (item.progress != 0 &&((int) (item.progress * 100 ))%5 == 0) {
                    baseMsgActivity.refreshItem(index);
                }
                // 第一次进度通知值为0，刷新整个列表, 显示进度条
                else if(item.progress == 0&& progress.getTransferred() == 0 && progress.getTotal()!=0) {
                    baseMsgActivity.msgAdapter.notifyDataSetChanged();
                    if(!ne.sh.chat.helper.Constant.needntScorllToBottomUUid.contains(progress.getUuid()))
                     ListViewUtil.scrollToBottom(messageListView);
                }
            }
        }
    };


    /**
     * Linear search by uuid; -1 when no held item matches.
     */
    protected int getItemIndex(String uuid)
    {
        for (int i = 0; i < items.size(); i++)
        {
            MsgListItem item = items.get(i);
            if (TextUtils.equals(item.getMessage().getUuid(), uuid))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * The last message of the batch decides the call, so if it belongs to another session
     * onMessageAdded is skipped even when this session gained rows.
     */
    private void onGetNewIMAndRefresh(boolean needRefresh,List<IMMessage> messages,boolean needScrollToBottom ){
        if(needRefresh){
            baseMsgActivity.msgAdapter.notifyDataSetChanged();
        }

        IMMessage lastMsg = messages.get(messages.size() - 1);
        if(lastMsg.getSessionId().equals(receiverid)){
            baseMsgActivity.onMessageAdded(lastMsg,needScrollToBottom);
        }
    }

    /**
     * 过滤掉第三方来源的消息
     * @param message
     * @return
     */
    private boolean isSSMsgInWowApp(IMMessage message){
        // Returns true when there is no remote extension, or when it has a fromApp key whose value
        // is not "wow"; an extension without that key returns false.
        return  message.getRemoteExtension()==null || (message.getRemoteExtension() != null && message.getRemoteExtension().containsKey("fromApp") && !message.getRemoteExtension().get("fromApp").equals("wow"));
    }
}
