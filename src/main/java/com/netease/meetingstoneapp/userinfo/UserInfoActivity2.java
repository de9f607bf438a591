/*
 * Shows one player's profile page. onCreate reads a Contact and two flags from the intent and
 * posts code 1. loadData then runs fetchUserData on a worker thread, which picks a character-id,
 * user-id or name lookup, parses the JSON reply into shared fields and posts result codes to
 * messageHandler. The handler runs on the main looper and switches between the profile,
 * basic-info, no-role and timeout views in posting order, so that order carries each step's data.
 * Follow, unfollow and blacklist calls report back the same way. The alive flag, cleared in
 * onDestroy, makes late messages do nothing.
 */
package com.netease.meetingstoneapp.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.nga.NgaBbsActivity;
import com.netease.meetingstoneapp.nga.account.LoginWebConstants;
import com.netease.meetingstoneapp.personInfo.activities.PersonInfoModifyActivity;
import com.netease.meetingstoneapp.rank.RankGridView;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.netease.meetingstoneapp.report.manager.ReportManager;
import com.netease.meetingstoneapp.report.bean.ReportFrom;
import com.netease.meetingstoneapp.spider.SpiderChartView;
import com.netease.meetingstoneapp.user.manager.CharacterApi;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoFetcher;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.userinfo.bean.Cell;
import com.netease.meetingstoneapp.userinfo.bean.Equipment;
import com.netease.meetingstoneapp.userinfo.bean.PkAmount;
import com.netease.meetingstoneapp.userinfo.bean.RoleInfo;
import com.netease.meetingstoneapp.userinfo.bean.UserInfoContact;
import com.netease.meetingstoneapp.userinfo.rank.RankAdapter;
import com.netease.meetingstoneapp.userprofile.UserInfoBinder;
import com.netease.meetingstoneapp.userprofile.UserInfoClickListener;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ne.sh.chat.avatar.AvatarUtils;
import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.view.CircleImageView;

import com.netease.ssapp.resource.preview.ImagePreviewHelper;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view lookup here is cast straight to its expected widget type. The userinfo_activity2
 * layout must hold each id with that type, or the cast throws when the lookup runs.
 */
public class UserInfoActivity2 extends NeActivity {
    /**
     * Toggled opposite to loginLayout. showBasicInfo hides the action bar and shows loginLayout,
     * and initTitleBar, reached from the timeout view, does the reverse so a back button is
     * available.
     */
    private LinearLayout actionBar;
    private RelativeLayout loginLayout;
    private LinearLayout tabBar;
    private LinearLayout blackListView;
    private LinearLayout epicStoneErrView;

    private LinearLayout roleSelectLayout;
    private LinearLayout nlLayout;
    private LinearLayout noRoleLayout;
    private LinearLayout noJhsLayout;
    private LinearLayout netTimeoutLayout;
    private ImageView leftUserLine;
    private RelativeLayout levelLayout;
    private LinearLayout noEquipmentView;
    private RankGridView rankGrid;
    /**
     * Kept between calls so showRankList can remove the previous header before inflating and
     * adding a new one. Without that, each call would stack another header above the grid.
     */
    private View rankHeadView;

    private LinearLayout chatButton;
    private LinearLayout followButton;
    private ImageView followIcon;
    private MeetingStoneTextView followText;
    private LinearLayout blackButton;
    private ImageView blackIcon;
    private MeetingStoneTextView blackText;
    private SpiderChartView spiderChart;
    private MeetingStoneTextView noRoleText;

    /**
     * Handed to the spider chart as its adapter data in showSpiderChart.
     */
    private List<Cell> spiderCells = new ArrayList<Cell>();
    private List<Cell> pendingCells = new ArrayList<Cell>();
    private List<Cell> detailCells = new ArrayList<Cell>();
    /**
     * Index 0 fills the inflated header in showRankList. Entries from index 1 on are copied into
     * the grid's RankAdapter.
     */
    private List<Ranks> rankList = new ArrayList<Ranks>();
    private LinearLayout firstUserInfoLayout;

    /**
     * Performs the three lookups in fetchUserData and turns the reply into a UserInfoContact.
     */
    private UserInfoFetcher userInfoService;
    /**
     * Copied from the intent's Contact. fetchUserData needs all three non-blank for a name lookup,
     * the temporary follow call reuses realm and playerName, and the epic stone fragment receives
     * all three as arguments.
     */
    private String playerName, realm, playerId;
    /**
     * roleId above zero selects the character lookup; zero with userId above zero selects the user
     * lookup. userId above zero is also the test that gates chat, blacklisting and reporting. Both
     * are rewritten on the worker thread once a reply names a contact.
     */
    private int roleId, userId;
    /**
     * Starts as the session character's side and is replaced in bindProfile by the viewed
     * character's race side. RankAdapter receives whatever value it holds when showRankList runs.
     */
    private String faction;
    /**
     * Forum links read from the reply's ngaInfo object. bindUserInformation hides the forum entry
     * when the thread or comment link is blank, and createNgaMenuItems passes the chosen link to
     * NgaBbsActivity.
     */
    private String ngaThread, ngaFavor, ngaComment;
    private int roleColor;
    /**
     * isFollowing and isMutualFollow are first read from the reply's snsInfo and later re-read
     * from FollowManager after each follow, unfollow or blacklist result. isSelf is set in
     * onCreate from the intent uid and set again from the reply's uid.
     */
    private boolean isFollowing, isMutualFollow, isSelf;
    /**
     * Parsed on the worker thread in fetchUserData before the profile message is posted.
     * bindProfile, the chat button and the player-id branch of the follow handlers dereference its
     * contact.
     */
    private UserInfoContact userInfoContact;
    /**
     * Filled by parseUserInfo from the reply's uv object. It stays null when the reply has none,
     * which bindProfile's avatar tap and showEpicStone both test for.
     */
    private UserInformation userInformation;
    private Contact contact;
    private LoadingDialog loadingDialog;
    private DataResourceManager roleDataHelper;
    private RoleInfo roleInfo;
    /**
     * finishOnChat comes from the "flag" extra and makes same-faction chat close this page.
     * showActions comes from the "tag" extra; it lets one's own role panel open the role picker
     * and turns the offline icon into the attention button.
     */
    private boolean finishOnChat;
    private boolean showActions;
    /**
     * Set when the report screen is opened, so that onResume rechecks the blacklist on return and
     * redraws the blacklist button if the target is now blacklisted.
     */
    private boolean reportSubmitted = false;

    private PkAmount pkAmountSelf;
    private PkAmount pkAmountOther;
    /**
     * Created on the first profile message and reused afterwards, so later reloads call reloadAll
     * instead of adding a second fragment to the container.
     */
    private UserInfoEpicStoneFragment epicStoneFragment;
    private UserInfoBinder userInfoBinder;

    /**
     * Message codes for messageHandler. Each value must stay distinct from the others and from the
     * bare codes 1, 2 and 3 that the handler also switches on, or two branches would collide.
     */
    private final int MSG_SHOW_RANK = 50, MSG_SHOW_NO_ROLE = 51,
            MSG_SHOW_PROFILE = 52, MSG_SHOW_NO_JHS = 53, MSG_SHOW_BASIC = 54,
            MSG_FOLLOW_DONE = 55, MSG_FOLLOW_FAILED = 56,
            MSG_UNFOLLOW_DONE = 57, MSG_UNFOLLOW_FAILED = 64,
            MSG_BLACKLIST_ADD = 65, MSG_BLACKLIST_DONE = 66,
            MSG_BLACKLIST_FAILED = 67, MSG_REQUEST_ERROR = 69,
            MSG_FOLLOW_REQUEST = 70, MSG_UNBLACKLIST_DONE = 71,
            MSG_UNBLACKLIST_FAILED = 72, MSG_SHOW_LOADING = 73,
            MSG_HIDE_LOADING = 80, MSG_SHOW_NGA = 81, MSG_SHOW_EQUIPMENT = 82,
            MSG_HIDE_EQUIPMENT = 83;
    private int userType;// 解析到的用户信息是否带名称 0:有，1:无
    /**
     * Cleared in onDestroy. The handler checks it first, so results posted by worker threads after
     * teardown touch no views.
     */
    private boolean alive = true;

