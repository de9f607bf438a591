/*
 * Keeps the message list of one chat room in step with the NIM chat-room service: it pulls pages
 * of history into the head of items and takes live messages, status changes and upload progress
 * from three observers. The constructor registers the observers and then starts the first pull,
 * whose result scrolls the list to the bottom and sets the first time-stamped item. Each
 * successful pull moves startTime to the time of the last message it returned, and the next pull
 * starts from there. Only messages with a remote extension that the helper's isMyMsg accepts enter
 * items, and changes reach the screen through the activity's chatAdapter or refreshItem.
 */
package com.netease.meetingstoneapp.message.datahelper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.meetingstoneapp.common.CustomerTAG;
import com.netease.meetingstoneapp.message.Activitys.BaseChatRoomMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ne.sh.chat.helper.Constant;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.ui.listview.ListViewUtil;
import ne.sh.chat.ui.listview.MessageListView;

/**
 * 聊天室消息处理类
 */
public class ChatRoomMsgData {
	/**
	 * Page size of each history pull, also passed as the requested count when a refresh ends.
	 */
	public static final int LOAD_MESSAGE_COUNT = 20;

	/**
	 * 是否已调用过registerObservers
	 */
	public static    boolean crobserverRigected = false;
	public static void setCrobserverRigected(boolean crobserverRigected) {
		ChatRoomMsgData.crobserverRigected = crobserverRigected;
	}

	//整个界面的List数据源
	public ArrayList<MsgListItem> items=new ArrayList<MsgListItem>();

	private SessionTypeEnum sessionTypeEnum;
	private RecentMsgDataHelper msgDataHelper;
	private Context context;
	protected String receiverid;
	protected  BaseChatRoomMessageActivity baseMsgActivity;
	protected MessageListView messageListView;


	//加载历史消息的可选参数
	protected boolean firstLoadMessageHistory=true;
	/**
	 * Set only by the first successful pull, to the last item of that page that got a time stamp.
	 */
	protected MsgListItem lastShowTimeItem;
	/**
	 * Zero for the first pull; after each successful pull it holds the time of the last message in
	 * the returned list.
	 */
	private long startTime = 0;
	/**
	 * 构造函数，注册消息变化监听者
	 * @param receiverid
	 */
	public ChatRoomMsgData(Context context, String receiverid,
						   BaseChatRoomMessageActivity baseMsgActivity, MessageListView messageListView,
						   SessionTypeEnum sessionTypeEnum){
		this.context=context;
		this.receiverid=receiverid;
		this.baseMsgActivity=baseMsgActivity;
		this.messageListView=messageListView;
		this.sessionTypeEnum = sessionTypeEnum;
		msgDataHelper = new RecentMsgDataHelper();
		// Observers are registered before the first pull, so live messages arriving while history
		// loads are already in items and are matched by removeDuplication.
		registerObservers(true);
		loadMessageFromDB(LOAD_MESSAGE_COUNT,true,true);
	}

