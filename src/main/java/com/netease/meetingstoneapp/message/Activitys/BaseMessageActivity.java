/*
 * Builds an abstract chat screen: a message list, an input box, a paged emoji and sticker panel
 * and an image picker, and it sends text and image messages through the NIM message service.
 * Subclasses supply the session id, session type, account, menu type and sendText. onCreate sets
 * the layout, binds views, then creates a MessageListPresenter whose messageItems list is handed
 * to a MultiTypeAdapter; sending, deleting and resending all edit that list directly and then
 * refresh the adapter. Outgoing messages are saved through RecentMsgDataHelper, appended to
 * messageItems and passed to MsgService. Long-pressing a message opens a menu with resend, copy,
 * delete and report entries, and deleting the last message broadcasts a notice and closes the
 * screen.
 */
package com.netease.meetingstoneapp.message.Activitys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.epicstone.EpicStoneShareActivity;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import com.netease.meetingstoneapp.message.chat.MessageListPresenter;
import com.netease.meetingstoneapp.message.chat.SessionState;
import com.netease.meetingstoneapp.message.extras.MessagePresenter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.ssapp.resource.ServerUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import chat.emoji.ChatExpressionViewPagerAdapter;
import chat.emoji.EmojiGridAdapter;
import chat.emoji.EmojiItem;
import chat.emoji.FaceEmojiManager;
import chat.emoji.HeroEmojiManager;
import ne.sh.chat.adapter.MultiTypeAdapter;
import ne.sh.chat.adapter.ViewHolder;
import ne.sh.chat.base.ListItemCallback;
import ne.sh.chat.cache.MsgConfigHelper;
import ne.sh.chat.callback2.ListStateCallback;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.report.MenuHelper;
import ne.sh.chat.ui.dialog.ActionMenuDialog;
import ne.sh.chat.ui.dialog.ConfirmDialog;
import ne.sh.chat.ui.BaseMsgEditText;
import ne.sh.chat.ui.listview.AutoRefreshListView;
import ne.sh.chat.ui.listview.ListViewUtil;
import ne.sh.chat.ui.listview.MessageListView;
import ne.sh.chat.viewholder.BaseMessageViewHolder;
import ne.sh.chat.viewholder.ItemTypeProvider;
import ne.sh.chat.viewholder.OnMessageActionListener;
import ne.sh.chat.viewholder.OnMessageClickListener;
import ne.sh.chat.viewholder.OnMessageClickListener2;
import ne.sh.chat.viewholder.OnMessageFlushListener;
import ne.sh.pickimagelibrary.activity.BaseSendImageActivity;
import ne.sh.pickimagelibrary.media.picker.model.PhotoInfo;
import ne.sh.pickimagelibrary.media.picker.model.PhotoPicker;
import ne.sh.utils.nim.util.ScreenSize;
import ne.sh.utils.commom.misc.BitmapUtil2;
import ne.sh.utils.commom.misc.ClipboardUtils;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.MimeUtil;
import ne.sh.utils.commom.misc.PermissionHelper;
import ne.sh.utils.commom.misc.ToastUtil;

import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息收发模块基类
 * 发送文本、表情和图片消息
 */

