/*
 * Runs a team chat screen on top of BaseMsgActivity, with the team taken from a Group parcelable
 * in the launching intent. onCreate fills the group id and name before the base class is created,
 * checks membership, sets up the title bar and registers two broadcast receivers, which onDestroy
 * unregisters. Each incoming or status-changed message becomes a single recent-contact entry,
 * staged in the shared static RecentContactCache list and stored through RcDataHelper.
 * Long-pressing a message opens the sender's profile, choosing one opens the report screen, and
 * sending text first logs in to the IM service when needed.
 */
package com.netease.meetingstoneapp.ssmessage.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.guide.MessageFairyManager;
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
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

import ne.sh.chat.activity.BaseMsgActivity;
import ne.sh.chat.base.MessageCallback;
import ne.sh.chat.dataFilter.DataStatusChangedInterface;
import ne.sh.chat.callback2.ListStateCallback;
import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;
import ne.sh.chat.db.CustomerDao;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.login.CustomerLoginStatusListener;
import ne.sh.chat.login.LoginClass;
import ne.sh.chat.ugdRcentcontact.recent.RecentContactCache;
import ne.sh.utils.commom.misc.ToastUtil;

import netease.ssapp.frame.personalcenter.userloader.ChatBroadcastManager;
import netease.ssapp.frame.personalcenter.group.model.bean.Group;
import netease.ssapp.frame.personalcenter.login.helper.LoginHelper;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

/**
 * 群聊天
 * */
