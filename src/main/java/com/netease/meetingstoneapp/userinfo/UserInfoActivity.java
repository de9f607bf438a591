/*
 * Shows a player profile page for another player or for the signed-in user. The page holds an
 * account card, the game character's details, equipment, ranks, and follow, chat and blacklist
 * actions. onCreate reads the target from the launching intent and posts message 1. loadProfile
 * then runs fetchProfile on a worker thread: it requests the profile JSON, parses it into fields
 * such as userContact, roleInfo and ranks, and posts a sequence of message codes to a main-looper
 * handler. Each handler case hides or shows the matching layouts, so the order in which
 * fetchProfile posts its messages is the order of rendering. Follow, unfollow and blacklist calls
 * also run on their own threads and report back through the same handler, which re-reads follow
 * state from FollowManager before redrawing the follow button.
 */
package com.netease.meetingstoneapp.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.netease.ssapp.resource.preview.ImagePreviewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ne.sh.chat.avatar.AvatarUtils;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.view.CircleImageView;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main person info page
 */
public class UserInfoActivity extends Activity {
    /**
     * Message codes for the main-thread handler below. Worker threads set what, and sometimes arg1
     * or obj, and the handler performs every view change. The bare codes 1, 2 and 3 also handled
     * there sit outside this 50–83 range, so they never collide with these names.
     */
    private static final int msgShowRank = 50;
    private static final int msgShowNoRole = 51;
    private static final int msgShowProfile = 52;
    private static final int msgShowNoJhs = 53;
    private static final int msgShowBasic = 54;
    private static final int msgFollowed = 55;
    private static final int msgFollowResult = 56;
    private static final int msgFollowState = 57;
    private static final int msgUnfollowState = 64;
    private static final int msgAddBlack = 65;
    private static final int msgBlackSuccess = 66;
    private static final int msgBlackFailed = 67;
    private static final int msgShowError = 69;
    private static final int msgCancelFollow = 70;
    private static final int msgUnblackSuccess = 71;
    private static final int msgUnblackFailed = 72;
    private static final int msgShowLoading = 73;
    private static final int msgHideLoading = 80;
    private static final int msgShowNga = 81;
    private static final int msgShowEquipment = 82;
    private static final int msgShowNoEquipment = 83;

    private boolean firstLoad = true;
    // list of spider chart view cells
    private List<Cell> spiderCells = new ArrayList<Cell>();
    private List<Cell> secondCells = new ArrayList<Cell>();
    private List<Cell> thirdCells = new ArrayList<Cell>();
    /**
     * Rank entries filled by UserInfoFetcher.parseRanks in fetchProfile. Element 0 becomes the
     * grid header in showRankList and the remaining elements go to RankAdapter.
     */
    private List<Ranks> ranks = new ArrayList<Ranks>();

    // layouts
    // first tip layout
    private LinearLayout firstUserInfoLayout;
    private LinearLayout actionBar;
    /**
     * Binds the account card (UserInformation) onto the page and carries the card click listener
     * chosen in showProfile: the big-icon page for other players, the profile editor for oneself.
     */
    private UserInfoBinder profileCardHelper;
    private RelativeLayout loginLayout;
    // basic layout
    private RankGridView rankGrid;
    /**
     * Header view currently attached to rankGrid. It is kept so that showRankList can remove the
     * old header before adding a fresh one on a reload.
     */
    private View rankHeader;
    // role name,type and level layout
    private LinearLayout roleSelectLayout;
    // spiderCharts layout
    private LinearLayout chartLayout;
    private SpiderChartView spiderChart;
    // user's equipment information layout
    private RelativeLayout levelLayout;
    // no equipment layout
    private LinearLayout noEquipmentLayout;
    // the tab bar layout which can add follow or chat
    private LinearLayout tabBar;
    // clickable layout
    private LinearLayout chatButton;
    private LinearLayout followButton;
    private LinearLayout blackButton;

    /**
     * Hidden by showNoRole when the page has no character to show.
     */
    private ImageView leftUserLine;
    private ImageView followIcon;
    private MeetingStoneTextView noRoleText;
    private MeetingStoneTextView followText;
    private ImageView blackIcon;
    private MeetingStoneTextView blackText;
    // error layouts
    private LinearLayout noRoleLayout;
    private LinearLayout noJhsLayout;
    private LinearLayout netTimeOutLayout;
    // layout to handle black list
    private LinearLayout blackListView;

    // data
    private PkAmount pkAmountFirst;
    private PkAmount pkAmountSecond;
    /**
     * Forum links read from the optional "ngaInfo" object of the profile response. bindUserInfo
     * hides the menu anchor unless thread and comment are both non-blank, and fillNgaMenu hands
     * one of the three to NgaBbsActivity depending on the chosen row.
     */
    private String ngaThread;
    private String ngaFavor;
    private String ngaComment;

    /**
     * Parsed character profile. It is set on the worker thread in fetchProfile and read on the
     * main thread by showProfile, by the follow handler cases and by cancelFollow, which call
     * getContact() on it without a null check.
     */
    private UserInfoContact userContact;
    /**
     * Account uid of the target, 0 when none is known. A positive value selects character-id based
     * follow lookups; otherwise the player id is used, and chat and blacklisting are refused with
     * a toast.
     */
    private int userUid;
    private int contactId;// actual characterid
    /**
     * playerId, realm and userName together make the name-based profile lookup and the temporary
     * follow possible when there is neither a character id nor a uid.
     */
    private String playerId;
    private String realm;
    private String userName;
    /**
     * Account card data parsed from the "uv" JSON in parseUserInfo. It stays null when the
     * response carries no "uv" object, a case the big-icon click and the report bean check for.
     */
    private UserInformation userInformation;
    /**
     * Class colour set in showProfile and reused by showEquipment for the spec name. fetchProfile
     * posts msgShowProfile before msgShowEquipment, so the colour is set first.
     */
    private int roleColor;

    private UserInfoFetcher userInfoLoader;
    /**
     * Equipment, spec and stat data parsed from the response. showEquipment is reached only when
     * its equipment map is non-empty.
     */
    private RoleInfo roleInfo;
    /**
     * One loading dialog shared by every request. Handler cases dismiss it when results or
     * failures arrive.
     */
    private LoadingDialog loadingHelper;
    // handle broadcast of personal information save or modification
    private BroadcastReceiver receiver;
    /**
     * Set to 0 by parseUserInfo when the account card has a non-blank name, otherwise to 1.
     * showNoRole and showNoJhs pick their message from it, and it stays 0 when no "uv" data
     * arrives.
     */
    private int userType;
    /**
     * Follow flags first come from "snsInfo" in fetchProfile and are then re-read from
     * FollowManager after each follow, unfollow or blacklist action. Mutual follow overrides plain
     * follow when the button is drawn.
     */
    private boolean isFollowing;
    private boolean isMutualFollow;
    /**
     * Contact passed in the intent, replaced by the parsed one in fetchProfile. The chat click
     * stamps the uid onto it before handing it to openPersonalMessage.
     */
    private Contact contact;
    // finish this page instead of opening the chat
    private boolean finishOnChat;
    // whether role selection and the attention button are shown
    private boolean showActions;
    // role side,racial
    private String faction;
    // race, roleclass
    private DataResourceManager roleResources;
    // if current userinfo page is itself
    private boolean isSelf;
    // tag of use reported other
    private boolean reported = false;