@SuppressLint("ClickableViewAccessibility")
public abstract class BaseMessageActivity extends BaseSendImageActivity implements View.OnClickListener,ListItemCallback ,
		OnMessageClickListener, OnMessageActionListener, BaseMessageViewHolder.ActionListener, ItemTypeProvider, OnMessageFlushListener,
		OnMessageClickListener2, AutoRefreshListView.OnRefreshListener{
	/**
	 * Set to this in onCreate; itemClickListener reads it for resources, so emoji taps only work
	 * after onCreate.
	 */
	private Context context;
	private BaseMsgEditText inputEdit;
	private RelativeLayout chatMainLayout;
	protected ImageView loadingTurnImage;
	private ListStateCallback chatListener;
	/**
	 * Pager index minus one, which is the index into emojiAdapters for the visible page, because
	 * the pager has one blank page before the emoji pages.
	 */
	private int currentPage = 0;
	/**
	 * 0 while the emoji tab is active and 1 for the sticker tab; it decides how the indicator dots
	 * are laid out and whether a tapped item is inserted into the input or sent at once.
	 */
	private int expressionType = 0;
	/**
	 * Checked with isInTeam by sendTextMessage, for P2P and Team sessions respectively, before any
	 * text message is built.
	 */
	protected boolean isFriend = true;
	protected boolean isInTeam = true;
	/**
	 * initBottomBar reads this once while onCreate builds the views; changing it later does not
	 * show or hide cantTalkMask here.
	 */
	private boolean chatEnabled = true;
	protected String targetName = "";
	protected boolean isLoaded = false;
	protected RelativeLayout loadingLayout;
	protected TextView titleView;
	protected TextView leftTitleView;
	protected TextView rightTitleView;
	protected TextView unreadNumView;
	protected RelativeLayout newMessageNotice;
	private final int typeText = 1;
	private final int typeImage = 2;

	private final int typeFile = 3;
	public MultiTypeAdapter chatAdapter;
	public ArrayList<Button> bottomButtons;
	public TextView cantTalkMask;
	/**
	 * Owns messageItems, the list the adapter displays; every add or remove in this class is
	 * followed by an adapter refresh.
	 */
	protected MessageListPresenter messageManager;
	protected MessageListView messageListView;
	public ArrayList<View> expressionPages;
	private LinearLayout expressionSelector;
	private TextView sendExpressionButton;
	private ArrayList<ImageView> indicatorViews;
	private ArrayList<ImageView> actionViews;
	/**
	 * These three listeners are built in the constructor before any view exists, and they use view
	 * fields that onCreate fills in, so they can only run once the views are bound.
	 */
	ViewPager.OnPageChangeListener pageChangeListener;
	AdapterView.OnItemClickListener itemClickListener;
	View.OnTouchListener touchListener;
	private List<EmojiGridAdapter> emojiAdapters;
	private PermissionHelper permissionHelper;
	private AfterLogoutReceiver afterLogoutReceiver;
	/**
	 * The latest item whose time label is shown; updateTimeFlag keeps it current when a message is
	 * deleted.
	 */
	protected MsgListItem lastTimeItem;
	MsgConfigHelper messageCache;
	protected MessagePresenter extras;
	protected MenuHelper sessionHelper;
	protected LinearLayout bottomLayout;
	private Button expressionButton;
	private Button imageButton;
	private TextView sendButton;
	private GridView expressionGrid;
	private RelativeLayout expressionPanel;
	private List<List<EmojiItem>> emojiPages;
	private List<List<EmojiItem>> stickerPages;
	private ViewPager expressionPager;
	private ChatExpressionViewPagerAdapter expressionAdapter;
	private LinearLayout indicatorLayout;
	private LinearLayout expressionLayout;

	private RecentMsgDataHelper messageSender;
	/**
	 * Handler() binds to the looper of the thread that constructs the activity, the main thread
	 * here, so scrollToBottomDelayed's runnables run on the UI thread.
	 */
	private Handler uiHandler = new Handler() {
	};


	/**
	 * Creates the helpers and the listeners only; views are bound later in onCreate.
	 */
	public BaseMessageActivity() {
		messageSender = new RecentMsgDataHelper();
		extras = new MessagePresenter();
		sessionHelper = new MenuHelper();
		messageCache = new MsgConfigHelper();

		pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				// Worked example with 3 emoji pages and 2 sticker pages: pages are blank, e0, e1,
				// e2, s0, s1, blank (7 in all); selecting index 4 gives currentPage 3, which is
				// the first sticker adapter because emojiAdapters holds the emoji adapters first.
				currentPage = index - 1;
				// Indexes 0 to 3 in that example count as emoji and 4 to 6 as stickers, so swiping
				// across the border also switches the highlighted tab.
				if (index < emojiPages.size() + 1) {
					expressionType = 0;
					selectExpressionTab(expressionType);
				} else if (index > emojiPages.size()) {
					expressionType = 1;
					selectExpressionTab(expressionType);
				}
				// Indexes 3 and 4 in the example are the last emoji page and the first sticker
				// page, the only places where the dot row must be rebuilt for the new type; type 0
				// ignores the position it is given.
				if (index == emojiPages.size() || index == emojiPages.size() + 1) {
					updateIndicator(0, currentPage);
				}
				updateIndicator(1, index);

				// The blank first and last pages are never left showing: index 0 jumps to 1 and
				// index 6 jumps to 5, which fires this listener again for the real page.
				if (index == 0) {
					expressionPager.setCurrentItem(index + 1);
				} else if (index == expressionPages.size() - 1) {
					expressionPager.setCurrentItem(index - 1);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		};

		itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter picked by currentPage is the one whose grid was tapped, since only
				// the visible page can be tapped.
				EmojiGridAdapter emojiAdapter = emojiAdapters.get(currentPage);
				EmojiItem item = (EmojiItem) emojiAdapter.getItem(position);
				if (item.getResId() == R.drawable.face_del_icon) {
					int selection = inputEdit.getSelectionStart();
					String text = inputEdit.getText().toString();
					if (selection > 0) {
						// substring(selection - 1, selection) is the character just before the
						// cursor. When it is ']' and a '[' comes before it, everything from that
						// '[' to the cursor is deleted as one tag.
						String text2 = text.substring(selection - 1, selection);
						int start = text.lastIndexOf("[", selection - 1);
						// Example: text "hi[abc]" with the cursor at 7 has ']' before it and '['
						// at 2, so characters 2 to 7 are removed and the method returns; otherwise
						// only the one character before the cursor goes.
						if ("]".equals(text2) && start >= 0) {
							inputEdit.getText().delete(start, selection);
							return;
						} else {
							inputEdit.getText().delete(selection - 1, selection);
						}
					}
				}

				Bitmap faceBmp = BitmapFactory.decodeResource(context.getResources(), item.getResId());
				// An item is used only if its drawable decodes to a non-empty bitmap and it has
				// text; otherwise the tap inserts nothing.
				if (faceBmp != null && faceBmp.getWidth() > 0 && faceBmp.getHeight() > 0 && !TextUtils.isEmpty(item.getText())) {
					SpannableString spannableString = FaceEmojiManager.getInstance().createEmojiSpan(context, item.getResId(), item.getText());
					// Sticker taps skip the input box: the span's plain string is sent straight
					// away through sendText, while emoji taps are inserted at the cursor.
					if (expressionType == 1) {
						if (chatListener != null) {
							chatListener.showLoading();
							chatListener.showEmpty();
						}
						sendText("" + spannableString);
					} else {
						inputEdit.getEditableText().insert(inputEdit.getSelectionStart(), spannableString);
					}

				}
			}
		};

		// Returns false so the touched view still gets its normal handling, such as focus and
		// cursor placement in the input box.
		touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Any touch on the list, the main layout or the input resets the expression button
				// icon, because every branch below closes the panel.
				expressionButton.setBackgroundResource(R.drawable.btn_smile_blue);
				// Only the first finger-down acts; move and up events pass through untouched.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					if (view.getId() == R.id.yx_et_input) {
						// 点击输入框
						hideExpressionPanel();
						//隐藏表情面板，显示键盘
						showKeyboard(inputEdit);
						scrollToBottomDelayed();
					} else {
						//其他位置
						hideExpressionPanel();
						hideKeyboard();
					}
				}
				return false;
			}
		};
	}

	/**
	 * The order matters: the layout must be set before initViews looks up views, initViews must
	 * bind messageListView before initMessageManager passes it to the presenter, and initAdapter
	 * needs the chatAdapter made by initMessageManager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		permissionHelper = new PermissionHelper(this);

		setContentView(R.layout.chatpage_wow);
		context = this;
		initViews();
		initMessageManager();
		initAdapter();

		// Request code 3 has no case in onRequestPermissionsResult, so nothing follows the user's
		// answer beyond the default branch.
		if (!permissionHelper.hasPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
			permissionHelper.requestPermission(3, "android.permission.WRITE_EXTERNAL_STORAGE");
		}
		// The receiver registered here is unregistered in onDestroy.
		registerLogoutReceiver();
	}

	@Override
	protected void onResume() {
		// Marks this session as the one being chatted with. onPause clears it.
		super.onResume();
		//设置当前正在聊天的用户accid
		NIMClient.getService(MsgService.class).setChattingAccount(getSessionId(), getSessionType());
	}

	@Override
	public void onPause() {
		super.onPause();
		//设置当前无处于聊天界面状态
		setChattingState(true);
	}

	/**
	 * Unregisters the logout receiver only if it was registered, then clears the session id kept
	 * in MsgConstants.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (afterLogoutReceiver != null) {
			unregisterReceiver(afterLogoutReceiver);
		}
		MsgConstants.clearCusrentSessionId();
	}

	/**
	 * The first back press only closes the emoji panel and keyboard; a later one leaves the
	 * screen, and if checking the panel throws, the screen still goes back.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (expressionPanel.getVisibility() == View.VISIBLE) {
				//返回销毁掉表情键盘
				hideExpressionPanel();
				hideKeyboard();
			} else {
				super.onBackPressed();
			}
		} catch (Exception e) {
			super.onBackPressed();
			e.printStackTrace();
		}
	}

	public void setChatListener(ListStateCallback chatListener) {
		this.chatListener = chatListener;
	}

	/**
	 * Order matters: showEmpty binds inputEdit, which initBottomBar then uses; initBottomBar binds
	 * indicatorLayout and initExpressionPager loads the pages before updateIndicator builds the
	 * dots; the tabs come last.
	 */
	void initViews() {
		showEmpty();
		showContent();
		initBottomBar();
		initExpressionPager();
		// With expressionType still 0 this builds the emoji dot row with the first real page
		// highlighted.
		updateIndicator(0, 0);
		initExpressionTabs();
	}

	public boolean isChatEnabled() {
		return chatEnabled;
	}

	public void setChatEnabled(boolean flag) {
		chatEnabled = flag;
	}

	//隐藏等待界面
	protected void hideLoading() {
		// Hides the overlay and stops its spinning image; called during setup so a new page opens
		// without it.
		loadingLayout.setVisibility(LinearLayout.GONE);
		loadingTurnImage.clearAnimation();
	}

	@TargetApi(9)
	private void showEmpty() {
		loadingTurnImage = (ImageView) findViewById(R.id.add_loading_turn);
		loadingLayout = (RelativeLayout) findViewById(R.id.add_loading);
		//新开页面，无需等待界面
		hideLoading();

		chatMainLayout = (RelativeLayout) findViewById(R.id.chatpage_main);
		//其他位置点击事件
		chatMainLayout.setOnTouchListener(touchListener);

		messageListView = (MessageListView) findViewById(R.id.chat_chatpage_listview);
		messageListView.requestDisallowInterceptTouchEvent(true);
		// onRefreshListener is this class, so a refresh from the list reaches onLoadMore, which
		// loads older history.
		messageListView.setMode(AutoRefreshListView.Mode.START);
		messageListView.setDivider(null); // 去掉默认分隔线
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		messageListView.setOnRefreshListener(this);
		messageListView.setOnTouchListener(touchListener);

		inputEdit = (BaseMsgEditText) findViewById(R.id.yx_et_input);
		inputEdit.setBackgroundResource(R.drawable.btn_input);
		inputEdit.setOnTouchListener(touchListener);
		// With IME_ACTION_SEND the keyboard's action key sends the text; returning false lets the
		// default editor handling still run.
		inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					sendText(inputEdit.getFinalStringText());
					if (chatListener != null) {
						chatListener.showLoading();
					}
				}
				return false;
			}
		});
		messageListView.addOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//新消息提示窗的控制
				if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
					newMessageNotice.setVisibility(View.GONE);
					messageManager.setMessageCount(0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Binds the title bar and the new-message notice and sends their clicks to onClick.
	 */
	private void showContent() {
		leftTitleView = (TextView) findViewById(R.id.mian_title_bar_left_view);
		titleView = (TextView) findViewById(R.id.main_title_bar_title);
		rightTitleView = (TextView) findViewById(R.id.mian_title_bar_right_view);
		unreadNumView = (TextView) findViewById(R.id.tv_msg_unreadMsgNum);
		newMessageNotice = (RelativeLayout) findViewById(R.id.rlyt_chatroomMsg_newCommingNotice);
		newMessageNotice.setOnClickListener(this);

		leftTitleView.setVisibility(View.VISIBLE);
		leftTitleView.setOnClickListener(this);
		rightTitleView.setOnClickListener(this);
	}

	/**
	 * Binds the bottom input bar and the emoji panel containers, and routes their clicks to
	 * onClick.
	 */
	private void initBottomBar() {
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		expressionButton = (Button) findViewById(R.id.btn_expression);
		imageButton = (Button) findViewById(R.id.btn_sendImage);
		sendButton = (TextView) findViewById(R.id.btn_send);
		expressionPanel = (RelativeLayout) findViewById(R.id.chat_chatpage_bottom_expression);
		indicatorLayout = (LinearLayout) findViewById(R.id.layout_indicator);
		expressionLayout = (LinearLayout) findViewById(R.id.chatpage_bottom_expression_layout);
		expressionSelector = (LinearLayout) findViewById(R.id.chatpage_bottom_expression_selector);

		sendExpressionButton = (TextView) findViewById(R.id.btn_send_expression_bottom);
		sendExpressionButton.setOnClickListener(this);

		expressionButton.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		expressionPanel.setOnClickListener(this);
		expressionSelector.setOnClickListener(this);

		cantTalkMask = (TextView) findViewById(R.id.cantTalkMask);
		// When chat is disabled the mask covers the input and the hint is cleared.
		if (isChatEnabled()) {
			cantTalkMask.setVisibility(View.GONE);
		} else {
			cantTalkMask.setVisibility(View.VISIBLE);
			inputEdit.setHint("");
		}
		inputEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On the delete key, if the cursor sits inside a ForegroundColorSpan the whole
				// span is removed at once and the key is consumed; for example a span from 3 to 8
				// with the cursor at 5 removes characters 3 to 8. With no match the key falls
				// through to normal one-character deletion.
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					Editable editable = inputEdit.getEditableText();
					ForegroundColorSpan[] spans = inputEdit.getEditableText().getSpans(0, editable.length(), ForegroundColorSpan.class);
					int location = inputEdit.getSelectionStart();
					// The loop starts at index 2, so the first two ForegroundColorSpans returned
					// are never removed as a unit.
					for (int i = 2; i < spans.length; i++) {
						int start = editable.getSpanStart(spans[i]);
						int end = editable.getSpanEnd(spans[i]);
						if (location >= start && location <= end) {
							inputEdit.getText().delete(start, end);
							return true;
						}
					}
				}
				return false;
			}
		});
		// Swaps the input background between pressed and normal drawables as focus changes.
		inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					inputEdit.setBackgroundResource(R.drawable.btn_setting_input_pressed);
				} else {
					inputEdit.setBackgroundResource(R.drawable.btn_setting_input_normal);
				}
			}
		});
	}

	/**
	 * Page lists come from the FaceEmojiManager and HeroEmojiManager singletons; the pager adapter
	 * is created once and then shares the expressionPages list.
	 */
	private void initExpressionPager() {
		emojiPages = FaceEmojiManager.getInstance().pages;
		stickerPages = HeroEmojiManager.getInstance().pages;
		expressionPages = new ArrayList<View>();

		expressionPager = (ViewPager) findViewById(R.id.vp_expression);
		if (expressionAdapter == null) {
			expressionAdapter = new ChatExpressionViewPagerAdapter();
			expressionAdapter.setPages(expressionPages);
		}
		expressionPager.setAdapter(expressionAdapter);
		fillExpressionPages();
		// Starts on index 1, the first emoji page, with currentPage 0 pointing at the first emoji
		// adapter.
		expressionPager.setCurrentItem(1);
		currentPage = 0;
		// The listener is attached after the initial setCurrentItem, so that move does not reach
		// selectExpressionTab before initExpressionTabs has filled actionViews.
		expressionPager.setOnPageChangeListener(pageChangeListener);

	}

	/**
	 * Fills the pager as a blank page, one 7-column grid per emoji page, one 4-column grid per
	 * sticker page, then a blank page; emojiAdapters gets one entry per grid in the same order, so
	 * pager index minus one selects the right adapter.
	 */
	private void fillExpressionPages() {
		View view = new View(this);
		view.setBackgroundColor(Color.TRANSPARENT);
		expressionPages.add(view);
		emojiAdapters = new ArrayList<>();
		for (int i = 0; i < emojiPages.size(); i++) {
			expressionGrid = new GridView(this);
			EmojiGridAdapter emojiAdapter = new EmojiGridAdapter(this, emojiPages.get(i));
			emojiAdapter.layoutType = 0;
			expressionGrid.setAdapter(emojiAdapter);
			emojiAdapters.add(emojiAdapter);
			expressionGrid.setOnItemClickListener(itemClickListener);
			expressionGrid.setNumColumns(7);
			expressionGrid.setBackgroundColor(Color.TRANSPARENT);
			expressionGrid.setHorizontalSpacing(1);
			expressionGrid.setVerticalSpacing(1);
			expressionGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			expressionGrid.setCacheColorHint(0);
			expressionGrid.setPadding(5, 0, 5, 0);
			expressionGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			expressionGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			expressionGrid.setGravity(Gravity.CENTER);
			expressionPages.add(expressionGrid);
		}
		for (int i = 0; i < stickerPages.size(); i++) {
			expressionGrid = new GridView(this);
			EmojiGridAdapter emojiAdapter = new EmojiGridAdapter(this, stickerPages.get(i));
			emojiAdapter.layoutType = 1;
			expressionGrid.setAdapter(emojiAdapter);
			emojiAdapters.add(emojiAdapter);
			expressionGrid.setOnItemClickListener(itemClickListener);
			expressionGrid.setNumColumns(4);
			expressionGrid.setBackgroundColor(Color.TRANSPARENT);
			expressionGrid.setHorizontalSpacing(1);
			expressionGrid.setVerticalSpacing(1);
			expressionGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			expressionGrid.setCacheColorHint(0);
			expressionGrid.setPadding(5, 0, 5, 0);
			expressionGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			expressionGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			expressionGrid.setGravity(Gravity.CENTER);
			expressionPages.add(expressionGrid);
		}

		View view2 = new View(this);
		view2.setBackgroundColor(Color.TRANSPARENT);
		expressionPages.add(view2);
		expressionAdapter.notifyDataSetChanged();
	}

	/**
	 * Type 0 rebuilds the dot row for the current expressionType and ignores position; type 1
	 * highlights the dot for pager index position and dims the rest of the dots in range.
	 */
	private void updateIndicator(int type, int position) {
		int pageCount = 0;
		if (expressionType == 0) {
			pageCount = emojiPages.size();
		} else if (expressionType == 1) {
			pageCount = stickerPages.size();
		}
		// 移除所有的indicator
		if (type == 0) {
			indicatorLayout.removeAllViews();
			indicatorViews = new ArrayList<>();
			// 添加indicator
			for (int i = 0; i < pageCount + 1; i++) {
				ImageView cursor = new ImageView(this);
				cursor.setBackgroundResource(R.drawable.d1);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 10;
				layoutParams.rightMargin = 10;
				layoutParams.width = ScreenSize.dpToPx(10.0F);
				layoutParams.height = ScreenSize.dpToPx(10.0F);
				indicatorLayout.addView(cursor, layoutParams);
				if (expressionType == 0) {
					if (i == 0) {
						cursor.setVisibility(View.GONE);
					}
					if (i == 1) {
						cursor.setBackgroundResource(R.drawable.d2);
					}
				} else if (expressionType == 1) {
					if (i == 0) {
						cursor.setBackgroundResource(R.drawable.d2);
					}
					if (i == stickerPages.size()) {
						cursor.setVisibility(View.GONE);
					}
				}
				indicatorViews.add(cursor);
			}
		} else if (type == 1) {
			if (expressionType == 1) {
				// Converts a pager index into a sticker page number; with 3 emoji pages, index 5
				// gives 5 - 3 - 1 = 1, the second sticker page.
				position = position - emojiPages.size() - 1;
			}
			// Emoji dots run from 1 to pageCount and sticker dots from 0 to pageCount - 1,
			// skipping the hidden dot in each case.
			int startIndex = expressionType == 0 ? 1 : 0;
			int endIndex = expressionType == 0 ? pageCount + 1 : pageCount;
			for (int i = startIndex; i < endIndex; i++) {
				if (position == i) {
					indicatorViews.get(i).setBackgroundResource(R.drawable.d2);
				} else {
					indicatorViews.get(i).setBackgroundResource(R.drawable.d1);
				}
			}
		}
	}

	/**
	 * Adds the two tab icons, emoji then sticker, each tagged with its index, and marks the emoji
	 * tab selected.
	 */
	private void initExpressionTabs() {
		actionViews = new ArrayList<>();

		for (int i = 0; i < 2; i++) {
			ImageView iv = new ImageView(this);
			if (i == 0) {
				iv.setImageResource(R.drawable.face_01);
			} else if (i == 1) {
				iv.setImageResource(R.drawable.face_02);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ScreenSize.dpToPx(50.0F), ScreenSize.dpToPx(37.0F)));
			params.setMargins(0, ScreenSize.dpToPx(5.0F), 0, 0);

			expressionSelector.addView(iv, params);
			if (i == 0) {
				iv.setSelected(true);
				iv.setBackgroundResource(R.drawable.bg_chat_action_selected);
			}
			iv.setTag(i);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// expressionType is set before updateIndicator so the dot row is rebuilt for
					// the new tab, then the pager jumps without animation to that group's first
					// page, index 1 or emojiPages.size() + 1.
					selectExpressionTab(Integer.parseInt(v.getTag().toString()));
					if (Integer.parseInt(v.getTag().toString()) == 0) {
						expressionType = 0;
						updateIndicator(0, 0);
						expressionPager.setCurrentItem(1, false);
					} else if (Integer.parseInt(v.getTag().toString()) == 1) {
						expressionType = 1;
						updateIndicator(0, 0);
						expressionPager.setCurrentItem(emojiPages.size() + 1, false);
					}
				}
			});
			actionViews.add(iv);
		}
	}

	/**
	 * 获取聊天账号id
	 */
	public abstract String getSessionId();

	/**
	 * 获取会话类型
	 */
	public abstract SessionTypeEnum getSessionType();

	/**
	 * Subclasses decide how text is sent; sticker taps, the IME send action and the panel's send
	 * button all call it.
	 */
	public abstract void sendText(String text);

	public abstract String getAccount();

	public abstract boolean isTeamSession();

	/**
	 * Needs messageListView bound already. The presenter's messageItems list is handed to the
	 * adapter, and this class later edits that same field before each adapter refresh.
	 */
	private void initMessageManager() {
		//初始化消息列表对象
		messageManager = new MessageListPresenter(getApplicationContext(), getSessionId(), getAccount(), this, messageListView, getSessionType());

		//将消息列表对象和适配器结合
		chatAdapter = new MultiTypeAdapter(getActivity(), messageManager.messageItems, this);
		chatAdapter.setActivity(getActivity());
	}

	/**
	 * Registers this activity for item view, bind, long-click, chat room and click callbacks, then
	 * scrolls to the newest message.
	 */
	protected void initAdapter() {
		//messageListView绑定数据适配器
		messageListView.setAdapter(chatAdapter);
		chatAdapter.setViewListener((BaseMessageViewHolder.ActionListener) this);
		chatAdapter.setOnBindListener((OnMessageActionListener) this);
		chatAdapter.setLongClickListener(this);
		chatAdapter.setChatRoomListener(this);
		chatAdapter.setClickListener(this);
		//滚动到底部
		ListViewUtil.scrollToBottom(messageListView);
	}

	/**
	 * Text that is empty after trimming only shows a toast; otherwise the message goes through
	 * sendTextMessage and the input is cleared.
	 */
	protected void sendTextWithExtras(String text, Map<String, Object> extras) {
		if (text.trim().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_LONG).show();
		} else {
			sendTextMessage(getSessionId(), getSessionType(), text, extras);
			inputEdit.setText("");
		}
	}

	protected void sendTextMessage(String sessionId, SessionTypeEnum sessionTypeEnum, String text, Map<String, Object> t) {
		// The membership and friendship checks use getSessionType(), not the sessionTypeEnum
		// argument.
		if (!isInTeam && getSessionType() == SessionTypeEnum.Team) {
			Toast.makeText(getApplicationContext(), "你已不在该群，不能发送消息", Toast.LENGTH_LONG).show();
		} else if (!isFriend && getSessionType() == SessionTypeEnum.P2P) {
			Toast.makeText(getApplicationContext(), "你不是" + targetName + "的好友。请先发送好友申请，对方验证通过后，才能聊天。", Toast.LENGTH_LONG).show();
		} else {
			// The message is saved to the local database before sendMessageItem appends and sends
			// it.
			IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionTypeEnum, text);
			//设置消息的扩展字段
			message.setRemoteExtension(t);
			messageSender.saveIMMsgToDB(getApplicationContext(), message, 0);
			//加入消息列表并发送
			sendMessageItem(message);
		}
	}

	/**
	 * The local extension keeps the thumbnail and file paths on this device only, while the remote
	 * extension carries the flags sent with the message.
	 */
	protected void sendImageMessage(String sessionId, SessionTypeEnum sessionTypeEnum, File file, boolean isHD, boolean isGif, Map<String, Object> t, String tPath, String fPath) {
		IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionTypeEnum, file, file.getName());
		Map<String, Object> local = message.getLocalExtension();
		if (local == null) {
			local = new HashMap<>();
		}
		local.put("localTumbPath", tPath);
		local.put("localPath", fPath);
		message.setLocalExtension(local);
		if (t == null) {
			t = new HashMap<>();
		}
		// The passed map may already hold isOrig or isGif from earlier use, so each key is removed
		// when its flag is false rather than left stale.
		if (isHD) {
			//isOrig译为原始的
			t.put("isOrig", "hd");
		} else if (t.containsKey("isOrig")) {
			t.remove("isOrig");
		}
		if (isGif) {
			t.put("isGif", "gif");
		} else if (t.containsKey("isGif")) {
			t.remove("isGif");
		}
		message.setRemoteExtension(t);
		messageSender.saveIMMsgToDB(getApplicationContext(), message, 0);
		sendMessageItem(message);
		if (chatListener != null) {
			chatListener.showContent();
		}
	}

	/**
	 * Wraps the message in a list item, marks it as not roaming, hands it to MsgService with
	 * resend set to false, appends it, refreshes and scrolls to the bottom, then sets
	 * SessionState.saveAmsgFlag.
	 */
	private void sendMessageItem(IMMessage message) {
		MsgListItem item = new MsgListItem(message);

		messageCache.setRoaming(item.getMessage(), false);
		//只管主动发消息，不管发送是否成功
		NIMClient.getService(MsgService.class).sendMessage(item.getMessage(), false);

		messageManager.messageItems.add(item);

		chatAdapter.notifyDataSetChanged();
		ListViewUtil.scrollToBottom(messageListView);
		SessionState.saveAmsgFlag = true;
	}

	/**
	 * Runs on the UI thread; negative indexes are ignored, and only a holder that is a
	 * BaseMessageViewHolder is refreshed.
	 */
	public void refreshItem(final int i) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (i >= 0) {
					//i指明消息在messageItems中的下标
					Object object = ListViewUtil.getViewHolderByIndex(messageListView, i);
					if (object instanceof BaseMessageViewHolder) {
						//刷新消息的背景和状态
						((BaseMessageViewHolder) object).refresh();
					}
				}
			}
		});
	}

	/**
	 * Marks tab type as selected with the highlight background and clears every other tab to
	 * transparent.
	 */
	private void selectExpressionTab(int type) {
		for (int i = 0; i < actionViews.size(); i++) {
			if (type == i) {
				actionViews.get(i).setSelected(true);
				actionViews.get(i).setBackgroundResource(R.drawable.bg_chat_action_selected);
			} else {
				actionViews.get(i).setSelected(false);
				actionViews.get(i).setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			}
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_send) {
			EventTracker.trackEvent("发送战绩按钮");
			// The status request runs on a new thread, since network work must not run on the main
			// thread, and its result is handled back on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = ServerUrls.hosappBaseUrl + "getstatus?type=show_data";
					final String response = PersonalCenterApi.requestWithRetry(url);

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (response != null) {
								try {
									JSONObject json = new JSONObject(response);
									String status = json.optString("status");
									if (status != null) {
										// Status "1" opens the share screen with this intent's
										// extras; any other status shows the privacy toast, a null
										// response shows a retry toast, and a JSON parse error is
										// only logged.
										if (status.equals("1")) {
											EpicStoneShareActivity.start(getActivity(),
													getIntent().getSerializableExtra(MsgConstants.KW_FROMTYPE),
													getIntent().getSerializableExtra(MsgConstants.KW_CUSTOMERCONTACT));
										} else {
											ToastUtil.showToast(getActivity(), "你已开启隐私设置，无法发送副本数据");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ToastUtil.showToast(getActivity(), "请求数据失败，请稍后重试");
							}
						}
					});

				}
			}).start();
		} else if (view.getId() == R.id.btn_send_expression_bottom) {
			// The panel's send button sends the input text the same way the keyboard's send action
			// does.
			sendText(inputEdit.getFinalStringText().toString());
			if (chatListener != null) {
				chatListener.showLoading();
			}
		} else if (view.getId() == R.id.mian_title_bar_left_view) {
			finish();
		} else if (view.getId() == R.id.mian_title_bar_right_view) {
			Toast.makeText(this, "进入用户信息", Toast.LENGTH_SHORT).show();
		} else if (view.getId() == R.id.rlyt_chatroomMsg_newCommingNotice) {
			scrollToBottomDelayed();
			messageManager.setMessageCount(0);
			newMessageNotice.setVisibility(View.GONE);
		} else if (view.getId() == R.id.btn_expression) {
			// Toggles between the emoji panel and the keyboard, swapping the button icon to show
			// which one a second tap will bring back.
			if (expressionPanel.getVisibility() == View.VISIBLE) {
				// 隐藏表情面板，显示键盘
				hideExpressionPanel();
				expressionButton.setBackgroundResource(R.drawable.btn_smile_blue);
				showKeyboard(inputEdit);
				scrollToBottomDelayed();
			} else {
				hideKeyboard();
				expressionButton.setBackgroundResource(R.drawable.btn_keyboard_blue);
				//底部Tab隐藏，显示表情面板；
				showExpressionPanel();
				scrollToBottomDelayed();
			}
		} else if (view.getId() == R.id.btn_sendImage) {
			showImagePicker(this);
		}
	}

	/**
	 * Waits 200 ms on uiHandler before scrolling, so callers that just opened or closed the
	 * keyboard or panel scroll after that change.
	 */
	private void scrollToBottomDelayed() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ListViewUtil.scrollToBottom(messageListView);
			}
		};
		uiHandler.postDelayed(runnable, 200);
	}

	/**
	 * Focuses the view first, because the soft keyboard is shown for the focused view.
	 */
	private void showKeyboard(View view) {
		view.requestFocus();
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(view, 0);
	}

	/**
	 * Hides the keyboard using the input's window token and drops its focus so the cursor and
	 * focus background go away.
	 */
	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		inputEdit.clearFocus();
	}

	private void showExpressionPanel() {
		expressionLayout.setVisibility(View.VISIBLE);
		expressionSelector.setVisibility(View.VISIBLE);
		expressionPanel.setVisibility(View.VISIBLE);
	}

	private void hideExpressionPanel() {
		expressionLayout.setVisibility(View.GONE);
		expressionSelector.setVisibility(View.GONE);
		expressionPanel.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		messageManager.loadHistory(20, true, true);
	}

	@Override
	public void onRefreshEnd() {

	}

	/**
	 * 长按消息出现的弹出菜单
	 */
	private void showMessageMenu(final MsgListItem item) {
		final IMMessage message = item.getMessage();
		ActionMenuDialog dialog = new ActionMenuDialog(this);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		//向菜单添加操作项
		showItemMenu(item, message, dialog);
		dialog.show();
	}

	//向菜单添加操作项
	private void showItemMenu(MsgListItem item, IMMessage message, ActionMenuDialog dialog) {
		MsgTypeEnum msgType = message.getMsgType();
		addResendOption(item, message, dialog);
		addCopyOption(item, getMenuType(), dialog, msgType);
		addDeleteOption(item, getMenuType(), dialog);
		sessionHelper.addReportItem(this, getMenuType(), item, dialog, msgType, isTeamSession());
	}

	private void addResendOption(final MsgListItem item, IMMessage message, ActionMenuDialog dialog) {
		// Only a message whose status is fail gets the resend entry.
		boolean isShowResend = message.getStatus() == MsgStatusEnum.fail;
		if (isShowResend) {
			dialog.addItem("重发消息?", new ActionMenuDialog.ActionItemCallback() {
				@Override
				public void onAction() {
					resendWithConfirm(item.getMessage());
				}
			});
		}
	}

	private void addCopyOption(final MsgListItem item, int menuType, ActionMenuDialog dialog, MsgTypeEnum msgType) {
		boolean isShowCopy = msgType == MsgTypeEnum.text;
		if (isShowCopy) {
			dialog.addItem("复制", menuType, new ActionMenuDialog.ActionItemCallback() {
				@Override
				public void onAction() {
					copyMessage(item);
				}
			});
		}
	}

	//将消息的文字内容放到剪贴板
	protected void copyMessage(MsgListItem item) {
		// Copies the message content string, which addCopyOption offers only for text messages.
		ClipboardUtils.setClipboardText(this, item.getMessage().getContent());
	}

	private void addDeleteOption(final MsgListItem item, int menuType, ActionMenuDialog dialog) {
		dialog.addItem(getString(R.string.delete_has_blank), menuType, new ActionMenuDialog.ActionItemCallback() {
			@Override
			public void onAction() {
				deleteMessage(item);
			}
		});
	}

	/**
	 * Finds the item by uuid, removes it from the list and from the SDK history, and fixes time
	 * labels using the index where it was, which now holds the next item. If the list becomes
	 * empty, it broadcasts onNeedDeleteMsgNoti with fid set to the session id and closes the
	 * screen.
	 */
	private void deleteMessage(MsgListItem item) {
		if (item.getMessage() != null) {
			int index = indexOfMessage(item.getMessage().getUuid());
			if (index >= 0) {
				messageManager.messageItems.remove(index);
				NIMClient.getService(MsgService.class).deleteChattingHistory(item.getMessage());
				updateTimeFlag(item, index);
				notifyAdapterChanged();
				if (messageManager.messageItems.size() == 0) {
					//当消息列表里面已经没有有效消息的时候，进行返回操作。
					Intent intent = new Intent();
					intent.setAction("onNeedDeleteMsgNoti");
					intent.putExtra("fid", getSessionId());
					sendBroadcast(intent);

					//删除与这个好友的聊天后，整个聊天界面关闭
					finish();
				}
			}
		}
	}

	//聊天消息列表适配器updates
	protected void notifyAdapterChanged() {
		// Posts the refresh to the UI thread so callers on other threads can use it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				chatAdapter.notifyDataSetChanged();
			}
		});
	}

	// keep time consistent

	private void updateTimeFlag(MsgListItem item, int index) {
		if (item.needShowTime) {
			if (messageManager.messageItems.size() > 0) {
				MsgListItem temp;
				if (index == messageManager.messageItems.size()) {
					temp = messageManager.messageItems.get(index - 1);
				} else {
					temp = messageManager.messageItems.get(index);
				}
				// Notification items never get the label; if the deleted item was lastTimeItem, a
				// backward scan picks the newest item still showing a time, or null if none does.
				if (temp.getMessage().getMsgType() == MsgTypeEnum.notification) {
					temp.needShowTime = false;
					if (lastTimeItem != null && lastTimeItem.getMessage() != null && lastTimeItem.getMessage().isTheSame(item.getMessage())) {
						lastTimeItem = null;
						for (int i = messageManager.messageItems.size() - 1; i >= 0; --i) {
							MsgListItem candidate = messageManager.messageItems.get(i);
							if (candidate.needShowTime) {
								lastTimeItem = candidate;
								break;
							}
						}
					}

				} else {
					temp.needShowTime = true;
					// && binds tighter than ||, so lastTimeItem becomes the neighbor when it was
					// null or when it was the deleted message.
					if (lastTimeItem == null || lastTimeItem.getMessage() != null && lastTimeItem.getMessage().isTheSame(item.getMessage())) {
						lastTimeItem = temp;
					}
				}
			} else {
				// The list is now empty, so no item shows a time.
				lastTimeItem = null;
			}
		}

	}

	/**
	 * Shows the confirm dialog only while the message is still in the list.
	 */
	private void resendWithConfirm(final IMMessage message) {
		int index = indexOfMessage(message.getUuid());
		if (index >= 0) {
			showResendDialog(message, index);
		}
	}

	private void showResendDialog(final IMMessage message, final int index) {
		ConfirmDialog.create(this, null, "重新发送？", true, new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm() {
				resendMessage(message);
			}
		}).show();
	}

	/**
	 * If the message is in the list, its status becomes sending and its row refreshes first; the
	 * send with resend set to true happens whether or not it was found.
	 */
	protected void resendMessage(IMMessage message) {
		int index = indexOfMessage(message.getUuid());
		if (index >= 0 && index < messageManager.messageItems.size()) {
			messageManager.messageItems.get(index).getMessage().setStatus(MsgStatusEnum.sending);
			//重新刷新消息的背景和状态。
			refreshItem(index);
		}
		messageCache.setRoaming(message, false);
		NIMClient.getService(MsgService.class).sendMessage(message, true);
	}

	//根据消息id来判断是messageItems 中的哪一条
	protected int indexOfMessage(String uuid) {
		for (int i = 0; i < messageManager.messageItems.size(); ++i) {
			if (TextUtils.equals(messageManager.messageItems.get(i).getMessage().getUuid(), uuid)) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getItemTypeCount() {
		return chatAdapter.getViewTypeCount();
	}

	@Override
	public Class<? extends ViewHolder> getItemClass(int position) {
		return chatAdapter.getItemClass(messageManager.messageItems.get(position).getViewHolderType());
	}

	@Override
	public boolean isItemClickable(int position) {
		// No message row is clickable as a whole item, whatever its position.
		return false;
	}

	@Override
	public void onResendClick(IMMessage messageImpl) {
		resendMessage(messageImpl);
	}

	@Override
	public void onDownloadRetry(IMMessage imMessage) {
		NIMClient.getService(MsgService.class).downloadAttachment(imMessage, true);
	}

	@Override
	public void onProgressStart() {

	}

	@Override
	public void onProgressEnd() {

	}

	@Override
	public boolean onContentLongClick(View view, View view1, MsgListItem item) {
		showMessageMenu(item);
		//用这个return消费事件就不会触发onItemClick的事件
		return true;
	}

	/**
	 * 设置当前是否处于聊天界面状态
	 *
	 * @param deactive true时设置为当前不在任何聊天界面
	 */
	private void setChattingState(boolean deactive) {
		if (deactive) {
			NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
		} else {
			NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
		}
	}


	/**
	 * 处理图片选择的返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE_REQUEST) {
			if (resultCode == RESULT_OK) {
				//来自本地或者相机
				handlePickResult(data, requestCode);
			}
		}

	}

	/**
	 * A null result only shows an error toast. Local picks send each chosen photo; the camera path
	 * sends its single file with the HD flag always set.
	 */
	protected void handlePickResult(Intent data, int requestCode) {
		if (data == null) {
			Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
			return;
		}

		boolean isLocal = data.getBooleanExtra("from_local", false);
		if (isLocal) {
			boolean isOrig = data.getBooleanExtra("is_original", false);
			List<PhotoInfo> list = PhotoPicker.getPhotos(data);
			for (PhotoInfo photo : list) {
				String fPath = photo.getAbsolutePath();
				String mimeType = MimeUtil.getMimeType(fPath);
				// GIFs are sent uncompressed with the GIF flag, using the original path for both
				// file and thumbnail.
				if (mimeType.contains("gif")) {
					//发送来自本地的gif图片
					sendImageMessage(getSessionId(), getSessionType(), new File(fPath), isOrig, true, extras.getParams(), fPath, fPath);
				} else {
					// Other images are compressed first; without the original flag the compressed
					// file is sent, and with it the original file is sent while the compressed
					// copy serves as the thumbnail path.
					String newPath = BitmapUtil2.compressImage(getApplicationContext(), photo.getAbsolutePath(), false);
					if (!isOrig) {
						sendImageMessage(getSessionId(), getSessionType(), new File(newPath), isOrig, false, extras.getParams(), newPath, fPath);
					} else {
						sendImageMessage(getSessionId(), getSessionType(), new File(fPath), isOrig, false, extras.getParams(), newPath, fPath);
					}
				}
			}
		} else {
			String fPath = data.getStringExtra("file_path");
			String newPath = BitmapUtil2.compressImage(getApplicationContext(), fPath, false);
			//发送相机图片
			sendImageMessage(getSessionId(), getSessionType(), new File(fPath), true, false, extras.getParams(), newPath, fPath);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0 && grantResults[0] == 0) {
					openImagePicker(this, 9, 2);
				} else {
					ToastUtil.showToast(getApplicationContext(), "请先开启权限");
				}
				break;
			case 2:
				if (grantResults.length > 0 && grantResults[0] == 0) {
					openImagePicker(this, 9, 1);
				} else {
					ToastUtil.showToast(getApplicationContext(), "请先开启权限");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Offers camera and album entries; each opens the picker at once when
	 * requestPermissionIfNeeded returns true, and otherwise the answer arrives in
	 * onRequestPermissionsResult under the same code. A null context shows nothing.
	 */
	public void showImagePicker(Context c) {
		if (c != null) {
			ActionMenuDialog dialog = new ActionMenuDialog(getActivity());
			dialog.setTitle("图片");
			dialog.addItem(c.getString(R.string.input_panel_take), getMenuType(), new ActionMenuDialog.ActionItemCallback(){

				@Override
				public void onAction() {
					if(permissionHelper.requestPermissionIfNeeded(1, new String[]{"android.permission.CAMERA"})){
						openImagePicker(BaseMessageActivity.this,9,2);
					}
				}
			});
			dialog.addItem(c.getString(R.string.choose_from_photo_album), getMenuType(), new ActionMenuDialog.ActionItemCallback() {
				@Override
				public void onAction() {
					if(permissionHelper.requestPermissionIfNeeded(2, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})){
						openImagePicker(BaseMessageActivity.this,9,1);
					}
				}
			});
			dialog.show();
		}
	}

	public abstract int getMenuType();

	/**
	 * 聊天列表出现新消息的提示
	 *
	 * @param isLatest 最新的消息
	 */
	public void updateNewMessageNotice(boolean isLatest) {
        if (!isLatest) {
            newMessageNotice.setVisibility(View.VISIBLE);
            unreadNumView.setText(messageManager.getMessageCount() + "条新消息");
        } else {
            ListViewUtil.scrollToBottom(messageListView);
            newMessageNotice.setVisibility(View.GONE);
            messageManager.setMessageCount(0);
        }
    }

	/**
	 * Listens for the "AfterLogoutwow" action; from API 33 it is registered with
	 * RECEIVER_NOT_EXPORTED so only broadcasts from this app reach it.
	 */
	protected void registerLogoutReceiver() {
		afterLogoutReceiver = new AfterLogoutReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("AfterLogoutwow");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(afterLogoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(afterLogoutReceiver, filter);
		}
	}

	/**
	 * Closes the chat screen when the logout action arrives.
	 */
	private class AfterLogoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("AfterLogoutwow")) {
				finish();
			}
		}
	}
}