    /**
     * Looks up views, hides the role, spider, no-role and no-jhs panels until data arrives, reads
     * the intent, then posts code 1 to start loading. messageHandler and personalInfoReceiver are
     * field initializers, so they already exist here even though they are declared further down.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_activity2);
        userInfoService = UserInfoFetcher.getInstance();
        loadingDialog = new LoadingDialog();
        actionBar = (LinearLayout) findViewById(R.id.user_info_action_bar);
        firstUserInfoLayout = (LinearLayout) findViewById(R.id.first_user_info);
        // Hidden at start; only the timeout view brings it back, through initTitleBar.
        actionBar.setVisibility(View.GONE);
        userInfoBinder = new UserInfoBinder();
        loginLayout = (RelativeLayout) findViewById(R.id.user_info_login);

        rankGrid = (RankGridView) findViewById(R.id.user_info_rank_list);
        chatButton = (LinearLayout) findViewById(R.id.user_info_chat);
        followButton = (LinearLayout) findViewById(R.id.user_info_follow);
        followIcon = (ImageView) findViewById(R.id.user_info_follow_icon);
        followText = (MeetingStoneTextView) findViewById(R.id.user_info_follow_tv);
        noRoleText = (MeetingStoneTextView) findViewById(R.id.tv_no_role);
        blackButton = (LinearLayout) findViewById(R.id.user_info_black);
        blackIcon = (ImageView) findViewById(R.id.user_info_black_icon);
        blackText = (MeetingStoneTextView) findViewById(R.id.user_info_black_tv);

        tabBar = (LinearLayout) findViewById(R.id.user_tab_bar);
        roleSelectLayout = (LinearLayout) findViewById(R.id.user_info_role_select);
        nlLayout = (LinearLayout) findViewById(R.id.user_info_nl);
        noRoleLayout = (LinearLayout) findViewById(R.id.no_role);
        noJhsLayout = (LinearLayout) findViewById(R.id.no_jhs);
        netTimeoutLayout = (LinearLayout) findViewById(R.id.net_time_out);
        leftUserLine = (ImageView) findViewById(R.id.menu_left_user_line);
        levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
        noEquipmentView = (LinearLayout) findViewById(R.id.no_equipment);

        roleSelectLayout.setVisibility(View.GONE);
        nlLayout.setVisibility(View.GONE);
        noRoleLayout.setVisibility(View.GONE);
        noJhsLayout.setVisibility(View.GONE);

        Intent intent = getIntent();

        // The contact may be absent. Every read from it below is guarded, leaving userId and
        // roleId at 0 and the name fields null.
        contact = (Contact) intent.getSerializableExtra("contact");
        if (contact != null && !TextUtil.isBlank(contact.getUid())) {
            // parseInt throws NumberFormatException unless the uid is a decimal integer, and that
            // exception would end onCreate.
            userId = Integer.parseInt(contact.getUid());
        }

        // Both extras default to false when the caller did not set them.
        finishOnChat = intent.getBooleanExtra("flag", false);
        showActions = intent.getBooleanExtra("tag", false);

        if (contact != null) {
            // The ID is parsed only when it is a signed integer string. A non-numeric ID leaves
            // roleId at 0, so fetchUserData tries the user id or name lookup instead. A negative
            // value is kept, and fetchUserData then makes no request.
            if (!TextUtil.isBlank(contact.getID()) && TextUtil.isSignedInteger(contact.getID())) {
                roleId = Integer.parseInt(contact.getID());
            }
            playerId = contact.getPlayerId();
            realm = contact.getRealm();
            playerName = contact.getName();
        }

        // A first value for isSelf, taken from the intent's uid; fetchUserData replaces it with
        // the reply's uid when both are present. With a blank session uid, isSelf stays false.
        if (!TextUtil.isBlank(CurrentSession.userInformation.getUid())) {
            isSelf = CurrentSession.userInformation.getUid().equals(String.valueOf(userId));
        }
        // Faction starts from the signed-in character's side; bindProfile overwrites it with the
        // viewed character's side.
        if (CurrentSession.userInfo.getCurrentCharacter() != null) {
            faction = CurrentSession.userInfo.getCurrentCharacter().getSide();
        }

        roleDataHelper = new DataResourceManager();
        spiderChart = (SpiderChartView) findViewById(R.id.spider_chart);
        // Code 1 makes the handler call loadData on the main thread, which shows the loading
        // dialog before the worker thread starts.
        messageHandler.sendEmptyMessage(1);

        IntentFilter filter = new IntentFilter();

        filter.addAction("onPersonalInfoChanged");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it. Older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(personalInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(personalInfoReceiver, filter);
        }

        // Avatar data is requested only for a known app user id; userId stays 0 when the intent
        // had no uid.
        if (userId > 0) {
            String userID = userId + "";
            AvatarUtils.fetchUserInfo(userID);
        }

    }

    /**
     * On the "onPersonalInfoChanged" broadcast, rebinds the page header from the session's own
     * UserInformation, not from the fetched one.
     */
    private BroadcastReceiver personalInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onPersonalInfoChanged")) {