    /**
     * Bound to the main looper, so worker threads may post here and every case may touch views.
     * Messages sent from one worker are handled in the order they were sent, which the rendering
     * order relies on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Rank results arrive after the profile; this case hides the no-rank and no-role
                // layouts an earlier message may have shown.
                case msgShowRank:
                    loadingHelper.dismiss();
                    netTimeOutLayout.setVisibility(View.GONE);
                    showRankList();
                    noJhsLayout.setVisibility(View.GONE);
                    noRoleLayout.setVisibility(View.GONE);
                    break;
                case msgShowNoRole:
                    loadingHelper.dismiss();
                    netTimeOutLayout.setVisibility(View.GONE);
                    noJhsLayout.setVisibility(View.GONE);
                    showNoRole();
                    break;
                case msgShowProfile:
                    loadingHelper.dismiss();
                    netTimeOutLayout.setVisibility(View.GONE);
                    noJhsLayout.setVisibility(View.GONE);
                    noRoleLayout.setVisibility(View.GONE);
                    showProfile();
                    break;
                case msgShowNoJhs:
                    loadingHelper.dismiss();
                    netTimeOutLayout.setVisibility(View.GONE);
                    noRoleLayout.setVisibility(View.GONE);
                    showNoJhs();
                    break;
                case msgShowBasic:
                    loadingHelper.dismiss();
                    showBasicInfo();
                    break;
                // Success path. The isFollowing value set by the worker is overwritten from
                // FollowManager, so the label mirrors the manager's stored state. The lookup uses
                // the character id when a uid is known, else the player id.
                case msgFollowed:
                    // follow succeeded
                    if (userUid > 0) {
                        isFollowing = FollowManager.getInstance(getApplicationContext()).isFollowedById(contactId);
                        isMutualFollow = FollowManager.getInstance(getApplicationContext()).isBitFollowedById(contactId);
                    } else {
                        isFollowing = FollowManager.getInstance(getApplicationContext()).isFollowedByPlayerId(userContact.getContact().getPlayerId());
                        isMutualFollow = FollowManager.getInstance(getApplicationContext()).isBitFollowedByPlayerId(userContact.getContact().getPlayerId());
                    }
                    // Mutual follow replaces the plain followed icon and label; with neither flag
                    // the add-follow icon and label are shown.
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
                    break;
                // Failure toast choice: a session whose current cid is blank gets the no-role
                // message. Otherwise arg1 carries the addFollow code, where 2 means the follow
                // limit was reached; e.g. arg1 = 3 falls to the generic failure toast.
                case msgFollowResult:
                    // follow failed
                    loadingHelper.dismiss();
                    if (userUid > 0) {
                        isFollowing = FollowManager.getInstance(getApplicationContext()).isFollowedById(contactId);
                        isMutualFollow = FollowManager.getInstance(getApplicationContext()).isBitFollowedById(contactId);
                    } else {
                        isFollowing = FollowManager.getInstance(getApplicationContext()).isFollowedByPlayerId(userContact.getContact().getPlayerId());
                        isMutualFollow = FollowManager.getInstance(getApplicationContext()).isBitFollowedByPlayerId(userContact.getContact().getPlayerId());
                    }
                    if (CurrentSession.userInfo != null && TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())) {
                        ToastUtil.showToast(getApplicationContext(), "当前账号无角色");
                    } else {
                        if (msg.arg1 == 2) {
                            ToastUtil.showToast(getApplicationContext(), "关注人数已达到上限");
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "添加关注失败");
                        }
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
                    break;
                // Reached after a successful unfollow in cancelFollow. It only redraws the button
                // from FollowManager's state.
                case msgFollowState:
                    // refresh follow state
                    loadingHelper.dismiss();
                    if (userUid > 0) {
                        isFollowing = FollowManager.getInstance(getApplicationContext()).isFollowedById(contactId);
                        isMutualFollow = FollowManager.getInstance(getApplicationContext()).isBitFollowedById(contactId);
                    } else {
                        isFollowing = FollowManager.getInstance(getApplicationContext()).isFollowedByPlayerId(userContact.getContact().getPlayerId());
                        isMutualFollow = FollowManager.getInstance(getApplicationContext()).isBitFollowedByPlayerId(userContact.getContact().getPlayerId());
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
                    break;
                // Failed unfollow. The toast rule mirrors msgFollowResult but has no limit case,
                // and the button is redrawn from FollowManager.
                case msgUnfollowState:
                    // cancel follow failed
                    loadingHelper.dismiss();
                    if (userUid > 0) {
                        isFollowing = FollowManager.getInstance(getApplicationContext()).isFollowedById(contactId);
                        isMutualFollow = FollowManager.getInstance(getApplicationContext()).isBitFollowedById(contactId);
                    } else {
                        isFollowing = FollowManager.getInstance(getApplicationContext()).isFollowedByPlayerId(userContact.getContact().getPlayerId());
                        isMutualFollow = FollowManager.getInstance(getApplicationContext()).isBitFollowedByPlayerId(userContact.getContact().getPlayerId());
                    }
                    if (CurrentSession.userInfo != null && TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())) {
                        ToastUtil.showToast(getApplicationContext(), "当前账号无角色");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "取消关注失败");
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
                    break;
                // Starts the blacklist worker. The confirm dialog posts this together with
                // msgCancelFollow, so blacklisting also unfollows.
                case msgAddBlack:
                    // add to black list
                    addToBlacklist();
                    break;
                // After blacklisting, follow is hidden and chat is greyed out and made
                // unclickable. The black label switches to the text the black button compares
                // against to open the unblock dialog.
                case msgBlackSuccess:
                    // black successfully
                    loadingHelper.dismiss();
                    if (userUid > 0) {
                        isFollowing = FollowManager.getInstance(getApplicationContext()).isFollowedById(contactId);
                        isMutualFollow = FollowManager.getInstance(getApplicationContext()).isBitFollowedById(contactId);
                    } else {
                        isFollowing = FollowManager.getInstance(getApplicationContext()).isFollowedByPlayerId(userContact.getContact().getPlayerId());
                        isMutualFollow = FollowManager.getInstance(getApplicationContext()).isBitFollowedByPlayerId(userContact.getContact().getPlayerId());
                    }
                    ToastUtil.showToast(getApplicationContext(), "拉黑成功");
                    followButton.setVisibility(View.GONE);
                    chatButton.setBackgroundResource(R.drawable.btn_general_thin_diable);
                    chatButton.setClickable(false);
                    blackIcon.setBackgroundResource(R.drawable.other_btn_ban_light);
                    blackText.setText("取消拉黑");
                    break;
                // arg1 holds the setBlacklist code; -2 means the viewer's blacklist is full, and
                // any other code gives the generic failure toast.
                case msgBlackFailed:
                    // black failed
                    loadingHelper.dismiss();
                    if (msg.arg1 == -2) {
                        ToastUtil.showToast(getApplicationContext(), "你的黑名单已达到上限");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "拉黑失败");
                    }
                    break;
                // obj must be a String or null; a blank value falls back to a generic
                // request-failed toast.
                case msgShowError:
                    loadingHelper.dismiss();
                    String result = (String) msg.obj;
                    if (!TextUtil.isBlank(result)) {
                        ToastUtil.showToast(getApplicationContext(), result);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "请求失败");
                    }
                    break;
                case msgCancelFollow:
                    cancelFollow();
                    break;
                // Undoes every view change of msgBlackSuccess and restores the label that makes
                // the black button open the menu again. It then redraws follow state from
                // FollowManager.
                case msgUnblackSuccess:
                    followButton.setVisibility(View.VISIBLE);
                    chatButton.setBackgroundResource(R.drawable.general_bottom);
                    chatButton.setClickable(true);
                    blackIcon.setBackgroundResource(R.drawable.other_btn_ban_normal);
                    blackText.setText("举报拉黑");
                    if (userUid > 0) {
                        isFollowing = FollowManager.getInstance(getApplicationContext()).isFollowedById(contactId);
                        isMutualFollow = FollowManager.getInstance(getApplicationContext()).isBitFollowedById(contactId);
                    } else {
                        isFollowing = FollowManager.getInstance(getApplicationContext()).isFollowedByPlayerId(userContact.getContact().getPlayerId());
                        isMutualFollow = FollowManager.getInstance(getApplicationContext()).isBitFollowedByPlayerId(userContact.getContact().getPlayerId());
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
                    break;
                case msgUnblackFailed:
                    loadingHelper.dismiss();
                    ToastUtil.showToast(getApplicationContext(), "取消拉黑失败");
                    break;
                // Workers post this instead of showing the dialog themselves, since showing it
                // needs the main thread.
                case msgShowLoading:
                    loadingHelper.show(UserInfoActivity.this);
                    break;
                case msgHideLoading:
                    loadingHelper.dismiss();
                    break;
                // obj holds the "uv" JSON text. It is parsed here on the main thread, after which
                // parseUserInfo posts msgShowBasic, so the card is bound behind any messages
                // already queued.
                case msgShowNga:
                    loadingHelper.dismiss();
                    parseUserInfo((String) msg.obj);
                    break;
                case msgShowEquipment:
                    showEquipment();
                    break;
                case msgShowNoEquipment:
                    showNoEquipment();
                    break;
                // Code 1 starts or restarts the profile load; onCreate and onActivityResult post
                // it.
                case 1:
                    loadProfile();
                    break;
                // Code 2 is the network-error state, posted when a possible lookup returned
                // nothing or the JSON could not be parsed. The tab bar is hidden because no
                // profile is shown.
                case 2:
                    loadingHelper.dismiss();
                    noJhsLayout.setVisibility(View.GONE);
                    noRoleLayout.setVisibility(View.GONE);
                    tabBar.setVisibility(View.GONE);
                    showNetError();
                    break;
                // Code 3 shows the spider chart after hiding the timeout and no-role layouts.
                case 3:
                    loadingHelper.dismiss();
                    netTimeOutLayout.setVisibility(View.GONE);
                    noRoleLayout.setVisibility(View.GONE);
                    showSpiderChart();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before any message is handled, because the first load message is
        // only processed after onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_activity);
        userInfoLoader = UserInfoFetcher.getInstance();
        loadingHelper = new LoadingDialog();
        actionBar = (LinearLayout) findViewById(R.id.user_info_action_bar);
        firstUserInfoLayout = (LinearLayout) findViewById(R.id.first_user_info);

        // The plain action bar stays hidden; the account card area in loginLayout takes its place
        // unless showNetError needs the bar.
        actionBar.setVisibility(View.GONE);
        profileCardHelper = new UserInfoBinder();
        loginLayout = (RelativeLayout) findViewById(R.id.user_info_login);
        rankGrid = (RankGridView) findViewById(R.id.user_info_rank_list);
        chatButton = (LinearLayout) findViewById(R.id.user_info_chat);
        ImageView chat_icon = (ImageView) findViewById(R.id.user_info_chat_icon);
        MeetingStoneTextView chatText = (MeetingStoneTextView) findViewById(R.id.user_info_chat_tv);
        followButton = (LinearLayout) findViewById(R.id.user_info_follow);
        followIcon = (ImageView) findViewById(R.id.user_info_follow_icon);
        followText = (MeetingStoneTextView) findViewById(R.id.user_info_follow_tv);
        noRoleText = (MeetingStoneTextView) findViewById(R.id.tv_no_role);
        blackButton = (LinearLayout) findViewById(R.id.user_info_black);
        blackIcon = (ImageView) findViewById(R.id.user_info_black_icon);
        blackText = (MeetingStoneTextView) findViewById(R.id.user_info_black_tv);

        tabBar = (LinearLayout) findViewById(R.id.user_tab_bar);

        roleSelectLayout = (LinearLayout) findViewById(R.id.user_info_role_select);
        chartLayout = (LinearLayout) findViewById(R.id.user_info_nl);
        noRoleLayout = (LinearLayout) findViewById(R.id.no_role);
        noJhsLayout = (LinearLayout) findViewById(R.id.no_jhs);
        netTimeOutLayout = (LinearLayout) findViewById(R.id.net_time_out);
        leftUserLine = (ImageView) findViewById(R.id.menu_left_user_line);
        levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
        noEquipmentLayout = (LinearLayout) findViewById(R.id.no_equipment);
        // Result layouts start hidden; the handler later shows whichever one the response selects.
        roleSelectLayout.setVisibility(View.GONE);
        chartLayout.setVisibility(View.GONE);
        noRoleLayout.setVisibility(View.GONE);
        noJhsLayout.setVisibility(View.GONE);
        Intent intent = getIntent();

        // The "contact" extra may be absent. Then userUid, contactId, playerId, realm and userName
        // keep their defaults and fetchProfile can only reach the no-role screen. A present uid is
        // parsed without a numeric check, so a non-numeric uid throws NumberFormatException here.
        contact = (Contact) intent.getSerializableExtra("contact");
        if (contact != null) {
            if (!TextUtil.isBlank(contact.getUid())) {
                userUid = Integer.parseInt(contact.getUid());
            }
        }
        // "flag" makes the chat button close this page instead of opening a chat; "tag" enables
        // the role selector on one's own page and the attention badge on others.
        finishOnChat = intent.getBooleanExtra("flag", false);
        showActions = intent.getBooleanExtra("tag", false);
        if (contact != null) {
            // The ID is parsed only when it is a signed integer. Any other value leaves contactId
            // at 0, so fetchProfile falls back to the uid or name lookup.
            if (!TextUtil.isBlank(contact.getID()) && TextUtil.isSignedInteger(contact.getID())) {
                contactId = Integer.parseInt(contact.getID());
            }
            playerId = contact.getPlayerId();
            realm = contact.getRealm();
            userName = contact.getName();
        }
        // Provisional; with no uid in the intent, userUid 0 is compared as the string "0".
        // fetchProfile recomputes isSelf from the response.
        if (!TextUtil.isBlank(CurrentSession.userInformation.getUid())) {
            isSelf = CurrentSession.userInformation.getUid().equals(String.valueOf(userUid));
        }
        // Here faction is the viewer's side. showProfile overwrites it with the target's side
        // before ranks are drawn.
        if (CurrentSession.userInfo.getCurrentCharacter() != null) {
            faction = CurrentSession.userInfo.getCurrentCharacter().getSide();
        }
        roleResources = new DataResourceManager();
        spiderChart = (SpiderChartView) findViewById(R.id.spider_chart);
        // load profile
        handler.sendEmptyMessage(1);

        // The load message posted above is only handled after onCreate returns, so the views and
        // this receiver are in place before loadProfile starts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPersonalInfoChanged");
        // RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU) and keeps broadcasts from other apps
        // out; older releases only have the two-argument overload. receiver was assigned by the
        // instance initializer during construction, so it is non-null here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // Only a known account uid is passed on to AvatarUtils.
        if (userUid > 0)
            AvatarUtils.fetchUserInfo("" + userUid);
    }

    /**
     * Refresh blacklist state after returning from the report page
     */
    @Override
    protected void onResume() {
        // Only after the report page has been opened: if the report flow left the target
        // blacklisted in the NIM friend service, follow is hidden and the label switches so the
        // black button offers unblocking.
        super.onResume();
        if (reported && NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(userUid))) {
            followButton.setVisibility(View.GONE);
            blackIcon.setBackgroundResource(R.drawable.other_btn_ban_light);
            blackText.setText("取消拉黑");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 comes from the role picker started with request code 0 in showProfile. On
        // success the chosen character id replaces contactId and the profile reloads through
        // message 1. With resultCode 1, data must be non-null and "id" must be a decimal integer
        // string.
        if (resultCode == 1) {
            if (data.getBooleanExtra("success", false)) {
                contactId = Integer.parseInt(data.getStringExtra("id"));
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Parse user info json data
     *
     * @param json
     *            json string
     */
    private void parseUserInfo(String json) {
        // Blank JSON is ignored: userType and userInformation keep their values and no
        // msgShowBasic is posted from here.
        if (!TextUtil.isBlank(json)) {
            userInformation = new Gson().fromJson(json, UserInformation.class);
            // E.g. a card whose name is "" gives userType 1, and a later no-role screen then says
            // the character is not an app user.
            if (!TextUtil.isBlank(userInformation.getName())) {
                userType = 0;
            } else {
                userType = 1;
            }
            handler.sendEmptyMessage(msgShowBasic);
        }
    }

    /**
     * Shows the account card area and binds userInformation. That field is still null when the
     * response had no "uv" object and msgShowBasic came straight from fetchProfile.
     */
    private void showBasicInfo() {
        EventTracker.trackEvent("查看他人个人中心");
        actionBar.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        bindUserInfo(userInformation);
    }

    /**
     * Show the plain action bar with back button and player name
     */
    private void showNgaMenuAnchor() {
        // Used in the network-error state, where no account card is shown. It titles the page with
        // the name from the intent and gives a back button that closes it.
        actionBar.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(userName);
        ImageView addImage = (ImageView) findViewById(R.id.add);
        addImage.setVisibility(View.GONE);
    }

    /**
     * Show player profile and bind follow, chat and blacklist actions
     */
    private void showProfile() {
        // Runs on msgShowProfile, which fetchProfile posts only after parsing a userContact whose
        // contact has a non-blank name, so getContact() is not null here.
        roleSelectLayout.setVisibility(View.VISIBLE);
        Contact p = userContact.getContact();
        CircleImageView icon = (CircleImageView) findViewById(R.id.user_info_icon);
        int color = roleResources.getRaceColor(p.getRoleClass());
        roleColor = color;
        icon.setBorderColor(Color.parseColor("#929085"));
        ImageView chairImage = (ImageView) findViewById(R.id.wow_common_icon_chairman);
        // A tag value of 1 anywhere in the array reveals the chairman badge; the loop stops at the
        // first match, and a null array shows nothing.
        int[] tags = userContact.getTags();
        if (tags != null) {
            for (int tag : tags) {
                // set image gone/visible
                if (tag == 1) {
                    chairImage.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        ImageLoader.getInstance().displayImage(p.getThumbnail(), icon);
        MeetingStoneTextView name = (MeetingStoneTextView) findViewById(R.id.user_info_name);
        name.setText(p.getName());
        name.setTextColor(color);
        MeetingStoneTextView realms = (MeetingStoneTextView) findViewById(R.id.user_info_realms);
        MeetingStoneTextView level = (MeetingStoneTextView) findViewById(R.id.user_info_level);
        MeetingStoneTextView role = (MeetingStoneTextView) findViewById(R.id.user_info_role);
        MeetingStoneTextView roleClass = (MeetingStoneTextView) findViewById(R.id.user_info_roleclass);
        MeetingStoneTextView itemLevel = (MeetingStoneTextView) findViewById(R.id.user_info_zb_num);
        MeetingStoneTextView itemLevelText = (MeetingStoneTextView) findViewById(R.id.user_info_zb);
        ImageButton rightBtn = (ImageButton) findViewById(R.id.user_info_right_icon);
        realms.setText("(" + p.getRealm() + ")");
        realms.setTextColor(color);
        level.setText(p.getLevel());
        role.setText(roleResources.getRaceName(p.getRace()));
        roleClass.setText(roleResources.getRoleClassName(p.getRoleClass()));
        // An item level of 0 hides both label and number with INVISIBLE, which keeps their space
        // in the row.
        if (userContact.getItemlevel() != 0) {
            itemLevelText.setVisibility(View.VISIBLE);
            itemLevel.setVisibility(View.VISIBLE);
            itemLevel.setText(String.valueOf(userContact.getItemlevel()));
        } else {
            itemLevelText.setVisibility(View.INVISIBLE);
            itemLevel.setVisibility(View.INVISIBLE);
        }

        // faction now holds the target's side and is later handed to RankAdapter; msgShowProfile
        // is queued before msgShowRank, so this assignment comes first. Blank or any value other
        // than the two named sides gets the neutral background.
        faction = roleResources.getRaceSide(p.getRace());
        if (!TextUtil.isBlank(faction)) {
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
        } else {
            roleSelectLayout.setBackgroundResource(R.drawable.bg_near_player_netural);
        }

        // Role switching is offered only on one's own page opened with the "tag" extra; the
        // picker's result arrives in onActivityResult.
        if (isSelf && showActions) {
            // own profile: go to select role page
            roleSelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserInfoActivity.this, SelectRoleActivity.class);
                    startActivityForResult(intent, 0);
                }
            });

        } else {
            // online badge; for an offline player the attention button when actions are shown
            if (userContact.getOnline() != 0) {
                rightBtn.setBackgroundResource(R.drawable.wow_common_icon_online);
            } else if (showActions) {
                rightBtn.setBackgroundResource(R.drawable.attention_btn);
            } else {
                // An empty BitmapDrawable clears the button background, so neither badge appears.
                rightBtn.setBackgroundDrawable(new BitmapDrawable());
            }
        }
        // others: show tab bar and big icon; self: open profile editor
        if (!isSelf) {
            tabBar.setVisibility(View.VISIBLE);
            profileCardHelper.setListener(new UserInfoClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The big-icon page needs the account card, so the click does nothing when no
                    // "uv" data arrived. getIcon() must be an integer string for Integer.valueOf.
                    if (userInformation == null) {
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), BigIconActivity.class);
                    intent.putExtra(BigIconActivity.extraHImage, Integer.valueOf(userInformation.getIcon()));
                    intent.putExtra(BigIconActivity.extraFid, userInformation.getUid());
                    startActivity(intent);
                }
            });
        } else {
            profileCardHelper.setListener(new UserInfoClickListener() {
                @Override
                public void onViewClick(View v) {
                    Intent intent = new Intent(UserInfoActivity.this, PersonInfoModifyActivity.class);
                    startActivity(intent);
                }
            });
            tabBar.setVisibility(View.GONE);
        }
        // set background follow state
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
        // Either follow flag counts as followed, so a click on a followed player opens the
        // unfollow confirmation instead of following.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("关注点击次数");
                if (!(isFollowing || isMutualFollow)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The follow request blocks, so it runs on a new thread; the loading
                            // dialog is requested through the handler.
                            handler.sendEmptyMessage(msgShowLoading);
                            Message msg = Message.obtain();
                            int i = 0;
                            // With a uid the follow uses the character ID; without one a temporary
                            // follow is made by realm, name and player id. A null userContact
                            // leaves i at 0, which takes the failure path.
                            if (userUid > 0){
                                if (userContact != null) {
                                    i = FollowManager.getInstance(getApplicationContext()).addFollow(String.valueOf(userContact.getContact().getID()));
                                }
                            } else {
                                if (userContact != null) {
                                    i = FollowManager.getInstance(getApplicationContext()).addFollowTemp(realm, userName, userContact.getContact().getPlayerId());
                                }
                            }

                            // addFollow codes handled here: 1 success, 3 refreshes the session
                            // before reporting failure, anything else is a plain failure. The code
                            // also travels in arg1, where msgFollowResult reads 2 as the follow
                            // limit.
                            if (i == 1) {
                                loadingHelper.dismiss();
                                isFollowing = true;
                                msg.what = msgFollowed;
                            } else if (i == 3) {
                                new CharacterApi().refreshSession(getApplicationContext());
                                loadingHelper.dismiss();
                                isFollowing = false;
                                msg.what = msgFollowResult;
                            } else {
                                loadingHelper.dismiss();
                                isFollowing = false;
                                msg.what = msgFollowResult;
                            }
                            msg.arg1 = i;
                            handler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    // cancle follow if already followed
                    showCancelFollowDialog();
                }
            }
        });
        // chat is disabled for blacklisted players
        if (!NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(userUid))) {
            // Initial chat state mirrors the NIM blacklist. The click handler checks the blacklist
            // again, because blacklisting later in this page changes it.
            chatButton.setClickable(true);
            chatButton.setBackgroundResource(R.drawable.general_bottom);
        } else {
            chatButton.setClickable(false);
            chatButton.setBackgroundResource(R.drawable.btn_general_thin_diable);
        }
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check blacklist status
                if (!NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(userUid))) {
                    // Chat needs the target's uid, else the not-installed toast, and a current
                    // character with a non-blank cid on this account, else the no-role toast.
                    if (userUid > 0) {
                        contact.setUid(String.valueOf(userUid));
                        if (userContact != null && !TextUtil.isBlank(userContact.getContact().getName()) &&
                                CurrentSession.userInfo.getCurrentCharacter() != null && !TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())) {

                            // check if the same side
                            if (userContact != null) {
                                // Sides are compared through each character's race. E.g. an
                                // alliance viewer and a horde target may chat only when
                                // isMutualFollow is true; otherwise a toast explains mutual follow
                                // is required.
                                if (!roleResources.getRaceSide(CurrentSession.userInfo.getCurrentCharacter().getRace()).equals(roleResources.getRaceSide(userContact.getContact().getRace()))) {
                                    // different sides need to follow each other
                                    if (isMutualFollow) {
                                        UserInfoNavigator.getInstance(getApplicationContext()).openPersonalMessage(contact);
                                    } else {
                                        ToastUtil.showToast(getApplicationContext(), "不同阵营，需互相关注才能聊天");
                                    }
                                } else {
                                    // Same side: with the "flag" extra the page just closes and
                                    // returns to its caller instead of opening another chat
                                    // screen.
                                    if (finishOnChat) {
                                        finish();
                                    } else {
                                        UserInfoNavigator.getInstance(getApplicationContext()).openPersonalMessage(contact);
                                    }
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

        // Blacklisted targets get no follow button and the unblock label, which the black button
        // uses as its state.
        if (NIMClient.getService(FriendService.class).isInBlackList(String.valueOf(userUid))) {
            followButton.setVisibility(View.GONE);
            blackIcon.setBackgroundResource(R.drawable.other_btn_ban_light);
            blackText.setText("取消拉黑");
        }
        blackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userUid > 0) {
                    // The label text stands for the blacklist state: the unblock label opens the
                    // unblock dialog, any other label opens the report and blacklist menu.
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
     * Show rank list of the player
     */
    private void showRankList() {
        // Called only when ranks is non-empty, because get(0) below needs a first element.
        rankGrid.setVisibility(View.VISIBLE);
        // Removing the previous header keeps repeated loads, such as a retry or a role change,
        // from stacking headers on the grid.
        if (rankHeader != null) {
            rankGrid.removeHeaderView(rankHeader);
        }
        rankHeader = LayoutInflater.from(this).inflate(R.layout.user_info_rank_head, null);
        rankGrid.addHeaderView(rankHeader);

        LinearLayout.LayoutParams relParams;
        // Height: a single rank fills only the 167dp header; otherwise the remaining ranks need
        // ceil((n-1)/3) rows of 115dp. E.g. 5 ranks leave 4 for the grid, 4%3 is not 0, so 2 rows
        // give 2*115+167 = 397dp; 4 ranks give 1 row and 282dp.
        if (ranks.size() == 1) {
            relParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(167));
        } else {
            int lineCount = (ranks.size() - 1) % 3 == 0 ? (ranks.size() - 1) / 3 : (ranks.size() - 1) / 3 + 1;
            relParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(lineCount * 115 + 167));
        }
        // Column width, spacing and side padding scale by Configs.SCREEN_WIDTH/720, so on a
        // 1440-pixel-wide screen each dp-converted value is doubled.
        rankGrid.setColumnWidth(Configs.SCREEN_WIDTH * ScreenUtil.dpToPx(109) / 720);
        rankGrid.setHorizontalSpacing(Configs.SCREEN_WIDTH * ScreenUtil.dpToPx(8) / 720);
        rankGrid.setPadding(Configs.SCREEN_WIDTH * ScreenUtil.dpToPx(9) / 720, ScreenUtil.dpToPx(24), Configs.SCREEN_WIDTH * ScreenUtil.dpToPx(9) / 720, 0);
        rankGrid.setLayoutParams(relParams);

        MeetingStoneTextView headerGeo = (MeetingStoneTextView) rankHeader.findViewById(R.id.user_info_rank_head_geo);
        MeetingStoneTextView headerName = (MeetingStoneTextView) rankHeader.findViewById(R.id.user_info_rank_head_name);
        ImageView headerIcon = (ImageView) rankHeader.findViewById(R.id.user_info_rank_head_achievement);
        ImageView headerLegend = (ImageView) rankHeader.findViewById(R.id.user_info_rank_head_legend);

        // The local "ranks" holds the header entry and shadows the field; this.ranks is used below
        // for the full list.
        Ranks ranks = this.ranks.get(0);

        // A blank rank string means the player has no ranking: the header shows "暂无排名" and hides
        // the name line.
        if (!TextUtil.isBlank(ranks.getRank())) {
            headerName.setVisibility(View.VISIBLE);
            headerGeo.setText(ranks.getGeoDistrict());
            headerName.setText(roleResources.getStatisticName(ranks.getID()) + roleResources.getRankName(ranks.getRank()));
        } else {
            headerGeo.setText("暂无排名");
            headerName.setVisibility(View.GONE);
        }
        // Icon and frame load from URLs only when a frame URL exists for the rank; otherwise a
        // fixed drawable fills the frame.
        if (!TextUtil.isBlank(roleResources.getRankFrameUrl(ranks.getRank()))) {
            ImageLoader.getInstance().displayImage(roleResources.getRankIconUrl(ranks.getRank()), headerIcon);
            ImageLoader.getInstance().displayImage(roleResources.getRankFrameUrl(ranks.getRank()), headerLegend);
        } else {
            headerLegend.setBackgroundResource(R.drawable.wow_common_recruit);
        }
        int rankCount = this.ranks.size();
        if (rankCount >= 1) {
            // Element 0 is already in the header, so the adapter gets the rest, which is an empty
            // list for a single rank.
            ArrayList<Ranks> tempCells = new ArrayList<>(this.ranks.subList(1, rankCount));
            rankGrid.setFocusable(false);
            RankAdapter adapter = new RankAdapter(tempCells, UserInfoActivity.this, faction);
            rankGrid.setAdapter(adapter);
        }
    }

    /**
     * Shows loading on the main thread, then does the blocking request on a new thread; the
     * restart button and message 1 both come here.
     */
    private void loadProfile() {
        loadingHelper.show(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchProfile();
            }
        }).start();
    }

    /**
     * Fetch player information in the background and post the results to the handler
     */
    private void fetchProfile() {
        // The lookup is chosen in order: character id; else, with contactId exactly 0, the uid;
        // else realm, name and player id when all are non-blank. A negative contactId, or none of
        // these, leaves result null.
        String result = null;
        // fetch by character id, user id or realm and name
        if (contactId > 0) {
            result = userInfoLoader.fetchCharacterById(contactId);
        } else if (contactId == 0) {
            if (userUid > 0) {
                result = userInfoLoader.fetchUserById(userUid);
            } else if (!TextUtil.isBlank(realm) && !TextUtil.isBlank(userName) && !TextUtil.isBlank(playerId)) {
                result = userInfoLoader.fetchCharacterByName(realm, userName, playerId);
            }
        }
        try {
            // Only response code 200 continues. Any other code shows the account card together
            // with the no-role screen.
            if (!TextUtil.isBlank(result)) {
                JSONObject jobj = new JSONObject(result);
                int res = jobj.getInt("code");
                if (res == 200) {
                    JSONObject ngaObj = jobj.optJSONObject("ngaInfo");
                    if (ngaObj != null) {
                        ngaThread = ngaObj.optString("thread");
                        ngaFavor = ngaObj.optString("favor");
                        ngaComment = ngaObj.optString("comment");
                    }
                    // Follow flags change only when "snsInfo" exists; missing keys read as 0 and
                    // so as false.
                    JSONObject jDouble = jobj.optJSONObject("snsInfo");
                    if (jDouble != null) {
                        isFollowing = jDouble.optInt("following") == 1;
                        isMutualFollow = jDouble.optInt("bitfollow") == 1;
                    }
                    JSONObject userInfo = jobj.optJSONObject("userInfo");
                    // isSelf is recomputed from the response's uid only when "userInfo" exists and
                    // the session has a uid.
                    int uid = userInfo != null ? userInfo.optInt("uid") : 0;
                    if (userInfo != null && !TextUtil.isBlank(CurrentSession.userInformation.getUid())) {
                        isSelf = CurrentSession.userInformation.getUid().equals(String.valueOf(uid));
                    }
                    // With "uv", msgShowNga parses it and then posts msgShowBasic; without it
                    // msgShowBasic is sent now and binds a null card.
                    if (userInfo != null) {
                        JSONObject uv = userInfo.optJSONObject("uv");
                        if (uv != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = msgShowNga;
                            msg.obj = uv.toString();
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(msgShowBasic);
                        }
                    } else {
                        handler.sendEmptyMessage(msgShowBasic);
                    }
                    // parse character information to object
                    userContact = userInfoLoader.parseUserInfoContact(result);

                    // A character counts as present only when its contact name is non-blank;
                    // otherwise the card and the no-role screen are shown.
                    if (userContact != null && !TextUtil.isBlank(userContact.getContact().getName())) {
                        contact = userContact.getContact();
                        if (!TextUtil.isBlank(contact.getUid())) {
                            // The parsed uid replaces the intent's. Only when it is positive is
                            // contactId replaced with the parsed character ID, which must then be
                            // a decimal integer string.
                            userUid = Integer.parseInt(contact.getUid());
                        }
                        if (userUid > 0) {
                            contactId = Integer.parseInt(userContact.getContact().getID());
                        }
                        // Profile is queued before equipment and ranks, so roleColor and faction
                        // are already set when those are drawn.
                        handler.sendEmptyMessage(msgShowProfile);
                        roleInfo = userInfoLoader.parseRoleInfo(jobj);
                        if (roleInfo != null && !roleInfo.getEquipmentArrs().isEmpty()) {
                            // show roleinfo
                            handler.sendEmptyMessage(msgShowEquipment);

                        } else {
                            handler.sendEmptyMessage(msgShowNoEquipment);
                        }

                        // Ranks are parsed from the raw result into the shared list; an empty list
                        // leads to the no-rank screen, or the no-role screen for userType 1.
                        userInfoLoader.parseRanks(ranks, result);
                        if (ranks != null && ranks.size() > 0) {
                            handler.sendEmptyMessage(msgShowRank);
                        } else {
                            handler.sendEmptyMessage(msgShowNoJhs);
                        }

                    } else {
                        handler.sendEmptyMessage(msgShowBasic);
                        handler.sendEmptyMessage(msgShowNoRole);
                    }
                } else {
                    handler.sendEmptyMessage(msgShowBasic);
                    handler.sendEmptyMessage(msgShowNoRole);
                }
            } else if (contactId > 0 || userUid > 0 || (!TextUtil.isBlank(realm) && !TextUtil.isBlank(userName) && !TextUtil.isBlank(playerId))) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(msgShowNoRole);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * Show player equipment and icon
     */
    private void showEquipment() {
        // Reached only when roleInfo has a non-empty equipment map. Spec and power icons are
        // matched by name to drawable resources, and a -1 from resolveIconResource keeps the
        // layout's image.
        levelLayout.setVisibility(View.VISIBLE);
        final ImagePreviewHelper imagePreviewHelper = new ImagePreviewHelper();
        ImageView specIcon = (ImageView) findViewById(R.id.spec_icon);
        if (!TextUtil.isBlank(roleInfo.getSpecIcon())) {
            int id = resolveIconResource(roleInfo.getSpecIcon());
            if (id != -1) {
                specIcon.setBackgroundResource(id);
            }
        }
        MeetingStoneTextView specName = (MeetingStoneTextView) findViewById(R.id.spec_name);
        specName.setText(roleInfo.getSpec());
        specName.setTextColor(roleColor);
        MeetingStoneTextView highLevel = (MeetingStoneTextView) findViewById(R.id.high_level);
        highLevel.setText("最高装等：" + roleInfo.getHighestLevel());
        MeetingStoneTextView avgLevel = (MeetingStoneTextView) findViewById(R.id.avg_level);
        avgLevel.setText("平均装等：" + roleInfo.getAvgLevel());
        MeetingStoneTextView pname = (MeetingStoneTextView) findViewById(R.id.power_name);
        pname.setText(roleInfo.getPowerName() + "：");
        ImageView im_Power = (ImageView) findViewById(R.id.im_power);
        if (!TextUtil.isBlank(roleInfo.getPowerIcon())) {
            int id = resolveIconResource(roleInfo.getPowerIcon());
            if (id != -1) {
                im_Power.setBackgroundResource(id);
            }
        }
        // One options object serves every slot: memory and disk caching, with the default head
        // image while loading, on failure or for an empty URI.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.icon_home_head_default).showImageOnLoading(R.drawable.icon_home_head_default).showImageForEmptyUri(R.drawable.icon_home_head_default).build();
        // final so the click listeners below can look up each slot's preview URL when tapped.
        final HashMap<String, Equipment> equipments = roleInfo.getEquipmentArrs();

        // Each slot draws its icon and becomes clickable only when its key is present; a missing
        // slot keeps the layout's image and gets no listener.
        ImageView head = (ImageView) findViewById(R.id.head);
        if (equipments.containsKey("head")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("head").getIconUrl()), head, options);
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("head").getUrl());
                }
            });
        }

        ImageView neck = (ImageView) findViewById(R.id.neck);
        if (equipments.containsKey("neck")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("neck").getIconUrl()), neck, options);
            neck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("neck").getUrl());
                }
            });
        }

        ImageView shoulder = (ImageView) findViewById(R.id.shoulder);
        if (equipments.containsKey("shoulder")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("shoulder").getIconUrl()), shoulder, options);
            shoulder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("shoulder").getUrl());
                }
            });
        }
        // The "back" slot uses the back_level view because R.id.back is the action bar's back
        // button.
        ImageView back = (ImageView) findViewById(R.id.back_level);
        if (equipments.containsKey("back")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("back").getIconUrl()), back, options);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("back").getUrl());
                }
            });

        }
        ImageView chest = (ImageView) findViewById(R.id.chest);
        if (equipments.containsKey("chest")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("chest").getIconUrl()), chest, options);
            chest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("chest").getUrl());
                }
            });
        }
        ImageView shirt = (ImageView) findViewById(R.id.shirt);
        if (equipments.containsKey("shirt")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("shirt").getIconUrl()), shirt, options);
            shirt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("shirt").getUrl());
                }
            });
        }
        ImageView tabard = (ImageView) findViewById(R.id.tabard);
        if (equipments.containsKey("tabard")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("tabard").getIconUrl()), tabard, options);
            tabard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("tabard").getUrl());
                }
            });
        }

        ImageView wrist = (ImageView) findViewById(R.id.wrist);
        if (equipments.containsKey("wrist")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("wrist").getIconUrl()), wrist, options);
            wrist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("wrist").getUrl());
                }
            });
        }

        // Slot keys don't always match view ids: "hands" goes to hand, "waist" to walst, and
        // "mainHand" and "offHand" to mainhand and offhand.
        ImageView hand = (ImageView) findViewById(R.id.hand);
        if (equipments.containsKey("hands")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("hands").getIconUrl()), hand, options);
            hand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("hands").getUrl());
                }
            });
        }

        ImageView walst = (ImageView) findViewById(R.id.walst);
        if (equipments.containsKey("waist")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("waist").getIconUrl()), walst, options);
            walst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("waist").getUrl());
                }
            });
        }
        ImageView legs = (ImageView) findViewById(R.id.legs);
        if (equipments.containsKey("legs")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("legs").getIconUrl()), legs, options);
            legs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("legs").getUrl());
                }
            });
        }

        ImageView feet = (ImageView) findViewById(R.id.feet);
        if (equipments.containsKey("feet")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("feet").getIconUrl()), feet, options);
            feet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("feet").getUrl());
                }
            });
        }
        ImageView finger1 = (ImageView) findViewById(R.id.finger1);
        if (equipments.containsKey("finger1")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("finger1").getIconUrl()), finger1, options);
            finger1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("finger1").getUrl());
                }
            });
        }

        ImageView finger2 = (ImageView) findViewById(R.id.finger2);
        if (equipments.containsKey("finger2")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("finger2").getIconUrl()), finger2, options);
            finger2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("finger2").getUrl());
                }
            });
        }

        ImageView trinket1 = (ImageView) findViewById(R.id.trinket1);
        if (equipments.containsKey("trinket1")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("trinket1").getIconUrl()), trinket1, options);
            trinket1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("trinket1").getUrl());
                }
            });
        }

        ImageView trinket2 = (ImageView) findViewById(R.id.trinket2);
        if (equipments.containsKey("trinket2")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("trinket2").getIconUrl()), trinket2, options);
            trinket2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("trinket2").getUrl());
                }
            });
        }

        ImageView mainhand = (ImageView) findViewById(R.id.mainhand);
        if (equipments.containsKey("mainHand")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("mainHand").getIconUrl()), mainhand, options);
            mainhand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("mainHand").getUrl());
                }
            });
        }

        ImageView offhand = (ImageView) findViewById(R.id.offhand);
        if (equipments.containsKey("offHand")) {
            ImageLoader.getInstance().displayImage(String.valueOf(equipments.get("offHand").getIconUrl()), offhand, options);
            offhand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewHelper.show(UserInfoActivity.this, v, equipments.get("offHand").getUrl());
                }
            });
        }
        // Health and power keep the layout's text when their values are blank.
        MeetingStoneTextView hp = (MeetingStoneTextView) findViewById(R.id.hp);
        if (!TextUtil.isBlank(roleInfo.getHealth())) {
            hp.setText(roleInfo.getHealth());
        }
        MeetingStoneTextView fLevel = (MeetingStoneTextView) findViewById(R.id.fl_level);
        if (!TextUtil.isBlank(roleInfo.getPower())) {
            fLevel.setText(roleInfo.getPower());
        }
        // Color.parseColor throws IllegalArgumentException unless the value is in a form it
        // accepts, such as "#RRGGBB".
        if (!TextUtil.isBlank(roleInfo.getPowerColor())) {
            fLevel.setTextColor(Color.parseColor(roleInfo.getPowerColor()));
        }
        // The four primary stats are always written, whatever their values.
        MeetingStoneTextView str = (MeetingStoneTextView) findViewById(R.id.str);
        str.setText("力量：" + roleInfo.getStr());
        MeetingStoneTextView agi = (MeetingStoneTextView) findViewById(R.id.agi);
        agi.setText("敏捷：" + roleInfo.getAgi());
        MeetingStoneTextView intrle = (MeetingStoneTextView) findViewById(R.id.int_role);
        intrle.setText("智力：" + roleInfo.getInt());
        MeetingStoneTextView sta = (MeetingStoneTextView) findViewById(R.id.sta);
        sta.setText("耐力：" + roleInfo.getSta());
    }

    /**
     * Replaces the equipment block with the no-equipment layout when the response has no
     * equipment.
     */
    private void showNoEquipment() {
        levelLayout.setVisibility(View.GONE);
        noEquipmentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Convert image name to resource id
     */
    private int resolveIconResource(String name) {
        // Looks the name up as a field of R.drawable by reflection, cutting off "@" and everything
        // after it when the name contains "@2x": "spec_icon@2x" becomes field "spec_icon". A name
        // with any other suffix, such as a file extension, finds no field and returns -1. getInt
        // ignores its argument for a static field.
        int id = -1;
        try {
            Field field;
            if (name.contains("@2x"))
                field = R.drawable.class.getField(name.substring(0, name.indexOf("@")));
            else
                field = R.drawable.class.getField(name);
            id = field.getInt(field);
        } catch (final NoSuchFieldException e) {
            e.printStackTrace();

        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Convert image name to resource id
     */
    private int resolveResourceId(String name) {
        int id = -1;
        try {
            final Field field = R.drawable.class.getField(name);
            id = field.getInt(field);
        } catch (final NoSuchFieldException e) {
            e.printStackTrace();

        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Show spider chart for value of each role type
     */
    private void showSpiderChart() {
        // Sizes scale with screen width: on a 1080-pixel screen the outer layout is 1080×900 and
        // the chart 1080×720 with a 120-pixel top margin. Old paths are cleared before spiderCells
        // is applied.
        chartLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(Configs.SCREEN_WIDTH, Configs.SCREEN_WIDTH * 600 / 720);
        chartLayout.setLayoutParams(chartParams);

        spiderChart.clearPaths();

        LinearLayout.LayoutParams spParams = new LinearLayout.LayoutParams(Configs.SCREEN_WIDTH, Configs.SCREEN_WIDTH * 480 / 720);
        spParams.setMargins(0, Configs.SCREEN_WIDTH * 80 / 720, 0, 0);
        spiderChart.setWidth(Configs.SCREEN_WIDTH);
        spiderChart.setHeight(Configs.SCREEN_WIDTH * 480 / 720);

        spiderChart.setLayoutParams(spParams);
        spiderChart.setAdapter(spiderCells);
        spiderChart.setOwnAcountColor(Color.parseColor("#ff8400"));
    }


    /**
     * Show that the player has no role information
     */
    private void showNoRole() {
        // Hides every other result layout, so this screen stands alone whichever layouts were
        // showing before.
        leftUserLine.setVisibility(View.GONE);
        noRoleLayout.setVisibility(View.VISIBLE);
        // userType 0 (the card has a name, or no card data came) says the account has no character
        // info; 1 says the character is not an app user.
        if (userType == 0) {
            noRoleText.setText("当前账号暂无角色信息");
        } else {
            noRoleText.setText("当前角色还不是APP用户");
        }
        chartLayout.setVisibility(View.GONE);
        rankGrid.setVisibility(View.GONE);
        roleSelectLayout.setVisibility(View.GONE);
        noJhsLayout.setVisibility(View.GONE);
        netTimeOutLayout.setVisibility(View.GONE);

    }

    /**
     * Show that the player has no rank data
     */
    private void showNoJhs() {
        // For userType 1 the no-role layout is shown instead, with whatever text it already holds.
        rankGrid.setVisibility(View.GONE);
        noRoleLayout.setVisibility(View.GONE);
        netTimeOutLayout.setVisibility(View.GONE);
        if (userType == 1) {
            noRoleLayout.setVisibility(View.VISIBLE);
        } else {
            noJhsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Network exceptions
     */
    private void showNetError() {
        // Hides all result layouts and shows the timeout layout with a retry button. Retry calls
        // loadProfile directly, and the next result message hides the timeout layout again.
        rankGrid.setVisibility(View.GONE);
        roleSelectLayout.setVisibility(View.GONE);
        noRoleLayout.setVisibility(View.GONE);
        chartLayout.setVisibility(View.GONE);
        noJhsLayout.setVisibility(View.GONE);
        netTimeOutLayout.setVisibility(View.VISIBLE);
        // The account card is not shown in this state, so the plain action bar supplies a title
        // and a way back.
        showNgaMenuAnchor();
        MeetingStoneButton restart = (MeetingStoneButton) findViewById(R.id.restart);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProfile();
            }
        });
    }

    private void showBlackListMenu(View v) {
        // Shows the overlay from the page layout; each of its buttons hides it before acting.
        blackListView = (LinearLayout) findViewById(R.id.black_list_view);
        blackListView.setVisibility(View.VISIBLE);

        final MeetingStoneButton cancle = (MeetingStoneButton) findViewById(R.id.black_list_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBlackList();
            }
        });

        MeetingStoneButton add = (MeetingStoneButton) findViewById(R.id.add_black_list);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("拉黑点击次数");
                hideBlackList();
                // Nothing is changed until the confirmation dialog's OK button is pressed.
                showAddBlackDialog();
            }
        });

        MeetingStoneButton report = (MeetingStoneButton) findViewById(R.id.report_user);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("举报玩家点击次数");
                hideBlackList();
                // Flags onResume to re-check the blacklist when the report page returns. The
                // report bean carries the viewer's uid, the target uid, the card's btg (or "" when
                // there is no card) and the character id.
                reported = true;
                ReportManager rm = new ReportManager();
                rm.startReportActivity(UserInfoActivity.this,
                        rm.createReportBean(ReportFrom.profile, CurrentSession.userInformation.getUid(), String.valueOf(userUid),
                                userInformation == null ? "" : userInformation.getBtg(), "", contactId + ""));
            }
        });

    }

    /**
     * Valid only after showBlackListMenu has assigned blackListView.
     */
    private void hideBlackList() {
        blackListView.setVisibility(View.GONE);
    }

    /**
     * Needs userContact and unfollows by its character ID. delFollow codes: 1 success, 2 refreshes
     * the session before reporting failure, any other value is a plain failure; failures leave
     * isFollowing true until the handler re-reads FollowManager.
     */
    private void cancelFollow() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(msgShowLoading);
                int i = FollowManager.getInstance(getApplicationContext()).delFollow(String.valueOf(userContact.getContact().getID()));
                Message msg = Message.obtain();
                if (i == 1) {
                    handler.sendEmptyMessage(msgHideLoading);
                    isFollowing = false;
                    msg.what = msgFollowState;
                } else if (i == 2) {
                    new CharacterApi().refreshSession(getApplicationContext());
                    handler.sendEmptyMessage(msgHideLoading);
                    isFollowing = true;
                    msg.what = msgUnfollowState;
                } else {
                    handler.sendEmptyMessage(msgHideLoading);
                    isFollowing = true;
                    msg.what = msgUnfollowState;
                }
                // Sent after msgHideLoading, so the dialog is dismissed before the follow button
                // is redrawn.
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Show dialog to confirm add player to blacklist
     */
    private void showAddBlackDialog() {
        // The dialog is shown before setContentView, so the inflated layout replaces the standard
        // AlertDialog content installed when the dialog is first shown.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.popDialogTheme).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
        LinearLayout add = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.add_black_dialog, null);
        Button ok = (Button) add.findViewById(R.id.add_black_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Both messages start their own worker, so the blacklist and unfollow calls run
                // concurrently and their results may arrive in either order.
                handler.sendEmptyMessage(msgAddBlack);
                handler.sendEmptyMessage(msgCancelFollow);
            }
        });

        MeetingStoneButton cancle = (MeetingStoneButton) add.findViewById(R.id.add_black_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });
        alertDialog.setContentView(add);
    }

    /**
     * Show dialog to cancel blacklist entry of player
     */
    private void showCancelBlackDialog() {
        // Same show-then-setContentView order as the blacklist dialog, for the same reason.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.popDialogTheme).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
        LinearLayout cancle = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.cancle_black, null);
        MeetingStoneButton ok = (MeetingStoneButton) cancle.findViewById(R.id.cancle_black_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(msgShowLoading);
                        // unsetBlacklist returns 0 on success; any other value counts as failure.
                        // Loading is hidden before either result message is handled.
                        int i = PersonalCenterApi.unsetBlacklist(String.valueOf(userUid));
                        if (i == 0) {
                            handler.sendEmptyMessage(msgHideLoading);
                            handler.sendEmptyMessage(msgUnblackSuccess);
                        } else {
                            handler.sendEmptyMessage(msgHideLoading);
                            handler.sendEmptyMessage(msgUnblackFailed);
                        }
                    }
                }).start();
            }
        });

        MeetingStoneButton cancle1 = (MeetingStoneButton) cancle.findViewById(R.id.cancle_black_cancle);
        cancle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setContentView(cancle);
    }

    private void showCancelFollowDialog() {
        // OK routes through msgCancelFollow, so cancelFollow is started from the main thread like
        // the blacklist path.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.popDialogTheme).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        alertDialog.show();
        LinearLayout cancle = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.cancle_follow, null);
        MeetingStoneButton ok = (MeetingStoneButton) cancle.findViewById(R.id.cancle_follow_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                handler.sendEmptyMessage(msgCancelFollow);
            }
        });

        MeetingStoneButton cancle1 = (MeetingStoneButton) cancle.findViewById(R.id.cancle_follow_cancle);
        cancle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setContentView(cancle);
    }


    private boolean isActive() {
        return !isFinishing();
    }

    /**
     * Add player to blacklist
     */
    private void addToBlacklist() {
        // setBlacklist blocks, so it runs on its own thread. Non-zero codes travel in arg1 so the
        // handler can tell a full blacklist (-2) from other failures.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = PersonalCenterApi.setBlacklist(String.valueOf(userUid));
                if (i == 0) {
                    handler.sendEmptyMessage(msgBlackSuccess);
                } else {
                    Message msg = Message.obtain();
                    msg.what = msgBlackFailed;
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }


    /**
     * Show first connect tip
     */

    private void showFirstTip() {

        firstUserInfoLayout.setVisibility(View.VISIBLE);

        Button ok = (Button) firstUserInfoLayout.findViewById(R.id.user_info_click_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                firstUserInfoLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Also called from the broadcast receiver with the session's own UserInformation. The forum
     * anchor is hidden when the thread or comment link is blank, but its click listener is set
     * either way.
     */
    private void bindUserInfo(UserInformation userInformation) {
        profileCardHelper.bindPage(this, userInformation);
        final TextView right = (TextView) findViewById(R.id.mian_title_bar_right_view);
        if (TextUtil.isBlank(ngaThread) || TextUtil.isBlank(ngaComment)) {
            right.setVisibility(View.INVISIBLE);
        }
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNgaMenu(v);
            }
        });
    }

    /**
     * Builds a popup from the resource arrays: isSelf chooses the background and the icon and
     * label arrays, then fillNgaMenu adds one row per icon.
     */
    private void showNgaMenu(View v) {
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(150), LinearLayout.LayoutParams.WRAP_CONTENT);
        menu.setLayoutParams(params);
        TypedArray icons;
        String[] items;
        if (isSelf) {
            menu.setBackgroundResource(R.drawable.bg_me_nga);
            icons = getResources().obtainTypedArray(R.array.me_drawables);
            items = getResources().getStringArray(R.array.me_items);
        } else {
            menu.setBackgroundResource(R.drawable.bg_others_nga);
            icons = getResources().obtainTypedArray(R.array.other_drawables);
            items = getResources().getStringArray(R.array.others_items);
        }
        fillNgaMenu(menu, icons, items);
        // fillNgaMenu reads every icon resource id before returning, so the TypedArray can be
        // recycled right after.
        icons.recycle();
        PopupWindow pw = new PopupWindow(menu, ScreenUtil.dpToPx(150), LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable lets setOutsideTouchable and setFocusable dismiss the popup on
        // outside touches and back presses on older Android releases.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        pw.showAsDropDown(v);
    }

    private void fillNgaMenu(LinearLayout menu, TypedArray icons, String[] items) {
        // One row per icon; items is indexed the same way, so the label array must hold at least
        // as many entries as the icon array.
        int count = icons.length();
        for (int i = 0; i < count; i++) {
            final LinearLayout item = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(45));
            // Only the first row gets a top margin, which keeps it clear of the popup background's
            // top edge.
            if (i == 0)
                params.setMargins(0, ScreenUtil.dpToPx(6), 0, 0);
            item.setGravity(Gravity.CENTER_VERTICAL);
            // The label text doubles as the tag that the click handler switches on.
            item.setTag(items[i]);
            ImageView icon = new ImageView(this);
            icon.setBackgroundResource(icons.getResourceId(i, 0));
            LinearLayout.LayoutParams icParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            icParams.setMargins(ScreenUtil.dpToPx(26), 0, 0, 0);
            item.addView(icon, icParams);
            MeetingStoneTextView tw = new MeetingStoneTextView(this);
            tw.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tw.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(15));
            tw.setTextColor(Color.parseColor("#b2b2b2"));
            tw.setText(items[i]);
            LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tParams.setMargins(ScreenUtil.dpToPx(11), 0, 0, 0);
            item.addView(tw, tParams);
            menu.addView(item, params);
            // A divider goes between rows but not after the last; e.g. three rows get two
            // dividers.
            if (i < count - 1) {
                ImageView line = new ImageView(this);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(2));
                line.setBackgroundResource(R.drawable.line_me_nga);
                menu.addView(line, lineParams);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Label to URL: both theme labels use ngaThread, both reply labels use
                    // ngaComment, and the favourites label uses ngaFavor. A label outside these
                    // cases starts NgaBbsActivity with no title or URL extras.
                    String tag = (String) item.getTag();
                    Intent intent = new Intent(UserInfoActivity.this, NgaBbsActivity.class);
                    switch (tag) {
                        case "我的主题":
                            intent.putExtra(LoginWebConstants.titleKey, "我的主题");
                            intent.putExtra(LoginWebConstants.urlKey, ngaThread);
                            break;
                        case "我的回复":
                            intent.putExtra(LoginWebConstants.titleKey, "我的回复");
                            intent.putExtra(LoginWebConstants.urlKey, ngaComment);
                            break;
                        case "收藏主题":
                            intent.putExtra(LoginWebConstants.titleKey, "收藏主题");
                            intent.putExtra(LoginWebConstants.urlKey, ngaFavor);
                            break;
                        case "TA的主题":
                            intent.putExtra(LoginWebConstants.titleKey, "TA的主题");
                            intent.putExtra(LoginWebConstants.urlKey, ngaThread);
                            break;
                        case "TA的回复":
                            intent.putExtra(LoginWebConstants.titleKey, "TA的回复");
                            intent.putExtra(LoginWebConstants.urlKey, ngaComment);
                            break;
                    }
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate and dismisses the shared loading dialog
        // so it does not stay attached to the finished page.
        super.onDestroy();
        unregisterReceiver(receiver);
        loadingHelper.dismiss();
    }

    // broadcast receiver to subscribe to the change of personal information
    {

        // This instance initializer runs during construction, so receiver is set before onCreate
        // registers it. On "onPersonalInfoChanged" the card is rebound with
        // CurrentSession.userInformation, the signed-in user's own data.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("onPersonalInfoChanged")) {
                    bindUserInfo(CurrentSession.userInformation);
                }
            }
        };

    }

}
