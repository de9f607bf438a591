/*
 * Runs a one-to-one chat screen on top of BaseMsgActivity. onCreate reads the peer's IM id, name,
 * friend id and a show-info flag from the intent, then checks the IM id after base creation. When
 * the id is missing, a background thread fetches the friend's card by friend id, saves it,
 * rebuilds the friend list and posts a result code to handler2. Otherwise code 2 is posted
 * directly. The handler finishes setup through fillExpressionGrids (input listener, title bar,
 * shared refresh flag, login) or closes the screen on failure. A receiver for "alrDeletFriend"
 * also closes the screen, list-state callbacks record usage events, and each new or status-changed
 * message is written as a recent contact.
 */
package com.netease.meetingstoneapp.ssmessage.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.guide.MessageFairyManager;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.extras.MessagePresenter;
import com.netease.meetingstoneapp.personInfo.settings.PersonInfoSettings;
import com.netease.meetingstoneapp.report.bean.ReportFrom;
import com.netease.meetingstoneapp.report.manager.ReportManager;
import com.netease.meetingstoneapp.ssmessage.helpers.RcDataHelper;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.ssapp.resource.view.LoadingController;

import java.util.ArrayList;

import ne.sh.chat.activity.BaseMsgActivity;
import ne.sh.chat.base.MessageCallback;
import ne.sh.chat.dataFilter.DataStatusChangedInterface;
import ne.sh.chat.callback2.ListStateCallback;
import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.login.CustomerLoginStatusListener;
import ne.sh.chat.login.LoginClass;
import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ToastUtil;

import netease.ssapp.frame.personalcenter.userloader.ChatBroadcastManager;
import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.friend.model.logic.FriendListLoader;
import netease.ssapp.frame.personalcenter.friend.model.storage.FriendDao;
import netease.ssapp.frame.personalcenter.friend.model.storage.FriendDatabaseHelper;
import netease.ssapp.frame.personalcenter.login.helper.LoginHelper;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

import org.json.JSONObject;

/**
 * 1V1聊天
 * */
