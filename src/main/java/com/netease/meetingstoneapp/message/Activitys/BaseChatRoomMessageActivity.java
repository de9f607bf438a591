/*
 * Abstract activity for a chat-room screen: a message list that loads older history when pulled at
 * its start, a text input with mention-aware deletion, a paged face and sticker panel, image
 * picking and sending, and a long-press menu on each message. onCreate binds views, then builds
 * the presenter and adapter, then attaches the adapter, requests storage permission and registers
 * a logout receiver. Every outgoing message is saved through RecentMsgDataHelper, its uuid is
 * recorded in SessionState.sessionUuidMap, and it is sent through the NIMClient chat-room service
 * before being appended to chatManager.messageItems, the list behind the adapter. Delete, resend
 * and refresh all find entries in that shared list by uuid. Subclasses supply the account id,
 * session type, popup offset, operation permission and what onSendText does.
 */
package com.netease.meetingstoneapp.message.Activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import com.netease.meetingstoneapp.message.chat.ChatRoomMessagePresenter;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import com.netease.meetingstoneapp.message.chat.SessionState;
import com.netease.meetingstoneapp.message.extras.MessagePresenter;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.ssapp.resource.ServerUrls;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import ne.sh.chat.room.ChatRoomManager;
import ne.sh.chat.viewholder.BaseMessageViewHolder;
import ne.sh.chat.viewholder.ItemTypeProvider;
import ne.sh.chat.viewholder.LeftImageItem;
import ne.sh.chat.viewholder.OnImageLoadListener;
import ne.sh.chat.viewholder.OnMessageActionListener;
import ne.sh.chat.viewholder.OnMessageClickListener;
import ne.sh.chat.viewholder.OnMessageClickListener2;
import ne.sh.chat.viewholder.OnMessageFlushListener;
import ne.sh.chat.viewholder.RightChatRoomImageItem;
import ne.sh.chat.ui.BaseMsgEditText;
import ne.sh.chat.ui.dialog.ActionMenuDialog;
import ne.sh.chat.ui.dialog.ConfirmDialog;
import ne.sh.chat.ui.listview.AutoRefreshListView;
import ne.sh.chat.ui.listview.ListViewUtil;
import ne.sh.chat.ui.listview.MessageListView;
import ne.sh.pickimagelibrary.activity.BaseSendImageActivity;
import ne.sh.pickimagelibrary.media.picker.model.PhotoInfo;
import ne.sh.pickimagelibrary.media.picker.model.PickerResult;
import ne.sh.utils.commom.misc.BitmapUtil2;
import ne.sh.utils.commom.misc.ClipboardUtils;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.MimeUtil;
import ne.sh.utils.commom.misc.PermissionHelper;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.nim.util.ScreenSize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list, adapter and view-holder callback interfaces so setupListAdapter can
 * register this one activity as every listener the adapter and message list call back into.
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class BaseChatRoomMessageActivity extends BaseSendImageActivity implements View.OnClickListener,
        ListItemCallback, OnMessageClickListener, OnMessageActionListener, OnImageLoadListener, BaseMessageViewHolder.ActionListener,ItemTypeProvider
        ,OnMessageFlushListener,OnMessageClickListener2,AutoRefreshListView.OnRefreshListener{



    /**
     * Loading overlay and its spinning icon; initChatList hides both right away, so subclasses
     * show them when they need them.
     */
    protected RelativeLayout loadingLayout;
    private RelativeLayout mainLayout;
    protected ImageView loadingIcon;
    protected MessageListView messageList;
    protected BaseMsgEditText inputEditText;
    protected TextView leftTitleView;
    protected  TextView titleView;
    protected  TextView unreadView;
    protected  RelativeLayout newMessageNotice;
    protected  TextView rightTitleView;

    private ViewPager expressionPager;
    /**
     * Read only once, in showContent, to choose whether the mask is shown; calling setTalkable
     * later does not change the mask's visibility by itself.
     */
    private boolean talkable = true;
    public TextView cantTalkMask;//不能聊天的蒙版

    public ArrayList<Button> actionButtons;
    /**
     * Index into emojiAdapters. It equals the pager position minus one, because pager page 0 is a
     * blank padding view that has no adapter.
     */
    private int currentPage = 0;
    /**
     * 0 while a face page is showing and 1 while a sticker page is showing; it selects the
     * indicator layout and decides whether a tapped item is inserted into the input or sent at
     * once.
     */
    private int expressionType = 0;
    private Context context;
    public ChatRoomMessagePresenter chatManager;

    private LinearLayout indicatorLayout;
    private RelativeLayout expressionContainer;
    private ArrayList<ImageView> pageIndicators;
    private LinearLayout expressionPanelLayout;
    private LinearLayout expressionSelectorLayout;

    private TextView sendExpressionButton;

    /**
     * Pager pages in order: a blank view, one grid per face group, one grid per sticker group, and
     * a second blank view. With 3 face groups and 2 sticker groups there are 7 pages: faces at
     * positions 1 to 3, stickers at 4 and 5.
     */
    public ArrayList<View> pageViews;
    private List<List<EmojiItem>> expressionGroups;//表情集合

    private List<List<EmojiItem>> stickerGroups;//贴纸的list
    public MultiTypeAdapter chatAdapter;
    /**
     * Most recent item in the list that shows a time header; updateTimeFlags keeps it pointing at
     * a remaining item after a deletion.
     */
    protected MsgListItem timeAnchorItem;

    /**
     * One adapter per grid page, in pager order without the leading blank, so the adapter for
     * pager position p is at index p - 1.
     */
    private List<EmojiGridAdapter> emojiAdapters;

    protected LinearLayout bottomLayout;
    private Button expressionToggleButton,sendImageButton;
    private TextView sendButton;
    private ChatExpressionViewPagerAdapter expressionAdapter;

    private ArrayList<ImageView> faceTabs;

    private  GridView gridView;

   /**
    * Writes each outgoing text or image message to the local recent-message store before it is
    * sent.
    */
   private RecentMsgDataHelper messageSender = new RecentMsgDataHelper();

    protected boolean autoScroll = true;

    /**
     * Optional callback set by setInputListener; it is null-checked before every use, so leaving
     * it unset only skips the loading and content state changes.
     */
    private ListStateCallback inputListener;

    /**
     * Adds the report entry to the long-press menu in buildItemMenu.
     */
    MenuHelper chatHelper = new MenuHelper();

    /**
     * Provides the remote-extension map that handlePickedResult passes into each image message.
     */
    protected MessagePresenter messageStore = new MessagePresenter();

    private PermissionHelper permissionHelper;


    /**
     * Permission request codes. They must differ so onRequestPermissionsResult can tell which
     * image action to resume. The storage code used at startup has no case there, so its result is
     * ignored.
     */
    private final int CAMERA_REQUEST_CODE = 1;

    private final int PUBLICSPRITE_REQUEST_COOD = 2;
    private final int STORAGE_REQUEST_COOD = 3;

    /**
     * setRoaming(message, false) is applied to every message just before it is sent or resent.
     */
    MsgConfigHelper localStore = new MsgConfigHelper();

    /**
     * Created while the activity is being constructed, so its posts run on the main thread; it is
     * used only to delay scrolling to the bottom.
     */
    private Handler uiHandler = new Handler() {
    };

    public void setInputListener(ListStateCallback listener) {
        this.inputListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before initMessageManager, because the presenter
        // receives messageList, and setupListAdapter needs the chatAdapter created there.
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(this);
        setContentView(R.layout.chatpage_wow);


        context = this;

        initViews();
        initMessageManager();

        setupListAdapter();
        // Asks for storage access at startup when it is missing. A refusal is not handled here;
        // the album option asks again through checkAndRequest.
        if (!permissionHelper.hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            permissionHelper.requestPermission(STORAGE_REQUEST_COOD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        registerLogoutReceiver();//注册广播接收器
    }

    /**
     * Call order follows the fields each step reads: showContent needs inputEditText from
     * initChatList, updatePageIndicator needs the groups from initExpressionPanel and
     * indicatorLayout from showContent, and initFaceTabs adds its tabs to expressionSelectorLayout
     * from showContent.
     */
    void initViews() {
        initChatList();
        showEmpty();
        showContent();

        initExpressionPanel();
        updatePageIndicator(0, 0);

        initFaceTabs();


    }

    /**
     * Hides the overlay and stops the icon's animation, so nothing keeps animating while it is
     * gone.
     */
    protected void hideLoading() {
        this.loadingLayout.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void initChatList() {
        loadingIcon = (ImageView) findViewById(R.id.add_loading_turn);
        loadingLayout = (RelativeLayout) findViewById(R.id.add_loading);
        hideLoading();

        mainLayout = (RelativeLayout) this.findViewById(R.id.chatpage_main);
        mainLayout.setOnTouchListener(touchListener);

        messageList = (MessageListView)findViewById(R.id.chat_chatpage_listview);
        // Asks parent views not to intercept the list's touches, so its scrolling and pull gesture
        // are not taken by the layout around it.
        messageList.requestDisallowInterceptTouchEvent(true);

        // START mode puts the refresh gesture at the top of the list; that gesture reaches
        // onLoadMore through the refresh listener set just below.
        messageList.setMode(AutoRefreshListView.Mode.START);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            messageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        messageList.setOnRefreshListener(this);
        messageList.setOnTouchListener(touchListener);

        //scroll listener
        messageList.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops with the last row visible, the user has seen the newest
                // messages, so the notice is hidden and the unread count reset. With 30 rows, that
                // is when the last visible position is 29.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    newMessageNotice.setVisibility(View.GONE);
                    chatManager.setMessageCount(0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        inputEditText = (BaseMsgEditText) findViewById(R.id.yx_et_input);
        inputEditText.setBackgroundResource(R.drawable.btn_input);
        inputEditText.setOnTouchListener(touchListener);

        inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action passes the raw input text to the subclass's
                // onSendText and then signals loading. Returning false leaves the event to the
                // default editor handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onSendText(inputEditText.getText().toString());

                    if (inputListener != null) {
                        inputListener.showLoading();
                    }
                }
                return false;
            }
        });
    }
    public boolean isTalkable() {
        return talkable;
    }

    public void setTalkable(boolean talkable) {
        this.talkable = talkable;
    }

    /**
     * Binds the title bar and the new-message notice and sends their clicks to onClick; the left
     * view is forced visible because it acts as the back button.
     */
    private void showEmpty() {

        leftTitleView = (TextView)findViewById(R.id.mian_title_bar_left_view);
        titleView = (TextView)findViewById(R.id.main_title_bar_title);
        unreadView = (TextView) findViewById(R.id.tv_msg_unreadMsgNum);
        newMessageNotice = (RelativeLayout) findViewById(R.id.rlyt_chatroomMsg_newCommingNotice);

        rightTitleView= (TextView)findViewById(R.id.mian_title_bar_right_view);

        leftTitleView.setVisibility(View.VISIBLE);

        leftTitleView.setOnClickListener(this);
        newMessageNotice.setOnClickListener(this);
        /**用户信息设置*/
        rightTitleView.setOnClickListener(this);
    }

    /**
     * Binds the bottom bar, the face panel and the no-talk mask, and routes their clicks to
     * onClick. It has to run after initChatList because it sets the hint and listeners on
     * inputEditText.
     */
    private void showContent() {
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);

        expressionToggleButton = (Button)findViewById(R.id.btn_expression);
        sendImageButton = (Button)findViewById(R.id.btn_sendImage);
        sendButton = (TextView)findViewById(R.id.btn_send);

        expressionContainer = (RelativeLayout) findViewById(R.id.chat_chatpage_bottom_expression);
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_indicator);



        expressionPanelLayout = (LinearLayout) findViewById(R.id.chatpage_bottom_expression_layout);
        expressionSelectorLayout = (LinearLayout) findViewById(R.id.chatpage_bottom_expression_selector);

        sendExpressionButton = (TextView)findViewById(R.id.btn_send_expression_bottom);


        sendExpressionButton.setOnClickListener(this);
        expressionToggleButton.setOnClickListener(this);
        sendImageButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        expressionContainer.setOnClickListener(this);
        expressionSelectorLayout.setOnClickListener(this);


        cantTalkMask = (TextView)findViewById(R.id.cantTalkMask);

        // The mask is chosen once from talkable. When talking is blocked the hint is cleared, so
        // only the mask's text shows.
        if (isTalkable()) {
            cantTalkMask.setVisibility(View.GONE);
        }else {
            cantTalkMask.setVisibility(View.VISIBLE);
            inputEditText.setHint("");
        }

        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The background follows focus; hideKeyboard clears focus, which sets it back to
                // the normal look.
                if(hasFocus){
                    inputEditText.setBackgroundResource(R.drawable.btn_setting_input_pressed);
                }else{
                    inputEditText.setBackgroundResource(R.drawable.btn_setting_input_normal);
                }
            }
        });

        inputEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // Backspace removes a whole mention or coloured token instead of a single
                        // character whenever the caret sits inside one or at its end. Returning
                        // true consumes the key, so the normal one-character delete does not also
                        // run.
                        case KeyEvent.KEYCODE_DEL:
                            // Lazily matches an @ up to the first following space. In "hi @Tom
                            // there" the match spans 3 to 8; a caret at 8, just after the space,
                            // satisfies 3 < 8 <= 8 and deletes "@Tom ", while a caret at 3, before
                            // the @, leaves it alone.
                            String str = "@(.*?) ";
                            Editable editable = inputEditText.getEditableText();
                            Matcher m = Pattern.compile(str).matcher(editable.toString());
                            while (m.find()) {
                                int s = m.start(0);
                                int e = m.end(0);
                                int selectionStart = inputEditText.getSelectionStart();
                                if (selectionStart > s && selectionStart <= e) {//在@XXXXX空格中的任何时刻按删除，则全部都删除
                                    inputEditText.getText().delete(s, e);
                                    return true;
                                }
                            }
                            // After the mention check, any ForegroundColorSpan whose range holds
                            // the caret, edges included, is deleted whole. The first two spans
                            // returned are skipped and never removed this way.
                            ForegroundColorSpan[] spans = inputEditText.getEditableText().getSpans(0, editable.length(), ForegroundColorSpan.class);
                            int selectionStart = inputEditText.getSelectionStart();
                            // 前两个彩色片段不参与整体删除
                            for (int index = 2; index < spans.length; index++) {
                                int s = editable.getSpanStart(spans[index]);
                                int e = editable.getSpanEnd(spans[index]);
                                if (selectionStart >= s && selectionStart <= e) {
                                    inputEditText.getText().delete(s, e);
                                    return true;
                                }
                            }
                    }
                }
                // Other keys, and backspace outside any token, return false so the editor handles
                // them normally.
                return false;
            }
        });

    }
    /**
     * Face and sticker groups come from the two manager singletons. The pager then opens on
     * position 1, the first face page, because position 0 is the blank padding page; currentPage 0
     * matches that page's adapter.
     */
    private void initExpressionPanel() {
        expressionGroups = FaceEmojiManager.getInstance().pages;
        /**加载贴纸组*/
        stickerGroups = HeroEmojiManager.getInstance().pages;

        pageViews = new ArrayList<View>();
        expressionPager = (ViewPager) findViewById(R.id.vp_expression);

        // The adapter is created only once and shares the pageViews list, so the views added by
        // populateExpressionPages are the adapter's pages.
        if(expressionAdapter == null) {
            expressionAdapter = new ChatExpressionViewPagerAdapter();
            expressionAdapter.setViews(pageViews);
        }
        expressionPager.setAdapter(expressionAdapter);

        populateExpressionPages();
        //初始化
        expressionPager.setCurrentItem(1);
        currentPage = 0;
        expressionPager.setOnPageChangeListener(pageChangeListener);
    }


    /**
     * Appends the blank page, one 7-column grid per face group (layoutType 0), one 4-column grid
     * per sticker group (layoutType 1), and a closing blank page. All grids share
     * itemClickListener, which picks the tapped group through currentPage.
     */
    private void populateExpressionPages() {
        View nullView = new View(this);
        nullView.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView);

        emojiAdapters = new ArrayList<EmojiGridAdapter>();
        for (int i = 0; i < expressionGroups.size(); i++) {

            gridView = new GridView(this);
            EmojiGridAdapter adapter = new EmojiGridAdapter(this, expressionGroups.get(i));
            adapter.layoutType = 0;

            gridView.setAdapter(adapter);
            emojiAdapters.add(adapter);

            gridView.setOnItemClickListener(itemClickListener);

            gridView.setNumColumns(7);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setPadding(5, 0, 5, 0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            gridView.setGravity(Gravity.CENTER);

            pageViews.add(gridView);
        }

        for (int i = 0; i < stickerGroups.size(); i++) {

            gridView = new GridView(this);
            EmojiGridAdapter adapter = new EmojiGridAdapter(this,stickerGroups.get(i));
            adapter.layoutType = 1;

            gridView.setAdapter(adapter);
            emojiAdapters.add(adapter);

            gridView.setOnItemClickListener(itemClickListener);

            gridView.setNumColumns(4);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setPadding(5, 0, 5, 0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            gridView.setGravity(Gravity.CENTER);

            pageViews.add(gridView);

        }
        View nullView2 = new View(this);
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);

        // Tells the pager adapter that the pages were added after it was attached.
        expressionAdapter.notifyDataSetChanged();
    }

    /**
     * type 0 rebuilds the dots for the current group; type 1 highlights the dot for a pager
     * position. grouptotal + 1 dots are made. Faces hide dot 0 and use dots 1 to n, so a face
     * position maps to the dot of the same index. Stickers hide dot n and use 0 to n-1.
     */
    private void updatePageIndicator(int type, int position) {
        int grouptotal = 0;
        if(expressionType == 0) {//表情
            grouptotal = expressionGroups.size();
        }
        else if(expressionType == 1) {//贴纸
            grouptotal = stickerGroups.size();
        }

        if(type == 0) {
            indicatorLayout.removeAllViews();
            pageIndicators = new ArrayList<ImageView>();
            for (int i = 0; i < grouptotal + 1; i++) {
                // indicator images
                ImageView icon = new ImageView(this);
                icon.setBackgroundResource(R.drawable.d1);
                // make the views spread apart
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Margins are raw pixels while width and height are converted from 10dp, so the
                // spacing does not scale with screen density the way the dot size does.
                params.leftMargin = 10;
                params.rightMargin = 10;
                params.width = ScreenSize.dpToPx(10.0F);
                params.height = ScreenSize.dpToPx(10.0F);
                indicatorLayout.addView(icon, params);

                // Starting highlight: dot 1 for faces, since face pager positions start at 1, and
                // dot 0 for stickers.
                if(expressionType == 0){
                    if (i == 0) {
                        icon.setVisibility(View.GONE);
                    }

                    if (i == 1) {
                        icon.setBackgroundResource(R.drawable.d2);
                    }
                }
                else if(expressionType == 1){
                    if (i == 0) {
                        icon.setBackgroundResource(R.drawable.d2);
                    }
                    if (i == stickerGroups.size()) {
                        icon.setVisibility(View.GONE);
                    }

                }
                // add to the group

                pageIndicators.add(icon);
            }
        }
        else if(type == 1){
            // Turns a sticker pager position into a dot index. With 3 face groups, the first
            // sticker page at position 4 becomes 4 - (3 + 1) = 0. Blank pages fall outside the
            // loop range, so no dot is highlighted for them.
            if(expressionType == 1) {
                position -= expressionGroups.size() + 1;
            }
            for (int i = expressionType == 0 ? 1 : 0; i < (expressionType == 0 ? grouptotal + 1 : grouptotal); i++) {
                if (position == i) {
                    pageIndicators.get(i).setBackgroundResource(R.drawable.d2);
                } else {
                    pageIndicators.get(i).setBackgroundResource(R.drawable.d1);
                }
            }
        }

    }

    /**
     * Builds the two group tabs, the face tab first and selected. Each tab's tag is its index,
     * which the click handler parses to pick the group.
     */
    private void initFaceTabs(){
        faceTabs = new ArrayList<ImageView>();
        for (int i = 0; i < 2; i++) {
            ImageView img = new ImageView(this);
            if(i == 0){
                img.setImageResource(R.drawable.face_01);
            }
            else if(i == 1){
                img.setImageResource(R.drawable.face_02);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ScreenSize.dpToPx(50.0F), ScreenSize.dpToPx(37.0F)));
            params.setMargins(0, ScreenSize.dpToPx(5.0F), 0, 0);

            expressionSelectorLayout.addView(img, params);
            if (i == 0) {
                img.setSelected(true);
                img.setBackgroundResource(R.drawable.bg_chat_action_selected);
            }
            img.setTag(i);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateFaceTabSelection(Integer.parseInt(v.getTag().toString()));
                    if(Integer.parseInt(v.getTag().toString()) == 0) {
                        // expressionType is set before the dots are rebuilt so that
                        // updatePageIndicator builds dots for the new group. The jump to position
                        // 1, or to face-group count + 1 for the first sticker page, is not
                        // animated.
                        expressionType = 0;
                        updatePageIndicator(0, 0);
                        expressionPager.setCurrentItem(1, false);
                    }
                    else if(Integer.parseInt(v.getTag().toString()) == 1) {
                        expressionType = 1;
                        updatePageIndicator(0, 0);
                        expressionPager.setCurrentItem(expressionGroups.size() + 1, false);
                    }
                }
            });

            faceTabs.add(img);
        }
    }


    /**
     * Enters the chat room for the account id, builds the presenter on the application context,
     * and builds the adapter over chatManager.messageItems, which is the same list the send,
     * delete and resend methods change. Any exception is printed and swallowed, so fields assigned
     * after the failing step stay null.
     */
    private void initMessageManager(){
        try {
            ChatRoomManager.getInstance().enterRoom(getAccountId(), null);
            chatManager = new ChatRoomMessagePresenter(this.getApplicationContext(), getAccountId(), this, messageList, getSessionType());
            chatManager.resetMessageCount();
            chatAdapter = new MultiTypeAdapter(getActivity(), chatManager.messageItems, BaseChatRoomMessageActivity.this);
            chatAdapter.setActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // A grant resumes the action the user picked in showImageSourceDialog, with the same
            // picker arguments; a refusal or an empty result only shows a toast.
            case CAMERA_REQUEST_CODE:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openImagePicker(getActivity(),9,2);
                }else {
                    ToastUtil.showToast(getApplicationContext(),"请先开启权限");
                }
                break;
            case PUBLICSPRITE_REQUEST_COOD:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openImagePicker(getActivity(),9,1);
                }else {
                    ToastUtil.showToast(getApplicationContext(),"请先开启权限");

                }
                break;
            default:
                break;
        }
    }

    /**
     * The activity is registered as every adapter callback; the casts pass it as the particular
     * interface each setter takes.
     */
    protected void setupListAdapter() {
        messageList.setAdapter(chatAdapter);
        chatAdapter.setViewListener((BaseMessageViewHolder.ActionListener) this);
        chatAdapter.setOnBindListener((OnMessageActionListener) this);
        chatAdapter.setOnUnbindListener(this);
        chatAdapter.setChatRoomListener(this);
        chatAdapter.setClickListener(this);
        chatAdapter.setLongClickListener(this);
    }

    protected void sendInputText(String text, Map<String, Object> remoteExtension) {
        // Input that is only whitespace shows a toast and is not sent. After a send the input is
        // cleared, but the text sent keeps any surrounding spaces.
        if(!text.trim().equals("")){
            sendTextMessage(getAccountId(), text, remoteExtension);
            inputEditText.setText("");
        }else{
            Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_LONG).show();
        }
    }

    //发聊天室text消息
    protected void sendTextMessage(final String sessionId, final String text, final Map<String, Object> remoteExtension) {
        // The message is saved locally and its uuid stored under the account id before sending, so
        // the map keeps the latest message sent in each session.
        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(sessionId, text);
        message.setRemoteExtension(remoteExtension);
        messageSender.saveIMMsgToDB(getApplicationContext(), message, 0);
        SessionState.sessionUuidMap.put(getAccountId(), message.getUuid());//给SessionState.sessionUuidMap存值

        sendChatRoomMessage(message);
    }

    /**
     * Optimistic display: the message is appended to the shared list and shown at the bottom right
     * after being handed to the service, before any delivery result. saveAmsgFlag is set on every
     * send.
     */
    private void sendChatRoomMessage(ChatRoomMessage message) {
        MsgListItem item = new MsgListItem(message);

        localStore.setRoaming(message, false);

        NIMClient.getService(ChatRoomService.class).sendMessage(message, true);
        chatManager.messageItems.add(item);
        chatAdapter.notifyDataSetChanged();

        ListViewUtil.scrollToBottom(messageList);
        //标记
        SessionState.saveAmsgFlag  = true;
    }

    /**
     * Local extension keys "localTumbPath" and "localPath" are spelled exactly as readers of the
     * extension must look them up. The remote map is the caller's map changed in place, so isOrig
     * and isGif are removed when not wanted; otherwise a flag left from an earlier image would
     * stay. A null map is replaced with a new one.
     */
    protected void sendImageMessage(final String sessionId, final File file, final boolean isOriginal, final boolean isGif, final Map<String, Object> remoteExtension, final String localThumbPath, final String localPath){
        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomImageMessage(sessionId, file, file.getName());

        Map<String,Object> map = message.getLocalExtension();
        if(map == null){
            map = new HashMap<String, Object>();
        }
        map.put("localTumbPath",localThumbPath);
        map.put("localPath",localPath);

        message.setLocalExtension(map);
        Map<String, Object> rm = remoteExtension;
        if (rm==null){
            rm = new HashMap<String, Object>();
        }
        if (isOriginal){
            rm.put("isOrig","hd");
        }else{
            if (rm.containsKey("isOrig")){
                rm.remove("isOrig");
            }
        }

        //gif正确显示标记
        if(isGif) {
            rm.put("isGif", "gif");
        }
        else {
            if(rm.containsKey("isGif")) {
                rm.remove("isGif");
            }
        }

        message.setRemoteExtension(rm);
        messageSender.saveIMMsgToDB(getApplicationContext(), message, 0);
        SessionState.sessionUuidMap.put(getAccountId(), message.getUuid());//给SessionState.sessionUuidMap存值
        Map<String, String> uuidMap = new HashMap<String, String>();
        uuidMap.put(getAccountId(), message.getUuid());
        sendChatRoomMessage(message);

        if (inputListener!=null){
            inputListener.showContent();
        }
    }

    /**
     * force false shows the notice with the presenter's current unread count; force true jumps to
     * the newest message and clears the notice and the count.
     */
    public void showNewMessageNotice(IMMessage message, boolean force) {
        if(!force){
            newMessageNotice.setVisibility(View.VISIBLE);
            unreadView.setText(chatManager.getMessageCount() + "条新消息");
        }else {
            ListViewUtil.scrollToBottom(messageList);
            newMessageNotice.setVisibility(View.GONE);
            chatManager.setMessageCount(0);
        }
    }

    /**
     * Runs on the UI thread so callers on any thread can use it. Image rows rebind the full item,
     * while other holders refresh in place. A row that is not on screen yields no matching holder,
     * so nothing happens; negative positions are ignored.
     */
    public void refreshItem(final int position){
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (position >= 0) {
                    Object holder = ListViewUtil.getViewHolderByIndex(
                            messageList, position);
                    if (holder instanceof RightChatRoomImageItem) {
                        ((RightChatRoomImageItem) holder).bindData(chatManager.messageItems.get(position));
                    }
                    else if(holder instanceof LeftImageItem){
                        ((LeftImageItem) holder).bindData(chatManager.messageItems.get(position));
                    }
                    else if (holder instanceof BaseMessageViewHolder) {
                        ((BaseMessageViewHolder) holder).refresh();
                    }
                }
            }
        });
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // currentPage drops one for the leading blank page. With 3 face groups and 2 sticker
            // groups, position 4 gives currentPage 3, the first sticker adapter.
            currentPage = arg0 - 1;
            if (arg0 < expressionGroups.size() + 1) {
                expressionType = 0;
                updateFaceTabSelection(expressionType);
            } else if (arg0 > expressionGroups.size()) {
                expressionType = 1;
                updateFaceTabSelection(expressionType);
            }

            // Positions equal to face-group count and face-group count + 1 are the last face page
            // and the first sticker page; crossing between them changes the group, so the dots are
            // rebuilt before the highlight call below.
            if (arg0 == expressionGroups.size() || arg0 == expressionGroups.size() + 1) {
                updatePageIndicator(0, currentPage);
            }

            updatePageIndicator(1, arg0);

            // The two blank edge pages bounce back to their neighbour, so swiping past the first
            // or last grid never leaves an empty page on screen; the bounce fires this listener
            // again for the real page.
            if (arg0 == 0) {
                expressionPager.setCurrentItem(arg0 + 1);
            } else if (arg0 == pageViews.size() - 1) {
                expressionPager.setCurrentItem(arg0 - 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped item comes from the adapter of the page now showing, through currentPage.
            EmojiItem item = (EmojiItem) emojiAdapters.get(currentPage).getItem(position);
            if (item.getResId() == R.drawable.face_del_icon) {
                int selectionStart = inputEditText.getSelectionStart();
                String finalText = inputEditText.getFinalStringText();
                // Delete key: if the character before the caret is "]" and a "[" exists earlier,
                // the whole bracket token goes. With "ab[smile]" and the caret at 9, the "[" is
                // found at 2 and 2 to 9 is deleted, leaving "ab". Otherwise one character is
                // removed; at caret 0 nothing is.
                if (selectionStart > 0) {
                    // 光标前是表情结尾时整段删除
                    int lastIndexOf = finalText.lastIndexOf("[", selectionStart - 1);
                    if ("]".equals(finalText.substring(selectionStart - 1, selectionStart)) && lastIndexOf >= 0) {
                        inputEditText.getText().delete(lastIndexOf, selectionStart);
                        return;
                    }
                    inputEditText.getText().delete(selectionStart - 1, selectionStart);
                }
            }
            if (!TextUtils.isEmpty(item.getText()) && item.getResId() != 0) {
                SpannableString span = FaceEmojiManager.getInstance().createEmojiSpan(context, item.getResId(), item.getText());
                // Stickers are sent at once as their span's text through onSendText; faces are
                // inserted as an image span at the caret.
                if (expressionType == 1) {
                    // 贴纸直接发送
                    if (inputListener != null) {
                        inputListener.showLoading();
                        inputListener.showEmpty();
                    }
                    onSendText("" + span);
                } else {
                    inputEditText.getEditableText().insert(inputEditText.getSelectionStart(), span);
                }
            }
        }
    };

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on the watched views resets the toggle icon to the smile, since each of
            // them closes the panel on touch down.
            expressionToggleButton.setBackgroundResource(R.drawable.btn_smile_blue);

            // Touching the input swaps the panel for the keyboard and scrolls after a delay;
            // touching the list or background closes both. Returning false lets the touched view
            // keep its own handling, such as scrolling and caret placement.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v.getId() == R.id.yx_et_input) {
                    hideExpressionPanel();
                    showKeyboard(inputEditText);
                    scrollToBottomDelayed();
                } else {
                    hideExpressionPanel();
                    hideKeyboard();
                }
            }
            return false;
        }
    };

    /**
     * Only the tab at index gets the selected state and background; the others are cleared to
     * transparent.
     */
    private void updateFaceTabSelection(final int index) {
        int size = faceTabs.size();
        for (int i = 0; i < size; i++) {
            if (index == i) {
                faceTabs.get(i).setSelected(true);
                faceTabs.get(i).setBackgroundResource(R.drawable.bg_chat_action_selected);
            } else {
                faceTabs.get(i).setSelected(false);
                faceTabs.get(i).setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            EventTracker.trackEvent("发送战绩按钮");

            // The status check is a network request, so it runs on a new thread, which Android
            // requires for network calls, and the result is handled back on the UI thread.
            // optString returns an empty string when "status" is missing, so that case shows the
            // privacy toast; only "1" opens the share screen with the two intent extras passed on.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = ServerUrls.hosappBaseUrl+"getstatus?type=show_data";
                    final String response = PersonalCenterApi.requestWithRetry(url);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response!=null){
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.optString("status");
                                    if (status!=null){
                                        if (status.equals("1")){
                                            EpicStoneShareActivity.start(getActivity(),
                                                    getIntent().getSerializableExtra(MsgConstants.KW_FROMTYPE),getIntent().getSerializableExtra(MsgConstants.KW_CUSTOMERCONTACT));
                                        }else {
                                            ToastUtil.showToast(getActivity(), "你已开启隐私设置，无法发送副本数据");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // A null response, meaning requestWithRetry returned nothing,
                                // shows a retry toast; JSON parse errors are only printed.
                                ToastUtil.showToast(getActivity(),"请求数据失败，请稍后重试");

                            }
                        }
                    });

                }
            }).start();

        }else if (v.getId() == R.id.btn_send_expression_bottom) {

            // The bottom send button sends getFinalStringText rather than the raw editor text that
            // the keyboard's send action uses.
            onSendText(inputEditText.getFinalStringText().toString());

            if (inputListener!=null){
                inputListener.showLoading();
            }
        }else if (v.getId() == R.id.mian_title_bar_left_view) {
            finish();

        } else if (v.getId() == R.id.mian_title_bar_right_view) {
            Toast.makeText(this,"进入用户信息",Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.rlyt_chatroomMsg_newCommingNotice) {
            scrollToBottomDelayed();
            chatManager.setMessageCount(0);
            newMessageNotice.setVisibility(View.GONE);
        }
        else if(v.getId() == R.id.btn_expression) {
            // Toggles between the panel and the keyboard, swapping the button icon to show what
            // the next tap will open, and scrolls after the layout settles.
            if (expressionContainer.getVisibility() == View.VISIBLE) {
                hideExpressionPanel();
                expressionToggleButton.setBackgroundResource(R.drawable.btn_smile_blue);

                showKeyboard(inputEditText);
                scrollToBottomDelayed();
            } else {
                hideKeyboard();
                expressionToggleButton.setBackgroundResource(R.drawable.btn_keyboard_blue);
                showExpressionPanel();
                scrollToBottomDelayed();
            }
        }
       else if(v.getId() == R.id.btn_sendImage) {


            showImageSourceDialog(this);
        }

    }
    /**
     * A 200 ms delay lets the keyboard or panel finish resizing the layout before scrolling;
     * scrolling at once would measure the old list height.
     */
    private void scrollToBottomDelayed() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ListViewUtil.scrollToBottom(messageList);
            }};
        uiHandler.postDelayed(r, 200);
    }
    private void showKeyboard(View v) {
        v.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(v, 0);
    }

    /**
     * Clearing focus after hiding the keyboard also runs the focus listener, which resets the
     * input background.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        inputEditText.clearFocus();
    }

    private void showExpressionPanel() {
        expressionPanelLayout.setVisibility(View.VISIBLE);
        expressionSelectorLayout.setVisibility(View.VISIBLE);
        expressionContainer.setVisibility(View.VISIBLE);
    }

    private void hideExpressionPanel() {
        expressionPanelLayout.setVisibility(View.GONE);
        expressionSelectorLayout.setVisibility(View.GONE);
        expressionContainer.setVisibility(View.GONE);
    }

    public abstract String getSessionId();

    /**
     * Called from the keyboard send action, the bottom send button and sticker taps; the subclass
     * decides how to build and send the text.
     */
    public abstract void onSendText(String content);

    @Override
    public void onLoadMore() {
        // Triggered by the pull at the top of the list; asks the presenter for 20 more history
        // messages.
        chatManager.loadHistory(20, true, true);
    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public int getItemTypeCount() {
        return chatAdapter.getViewTypeCount();
    }

    @Override
    public Class<? extends ViewHolder> getItemClass(int position) {
        // Maps the item at position to a holder class through its view-holder type, so it depends
        // on messageItems and the adapter agreeing on positions.
        return chatAdapter.getItemClass(chatManager.messageItems.get(position).getViewHolderType());
    }

    @Override
    public boolean isItemClickable(int position) {
        return false;
    }

    @Override
    public void onDownloadRetry(IMMessage message) {

    }

    @Override
    public void onResendClick(final IMMessage message) {
        // A tap on the resend icon resends at once, unlike the long-press path, which asks for
        // confirmation first.
        resendMessage(message);
    }

    @Override
    public void onProgressStart() {

    }

    @Override
    public void onProgressEnd() {

    }

    @Override
    public boolean onContentLongClick(View v, View view, final MsgListItem item) {
        // Returns true so the long press is consumed and no click follows.
        showItemMenu(item);
        return true;
    }

    private void showItemMenu(final MsgListItem item) {
        final IMMessage message = item.getMessage();

        ActionMenuDialog menuBottomDialog = new ActionMenuDialog(this);
        menuBottomDialog.setCancelable(true);
        menuBottomDialog.setCanceledOnTouchOutside(true);

        buildItemMenu(item, message, menuBottomDialog);
        menuBottomDialog.show();
    }

    /**
     * Menu entries are added in this order: resend for failed messages only, copy for text
     * messages only, delete always, then report, which MenuHelper adds using canOperate for the
     * item.
     */
    private void buildItemMenu(final MsgListItem item, IMMessage message, ActionMenuDialog dialog) {
        MsgTypeEnum type = message.getMsgType();

        addResendOption(item, message, dialog);
        addCopyOption(item, getPopupOffset(), dialog, type);
        addDeleteOption(item, getPopupOffset(), dialog);//长按菜单删除

        chatHelper.addReportItem(this, getPopupOffset(),item,dialog,type,canOperate(item));
    }

    public abstract boolean canOperate(MsgListItem msgListItem);

    private void addResendOption(final MsgListItem item, IMMessage message, ActionMenuDialog dialog) {
        boolean menuOption = message.getStatus() == MsgStatusEnum.fail;
        if (menuOption) {
            dialog.addItem("重发消息?", new ActionMenuDialog.ActionItemCallback() {
                @Override
                public void onAction() {
                    onResendFailed(item.getMessage());
                }
            });
        }
    }

    private void addCopyOption(final MsgListItem item, int offset, ActionMenuDialog dialog, MsgTypeEnum type) {
        boolean menuOption = type == MsgTypeEnum.text;
        if (menuOption) {
            dialog.addItem("复制", offset, new ActionMenuDialog.ActionItemCallback() {
                @Override
                public void onAction() {
                    copyMessageText(item);
                }
            });
        }
    }

    protected void copyMessageText(MsgListItem item) {
        // Copies the raw message content, not the on-screen spans.
        ClipboardUtils.setClipboardText(this,item.getMessage().getContent());
    }

    private void addDeleteOption(final MsgListItem item, int offset, ActionMenuDialog dialog) {
        dialog.addItem(getString(R.string.delete_has_blank), offset, new ActionMenuDialog.ActionItemCallback() {
            @Override
            public void onAction() {
                deleteMessage(item);
            }
        });
    }

    public abstract int getPopupOffset();

    /**
     * Messages without an IMMessage or no longer in the list are skipped. After removal the item
     * is deleted from local history and the time headers are fixed using its old index. If the
     * list becomes empty, an "onNeedDeleteMsgNoti" broadcast carrying the account id as "fid" is
     * sent and the screen closes.
     */
    private void deleteMessage(final MsgListItem item) {
        if (item.getMessage() == null) {
            return;
        }
        int index = findMessageIndex(item.getMessage().getUuid());
        if (index < 0) {
            return;
        }
        chatManager.messageItems.remove(index);

        NIMClient.getService(MsgService.class).deleteChattingHistory(item.getMessage());
        //重新确定时间轴
        updateTimeFlags(item, index);
        notifyDataChanged();
        if (chatManager.messageItems.size() == 0){
            Intent intent = new Intent();
            intent.setAction("onNeedDeleteMsgNoti");
            intent.putExtra("fid", getAccountId());
            sendBroadcast(intent);
            finish();
        }

    }
    /**
     * Posts the notify to the UI thread so it is safe to call from presenter or SDK callbacks.
     */
    protected void notifyDataChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Runs only when the removed item showed a time header. index now points at the item that
     * moved into its slot, or past the end if the last item was removed, in which case the
     * previous item is used. In [A, B*, C], removing B at 1 gives C the header. A notification
     * neighbour gets no header, and if the removed item was the anchor, the anchor moves to the
     * last remaining item with a header.
     */
    private void updateTimeFlags(MsgListItem item, int index) {
        //重新确定时间轴
        if (item.needShowTime) {
            if (chatManager.messageItems.size() > 0) {
                MsgListItem i = index == chatManager.messageItems.size() ? chatManager.messageItems.get(index - 1) :
                        chatManager.messageItems.get(index);
                //如果i是通知类型的，则再往后挪一个
                if(i.getMessage().getMsgType() == MsgTypeEnum.notification){
                    i.needShowTime = false;
                    if(timeAnchorItem != null && timeAnchorItem.getMessage()!= null && timeAnchorItem.getMessage().isTheSame(item.getMessage())) {
                        timeAnchorItem = null;//在消息列表中把时间item的前最后一项删除了，故而要找到最后一个持有时间item.
                        for (int start = chatManager.messageItems.size() - 1; start >= 0; start--) {
                            MsgListItem e = chatManager.messageItems.get(start);
                            if (e.needShowTime) {
                                timeAnchorItem = e;
                                break;
                            }
                        }
                    }
                }else{
                    i.needShowTime = true;
                    // Another item gets the header and becomes the anchor when none exists or when
                    // the removed item held it. An empty list below clears the anchor.
                    if (timeAnchorItem == null || (timeAnchorItem.getMessage() != null && timeAnchorItem.getMessage().isTheSame(item.getMessage()))) {
                        timeAnchorItem = i;
                    }
                }
            } else {
                timeAnchorItem = null;
            }
        }
    }

    private void onResendFailed(final IMMessage message) {
        // Checks that the message is still in the list before asking, so a message deleted
        // meanwhile is not offered again.
        int index = findMessageIndex(message.getUuid());
        if (index < 0) {
            return;
        }
        showResendConfirm(message, index);
    }

    private void showResendConfirm(final IMMessage message, int index) {

        ConfirmDialog editDialog = ConfirmDialog.create(this,null,"重新发送？", true, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                resendMessage(message);
            }
        });
        editDialog.show();
    }

    /**
     * The row is marked sending and redrawn first so the status changes at once. Chat-room
     * messages go back through ChatRoomService and any other message through MsgService. A message
     * not found in the list is still sent, only without the status update.
     */
    protected void resendMessage(IMMessage message) {
        int index = findMessageIndex(message.getUuid());
        if (index >= 0 && index < chatManager.messageItems.size()) {
            chatManager.messageItems.get(index).getMessage().setStatus(MsgStatusEnum.sending);
            refreshItem(index);
        }

        localStore.setRoaming(message, false);

        if (message instanceof ChatRoomMessage) {
            NIMClient.getService(ChatRoomService.class).sendMessage((ChatRoomMessage) message, true);
        } else {
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }
    }

    /**
     * Linear scan comparing uuids with TextUtils.equals, which treats two nulls as equal; returns
     * -1 when absent.
     */
    protected int findMessageIndex(String uuid) {
        for (int i = 0; i < chatManager.messageItems.size(); i++) {
            if (TextUtils.equals(chatManager.messageItems.get(i).getMessage().getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    public abstract  String  getAccountId();

    public abstract SessionTypeEnum getSessionType();

    /**
     * 设置当前会话状态
     */
    private void setChattingState(boolean flag){
        // true sets the SDK's "none" chatting account; false sets "all". Only onPause calls it
        // here, with true.
        if(flag){
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        }
        else{
            NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        }
    }

    /**
     * Registers this chat room as the current chatting account while the screen is in front;
     * onPause resets it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //设置当前会话状态
        NIMClient.getService(MsgService.class).setChattingAccount(this.getAccountId(), SessionTypeEnum.ChatRoom);
    }

    @Override
    public void onPause(){
        super.onPause();

        setChattingState(true);

    }

    @Override
    protected void onDestroy(){
        // The receiver is unregistered only when it was registered, then the shared current
        // session id is cleared.
        super.onDestroy();

        if(logoutReceiver!=null){
            unregisterReceiver(logoutReceiver);
        }

        MsgConstants.clearCusrentSessionId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PICK_IMAGE_REQUEST comes from the base picker activity; results with other codes, or
        // cancelled ones, are ignored here.
        if (requestCode==PICK_IMAGE_REQUEST && resultCode== Activity.RESULT_OK){
            handlePickedResult(data, requestCode);
        }
    }


    protected void handlePickedResult(final Intent data, int requestCode) {

        if (data == null) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
        } else {
            // When from_local is false, the single path in "file_path" is sent as an original
            // image with a generated thumbnail as its local thumb path.
            if (!data.getBooleanExtra("from_local", false)) {
                final String path = data.getStringExtra("file_path");
                final String TumbPath = BitmapUtil2.createThumbnail(getApplicationContext(), path, true);
                sendImageMessage(getAccountId(), new File(path), true, false, messageStore.getParams(), TumbPath, path);
            } else {
                boolean isOriginal = data.getBooleanExtra("is_original", false);

                List<PhotoInfo> photoInfoList = PickerResult.getPhotos(data);
                for (int i = 0; i < photoInfoList.size(); i++) {
                    PhotoInfo photoInfo = photoInfoList.get(i);
                    String filePath = photoInfo.getAbsolutePath();

                    String mime = MimeUtil.getMimeType(filePath);

                    // GIFs are sent as the file itself, flagged as gif and with no thumbnail made.
                    // Other photos send the compressed thumbnail unless original was chosen.
                    // Picking 3 photos, one a gif, with original off sends the gif file and two
                    // thumbnails.
                    if (mime.contains("gif")) {
                        sendImageMessage(getAccountId(), new File(filePath), false, true
                                ,messageStore.getParams(),filePath,filePath);

                        continue;
                    }

                    String TumbPath = BitmapUtil2.createThumbnail(getApplicationContext(), photoInfo.getAbsolutePath(), true);

                    //返回false，就是压缩 返回true就是原图
                    if (!isOriginal) {
                        sendImageMessage(getAccountId(), new File(TumbPath), isOriginal, false
                                , messageStore.getParams(),TumbPath, filePath);

                    } else {
                        sendImageMessage(getAccountId(), new File(filePath), isOriginal, false
                                , messageStore.getParams(),TumbPath, filePath);

                    }
                }

            }
        }
    }


    /**
     * Each option checks its permission with checkAndRequest; if it is missing the option returns,
     * and onRequestPermissionsResult opens the picker once access is granted. A null context shows
     * nothing.
     */
    public void showImageSourceDialog(Context context){
        if (context!=null) {
            ActionMenuDialog menuBottomDialog = new ActionMenuDialog(getActivity());
            menuBottomDialog.setTitle("图片");
            menuBottomDialog.addItem(context.getString(R.string.input_panel_take),getPopupOffset(), new ActionMenuDialog.ActionItemCallback() {
                @Override
                public void onAction() {
                if (!permissionHelper.checkAndRequest(CAMERA_REQUEST_CODE,new String[]{Manifest.permission.CAMERA})){
                    return;
                }
                openImagePicker(getActivity(),9,2);

                }
            });

            menuBottomDialog.addItem(context.getString(R.string.choose_from_photo_album),getPopupOffset(), new ActionMenuDialog.ActionItemCallback() {
                @Override
                public void onAction() {
                    if (!permissionHelper.checkAndRequest(PUBLICSPRITE_REQUEST_COOD,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})){
                        return;
                    }
                    openImagePicker(getActivity(),9,1);

                }
            });

            menuBottomDialog.show();
        }
    }

    /*
     * 广播接收器Receiver
     */
    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Finishes this screen when the "AfterLogoutwow" broadcast arrives, so no chat room
            // stays open after logout.
            if(intent.getAction().equals("AfterLogoutwow")){
                BaseChatRoomMessageActivity.this.finish();
            }
        }
    }

    /**
     * Stays null until registerLogoutReceiver runs; onDestroy checks it before unregistering.
     */
    private LogoutReceiver logoutReceiver;

    /*
     * 注册退出登录广播
     */
    protected void registerLogoutReceiver(){
        // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts sent from inside this app reach it; older versions use the plain call.
        logoutReceiver = new LogoutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("AfterLogoutwow");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(logoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(logoutReceiver, filter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open face panel and only leaves the screen on the next press.
        if (expressionContainer.getVisibility() == View.VISIBLE){
            hideExpressionPanel();
        }else {
            super.onBackPressed();
        }

    }
}
