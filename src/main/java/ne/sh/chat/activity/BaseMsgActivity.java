/*
 * Base chat screen for one session: a message list, an input box with an emoji and sticker panel,
 * and image picking, with sending, resending and deleting done through the IM SDK's MsgService.
 * onCreate builds the views, then an IMMsgData controller over listView, then binds a
 * MultiTypeAdapter over that controller's items list. That items list is the one list that
 * sending, deleting, resending, the menu and view-type lookup all read or change. The expression
 * panel is a ViewPager holding a blank page, the emoji pages, the sticker pages and a trailing
 * blank page, and the page listener and the two tab buttons keep selectedPage, expressionType and
 * the indicator dots in step. Subclasses supply the session id and type, the popup offset, the
 * report-menu rule and what onSendText does with typed text.
 */
package ne.sh.chat.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.resourcelib.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ne.sh.chat.adapter.MultiTypeAdapter;
import ne.sh.chat.adapter.ViewHolder;
import ne.sh.chat.base.ListItemCallback;
import ne.sh.chat.base.MessageCallback;
import ne.sh.chat.cache.MsgConfigHelper;
import ne.sh.chat.callback2.ListStateCallback;
import chat.emoji.ChatExpressionViewPagerAdapter;
import chat.emoji.EmojiGridAdapter;
import chat.emoji.EmojiItem;
import chat.emoji.FaceEmojiManager;
import chat.emoji.HeroEmojiManager;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.data.IMMsgData;
import ne.sh.chat.report.MenuHelper;
import ne.sh.chat.ui.BaseMsgEditText;
import ne.sh.chat.ui.dialog.ActionMenuDialog;
import ne.sh.chat.ui.dialog.ConfirmDialog;
import ne.sh.chat.ui.listview.AutoRefreshListView;
import ne.sh.chat.ui.listview.ListViewUtil;
import ne.sh.chat.ui.listview.MessageListView;
import ne.sh.chat.viewholder.BaseMessageViewHolder;
import ne.sh.chat.viewholder.ItemTypeProvider;
import ne.sh.chat.viewholder.OnMessageActionListener;
import ne.sh.pickimagelibrary.R;
import ne.sh.pickimagelibrary.activity.BaseSendImageActivity;
import ne.sh.pickimagelibrary.media.picker.model.PhotoInfo;
import ne.sh.pickimagelibrary.media.picker.model.PickerResults;
import ne.sh.utils.commom.misc.BitmapUtil2;
import ne.sh.utils.commom.misc.ClipboardUtils;
import ne.sh.utils.commom.misc.MimeUtil;
import ne.sh.utils.commom.misc.PermissionHelper;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.nim.util.ScreenSize;

import org.json.JSONObject;