public class GroupMsgActivity extends BaseMsgActivity implements
		MessageCallback,DataStatusChangedInterface, ListStateCallback{
	/**
	 * Empty when the intent carries no group; it serves as the session id and as the chatting
	 * account passed to the SDK in onResume.
	 */
	private String groupId;
	private String groupName;

	private Group group;
	private GroupActionReceiver actionReceiver;

	protected MessagePresenter messageHelper = new MessagePresenter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields are filled before super.onCreate runs, so they are already set for any
		// base-class code that calls getSessionId or reads the title during creation.
		setChatListener(this);
		// A missing "flag_board" extra leaves group null, and both strings then become empty
		// rather than null.
		group = getIntent().getParcelableExtra("flag_board");
		groupId = group == null ? "" : group.getGid();
		groupName = group == null ? "" : group.getName();
		
		// Paired with unregisterChatReceiver in onDestroy, so each creation registers this
		// activity exactly once.
		ChatBroadcastManager.getInstance().registerChatReceiver(this);
		super.onCreate(savedInstanceState);
		
		setInputListener(this);
		// Membership is checked only here, so joining or leaving the team while the screen stays
		// open does not update isMember.
		isMember = isInTeam(groupId);
		rightTitleView.setClickable(true);
		fillExpressionGrids();
		initSession();
		initFunctionTabs();
		// Clears the shared static flag that onResume checks, so the first resume after creation
		// does not rebind the adapter a second time.
		PersonInfoSettings.needRefresh = false;
		msgSessionController.setDataStatusChangedInterface(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		rightTitleView.setClickable(true);
		// Tells the SDK which session is on screen; with an empty groupId the SDK is given an
		// empty account.
		NIMClient.getService(MsgService.class).setChattingAccount(groupId, getSessionType());
		// Rebinds only when another screen set the shared flag while this one was in the
		// background.
		if (PersonInfoSettings.needRefresh) {
			bindAdapter();
		}
	}

	/**
	 * 检查是否在群里
	 */
	private boolean isInTeam(String gid) {
		if (gid != null) {
			// A synchronous query of the locally known teams, run on the main thread during
			// onCreate; the result is false when gid is null or no team id equals it.
			List<Team> teamList = NIMClient.getService(TeamService.class).queryTeamListBlock();
			for(Team t : teamList) {
				if (t.getId().equals(gid)) {
					return true;
				}
			}
		}
		return false;
	}


	public class GroupActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// scrollListToBottom unregisters the receiver that initSession registered in onCreate.
		scrollListToBottom();
		ChatBroadcastManager.getInstance().unregisterChatReceiver(this);
		// Leaves the shared flag cleared so a later screen does not inherit a pending refresh from
		// this one.
		PersonInfoSettings.needRefresh = false;
	}

	private void fillExpressionGrids() {

		leftTitleView.setText("");
		titleView.setText(groupName);
		rightTitleView
				.setBackgroundResource(R.drawable.chat_chatpage_teaminfo);
		// The team-info button is hidden and its click handler does nothing, so it offers no
		// action even though it is set clickable.
		rightTitleView.setVisibility(View.GONE);
		rightTitleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

	}

	public void initListView() {
		Toast.makeText(getApplicationContext(), "获取圈子详情失败", Toast.LENGTH_LONG)
				.show();
	}



	@Override
	public String getSessionId() {

		return groupId;
	}

	@Override
	public SessionTypeEnum getSessionType() {
		return SessionTypeEnum.Team;
	}

	/**
	 * The list-state hooks are left empty for team chats, so loading, empty and content states
	 * trigger nothing here.
	 */
	@Override
	public void showLoading() {
	}

	@Override
	public void showEmpty() {
	}

	@Override
	public void showContent() {
	}

	// 注册广播接收器
	private void initSession() {
		// Kept in a field so scrollListToBottom can unregister the same instance in onDestroy.
		actionReceiver = new GroupActionReceiver();
		IntentFilter filter = new IntentFilter();
		registerReceiver(actionReceiver, filter);
	}

	// 注销广播接收器
	private void scrollListToBottom() {
		// actionReceiver is null only if initSession never ran.
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
	}

	private void initFunctionTabs() {
	}

	@Override
	public void onNameBind(TextView textView, IMMessage message) {

	}

	@Override
	public void onAvatarClick(int position, ImageView view, MsgListItem message) {
		// Loads the sender's head image into the row's view, keyed by the sender's IM account and
		// row position.
		String accout = message.getMessage().getFromAccount();
		AvatarLoader.getInstance().displayHeadImage(this, view,position,
				accout, false, null);

	}

	@Override
	public void onItemSelected(MsgListItem msg) {
		//弹出举报框
		try {
			
			String content = "";
			// Image messages report their attachment URL, text messages their text, and any other
			// type an empty string.
			if (msg.getMessage().getMsgType().equals(MsgTypeEnum.image)) {
				FileAttachment attachment = (FileAttachment) msg.getMessage().getAttachment();
				content = attachment.getUrl();
			}
			else if (msg.getMessage().getMsgType().equals(MsgTypeEnum.text)) {
				content = msg.getMessage().getContent().toString();
			}
			
			ReportManager mReportManager = new ReportManager();
        	// Reporter uid, team session id, a name looked up in CustomerDao by the sender's IM
        	// account, the content and the remote extension's "fromId" go into the report; if any
        	// step throws, such as a missing "fromId" extension, only a toast appears.
        	mReportManager.startReportActivity(GroupMsgActivity.this,
					mReportManager.createReportBean(ReportFrom.chatroom,CurrentSession.userInformation.getUid(),
					msg.getMessage().getSessionId(),
					CustomerDao.getInstance(getApplicationContext()).getGroupNameByImId(msg.getMessage().getFromAccount()),
					content,msg.getMessage().getRemoteExtension().get("fromId").toString()));//发送消息的imid
		} catch (Exception e) {
			ToastUtil.showToast(getApplicationContext(), "获取信息有误");
		}


	}

	@Override
	public boolean canShowMenu(MsgListItem msg) {
		// Only incoming messages get the menu, so a user cannot open a report on their own
		// messages.
		if (msg.getMessage().getDirect().equals(MsgDirectionEnum.In))
			return true;
		return false;
	}

	@Override
	public int getPopupOffset() {
		return R.color.white;
	}

	@Override
	public void onSendText(final String content) {

		// 登陆云信
		if (LoginClass.getInstance().getLoginStatus() != StatusCode.LOGINED) {
			LoginHelper.getInstance().loginIfNeeded(getApplicationContext(),
					new CustomerLoginStatusListener() {

						@Override
						public void onRequestLogin(String data) {
							if (data.contains("success"))
								sendText(content);
							else {
								Toast.makeText(getApplicationContext(),
										"登录中请稍后", Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			sendText(content);
		}
	}

	@Override
	public void onMessageStatusChanged(IMMessage data) {
		// New and status-changed messages take the same path, each replacing the recent-contact
		// entry for this conversation.
		sendMessage(data);
	}

	@Override
	public void onMessage2(IMMessage data) {
		sendMessage(data);
	}


	private RcDataHelper msgBuilder = new RcDataHelper();

	private void sendMessage(IMMessage message) {
		// The static list is cleared first so insertRecents receives exactly this one entry; any
		// other reader of the cache afterwards sees only it.
		RecentContactCache.recentContacts.clear();
		RecentContactCache.recentContacts.add(msgBuilder.IMMessage2RecentContactBean_ugd(message, 0));
		msgBuilder.insertRecents(getActivity(), RecentContactCache.recentContacts, false);
	}

	@Override
	public void onAttachmentClick(FairyMsgAttachment fairyAttachment) {

	}

	@Override
	public void onMessageResend(IMMessage data) {
	}

	@Override
	public void onMessageLongClick(IMMessage data) {

		// Messages from the current user open their own profile, others open a contact built from
		// the message; if the sender or the current user info is null, nothing opens.
		if (data.getFromAccount()!=null&&CurrentSession.userInformation!=null&&data.getFromAccount().equals(CurrentSession.userInformation.getUid())) {
			
			UserInfoNavigator.getInstance(getApplicationContext())
			.openUserInfo(new MessageFairyManager().buildCurrentContact(), false, false);
		
			} else if (data.getFromAccount()!=null&&CurrentSession.userInformation!=null&&!data.getFromAccount().equals(CurrentSession.userInformation.getUid())) {
			UserInfoNavigator.getInstance(getApplicationContext())
					.openUserInfo(messageHelper.messageToContact(data), true, false);
		}

	}

}