public class SSP2PMsgActivity extends BaseMsgActivity  implements  MessageCallback,DataStatusChangedInterface,
		ListStateCallback {
	/**
	 * Registered in initListView during onCreate and unregistered in onDestroy; it finishes the
	 * activity when a friend-deleted broadcast arrives.
	 */
	private BroadcastReceiver friendDeleteReceiver = new FriendDeletedReceiver();
	protected MessagePresenter messageHelper = new MessagePresenter();
	private String friendName;
	/**
	 * May arrive null or as the string "null"; after a successful card fetch, handler2 replaces it
	 * with friendId.
	 */
	private String receiverId;// 接收方的云信
	private String friendId;
	private String selfUid;
	/**
	 * Read from the "needShowPersonalInfo" extra, defaulting to false; it decides whether the
	 * profile button in the title bar is shown.
	 */
	private boolean needShowInfo = false;
	private LoadingController loadingDialog;
	private RcDataHelper msgBuilder = new RcDataHelper();
	private com.netease.meetingstoneapp.ssmessage.db.RecentContactDao contactManager = new com.netease.meetingstoneapp.ssmessage.db.RecentContactDao();

	@Override
	public int getPopupOffset() {
		return R.color.white;
	}

	private void initListView() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("alrDeletFriend");
		// From API 33 the export flag can be given, and RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(friendDeleteReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(friendDeleteReceiver, iFilter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		receiverId = this.getIntent().getStringExtra("receiverIMID");
		friendName = this.getIntent().getStringExtra("fBtlName");
		friendName = friendName == null ? "" : friendName;
		friendId = this.getIntent().getStringExtra("fId");
		// Requires SessionState.userProfile to be loaded before this screen opens; selfUid scopes
		// both the friend-table query and the saved friend data.
		selfUid = SessionState.userProfile.getInformation().getUid();
		needShowInfo = getIntent().getBooleanExtra("needShowPersonalInfo",false);
		ChatBroadcastManager.getInstance().registerChatReceiver(this);

		super.onCreate(savedInstanceState);
		// Created after super.onCreate so the decor view exists, and before hideKeyboard, which
		// may show it immediately.
		loadingDialog = new LoadingController(getWindow().getDecorView(),true);
		hideKeyboard();
		initListView();
		setChatListener(this);
		msgSessionController.setDataStatusChangedInterface(this);
	}

	public class FriendDeletedReceiver extends BroadcastReceiver {
		public FriendDeletedReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the friend-deleted action is registered, so any matching broadcast closes the
			// chat.
			if (action.equals("alrDeletFriend")) {
				SSP2PMsgActivity.this.finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume receiverId may still be unresolved while the fetch runs; handler2
		// case 1 sets the chatting account again once it is known.
		NIMClient.getService(MsgService.class).setChattingAccount(receiverId, getSessionType());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChatBroadcastManager.getInstance().unregisterChatReceiver(this);
		if (friendDeleteReceiver != null)
			unregisterReceiver(friendDeleteReceiver);
	}

	/**
	 * Runs only from handler2, once the peer id is settled, so input, title bar and login are not
	 * set up while a fetch is in flight.
	 */
	private void fillExpressionGrids() {
		setInputListener(this);
		initFunctionTabs();
		scrollListToBottom();
		// Sets the shared static flag that GroupMsgActivity's onResume checks to decide whether to
		// rebind its list.
		PersonInfoSettings.needRefresh = true;
		LoginHelper.getInstance().loginIfNeeded(getApplicationContext(), null);
	}

	/**
	 * 设置标题栏
	 */
	private void initFunctionTabs() {

		titleView.setText(friendName);

		leftTitleView.setText("");
		if (needShowInfo) {
			rightTitleView
					.setBackgroundResource(R.drawable.chat_chatpage_userinfo);
			rightTitleView.setVisibility(View.VISIBLE);
		} else {
			rightTitleView.setVisibility(View.GONE);
		}
		rightTitleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
					// The profile opened is the one for getSessionId at click time, that is the
					// resolved receiverId.
					Contact contact = new Contact();
					contact.setUid(getSessionId());
					UserInfoNavigator.getInstance(getApplicationContext())
					.openUserInfo(contact, true, false);
			}
		});

	}

	@Override
	public String getSessionId() {

		return receiverId;
	}

	@Override
	public SessionTypeEnum getSessionType() {
		return SessionTypeEnum.P2P;
	}

	@Override
	public void showLoading() {
		// Each of the three list states records the same two tracking events.
		initSession();

	}

	@Override
	public void showEmpty() {
		initSession();
	}

	@Override
	public void showContent() {

		initSession();

	}

	private void initSession() {
		EventTracker.trackEvent("私聊消息");
		EventTracker.trackOncePerDay(getActivity(), "私聊发送人数");
	}

	/**
	 * Sets the base class's peerName and isFriend; isFriend is true when frienddb has a row whose
	 * fid is friendId and whose uid is selfUid.
	 */
	private void loadFriendStatus(String peerUid) {
		peerName = peerUid;
		SQLiteDatabase db = FriendDatabaseHelper.getInstance(
				getApplicationContext()).getDatabase();
		Cursor cursor = db.query("frienddb", null,
				" fid = ? and uid = ?", new String[] { friendId, selfUid },
				null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			isFriend = true;
		} else {
			isFriend = false;
		}
		cursor.close();
	}

	@Override
	public void onNameBind(TextView textView, IMMessage message) {

	}

	@Override
	public void onAvatarClick(int position, ImageView view, MsgListItem message) {
		String accout = message.getMessage().getFromAccount();
		AvatarLoader.getInstance().displayHeadImage(this, view,position,
				accout, false, null);
	}

	@Override
	public void onMessageLongClick(IMMessage data) {
		// Messages from the current user open their own profile, others open a contact built from
		// the message; nothing opens when the sender or the current user info is null.
		if (data.getFromAccount()!=null&&CurrentSession.userInformation!=null&&data.getFromAccount().equals(CurrentSession.userInformation.getUid())) {
			
			UserInfoNavigator.getInstance(getApplicationContext())
			.openUserInfo(new MessageFairyManager().buildCurrentContact(), false, false);
		
			} else if (data.getFromAccount()!=null&&CurrentSession.userInformation!=null&&!data.getFromAccount().equals(CurrentSession.userInformation.getUid())) {
			UserInfoNavigator.getInstance(getApplicationContext())
					.openUserInfo(messageHelper.messageToContact(data), true, false);
		}
	}

	@Override
	public void onMessageResend(IMMessage data) {

	}

	private void scrollListToBottom() {

	}

	@Override
	public void onSendText(final String content) {
		// 登陆云信
		if (LoginClass.getInstance().getLoginStatus() != StatusCode.LOGINED) {
			LoginHelper.getInstance().loginIfNeeded(getApplicationContext(),new CustomerLoginStatusListener() {

				@Override
				public void onRequestLogin(String data) {
					if (data.contains("success"))
						sendText(content);
					else {
						Toast.makeText(getApplicationContext(), "登录中请稍后",Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			sendText(content);
		}
	}

	@Override
	public boolean canShowMenu(MsgListItem msg) {
		// Only incoming messages get the menu, so reports are limited to the peer's messages.
		if (msg.getMessage().getDirect().equals(MsgDirectionEnum.In))
			return true;
		return false;
	}

	private void hideKeyboard() {
		// The literal string "null" counts as missing, as does a real null, and both trigger the
		// network lookup.
		if (receiverId == null || receiverId.equals("null")) {
			loadingDialog.showLoading();

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread; the card is stored under selfUid, and the rebuilt
					// friend list replaces SessionState.friendList before success is posted.
					String json = PersonalCenterApi.getVcardByFidRaw(friendId);
					try {
						JSONObject jsonObject = new JSONObject(json);

						FriendDao.getInstance(SessionState.appContext)
								.saveFromJson(SSP2PMsgActivity.this,
										jsonObject, selfUid);
						SessionState.friendList = new FriendListLoader()
								.parseFriends(selfUid);
						handler2.sendEmptyMessage(1);
					} catch (Exception e) {
						// Any failure (network, JSON parsing or saving) closes the chat, as the id
						// stays unresolved.
						handler2.sendEmptyMessage(3);
						e.printStackTrace();
					}

				}
			}).start();

		} else {
			// Code 2 has no case of its own and is handled by the default branch.
			handler2.sendEmptyMessage(2);
		}

	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// After the card is saved, friendId is used as the peer's IM id for this session.
				receiverId = friendId;
				NIMClient.getService(MsgService.class).setChattingAccount(receiverId, getSessionType());
				fillExpressionGrids();
				loadingDialog.hideLoading();
				// Broadcasts "addANewFrd" only on this path, after the fetched friend has been
				// saved.
				Intent in = new Intent("addANewFrd");
				SSP2PMsgActivity.this.sendBroadcast(in);
				break;
			case 3:
				loadingDialog.hideLoading();
				ToastUtil.showToast(getApplicationContext(), "获取信息有误");
				SSP2PMsgActivity.this.finish();
				break;
			// Handles an id passed in directly. The chat opens without sending the new-friend
			// broadcast.
			default:
				loadingDialog.hideLoading();
				fillExpressionGrids();
				break;
			}
		}
	};

	@Override
	public void onAttachmentClick(FairyMsgAttachment fairyAttachment) {

	}

	@Override
	public void onItemSelected(MsgListItem msg) {
		//举报框
		try {
			
			String content = "";
			// Image messages report their attachment URL, text messages their text, and other
			// types an empty string.
			if (msg.getMessage().getMsgType().equals(MsgTypeEnum.image)) {
				FileAttachment attachment = (FileAttachment) msg.getMessage().getAttachment();
				content = attachment.getUrl();

			}
			else if (msg.getMessage().getMsgType().equals(MsgTypeEnum.text)) {
				content = msg.getMessage().getContent().toString();
			} 
			ReportManager mReportManager = new ReportManager();
        	// The report carries the reporter uid, receiverId as the session, the intent's
        	// friendName, the content and the remote extension's "fromId"; any exception, such as
        	// a missing extension, produces a toast instead.
        	mReportManager.startReportActivity(SSP2PMsgActivity.this,
					mReportManager.createReportBean(ReportFrom.p2p,CurrentSession.userInformation.getUid(),
					receiverId,
					friendName,
					content,msg.getMessage().getRemoteExtension().get("fromId").toString()));//发送消息的imid
		} catch (Exception e) {
			ToastUtil.showToast(getApplicationContext(), "获取信息有误");
		}

	}

	@Override
	public void onMessage2(IMMessage data) {
		sendMessage(data);
	}

	@Override
	public void onMessageStatusChanged(IMMessage data) {
		sendMessage(data);
	}

	/**
	 * A per-instance list, unlike the shared static cache used by GroupMsgActivity, so the two
	 * chat screens do not overwrite each other's staged entry.
	 */
	private ArrayList<RecentContactBean_ugd> recentContacts = new ArrayList<RecentContactBean_ugd>();

	private void sendMessage(IMMessage message) {
		// Cleared first so insertRecents receives only the entry for this message.
		recentContacts.clear();
		recentContacts.add(msgBuilder.IMMessage2RecentContactBean_ugd(message, 0));
		msgBuilder.insertRecents(getActivity(), recentContacts, false);
	}
}