	/**
	 * 拉取聊天室历史消息，然后刷新列表
	 */
	public void loadMessageFromDB(final int maxResultsCount, final boolean backward, final boolean needOffset) {

		CustomerTAG.LogText(CustomerTAG.TAG,"成功加载新的历史消息startTime=" + startTime);
		CustomerTAG.LogText(CustomerTAG.TAG,"receiverid=" + receiverid);
		//延时500ms拉取历史消息
		if (receiverid != null) {

			// new Handler() binds to the calling thread's Looper, so this method must be called on
			// a thread that has one, such as the UI thread; the pull then starts there after 500
			// ms.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					NIMClient.getService(ChatRoomService.class).pullMessageHistory(receiverid, startTime,maxResultsCount).setCallback(
							new RequestCallback<List<ChatRoomMessage>>() {
								@Override
								public void onSuccess(List<ChatRoomMessage> iMMessages) {
									// The loop leaves startTime at the last message's time, e.g. a
									// page with times 900, 800, 700 in that order leaves 700 as
									// the start of the next pull.
									for (ChatRoomMessage message : iMMessages) {
										if (message != null) {
											startTime = message.getTime();
										}
									}
									// The flag is read and cleared before processing, so only the
									// first successful pull counts as first, even if it returns no
									// messages.
									boolean first = firstLoadMessageHistory;
									firstLoadMessageHistory = false;
									if (iMMessages != null) {
										onMessageLoaded(iMMessages,first,backward,LOAD_MESSAGE_COUNT,needOffset);
									}
								}

								// A failure leaves startTime and firstLoadMessageHistory unchanged
								// and ends the refresh; a full count keeps older messages pullable.
								@Override
								public void onFailed(int i) {
									messageListView.onRefreshComplete(LOAD_MESSAGE_COUNT, LOAD_MESSAGE_COUNT, false);
								}

								@Override
								public void onException(Throwable throwable) {
									messageListView.onRefreshComplete(LOAD_MESSAGE_COUNT, LOAD_MESSAGE_COUNT, false);
								}
							}
					);
				}
			}, 500);
		}

	}



	/**
	 * 加载历史记录完成后处理的事
	 * @param loadedMsgList
	 * @param first
	 * @param backward
	 * @param requestCount
	 * @param needOffset
	 */
	private void onMessageLoaded(final List<ChatRoomMessage> loadedMsgList, final boolean first, boolean backward, final int requestCount, final boolean needOffset) {

		afterCheckCustomerName_onMessageLoaded(loadedMsgList, first, requestCount, needOffset);

	}

	/**
	 * 将加载到的历史消息加入列表并结束刷新
	 * @param loadedMsgList
	 * @param first
	 * @param requestCount
	 * @param needOffset
	 */
	private void afterCheckCustomerName_onMessageLoaded(final List<ChatRoomMessage> loadedMsgList, final boolean first, final int requestCount, final boolean needOffset) {
		// An empty page reports 0 to onRefreshComplete; otherwise only the messages actually added
		// count, e.g. 20 pulled with 5 filtered out reports 15.
		int count = loadedMsgList.size();
		if (loadedMsgList.size() > 0) {
			List<MsgListItem> addedMessageListItems = addOlderListToMessageList(loadedMsgList);
			count = addedMessageListItems.size();
			// Time flags for a page start with no anchor, so the first non-notification item of
			// each page always shows its time.
			MsgListItem item = updateShowTimeItem(addedMessageListItems, null);
			if (first) {
				lastShowTimeItem = item;
			}
		}
		if (first) {
			ListViewUtil.scrollToBottom(messageListView);
		}
		messageListView.onRefreshComplete(count, requestCount, needOffset);

	}

	/**
	 * 将历史消息插入列表头部
	 *
	 * @return
	 */
	private List<MsgListItem> addOlderListToMessageList(List<ChatRoomMessage> messages) {
		// Any existing row that matches a pulled message is removed first, so a message already
		// added by the live observer is not listed twice.
		removeDuplication(messages);
		List<MsgListItem> addMessageListItems = new ArrayList<MsgListItem>();
		for (IMMessage messageHistory : messages) {
			Map<String, Object> remote = messageHistory.getRemoteExtension();
			if (remote != null)
			{
				if (msgDataHelper.isMyMsg(messageHistory))
				{
					MsgListItem item = new MsgListItem(messageHistory);
					// Inserting each accepted message at index 0 reverses the page order, both in
					// the returned list and at the head of items.
					addMessageListItems.add(0, item);
					items.add(0, item);
				}
			}
		}
		refreshMessageList();
		return addMessageListItems;
	}

	/**
	 * At most one matching row is removed per pulled message; the break also leaves the for-each
	 * before its iterator is used again on the changed list, which would otherwise throw
	 * ConcurrentModificationException.
	 */
	private void removeDuplication(List<ChatRoomMessage> messages) {
		if (items.size() > 0) {
			for (IMMessage message : messages) {
				for (MsgListItem item : items) {
					if (item.getMessage().isTheSame(message)) {
						items.remove(item);
						break;
					}
				}
			}
		}
	}

	/**
	 * Moves the anchor to each item that gets a time stamp and returns the last one, or the anchor
	 * passed in if none did.
	 */
	private MsgListItem updateShowTimeItem(List<MsgListItem> messageListItems, MsgListItem lastShowTimeItem) {
		for (MsgListItem messageListItem : messageListItems) {
			if (setShowTimeFlag(messageListItem, lastShowTimeItem)) {
				lastShowTimeItem = messageListItem;
			}
		}
		return lastShowTimeItem;
	}

	/**
	 * The gap is 5*60*1000 = 300000 ms: with the anchor at 0, a message at 240000 hides its time,
	 * while one at 360000 shows it and becomes the new anchor. Notification messages never show a
	 * time and never move the anchor.
	 */
	private boolean setShowTimeFlag(MsgListItem item, MsgListItem lastShowTimeItem) {
		boolean update = false;

		IMMessage messageHistory = item.getMessage();
		if (messageHistory.getMsgType() == MsgTypeEnum.notification) {
			item.needShowTime = false;
		} else if (lastShowTimeItem == null) { // 第一条消息显示时间
			item.needShowTime = true;
			update = true;
		} else {
			long time = lastShowTimeItem.getMessage().getTime();
			long now = messageHistory.getTime();

			if (now - time < 5 * 60 * 1000) { // 间隔5分钟显示时间
				item.needShowTime = false;
			} else {
				item.needShowTime = true;
				update = true;
			}
		}
		return update;
	}


	/**
	 * 执行刷新
	 */
	protected void refreshMessageList() {
		// Posted to the UI thread because this runs from the SDK callback, and the adapter must be
		// notified on the UI thread.
		baseMsgActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				baseMsgActivity. chatAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 消息接收观察者
	 */
	Observer<List<ChatRoomMessage>> incomingMessageObserver=new Observer<List<ChatRoomMessage>>(){
		@Override
		public void onEvent(List<ChatRoomMessage> messages) {
			CustomerTAG.LogText(CustomerTAG.TAG,"chatRoomData获取到消息条数为" + messages.size());
			if (messages == null || messages.isEmpty()){
				return;
			}
			// Captured before items change, so the notice can tell whether the user was already at
			// the bottom.
			boolean needScrollToBottom = ListViewUtil.isLastMessageVisible(messageListView);
			boolean needRefresh = false;
			for (IMMessage message : messages)
			{
				// Only messages for this room's session id are used; for each one with a remote
				// extension, the refresh and notice step runs with needRefresh as it stands so far
				// and the batch's last message.
				if(message.getSessionId().equals(receiverid)){
					Map<String, Object> remote = message.getRemoteExtension();
					if (remote != null)
					{
						if (msgDataHelper.isMyMsg(message)) {
							items.add(new MsgListItem(message));
							needRefresh = true;
						}
						onGetNewIMAndRefresh(needRefresh,messages,needScrollToBottom);
					}
				}
			}
		}
	};

	/**
	 * 消息状态观察者
	 */
	Observer<ChatRoomMessage> messageStatusObserver = new Observer<ChatRoomMessage>() {
		@Override
		public void onEvent(ChatRoomMessage message) {
			if(message.getSessionId().equals(receiverid)) {
				// Each pending entry whose session id and uuid both match this message is saved
				// through saveIMMsgToDB; entries are left in the map.
				for (Iterator<String> iterator = HelperConstant.needUpdateMsgIdMap.keySet().iterator(); iterator.hasNext(); )
				{
					String key = (String) iterator.next();
					String uuid = HelperConstant.needUpdateMsgIdMap.get(key);
					if (message.getSessionId().equals(key) && message.getUuid().equals(uuid)) {
						msgDataHelper.saveIMMsgToDB(baseMsgActivity,message,0);
					}
				}
				// Only a message already in items updates its row: status and attachment status
				// are copied to the listed message, only that row is redrawn, and a status-changed
				// broadcast is sent.
				int index = getItemIndex(message.getUuid());
				if (index >= 0 && index < items.size()) {
					MsgListItem item = items.get(index);
					item.getMessage().setStatus(message.getStatus());
					item.getMessage().setAttachStatus(message.getAttachStatus());

					baseMsgActivity.refreshItem(index);
					sendStatusChangedBroadCast(context);
				}
			}

		}
	};
	/**
	 * 发送消息状态变化广播
	 */
	private void sendStatusChangedBroadCast(Context c) {
		Intent intent = new Intent();
		// Receivers registered for this action string are told that some message in the room
		// changed status; the intent carries no extras.
		intent.setAction("ONMESSAGESTATUSCHANGED");
		c.sendBroadcast(intent);
	}

	/**
	 * 观察多媒体消息上传进度的Observer
	 */
	Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
		@Override
		public void onEvent(AttachmentProgress progress) {
			int index = getItemIndex(progress.getUuid());
			if (index >= 0 && index < items.size()) {
				MsgListItem item = items.get(index);
				if (item.getMessage().getAttachStatus() == AttachStatusEnum.transferring || item.getMessage().getStatus().equals(MsgStatusEnum.sending)) {
					// Progress is the transferred fraction, e.g. 40 of 100 bytes gives 0.4; it is
					// tracked only while the attachment is transferring or the message is sending.
					item.progress = (float)progress.getTransferred() / (float)progress.getTotal();
					// Redraws are limited to whole percents divisible by 5 after truncation: 0.37
					// gives 37 and is skipped, while 0.40 gives 40 and redraws the row.
					if ((item.progress != 0.0f) && ((int) (item.progress * 100) % 5 == 0)) {
						baseMsgActivity.refreshItem(index);
					}else if (item.progress == 0.0f && progress.getTransferred() == 0 && progress.getTotal() != 0) {
						if (!Constant.needntScorllToBottomUUid.contains(progress.getUuid())) {
							ListViewUtil.scrollToBottom(messageListView);
						}
						baseMsgActivity.refreshItem(index);
					}
				}

			}
		}
	};

	/**
	 * The same observer objects must be passed again with false to unregister, which is why they
	 * are held in fields rather than created here.
	 */
	public void registerObservers(boolean register) {
		//注册消息变化监听
		ChatRoomServiceObserver service_chatroom = NIMClient.getService(ChatRoomServiceObserver.class);
		service_chatroom.observeReceiveMessage(incomingMessageObserver,register);
		service_chatroom.observeAttachmentProgress(attachmentProgressObserver,register);
		service_chatroom.observeMsgStatus(messageStatusObserver,register);
		ChatRoomMsgData.setCrobserverRigected(true);
	}


	/**
	 * 更新收到新消息后的对话框列表,如果收到消息了，滑动条在底部，则继续滚动到底部
	 * @param needRefresh，是否需要刷新消息列表
	 * @param messages，新收到的消息列表
	 * @param needScrollToBottom，是否需要将消息内容滑动到底部
	 */
	private void onGetNewIMAndRefresh(boolean needRefresh,List<ChatRoomMessage> messages,boolean needScrollToBottom){

		if (needRefresh) {
			baseMsgActivity. chatAdapter.notifyDataSetChanged();
		}
		// The notice always uses the batch's last message, and only when it belongs to this room.
		IMMessage lastMsg = messages.get(messages.size() - 1);
		if (lastMsg.getSessionId().equals(receiverid)) {
			baseMsgActivity.showNewMessageNotice(lastMsg,needScrollToBottom);
		}
	}

	/**
	 * 获取消息Item序号
	 * @param uuid 消息ID
	 * @return
	 */
	protected int getItemIndex(String uuid) {
		// Linear search over items; returns -1 when no row matches, and TextUtils.equals also
		// treats two null uuids as equal.
		for (int i = 0; i < items.size(); i++) {
			MsgListItem item = items.get(i);
			if (TextUtils.equals(item.getMessage().getUuid(), uuid)) {
				return i;
			}
		}

		return -1;
	}
}
