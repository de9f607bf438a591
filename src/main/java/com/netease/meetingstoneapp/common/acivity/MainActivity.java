/*
 * Hosts the app's main screen after sign-in: four tab fragments share one content frame, and a
 * left sliding menu lists the user's characters for switching and refreshing. onCreate signs in to
 * the NIM client from the stored login, and every outcome of that sign-in runs initAfterLogin,
 * which builds the tabs, the menu, push binding, the broadcast receiver and the calendar polling.
 * Work started by the character and fairy managers reports back through the handler field as
 * numbered messages, and the ActionReceiver turns app broadcasts into tab badges, local pushes and
 * jumps to chats. A Timer scans the downloaded calendar boards once a minute to badge the player
 * tab.
 */
package com.netease.meetingstoneapp.common.acivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.UserChatRoom.manager.ChatRoomManager;
import com.netease.meetingstoneapp.azerothBoard.bean.AzerothBoard;
import com.netease.meetingstoneapp.azerothBoard.bean.AzerothBoardCalendarEvents;
import com.netease.meetingstoneapp.character.adapter.CharacterListAdapter;
import com.netease.meetingstoneapp.common.AppKeys;
import com.netease.meetingstoneapp.common.fragment.BrokenlslesFragment;
import com.netease.meetingstoneapp.common.fragment.MessageFragment;
import com.netease.meetingstoneapp.common.fragment.ProfileFragment;
import com.netease.meetingstoneapp.common.guide.MessageFairyManager;
import com.netease.meetingstoneapp.contacts.bean.ContactSettings;
import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallBean2;
import com.netease.meetingstoneapp.dynamicWall.feed.DynamicWallEvents;
import com.netease.meetingstoneapp.dynamicWall.storage.DynamicDao;
import com.netease.meetingstoneapp.epicstone.EpicStoneFragment;
import com.netease.meetingstoneapp.explorer.ExplorerHallActivity;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.helper.AlarmScheduler;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.login.bean.LoginInfoLocal;
import com.netease.meetingstoneapp.login.impl.LoginManager;
import com.netease.meetingstoneapp.login.impl.LoginNavigatorImpl;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import com.netease.meetingstoneapp.recentcontact.cache.RecentContactDao;
import com.netease.meetingstoneapp.messagefairy.bean.NotifyForumMsg;
import com.netease.meetingstoneapp.messagefairy.db.NotifyForumDao;
import com.netease.meetingstoneapp.messagefairy.sysmsg.FairyMessageSender;
import com.netease.meetingstoneapp.messagefairy.sysmsg.MessageLoader;
import com.netease.meetingstoneapp.personInfo.activities.PrivaceSettingActivity;
import com.netease.meetingstoneapp.personInfo.activities.SettingActivity;
import com.netease.meetingstoneapp.personInfo.settings.NotifySettings;
import com.netease.meetingstoneapp.push.DeviceBinder;
import com.netease.meetingstoneapp.push.PushNotifyRouter;
import com.netease.meetingstoneapp.user.been.UserCharacterListBean;
import com.netease.meetingstoneapp.user.database.UserDataStore;
import com.netease.meetingstoneapp.user.listener.CharacterSwitchListener;
import com.netease.meetingstoneapp.user.manager.CharacterManager;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.userprofile.UserInfoBinder;
import com.netease.mobidroid.DATracker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nis.bugrpt.CrashHandler;
import com.netease.pushclient.PushManager;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.DateUtils;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.PermissionHelper;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.push.CustomNativePush;

import netease.ssapp.frame.personalcenter.friend.model.storage.FriendDao;
import netease.ssapp.frame.personalcenter.letter.model.LetterConstants;
import netease.ssapp.frame.personalcenter.login.helper.LoginHelper;
import netease.ssapp.frame.personalcenter.login.model.beanSys.LoginInfoBean;

import org.apache.http.Header;

/**
 * Most fields are filled in stages: the views and slidingMenu exist only after initAfterLogin has
 * run initTabs and initSlidingMenu, so handler cases and receiver branches that touch them depend
 * on that call having happened.
 */
public class MainActivity extends WowActivity {
    /**
     * The four tab fragments are created lazily on first selection and then reused, so each tab
     * keeps one instance for the life of the activity.
     */
    public MessageFragment messageFragment;
    private EpicStoneFragment epicStoneFragment;
    private BrokenlslesFragment brokenlslesFragment;
    private ProfileFragment profileFragment;

    /**
     * Registered in registerActionReceiver during initAfterLogin and unregistered in
     * releaseResources; it stays null when onCreate sends the user to the login screen instead.
     */
    private BroadcastReceiver broadcastReceiverAction;
    public RelativeLayout loadingLayout;

    /**
     * The indicator under the tab bar is moved with a translate animation rather than a layout
     * change, so contactsTransition's real position never moves.
     */
    private TranslateAnimation tabAnimation;
    private RelativeLayout contactsTransition;

    public PermissionHelper permissionHelper;
    /**
     * Set to true by RefreshTimerTask once a calendar event counts as current; while true,
     * showPlayerTab leaves the player badge visible and later timer ticks skip the scan.
     */
    public boolean eventActive;
    /**
     * Time of the last back press in milliseconds; onBackPressed exits only when the next press
     * arrives within 2000 ms of it.
     */
    private long lastBackPressTime = 0;
    /**
     * Static, so the list outlives this activity instance; loadAzerothBoards fills it and
     * RefreshTimerTask reads it on every tick.
     */
    public static List<AzerothBoard> azerothBoards = null;

    /**
     * The timer and its task are created together in loadAzerothBoards only when boards were
     * loaded; both stay null otherwise, which is why every cancel checks for null.
     */
    private RefreshTimerTask refreshTimerTask;
    private Timer timer;