                bindUserInformation(CurrentSession.userInformation);

            }
        }
    };

    /**
     * Runs on every return to the page but acts only after the report screen was opened. If the
     * target is now in the NIM blacklist, it hides the follow button and puts the blacklist button
     * into its undo state.
     */
    protected void onResume() {
        super.onResume();
        if(reportSubmitted) {
            if (NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(userId))) {
                followButton.setVisibility(View.GONE);
                blackIcon.setBackgroundResource(R.drawable.other_btn_ban_light);
                blackText.setText("取消拉黑");
            }
        }
    }

    /**
     * SelectRoleActivity is started with request code 0 from bindProfile. Result code 1 with
     * "success" true carries the picked role id in "id", and setting roleId then posting code 1
     * reloads the page through the character lookup. Result code 0 and any other code leave the
     * page as it is.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case 0:
                break;
            case 1:
                boolean flag = data.getBooleanExtra("success", false);
                if (flag) {
                    // The "id" extra must be a decimal integer string; a positive value makes
                    // fetchUserData use the character lookup.
                    roleId = Integer.parseInt(data.getStringExtra("id"));
                    messageHandler.sendEmptyMessage(1);
                }
                break;
        }
    }

    /**
     * Bound to the main looper, so worker threads can post here and every view change happens on
     * the UI thread. Messages are handled one at a time in posting order.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (!alive) {
                return;
            }
            switch (msg.what) {

                // Posted from onCreate and onActivityResult to start a fresh load.
                case 1:
                    loadData();
                    break;
                // Posted when the reply cannot be parsed as JSON, or when a lookup was due but
                // nothing came back. Hides the state panels and shows the retry view.
                case 2:
                    loadingDialog.dismiss();
                    noJhsLayout.setVisibility(View.GONE);
                    noRoleLayout.setVisibility(View.GONE);
                    tabBar.setVisibility(View.GONE);
                    showNetTimeout();
                    break;
                // Shows the spider chart panel after clearing the timeout and no-role views.
                case 3:
                    loadingDialog.dismiss();
                    netTimeoutLayout.setVisibility(View.GONE);
                    noRoleLayout.setVisibility(View.GONE);
                    showSpiderChart();
                    break;
                // Shows the rank header and grid from the current contents of rankList.
                case MSG_SHOW_RANK:
                    loadingDialog.dismiss();
                    netTimeoutLayout.setVisibility(View.GONE);
                    showRankList();

                    noJhsLayout.setVisibility(View.GONE);
                    noRoleLayout.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_NO_ROLE:
                    loadingDialog.dismiss();
                    netTimeoutLayout.setVisibility(View.GONE);
                    noJhsLayout.setVisibility(View.GONE);
                    showNoRole();
                    break;
                // Posted once a reply names a contact. userInfoContact and the ids were written
                // before the post, so bindProfile reads complete data. showEpicStone runs after it
                // and reads roleId and userInformation, both settled by then.
                case MSG_SHOW_PROFILE:
                    loadingDialog.dismiss();
                    netTimeoutLayout.setVisibility(View.GONE);
                    noJhsLayout.setVisibility(View.GONE);
                    noRoleLayout.setVisibility(View.GONE);
                    bindProfile();
                    showEpicStone();
                    break;
                case MSG_SHOW_NO_JHS:
                    loadingDialog.dismiss();
                    netTimeoutLayout.setVisibility(View.GONE);
                    noRoleLayout.setVisibility(View.GONE);
                    showNoJhs();
                    break;

                // msg.obj may carry a text for the toast; a blank or absent text falls back to a
                // generic failure message.
                case MSG_REQUEST_ERROR:
                    loadingDialog.dismiss();
                    String msgStr = (String) msg.obj;
                    if (!TextUtil.isBlank(msgStr)) {
                        ToastUtil.showToast(getApplicationContext(), msgStr);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "请求失败");
                    }
                    break;
                // Binds the header from userInformation, which is still null when the reply had no
                // uv object.
                case MSG_SHOW_BASIC:
                    loadingDialog.dismiss();
                    showBasicInfo();

                    break;
                // Posted from the unfollow dialog and, together with the blacklist request, from
                // the blacklist dialog; requestFollow removes the follow.
                case MSG_FOLLOW_REQUEST:
                    requestFollow();
                    break;

                // The local flags are not trusted. Both follow states are re-read from
                // FollowManager, keyed by roleId when the player has an app user id and by player
                // id otherwise. The button then shows the add, followed or mutual state, with
                // mutual overriding followed.
                case MSG_FOLLOW_DONE:
                    if (userId > 0) {
                        isFollowing = FollowManager.getInstance(
                                getApplicationContext())
                                .isFollowedById(roleId);
                        isMutualFollow = FollowManager.getInstance(
                                getApplicationContext()).isBitFollowedById(
                                roleId);
                    } else {
                        isFollowing = FollowManager.getInstance(
                                getApplicationContext())
                                .isFollowedByPlayerId(
                                        userInfoContact.getContact()
                                                .getPlayerId());
                        isMutualFollow = FollowManager.getInstance(
                                getApplicationContext())
                                .isBitFollowedByPlayerId(
                                        userInfoContact.getContact()
                                                .getPlayerId());
                    }
                    if (isFollowing) {
                        followIcon
                                .setBackgroundResource(R.drawable.btn_home_focused_normal);
                        followText.setText("已关注");
                        if (isMutualFollow) {
                            followIcon
                                    .setBackgroundResource(R.drawable.btn_home_focus_each_normal);
                            followText.setText("双向关注");
                        }
                    } else {
                        followIcon
                                .setBackgroundResource(R.drawable.other_btn_add_normal);
                        followText.setText("关注");
                    }
                    break;
                // arg1 carries the follow call's result code. Code 2 selects the limit-reached
                // toast, and every other code gives the generic failure toast, unless the session
                // has no character.
                case MSG_FOLLOW_FAILED:
                    loadingDialog.dismiss();
                    if (userId > 0) {
                        isFollowing = FollowManager.getInstance(
                                getApplicationContext())
                                .isFollowedById(roleId);
                        isMutualFollow = FollowManager.getInstance(
                                getApplicationContext()).isBitFollowedById(
                                roleId);
                    } else {
                        isFollowing = FollowManager.getInstance(
                                getApplicationContext())
                                .isFollowedByPlayerId(
                                        userInfoContact.getContact()
                                                .getPlayerId());
                        isMutualFollow = FollowManager.getInstance(
                                getApplicationContext())
                                .isBitFollowedByPlayerId(
                                        userInfoContact.getContact()
                                                .getPlayerId());
                    }
                    // 失败
                    if (CurrentSession.userInfo != null && TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())) {
                        // A blank current character id in the session means the viewer has no
                        // character; that case is reported before the result code is looked at.
                        ToastUtil.showToast(getApplicationContext(), "当前账号无角色");
                    } else {
                        // 添加关注失败
                        if (msg.arg1 == 2) {
                            ToastUtil.showToast(getApplicationContext(),
                                    "关注人数已达到上限");
                        } else {
                            ToastUtil.showToast(getApplicationContext(),
                                    "添加关注失败");
                        }
                    }
                    // The button is redrawn from the re-read state, so after a failed request it
                    // matches FollowManager rather than the flag the worker set.
                    if (isFollowing) {
                        followIcon
                                .setBackgroundResource(R.drawable.btn_home_focused_normal);
                        followText.setText("已关注");
                        if (isMutualFollow) {
                            followIcon
                                    .setBackgroundResource(R.drawable.btn_home_focus_each_normal);
                            followText.setText("双向关注");
                        }
                    } else {
                        followIcon
                                .setBackgroundResource(R.drawable.other_btn_add_normal);
                        followText.setText("关注");
                    }
                    break;
                // Same re-read and redraw as the follow result, so the button returns to the add
                // state once FollowManager no longer lists the player.
                case MSG_UNFOLLOW_DONE:
                    loadingDialog.dismiss();
                    if (userId > 0) {
                        isFollowing = FollowManager.getInstance(
                                getApplicationContext())
                                .isFollowedById(roleId);
                        isMutualFollow = FollowManager.getInstance(
                                getApplicationContext()).isBitFollowedById(
                                roleId);
                    } else {
                        isFollowing = FollowManager.getInstance(
                                getApplicationContext())
                                .isFollowedByPlayerId(
                                        userInfoContact.getContact()
                                                .getPlayerId());
                        isMutualFollow = FollowManager.getInstance(
                                getApplicationContext())
                                .isBitFollowedByPlayerId(
                                        userInfoContact.getContact()
                                                .getPlayerId());
                    }
                    if (isFollowing) {
                        followIcon
                                .setBackgroundResource(R.drawable.btn_home_focused_normal);
                        followText.setText("已关注");
                        if (isMutualFollow) {
                            followIcon
                                    .setBackgroundResource(R.drawable.btn_home_focus_each_normal);
                            followText.setText("双向关注");
                        }
                    } else {
                        followIcon
                                .setBackgroundResource(R.drawable.other_btn_add_normal);
                        followText.setText("关注");
                    }

                    break;
                // Unlike a failed follow, no result code is inspected; only the no-character case
                // gets its own toast.
                case MSG_UNFOLLOW_FAILED:
                    loadingDialog.dismiss();
                    if (userId > 0) {
                        isFollowing = FollowManager.getInstance(
                                getApplicationContext())
                                .isFollowedById(roleId);
                        isMutualFollow = FollowManager.getInstance(
                                getApplicationContext()).isBitFollowedById(
                                roleId);
                    } else {
                        isFollowing = FollowManager.getInstance(
                                getApplicationContext())
                                .isFollowedByPlayerId(
                                        userInfoContact.getContact()
                                                .getPlayerId());
                        isMutualFollow = FollowManager.getInstance(
                                getApplicationContext())
                                .isBitFollowedByPlayerId(
                                        userInfoContact.getContact()
                                                .getPlayerId());
                    }
                    if (CurrentSession.userInfo != null && TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())) {
                        ToastUtil.showToast(getApplicationContext(), "当前账号无角色");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "取消关注失败");
                    }
                    if (isFollowing) {
                        followIcon
                                .setBackgroundResource(R.drawable.btn_home_focused_normal);
                        followText.setText("已关注");
                        if (isMutualFollow) {
                            followIcon
                                    .setBackgroundResource(R.drawable.btn_home_focus_each_normal);
                            followText.setText("双向关注");
                        }
                    } else {
                        followIcon
                                .setBackgroundResource(R.drawable.other_btn_add_normal);
                        followText.setText("关注");
                    }
                    break;
                // Starts the blacklist request; showAddBlackDialog queues the unfollow message
                // right after this one.
                case MSG_BLACKLIST_ADD:
                    addToBlacklist();
                    break;
                // Follow state is re-read here too, but the follow button is hidden right after.
                // These flags matter again only if the blacklist is later removed.
                case MSG_BLACKLIST_DONE:
                    loadingDialog.dismiss();
                    if (userId > 0) {
                        isFollowing = FollowManager.getInstance(
                                getApplicationContext())
                                .isFollowedById(roleId);
                        isMutualFollow = FollowManager.getInstance(
                                getApplicationContext()).isBitFollowedById(
                                roleId);
                    } else {
                        isFollowing = FollowManager.getInstance(
                                getApplicationContext())
                                .isFollowedByPlayerId(
                                        userInfoContact.getContact()
                                                .getPlayerId());
                        isMutualFollow = FollowManager.getInstance(
                                getApplicationContext())
                                .isBitFollowedByPlayerId(
                                        userInfoContact.getContact()
                                                .getPlayerId());
                    }
                    ToastUtil.showToast(getApplicationContext(), "拉黑成功");
                    followButton.setVisibility(View.GONE);
                    // Chat is disabled while the target is blacklisted. The chat click handler
                    // also checks the blacklist, so the disabled look and the click guard agree.
                    chatButton.setBackgroundResource(R.drawable.btn_general_thin_diable);
                    chatButton.setClickable(false);
                    blackIcon
                            .setBackgroundResource(R.drawable.other_btn_ban_light);
                    // The blacklist button's click handler compares its text with this exact
                    // string to choose between the undo dialog and the report menu.
                    blackText.setText("取消拉黑");
                    break;
                case MSG_BLACKLIST_FAILED:
                    loadingDialog.dismiss();
                    // arg1 holds the setBlacklist result; -2 selects the limit-reached toast.
                    if (msg.arg1 == -2) {
                        ToastUtil.showToast(getApplicationContext(),
                                "你的黑名单已达到上限");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "拉黑失败");
                    }
                    break;

                // Restores the follow and chat buttons and the "举报拉黑" label, so the next tap on
                // the blacklist button opens the report menu again. The follow button is then
                // redrawn from FollowManager.
                case MSG_UNBLACKLIST_DONE:
                    followButton.setVisibility(View.VISIBLE);
                    chatButton.setBackgroundResource(R.drawable.general_bottom);
                    chatButton.setClickable(true);
                    blackIcon.setBackgroundResource(R.drawable.other_btn_ban_normal);
                    blackText.setText("举报拉黑");
                    if (userId > 0) {
                        isFollowing = FollowManager.getInstance(
                                getApplicationContext())
                                .isFollowedById(roleId);
                        isMutualFollow = FollowManager.getInstance(
                                getApplicationContext()).isBitFollowedById(
                                roleId);
                    } else {
                        isFollowing = FollowManager.getInstance(
                                getApplicationContext())
                                .isFollowedByPlayerId(
                                        userInfoContact.getContact()
                                                .getPlayerId());
                        isMutualFollow = FollowManager.getInstance(
                                getApplicationContext())
                                .isBitFollowedByPlayerId(
                                        userInfoContact.getContact()
                                                .getPlayerId());
                    }
                    if (isFollowing) {
                        followIcon
                                .setBackgroundResource(R.drawable.btn_home_focused_normal);
                        followText.setText("已关注");
                        if (isMutualFollow) {
                            followIcon
                                    .setBackgroundResource(R.drawable.btn_home_focus_each_normal);
                            followText.setText("双向关注");
                        }
                    } else {
                        followIcon
                                .setBackgroundResource(R.drawable.other_btn_add_normal);
                        followText.setText("关注");
                    }
                    break;

                case MSG_UNBLACKLIST_FAILED:
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getApplicationContext(), "取消拉黑失败");
                    break;
                // Posted by worker threads, because the dialog has to be shown from the main
                // thread with the activity as its context.
                case MSG_SHOW_LOADING:
                    loadingDialog.show(getActivity());
                    break;

                case MSG_HIDE_LOADING:
                    loadingDialog.dismiss();
                    break;
                // msg.obj is the uv object, turned back into JSON text by fetchUserData.
                case MSG_SHOW_NGA:
                    loadingDialog.dismiss();
                    parseUserInfo((String) msg.obj);
                    break;
                // Posted by code elsewhere to show or hide the equipment panel; both branches
                // change views only here on the main thread.
                case MSG_SHOW_EQUIPMENT:
                    showEquipment();
                    break;
                case MSG_HIDE_EQUIPMENT:
                    showNoEquipment();
                    break;
            }
        }

    };

    /**
     * Runs on the main thread from the MSG_SHOW_NGA message, and a blank string leaves
     * userInformation and userType untouched and posts nothing. That message was posted before the
     * profile or no-role message, so both fields are set before those run. The basic-info message
     * posted here is handled after them.
     */
    private void parseUserInfo(String userInfo) {
        if (!TextUtil.isBlank(userInfo)) {
            userInformation = new Gson().fromJson(userInfo,
                    UserInformation.class);
            // userType 0 marks a reply that carries a name and 1 one that does not; showNoRole and
            // showNoJhs choose their texts and panels from it.
            if (!TextUtil.isBlank(userInformation.getName())) {
                userType = 0;
            } else {
                userType = 1;
            }
            messageHandler.sendEmptyMessage(MSG_SHOW_BASIC);
        }
    }

    // 用户基本信息
    private void showBasicInfo() {
        // Records a view of another user's profile under a fixed event name.
        EventTracker.trackEvent("查看他人个人中心");
        actionBar.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        bindUserInformation(userInformation);

    }

    /**
     * Used by the timeout view, so that when no data loaded there is still a back button and the
     * player name as title. The description and add icons are hidden.
     */
    private void initTitleBar() {
        actionBar.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setVisibility(View.GONE);

        TextView actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
        actionbarTitle.setText(playerName);

        ImageView addFriend = (ImageView) findViewById(R.id.add);
        addFriend.setVisibility(View.GONE);
    }

    /**
     * Binds the fetched character to the header and wires the follow, chat and blacklist buttons.
     * It dereferences userInfoContact and its contact without checks, so it may only run after
     * fetchUserData posts the profile message. The local contact hides the field of the same name,
     * and the chat button uses the field.
     */
    private void bindProfile() {
        roleSelectLayout.setVisibility(View.VISIBLE);
        Contact contact = userInfoContact.getContact();
        // 缩略图
        CircleImageView userIcon = (CircleImageView) findViewById(R.id.user_info_icon);
        // The colour is chosen from the role class and reused for the name, the realm and, in
        // showEquipment, the spec name.
        roleColor = roleDataHelper.getRaceColor(contact.getRoleClass());
        userIcon.setBorderColor(Color.parseColor("#929085"));
        ImageView chairmanImageView = (ImageView) findViewById(R.id.wow_common_icon_chairman);
        // A tag value of 1 anywhere in the array shows the chairman badge, and the loop stops at
        // the first match. A null array leaves the badge as the layout set it.
        int[] tags = userInfoContact.getTags();
        if (tags != null) {
            for (int tag : tags) {
                if (tag == 1) {
                    chairmanImageView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        ImageLoader.getInstance().displayImage(contact.getThumbnail(), userIcon);
        MeetingStoneTextView userName = (MeetingStoneTextView) findViewById(R.id.user_info_name);
        userName.setText(contact.getName());
        userName.setTextColor(roleColor);
        MeetingStoneTextView realm = (MeetingStoneTextView) findViewById(R.id.user_info_realms);
        MeetingStoneTextView level = (MeetingStoneTextView) findViewById(R.id.user_info_level);
        MeetingStoneTextView race = (MeetingStoneTextView) findViewById(R.id.user_info_role);
        MeetingStoneTextView roleClass = (MeetingStoneTextView) findViewById(R.id.user_info_roleclass);
        MeetingStoneTextView itemLevel = (MeetingStoneTextView) findViewById(R.id.user_info_zb_num);
        MeetingStoneTextView itemLevelLabel = (MeetingStoneTextView) findViewById(R.id.user_info_zb);
        final ImageButton infoIcon = (ImageButton) findViewById(R.id.user_info_right_icon);
        realm.setText("(" + contact.getRealm() + ")");
        realm.setTextColor(roleColor);
        level.setText(contact.getLevel());
        race.setText(roleDataHelper.getRaceName(contact.getRace()));
        roleClass.setText(roleDataHelper.getRoleClassName(contact.getRoleClass()));
        // An item level of 0 hides the label and value with INVISIBLE, which keeps their space so
        // the row does not shift.
        if (userInfoContact.getItemlevel() != 0) {
            itemLevelLabel.setVisibility(View.VISIBLE);
            itemLevel.setVisibility(View.VISIBLE);
            itemLevel.setText(String.valueOf(userInfoContact.getItemlevel()));
        } else {
            itemLevelLabel.setVisibility(View.INVISIBLE);
            itemLevel.setVisibility(View.INVISIBLE);
        }

        // The side is derived from the viewed character's race: "alliance" and "horde" get their
        // own backgrounds, and any other or blank value gets the neutral one. The value also
        // replaces the faction later handed to RankAdapter.
        faction = roleDataHelper.getRaceSide(contact.getRace());
        if (!TextUtil.isBlank(faction))
            switch (faction) {
                case "alliance":
                    roleSelectLayout.setBackgroundResource(R.drawable.bg_near_player_alliance);
                    break;
                case "horde":
                    roleSelectLayout.setBackgroundResource(R.drawable.bg_near_player_horder);
                    break;
                default:
                    roleSelectLayout.setBackgroundResource(R.drawable.bg_near_player_netural);
                    break;
            }
        else roleSelectLayout.setBackgroundResource(R.drawable.bg_near_player_netural);

        // Only one's own page with actions enabled makes the role panel open the role picker; the
        // picked id comes back through onActivityResult with result code 1.
        if (isSelf && showActions) {
            roleSelectLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            SelectRoleActivity.class);
                    startActivityForResult(intent, 0);
                }
            });
        } else {
            // Any non-zero online value shows the online icon, whatever showActions is.
            if (userInfoContact.getOnline() != 0) {
                infoIcon.setBackgroundResource(R.drawable.wow_common_icon_online);
            } else if (showActions) {
                // For an offline user with actions shown the icon becomes the attention button.
                // Otherwise an empty BitmapDrawable clears the background.
                infoIcon.setBackgroundResource(R.drawable.attention_btn);
            } else {
                infoIcon.setBackgroundDrawable(new BitmapDrawable());
            }

        }
        // On another user's page the avatar opens BigIconActivity. The tap does nothing while
        // userInformation is null, and its icon must be a decimal integer. On one's own page the
        // avatar opens the profile editor instead.
        if (!isSelf) {
            tabBar.setVisibility(View.VISIBLE);
            // 添加点击事件
            userInfoBinder.setListener(new UserInfoClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (userInformation == null) {
                        return;
                    }
                    Intent iconHandle = new Intent(getApplicationContext(),
                            BigIconActivity.class);
                    iconHandle.putExtra(BigIconActivity.extraHImage, Integer.valueOf(userInformation.getIcon()));
                    iconHandle.putExtra(BigIconActivity.extraFid, userInformation.getUid());
                    startActivity(iconHandle);
                }
            });
        } else {
            userInfoBinder.setListener(new UserInfoClickListener() {
                @Override
                public void onViewClick(View v) {
                    Intent intent = new Intent(getActivity(), PersonInfoModifyActivity.class);
                    startActivity(intent);
                }
            });
            tabBar.setVisibility(View.GONE);
        }
        if (isFollowing) {
            followIcon.setBackgroundResource(R.drawable.btn_home_focused_normal);
            followText.setText("已关注");
            if (isMutualFollow) {
                followIcon.setBackgroundResource(R.drawable.btn_home_focus_each_normal);
                followText.setText("双向关注");
            }
        } else {
            followIcon.setBackgroundResource(R.drawable.other_btn_add_normal);
            followText.setText("关注");
        }
        // A followed or mutual state opens the confirm-unfollow dialog. Otherwise the follow
        // request runs on a worker thread, because the FollowManager add calls return their result
        // code directly.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EventTracker.trackEvent("关注");
                if (isFollowing || isMutualFollow) {
                    showCancelFollowDialog();
                } else {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            messageHandler.sendEmptyMessage(MSG_SHOW_LOADING);
                            Message msg = Message.obtain();
                            int requestCode = 0;

                            // With an app user id, the follow uses the contact's ID. Without one,
                            // a temporary follow is made from the realm and name in the intent
                            // plus the fetched player id. If userInfoContact is null, neither call
                            // runs and requestCode stays 0, which counts as a failure.
                            if (userId > 0) {
                                if (userInfoContact != null) {
                                    requestCode = FollowManager.getInstance(
                                            getApplicationContext()).addFollow(
                                            String.valueOf(userInfoContact
                                                    .getContact().getID()));
                                }
                            } else {
                                if (userInfoContact != null) {
                                    requestCode = FollowManager.getInstance(
                                            getApplicationContext())
                                            .addFollowTemp(
                                                    UserInfoActivity2.this.realm,
                                                    playerName,
                                                    userInfoContact
                                                            .getContact()
                                                            .getPlayerId());
                                }
                            }

                            // Code 1 is success. Code 3 refreshes the session before reporting
                            // failure, and every other code fails directly. isFollowing is set
                            // here, but the handler re-reads it from FollowManager anyway.
                            if (requestCode == 1) {
                                loadingDialog.dismiss();
                                isFollowing = true;
                                msg.what = MSG_FOLLOW_DONE;
                            } else {
                                if (requestCode == 3) {
                                    CharacterApi characterApi = new CharacterApi();
                                    characterApi.refreshSession(getApplicationContext());
                                    loadingDialog.dismiss();
                                    isFollowing = false;
                                    msg.what = MSG_FOLLOW_FAILED;
                                } else {
                                    loadingDialog.dismiss();
                                    isFollowing = false;
                                    msg.what = MSG_FOLLOW_FAILED;
                                }
                            }
                            // The raw code travels in arg1, so the failure branch can show the
                            // limit-reached toast for code 2.
                            msg.arg1 = requestCode;
                            messageHandler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
        // The chat button's first look follows the NIM blacklist at bind time; the blacklist and
        // unblacklist results update it later.
        if (!NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(userId))) {
            chatButton.setClickable(true);
            chatButton.setBackgroundResource(R.drawable.general_bottom);
        } else {
            chatButton.setClickable(false);
            chatButton.setBackgroundResource(R.drawable.btn_general_thin_diable);
        }

        // The blacklist is checked again on every tap, so a blacklisted target never opens chat
        // even while the button is clickable. Chat also needs an app user id, a fetched contact
        // name, and a current character with a non-blank id; otherwise a toast says which is
        // missing.
        chatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EventTracker.trackEvent("聊天");
                if (NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(userId))) {
                    return;
                } else {
                    if (userId > 0) {
                        // The uid is written into the field contact, so the chat screen receives
                        // the app user id whichever contact object the field holds.
                        UserInfoActivity2.this.contact.setUid(String.valueOf(userId));
                        if (userInfoContact != null && !TextUtil.isBlank(userInfoContact.getContact().getName())
                                && CurrentSession.userInfo.getCurrentCharacter() != null && !TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())) {
                            // 不同阵营需互相关注才能聊天
                            if (userInfoContact != null && !roleDataHelper.getRaceSide(
                                    CurrentSession.userInfo.getCurrentCharacter().getRace()).equals(
                                    roleDataHelper.getRaceSide(userInfoContact.getContact().getRace()))) {
                                if (isMutualFollow) {
                                    UserInfoNavigator.getInstance(
                                            getApplicationContext())
                                            .openPersonalMessage(UserInfoActivity2.this.contact);
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), "不同阵营，需互相关注才能聊天");
                                }
                            } else {
                                // With the "flag" extra set, same-faction chat closes this page
                                // instead of opening a chat screen. Cross-faction chat with mutual
                                // follow opens one either way.
                                if (finishOnChat) {
                                    finish();
                                } else {
                                    UserInfoNavigator.getInstance(
                                            getApplicationContext())
                                            .openPersonalMessage(UserInfoActivity2.this.contact);
                                }
                            }

                        } else {
                            ToastUtil.showToast(getApplicationContext(), "当前账号无角色");
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "该玩家未安装随身集合石");
                    }
                }
            }
        });

        // When the target is already blacklisted at bind time, the follow button is hidden and the
        // blacklist button starts in its undo state.
        if (NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(userId))) {
            followButton.setVisibility(View.GONE);
            blackIcon.setBackgroundResource(R.drawable.other_btn_ban_light);
            blackText.setText("取消拉黑");
        }
        // The button's label records whether the target is blacklisted; there is no separate flag.
        // Players without an app user id can be neither blacklisted nor reported from here.
        blackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("举报拉黑");
                if (userId > 0) {
                    if (blackText.getText().toString().equals("取消拉黑")) {
                        showCancelBlackDialog();
                    } else {
                        showBlackListMenu(v);
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), "该玩家未安装随身集合石");
                }
            }
        });
    }

    /**
     * Shows the first rank in a freshly inflated header and the remaining ranks in the grid,
     * sizing the grid to the number of rows. rankList is read at index 0, so it must hold at least
     * one entry when this runs.
     */
    private void showRankList() {
        rankGrid.setVisibility(View.VISIBLE);
        if (rankHeadView != null) {
            rankGrid.removeHeaderView(rankHeadView);
        }
        rankHeadView = LayoutInflater.from(this).inflate(
                R.layout.user_info_rank_head, null);
        rankGrid.addHeaderView(rankHeadView);
        LayoutParams params;
        // The height is fixed from the entry count; one entry needs only the header's 167dp.
        if (rankList.size() == 1) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    ScreenUtil.dpToPx(167));
        } else {
            int line = 0;
            // Rows are the ceiling of the remaining entries over three columns. For 5 entries, 4
            // remain and 4 % 3 is 1, so rows = 1 + 1 = 2 and the height is 167 + 115 * 2 = 397dp.
            // For 4 entries, 3 remain, rows = 1 and the height is 282dp.
            if ((rankList.size() - 1) % 3 == 0) {
                line = (rankList.size() - 1) / 3;
            } else {
                line = (rankList.size() - 1) / 3 + 1;
            }
            int height = 167 + 115 * line;
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    ScreenUtil.dpToPx(height));
        }
        // Column width, spacing and side padding scale a dp size by SCREEN_WIDTH over 720,
        // multiplying before dividing to keep integer precision. If dpToPx(109) returns 327 and
        // SCREEN_WIDTH is 1080, the column is 327 * 1080 / 720 = 490 pixels.
        rankGrid.setColumnWidth(Configs.SCREEN_WIDTH
                * ScreenUtil.dpToPx(109) / 720);
        rankGrid.setHorizontalSpacing(Configs.SCREEN_WIDTH
                * ScreenUtil.dpToPx(8) / 720);
        rankGrid.setPadding(Configs.SCREEN_WIDTH * ScreenUtil.dpToPx(9)
                / 720, ScreenUtil.dpToPx(24), Configs.SCREEN_WIDTH
                * ScreenUtil.dpToPx(9) / 720, 0);
        rankGrid.setLayoutParams(params);

        MeetingStoneTextView geo = (MeetingStoneTextView) rankHeadView
                .findViewById(R.id.user_info_rank_head_geo);
        MeetingStoneTextView name = (MeetingStoneTextView) rankHeadView
                .findViewById(R.id.user_info_rank_head_name);
        ImageView achievemnet = (ImageView) rankHeadView
                .findViewById(R.id.user_info_rank_head_achievement);
        ImageView legend = (ImageView) rankHeadView
                .findViewById(R.id.user_info_rank_head_legend);

        // A blank rank shows the "暂无排名" placeholder and hides the name line. Otherwise the name
        // joins the statistic name and the rank name.
        Ranks ranks = rankList.get(0);
        if (!TextUtil.isBlank(ranks.getRank())) {
            name.setVisibility(View.VISIBLE);
            geo.setText(ranks.getGeoDistrict());
            name.setText(roleDataHelper.getStatisticName(ranks.getID())
                    + roleDataHelper.getRankName(ranks.getRank()));
        } else {
            geo.setText("暂无排名");
            name.setVisibility(View.GONE);
        }
        // The rank icon and frame load only when a frame URL exists. Without one, the legend view
        // falls back to a fixed drawable and the achievement view is left unchanged.
        if (!TextUtil.isBlank(roleDataHelper.getRankFrameUrl(ranks.getRank()))) {
            ImageLoader.getInstance().displayImage(roleDataHelper.getRankIconUrl(ranks.getRank()),
                    achievemnet);
            ImageLoader.getInstance().displayImage(roleDataHelper.getRankFrameUrl(ranks.getRank()),
                    legend);
        } else {
            legend.setBackgroundResource(R.drawable.wow_common_recruit);
        }
        int size = rankList.size();
        if (size == 0)
            return;
        else {
            // subList is a view of rankList, so it is copied into a new list before going to the
            // adapter. With one entry the copy is empty, and the grid shows only the header.
            List<Ranks> ranks2 = new ArrayList<Ranks>(rankList.subList(1, size));
            rankGrid.setFocusable(false);
            RankAdapter rankAdapter = new RankAdapter(ranks2, this, faction);
            rankGrid.setAdapter(rankAdapter);
        }

    }

    /**
     * Also the retry action of the timeout view, so it can run several times. Each run starts a
     * new worker thread that uses the ids current at that moment.
     */
    private void loadData() {
        loadingDialog.show(getActivity());
        new Thread(new Runnable() {

            @Override
            public void run() {
                fetchUserData();
            }
        }).start();
    }

    /**
     * Runs on a worker thread and only posts messages, so it must not touch views. The lookup is
     * chosen in this order: roleId above zero, then roleId 0 with userId above zero, then roleId 0
     * with realm, name and player id all non-blank. A negative roleId, or incomplete name fields,
     * means no request is made.
     */
    private void fetchUserData() {
        String jsonData = null;
        if (roleId > 0) {
            jsonData = userInfoService.fetchCharacterById(roleId);
        } else {
            if (roleId == 0) {
                if (userId > 0) {
                    jsonData = userInfoService.fetchUserById(userId);
                } else {
                    if (!TextUtil.isBlank(realm) && !TextUtil.isBlank(playerName) && !TextUtil.isBlank(playerId)) {
                        jsonData = userInfoService.fetchCharacterByName(realm,
                                playerName, playerId);
                    }
                }
            }
        }
        // A non-blank reply is parsed. Code 200 feeds the forum links, follow flags, user info and
        // contact; any other code falls back to the basic and no-role views. A missing code field
        // throws JSONException and leads to the retry view.
        if (!TextUtil.isBlank(jsonData)) {
            try {
                JSONObject obj = new JSONObject(jsonData);
                int code = obj.getInt("code");
                // Nested objects are read with optJSONObject, so each part of the reply is
                // optional, and the nga and follow fields keep their previous values when their
                // part is absent.
                if (code == 200) {
                    // 论坛用户信息
                    JSONObject ngaInfo = obj.optJSONObject("ngaInfo");
                    if (ngaInfo != null) {
                        this.ngaThread = ngaInfo.optString("thread");
                        this.ngaFavor = ngaInfo.optString("favor");
                        this.ngaComment = ngaInfo.optString("comment");
                    }
                    // 关注列表
                    JSONObject snsInfo = obj.optJSONObject("snsInfo");
                    if (snsInfo != null) {
                        // optInt yields 0 for a missing key, so an absent value means not
                        // following.
                        this.isFollowing = snsInfo.optInt("following") == 1 ? true : false;
                        this.isMutualFollow = snsInfo.optInt("bitfollow") == 1
                                ? true
                                : false;
                    }
                    // 个人信息
                    JSONObject uvObj = obj.optJSONObject("userInfo");
                    // The reply's uid decides isSelf when both it and the session uid are present.
                    // Without a userInfo object, isSelf keeps its value from onCreate.
                    int uid = uvObj != null ? uvObj.optInt("uid") : 0;
                    if (uvObj != null && !TextUtil.isBlank(CurrentSession.userInformation.getUid()))
                        isSelf = CurrentSession.userInformation.getUid().equals(
                                String.valueOf(uid));
                    if (uvObj != null) {
                        JSONObject uv = uvObj.optJSONObject("uv");
                        if (uv != null) {
                            // The uv object is sent as JSON text and parsed into UserInformation
                            // by parseUserInfo on the main thread. This post comes before the
                            // profile or no-role post below, so the looper handles it first.
                            Message nga = messageHandler.obtainMessage();
                            nga.what = MSG_SHOW_NGA;
                            nga.obj = uv.toString();
                            messageHandler.sendMessage(nga);
                        } else {
                            messageHandler.sendEmptyMessage(MSG_SHOW_BASIC);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(MSG_SHOW_BASIC);
                    }
                    // 随身集合石
                    userInfoContact = userInfoService
                            .parseUserInfoContact(jsonData);

                    // A contact with a non-blank name counts as a found character. The contact
                    // field and ids are replaced before the profile message is posted, so
                    // bindProfile and showEpicStone see the new values.
                    if (userInfoContact != null && !TextUtil.isBlank(userInfoContact.getContact().getName())) {
                        contact = userInfoContact.getContact();
                        if (!TextUtil.isBlank(contact.getUid())) {
                            // userId takes the reply's uid when present. Only with a positive
                            // userId is roleId replaced by the contact's ID, so later reloads use
                            // the character lookup.
                            userId = Integer.parseInt(contact.getUid());
                        }
                        if (userId > 0) {
                            roleId = Integer.parseInt(userInfoContact
                                    .getContact().getID());
                        }
                        messageHandler.sendEmptyMessage(MSG_SHOW_PROFILE);
                    } else {
                        messageHandler.sendEmptyMessage(MSG_SHOW_BASIC);
                        // Both messages are posted, so the header is still bound from whatever
                        // user info exists while the role area shows the no-role text.
                        messageHandler.sendEmptyMessage(MSG_SHOW_NO_ROLE);
                    }
                } else {
                    messageHandler.sendEmptyMessage(MSG_SHOW_BASIC);
                    messageHandler.sendEmptyMessage(MSG_SHOW_NO_ROLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable JSON is handled like a network failure and shows the retry view.
                messageHandler.sendEmptyMessage(2);
            }

        } else if (roleId > 0 || (roleId == 0 && userId > 0)
                || (roleId != 0 && (!TextUtil.isBlank(realm) || !TextUtil.isBlank(playerName) || !TextUtil.isBlank(playerId)))) {
            // An empty reply shows the retry view when a character id or a user id was present,
            // or, for a negative roleId, any name field. Otherwise nothing identified a player and
            // the no-role view appears. For example, roleId 0, userId 0 and a realm with a blank
            // player id make no request and end here.
            messageHandler.sendEmptyMessage(2);
        } else {
            messageHandler.sendEmptyMessage(MSG_SHOW_NO_ROLE);
        }
    }

    /**
     * The error view and the container both start hidden, and one of them is shown again depending
     * on whether the data may be displayed.
     */
    private void showEpicStone() {

        epicStoneErrView = (LinearLayout) findViewById(R.id.epic_stone_err_view);
        epicStoneErrView.setVisibility(View.GONE);

        FrameLayout epicStoneContainer = (FrameLayout) findViewById(R.id.epic_stone_container);
        epicStoneContainer.setVisibility(View.GONE);

        // The section is shown when the viewed role is the session's current character, when no
        // user information was fetched, or when showData is non-zero. A showData of 0 for anyone
        // else shows the error view.
        if ((roleId > 0 && String.valueOf(roleId).equals(
                CurrentSession.userInfo.getCurrentCid()))
                || userInformation == null || userInformation.getShowData() != 0) {
            epicStoneContainer.setVisibility(View.VISIBLE);
            // The fragment gets the ids once as arguments; later profile messages reuse it and
            // pass only the new roleId to reloadAll.
            if (epicStoneFragment == null) {
                epicStoneFragment = new UserInfoEpicStoneFragment();
                Bundle args = new Bundle();
                args.putInt("cid", roleId);
                args.putString("realm", realm);
                args.putString("playerName", playerName);
                args.putString("playerId", playerId);
                epicStoneFragment.setArguments(args);
                // commitAllowingStateLoss lets the fragment be added even if the profile message
                // is handled after the activity state was saved, where a plain commit would throw
                // IllegalStateException.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.epic_stone_container, epicStoneFragment)
                        .commitAllowingStateLoss();
            } else {
                epicStoneFragment.reloadAll(roleId);
            }
        } else {
            epicStoneErrView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the equipment panel from roleInfo. Each slot view shows its item icon through
     * ImageLoader and, when tapped, opens ImagePreviewHelper on the item URL. A slot missing from
     * the map keeps its layout image and gets no click listener.
     */
    private void showEquipment() {
        levelLayout.setVisibility(View.VISIBLE);
        final ImagePreviewHelper helper = new ImagePreviewHelper();
        ImageView specIcon = (ImageView) findViewById(R.id.spec_icon);
        // Spec and power icons are resolved by drawable name. A name with no matching drawable
        // returns -1, and the view keeps its current background.
        if (!TextUtil.isBlank(roleInfo.getSpecIcon())) {
            int resourceId = resolveDrawableId(roleInfo.getSpecIcon());
            if (resourceId != -1) {
                specIcon.setBackgroundResource(resourceId);
            }
        }
        MeetingStoneTextView specName = (MeetingStoneTextView) findViewById(R.id.spec_name);
        specName.setText(roleInfo.getSpec());
        specName.setTextColor(roleColor);

        MeetingStoneTextView highestLevel = (MeetingStoneTextView) findViewById(R.id.high_level);
        highestLevel.setText("最高装等：" + roleInfo.getHighestLevel());
        MeetingStoneTextView avgLevel = (MeetingStoneTextView) findViewById(R.id.avg_level);
        avgLevel.setText("平均装等：" + roleInfo.getAvgLevel());

        MeetingStoneTextView powerName = (MeetingStoneTextView) findViewById(R.id.power_name);
        powerName.setText(roleInfo.getPowerName() + "：");
        ImageView powerIcon = (ImageView) findViewById(R.id.im_power);
        if (!TextUtil.isBlank(roleInfo.getPowerIcon())) {
            int resourceId = resolveDrawableId(roleInfo.getPowerIcon());
            if (resourceId != -1) {
                powerIcon.setBackgroundResource(resourceId);
            }
        }
        // Memory and disk caching avoid reloading icons when the panel is shown again. The default
        // head image covers loading, failure and empty URLs.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.icon_home_head_default)
                .showImageOnLoading(R.drawable.icon_home_head_default).showImageForEmptyUri(R.drawable.icon_home_head_default).build();
        // Map keys are slot names as sent in the data, and several differ from the view ids:
        // "hands" binds hand, "waist" binds walst, "mainHand" binds mainhand and "offHand" binds
        // offhand.
        final HashMap<String, Equipment> equipments = roleInfo
                .getEquipmentArrs();
        ImageView head = (ImageView) findViewById(R.id.head);
        // Each click listener looks up its entry in this captured map when tapped, not when bound.
        if (equipments.containsKey("head")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("head").getIconUrl()), head, options);
            head.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    helper.show(activity, v, equipments.get("head").getUrl());
                }
            });
        }
        ImageView neck = (ImageView) findViewById(R.id.neck);

        if (equipments.containsKey("neck")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("neck").getIconUrl()), neck,
                    options);
            neck.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("neck").getUrl());
                }
            });
        }
        ImageView shoulder = (ImageView) findViewById(R.id.shoulder);
        if (equipments.containsKey("shoulder")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("shoulder").getIconUrl()),
                    shoulder, options);
            shoulder.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("shoulder").getUrl());
                }
            });
        }
        ImageView back = (ImageView) findViewById(R.id.back_level);
        if (equipments.containsKey("back")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("back").getIconUrl()), back,
                    options);
            back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("back").getUrl());
                }
            });
        }
        ImageView chest = (ImageView) findViewById(R.id.chest);
        if (equipments.containsKey("chest")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("chest").getIconUrl()), chest,
                    options);
            chest.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("chest").getUrl());
                }
            });
        }
        ImageView shirt = (ImageView) findViewById(R.id.shirt);
        if (equipments.containsKey("shirt")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("shirt").getIconUrl()), shirt,
                    options);
            shirt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("shirt").getUrl());
                }
            });
        }
        ImageView tabard = (ImageView) findViewById(R.id.tabard);
        if (equipments.containsKey("tabard")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("tabard").getIconUrl()), tabard,
                    options);
            tabard.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("tabard").getUrl());
                }
            });
        }
        ImageView wrist = (ImageView) findViewById(R.id.wrist);
        if (equipments.containsKey("wrist")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("wrist").getIconUrl()), wrist,
                    options);
            wrist.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("wrist").getUrl());
                }
            });
        }
        ImageView hand = (ImageView) findViewById(R.id.hand);
        if (equipments.containsKey("hands")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("hands").getIconUrl()), hand,
                    options);
            hand.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("hands").getUrl());
                }
            });
        }
        ImageView walst = (ImageView) findViewById(R.id.walst);
        if (equipments.containsKey("waist")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("waist").getIconUrl()), walst,
                    options);
            walst.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("waist").getUrl());
                }
            });
        }
        ImageView legs = (ImageView) findViewById(R.id.legs);
        if (equipments.containsKey("legs")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("legs").getIconUrl()), legs,
                    options);
            legs.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("legs").getUrl());
                }
            });
        }
        ImageView feet = (ImageView) findViewById(R.id.feet);
        if (equipments.containsKey("feet")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("feet").getIconUrl()), feet,
                    options);
            feet.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("feet").getUrl());
                }
            });
        }
        ImageView finger1 = (ImageView) findViewById(R.id.finger1);
        if (equipments.containsKey("finger1")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("finger1").getIconUrl()),
                    finger1, options);
            finger1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("finger1").getUrl());
                }
            });
        }
        ImageView finger2 = (ImageView) findViewById(R.id.finger2);
        if (equipments.containsKey("finger2")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("finger2").getIconUrl()),
                    finger2, options);
            finger2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("finger2").getUrl());
                }
            });
        }
        ImageView trinket1 = (ImageView) findViewById(R.id.trinket1);
        if (equipments.containsKey("trinket1")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("trinket1").getIconUrl()),
                    trinket1, options);
            trinket1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("trinket1").getUrl());
                }
            });
        }
        ImageView trinket2 = (ImageView) findViewById(R.id.trinket2);
        if (equipments.containsKey("trinket2")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("trinket2").getIconUrl()),
                    trinket2, options);
            trinket2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("trinket2").getUrl());
                }
            });
        }
        ImageView mainhand = (ImageView) findViewById(R.id.mainhand);
        if (equipments.containsKey("mainHand")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("mainHand").getIconUrl()),
                    mainhand, options);
            mainhand.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("mainHand").getUrl());
                }
            });
        }
        ImageView offhand = (ImageView) findViewById(R.id.offhand);
        if (equipments.containsKey("offHand")) {
            ImageLoader.getInstance().displayImage(
                    String.valueOf(equipments.get("offHand").getIconUrl()),
                    offhand, options);
            offhand.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Activity activity = getActivity();
                    helper.show(activity, v,
                            equipments.get("offHand").getUrl());
                }
            });
        }

        // Health and power keep their layout text when the values are blank.
        MeetingStoneTextView hp = (MeetingStoneTextView) findViewById(R.id.hp);
        if (!TextUtil.isBlank(roleInfo.getHealth())) {
            hp.setText(roleInfo.getHealth());
        }

        MeetingStoneTextView flLevel = (MeetingStoneTextView) findViewById(R.id.fl_level);
        if (!TextUtil.isBlank(roleInfo.getPower())) {
            flLevel.setText(roleInfo.getPower());
        }
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for other forms, so the power colour must arrive in one of
        // them.
        if (!TextUtil.isBlank(roleInfo.getPowerColor())) {
            flLevel.setTextColor(Color.parseColor(roleInfo.getPowerColor()));
        }

        // The four stat lines are always written, each as a fixed label followed by the value.
        MeetingStoneTextView str = (MeetingStoneTextView) findViewById(R.id.str);
        str.setText("力量：" + roleInfo.getStr());
        MeetingStoneTextView agi = (MeetingStoneTextView) findViewById(R.id.agi);
        agi.setText("敏捷：" + roleInfo.getAgi());
        MeetingStoneTextView intRole = (MeetingStoneTextView) findViewById(R.id.int_role);
        intRole.setText("智力：" + roleInfo.getInt());
        MeetingStoneTextView sta = (MeetingStoneTextView) findViewById(R.id.sta);
        sta.setText("耐力：" + roleInfo.getSta());

    }

    /**
     * Hides the equipment panel and shows the empty-equipment view in its place.
     */
    private void showNoEquipment() {
        levelLayout.setVisibility(View.GONE);
        noEquipmentView.setVisibility(View.VISIBLE);
    }

    // 按名称反射查找图片资源 id，"@2x" 后缀会被去掉
    private int resolveDrawableId(String drawableName) {

        // -1 is the not-found result that showEquipment checks before setting a background.
        int resId = -1;
        try {
            Field field = null;
            // Everything from the first "@" on is dropped, so "icon_name@2x" looks up the field
            // icon_name. A name holding "@" but not "@2x" is used unchanged.
            if (drawableName.contains("@2x")) {
                field = R.drawable.class.getField(drawableName
                        .substring(0, drawableName.indexOf("@")));

            } else {
                field = R.drawable.class.getField(drawableName);
            }
            // R.drawable fields are static, so the object passed to getInt is ignored. A missing
            // or inaccessible field is logged, and -1 is returned.
            resId = field.getInt(field);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return resId;
    }

    private int resolveRawDrawableId(String drawableName) {

        int resId = -1;
        try {
            Field field = R.drawable.class.getField(drawableName);
            resId = field.getInt(field);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * Sizes both views from SCREEN_WIDTH over a 720-wide design. With a width of 1080 the panel is
     * 1080 * 600 / 720 = 900 pixels tall, and the chart is 720 pixels tall with a top margin of
     * 120.
     */
    private void showSpiderChart() {
        nlLayout.setVisibility(View.VISIBLE);

        LayoutParams parentParams = new LayoutParams(
                Configs.SCREEN_WIDTH, Configs.SCREEN_WIDTH * 600 / 720);
        nlLayout.setLayoutParams(parentParams);
        // Old paths are cleared before the adapter is set, so a repeat call does not draw over the
        // previous chart.
        spiderChart.clearPaths();
        LayoutParams params = new LayoutParams(Configs.SCREEN_WIDTH,
                Configs.SCREEN_WIDTH * 480 / 720);
        params.setMargins(0, Configs.SCREEN_WIDTH * 80 / 720, 0, 0);

        spiderChart.setWidth(Configs.SCREEN_WIDTH);
        spiderChart.setHeight(Configs.SCREEN_WIDTH * 480 / 720);
        spiderChart.setLayoutParams(params);
        spiderChart.setAdapter(spiderCells);
        spiderChart.setOwnAcountColor(Color.parseColor("#ff8400"));
    }

    /**
     * Hides every other state panel and picks the message from userType. 0, the default or a reply
     * with a name, shows the no-role-info text; 1 shows the not-an-app-user text.
     */
    private void showNoRole() {

        leftUserLine.setVisibility(View.GONE);
        noRoleLayout.setVisibility(View.VISIBLE);
        if (userType == 0) {
            noRoleText.setText("当前账号暂无角色信息");
        } else {
            noRoleText.setText("当前角色还不是APP用户");
        }

        nlLayout.setVisibility(View.GONE);
        rankGrid.setVisibility(View.GONE);
        roleSelectLayout.setVisibility(View.GONE);
        noJhsLayout.setVisibility(View.GONE);
        netTimeoutLayout.setVisibility(View.GONE);
    }

    private void showNoJhs() {

        rankGrid.setVisibility(View.GONE);
        noRoleLayout.setVisibility(View.GONE);
        netTimeoutLayout.setVisibility(View.GONE);
        // userType 1, a reply without a name, shows the no-role panel instead of the no-jhs panel.
        if (userType == 1) {
            noRoleLayout.setVisibility(View.VISIBLE);
        } else {
            noJhsLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the data panels, shows the retry view and, through initTitleBar, the action bar with
     * its back button.
     */
    private void showNetTimeout() {
        rankGrid.setVisibility(View.GONE);
        roleSelectLayout.setVisibility(View.GONE);
        noRoleLayout.setVisibility(View.GONE);
        nlLayout.setVisibility(View.GONE);
        noJhsLayout.setVisibility(View.GONE);
        netTimeoutLayout.setVisibility(View.VISIBLE);
        initTitleBar();
        MeetingStoneButton restart = (MeetingStoneButton) findViewById(R.id.restart);
        restart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Retrying reruns the whole load with the current roleId, userId and name fields.
                loadData();
            }
        });
    }

    /**
     * The menu is an inline panel in the layout, not a dialog. Its listeners are set again each
     * time it opens, replacing the previous ones.
     */
    private void showBlackListMenu(View view) {
        blackListView = (LinearLayout) findViewById(R.id.black_list_view);
        blackListView.setVisibility(View.VISIBLE);
        MeetingStoneButton cancel = (MeetingStoneButton) findViewById(R.id.black_list_cancle);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideBlackListMenu();
            }
        });
        MeetingStoneButton blackList = (MeetingStoneButton) findViewById(R.id.add_black_list);
        blackList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EventTracker.trackEvent("拉黑点击次数");
                hideBlackListMenu();
                showAddBlackDialog();
            }
        });
        MeetingStoneButton reportUser = (MeetingStoneButton) findViewById(R.id.report_user);
        reportUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EventTracker.trackEvent("举报玩家点击次数");
                hideBlackListMenu();
                // Set before the report screen starts, so onResume rechecks the blacklist when the
                // user comes back.
                reportSubmitted = true;
                ReportManager reportManager = new ReportManager();
                // The report gives this page as its source and carries the viewer's uid and the
                // target's userId. It also carries the target's btg, or an empty text when no user
                // information was fetched, then an empty field and the roleId as text.
                reportManager.startReportActivity(getActivity(), reportManager.createReportBean(ReportFrom.profile, CurrentSession.userInformation.getUid(),
                        String.valueOf(userId), userInformation == null ? "" : userInformation.getBtg(), "", roleId + ""));
            }
        });
    }

    /**
     * blackListView is assigned in showBlackListMenu, so this is reached only from that menu's
     * buttons.
     */
    private void hideBlackListMenu() {
        blackListView.setVisibility(View.GONE);
    }

    /**
     * Removes the follow: FollowManager.delFollow is called with the contact's ID on a worker
     * thread. It dereferences userInfoContact, which the dialogs that post this message reach only
     * through buttons wired in bindProfile.
     */
    private void requestFollow() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                messageHandler.sendEmptyMessage(MSG_SHOW_LOADING);
                int requestCode = 0;
                requestCode = FollowManager.getInstance(getApplicationContext())
                        .delFollow(String.valueOf(userInfoContact.getContact().getID()));
                Message msg = Message.obtain();

                // Code 1 is success. Code 2 refreshes the session before reporting failure, and
                // any other code fails directly. In every case the hide-loading message is posted
                // before the result.
                if (requestCode == 1) {
                    //取关成功
                    messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                    isFollowing = false;
                    msg.what = MSG_UNFOLLOW_DONE;

                } else if (requestCode == 2) {
                    CharacterApi characterApi = new CharacterApi();
                    characterApi.refreshSession(getApplicationContext());
                    messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                    isFollowing = true;
                    msg.what = MSG_UNFOLLOW_FAILED;
                } else {
                    messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                    isFollowing = true;
                    msg.what = MSG_UNFOLLOW_FAILED;
                }
                messageHandler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Confirming posts the blacklist message and then the unfollow message. The looper runs them
     * in that order, but each starts its own worker thread, so the two network calls may finish in
     * either order.
     */
    private void showAddBlackDialog() {
        final Dialog dialog =
                new AlertDialog.Builder(getActivity(), R.style.popDialogTheme)
                        .create();
        dialog.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        // The dialog is shown before setContentView, so the custom layout replaces the content the
        // AlertDialog builds when it is first shown.
        dialog.show();
        LayoutInflater inflater = LayoutInflater
                .from(getApplicationContext());
        LinearLayout dlg = (LinearLayout) inflater.inflate(
                R.layout.add_black_dialog, null);
        Button okBtn = (Button) dlg
                .findViewById(R.id.add_black_ok);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                messageHandler.sendEmptyMessage(MSG_BLACKLIST_ADD);
                messageHandler.sendEmptyMessage(MSG_FOLLOW_REQUEST);
            }
        });
        MeetingStoneButton noBtn = (MeetingStoneButton) dlg
                .findViewById(R.id.add_black_cancle);
        noBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dlg);
    }

    private void showCancelBlackDialog() {
        final Dialog dialog =
                new AlertDialog.Builder(getActivity(), R.style.popDialogTheme)
                        .create();
        dialog.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        dialog.show();
        LayoutInflater inflater = LayoutInflater
                .from(getApplicationContext());
        LinearLayout dlg = (LinearLayout) inflater.inflate(
                R.layout.cancle_black, null);
        MeetingStoneButton okBtn = (MeetingStoneButton) dlg
                .findViewById(R.id.cancle_black_ok);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        messageHandler.sendEmptyMessage(MSG_SHOW_LOADING);
                        // unsetBlacklist returns 0 on success; any other value reports failure.
                        // The hide-loading message is posted first in both branches.
                        int requestCode = PersonalCenterApi
                                .unsetBlacklist(String.valueOf(userId));
                        if (requestCode == 0) {
                            messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                            messageHandler.sendEmptyMessage(MSG_UNBLACKLIST_DONE);
                        } else {
                            messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                            messageHandler.sendEmptyMessage(MSG_UNBLACKLIST_FAILED);
                        }
                    }
                }).start();
            }
        });
        MeetingStoneButton noBtn = (MeetingStoneButton) dlg
                .findViewById(R.id.cancle_black_cancle);
        noBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dlg);
    }

    /**
     * Confirming posts the message that runs requestFollow; cancelling only closes the dialog.
     */
    private void showCancelFollowDialog() {
        final Dialog dialog =
                new AlertDialog.Builder(getActivity(), R.style.popDialogTheme)
                        .create();
        dialog.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        dialog.show();
        LayoutInflater inflater = LayoutInflater
                .from(getApplicationContext());
        LinearLayout dlg = (LinearLayout) inflater.inflate(
                R.layout.cancle_follow, null);
        MeetingStoneButton okBtn = (MeetingStoneButton) dlg
                .findViewById(R.id.cancle_follow_ok);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                messageHandler.sendEmptyMessage(MSG_FOLLOW_REQUEST);
            }
        });
        MeetingStoneButton noBtn = (MeetingStoneButton) dlg
                .findViewById(R.id.cancle_follow_cancle);
        noBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dlg);
    }

    /**
     * True until finish() is called, so it turns false earlier than the alive flag, which is
     * cleared only in onDestroy.
     */
    private boolean isActivityAlive() {
        return !isFinishing();
    }

    /**
     * setBlacklist returns 0 on success. Other results travel in arg1, so the failure branch can
     * single out -2.
     */
    private void addToBlacklist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int requestCode = PersonalCenterApi.setBlacklist(String.valueOf(userId));
                if (requestCode == 0) {
                    messageHandler.sendEmptyMessage(MSG_BLACKLIST_DONE);
                } else {
                    Message msg = Message.obtain();
                    msg.what = MSG_BLACKLIST_FAILED;
                    msg.arg1 = requestCode;
                    messageHandler.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * Shows the first-visit tip panel; its OK button hides it again.
     */
    private void showFirstUserInfoTip() {
        firstUserInfoLayout.setVisibility(View.VISIBLE);
        Button ok = (Button) firstUserInfoLayout
                .findViewById(R.id.user_info_click_ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                firstUserInfoLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds the header from the given information. With a blank thread or comment link, the forum
     * entry becomes INVISIBLE, and it stays hidden on later calls because this method never sets
     * it visible. The click listener is set either way.
     */
    private void bindUserInformation(UserInformation userInformation) {
        userInfoBinder.bindPage(this, userInformation);
        TextView rightView = (TextView) findViewById(R.id.mian_title_bar_right_view);
        if (TextUtil.isBlank(ngaThread) || TextUtil.isBlank(ngaComment)) {
            rightView.setVisibility(View.INVISIBLE);
        }
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNgaMenu(v);
            }
        });
    }

    /**
     * Builds a 150dp-wide popup below the clicked view. One's own page uses the "me" background,
     * icons and labels; other pages use the "other" set.
     */
    private void showNgaMenu(View v) {
        LinearLayout linearLayoutContent = new LinearLayout(this);
        linearLayoutContent.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lpMenuLine = new LayoutParams(
                ScreenUtil.dpToPx(150),
                LayoutParams.WRAP_CONTENT);
        linearLayoutContent.setLayoutParams(lpMenuLine);
        TypedArray typedArray = null;
        String[] menuContentStrings = null;
        if (isSelf) {
            linearLayoutContent
                    .setBackgroundResource(R.drawable.bg_me_nga);
            typedArray = getResources().obtainTypedArray(
                    R.array.me_drawables);
            menuContentStrings = getResources().getStringArray(
                    R.array.me_items);
        } else {
            linearLayoutContent
                    .setBackgroundResource(R.drawable.bg_others_nga);
            typedArray = getResources().obtainTypedArray(
                    R.array.other_drawables);
            menuContentStrings = getResources().getStringArray(
                    R.array.others_items);
        }
        createNgaMenuItems(linearLayoutContent, typedArray,
                menuContentStrings);
        // The typed array is recycled only after createNgaMenuItems has read every resource id,
        // since a recycled TypedArray must not be read again.
        typedArray.recycle();
        PopupWindow popupWindow = new PopupWindow(linearLayoutContent,
                ScreenUtil.dpToPx(150), LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a touch
        // outside, or the back key, dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);
    }

    /**
     * Adds one row per icon in the typed array and reads the label at the same index, so the label
     * array must have at least as many entries as there are icons.
     */
    private void createNgaMenuItems(
            LinearLayout linearLayoutContent, TypedArray typedArray, String[] menuContentStrings) {
        int len = typedArray.length();
        for (int i = 0; i < len; i++) {
            final LinearLayout layout = new LinearLayout(this);
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    ScreenUtil.dpToPx(45));
            // Only the first row gets a 6dp top margin, spacing the list from the popup's top
            // edge.
            if (i == 0) {
                params.setMargins(0, ScreenUtil.dpToPx(6), 0, 0);
            }
            layout.setGravity(Gravity.CENTER_VERTICAL);
            // The label is stored as the row's tag, and the click handler matches it to pick the
            // link.
            layout.setTag(menuContentStrings[i]);
            ImageView image = new ImageView(this);
            image.setBackgroundResource(typedArray.getResourceId(
                    i, 0));
            LayoutParams params_icon = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params_icon.setMargins(ScreenUtil.dpToPx(26), 0, 0, 0);
            layout.addView(image, params_icon);
            MeetingStoneTextView textView = new MeetingStoneTextView(this);
            textView.setGravity(Gravity.LEFT
                    | Gravity.CENTER_VERTICAL);
            // spToPx turns 15sp into pixels, and the size is then set in pixel units, so the text
            // ends up at 15sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenUtil.spToPx(15));
            textView.setTextColor(Color.parseColor("#b2b2b2"));
            textView.setText(menuContentStrings[i]);
            LayoutParams params_text = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            params_text.setMargins(ScreenUtil.dpToPx(11), 0, 0, 0);
            layout.addView(textView, params_text);
            linearLayoutContent.addView(layout, params);
            // 添加分割线
            if (i < len - 1) {
                // A 2dp divider goes between rows but not after the last, so three rows get two
                // dividers.
                ImageView line = new ImageView(this);
                LayoutParams lpMenuLine = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ScreenUtil.dpToPx(2));
                line.setBackgroundResource(R.drawable.line_me_nga);
                linearLayoutContent.addView(line, lpMenuLine);
            }
            // 添加点击事件回调
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) layout.getTag();
                    Intent intent = new Intent(getActivity(),
                            NgaBbsActivity.class);
                    // "我的主题" and "TA的主题" open the thread link, "我的回复" and "TA的回复" open the comment
                    // link, and "收藏主题" opens the favourite link. Any other label starts
                    // NgaBbsActivity without a title or URL.
                    switch (tag) {
                        case "我的主题":
                            intent.putExtra(LoginWebConstants.titleKey,
                                    "我的主题");
                            intent.putExtra(LoginWebConstants.urlKey,
                                    ngaThread);
                            break;
                        case "我的回复":
                            intent.putExtra(LoginWebConstants.titleKey,
                                    "我的回复");
                            intent.putExtra(LoginWebConstants.urlKey,
                                    ngaComment);
                            break;
                        case "收藏主题":
                            intent.putExtra(LoginWebConstants.titleKey,
                                    "收藏主题");
                            intent.putExtra(LoginWebConstants.urlKey,
                                    ngaFavor);
                            break;
                        case "TA的主题":
                            intent.putExtra(LoginWebConstants.titleKey,
                                    "TA的主题");
                            intent.putExtra(LoginWebConstants.urlKey,
                                    ngaThread);
                            break;
                        case "TA的回复":
                            intent.putExtra(LoginWebConstants.titleKey,
                                    "TA的回复");
                            intent.putExtra(LoginWebConstants.urlKey,
                                    ngaComment);
                            break;
                    }
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * alive is cleared so late worker results are dropped, the receiver registered in onCreate is
     * unregistered, and the loading dialog is closed in case a request was still running.
     */
    protected void onDestroy() {
        super.onDestroy();
        alive = false;
        unregisterReceiver(personalInfoReceiver);
        loadingDialog.dismiss();
    }
}
