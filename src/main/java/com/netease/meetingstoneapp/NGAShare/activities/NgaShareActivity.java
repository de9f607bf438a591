/*
 * Lets the user pick one or more recent chat contacts and share a titled link with images to them
 * through a confirmation popup. The share data arrives as intent extras and is kept in fields. It
 * is passed on unchanged to the new-chat, search and multi-search screens, each started for a
 * result, so a RESULT_OK from any of them also closes this picker. The title bar's right view
 * switches the list between plain taps and multiple choice. A plain tap shares with one contact
 * after a chat-access check, and in multiple choice the right view confirms the selection. While
 * the screen is alive it observes message status and stores outgoing messages and matching
 * chat-room messages in the local recent-message store.
 */
package com.netease.meetingstoneapp.NGAShare.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.NGAShare.adapter.RecentContactAdapter;
import com.netease.meetingstoneapp.NGAShare.popup.SharePopupWindow;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.common.guide.GuideDialogs;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import com.netease.meetingstoneapp.message.chat.SessionState;
import com.netease.meetingstoneapp.message.chat.ShareMessageSender;
import com.netease.meetingstoneapp.UserSession;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Iterator;

import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.nim.util.ScreenSize;

public class NgaShareActivity
		extends WowActivity
		implements View.OnClickListener
{

	/**
	 * Request codes tell onActivityResult which child screen returned; each child is started with
	 * startActivityForResult using one of them.
	 */
	private static final int REQUEST_MULTI_SEARCH_CONTACT = 1004;

	public static final int REQUEST_SEARCH_CONTACT = 1005;

	public static final int REQUEST_NEW_CHAT = 1006;

	private RelativeLayout loadingView;

	private ListView contactsListView;

	private ArrayList<CustomerRecentContact> recentContacts;

	/**
	 * Intent extra keys for the share payload; SearchContactActivity reads these same constants,
	 * so a key must stay identical on both sides.
	 */
	public static final String EXTRA_TITLE = "NGASHARETITLE";

	public static final String EXTRA_URL = "NGASHAREURL";

	public static final String EXTRA_IMAGE_PATH = "SHAREIMAGEPATH";

	public static final String EXTRA_THUMB_IMAGE_PATH = "SHARETUMBIMAGEPATH";

	private String shareTitle;

	private String shareUrl;

	private String shareThumbPath;

	private String shareImagePath;

	private RecentContactAdapter contactAdapter;

	private ShareMessageSender messageSender;

	/**
	 * Receives the messages saved by both observers below; bindViews loads the contact list with a
	 * separate helper instance.
	 */
	private RecentMsgDataHelper recentContactManager = new RecentMsgDataHelper();

	/**
	 * Decides, in the single-tap path, whether the tapped contact may be messaged; it is created
	 * at the end of setupViews, which works because taps only arrive after onCreate returns.
	 */
	private GuideDialogs chatAccessChecker;

	private RelativeLayout createChatContainer;

	private RelativeLayout searchContainer;

	private RelativeLayout recentChatContainer;

	private TextView leftTitleView;

	private TextView rightTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ngashare_main);

		// bindViews must run first: it fills recentContacts and builds the adapter that setupViews
		// attaches and checks for emptiness. The extras are read afterwards, which works because
		// only click handlers use them.
		bindViews();
		setupViews();
		readIntentExtras();
		// Registers the two message observers; onDestroy passes false with the same field
		// instances to unregister them.
		observeMessages(true);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		observeMessages(false);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A child that reports RESULT_OK has already sent the share, so this picker finishes; a
		// cancelled child leaves the picker open in its current mode.
		switch(requestCode)
		{
			case REQUEST_MULTI_SEARCH_CONTACT:
			{
				if(resultCode == RESULT_OK)
				{
					// Clears the multi-choice selection and restores the right title's confirm
					// label and colour before closing.
					contactAdapter.resetSelectedCount();
					contactAdapter.replaceSelectedPositions(new SparseBooleanArray());
					rightTitleView.setText("确定");
					rightTitleView.setTextColor(Color.parseColor("#7fb4b3ac"));
					finish();
				}
				break;
			}
			case REQUEST_SEARCH_CONTACT:
			{
				if(resultCode == RESULT_OK)
				{
					finish();
				}
				break;
			}
			case REQUEST_NEW_CHAT: // 创建会话
			{
				if(resultCode == RESULT_OK)
				{
					finish();
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{

			case R.id.rlyt_ngashare_create_new_chart_container: // 创建一个新会话
			{
				Intent intent = new Intent(this, NewChatActivity.class);
				intent.putExtra(EXTRA_TITLE, shareTitle);
				intent.putExtra(EXTRA_URL, shareUrl);
				intent.putExtra(EXTRA_IMAGE_PATH, shareImagePath);
				intent.putExtra(EXTRA_THUMB_IMAGE_PATH, shareThumbPath);
				startActivityForResult(intent, REQUEST_NEW_CHAT);
				break;
			}
			case R.id.mian_title_bar_left_view:
				// In multiple-choice mode the left view acts as cancel: it restores single-tap
				// mode, clears the count and shows the create-chat row again instead of closing.
				if(contactsListView.getChoiceMode() == ListView.CHOICE_MODE_NONE)
				{
					finish();
				}
				else
				{
					contactsListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
					contactAdapter.onEditModeChanged(false);
					contactAdapter.resetSelectedCount();
					rightTitleView.setTextColor(Color.parseColor("#66ffffff"));
					rightTitleView.setText("多选");
					createChatContainer.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.mian_title_bar_right_view:
			{
				// The first press enters multiple-choice mode and hides the create-chat row; a
				// press while already in that mode confirms the selection.
				if(contactsListView.getChoiceMode() == ListView.CHOICE_MODE_NONE)
				{
					contactsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					contactAdapter.onEditModeChanged(true);
					rightTitleView.setTextColor(Color.parseColor("#7fb4b3ac"));
					rightTitleView.setText("确定");
					createChatContainer.setVisibility(View.GONE);
				}
				else
				{
					// With nothing selected only a toast is shown. Otherwise the dialog is in
					// multi form unless exactly one contact is picked: 3 selected gives multi true
					// and no single name in the popup, while 1 selected gives multi false and that
					// contact's name.
					if(contactAdapter.getSelectedCount() == 0)
					{
						Toast.makeText(this,"未选择",Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(contactAdapter.getSelectedCount() > 0)
						{
							showShareDialog(
									contactAdapter.getSelectedCount() == 1 ? false : true,
									contactAdapter.getSelectedContacts(),
									shareTitle,
									shareImagePath,
									shareThumbPath
							);
						}
					}
				}
				break;
			}
			case R.id.rlyt_search_container:
			{
				// Outside multiple-choice mode the single search screen is opened; inside it, the
				// current selection is handed to the multi-search screen so earlier picks carry
				// over.
				if (contactsListView.getChoiceMode() == ListView.CHOICE_MODE_NONE)
				{
					Intent intent = new Intent(this, SearchContactActivity.class);
					intent.putExtra(EXTRA_TITLE, shareTitle);
					intent.putExtra(EXTRA_URL, shareUrl);
					intent.putExtra(EXTRA_IMAGE_PATH, shareImagePath);
					intent.putExtra(EXTRA_THUMB_IMAGE_PATH, shareThumbPath);
					startActivityForResult(intent, REQUEST_SEARCH_CONTACT);
				}
				else
				{
					Intent intent = new Intent(this, MultiSearchContactActivity.class);
					intent.putExtra("CHECKED_RECENT_CONTACT",
							contactAdapter.getSelectedContacts());
					intent.putExtra(EXTRA_TITLE, shareTitle);
					intent.putExtra(EXTRA_URL, shareUrl);
					intent.putExtra(EXTRA_IMAGE_PATH, shareImagePath);
					intent.putExtra(EXTRA_THUMB_IMAGE_PATH, shareThumbPath);
					startActivityForResult(intent, REQUEST_MULTI_SEARCH_CONTACT);
				}
				break;
			}
		}
	}

	private void bindViews()
	{
		loadingView = (RelativeLayout) findViewById(R.id.load);
		leftTitleView = (TextView) findViewById(R.id.mian_title_bar_left_view);
		rightTitleView = (TextView) findViewById(R.id.mian_title_bar_right_view);
		contactsListView = (ListView) findViewById(R.id.lv_contacts);
		searchContainer = (RelativeLayout) findViewById(R.id.rlyt_search_container);
		// The helper fills this list in place for the current character id before the adapter
		// wraps it; the right title view is passed so the adapter can update it.
		recentContacts = new ArrayList<>();
		new RecentMsgDataHelper().getWowAccounts(this, UserSession.getCurrentCid(), recentContacts);
		contactAdapter = new RecentContactAdapter(recentContacts, this, rightTitleView);
	}

	private void setupViews()
	{

		//头部
		leftTitleView.setCompoundDrawables(null, null, null, null);
		leftTitleView.setText("取消");
		leftTitleView.setTextSize(16);
		leftTitleView.setTextColor(rightTitleView.getTextColors());
		RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftTitleView.getLayoutParams();
		leftLayoutParams.setMargins(ScreenSize.dpToPx(10),0,0,0);

		rightTitleView.setCompoundDrawables(null, null, null, null);
		rightTitleView.setText("多选");
		rightTitleView.setTextSize(16);
		RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) rightTitleView.getLayoutParams();
		rightLayoutParams.setMargins(0,0,ScreenSize.dpToPx(10),0);

		//嵌入header view
		View headerView = LayoutInflater.from(this).inflate(R.layout.headerview_ngashare_contacts, contactsListView, false);
		contactsListView.addHeaderView(headerView);
		recentChatContainer = (RelativeLayout) headerView.findViewById(R.id.rlyt_ngashare_recent_chart);
		// The recent-chat header row is hidden when the loaded list is empty, leaving the
		// create-chat row in the header.
		if (recentContacts == null || recentContacts.isEmpty())
		{
			recentChatContainer.setVisibility(View.GONE);
		}
		else
		{
			recentChatContainer.setVisibility(View.VISIBLE);
		}

		// 绑定点击事件
		contactsListView.setAdapter(contactAdapter);
		contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position 0 is the header view
				if (position != 0)
				{
					ArrayList<CustomerRecentContact> selectedContacts = new ArrayList<>();
					// Adapter indexes are one less than list positions because of the header:
					// tapping position 3 shares with adapter item 2.
					CustomerRecentContact contact = (CustomerRecentContact) contactAdapter.getItem(position - 1);
					selectedContacts.add(contact);
					// A contact that fails the access check gets a toast instead of the share
					// dialog.
					if (chatAccessChecker.isRecentContactMember(NgaShareActivity.this, selectedContacts.get(0)))
					{
						showShareDialog(false, selectedContacts, shareTitle, shareImagePath, shareThumbPath);
					}
					else
					{
						showCampRestrictedToast();
					}
				}
			}
		});

		leftTitleView.setOnClickListener(this);
		rightTitleView.setOnClickListener(this);

		createChatContainer = (RelativeLayout) headerView.findViewById(R.id.rlyt_ngashare_create_new_chart_container);
		createChatContainer.setOnClickListener(this);

		searchContainer.setOnClickListener(this);

		messageSender = new ShareMessageSender();
		chatAccessChecker = new GuideDialogs();
	}

	private void readIntentExtras()
	{
		Intent intent = getIntent();
		shareTitle = intent.getStringExtra(EXTRA_TITLE);
		shareUrl = intent.getStringExtra(EXTRA_URL);
		shareThumbPath = intent.getStringExtra(EXTRA_THUMB_IMAGE_PATH);
		shareImagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
	}

	private void showLoading()
	{
		loadingView.setVisibility(View.VISIBLE);
	}

	private void hideLoading()
	{
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Builds the share popup for the given contacts. In multi form no single recipient name is
	 * shown, and the thumbnail is the main image with the full image as backup.
	 */
	private void showShareDialog(boolean multi,
			final ArrayList<CustomerRecentContact> recentContacts,
			final String title,
			final String imagePath,
			final String thumbPath)
	{
		SharePopupWindow popupWindow = new SharePopupWindow.Builder(this)
				.setRecentContacts(recentContacts)
				.setName(multi ? null : recentContacts.get(0).getName())
				.setContent(title)
				.setImagePath(thumbPath)
				.setBackupImagePath(imagePath)
				.setCancelListener(new SharePopupWindow.Builder.OnShareActionListener()
				{
					@Override
					public void onAction(View v, PopupWindow window, String text)
					{
						window.dismiss();
					}
				})
				.setConfirmListener(new SharePopupWindow.Builder.OnShareActionListener()
				{
					@Override
					public void onAction(View v, PopupWindow window, String text)
					{
						window.dismiss();
						// Sends the share, then closes this picker. Blank extra text is sent as
						// null and other text is trimmed, so "  hi " goes out as "hi"; the url is
						// wrapped as the message extension.
						messageSender.shareToRecentContacts(NgaShareActivity.this, recentContacts, title,
								TextUtil.isBlank(text) ? null : text.trim(),
								ShareMessageSender.createNgaExtension(shareUrl),
								imagePath, thumbPath);
						finish();
					}
				})
				.buildMulti(multi);
		popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Centred over the root container so the popup sits above the list.
		popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0, 0);
	}

	private void showCampRestrictedToast()
	{
		Toast.makeText(this, "不同阵营，需互相关注才能聊天", Toast.LENGTH_SHORT).show();
	}

	private Observer<IMMessage> outgoingMessageObserver = new Observer<IMMessage>()
	{

		@Override
		public void onEvent(IMMessage msg)
		{

			// 只记录发出的消息
			if (!msg.getDirect().equals(MsgDirectionEnum.Out))
			{
				return;
			}
			recentContactManager.saveIMMsgToDB(getApplicationContext(), msg, 0);
		}
	};
	private Observer<ChatRoomMessage> chatRoomMessageObserver = new Observer<ChatRoomMessage>()
	{
		@Override
		public void onEvent(ChatRoomMessage msg)
		{
			// Stores a chat-room message only when its session id is a key of
			// SessionState.sessionUuidMap and its uuid equals the value for that key. Because map
			// keys are unique, a message matches at most one entry.
			Iterator<String> iterator = SessionState.sessionUuidMap.keySet().iterator();
			while (iterator.hasNext())
			{
				String sessionId = iterator.next();
				String uuid = SessionState.sessionUuidMap.get(sessionId);
				if (msg.getSessionId().equals(sessionId) && msg.getUuid().equals(uuid))
				{
					recentContactManager.saveIMMsgToDB(getApplicationContext(), msg, 0);
				}
			}
		}
	};

	/**
	 * true subscribes and false unsubscribes both observers; the fields hold the same objects for
	 * both calls, so removal targets what was registered.
	 */
	private void observeMessages(boolean register)
	{
		NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(outgoingMessageObserver, register);
		NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(chatRoomMessageObserver, register);
	}
}