    private UserInfoBinder userInfoLoader = new UserInfoBinder();
    public MessageFairyManager characterSwitcher = new MessageFairyManager();

    private LoginNavigatorImpl loginManager = new LoginNavigatorImpl();
    private CharacterManager characterRequester = new CharacterManager();
    public ChatRoomManager chatRoomManager = new ChatRoomManager();
    private UserDataStore characterRepository = new UserDataStore();

    private LoginManager loginService = new LoginManager();

    /**
     * Every tab fragment is swapped into this same frame, so only one tab's fragment is shown at a
     * time.
     */
    private int contentFrameId = R.id.content_frame;

    /**
     * Message codes sent back to the handler by CharacterManager and MessageFairyManager; the
     * managers receive these numbers as arguments, so each value must stay distinct for the
     * handler's switch to route them.
     */
    private final int msgInit = 0;
    private final int msgPermission = 1;
    private final int msgCharacterSwitch = 2;
    private final int msgTabMessage = 3;
    private final int msgRefreshDone = 4;
    private final int msgRefreshFailed = 5;
    private final int msgLoadFailed = 6;
    private final int msgSyncDone = 8;
    /**
     * Public, and passed to loadAdPopup in initTabs; the handler hides both loading layouts when
     * it arrives.
     */
    public final int msgSysInfoLoaded = 7;
    /**
     * Used only by the manual refresh button in the side menu, separately from the 4 to 6 codes
     * used for the startup character load.
     */
    private final int msgRefreshOk = 21;
    private final int msgRefreshError = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(this);
        // Screen size goes into the shared Configs fields because later layout math uses them: the
        // content height here and a quarter of the width for the tab indicator in initTabs.
        Display display = getWindowManager().getDefaultDisplay();
        Configs.SCREEN_WIDTH = display.getWidth();
        Configs.no_stone = 1;
        Configs.SCREEN_HEIGHT = display.getHeight();
        setContentView(R.layout.activity_main);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_layout);
        // The content frame gets the screen height minus 58 dp so the bottom tab bar stays
        // visible; for example, if 58 dp converts to 174 px, a 1920 px screen gives the frame 1746
        // px.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Configs.SCREEN_HEIGHT - ScreenUtil.dpToPx(58));
        frameLayout.setLayoutParams(rl);

        loadingLayout = (RelativeLayout) findViewById(R.id.load);
        setFinishOnLogout(true);

        // With a stored login, the NIM sign-in runs asynchronously and each of its three callbacks
        // calls initAfterLogin, so the screen is built whether or not the NIM sign-in works; only
        // the logged-in flag on LoginHelper differs.
        LoginInfoBean loginInfo = new LoginInfoBean();
        if (loginInfo.getLoginStatus()) {

            loginService.loginNim(LoginInfoLocal.getInstance().getUid(), LoginInfoLocal.getInstance().getNimps(), new RequestCallback() {

                @Override
                public void onSuccess(Object o) {

                    handleLoginInfo((LoginInfo) o);
                }

                public void handleLoginInfo(final LoginInfo info) {

                    LoginHelper.getInstance().setLoggedIn(true);
                    initAfterLogin();
                }

                @Override
                public void onFailed(int i) {
                    LoginHelper.getInstance().setLoggedIn(false);
                    initAfterLogin();
                }

                @Override
                public void onException(Throwable throwable) {
                    LoginHelper.getInstance().setLoggedIn(false);
                    initAfterLogin();
                }
            });

        } else {
            // Without a stored login the login screen opens and this activity finishes, so
            // initAfterLogin never runs and none of its views, menu or receiver are set up.
            loginManager.openLoginActivity(this);
            finish();
        }
        // Records the chat tab view here because initTabs always opens on the message tab, and
        // that path does not go through the tab listener's own tracking call.
        EventTracker.trackEvent("聊天频道Tab");

        // Runs in both branches, right after sign-in has been started and before its result
        // arrives.
        showPrivacyDialog();
    }

    /**
     * The new intent replaces the stored one so openPendingIntent, which reads getIntent(), sees
     * the new notification extras; after 500 ms the NIM sign-in is repeated and only a successful
     * sign-in opens the target, with a 500 ms tab delay and a 1000 ms chat delay.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LoginInfoBean loginInfo = new LoginInfoBean();
                if (loginInfo.getLoginStatus()) {

                    loginService.loginNim(LoginInfoLocal.getInstance().getUid(), LoginInfoLocal.getInstance().getNimps(), new RequestCallback() {

                        @Override
                        public void onSuccess(Object o) {

                            handleLoginInfo((LoginInfo) o);
                        }

                        public void handleLoginInfo(final LoginInfo info) {
                            LoginHelper.getInstance().setLoggedIn(true);
                            openPendingIntent(500, 1000);
                        }

                        @Override
                        public void onFailed(int i) {
                            LoginHelper.getInstance().setLoggedIn(false);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            LoginHelper.getInstance().setLoggedIn(false);
                        }
                    });

                } else {
                    loginManager.openLoginActivity(getActivity());
                    finish();
                }
            }
        }, 500);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Undoes initAfterLogin's setup: the receiver, the calendar timer and the message fairy state;
     * the timer is cancelled only when loadAzerothBoards created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        if (timer != null) {
            timer.cancel();
        }
        characterSwitcher.resetMessageFairy();
    }


    /**
     * Runs once per sign-in attempt from onCreate; the order matters because initTabs and
     * initSlidingMenu create the views and slidingMenu that the handler cases reached by
     * loadSelectedCharacter and loadAzerothBoards later touch.
     */
    private void initAfterLogin() {

        checkIpBlacklist();
        // Passes this activity as the target for notification taps, with the app icon, a raw sound
        // resource and the user's instant-message notification preference.
        LoginHelper.getInstance().applyNotificationSettings(
                MainActivity.class,
                R.drawable.icon,
                "android.resource://com.netease.meetingstoneapp/raw/msg",
                NotifySettings.isInstantMsgNotification()
        );

        // Storing the signed-in user's profile in FriendDao is wrapped so that any failure there
        // is only printed and does not stop the rest of the setup.
        try {
            if (CurrentSession.userInformation != null) {
                FriendDao friendDao = FriendDao.getInstance(getApplicationContext());
                friendDao.saveUserInformation(CurrentSession.userInformation, CurrentSession.userInformation.getUid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerActionReceiver();

        initTabs();
        initSlidingMenu();
        startPushService();
        loadSelectedCharacter();

        loadAzerothBoards();

        // Only with a current character: the crash reporter gets the current character id when it
        // is not blank, and the install prompt flag for that player id is set to 0.
        if (CurrentSession.userInfo != null && CurrentSession.userInfo.character != null) {
            if (!TextUtil.isBlank(CurrentSession.userInfo.currentCid)) {
                CrashHandler.setUserId(CurrentSession.userInfo.currentCid);
            }
            ContactSettings.getInstance(getApplicationContext()).setShowInstallMeetingstone(CurrentSession.userInfo.character.getPlayerId(), 0);
        }
        // Waits 300 ms so the tabs and message fragment built above are in place before any
        // notification target is opened, with no tab delay and a 700 ms chat delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openPendingIntent(0, 700);
            }
        }, 300);
    }

    final RecentMsgDataHelper customMessageMapper = new RecentMsgDataHelper();
    final RecentContactDao messageBridge = new RecentContactDao();

    /**
     * On the first login the fetch is skipped and msgRefreshDone is posted straight away;
     * otherwise CharacterManager fetches the current character and replies with msgRefreshDone,
     * msgRefreshFailed or msgLoadFailed.
     */
    private void loadSelectedCharacter() {
        if (characterSwitcher.isFirstLogin()) {
            characterSwitcher.markFirstLogin();
            handler.sendEmptyMessage(msgRefreshDone);
        } else {
            characterRequester.fetchCharacter(this, CurrentSession.userInfo.getCurrentCid(),
                    handler, msgRefreshDone, msgRefreshFailed, msgLoadFailed);
        }
    }

    /**
     * NIM notification taps carry their messages under this extra; they are filtered into recent
     * contacts and the chat with the last contact in the filtered list is opened. When the extra
     * is absent, the intent is handed to PushNotifyRouter instead; when the filter returns
     * nothing, nothing opens.
     */
    private void openPendingIntent(int fragmentDelayTime, int activityDelayTime) {
        ArrayList messages = (ArrayList) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages != null) {
            ArrayList<CustomerRecentContact> contacts = customMessageMapper.filter(getActivity(), messages);
            if (contacts != null && contacts.size() > 0) {
                openChatByContact(contacts.get(contacts.size() - 1), fragmentDelayTime, activityDelayTime);
            }
        } else {
            openFragmentFromIntent(fragmentDelayTime, activityDelayTime);
        }
    }

    /**
     * The two delays travel as intent extras under the same names that ActionReceiver reads back,
     * with defaults of 500 and 1000 ms, for its jump actions.
     */
    private void openFragmentFromIntent(int ftime, int atime) {
        Intent intent = getIntent();
        intent.putExtra("fragmentDelayTime", ftime);
        intent.putExtra("activityDelayTime", atime);
        new PushNotifyRouter().handleNotifyJump(getActivity(), intent);
    }

    /**
     * Binds push, asks for location with request code 0 and starts the chat room at once; the
     * slower follow-list refresh and the device binding, 2 seconds later, run on a background
     * thread and only while the chat is not marked ready and user information exists.
     */
    public void startPushService() {
        new DeviceBinder().bindPush(this, true, true);

        permissionHelper.requestPermissions(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        ((MainActivity) getActivity()).chatRoomManager.initChatRoom(getActivity(), null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!BaseApplication.getInstance().chatReady && CurrentSession.userInformation != null) {
                    FollowManager.getInstance(
                            MainActivity.this.getApplicationContext()
                    ).refreshFollowList(
                            CurrentSession.userInformation.getUid(),
                            CurrentSession.userInfo.getSessionid()
                    );

                    SystemClock.sleep(2000);
                    new DeviceBinder().bindDeviceIfNeeded(getApplicationContext());
                    return;
                }
            }
        }).start();
    }

    private ImageView clickControlIcon;
    private ImageView characterControlIcon;
    private RadioGroup menuTabRadioGroup;
    private RadioButton menuMessageTab;
    private RadioButton bigSecretTab;
    private RadioButton menuPlayerTab;
    private RadioButton menuUnionTab;
    public ImageView rankNotificationIcon;
    public ImageView playerNotificationIcon;
    private RelativeLayout.LayoutParams contactsLP;
    /**
     * Index 0 to 3 of the tab the indicator currently sits under; animateTabIndicator reads it as
     * the start position and then overwrites it.
     */
    private int current = 0;

    /**
     * The indicator is a quarter of the screen wide, one slot per tab, and 57 dp high; the message
     * tab is shown directly here without going through the radio listener. The ad popup result
     * comes back as msgSysInfoLoaded, whose handler case also hides characterLoadingLayout, which
     * initTitleAndList assigns.
     */
    public void initTabs() {
        menuTabRadioGroup = (RadioGroup) findViewById(R.id.menu_tab_radiogroup);
        menuTabRadioGroup.setOnCheckedChangeListener(tabCheckListener);
        menuMessageTab = (RadioButton) findViewById(R.id.menu_tab_message);
        menuPlayerTab = (RadioButton) findViewById(R.id.menu_tab_player);
        menuUnionTab = (RadioButton) findViewById(R.id.menu_tab_union);
        contactsTransition = (RelativeLayout) findViewById(R.id.im_switch_select);
        clickControlIcon = (ImageView) findViewById(R.id.clickcontroll);
        rankNotificationIcon = (ImageView) findViewById(R.id.menu_tab_rank_notification);
        playerNotificationIcon = (ImageView) findViewById(R.id.menu_tab_player_notification);
        contactsLP = new RelativeLayout.LayoutParams(Configs.SCREEN_WIDTH / 4, ScreenUtil.dpToPx(57));
        contactsTransition.setLayoutParams(contactsLP);
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
        }
        showMessageTab();
        ((MainActivity) getActivity()).characterSwitcher.loadAdPopup(getActivity(), handler, msgSysInfoLoaded);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Positions are fractions of the parent width, 0.25 per tab: moving from tab 1 to tab 3 slides
     * from 25% to 75% over 500 ms. setFillAfter keeps the view drawn at the end point, since the
     * animation does not move its layout, and current is updated first so the next move starts
     * from there.
     */
    private void animateTabIndicator(int fromIndex, int toIndex) {
        current = toIndex;
        AnimationSet as = new AnimationSet(true);
        tabAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromIndex * 0.25f, Animation.RELATIVE_TO_PARENT, 0.25f * toIndex,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        tabAnimation.setDuration(500);
        as.addAnimation(tabAnimation);
        as.setFillAfter(true);
        contactsTransition.startAnimation(as);

    }




    /**
     * Every tab change cancels the alarm and only the player tab sets it again, so the alarm is
     * armed only while that tab is selected.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // checked stays 0 for an unknown id, which sends the indicator back to the first slot.
            int checked = 0;
            AlarmScheduler.getInstance().cancelAlarm();

            switch (checkedId) {
                case R.id.menu_tab_message:
                    checked = 0;
                    if (messageFragment == null) {
                        messageFragment = new MessageFragment();
                    }
                    showMessageTab();
                    EventTracker.trackEvent("聊天频道Tab");
                    break;
                case R.id.menu_tab_big_secret:
                    checked = 1;
                    if (epicStoneFragment == null) {
                        epicStoneFragment = new EpicStoneFragment();
                    }
                    showBigSecretTab();
                    EventTracker.trackEvent("副本Tab");

                    break;
                case R.id.menu_tab_player:
                    checked = 2;
                    if (brokenlslesFragment == null) {
                        brokenlslesFragment = new BrokenlslesFragment();
                    }
                    AlarmScheduler.getInstance().setAlarm();
                    showPlayerTab();
                    EventTracker.trackEvent("主城Tab");
                    break;
                case R.id.menu_tab_union:
                    checked = 3;
                    if (profileFragment == null) {
                        profileFragment = new ProfileFragment();
                    }
                    showUnionTab();
                    EventTracker.trackEvent("我的Tab");

                    break;
            }
            animateTabIndicator(current, checked);
        }
    };

    /**
     * Hides the chat badge, lets the fragment reload, and sets the NIM chatting account to "all"
     * while chat is on screen; the player and profile tabs set it back to none, while the secret
     * tab leaves it unchanged.
     */
    private void showMessageTab() {
        rankNotificationIcon.setVisibility(View.GONE);
        messageFragment.loginAndLoad();
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        switchContent(contentFrameId, messageFragment);
    }

    private void showBigSecretTab() {
        switchContent(contentFrameId, epicStoneFragment);
    }

    /**
     * The player badge is hidden on entry unless a calendar event is active, in which case
     * RefreshTimerTask's badge stays.
     */
    public void showPlayerTab() {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        if (!eventActive) {
            playerNotificationIcon.setVisibility(View.GONE);
        }
        switchContent(contentFrameId, brokenlslesFragment);
    }

    private void showUnionTab() {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        switchContent(contentFrameId, profileFragment);
    }

    private ListView characterList;
    private ScrollView emptyContactView;
    private CharacterListAdapter characterAdapter;

    /**
     * Wires the views inside the sliding menu layout, so it must run after setMenu in
     * initSlidingMenu. characterLoadingLayout looks up the same id as loadingLayout.
     */
    private void initTitleAndList() {
        characterControlIcon = (ImageView) findViewById(R.id.clickcontroll_character);
        characterLoadingLayout = (RelativeLayout) findViewById(R.id.load);

        RelativeLayout userInfoBox = (RelativeLayout) findViewById(R.id.menu_left_user);
        final TextView serviceSafety = (TextView) findViewById(R.id.mian_title_bar_left_view);
        final TextView serviceProgress = (TextView) findViewById(R.id.mian_title_bar_left_second_view);
        serviceProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the service progress page in the in-app web view.
                WebViewActivity.openPage(getActivity(), "服务进度查询", "http://wow.blizzard.cn/services/security/management", false, null, null, 0);
            }
        });
        final TextView characterRefresh = (TextView) findViewById(R.id.mian_title_bar_right_view);
        characterRefresh.setVisibility(View.VISIBLE);
        // A manual refresh shows the loading layout and locks the menu through setLoadingState;
        // the handler unlocks it on msgRefreshOk or msgRefreshError.
        characterRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("刷新角色");
                characterLoadingLayout.setVisibility(View.VISIBLE);
                setLoadingState(true);
                characterRequester.refreshCharacterInfo(getApplicationContext(), handler, msgRefreshOk, msgRefreshError);
            }
        });
        serviceSafety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SettingActivity.class);
                MainActivity.this.startActivity(i);
            }
        });
        userInfoBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoNavigator.getInstance(MainActivity.this).openUserInfo(characterSwitcher.buildCurrentContact(), false, true);
            }
        });

        characterList = (ListView) findViewById(R.id.characterList);
        emptyContactView = (ScrollView) findViewById(R.id.nocharacter);
        characterList.setDivider(null);
        // The list starts with the characters stored locally; refreshCharacterAdapter and the
        // menu's open listener later swap in fresh data through changeData.
        characterAdapter = new CharacterListAdapter(characterRepository.loadCharacterListBeans(getApplicationContext()), getApplicationContext());
        characterList.setAdapter(characterAdapter);
        characterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // CharacterManager switches to the character at the tapped position and reports
                // through the three codes; onSwitchStart locks the menu before the work, and
                // choosing the character already in use only closes the menu with a success toast.
                characterRequester.switchCharacterAt(getApplicationContext(), position, handler, msgPermission, msgCharacterSwitch, msgTabMessage, new CharacterSwitchListener() {
                    @Override
                    public void onSwitchStart() {
                        EventTracker.trackEvent("切换角色");
                        loadingLayout.setVisibility(View.VISIBLE);
                        characterLoadingLayout.setVisibility(View.VISIBLE);
                        setLoadingState(true);
                    }

                    @Override
                    public void onSameCharacter() {
                        closeMenuWithSuccess();
                    }
                });
            }
        });
    }

    /**
     * Also clears the personal center cache held by the application.
     */
    private void releaseResources() {
        if (broadcastReceiverAction != null) {
            unregisterReceiver(broadcastReceiverAction);
        }
        BaseApplication.getInstance().personalCenter.clearCache(BaseApplication.getInstance().getApplicationContext());
    }

    /**
     * Created during field initialisation on the main thread, so every case runs on the UI thread
     * even when the managers post from elsewhere; cases that use slidingMenu need initSlidingMenu
     * to have run.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reported as a failed change: toast, unlock and hide the loading views, then
                // reload the list.
                case msgInit:
                    showModifyFailure();
                    refreshCharacterAdapter();
                    break;
                // A completed switch: ask for location again, restart the chat room for the new
                // character, then close the menu and reload the character list.
                case msgPermission:
                    permissionHelper.requestPermissions(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                    chatRoomManager.initChatRoom(MainActivity.this, null);
                    applyChanges();
                    break;
                case msgCharacterSwitch:
                    showModifyFailure();
                    break;
                // Starts a reauthorization for the character whose value comes in msg.obj as text,
                // giving it this handler and the codes it should post back.
                case msgTabMessage:
                    characterRequester.reauthorizeCharacter(MainActivity.this, true, this, msg.obj.toString(), msgPermission, msgCharacterSwitch, msgInit, msgPermission);
                    break;
                // Once the character has loaded, the content layer accepts full-screen swipes,
                // which initSlidingMenu disabled, so the menu can be swiped open.
                case msgRefreshDone:
                    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                    refreshCharacterAdapter();
                    AppKeys.logEvent(AppKeys.checkCharacter, "刷新成功");
                    break;
                // Even on failure the menu is unlocked and the chat tab is shown again, with a
                // failure toast.
                case msgRefreshFailed:
                    refreshCharacterAdapter();
                    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                    showMessageTab();
                    ToastUtil.showToast(getApplicationContext(), "刷新失败");
                    break;
                // Keeps the loading layout visible while a reauthorization without a character id
                // runs; its result comes back as msgSyncDone or one of the failure codes.
                case msgLoadFailed:
                    loadingLayout.setVisibility(View.VISIBLE);
                    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                    refreshCharacterAdapter();
                    showMessageTab();
                    characterRequester.reauthorizeCharacter(MainActivity.this, false, this, null, msgSyncDone, msgRefreshFailed, msgLoadFailed, msgRefreshFailed);
                    break;
                // Clears both loading layouts, and when the loader produced text, hands it to the
                // message fairy.
                case msgSysInfoLoaded:
                    loadingLayout.setVisibility(View.GONE);
                    characterLoadingLayout.setVisibility(View.GONE);
                    if (msg.obj != null) {
                        characterSwitcher.handleMessageFairy(MainActivity.this, msg.obj.toString());
                    }
                    AppKeys.logEvent(AppKeys.checkCharacter, "初始化完成");
                    break;
                case msgSyncDone:
                    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                    reloadCharacters();
                    AppKeys.logEvent(AppKeys.checkCharacter, "刷新成功");
                    break;
                // Manual refresh finished: reload the list, restart the chat room, then unlock and
                // hide loading.
                case msgRefreshOk:
                    refreshCharacterAdapter();
                    chatRoomManager.initChatRoom(MainActivity.this, null);
                    ToastUtil.showToast(getApplicationContext(), "刷新成功");
                    setLoadingState(false);
                    loadingLayout.setVisibility(View.GONE);
                    characterLoadingLayout.setVisibility(View.GONE);
                    break;
                // Manual refresh failed: unlock and hide every loading layout, including the
                // message fragment's own one when it exists.
                case msgRefreshError:
                    ToastUtil.showToast(getApplicationContext(), "刷新失败");
                    setLoadingState(false);
                    loadingLayout.setVisibility(View.GONE);
                    characterLoadingLayout.setVisibility(View.GONE);
                    if (messageFragment != null) {
                        if (messageFragment.loadingLayout != null) {
                            messageFragment.loadingLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Shared cleanup for a failed character change; the message fragment's loading layout is
     * checked for null because the fragment may not have built its view yet.
     */
    private void showModifyFailure() {
        ToastUtil.showToast(getApplicationContext(), "修改失败");
        setLoadingState(false);
        loadingLayout.setVisibility(View.GONE);
        characterLoadingLayout.setVisibility(View.GONE);
        if (messageFragment != null) {
            if (messageFragment.loadingLayout != null) {
                messageFragment.loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    private void applyChanges() {
        closeMenuWithSuccess();
        reloadCharacters();
    }

    /**
     * The role-change notification waits 700 ms on a background thread while the loading views are
     * hidden at once; the loading lock is released here only when the chat tab is not showing.
     */
    private void reloadCharacters() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                SystemClock.sleep(700);
                characterSwitcher.notifyRoleChange(MainActivity.this);
            }
        }).start();
        loadingLayout.setVisibility(View.GONE);
        characterLoadingLayout.setVisibility(View.GONE);
        refreshCharacterAdapter();
        if (currentFragment != messageFragment)
            setLoadingState(false);
    }

    /**
     * toggle flips the menu, so this closes it only when it is open, as on the switch paths that
     * call it.
     */
    private void closeMenuWithSuccess() {
        slidingMenu.toggle();
        ToastUtil.showToast(getApplicationContext(), "修改成功");
        if (currentFragment != messageFragment)
            setLoadingState(false);
    }

    /**
     * Wrapped in runOnUiThread so the receiver and background threads can call it; when nobody is
     * logged in, the empty view replaces the list.
     */
    public void refreshCharacterAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CurrentSession.loggedIn) {
                    characterList.setVisibility(View.VISIBLE);
                    emptyContactView.setVisibility(View.GONE);
                    characterAdapter.changeData(characterRepository.loadCharacterListBeans(getApplicationContext()));
                } else {
                    emptyContactView.setVisibility(View.VISIBLE);
                    characterList.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * While loading, the menu cannot be dragged from behind, the role-change flag that
     * onBackPressed checks is set, and the two overlay icons are shown; false restores margin
     * dragging and clears the flag.
     */
    public void setLoadingState(boolean isLoading) {
        if (isLoading) {
            slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE);
            characterSwitcher.setRoleChangePending(true);
            toggleCharacterControls(true);
        } else {
            slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
            characterSwitcher.setRoleChangePending(false);
            toggleCharacterControls(false);
        }
    }

    /**
     * The same flag drives both icons, so they are always shown or hidden together.
     */
    private void toggleCharacterControls(boolean loading) {
        clickControlIcon.setVisibility(loading ? View.VISIBLE : View.GONE);
        characterControlIcon.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public SlidingMenu slidingMenu;
    public RelativeLayout characterLoadingLayout;

    /**
     * The content layer starts with TOUCHMODE_NONE, so the menu cannot be swiped open until one of
     * the load result cases enables full-screen touch; each time the menu opens, a logged-in
     * user's list is reloaded from storage. initTitleAndList and the header binding must follow
     * setMenu so the menu views exist.
     */
    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setBehindScrollScale(0.333f);
        slidingMenu.setMenu(R.layout.main_left_layout);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                if (CurrentSession.loggedIn) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            characterAdapter.changeData(characterRepository.loadCharacterListBeans(getApplicationContext()));
                        }
                    });
                }
            }
        });
        initTitleAndList();

        userInfoLoader.bindUserInfo(this, CurrentSession.userInformation);
    }

    /**
     * Listens for the app's own profile, role, fan, like, rank and forum events as well as the
     * push router's jump actions.
     */
    private void registerActionReceiver() {
        broadcastReceiverAction = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onPersonalInfoChanged");
        intentFilter.addAction("onRoleChange");
        intentFilter.addAction("onGetAFansByPush");
        intentFilter.addAction("onRemoveAFansByPush");
        intentFilter.addAction("onGetThumbUp");
        intentFilter.addAction("ON_GET_CURRENTCHARACTERMSG");
        intentFilter.addAction("onGetNewRank");
        intentFilter.addAction(PushNotifyRouter.JUMP_TO_NEW_FANS_ACTION);
        intentFilter.addAction(PushNotifyRouter.JUMP_TO_NGA_FORUM_ACTION);
        intentFilter.addAction(PushNotifyRouter.JUMP_TO_RANK_ACTION);
        intentFilter.addAction(DynamicWallEvents.readAllNotiEvent);
        intentFilter.addAction("onGetNewGZHMsg_wow");
        intentFilter.addAction("onGetNGAMSG_wow");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiverAction, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiverAction, intentFilter);
        }
    }


    /**
     * Shows the player badge when storage holds unread wall items for the current character and
     * hides it otherwise.
     */
    public void updateWallNotification() {
        if (DynamicDao.hasUnread(getApplicationContext(), CurrentSession.userInfo.getCurrentCid())) {
            playerNotificationIcon.setVisibility(View.VISIBLE);
        } else {
            playerNotificationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the first adapter row whose id equals the current character id and scrolls to it; it
     * does nothing when the data, the session or the id is missing, or when no row matches.
     */
    private void scrollToCurrentCharacter() {
        ArrayList<UserCharacterListBean> list = (ArrayList) characterAdapter.getData();
        if (list == null || CurrentSession.userInfo == null || CurrentSession.userInfo.getCurrentCid() == null)
            return;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(CurrentSession.userInfo.getCurrentCid())) {
                characterList.smoothScrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Dispatches on the action string; the chat badge (rankNotificationIcon) and the player badge
     * are raised only when their tab is not already the visible fragment, except for the GZH
     * message branch, which always raises the chat badge.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rebinds the menu header and stores the updated profile again, as initAfterLogin did.
            if (action.equals("onPersonalInfoChanged")) {
                userInfoLoader.bindUserInfo(MainActivity.this, CurrentSession.userInformation);
                if (CurrentSession.userInformation != null) {
                    FriendDao friendDao = FriendDao.getInstance(MainActivity.this.getApplicationContext());
                    friendDao.saveUserInformation(CurrentSession.userInformation, CurrentSession.userInformation.getUid());
                }
            } else if (action.equals("onRoleChange")) {
                scrollToCurrentCharacter();
                updateWallNotification();
                refreshCharacterAdapter();
            } else if (action.equals("onGetAFansByPush")) {
                characterSwitcher.notifyNewFanFromJson(intent.getStringExtra("content"));
                FollowManager.getInstance(MainActivity.this.getApplicationContext()).onFollowAdded(intent.getStringExtra("content"));
                if (currentFragment != messageFragment) {
                    rankNotificationIcon.setVisibility(View.VISIBLE);
                }

                if (!isForeground(MainActivity.this.getActivity()) && NotifySettings.isFanNotification()) {
                    CustomNativePush.addNativePushByMilliseconds(
                            "2",
                            AppUtils.getAppName(context),
                            FollowManager.getInstance(MainActivity.this.getApplicationContext()).getCharacterName(intent.getStringExtra("content"))
                                    + "成为你的新粉丝",
                            LetterConstants.NEW_FANS,
                            DateUtil.getNowMillis() + 1000);
                }
            } else if (action.equals("onRemoveAFansByPush")) {
                FollowManager.getInstance(MainActivity.this.getApplicationContext()).onFollowRemoved(intent.getStringExtra("content"));
            } else if (intent.getAction().equals("onGetThumbUp")) {
                if (intent.getStringExtra("content") != null) {
                    DynamicwallBean2 model = new Gson().fromJson(intent.getStringExtra("content"), DynamicwallBean2.class);
                    DynamicDao.saveDynamic(getApplicationContext(), model);
                    if (CurrentSession.userInfo != null && CurrentSession.userInfo.getCurrentCid() != null && model.getCid().equals(CurrentSession.userInfo.getCurrentCid())) {
                        playerNotificationIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else if (intent.getAction().equals(DynamicWallEvents.readAllNotiEvent)) {
                playerNotificationIcon.setVisibility(View.GONE);
            } else if (intent.getAction().equals("ON_GET_CURRENTCHARACTERMSG")) {
                if (currentFragment != messageFragment)
                    rankNotificationIcon.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("onGetNewRank")) { //天梯推送
                if (currentFragment != brokenlslesFragment)
                    playerNotificationIcon.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("onGetNewGZHMsg_wow")) {
                new FairyMessageSender().sendWowFairyJson(intent.getStringExtra("content"));
                rankNotificationIcon.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals(PushNotifyRouter.JUMP_TO_RANK_ACTION)) { //天梯推送
                Intent mIntent = new Intent(context, ExplorerHallActivity.class);
                startActivity(mIntent);
            } else if (intent.getAction().equals(PushNotifyRouter.JUMP_TO_NEW_FANS_ACTION)) { //跳转新粉丝页面
                String fansId = CustomEnum.FENCESHELPER + CurrentSession.userInformation.getUid();
                openChatByName(fansId, intent.getIntExtra("fragmentDelayTime", 500), intent.getIntExtra("activityDelayTime", 1000));
            } else if (intent.getAction().equals("onGetNGAMSG_wow")) {
                if (!isForeground(MainActivity.this.getActivity()) && NotifySettings.isNgaNotification()) {
                    CustomNativePush.addNativePushByMilliseconds(
                            "3",
                            AppUtils.getAppName(context),
                            "收到一条新的NGA论坛提醒",
                            LetterConstants.FORUM,
                            DateUtil.getNowMillis() + 1000);
                }
                String str = intent.getStringExtra("content");
                NotifyForumMsg forumMsg = new MessageLoader().parseNotifyForum(str);
                NotifyForumDao.insert(getApplicationContext(), forumMsg);
                new FairyMessageSender().sendForumMessage(str);
            } else if (intent.getAction().equals(PushNotifyRouter.JUMP_TO_NGA_FORUM_ACTION)) {
                String forumId = CustomEnum.FORUM + CurrentSession.userInformation.getUid();
                openChatByName(forumId, intent.getIntExtra("fragmentDelayTime", 500), intent.getIntExtra("activityDelayTime", 1000));
            }
        }
    }

    /**
     * The menu cannot be closed by back while a role change is pending; otherwise an open menu is
     * closed. With the menu shut, two presses within 2000 ms exit: a first press at 10000 ms shows
     * the hint and uploads analytics, and a second at 11500 ms (gap 1500) exits, while one at
     * 12500 ms (gap 2500) only repeats the hint.
     */
    @Override
    public void onBackPressed() {
        if (characterSwitcher.getRoleChangePending() && slidingMenu.isMenuShowing()) {
            Toast.makeText(this, "切换角色中。。。", Toast.LENGTH_SHORT).show();
        } else if (!characterSwitcher.getRoleChangePending() && slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        } else {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                DATracker.getInstance().upload();
            } else {
                super.onBackPressed();
                if (timer != null) {
                    if (refreshTimerTask != null) {
                        refreshTimerTask.cancel();
                        timer.cancel();
                    }
                }
                BaseApplication.getInstance().chatReady = false;
            }
        }
    }

    /**
     * Not calling super means no view or fragment state is written, so a recreated activity always
     * starts again from onCreate's login path.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is intentionally not saved.
    }

    /**
     * The chat tab is selected after ftime ms and the chat opens after atime ms, so atime must be
     * the larger value for the message fragment to be ready; with the defaults of 500 and 1000 the
     * gap is 500 ms.
     */
    private void openChatByName(final String chatId, final int ftime, final int atime) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                menuMessageTab.setChecked(true);
            }
        }, ftime);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The contact is looked up by id among the message fragment's recent contacts at
                // the moment the delay ends.
                CustomerRecentContact currentContact = messageFragment.commonHelper.findRecentContact(messageFragment, chatId);
                messageFragment.openSession(currentContact);
            }
        }, atime);
    }

    /**
     * Same timing as openChatByName, but with a contact that openPendingIntent already resolved.
     */
    private void openChatByContact(final CustomerRecentContact contact, final int ftime, final int atime) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                menuMessageTab.setChecked(true);
            }
        }, ftime);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageFragment.openSession(contact);
            }
        }, atime);
    }

    /**
     * The dialog appears only while the stored flag reads "-1"; either button stores "1", so later
     * launches return early. It cannot be dismissed by back or an outside touch.
     */
    private void showPrivacyDialog() {
        final AlertDialog dialog;
        if (!PrefsUtil.getString("isShowPrivacySetting").equals("-1"))
            return;

        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();

        window.setContentView(R.layout.privacy_setting_layout);

        window.setBackgroundDrawableResource(R.color.transparent);

        TextView confirmBtn = (TextView) dialog.findViewById(R.id.tv_sayLeter);
        // 为按钮绑定点击事件监听器
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsUtil.putString("isShowPrivacySetting", "1");
                Intent intent = new Intent(getActivity(), PrivaceSettingActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.tv_updateNow);
        // 为按钮绑定点击事件监听器
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefsUtil.putString("isShowPrivacySetting", "1");
                dialog.dismiss();
            }
        });

    }

    /**
     * When the server's body is exactly "1", a cancellable dialog is shown, and cancelling it by
     * back or an outside touch finishes the activity; any other body or a failed request changes
     * nothing.
     */
    private void checkIpBlacklist() {
        String urlCheckIp = ServerUrls.hosappBaseUrl + "login/ip";
        FileNameUtils.get(urlCheckIp,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = new String(bytes);
                if (str != null && str.equals("1")) {
                    final AlertDialog dialog;
                    dialog = new AlertDialog.Builder(getActivity())
                            .create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.show();

                    Window window = dialog.getWindow();

                    window.setContentView(R.layout.ip_black_list_dialog);
                    window.setBackgroundDrawableResource(R.color.transparent);

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Fetches the calendar boards with a signed query. When the parse throws, azerothBoards keeps
     * its earlier value; the timer starts only for a non-empty list, with the first run
     * immediately and then every 60000 ms.
     */
    private void loadAzerothBoards() {
        String calendarQuery = CryptoUtil.buildSignedQuery(false);
        FileNameUtils.get(ServerUrls.calendarUrl + calendarQuery, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String resultStr = new String(bytes);
                try {
                    Gson gson = new Gson();
                    azerothBoards = gson.fromJson(resultStr,
                            new TypeToken<ArrayList<AzerothBoard>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (azerothBoards != null && azerothBoards.size() > 0) {
                    timer = new Timer();
                    refreshTimerTask = new RefreshTimerTask();
                    timer.schedule(refreshTimerTask, 0, 60000);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Runs on the Timer thread but moves the scan to the UI thread because it changes eventActive
     * and badge views; it scans only while isActive is true and no event has been found yet.
     */
    private class RefreshTimerTask extends TimerTask {

        @Override
        public void run() {
            if (isActive && !eventActive) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder eventNames = new StringBuilder();
                        eventNames.append("AzerothBoard:");
                        for (AzerothBoard board : azerothBoards) {
                            for (AzerothBoardCalendarEvents evt : board.getCalendarEvents()) {
                                Date currentTime = new Date();
                                long currentMilliseconds = currentTime.getTime();
                                // Event time and duration come in seconds and are turned into
                                // milliseconds: an event at 1000 s lasting 60 s covers 1,000,000
                                // to 1,060,000 ms.
                                long duration = evt.getDuration() * 1000L;
                                long eventMilliseconds = evt.getEventTime() * 1000L;
                                long eventEndTime = eventMilliseconds + duration;
                                boolean isCountdown = evt.isCountdown();
                                long todayStartMilliseconds = DateUtils.getDayStart(currentMilliseconds).getTime();
                                long todayEndMilliseconds = DateUtils.getDayEnd(currentMilliseconds).getTime();
                                String eventName = evt.getEventName();
                                // Countdown events never match. A zero-duration event counts for
                                // its whole day when its time falls between the day's start and
                                // end, while other events count only while now lies inside their
                                // window.
                                if (!isCountdown && duration == 0 && eventMilliseconds >= todayStartMilliseconds && eventMilliseconds <= todayEndMilliseconds) { //一次性事件
                                    eventActive = true;
                                    // Each match adds name_time& to the key, so the key changes
                                    // whenever the set of current events changes.
                                    eventNames.append(eventName + "_" + eventMilliseconds + "&");
                                } else if (!isCountdown && currentMilliseconds >= eventMilliseconds && currentMilliseconds <= eventEndTime) {
                                    eventActive = true;
                                    eventNames.append(eventName + "_" + eventMilliseconds + "&");
                                }

                            }
                        }
                        // The joined event names act as a preferences key, and the badges are
                        // raised only while that key's stored value is "-1"; the player fragment's
                        // dot is touched only when that fragment is attached.
                        if (eventActive) {
                            boardEventNames = eventNames.toString();
                            if (PrefsUtil.getString(boardEventNames).equals("-1")) {
                                if (playerNotificationIcon != null) {
                                    if (playerNotificationIcon.getVisibility() == View.GONE)
                                        playerNotificationIcon.setVisibility(View.VISIBLE);
                                }
                                if (brokenlslesFragment != null) {
                                    if (brokenlslesFragment.isAdded()) {
                                        brokenlslesFragment.messageDot.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        }
                    }
                });

            }
        }
    }

    /**
     * Holds the key built by the last scan that found an event.
     */
    public String boardEventNames;

    /**
     * Every result is passed on to the push library first; request code 999 then binds the device
     * on a background thread after 2 seconds, while this class's own location requests use code 0.
     */
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PushManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if (requestCode == 999) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    SystemClock.sleep(2000);
                    new DeviceBinder().bindDeviceIfNeeded(getApplicationContext());
                    return;
                }
            }).start();
        }
    }

}