/**
 * Acts as its own click listener, list item callback, view-type provider and list refresh
 * listener, so the adapter and the list call back into the methods below.
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class BaseMsgActivity extends BaseSendImageActivity implements View.OnClickListener, ListItemCallback, OnMessageActionListener, BaseMessageViewHolder.ActionListener, ItemTypeProvider, AutoRefreshListView.OnRefreshListener {
    public MessageListView listView;
    public MultiTypeAdapter msgAdapter;
    protected LinearLayout bottomLayout;
    protected TextView leftTitleView;
    protected BaseMsgEditText inputEditText;
    protected TextView titleView;
    protected TextView rightTitleView;
    protected TextView expressionButton;
    protected RelativeLayout loadingLayout;
    protected ImageView loadingImage;
    /**
     * Told about every message sent through onMessage2, after it has been handed to the SDK and
     * appended to the list.
     */
    protected MessageCallback chatListener;
    private Button sendImageButton;
    private RelativeLayout expressionLayout;
    private LinearLayout expressionSelectorLayout;
    private LinearLayout indicatorLayout;
    private ViewPager expressionPager;
    public ArrayList<Button> functionTabs;
    /**
     * Pager pages in order: one blank view, one grid per emoji page, one grid per sticker page,
     * then one blank view, so a list of E emoji pages and S sticker pages has E + S + 2 entries.
     */
    public ArrayList<View> expressionViews;
    private ChatExpressionViewPagerAdapter expressionAdapter;
    private GridView emojiGridView;
    /**
     * One adapter per grid, emoji first then stickers, so pager index p maps to adapter index p -
     * 1.
     */
    private List<EmojiGridAdapter> emojiGridAdapters;
    private ArrayList<ImageView> indicatorDots;
    /**
     * Pager index minus one, used by emojiItemClickListener to find the grid adapter that was
     * tapped.
     */
    private int selectedPage = 0;
    private List<List<EmojiItem>> emojiPages;
    private List<List<EmojiItem>> stickerPages;
    private ArrayList<ImageView> tabIcons;
    private int expressionType = 0; // 0 emoji 1 sticker
    /**
     * Optional; it is told to show loading or content around sends, and may be null.
     */
    private ListStateCallback inputListener;
    private TextView sendButton;
    private RelativeLayout chatPageMain;
    private PermissionHelper permissionHelper;
    /**
     * The list item currently treated as the latest one that shows a time header; updateTimeAnchor
     * moves it when a message is deleted.
     */
    protected MsgListItem timeAnchorItem;

    /**
     * isFriend and isMember gate the two text-send methods by session type, and peerName is only
     * used in the refusal toast.
     */
    protected boolean isFriend = true;
    protected boolean isMember = true;
    protected String peerName = "";

    public MessageCallback getChatListener() {
        return chatListener;
    }

    public void setChatListener(MessageCallback chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * Zero means "use the default chat layout" in onCreate.
     */
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Only takes effect if called before onCreate reaches setContentView.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Passed to every popup menu item this class builds, as the item's offset argument.
     */
    public abstract int getPopupOffset();
    public abstract String getSessionId();
    public abstract SessionTypeEnum getSessionType();
    /**
     * Passed to MenuHelper.addReportItem to decide whether the report entry applies to this item.
     */
    public abstract boolean canShowMenu(MsgListItem item);

    /**
     * 消息列表
     */
    protected IMMsgData msgSessionController;


    /**
     * Adds the report entry as the last step of buildMsgMenu.
     */
    MenuHelper menuHelper = new MenuHelper();

    private int layoutId = 0;
    private final int viewTypeText = 1;
    private final int viewTypeImage = 2;
    private final int viewTypeOther = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the views so the permission check at the end of onCreate and the image
        // source dialog can use it.
        permissionHelper = new PermissionHelper(this);

        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        } else {
            setContentView(R.layout.menu_chat_chatpage);
        }
        // Order matters: initSession needs listView from initViews, and bindAdapter needs
        // msgAdapter from initSession.
        initViews();
        initSession();
        bindAdapter();

        // Asks for external storage write access at startup with request code 3;
        // onRequestPermissionsResult has no case for 3, so its result only reaches the superclass.
        if(!permissionHelper.hasPermissions( new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE})){

            permissionHelper.requestPermission(3,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in front, the SDK's chatting account is set to "all"; onPause
        // resets it to none.
        setChattingAccount(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        setChattingAccount(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration done by the IMMsgData constructor; the null check covers an
        // onCreate that failed before initSession.
        if(msgSessionController!=null) msgSessionController.unRegister(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open expression panel and keyboard and stays on the screen; only a
        // second press leaves. Any exception while checking falls back to the default back
        // behavior.
        try {
            if (expressionLayout.getVisibility() == View.VISIBLE) {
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

    public void setInputListener(ListStateCallback listener) {
        this.inputListener = listener;
    }

    void initViews() {
        // showEmpty must run first because it binds indicatorLayout and expressionSelectorLayout,
        // which updateExpressionIndicator and initFunctionTabs use; showContent must run before
        // updateExpressionIndicator so emojiPages is set.
        showEmpty();
        initListView();
        initTitleBar();
        showContent();
        updateExpressionIndicator(0, 0);
        initFunctionTabs();
    }

    /**
     * Only used to post the delayed scroll in scrollListToBottom on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Hides the loading overlay and stops its spinner animation.
     */
    protected void hideLoading(){
        loadingLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }

    @TargetApi(9)
    // 初始化 listview
    private void initListView() {
        loadingImage=(ImageView) findViewById(R.id.add_loading_turn);
        loadingLayout=(RelativeLayout) findViewById(R.id.add_loading);
        // The loading overlay starts hidden; subclasses call hideLoading again after showing it.
        hideLoading();
        chatPageMain = ((RelativeLayout) findViewById(R.id.chatpage_main));
        // Touching empty chat area routes through touchListener, which closes the panel and
        // keyboard.
        chatPageMain.setOnTouchListener(touchListener);

        listView = (MessageListView) findViewById(R.id.chat_chatpage_listview);
        listView.requestDisallowInterceptTouchEvent(true);
        // Refresh is triggered from the start of the list, with this activity as the refresh
        // listener.
        listView.setMode(AutoRefreshListView.Mode.START);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        listView.setOnRefreshListener(this);
        // The list shares touchListener, so touching messages also closes the expression panel and
        // keyboard.
        listView.setOnTouchListener(touchListener);
    }

    private void initTitleBar() {
        leftTitleView = (TextView) findViewById(R.id.mian_title_bar_left_view);
        rightTitleView = (TextView) findViewById(R.id.mian_title_bar_right_view);

        titleView = (TextView) findViewById(R.id.main_title_bar_title);

        // 添加按钮事件
        leftTitleView.setVisibility(View.VISIBLE);

        leftTitleView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
    }

    private void showEmpty() {
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        // When the current game equals Constant.AppTagEume.WOW the bottom bar is replaced by
        // another layout before any of its child views are looked up, so the findViewById calls
        // below resolve into the new layout.
        if(Constant.getCurrentGame()!=null&&Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
            bottomLayout.removeAllViews();
            bottomLayout.addView(getLayoutInflater().inflate(R.layout.send_bottom_wow,null));
        }
        expressionButton = (TextView) findViewById(R.id.btn_expression);
        sendImageButton = (Button) findViewById(R.id.btn_sendImage);
        sendButton =  (TextView) findViewById(R.id.btn_send);
        expressionLayout = (RelativeLayout) findViewById(R.id.chat_chatpage_bottom_expression);

        indicatorLayout = (LinearLayout) findViewById(R.id.layout_indicator);

        expressionSelectorLayout = (LinearLayout) findViewById(R.id.chatpage_bottom_expression_selector);


        expressionButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        expressionLayout.setOnClickListener(this);
        sendImageButton.setOnClickListener(this);

        expressionSelectorLayout.setOnClickListener(this);

        inputEditText = (BaseMsgEditText) findViewById(R.id.yx_et_input);
        // Text and hint colors are only overridden when a current game is set and it is not WOW.
        if(Constant.getCurrentGame()!=null&&!Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
            inputEditText.setHintTextColor(getResources().getColor(R.color.textcorol_light));
            inputEditText.setTextColor(getResources().getColor(R.color.textcorol_send));
        }
        inputEditText.setOnTouchListener(touchListener);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action passes the raw text to onSendText; returning false lets the
                // editor keep its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String contentStr = inputEditText.getText().toString();
                    onSendText(contentStr);
                }
                return false;
            }
        });

        // 监听退格
        inputEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On backspace, if the cursor is inside or at either edge of a colored span, the
                // whole span is deleted in one step and the key is consumed. The first two
                // ForegroundColorSpans found are never checked; when no span matches, the normal
                // single-character delete runs.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {

                    Editable editable = inputEditText.getEditableText();
                    ForegroundColorSpan spans[] = inputEditText.getEditableText().getSpans(0, editable.length(), ForegroundColorSpan.class);
                    int cursorPostion = inputEditText.getSelectionStart();
                    for (int i = 2; i < spans.length; ++i) {
                        int start = editable.getSpanStart(spans[i]);
                        int end = editable.getSpanEnd(spans[i]);

                        if (cursorPostion >= start && cursorPostion <= end) {
                            inputEditText.getText().delete(start, end);
                            return true;
                        }
                    }

                }
                return false;
            }
        });


    }

    private void showContent() {
        // Pages come from the two expression managers' shared page lists; both must already be
        // filled when the activity starts.
        emojiPages = FaceEmojiManager.getInstance().pages;
        stickerPages = HeroEmojiManager.getInstance().pages;

        expressionViews = new ArrayList<>();
        expressionPager = (ViewPager) findViewById(R.id.vp_expression);

        // The adapter is created once and keeps a reference to expressionViews, so
        // fillExpressionGrids only has to fill that list and notify.
        if (expressionAdapter == null) {
            expressionAdapter = new ChatExpressionViewPagerAdapter();
            expressionAdapter.setViews(expressionViews);
        }
        expressionPager.setAdapter(expressionAdapter);
        fillExpressionGrids();
        // Starts on index 1, the first emoji page, since index 0 is a blank page. This is set
        // before the listener is attached, so selectedPage is set to 0 by hand.
        expressionPager.setCurrentItem(1);
        selectedPage = 0;
        expressionPager.setOnPageChangeListener(pageChangeListener);

    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int currentPage) {
            // Example with 3 emoji and 2 sticker pages: index 4 gives selectedPage 3, the first
            // sticker adapter, expressionType 1, and because 4 equals 3 + 1 the dots are rebuilt
            // for the sticker set.
            selectedPage = currentPage - 1;
            if (currentPage < emojiPages.size() + 1) {
                // emoji view
                expressionType = 0;
                updateTabSelection(expressionType);
            } else if (currentPage > emojiPages.size()) {
                // goto sticker view
                expressionType = 1;
                updateTabSelection(expressionType);
            }

            // Only the two pages either side of the emoji/sticker border rebuild the dot row;
            // other swipes just move the highlight.
            if (currentPage == emojiPages.size()
                    || currentPage == emojiPages.size() + 1) {
                updateExpressionIndicator(0, selectedPage);
            }
            updateExpressionIndicator(1, currentPage);

            // Landing on either blank end page bounces back to the nearest real page, so the
            // blanks are never left showing.
            if (currentPage == 0) {
                expressionPager.setCurrentItem(currentPage + 1);
            } else if (currentPage == (expressionViews.size() - 1)) {
                expressionPager.setCurrentItem(currentPage - 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    private void fillExpressionGrids() {
        // Leading blank page at index 0.
        View leadingView = new View(this);
        leadingView.setBackgroundColor(Color.TRANSPARENT);
        expressionViews.add(leadingView);

        emojiGridAdapters = new ArrayList<>();
        int i;
        // Emoji pages use a 7-column grid with a transparent selector and background.
        for (i = 0; i < emojiPages.size(); i++) {
            emojiGridView = new GridView(this);
            EmojiGridAdapter emojiGridAdapter = new EmojiGridAdapter(this,
                    emojiPages.get(i));
            emojiGridAdapter.layoutType = 0;
            emojiGridView.setAdapter(emojiGridAdapter);
            emojiGridAdapters.add(emojiGridAdapter);
            emojiGridView.setOnItemClickListener(emojiItemClickListener);
            emojiGridView.setNumColumns(7);

            emojiGridView.setBackgroundColor(Color.TRANSPARENT);
            emojiGridView.setHorizontalSpacing(1);
            emojiGridView.setVerticalSpacing(1);
            emojiGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

            emojiGridView.setCacheColorHint(0);
            emojiGridView.setPadding(5, 0, 5, 0);
            emojiGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            emojiGridView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            emojiGridView.setGravity(Gravity.CENTER);
            expressionViews.add(emojiGridView);
        }

        // Sticker pages use a 4-column grid with otherwise the same styling as the emoji pages.
        for (i = 0; i < stickerPages.size(); i++) {
            emojiGridView = new GridView(this);
            EmojiGridAdapter emojiGridAdapter = new EmojiGridAdapter(this, stickerPages.get(i));
            emojiGridAdapter.layoutType = 1;
            emojiGridView.setAdapter(emojiGridAdapter);
            emojiGridAdapters.add(emojiGridAdapter);
            emojiGridView.setOnItemClickListener(emojiItemClickListener);

            emojiGridView.setNumColumns(4);
            emojiGridView.setCacheColorHint(0);

            emojiGridView.setBackgroundColor(Color.TRANSPARENT);
            emojiGridView.setHorizontalSpacing(1);
            emojiGridView.setVerticalSpacing(1);

            emojiGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

            emojiGridView.setPadding(5, 0, 5, 0);
            emojiGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            emojiGridView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));

            emojiGridView.setGravity(Gravity.CENTER);
            expressionViews.add(emojiGridView);
        }

        // Trailing blank page at the last index.
        View stickerSetting = new View(this);
        stickerSetting.setBackgroundColor(Color.TRANSPARENT);
        expressionViews.add(stickerSetting);
        expressionAdapter.notifyDataSetChanged();
    }


    // 修改切换点图标
    private void updateExpressionIndicator(int action, int currentPage) {
        // Number of real pages in the current set: emoji page count when expressionType is 0,
        // sticker page count when it is 1.
        int dotPage = 0;
        if (expressionType == 0) {
            dotPage = emojiPages.size();
        } else if (expressionType == 1) {
            dotPage = stickerPages.size();
        }
        // Action 0 rebuilds dotPage + 1 dots. For emoji, dot 0 is hidden and dot 1 starts
        // highlighted, so visible dots 1..E line up with pager indexes 1..E. For stickers, dot 0
        // starts highlighted and the last dot is hidden.
        if (action == 0) {
            indicatorLayout.removeAllViews();
            indicatorDots = new ArrayList<>();
            for (int i = 0; i < (dotPage + 1); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.d1);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                mLayoutParams.leftMargin = 10;
                mLayoutParams.rightMargin = 10;
                mLayoutParams.width = ScreenSize.dpToPx(10.0F);
                mLayoutParams.height = ScreenSize.dpToPx(10.0F);

                indicatorLayout.addView(imageView, mLayoutParams);
                if (expressionType == 0) {
                    if (i == 0) {
                        imageView.setVisibility(View.GONE);
                    }
                    if (i == 1) {
                        imageView
                                .setBackgroundResource(R.drawable.d2);
                    }
                } else if (expressionType == 1) {
                    if (i == 0) {
                        imageView
                                .setBackgroundResource(R.drawable.d2);
                    }
                    if (i == stickerPages.size()) {
                        imageView.setVisibility(View.GONE);
                    }
                }
                indicatorDots.add(imageView);
            }
        } else if (action == 1) {

            // Converts a pager index to a sticker dot index: with 3 emoji pages, pager index 5
            // becomes 5 - 3 - 1 = 1, the second sticker dot.
            if (expressionType == 1) {
                currentPage = currentPage - emojiPages.size() - 1;
            }

            // Highlights only the dot equal to currentPage and resets the others, looping over
            // dots 1..E for emoji or 0..S-1 for stickers.
            for (int i = (expressionType == 0) ? 1 : 0; i < ((expressionType == 0) ? dotPage + 1
                    : dotPage); i++) {
                if (currentPage == i) {
                    indicatorDots.get(i).setBackgroundResource(
                            R.drawable.d2);
                } else {
                    indicatorDots.get(i).setBackgroundResource(
                            R.drawable.d1);
                }
            }

        }

    }

    AdapterView.OnItemClickListener emojiItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> viewAdapter, View view,
                                                    int position, long arg3) {
            // The adapter is chosen by selectedPage rather than from the clicked grid, so
            // selectedPage has to match the visible page.
            EmojiItem emJi = (EmojiItem) emojiGridAdapters.get(selectedPage)
                    .getItem(position);
            // The delete icon removes text before the cursor, then still falls through to the text
            // check below.
            if (emJi.getResId() == R.drawable.face_del_icon) {

                int selection = inputEditText.getSelectionStart();
                String text = inputEditText.getText().toString();
                if (selection > 0) {
                    // When the character before the cursor is "]" and a "[" comes before it,
                    // everything from that "[" up to the cursor is deleted.
                    String text2 = text.substring(selection - 1, selection);
                    // Example: text "hi[ab]" with the cursor at 6 sees "]" before the cursor,
                    // finds "[" at 2, and deletes 2 to 6, leaving "hi".
                    int start = text.lastIndexOf("[", selection - 1);
                    if ("]".equals(text2) && start >= 0) {
                        int end = selection;
                        inputEditText.getText().delete(start, end);
                        return;
                    }
                    inputEditText.getText().delete(selection - 1, selection);
                }
            }
            // Items with empty text insert nothing.
            if (!TextUtils.isEmpty(emJi.getText())) {
                SpannableString spannableString = FaceEmojiManager.getInstance().createEmojiSpan(BaseMsgActivity.this.getActivity(), emJi.getResId(), emJi.getText());
                // A sticker is sent at once as its own message through onSendText; an emoji is
                // inserted as a span at the cursor.
                if (expressionType == 1) {
                    if (inputListener != null) {
                        inputListener.showLoading();
                        inputListener.showEmpty();
                    }

                    onSendText("" + spannableString);

                } else {
                    inputEditText.getEditableText().insert(
                            inputEditText.getSelectionStart(), spannableString);
                }


            }

        }

    };


    // 初始化功能页签
    private void initFunctionTabs() {
        tabIcons = new ArrayList<>();
        // Builds exactly two tabs, tagged 0 for emoji and 1 for stickers, with icons and margins
        // that depend on whether the current game is WOW.
        for (int i = 0; i < 2; i++) {
            ImageView functionTab = new ImageView(this);
            if(Constant.getCurrentGame()!=null&&Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
                if (i == 0) {
                    functionTab.setImageResource(R.drawable.face_01);
                } else if (i == 1) {
                    functionTab.setImageResource(R.drawable.face_02);
                }
                if(i==0){
                    functionTab.setSelected(true);
                    functionTab.setBackgroundResource(R.drawable.bg_chat_action_selected);
                }

            }else {
                if(i==0){
                    functionTab.setImageResource(R.drawable.chat_ico_emoji);
                }else if(i==1){
                    functionTab.setImageResource(R.drawable.chat_ico_hos01);

                }
                if(i==0){
                    functionTab.setBackgroundResource(R.drawable.bg_chat_action_selected);

                }
            }

            LinearLayout.LayoutParams mlayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ScreenSize.dpToPx(50.0F), ScreenSize.dpToPx(37.0F)));
            if(Constant.getCurrentGame()!=null&&Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
                mlayoutParams.setMargins(0,ScreenSize.dpToPx(5.0F),0,0);
            }
            expressionSelectorLayout.addView(functionTab,
                    mlayoutParams);
            functionTab.setTag(i);
            functionTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is parsed back to the index given by setTag below, and it selects
                    // both the highlighted tab and the page set.
                    updateTabSelection(Integer.parseInt(v.getTag().toString()));
                    if (Integer.parseInt(v.getTag().toString()) == 0) {
                        expressionType = 0;
                        updateExpressionIndicator(0, 0);
                        // Jumps without animation to index 1, the first emoji page, after
                        // rebuilding the dots for the emoji set.
                        expressionPager.setCurrentItem(1, false);
                    } else if (Integer.parseInt(v.getTag().toString()) == 1) {
                        expressionType = 1;
                        updateExpressionIndicator(0, 0);
                        // With 3 emoji pages this jumps to index 4, the first sticker page.
                        expressionPager.setCurrentItem(emojiPages.size() + 1, false);
                    }
                }
            });
            tabIcons.add(functionTab);
        }
    }

    private void initSession() {
        // Needs listView to exist, so it runs after initViews.
        msgSessionController = new IMMsgData(getSessionId(), this, listView, getSessionType());

        // The adapter is given the controller's items list itself, so adding or removing items
        // there and then notifying the adapter is how the screen changes.
        msgAdapter = new MultiTypeAdapter(getActivity(), msgSessionController.items, this);
        msgAdapter.setActivity(this);
    }

    protected void bindAdapter() {
        listView.setAdapter(msgAdapter);
        msgAdapter.setViewListener(this);
        msgAdapter.setOnBindListener(this);

        // Opens the screen at the newest message.
        ListViewUtil.scrollToBottom(listView);

    }

    protected void sendTextWithExt(String content, Map<String, Object> ext){
        // Whitespace-only input shows a toast and sends nothing. Otherwise the input is cleared
        // after the send call, even when sendTextMessageWithExt refuses with a toast.
        if (!content.trim().equals("")) {
            sendTextMessageWithExt(getSessionId(), getSessionType(), content, ext);
            inputEditText.setText("");
        } else {
            Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_LONG).show();
        }
    }

    protected void sendText(String content) {
        if (!content.trim().equals("")) {
            sendTextMessage(getSessionId(), getSessionType(), content);
            inputEditText.setText("");
        } else {
            Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends file as the image body. The local extension keeps the thumbnail and original paths on
     * the device for display, and the remote extension flags "hd" for original quality and "gif"
     * for animated images.
     */
    protected void sendImageMessage(String sessionId, SessionTypeEnum sessionTypeEnum, File file, boolean isOrig, String localTumbPath, String localPath, boolean isGif){
        // 创建图片消息
        IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionTypeEnum, file, file.getName());
        // Starts from any local extension the builder already set, or a new map if there is none.
        Map<String,Object> localMaps = message.getLocalExtension();
        if(localMaps==null) localMaps = new HashMap<String,Object>();
        localMaps.put("localTumbPath",localTumbPath);
        localMaps.put("localPath",localPath);
        message.setLocalExtension(localMaps);

        Map<String,Object> ext  = new HashMap<String,Object>();
        if(isOrig){
            ext.put("isOrig","hd");
        }else{
            if(ext.containsKey("isOrig")){
                ext.remove("isOrig");
            }
        }
        if(isGif){
            ext.put("isGif","gif");
        }else{
            if(ext.containsKey("isGif")){
                ext.remove("isGif");
            }
        }

        message.setRemoteExtension(ext);

        // Goes through the same send and append path as text messages.
        onMessage2(message);

        if (inputListener != null) {
            inputListener.showContent();
        }
    }

    protected void sendTextMessage(String sessionId, SessionTypeEnum sessionTypeEnum, String content) {
        // Team sessions refuse when isMember is false and P2P sessions refuse when isFriend is
        // false, each with a toast; other session types always send.
        if(!isMember&&getSessionType()== SessionTypeEnum.Team){
            Toast.makeText(getApplicationContext(), "你已不在该群，不能发送消息", Toast.LENGTH_LONG).show();
        }else if(!isFriend&&getSessionType()== SessionTypeEnum.P2P){
            Toast.makeText(getApplicationContext(), "你不是"+peerName+"的好友。请先发送好友申请，对方验证通过后，才能聊天。", Toast.LENGTH_LONG).show();
        }else {
            IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionTypeEnum, content);

            onMessage2(message);
        }
    }

    protected void sendTextMessageWithExt(String sessionId, SessionTypeEnum sessionTypeEnum, String content, Map<String, Object> ext){
        if(!isMember&&getSessionType()== SessionTypeEnum.Team){
            Toast.makeText(getApplicationContext(), "你已不在该群，不能发送消息", Toast.LENGTH_LONG).show();
        }else if(!isFriend&&getSessionType()== SessionTypeEnum.P2P){
            Toast.makeText(getApplicationContext(), "你不是"+peerName+"的好友。请先发送好友申请，对方验证通过后，才能聊天。", Toast.LENGTH_LONG).show();
        }else {
            IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionTypeEnum, content);

            // Same checks as sendTextMessage, with the caller's map attached as the remote
            // extension before sending.
            message.setRemoteExtension(ext);

            onMessage2(message);
        }
    }

    MsgConfigHelper messageCache = new MsgConfigHelper();
    /**
     * Single path for new outgoing messages: wrap, hand to the SDK, append to the shared list,
     * refresh, scroll, then tell chatListener.
     */
    private void onMessage2(IMMessage message) {

        MsgListItem item = new MsgListItem(message);
        // Roaming is switched off for the message through MsgConfigHelper before the SDK sends it.
        messageCache.setRoaming(item.getMessage(), false);
        // The second argument is false here and true in resendMessage.
        NIMClient.getService(MsgService.class).sendMessage(item.getMessage(), false);

        // The item is appended at once rather than waiting for an SDK callback, so the sent
        // message shows right away.
        msgSessionController.items.add(item);
        // Posted to the UI thread so it works when onMessage2 is reached from a non-UI callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgAdapter.notifyDataSetChanged();
            }
        });

        ListViewUtil.scrollToBottom(listView);

        if(this.chatListener!=null){
            chatListener.onMessage2(message);
        }
    }


    /**
     * The message itself is already in the list; this only scrolls to the end when updateUi is
     * true.
     */
    public void onMessageAdded(IMMessage msg,boolean updateUi) {
        if(updateUi) ListViewUtil.scrollToBottom(listView);
    }

    /**
     * Refreshes a single row in place instead of rebinding the whole list.
     */
    public void refreshItem(final int pos) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A negative position, such as -1 from indexOfUuid, is ignored. Rows whose holder
                // is not a BaseMessageViewHolder are left unchanged.
                if(pos>=0) {
                    Object holder = ListViewUtil.getViewHolderByIndex(listView, pos);
                    if (holder instanceof BaseMessageViewHolder) {
                        ((BaseMessageViewHolder) holder).refresh();
                    }

                }
            }
        });
    }

    /**
     * Content is JSON with an int "id": id 1 shows a typing toast and other ids show the raw
     * content. Content that is not JSON or has no "id" throws and is ignored.
     */
    void onCustomNotification(CustomNotification notification) {
        String content = notification.getContent();
        try {
            JSONObject jsonObj = new JSONObject(content);
            int id = jsonObj.getInt("id");
            if (id == 1) {
                Toast.makeText(this, "对方正在输入...", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "command: " + content, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Marks the tab at position as selected with the highlight background and clears the others to
     * transparent; a position outside 0..1 clears both.
     */
    private void updateTabSelection(int position) {
        for (int i = 0; i < tabIcons.size(); i++) {
            if (position == i) {
                tabIcons.get(i).setSelected(true);
                tabIcons.get(i).setBackgroundResource(R.drawable.bg_chat_action_selected);
            } else {
                tabIcons.get(i).setSelected(false);
                tabIcons.get(i).setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            }
        }
    }

    /***
     * 发送消息
     */
    public abstract void onSendText(String text);

    /**
     * 控件点击监听
     */
    @Override
    public void onClick(View v) {
        //发送消息
        if (v.getId() == R.id.btn_send) {
            // The send button passes the raw text to the subclass, then asks inputListener, if
            // set, to show loading.
            String contentStr = inputEditText.getText().toString();
            onSendText(contentStr);
            if (inputListener != null) {
                inputListener.showLoading();
            }
        } else if (v.getId() == R.id.mian_title_bar_left_view) {
            finish();
        } else if (v.getId() == R.id.mian_title_bar_right_view) {
            Toast.makeText(this, "进入用户信息", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.btn_expression) {
            // Toggles between panel and keyboard, swapping the button icon so it shows what the
            // next tap will open.
            if (expressionLayout.getVisibility() == View.VISIBLE) {
                hideExpressionPanel();
                expressionButton.setBackgroundResource(R.drawable.btn_smile_blue);
                showKeyboard(inputEditText);
                scrollListToBottom();
            } else {
                hideKeyboard();
                expressionButton.setBackgroundResource(R.drawable.btn_keyboard_blue);
                showExpressionPanel();
                scrollListToBottom();
            }
        }else if (v.getId() == R.id.btn_sendImage) {
            showImageSourceDialog();
        }
    }

    /**
     * 聊天内容列表滚动到底部
     */
    private void scrollListToBottom() {
        // Runs 200 ms later through handler, after the panel or keyboard toggle made just before
        // the call.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ListViewUtil.scrollToBottom(listView);
            }
        };
        handler.postDelayed(runnable, 200);
    }

    /**
     * 显示消息内容键盘
     */
    private void showKeyboard(View inputView) {
        // Focus is requested first so the soft keyboard has a target view.
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputView, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        // Clearing focus keeps the input from reopening the keyboard on its own.
        inputEditText.clearFocus();
    }

    /**
     * 显示表情选择菜单
     */
    private void showExpressionPanel() {
        expressionSelectorLayout.setVisibility(View.VISIBLE);
        expressionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏表情选择菜单
     */
    private void hideExpressionPanel() {
        expressionSelectorLayout.setVisibility(View.GONE);
        expressionLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore(){
        // Loads 20 more messages from the local database into the controller.
        msgSessionController.loadMessageFromDB(20,true,true);
    }
    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onProgressStart() {

    }

    @Override
    public void onProgressEnd() {

    }

    @Override
    public boolean onContentLongClick(View view,View viewHolder,MsgListItem item) {

        showMsgMenu(item);

        // Returns true so the long press is consumed and no click follows.
        return true;
    }

    /**
     * Builds a new dialog on each long press; it can be dismissed by back or by an outside touch.
     */
    private void showMsgMenu(final MsgListItem item) {
        IMMessage message = item.getMessage();
        // 弹出菜单
        ActionMenuDialog menuDialog = new ActionMenuDialog(this);
        menuDialog.setCancelable(true);
        menuDialog.setCanceledOnTouchOutside(true);
        buildMsgMenu(item,message, menuDialog);
        menuDialog.show();
    }


    /**
     * Menu order is resend (failed messages only), copy (text only), delete (always), then the
     * report entry.
     */
    private void buildMsgMenu(final MsgListItem item,IMMessage message, ActionMenuDialog menuDialog) {
        MsgTypeEnum msgType = message.getMsgType();

        // resend
        addResendItem(item, message, menuDialog);




        // copy
        addCopyItem(item,getPopupOffset(),menuDialog, msgType);

        // delete
        addDeleteItem(item,getPopupOffset(),menuDialog);

        menuHelper.addReportItem(this,getPopupOffset(),item, menuDialog, msgType,canShowMenu(item));
    }


    private void addResendItem(final MsgListItem item,IMMessage message, ActionMenuDialog menuDialog) {
        // Resend is offered only for messages whose status is fail, and it goes through a
        // confirmation dialog first.
        if (message.getStatus() == MsgStatusEnum.fail) {
            menuDialog.addItem("重发消息?", new ActionMenuDialog.ActionItemCallback() {

                @Override
                public void onAction() {
                    onMessage(item.getMessage());
                }
            });
        }
    }

    private void addCopyItem(final MsgListItem item,int popU, ActionMenuDialog menuDialog, MsgTypeEnum msgType) {
        // Copy is offered only for text messages and copies the message content.
        if (msgType == MsgTypeEnum.text) {
            menuDialog.addItem("复制", popU, new ActionMenuDialog.ActionItemCallback() {
                @Override
                public void onAction() {
                    copyMessage(item);
                }
            });
        }
    }

    protected void copyMessage(MsgListItem item) {
        ClipboardUtils.setClipboardText(this, item.getMessage().getContent());
    }

    private void addDeleteItem(final MsgListItem item,int popU, ActionMenuDialog menuDialog) {
        menuDialog.addItem(getString(R.string.delete_has_blank), popU, new ActionMenuDialog.ActionItemCallback() {
            @Override
            public void onAction() {
                deleteMessage(item);
            }
        });
    }

    /**
     * Does nothing for items with no message or a uuid that is no longer in the list.
     */
    private void deleteMessage(final MsgListItem item) {
        if(item.getMessage()!=null) {


            int pos = indexOfUuid(item.getMessage().getUuid());
            if(pos>=0) {
                msgSessionController.items.remove(pos);
                // Deletes the message from the SDK's local history as well as from the list.
                NIMClient.getService(MsgService.class).deleteChattingHistory(item.getMessage());
                // Runs after the removal, so pos now points at the item that followed the deleted
                // one.
                updateTimeAnchor(item, pos);
                notifyAdapterChanged();
                // Deleting the last message broadcasts "onNeedDeleteMsgNoti" with the session id
                // as "fid" and closes the screen.
                if(msgSessionController.items.size()==0){
                    Intent itt = new Intent();
                    itt.setAction("onNeedDeleteMsgNoti");
                    itt.putExtra("fid",getSessionId());
                    sendBroadcast(itt);
                    finish();
                }
            }
        }
    }

    /**
     * Posted to the UI thread so callers on any thread can refresh the list.
     */
    protected void notifyAdapterChanged() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Only needed when the deleted item showed a time header, so the header can move to a
     * neighbor.
     */
    private void updateTimeAnchor(MsgListItem item, int pos) {
        if (item.needShowTime) {
            if (msgSessionController.items.size() > 0) {
                MsgListItem preItem = null;
                // If the deleted item was last, pos equals the new size and the item before it is
                // used; otherwise it is the item that followed. Example: delete the timed first
                // item of [A, B, C], and B at pos 0 takes the header.
                if (pos == msgSessionController.items.size()) {
                    preItem = msgSessionController.items.get(pos - 1);
                } else {
                    preItem = msgSessionController.items.get(pos);
                }
                // Notification items never take the header. If the anchor was the deleted message,
                // the anchor becomes the last item that still shows a time, or null if none does.
                if (preItem.getMessage().getMsgType() == MsgTypeEnum.notification) {
                    preItem.needShowTime = false;
                    if (timeAnchorItem != null && timeAnchorItem.getMessage() != null && timeAnchorItem.getMessage().isTheSame(item.getMessage())) {
                        // 搜索到上一个
                        timeAnchorItem = null;
                        for (int i = msgSessionController.items.size() - 1; i >= 0; i--) {
                            MsgListItem tempItem = msgSessionController.items.get(i);
                            if (tempItem.needShowTime) {
                                timeAnchorItem = tempItem;
                                break;
                            }
                        }
                    }
                } else {
                    // Any other neighbor shows the time, and becomes the anchor when there was
                    // none or the anchor was the deleted message.
                    preItem.needShowTime = true;
                    if (timeAnchorItem == null || (timeAnchorItem.getMessage()!=null&&timeAnchorItem.getMessage().isTheSame(item.getMessage()))) {
                        timeAnchorItem = preItem;
                    }
                }
            } else {
                // No items remain, so there is no anchor.
                timeAnchorItem = null;
            }
        }
    }
    /**
     * Only messages still in the list get the resend confirmation.
     */
    private void onMessage(IMMessage message) {
        int index = indexOfUuid(message.getUuid());
        if (index >= 0) {
            confirmResend(message, index);
        }
    }

    private void confirmResend(final IMMessage message, int index) {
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
     * 重新发送消息
     * @param message
     */
    protected void resendMessage(IMMessage message) {
        // Marks the row as sending and refreshes it before the send. The message is sent again
        // even if it is no longer in the list.
        int pos = indexOfUuid(message.getUuid());
        if (pos >= 0 && pos < msgSessionController.items.size()) {
            MsgListItem item = msgSessionController.items.get(pos);
            item.getMessage().setStatus(MsgStatusEnum.sending);
            refreshItem(pos);
        }
        // Roaming is switched off the same way as for new sends, and the true argument marks the
        // send as a resend.
        messageCache.setRoaming(message,false);
        NIMClient.getService(MsgService.class).sendMessage(message, true);
    }

    /**
     * 下载附件
     * @param message
     */
    protected void downloadAttachment(IMMessage message) {
        // download to local
        NIMClient.getService(MsgService.class).downloadAttachment(message, true);
    }
    /**
     * Linear scan returning the first index whose message uuid equals uuid, or -1;
     * TextUtils.equals also matches two nulls.
     */
    protected int indexOfUuid(String uuid) {
        for (int i = 0; i < msgSessionController.items.size(); i++) {
            if (TextUtils.equals(msgSessionController.items.get(i).getMessage().getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public int getItemTypeCount() {
        return msgAdapter.getViewTypeCount();
    }

    /**
     * Maps the item's own view-holder type through the adapter to the holder class used for that
     * row.
     */
    @Override
    public Class<? extends ViewHolder> getItemClass(int position) {
        MsgListItem item = msgSessionController.items.get(position);
        int type = item.getViewHolderType();
        return msgAdapter.getItemClass(type);
    }

    @Override
    public boolean isItemClickable(int position) {
        // Rows never take plain clicks; actions come from long press and the holder callbacks.
        return false;
    }

    @Override
    public void onResendClick(IMMessage message) {
        resendMessage(message);
    }


    @Override
    public void onDownloadRetry(IMMessage message) {
        downloadAttachment(message);
    }


    /**
     * true, used in onPause, sets MSG_CHATTING_ACCOUNT_NONE; false, used in onResume, sets "all".
     */
    private void setChattingAccount(boolean stop) {
        if(stop) {
            NIMClient.getService(MsgService.class)
                    .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        }else {
            NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code PICK_IMAGE_REQUEST is handled here. Other results reach the
        // superclass only.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            handlePickResult(data, requestCode);
        }
    }


    /**
     * A null Intent only shows an error toast. A "from_local" result may hold several photos, and
     * each one becomes its own image message.
     */
    protected void handlePickResult(Intent data,int requestCode) {
        if (data == null) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
        } else {
            // Defaults to false, so a result without the extra takes the single "file_path"
            // branch.
            boolean isLocal = data.getBooleanExtra("from_local", false);
            if (isLocal) {
                boolean isOrig = data.getBooleanExtra("is_original", false);
                // 获取选择的图片列表
                for (PhotoInfo info : PickerResults.fromIntent(data)) {
                    String filePath = info.getAbsolutePath();
                    String type = MimeUtil.getMimeType(filePath);
                    // GIFs skip compression and send the original file, with the same path used
                    // for both the thumbnail and the original.
                    if (type.contains("gif")) { //gif类型图片采取原图发送
                        sendImageMessage(getSessionId(), getSessionType(), new File(filePath), isOrig, filePath, filePath, true);
                    } else {
                        // The compressed copy is always made and used as the thumbnail. It is also
                        // sent as the image unless original quality was chosen, in which case the
                        // original file is sent.
                        String filePath2 = BitmapUtil2.compressImage(getApplicationContext(), info.getAbsolutePath(), true);
                        if (!isOrig) {
                            sendImageMessage(getSessionId(), getSessionType(), new File(filePath2), isOrig, filePath2, filePath, false);
                        } else {
                            sendImageMessage(getSessionId(), getSessionType(), new File(filePath), isOrig, filePath2, filePath, false);
                        }
                    }
                }
            } else {
                // Single-path result: the original file is sent with isOrig true and a compressed
                // copy as the thumbnail.
                String path = data.getStringExtra("file_path");
                String pathThumb = BitmapUtil2.compressImage(getApplicationContext(), path, true);
                sendImageMessage(getSessionId(), getSessionType(), new File(path),true,pathThumb,path,false);

            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 and 2 are the ones used by showImageSourceDialog. A grant repeats the same
        // pickImage call that the dialog would have made, and a denial shows a toast.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(getActivity(), 9, 2);

                } else {
                    ToastUtil.showToast(getApplicationContext(),"请先开启权限");
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(getActivity(), 9, 1);

                } else {
                    ToastUtil.showToast(getApplicationContext(),"请先开启权限");
                }
                break;

        }
    }

    /**
     * Each option asks for its own permission first. If the permission must be requested, picking
     * resumes from onRequestPermissionsResult instead of here.
     */
    public void showImageSourceDialog(){
        ActionMenuDialog dialog = new ActionMenuDialog(getActivity());
        dialog.setTitle("图片");
        dialog.addItem(getString(R.string.input_panel_take), getPopupOffset(), new ActionMenuDialog.ActionItemCallback() {
            @Override
            public void onAction() {
                // Request code 1 with the camera permission leads to pickImage with 2 as its last
                // argument, and request code 2 with storage leads to pickImage with 1.
                if (permissionHelper.checkAndRequest(
                        1, new String[]{Manifest.permission.CAMERA})) {
                    pickImage(getActivity(), 9, 2);
                }
            }
        });
        dialog.addItem(getString(R.string.choose_from_photo_album), getPopupOffset(), new ActionMenuDialog.ActionItemCallback() {
            @Override
            public void onAction() {
                if (permissionHelper.checkAndRequest(
                        2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    pickImage(getActivity(), 9, 1);
                }
            }
        });
        dialog.show();
    }
    /**
     * Shared by the main layout, the list and the input box, so any touch on them decides between
     * keyboard and expression panel.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch resets the expression button to the smile icon, since the panel is being
            // closed.
            expressionButton.setBackgroundResource(R.drawable.btn_smile_blue);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v.getId() == R.id.yx_et_input) {
                        hideExpressionPanel();

                        showKeyboard(inputEditText);

                        scrollListToBottom();
                    }else{
                        hideExpressionPanel();
                        hideKeyboard();
                    }

                    break;
            }

            // Returning false lets the touched view still handle the event, so the list scrolls
            // and the input places its cursor.
            return false;
        }
    };

}
