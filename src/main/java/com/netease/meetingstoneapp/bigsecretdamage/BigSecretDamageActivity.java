/*
 * Shows a paged damage leaderboard for one dungeon, level and class, with a header card for the
 * signed-in character's own result, a two-pane filter popup and a share card. onCreate takes the
 * filter from the intent or DungeonPrefs, snapshots it in the last* fields and calls
 * requestRankList. Its callback parses the decrypted reply into rankDetail and posts handler
 * messages that redraw the header on page 1 and append or clear rows. Filter taps change fields
 * and prefs at once; OK re-requests only when they differ from the snapshot, and Cancel or Back
 * restore it. The share popup draws rankDetail into a view that buildShareData captures.
 */
package com.netease.meetingstoneapp.bigsecretdamage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.NGAShare.activities.NgaShareActivity;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsecretdamage.adapter.DungeonRankAdapter;
import com.netease.meetingstoneapp.bigsecretdamage.bean.Dungeon;
import com.netease.meetingstoneapp.bigsecretdamage.bean.DungeonPrefs;
import com.netease.meetingstoneapp.bigsecretdamage.bean.DungeonRankCharacter;
import com.netease.meetingstoneapp.bigsecretdamage.bean.DungeonRankDetail;
import com.netease.meetingstoneapp.bigsecretdamage.bean.Zone;
import com.netease.meetingstoneapp.dataResource.MeetingStoneDataConfig;
import com.netease.meetingstoneapp.dataResource.bean.roleclasses;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.helper.ShareHelper;
import com.netease.meetingstoneapp.http.MainThreadCallback;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.widgets.MeetingStoneRadioButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.lbs.LocationCallback;
import ne.sh.utils.lbs.LocationHelper;
import ne.sh.utils.lbs.bean.NeLocation;
import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;
import ne.sh.utils.nim.util.ScreenSize;
import ne.sh.utils.view.CircleImageView;

import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.util.BitmapBlurUtil;
import netease.ssapp.share.platform.ImageSaveShare;
import netease.ssapp.share.platform.NgaShare;
import netease.ssapp.share.platform.QqShare;
import netease.ssapp.share.platform.TiebaShare;
import netease.ssapp.share.platform.WeChatShare;
import netease.ssapp.share.platform.WeiboShare;
import netease.ssapp.share.shareEnum.SendTo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields shared by the request callback, the handler, the filter
 * popup and the share popup, so most methods read values another method last wrote rather than
 * taking them as arguments.
 */
public class BigSecretDamageActivity extends WowActivity {

    /**
     * Looks up class names, class colours and race sides by id; the header, filter and share card
     * all use it to turn ids into display text.
     */
    private DataResourceManager dataHelper;
    /**
     * Shown at the start of every requestRankList call and dismissed by whichever handler message
     * ends that request, success or failure.
     */
    private LoadingDialog loadingHelper;
    private PullToRefreshListView rankListView;
    private DungeonRankAdapter rankAdapter;
    /**
     * The part of the share popup that is kept invisible except while buildShareData or the
     * contacts option captures the card.
     */
    private RelativeLayout shareCaptureLayout;
    /**
     * Scroll view of the share popup whose content is turned into the shared bitmap; reassigned
     * each time the popup is built.
     */
    private ScrollView shareContentView;
    /**
     * 当前副本名称
     */
    private String dungeonName;
    /**
     * 当前副本id
     */
    private String dungeonId;
    /**
     * 当前副本层数
     */
    private String level;
    /**
     * 当前角色职业名称
     */
    private String roleClassName;
    /**
     * 当前角色职业id
     */
    private int roleClassId;
    /**
     * Names of every dungeon in the last non-empty dungeon list, rebuilt by updateHeader and shown
     * on the first tab of the filter popup.
     */
    private String[] dungeonNames;
    /**
     * Level strings of the dungeon whose name equals dungeonName; when several entries share that
     * name the last match in the loop wins. Shown on the second tab, with the suffix "层" added to
     * each label.
     */
    private String[] dungeonLevels;
    /**
     * Index 0 holds "全职业" and index i holds the name of config class i-1, so the array is one
     * longer than the config list.
     */
    private String[] roleClassNames;
    private String title;
    private PopupWindow levelPopup;
    private RelativeLayout levelPopupView;
    private ScrollView levelScrollView;
    /**
     * Which filter tab is active: 0 dungeon, 1 level, 2 class. fillFilterItems reads it to choose
     * the label suffix, the highlight check and which field a row tap writes.
     */
    private int filterTabIndex;
    /**
     * Index of the row last tapped in the right pane of the filter popup, stored before the tapped
     * value is copied into a field.
     */
    private int filterItemIndex;
    private RelativeLayout filterLayout;
    private RelativeLayout recommendLevelLayout;
    private MeetingStoneTextView recommendLevelOk;
    private MeetingStoneTextView recommendLevelCancel;
    /**
     * The last response that parsed; null until the first one succeeds. updateHeader and
     * showSharePopup read it, and MSG_RANK_LOADED is only sent after it has been set.
     */
    private DungeonRankDetail rankDetail;
    private DisplayImageOptions avatarOptions;
    /**
     * When true, the next HTTP-200 reply empties rankItems and responseCharacters before new rows
     * are added. Pull-down, each filter tab and OK set it to true; load-more sets it to false so
     * rows are appended.
     */
    private boolean refreshing;
    private LinearLayout contentLayout;
    private ImageView shareButton;
    private PopupWindow sharePopup;
    private ShareContent shareData;
    /**
     * 上次请求时的副本Id
     */
    private String lastDungeonId;
    /**
     * 上次请求时的副本层数
     */
    private String lastLevel;
    /**
     * 上次请求时的职业id
     */
    private int lastRoleClassId;
    /**
     * Page last applied to the list; updated from the response, not at request time, so a failed
     * page 3 leaves it at 2 and the next pull-up asks for 3 again.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Starts at 1 so that a pull-up before any reply has pageNum 1 < 1 false and shows the
     * no-more-data toast instead of requesting page 2.
     */
    private int pageTotal = 1;
    /**
     * Replaced only when a reply carries a non-empty dungeon list, so an empty list in a later
     * reply keeps the previous one for the filter and the OK lookup.
     */
    private List<Dungeon> dungeons = new ArrayList<>();
    /**
     * Rows of the latest reply, copied into a new list; the handler's MSG_LOAD_MORE case passes
     * this list to the adapter.
     */
    private List<DungeonRankCharacter> responseCharacters;
    /**
     * Replaced only by a non-empty zone list from a reply.
     */
    private List<Zone> zones = new ArrayList<>();

    /**
     * 头像
     */
    private CircleImageView dungeonIcon;
    /**
     * 名字
     */
    private MeetingStoneTextView userNameText;
    /**
     * 副本描述
     */
    private MeetingStoneTextView userDescText;
    /**
     * 伤害
     */
    private MeetingStoneTextView userDpsText;
    /**
     * 进度条
     */
    private ImageView progressImage;
    /**
     * Radio group in the list header holding the default button and the dungeon, level and class
     * buttons that open the filter popup.
     */
    private RadioGroup filterGroup;
    /**
     * The neutral button checked by OK, Cancel and Back; checking it fires the group listener with
     * R.id.dev, which opens no popup and leaves the bars as they are.
     */
    private MeetingStoneRadioButton defaultFilterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, which finds the list, bars and buttons in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_secret_damage_layout_temp);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One round placeholder stands in while loading, after a failure and for an empty URI;
        // images are cached in memory and on disk so the header and share card can reuse them.
        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
                .build();


        this.dataHelper = new DataResourceManager();

        // initViews creates the adapter over rankItems; that list is a field initializer, so it is
        // already non-null here even though it is declared further down.
        initViews();

        // Must exist before requestRankList below, which shows it straight away.
        loadingHelper = new LoadingDialog();

        Intent intent = getIntent();
        dungeonName = intent.getStringExtra("dungeon_name");
        dungeonId = intent.getStringExtra("dungeon_id");
        level = intent.getStringExtra("level");
        // A missing extra gives 0, which this screen treats as all classes.
        roleClassId = intent.getIntExtra("roleclass", 0);
        // Only a non-null title replaces the action bar text; otherwise the layout's own text
        // stays.
        title = getIntent().getStringExtra("title");


        if (title != null) {
            TextView t = (TextView) findViewById(R.id.actionbar_title);
            t.setText(title);
        }


        // Id 0 is shown as "全职业"; any other id is turned into a name through the data helper.
        if (roleClassId == 0) {
            roleClassName = "全职业";
        } else {
            roleClassName = dataHelper.getRoleClassName(String.valueOf(roleClassId));
        }


        // Saved prefs are used only when the intent gives no level, and each saved value replaces
        // the intent's value only if it is not blank, so a partial save still keeps the intent's
        // other values.
        if (TextUtil.isBlank(level)) {
            if (!TextUtil.isBlank(DungeonPrefs.getInstance(getApplicationContext()).getMapId())) {
                dungeonId = DungeonPrefs.getInstance(getApplicationContext()).getMapId();
            }
            if (!TextUtil.isBlank(DungeonPrefs.getInstance(getApplicationContext()).getLevel())) {
                level = DungeonPrefs.getInstance(getApplicationContext()).getLevel();
            }
            if (!TextUtil.isBlank(DungeonPrefs.getInstance(getApplicationContext()).getRoleClass())) {
                // The saved class is written as String.valueOf of an int by requestRankList and
                // the filter code, so it parses back to the same id.
                roleClassId = Integer.parseInt(DungeonPrefs.getInstance(getApplicationContext()).getRoleClass());
            }
            if (!TextUtil.isBlank(DungeonPrefs.getInstance(getApplicationContext()).getDungeon())) {
                dungeonName = DungeonPrefs.getInstance(getApplicationContext()).getDungeon();
            }
            if (!TextUtil.isBlank(DungeonPrefs.getInstance(getApplicationContext()).getRole())) {
                roleClassName = DungeonPrefs.getInstance(getApplicationContext()).getRole();
            }
        }

        // 记录当前筛选条件，用于判断筛选是否发生变化
        this.lastDungeonId = dungeonId;
        this.lastLevel = level;
        this.lastRoleClassId = roleClassId;

        // Always page 1 with empty zone and zname; the reply fills the header, dungeon list and
        // first rows.
        requestRankList(pageNum, pageSize, "", "", dungeonId, level, roleClassId);


    }

    /**
     * Wires the header card into the list, finds the filter and OK/Cancel bars, and sets up paging
     * so that pull-up asks for the next page.
     */
    private void initViews() {
        // Inflated without a parent and added as a list header below, so the header card and its
        // filter buttons scroll with the rows, while the OK/Cancel bar and filter bar belong to
        // the activity layout.
        View rankDetailLayout = getLayoutInflater().inflate(R.layout.big_sercer_damage_head, null);
        dungeonIcon = (CircleImageView) rankDetailLayout.findViewById(R.id.dungeon_detail_icon);
        userNameText = (MeetingStoneTextView) rankDetailLayout.findViewById(R.id.dungeon_detail_user_name);
        userDpsText = (MeetingStoneTextView) rankDetailLayout.findViewById(R.id.dungeon_detail_user_dps);
        userDescText = (MeetingStoneTextView) rankDetailLayout.findViewById(R.id.dungeon_detail_desc);
        recommendLevelLayout = (RelativeLayout) findViewById(R.id.reccomde_level);

        progressImage = (ImageView) rankDetailLayout.findViewById(R.id.dungeon_detail_progress);

        filterLayout = (RelativeLayout) findViewById(R.id.big_secret_damage_layout_bar);
        filterGroup = (RadioGroup) rankDetailLayout.findViewById(R.id.big_secret_damage_layout_filter);
        recommendLevelOk = (MeetingStoneTextView) findViewById(R.id.recommend_level_ok);
        recommendLevelCancel = (MeetingStoneTextView) findViewById(R.id.recommend_level_cancle);
        defaultFilterButton = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.dev);


        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        shareButton = (ImageView) findViewById(R.id.best_record_share);
        rankListView = (PullToRefreshListView) findViewById(R.id.damage_layout_listview);
        // Paging is by pull-up only: pull-down refresh is off and loading on reaching the bottom
        // by scrolling is off.
        rankListView.setPullRefreshEnabled(false);
        rankListView.setPullLoadEnabled(true);
        rankListView.setScrollLoadEnabled(false);

        ListView lv = rankListView.getRefreshableView();
        // Plain list look: no overscroll glow, no dividers, transparent selector and no scroll
        // bar.
        lv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        lv.setDividerHeight(0);
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lv.setDivider(null);
        lv.setVerticalScrollBarEnabled(false);
        lv.addHeaderView(rankDetailLayout);

        // The adapter works on rankItems, the same list the response callback clears on refresh
        // before calling notifyDataSetChanged.
        rankAdapter = new DungeonRankAdapter(rankItems, getApplicationContext());
        lv.setAdapter(rankAdapter);
        rankListView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullRefreshable<ListView> refreshView) {
                // Starts again from page 1 and marks the reply to replace the rows rather than
                // append to them.
                refreshing = true;
                pageNum = 1;
                requestRankList(pageNum, pageSize, "", "", dungeonId, level, roleClassId);
            }

            @Override
            public void onLoadMore(PullRefreshable<ListView> refreshView) {
                // Rows of the next page are appended. With pageNum 2 and pageTotal 3 page 3 is
                // requested; at pageNum 3 both indicators are closed and a no-more-data toast is
                // shown, with no request.
                refreshing = false;
                if (pageNum < pageTotal) {
                    requestRankList(pageNum + 1, pageSize, "", "", dungeonId, level, roleClassId);
                } else {
                    rankListView.onPullDownRefreshComplete();
                    rankListView.onPullUpRefreshComplete();
                    ToastUtil.showToast(getApplicationContext(), "无更多数据");
                }

            }
        });

    }


    /**
     * What codes are sent to the handler after a reply: page 1 loaded (redraw header), rows to
     * append, no rows. Code 2 below ends a request without touching the list.
     */
    private static final int MSG_RANK_LOADED = 17;
    private static final int MSG_LOAD_MORE = 18;
    private static final int MSG_EMPTY = 19;
    private List<DungeonRankCharacter> rankItems = new ArrayList<>();
    /**
     * Bound to the main looper so list, adapter and dialog updates run on the UI thread whichever
     * thread posts the message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent on no network, a non-200 status, a non-200 body code, blank data or bad
                // JSON: only the indicators and the loading dialog are closed.
                case 2:
                    rankListView.onPullDownRefreshComplete();
                    rankListView.onPullUpRefreshComplete();
                    loadingHelper.dismiss();
                    break;
                // Sent only for page 1 and before MSG_LOAD_MORE or MSG_EMPTY for the same reply,
                // so the header is redrawn before rows change.
                case MSG_RANK_LOADED:
                    rankListView.onPullDownRefreshComplete();
                    rankListView.onPullUpRefreshComplete();
                    loadingHelper.dismiss();
                    updateHeader();
                    break;
                case MSG_LOAD_MORE:
                    // Pull-up is switched back on here because MSG_EMPTY switches it off.
                    rankListView.setPullLoadEnabled(true);
                    rankListView.setVisibility(View.VISIBLE);
                    rankListView.onPullDownRefreshComplete();
                    rankListView.onPullUpRefreshComplete();
                    loadingHelper.dismiss();
                    // Appends the rows of this reply; on a refresh rankItems was emptied first, so
                    // this becomes the whole list.
                    rankAdapter.addMore(responseCharacters);
                    break;
                // A reply with no rows empties the list and stops further pull-up loads until a
                // reply with rows arrives.
                case MSG_EMPTY:
                    rankAdapter.clear();
                    rankListView.setPullLoadEnabled(false);
                    loadingHelper.dismiss();
                    rankListView.onPullDownRefreshComplete();
                    rankListView.onPullUpRefreshComplete();
                    break;
            }
        }
    };


    /**
     * The pageNum parameter hides the field of the same name; the field takes this value only once
     * the reply parses. Every outcome ends with exactly one of the handler's closing messages,
     * which dismisses the loading dialog.
     */
    private void requestRankList(final int pageNum, int pageSize, String zone, String zname, String mapId, String level, int roleclass) {

        loadingHelper.show(this);

        // Without a network the request is not sent; code 2 just closes the dialog and indicators.
        if (!FileNameUtils.isNetworkConnected(getApplicationContext())) {

            ToastUtil.showToast(getApplicationContext(), "网络关闭，请设置网络开关");
            handler.sendEmptyMessage(2);
        } else {
            // A blank current character id is sent as "0".
            String cid = TextUtil.isBlank(CurrentSession.UserSession.getCurrentCid()) ? "0" : CurrentSession.UserSession.getCurrentCid();
            // Values are appended as given. For cid 0, page 1, size 20, mapId m, level l and class
            // 0 the path is
            // /api/dungeon/top/0?page_num=1&page_size=20&zone=&zname=&mapId=m&level=l&roleclass=0,
            // followed by the signed query from CryptoUtil.
            String url = ServerUrls.wowappBaseUrl + "/api/dungeon/top/" + cid + "?page_num=" + pageNum + "&page_size=" + pageSize
                    + "&zone=" + zone + "&zname=" + zname + "&mapId=" + mapId + "&level=" + level + "&roleclass=" + roleclass +
                    CryptoUtil.buildSignedQuery(false);

            // The filter is saved before the reply arrives, so the next launch without a level
            // restores it even if this request fails.
            DungeonPrefs.getInstance(getApplicationContext()).setDungeon(dungeonName);
            DungeonPrefs.getInstance(getApplicationContext()).setMapId(mapId);
            DungeonPrefs.getInstance(getApplicationContext()).setLevel(level);
            DungeonPrefs.getInstance(getApplicationContext()).setRole(roleClassName);
            DungeonPrefs.getInstance(getApplicationContext()).setRoleClass(String.valueOf(roleclass));

            NeHttp.getInstance().getRequest(url, new MainThreadCallback(new NeCallback() {
                @Override
                public void onResponse(Response response) {
                    // HTTP status first, then the body's own "code" field below; both must be 200
                    // for rows to be used.
                    if (response.getCode() == 200) {
                        // On a refresh the old rows are removed here, before the body is parsed,
                        // so the adapter is told the list is empty even if parsing then fails.
                        if (refreshing) {
                            rankItems.clear();
                            rankAdapter.notifyDataSetChanged();
                            if (responseCharacters != null && responseCharacters.size() > 0) {
                                responseCharacters.clear();
                            }
                        }

                        // Only this response's detail is read below; the field keeps the last
                        // parsed one for the header and the share card.
                        DungeonRankDetail rankDetail = null;
                        try {
                            String reslut = response.getReslut();
                            JSONObject root = new JSONObject(reslut);
                            if (root.optInt("code") == 200) {
                                // The "data" string is decrypted by CryptoUtil into JSON that
                                // holds dungeonTopList and the fields DungeonRankDetail reads.
                                String data = root.optString("data");
                                if (!TextUtil.isBlank(data)) {
                                    String decryptParam = CryptoUtil.decryptParam(data);
                                    JSONObject jsonObject = new JSONObject(decryptParam);
                                    JSONObject dungeonTopList = jsonObject.optJSONObject("dungeonTopList");
                                    if (dungeonTopList != null) {
                                        // optInt gives 0 when the key is missing; pageTotal keeps
                                        // its old value only when dungeonTopList itself is absent.
                                        pageTotal = dungeonTopList.optInt("pageTotal");
                                    }
                                    rankDetail = new DungeonRankDetail(jsonObject);
                                    BigSecretDamageActivity.this.rankDetail = rankDetail;
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }

                        if (rankDetail != null) {
                            // The field records the page only after a successful parse, which
                            // keeps load-more asking for the next page from the last good one.
                            BigSecretDamageActivity.this.pageNum = pageNum;

                            // Page 1 or lower redraws the header card; later pages only add rows.
                            if (BigSecretDamageActivity.this.pageNum <= 1) {
                                handler.sendEmptyMessage(MSG_RANK_LOADED);
                            }

                            // Empty dungeon or zone lists in a reply leave the previous lists in
                            // place.
                            if (rankDetail.getDungeonList() != null && rankDetail.getDungeonList().size() > 0) {
                                dungeons = rankDetail.getDungeonList();
                            }

                            if (rankDetail.getZoneList() != null && rankDetail.getZoneList().size() > 0) {
                                zones = rankDetail.getZoneList();
                            }


                            // Rows are copied into a fresh list so the adapter receives a list
                            // separate from the one inside rankDetail.
                            if (rankDetail.getDungeonRankCharacterList() != null && rankDetail.getDungeonRankCharacterList().size() > 0) {

                                responseCharacters = new ArrayList<>();
                                for (DungeonRankCharacter s : rankDetail.getDungeonRankCharacterList()) {
                                    responseCharacters.add(s);
                                }
                            }
                            // A non-empty row list sends MSG_LOAD_MORE to append it; otherwise
                            // MSG_EMPTY clears the list.
                            if (responseCharacters != null && responseCharacters.size() > 0) {

                                handler.sendEmptyMessage(MSG_LOAD_MORE);
                            } else {
                                handler.sendEmptyMessage(MSG_EMPTY);
                            }

                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }));
        }

    }


    /**
     * Fills the header card from rankDetail and the current filter, rebuilds the popup arrays, and
     * sets the filter, OK, Cancel and share listeners; each call replaces the listeners set by the
     * previous one. Called from MSG_RANK_LOADED, so rankDetail is set.
     */
    private void updateHeader() {

        contentLayout.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(rankDetail.getMyThumbnail(), dungeonIcon, avatarOptions);
        userNameText.setText(rankDetail.getMyName());
        // The name colour comes from the signed-in character's class, not from the class in the
        // reply.
        userNameText.setTextColor(dataHelper.getRaceColor(CurrentSession.UserSession.getCurrentCharacter().getRoleclass()));
        StringBuilder stringBuilder = new StringBuilder();
        // Text is zone + "DPS" + "第" + rank + class name; for zone Z, rank 35 and class C it reads
        // ZDPS第35C.
        stringBuilder.append(rankDetail.getZone()).append("DPS").append("第" + rankDetail.getMyTop()).append(dataHelper.getRoleClassName(String.valueOf(rankDetail.getRoleClass())));
        // Rank 0 or above 10000 counts as not ranked: the line is blank and the share button is
        // hidden; ranks 1 to 10000 show both.
        if (rankDetail.getMyTop() > 10000 || rankDetail.getMyTop() == 0) {
            userDescText.setText("");
            shareButton.setVisibility(View.INVISIBLE);
        } else {
            userDescText.setText(stringBuilder.toString());
            shareButton.setVisibility(View.VISIBLE);
        }

        StringBuilder dpsStr = new StringBuilder("");
        dpsStr.append("伤害：");

        if (!TextUtil.isBlank(rankDetail.getMyOut())) {

            // Damage is shown in units of 10000 (万). 1203400 has tens digit 0, so one decimal:
            // 120.3万. 1200050 has tens digit 5 but hundreds and thousands 0, so integer division
            // gives 120万. 1234567 falls to two decimals: 123.46万.
            long myOut = Long.parseLong(rankDetail.getMyOut());
            if (myOut == 0) {
                dpsStr.append("0");
            } else if (myOut / 10 % 10 == 0) {
                dpsStr.append(new DecimalFormat("0.0").format((myOut * 1.0) / 10000) + "万");
            } else {
                if (myOut / 100 % 100 == 0) {
                    dpsStr.append((myOut / 10000) + "万");
                } else {
                    dpsStr.append(new DecimalFormat("0.00").format((myOut * 1.0) / 10000) + "万");
                }
            }
        } else {
            dpsStr.append("0");
        }
        userDpsText.setText(dpsStr.toString());

        // Only a value containing "%" is parsed, using the text before it: "42.5%" gives 42.5.
        // Anything else leaves 0, which hides the bar.
        float percent = 0;
        if (!TextUtil.isBlank(rankDetail.getOutPercent())) {
            if (rankDetail.getOutPercent().contains("%")) {
                String substring = rankDetail.getOutPercent().substring(0, rankDetail.getOutPercent().indexOf("%"));
                percent = Float.valueOf(substring);
            }
        }


        if (percent != 0) {
            progressImage.setVisibility(View.VISIBLE);
            // The bar gets that percent of the screen width less 160dp; on a 1080px screen at
            // density 3 the track is 600px, so 50% gives 300px.
            int width = (int) ((percent * (Configs.SCREEN_WIDTH - ScreenUtil.dpToPx(160))) / 100);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(1.5f), ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(1.5f));
            progressImage.setLayoutParams(lp);
        } else {
            progressImage.setVisibility(View.INVISIBLE);
        }

        // The bar colour image is chosen from twelve class names of the signed-in character; any
        // other name leaves the background as it was.
        String s = dataHelper.getRoleClassName(CurrentSession.UserSession.getCurrentCharacter().getRoleclass());
        if (!TextUtil.isBlank(s)) {
            switch (s) {
                case "死亡骑士":
                    progressImage.setBackgroundResource(R.drawable.bg_mythic_me_dk);
                    break;
                case "恶魔猎手":
                    progressImage.setBackgroundResource(R.drawable.bg_mythic_me_dh);
                    break;
                case "猎人":
                    progressImage.setBackgroundResource(R.drawable.bg_mythic_me_lr);
                    break;
                case "萨满祭司":
                    progressImage.setBackgroundResource(R.drawable.bg_mythic_me_sm);
                    break;
                case "法师":
                    progressImage.setBackgroundResource(R.drawable.bg_mythic_me_fs);
                    break;
                case "武僧":
                    progressImage.setBackgroundResource(R.drawable.bg_mythic_me_ws);
                    break;
                case "术士":
                    progressImage.setBackgroundResource(R.drawable.bg_mythic_me_ss);
                    break;
                case "牧师":
                    progressImage.setBackgroundResource(R.drawable.bg_mythic_me_ms);
                    break;
                case "圣骑士":
                    progressImage.setBackgroundResource(R.drawable.bg_mythic_me_qs);
                    break;
                case "德鲁伊":
                    progressImage.setBackgroundResource(R.drawable.bg_mythic_me_xd);
                    break;
                case "潜行者":
                    progressImage.setBackgroundResource(R.drawable.bg_mythic_me_dz);
                    break;
                case "战士":
                    progressImage.setBackgroundResource(R.drawable.bg_mythic_me_zs);
                    break;
            }
        }


        final MeetingStoneRadioButton dungeon = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.dungeon);
        final MeetingStoneRadioButton level1 = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.level);
        // Names of six or more characters show their first four followed by "..."; shorter names
        // are shown in full.
        if (!TextUtil.isBlank(dungeonName)) {
            if (dungeonName.length() >= 6) {
                dungeon.setText(dungeonName.substring(0, 4) + "...");
            } else {
                dungeon.setText(dungeonName);
            }

        }

        // With no level chosen, the highest-index level of the matching dungeon is shown and
        // written back into level, so the OK comparison and later requests use it.
        if (TextUtil.isBlank(level)) {
            int size = dungeons.size();
            for (int i = 0; i < size; i++) {
                if (dungeons.get(i).getName().equals(dungeonName)) {
                    dungeonLevels = dungeons.get(i).getLevels();
                }
            }

            if (dungeonLevels != null && dungeonLevels.length > 0) {
                int l = dungeonLevels.length;
                level1.setText(dungeonLevels[l - 1] + "层");
                level = dungeonLevels[l - 1];
            }
        } else {
            level1.setText(level + "层");
        }


        MeetingStoneRadioButton role = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.role);
        // Class name is recomputed from roleClassId here, so a name saved in prefs is replaced by
        // the helper's name for the same id.
        if (roleClassId == 0) {
            role.setText("全职业");
            roleClassName = "全职业";
        } else {

            roleClassName = dataHelper.getRoleClassName(String.valueOf(roleClassId));
            if (roleClassName.length() >= 6) {
                role.setText(roleClassName.substring(0, 4) + "...");
            } else {
                role.setText(roleClassName);
            }
        }


        // Dungeon names are rebuilt from the current list; if the list is empty the previous array
        // stays.
        if (dungeons != null && dungeons.size() > 0) {
            int size = dungeons.size();
            dungeonNames = new String[size];
            for (int i = 0; i < size; i++) {
                dungeonNames[i] = dungeons.get(i).getName();
            }


            int size2 = dungeons.size();
            for (int i = 0; i < size2; i++) {
                if (dungeons.get(i).getName().equals(dungeonName)) {
                    dungeonLevels = dungeons.get(i).getLevels();
                }
            }
        }


        // Builds the class array with "全职业" in front; class i in the config ends up at index i+1.
        List<roleclasses> roleclasses = MeetingStoneDataConfig.resource.getRoleclasses();
        if (roleclasses != null && roleclasses.size() > 0) {
            int size = roleclasses.size();
            roleClassNames = new String[size + 1];
            roleClassNames[0] = "全职业";
            for (int i = 1; i < size + 1; i++) {

                roleClassNames[i] = roleclasses.get(i - 1).getName();
            }
        }

        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each of the three buttons opens the popup on its own tab, provided its array has
                // entries, and marks the next reply as a refresh.
                switch (checkedId) {
                    case R.id.dungeon:
                        EventTracker.trackEvent("筛选副本");
                        refreshing = true;
                        if (dungeonNames != null && dungeonNames.length > 0) {
                            showFilterPopup(dungeonNames, 0);
                        }
                        break;
                    case R.id.level:
                        EventTracker.trackEvent("筛选层数");
                        refreshing = true;
                        if (dungeonLevels != null && dungeonLevels.length > 0) {
                            showFilterPopup(dungeonLevels, 1);
                        }

                        break;
                    case R.id.role:
                        EventTracker.trackEvent("筛选职业");
                        refreshing = true;
                        if (roleClassNames != null && roleClassNames.length > 0) {
                            showFilterPopup(roleClassNames, 2);
                        }
                        break;
                }

                // Any button other than the default one swaps the filter bar for the OK/Cancel
                // bar.
                if (checkedId != R.id.dev) {
                    filterLayout.setVisibility(View.INVISIBLE);
                    recommendLevelLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Turns the names picked in the popup into ids, restores the bars and labels, and sends a
        // new page-1 request only if dungeon, level or class differs from the last request.
        recommendLevelOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendLevelLayout.setVisibility(View.INVISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                defaultFilterButton.setChecked(true);
                refreshing = true;
                dismissLevelPopup();
                // The map id comes from the dungeon whose name matches; with no match dungeonId
                // keeps whatever the popup set.
                for (Dungeon dungeon1 : dungeons) {
                    if (dungeon1.getName().equals(dungeonName)) {
                        dungeonId = dungeon1.getMapId();
                        DungeonPrefs.getInstance(getApplicationContext()).setMapId(dungeonId);
                    }
                }

                dungeon.setText(dungeonName);

                if (dungeonLevels != null && dungeonLevels.length > 0) {
                    level1.setText(level + "层");
                }

                if (roleClassNames != null && roleClassNames.length > 0) {
                    // "全职业" maps to id 0; otherwise the id of the config class with that name is
                    // used, and no match keeps the current id.
                    if (!roleClassName.equals("全职业")) {
                        for (roleclasses roleClass : MeetingStoneDataConfig.resource.getRoleclasses()) {
                            if (roleClass.getName().equals(roleClassName)) {
                                roleClassId = roleClass.getId();
                            }
                        }
                    } else {
                        roleClassId = 0;
                    }

                    DungeonPrefs.getInstance(getApplicationContext()).setRoleClass(String.valueOf(roleClassId));

                    role.setText(roleClassName);
                }


                // The level check treats two nulls as equal. If the last request had level 10 and
                // 12 is now picked, the snapshot is updated and page 1 is requested; pressing OK
                // with nothing changed sends nothing.
                if (!lastDungeonId.equals(dungeonId) || lastRoleClassId != roleClassId || (lastLevel == null ? level != null : !lastLevel.equals(level))) {
                    lastDungeonId = dungeonId;
                    lastLevel = level;
                    lastRoleClassId = roleClassId;
                    pageNum = 1;
                    refreshing = true;
                    requestRankList(pageNum, pageSize, "", "", dungeonId, level, roleClassId);
                }


            }
        });

        // restoreSelection puts back the last requested filter, so labels and prefs match the rows
        // still shown and no request is needed.
        recommendLevelCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreSelection();
                dismissLevelPopup();
                defaultFilterButton.setChecked(true);
                recommendLevelLayout.setVisibility(View.INVISIBLE);
                filterLayout.setVisibility(View.VISIBLE);

            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("排行榜分享");
                showSharePopup();
            }
        });
    }

    /**
     * The popup and its view are created once and reused; the left tab column is cleared and
     * rebuilt on every call, and type picks which tab opens first.
     */
    private void showFilterPopup(String[] levels, int type) {
        if (levelPopup == null) {
            levelPopupView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.select_lecel_temp, null);
            // Full width, 351dp high, dropped below the filter bar.
            levelPopup = new PopupWindow(levelPopupView, RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(351));
        }
        levelPopup.showAsDropDown(filterLayout, 0, 0);

        levelScrollView = (ScrollView) levelPopupView.findViewById(R.id.right_scroll);

        final LinearLayout leftList = (LinearLayout) levelPopupView.findViewById(R.id.select_item);
        final LinearLayout rightList = (LinearLayout) levelPopupView.findViewById(R.id.right_list);
        leftList.removeAllViews();

        // Tab order matches filterTabIndex and the type argument: 0 dungeon, 1 level, 2 class.
        String[] str = new String[]{"副本名称", "层数", "职业"};

        final MeetingStoneTextView[] itemTvs = new MeetingStoneTextView[str.length];
        int len2 = str.length;
        for (int i = 0; i < len2; i++) {
            itemTvs[i] = new MeetingStoneTextView(this);
            itemTvs[i].setText(str[i]);
            itemTvs[i].setGravity(Gravity.CENTER);
            itemTvs[i].setTextColor(Color.parseColor("#797873"));
            itemTvs[i].setBackgroundColor(Color.parseColor("#272320"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(42));
            lp.setMargins(0, 0, 0, ScreenUtil.dpToPx(1));
            leftList.addView(itemTvs[i], lp);
            final int tabIndex = i;
            itemTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped tab is highlighted, the others are reset to the normal colours,
                    // and the right pane is refilled for it.
                    filterTabIndex = tabIndex;
                    itemTvs[filterTabIndex].setBackgroundColor(Color.TRANSPARENT);
                    itemTvs[filterTabIndex].setTextColor(Color.parseColor("#F8b700"));
                    int len3 = itemTvs.length;
                    for (int i1 = 0; i1 < len3; i1++) {
                        if (filterTabIndex != i1) {
                            itemTvs[i1].setTextColor(Color.parseColor("#797873"));
                            itemTvs[i1].setBackgroundColor(Color.parseColor("#272320"));
                        }
                    }

                    switch (filterTabIndex) {
                        case 0:
                            fillFilterItems(rightList, dungeonNames);
                            break;
                        case 1:
                            // Levels are looked up again from dungeonName, so a dungeon just
                            // tapped on the first tab shows its own levels here.
                            int size = dungeons.size();
                            for (int ii = 0; ii < size; ii++) {
                                if (dungeons.get(ii).getName().equals(dungeonName)) {
                                    dungeonLevels = dungeons.get(ii).getLevels();
                                }
                            }

                            fillFilterItems(rightList, dungeonLevels);
                            break;
                        case 2:
                            fillFilterItems(rightList, roleClassNames);
                            break;
                    }
                }
            });

        }


        // type sets filterTabIndex before the right pane is filled, because fillFilterItems uses
        // it for labels and highlighting.
        switch (type) {
            case 0:
                filterTabIndex = 0;

                fillFilterItems(rightList, levels);
                itemTvs[0].setBackgroundColor(Color.TRANSPARENT);
                itemTvs[0].setTextColor(Color.parseColor("#F8b700"));
                break;
            case 1:
                filterTabIndex = 1;

                fillFilterItems(rightList, levels);
                itemTvs[1].setBackgroundColor(Color.TRANSPARENT);
                itemTvs[1].setTextColor(Color.parseColor("#F8b700"));
                break;
            case 2:
                filterTabIndex = 2;

                fillFilterItems(rightList, levels);
                itemTvs[2].setBackgroundColor(Color.TRANSPARENT);
                itemTvs[2].setTextColor(Color.parseColor("#F8b700"));
                break;
        }


    }

    /**
     * Rebuilds the right pane: each row is a 43dp block holding a 42dp label and a 1dp divider. A
     * row tap writes the value into the field for the active tab; the current value is highlighted
     * and scrolled to.
     */
    private void fillFilterItems(LinearLayout rightList, String[] levels) {


        rightList.removeAllViews();
        if (levels != null && levels.length > 0) {

            final MeetingStoneTextView[] rightItems = new MeetingStoneTextView[levels.length];
            int len = levels.length;
            for (int j = 0; j < len; j++) {
                LinearLayout ll = new LinearLayout(getApplicationContext());
                rightList.setOrientation(LinearLayout.VERTICAL);
                rightList.addView(ll, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(43)));
                rightItems[j] = new MeetingStoneTextView(getApplicationContext());
                // Level rows read "层" after the number, so the highlight check for tab 1 compares
                // against level + "层".
                if (filterTabIndex == 1) {
                    rightItems[j].setText((levels[j] + "层"));
                } else {
                    rightItems[j].setText(levels[j]);
                }

                rightItems[j].setTextColor(Color.parseColor("#797873"));
                rightItems[j].setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(12));
                rightItems[j].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(42));
                ll.addView(rightItems[j], lp);

                // Captures the row index for the listener; the label array is final so the
                // listener can recolour every row.
                final int filterItemIndex = j;
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BigSecretDamageActivity.this.filterItemIndex = filterItemIndex;
                        rightItems[BigSecretDamageActivity.this.filterItemIndex].setTextColor(Color.parseColor("#F8b700"));
                        int len2 = rightItems.length;
                        for (int i1 = 0; i1 < len2; i1++) {
                            if (BigSecretDamageActivity.this.filterItemIndex != i1) {
                                rightItems[i1].setTextColor(Color.parseColor("#797873"));
                            }
                        }
                        // A tap writes the choice into the fields and DungeonPrefs at once, but
                        // the rank list is requested again only from the OK button; Cancel and
                        // Back put back the choice of the last request.
                        switch (filterTabIndex) {
                            case 0:
                                // The map id is taken from the dungeon with the same name; prefs
                                // are written only when the dungeon list has entries.
                                dungeonName = levels[BigSecretDamageActivity.this.filterItemIndex];
                                if (dungeons != null && dungeons.size() > 0) {
                                    int size = dungeons.size();
                                    for (int i1 = 0; i1 < size; i1++) {
                                        if (dungeonName.equals(dungeons.get(i1).getName())) {
                                            dungeonId = dungeons.get(i1).getMapId();
                                        }
                                    }
                                    DungeonPrefs.getInstance(getApplicationContext()).setDungeon(dungeonName);
                                    DungeonPrefs.getInstance(getApplicationContext()).setMapId(dungeonId);
                                }


                                break;
                            case 1:
                                // The level is taken from the array without the "层" suffix.
                                level = levels[BigSecretDamageActivity.this.filterItemIndex];
                                DungeonPrefs.getInstance(getApplicationContext()).setLevel(level);
                                break;
                            case 2:
                                // "全职业" gives id 0; any other name is matched against the config
                                // classes, and no match keeps the previous id.
                                roleClassName = levels[BigSecretDamageActivity.this.filterItemIndex];

                                if (roleClassNames != null && roleClassNames.length > 0) {
                                    if (!roleClassName.equals("全职业")) {
                                        for (roleclasses roleClass : MeetingStoneDataConfig.resource.getRoleclasses()) {
                                            if (roleClass.getName().equals(roleClassName)) {

                                                roleClassId = roleClass.getId();
                                            }
                                        }
                                    } else {
                                        roleClassId = 0;
                                    }
                                }

                                DungeonPrefs.getInstance(getApplicationContext()).setRole(roleClassName);
                                DungeonPrefs.getInstance(getApplicationContext()).setRoleClass(String.valueOf(roleClassId));
                                break;
                        }

                    }
                });


                TextView line = new TextView(getApplicationContext());
                line.setBackgroundColor(Color.parseColor("#272320"));
                ll.addView(line, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(1)));
            }

            // Highlights the row equal to the current value and scrolls it into view.
            int len3 = rightItems.length;
            for (int i = 0; i < len3; i++) {


                switch (filterTabIndex) {
                    case 0:
                        if (rightItems[i].getText().toString().equals(dungeonName)) {
                            rightItems[i].setTextColor(Color.parseColor("#F8b700"));
                            final int scrollTarget = i;
                            // Posted to the main-looper handler so the scroll runs after this
                            // method has added all rows; the offset is the row index times 42dp,
                            // so row 5 scrolls 210dp.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    levelScrollView.smoothScrollTo(0, scrollTarget * ScreenUtil.dpToPx(42));
                                }
                            });


                        }
                        break;
                    case 1:
                        if (rightItems[i].getText().toString().equals(level + "层")) {
                            rightItems[i].setTextColor(Color.parseColor("#F8b700"));
                            final int scrollTarget = i;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    levelScrollView.smoothScrollTo(0, scrollTarget * ScreenUtil.dpToPx(42));
                                }
                            });

                        }
                        break;
                    case 2:
                        if (rightItems[i].getText().toString().equals(roleClassName)) {
                            rightItems[i].setTextColor(Color.parseColor("#F8b700"));
                            final int scrollTarget = i;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    levelScrollView.smoothScrollTo(0, scrollTarget * ScreenUtil.dpToPx(42));
                                }
                            });

                        }
                        break;
                }


            }
        }

    }


    /**
     * 显示分享弹出层
     */
    private void showSharePopup() {
        // A fresh view is inflated each time and set as the popup content, so the digit and light
        // images added later do not pile up across openings.
        RelativeLayout sharePopupView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.damage_rank_share_temp, null);
        if (sharePopup == null) {
            // Height is the screen height less the status bar, and the popup is placed just below
            // the status bar.
            sharePopup = new PopupWindow(sharePopupView, RelativeLayout.LayoutParams.MATCH_PARENT, Configs.SCREEN_HEIGHT - ScreenSize.getStatusBarHeight(getApplicationContext()));
        }
        sharePopup.setContentView(sharePopupView);
        // Focusable, touchable outside and given a background drawable so that touches outside
        // close it.
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);

        sharePopup.setAnimationStyle(
                R.style.popwin_anim_style);

        sharePopup.setBackgroundDrawable(new BitmapDrawable());

        sharePopup.showAtLocation(contentLayout, Gravity.TOP, 0, ScreenSize.getStatusBarHeight(getApplicationContext()));

        shareContentView = (ScrollView) sharePopupView.findViewById(R.id.share_content);
        RelativeLayout share_race = (RelativeLayout) sharePopupView.findViewById(R.id.damage_rank_share_race);
        shareCaptureLayout = (RelativeLayout) sharePopupView.findViewById(R.id.dungeon_detail);
        // Hidden until a share option captures the card; buildShareData shows it only for the
        // capture.
        shareCaptureLayout.setVisibility(View.INVISIBLE);
        // "alliance" and "horde" pick the flag background; any other side leaves the layout's own
        // background.
        String s = dataHelper.getRaceSide(CurrentSession.UserSession.getCurrentCharacter().getRace());

        if (!TextUtil.isBlank(s)) {
            switch (s) {
                case "alliance":
                    share_race.setBackgroundResource(R.drawable.bg_top_share_flag_alliance);
                    break;
                case "horde":
                    share_race.setBackgroundResource(R.drawable.bg_top_share_flag_horde);
                    break;
            }
        }


        ImageView sharePopupClose = (ImageView) sharePopupView.findViewById(R.id.share_close);
        sharePopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

        ImageView roleClass = (ImageView) sharePopupView.findViewById(R.id.damage_rank_share_roleclass);
        // Same twelve class names as the header bar, here picking the class icon on the card.
        String ss = dataHelper.getRoleClassName(CurrentSession.UserSession.getCurrentCharacter().getRoleclass());
        if (!TextUtil.isBlank(ss)) {
            switch (ss) {
                case "死亡骑士":
                    roleClass.setBackgroundResource(R.drawable.icon_top_share_dk);
                    break;
                case "恶魔猎手":
                    roleClass.setBackgroundResource(R.drawable.icon_top_share_dh);
                    break;
                case "猎人":
                    roleClass.setBackgroundResource(R.drawable.icon_top_share_lr);
                    break;
                case "萨满祭司":
                    roleClass.setBackgroundResource(R.drawable.icon_top_share_sm);
                    break;
                case "法师":
                    roleClass.setBackgroundResource(R.drawable.icon_top_share_fs);
                    break;
                case "武僧":
                    roleClass.setBackgroundResource(R.drawable.icon_top_share_ws);
                    break;
                case "术士":
                    roleClass.setBackgroundResource(R.drawable.icon_top_share_ss);
                    break;
                case "牧师":
                    roleClass.setBackgroundResource(R.drawable.icon_top_share_ms);
                    break;
                case "圣骑士":
                    roleClass.setBackgroundResource(R.drawable.icon_top_share_qs);
                    break;
                case "德鲁伊":
                    roleClass.setBackgroundResource(R.drawable.icon_top_share_xd);
                    break;
                case "潜行者":
                    roleClass.setBackgroundResource(R.drawable.icon_top_share_dz);
                    break;
                case "战士":
                    roleClass.setBackgroundResource(R.drawable.icon_top_share_zs);
                    break;
            }
        }


        ImageView dungeonIcon = (ImageView) sharePopupView.findViewById(R.id.damage_rank_share_dungeon_icon);
        // Ten dungeon names each have their own card image; any other name leaves the icon unset.
        switch (dungeonName) {
            case "阿塔达萨":
                dungeonIcon.setBackgroundResource(R.drawable.bg_top_share_mythic_244);
                break;
            case "自由镇":
                dungeonIcon.setBackgroundResource(R.drawable.bg_top_share_mythic_245);
                break;
            case "托尔达戈":
                dungeonIcon.setBackgroundResource(R.drawable.bg_top_share_mythic_246);
                break;
            case "暴富矿区!!":
                dungeonIcon.setBackgroundResource(R.drawable.bg_top_share_mythic_247);
                break;
            case "维克雷斯庄园":
                dungeonIcon.setBackgroundResource(R.drawable.bg_top_share_mythic_248);
                break;
            case "诸王之眠":
                dungeonIcon.setBackgroundResource(R.drawable.bg_top_share_mythic_249);
                break;
            case "塞塔里斯神庙":
                dungeonIcon.setBackgroundResource(R.drawable.bg_top_share_mythic_250);
                break;
            case "地渊孢林":
                dungeonIcon.setBackgroundResource(R.drawable.bg_top_share_mythic_251);
                break;
            case "风暴神殿":
                dungeonIcon.setBackgroundResource(R.drawable.bg_top_share_mythic_252);
                break;
            case "围攻伯拉勒斯":
                dungeonIcon.setBackgroundResource(R.drawable.bg_top_share_mythic_353);
                break;
        }


        MeetingStoneTextView dungeonName1 = (MeetingStoneTextView) sharePopupView.findViewById(R.id.damage_rank_share_dungeon_name);
        dungeonName1.setText(dungeonName);


        MeetingStoneTextView raceName1 = (MeetingStoneTextView) sharePopupView.findViewById(R.id.damage_rank_share_race_name);

        ImageView raceIcon = (ImageView) sharePopupView.findViewById(R.id.dungeon_detail_role);

        StringBuilder raceName = new StringBuilder();
        // The role line is the class name of the signed-in character followed by the role word for
        // rankDetail's role type.
        raceName.append(dataHelper.getRoleClassName(CurrentSession.UserSession.getCurrentCharacter().getRoleclass()));

        if (!TextUtil.isBlank(rankDetail.getRoleType())) {
            switch (rankDetail.getRoleType()) {
                // "damager" appends "伤害", "tank" "坦克" and "healer" "治疗", each with its icon; any
                // other role type appends nothing.
                case "damager":
                    raceName.append("伤害");
                    raceIcon.setBackgroundResource(R.drawable.icon_general_professional_attack);
                    break;
                case "tank":
                    raceName.append("坦克");
                    raceIcon.setBackgroundResource(R.drawable.icon_general_professional_tank);
                    break;
                case "healer":
                    raceName.append("治疗");
                    raceIcon.setBackgroundResource(R.drawable.icon_general_professional_healer);
                    break;
            }
        }

        raceName1.setText(raceName.toString());

        MeetingStoneTextView userName = (MeetingStoneTextView) sharePopupView.findViewById(R.id.dungeon_detail_share_name);
        userName.setText(rankDetail.getMyName());
        // Unlike the header, the card colours the name by the class in the reply.
        userName.setTextColor(dataHelper.getRaceColor(String.valueOf(rankDetail.getRoleClass())));

        MeetingStoneTextView userRelam = (MeetingStoneTextView) sharePopupView.findViewById(R.id.dungeon_detail_share_relam);
        userRelam.setText(CurrentSession.UserSession.getCurrentCharacter().getRealm());

        CircleImageView userIcon = (CircleImageView) sharePopupView.findViewById(R.id.dungeon_detail_icon);
        ImageLoader.getInstance().displayImage(rankDetail.getMyThumbnail(), userIcon, avatarOptions);


        MeetingStoneTextView dariyuTextView = (MeetingStoneTextView) sharePopupView.findViewById(R.id.damage_rank_zone);
        dariyuTextView.setText(rankDetail.getZone());

        MeetingStoneTextView rankDetailTextView = (MeetingStoneTextView) sharePopupView.findViewById(R.id.damage_rank_desc);

        LinearLayout dpsTopRank = (LinearLayout) sharePopupView.findViewById(R.id.damage_rank_share_roleclass_name);
        dpsTopRank.setGravity(Gravity.BOTTOM);


        // Ranks 1 to 10000 are drawn as "第", one image per digit, then "名"; otherwise the text
        // "暂未上榜" is shown.
        if (rankDetail.getMyTop() <= 10000 && rankDetail.getMyTop() != 0) {
            rankDetailTextView.setText("第" + rankDetail.getMyTop() + "名");
            MeetingStoneTextView rankTv = new MeetingStoneTextView(this);
            rankTv.setText("第");
            rankTv.setTextColor(Color.parseColor("#F8B700"));
            rankTv.setGravity(Gravity.CENTER);
            rankTv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
            dpsTopRank.addView(rankTv);
            String dps = String.valueOf(rankDetail.getMyTop());
            if (!TextUtil.isBlank(dps)) {
                char[] chars = dps.toCharArray();
                int size = chars.length;
                for (int i = 0; i < size; i++) {
                    // Subtracting 48, the code of '0', turns a digit character into its value:
                    // rank 305 gives 3, 0 and 5, each image after the first pulled 12dp left to
                    // overlap.
                    int temp = chars[i] - 48;
                    ImageView iconTv = new ImageView(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (i > 0) {
                        lp.setMargins(ScreenUtil.dpToPx(-12), 0, 0, 0);
                    }

                    switch (temp) {
                        case 0:
                            iconTv.setBackgroundResource(R.drawable.number_dpstop_rank_0);
                            break;
                        case 1:
                            iconTv.setBackgroundResource(R.drawable.number_dpstop_rank_1);
                            break;
                        case 2:
                            iconTv.setBackgroundResource(R.drawable.number_dpstop_rank_2);
                            break;
                        case 3:
                            iconTv.setBackgroundResource(R.drawable.number_dpstop_rank_3);

                            break;
                        case 4:
                            iconTv.setBackgroundResource(R.drawable.number_dpstop_rank_4);

                            break;
                        case 5:
                            iconTv.setBackgroundResource(R.drawable.number_dpstop_rank_5);

                            break;
                        case 6:
                            iconTv.setBackgroundResource(R.drawable.number_dpstop_rank_6);

                            break;
                        case 7:
                            iconTv.setBackgroundResource(R.drawable.number_dpstop_rank_7);

                            break;
                        case 8:
                            iconTv.setBackgroundResource(R.drawable.number_dpstop_rank_8);

                            break;
                        case 9:
                            iconTv.setBackgroundResource(R.drawable.number_dpstop_rank_9);

                            break;
                    }

                    dpsTopRank.addView(iconTv, lp);
                }

                MeetingStoneTextView rankTv2 = new MeetingStoneTextView(this);
                rankTv2.setText("名");
                rankTv2.setTextColor(Color.parseColor("#F8B700"));
                rankTv2.setGravity(Gravity.CENTER);
                rankTv2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
                dpsTopRank.addView(rankTv2);
            }

        } else {
            rankDetailTextView.setText("暂未上榜");
            MeetingStoneTextView rankTv2 = new MeetingStoneTextView(this);
            rankTv2.setText("暂未上榜");
            rankTv2.setTextColor(Color.parseColor("#F8B700"));
            rankTv2.setGravity(Gravity.CENTER);
            rankTv2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
            dpsTopRank.addView(rankTv2);
        }

        ImageView selfShare = (ImageView) sharePopupView.findViewById(R.id.sharelocal);
        ImageView wechatShare = (ImageView) sharePopupView.findViewById(R.id.sharewechat);
        ImageView friendShare = (ImageView) sharePopupView.findViewById(R.id.sharewechatfriend);
        ImageView ngaShare = (ImageView) sharePopupView.findViewById(R.id.sharenga);
        ImageView weiboShare = (ImageView) sharePopupView.findViewById(R.id.shareweibo);
        ImageView tiebaShare = (ImageView) sharePopupView.findViewById(R.id.sharetieba);
        ImageView qqShare = (ImageView) sharePopupView.findViewById(R.id.qq);
        ImageView contactsShare = (ImageView) sharePopupView.findViewById(R.id.shareContact);

        selfShare.setEnabled(true);
        wechatShare.setEnabled(true);
        friendShare.setEnabled(true);
        ngaShare.setEnabled(true);
        weiboShare.setEnabled(true);
        tiebaShare.setEnabled(true);
        qqShare.setEnabled(true);
        contactsShare.setEnabled(true);

        // Each share option closes the popup, shows a toast, then after one second builds the
        // capture with buildShareData and hands it to one share class.
        selfShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sharePopup.dismiss();

                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();

                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ImageSaveShare shareCustom = new ImageSaveShare(getActivity(), buildShareData());
                        shareCustom.share();
                    }
                }, 1000);
            }
        });


        wechatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();

                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();

                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareData = buildShareData();
                        // FRIEND here and CIRCLE in the next option pick the WeChat target; the
                        // built content is also kept in shareData.
                        shareData.sendTo = SendTo.FRIEND;
                        WeChatShare shareCustom = new WeChatShare(getActivity(), shareData);
                        shareCustom.share();
                    }
                }, 1000);
            }
        });

        friendShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();

                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareData = buildShareData();
                        shareData.sendTo = SendTo.CIRCLE;

                        WeChatShare shareCustom = new WeChatShare(getActivity(), shareData);
                        shareCustom.share();

                    }
                }, 1000);

            }
        });

        ngaShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();

                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();

                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Saves the image first, then shares to NGA with a second capture from
                        // buildShareData.
                        ImageSaveShare shareCustom = new ImageSaveShare(getActivity(), buildShareData());
                        shareCustom.share();
                        NgaShare ngaShare = new NgaShare(getActivity(), buildShareData());
                        ngaShare.share();
                    }
                }, 1000);
            }

        });


        weiboShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();

                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WeiboShare shareCustom = new WeiboShare(getActivity(), buildShareData());
                        shareCustom.share();
                    }
                }, 1000);

            }
        });
        tiebaShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();

                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // As with NGA, the image is saved locally and then a second capture is
                        // passed to the Tieba share.
                        ImageSaveShare shareCustom1 = new ImageSaveShare(getActivity(), buildShareData());
                        shareCustom1.share();
                        TiebaShare shareCustom = new TiebaShare(getActivity(), buildShareData());
                        shareCustom.share();
                    }
                }, 1000);

            }
        });


        qqShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();

                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QqShare shareCustom = new QqShare(getActivity(), buildShareData());
                        shareCustom.share();
                    }
                }, 1000);

            }
        });

        // Captures the card at once through ShareHelper, not buildShareData, and after one second
        // opens NgaShareActivity with the saved path and the public thumbnail path.
        contactsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                sharePopup.dismiss();
                // The card has to be visible for the scroll-view capture on the next line.
                shareCaptureLayout.setVisibility(View.VISIBLE);
                String filePath = new ShareHelper().saveScrollShot(getApplicationContext(), shareContentView);

                String newTumbPath = new ShareHelper().toPublicPath(getApplicationContext(), filePath);
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent newIntent = new Intent(BigSecretDamageActivity.this, NgaShareActivity.class);
                        newIntent.putExtra("SHAREIMAGEPATH", filePath);
                        newIntent.putExtra("SHARETUMBIMAGEPATH", newTumbPath);
                        startActivity(newIntent);
                    }
                }, 1000);


            }
        });


        /**
         * 设置伤害
         */
        RelativeLayout dpsNumberParentLayout = (RelativeLayout) sharePopupView.findViewById(R.id.damage_rank_share_dps_number);
        // The card adds a 亿 step: 100000000 or more is shown with two decimals of 亿, so 234560000
        // becomes 2.35亿. Smaller values follow the same 万 rules as the header.
        if (!TextUtil.isBlank(rankDetail.getMyOut())) {

            long myOut = Long.parseLong(rankDetail.getMyOut());
            StringBuilder dpsStr = new StringBuilder("");
            if (myOut == 0) {
                dpsStr.append("0");
            } else if (myOut / 10000 / 10000 >= 1) {
                dpsStr.append(new DecimalFormat("0.00").format((myOut * 1.0) / 100000000) + "亿");
            } else if (myOut / 10 % 10 == 0) {
                dpsStr.append(new DecimalFormat("0.0").format((myOut * 1.0) / 10000) + "万");
            } else {
                if (myOut / 100 % 100 == 0) {
                    dpsStr.append((myOut / 10000) + "万");
                } else {
                    dpsStr.append(new DecimalFormat("0.00").format((myOut * 1.0) / 10000) + "万");
                }
            }
            String dps = dpsStr.toString();

            char[] chars = dps.toCharArray();

            // A new row is added to the freshly inflated parent; every character of the text
            // becomes one image.
            LinearLayout dpsNumberLayout = new LinearLayout(this);
            dpsNumberLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dpsNumberParentLayout.addView(dpsNumberLayout, lpp);
            // Holds the index of the decimal point, used to place the two light images when 亿 is
            // drawn.
            int pointPos = 0;
            for (int i = 0; i < dps.length(); i++) {

                ImageView iconIv = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(45), ScreenUtil.dpToPx(54));

                // Glyphs are 45×54dp; the first sits 10dp in and each later one is pulled 20dp
                // left to overlap its neighbour.
                if (i >= 1) {
                    lp.setMargins(ScreenUtil.dpToPx(-20), 0, 0, 0);
                } else {
                    lp.setMargins(ScreenUtil.dpToPx(10), 0, 0, 0);
                }

                dpsNumberLayout.addView(iconIv, lp);
                String numChar = String.valueOf(chars[i]);
                switch (numChar) {
                    case "0":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_0);
                        break;
                    case "1":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_1);
                        break;
                    case "2":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_2);
                        break;
                    case "3":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_3);
                        break;
                    case "4":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_4);
                        break;
                    case "5":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_5);
                        break;
                    case "6":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_6);
                        break;
                    case "7":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_7);
                        break;
                    case "8":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_8);
                        break;
                    case "9":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_9);
                        break;
                    case "万":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_wan);
                        break;
                    case "亿":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_billions);


                        ImageView light = new ImageView(this);
                        light.setBackgroundResource(R.drawable.number_share_general_light_2);
                        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // For 2.35亿 the point is at index 1: the first light sits at -21dp + 45dp
                        // = 24dp left and 30dp up, the second at 2×-20dp + 45dp + 10dp = 15dp
                        // left.
                        llp.setMargins(ScreenUtil.dpToPx(-21) + ScreenUtil.dpToPx(45) * pointPos, ScreenUtil.dpToPx(-30), 0, 0);
                        dpsNumberParentLayout.addView(light, llp);


                        ImageView light2 = new ImageView(this);
                        light2.setBackgroundResource(R.drawable.number_share_general_light_1);
                        RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llp2.setMargins((pointPos + 1) * ScreenUtil.dpToPx(-20) + ScreenUtil.dpToPx(45) * pointPos + ScreenUtil.dpToPx(10), 0, 0, 0);
                        dpsNumberParentLayout.addView(light2,llp2);


                        break;

                    case ".":
                        iconIv.setBackgroundResource(R.drawable.number_share_general_font_point);
                        pointPos = i;
                        break;
                }
            }
        }

    }


    /**
     * Closes the filter popup if it exists and is showing; otherwise does nothing.
     */
    private void dismissLevelPopup() {
        if (levelPopup != null) {
            if (levelPopup.isShowing()) {
                levelPopup.dismiss();
            }
        }
    }


    /**
     * Puts the filter fields and DungeonPrefs back to the dungeon, level and class last requested.
     */
    private void restoreSelection() {
        // The dungeon name is found from the restored map id; with no match the current name
        // stays. The five prefs are then written back so a relaunch matches the rows still shown.
        dungeonId = lastDungeonId;
        level = lastLevel;
        roleClassId = lastRoleClassId;
        for (Dungeon d : dungeons) {
            if (d.getMapId().equals(dungeonId)) {
                dungeonName = d.getName();
            }
        }
        roleClassName = roleClassId == 0 ? "全职业" : dataHelper.getRoleClassName(String.valueOf(roleClassId));
        DungeonPrefs.getInstance(getApplicationContext()).setDungeon(dungeonName);
        DungeonPrefs.getInstance(getApplicationContext()).setMapId(dungeonId);
        DungeonPrefs.getInstance(getApplicationContext()).setLevel(level);
        DungeonPrefs.getInstance(getApplicationContext()).setRole(roleClassName);
        DungeonPrefs.getInstance(getApplicationContext()).setRoleClass(String.valueOf(roleClassId));
    }

    @Override
    public void onBackPressed() {
        // The share popup is closed first; Back then either closes the filter popup, restoring the
        // last requested filter, or leaves the screen.
        if (sharePopup != null) {
            if (sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
        }

        // While the filter popup is open, Back works like Cancel and does not finish the activity.
        if (levelPopup != null) {
            if (levelPopup.isShowing()) {
                restoreSelection();
                recommendLevelLayout.setVisibility(View.INVISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                defaultFilterButton.setChecked(true);
                dismissLevelPopup();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Without a network it shows a toast and ends with code 2; otherwise it asks for a location
     * and uploads it only when the district is not blank.
     */
    private void requestLocation() {
        if (!FileNameUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtil.showToast(getApplicationContext(), "无法连接服务器，请检查网络设置");
            handler.sendEmptyMessage(2);
        } else {
            LocationHelper.getInstance().requestLocation(getApplicationContext(), new LocationCallback() {
                @Override
                public void onLocationReceived(final NeLocation location) {
                    if (!TextUtil.isBlank(location.getDistrict())) {
                        uploadLocation(location);
                    }
                }
            });
        }
    }

    /**
     * Sends the location with a timestamp and the signed query; province, city and district are
     * UTF-8 URL-encoded, and UTF-8 is a charset every Java platform supports, so the checked
     * exception is only a declaration here.
     */
    private void uploadLocation(final NeLocation location) {
        try {
            String url = ServerUrls.wowappBaseUrl +
                    "/api/character/" + CurrentSession.UserSession.currentCid + "/updategeo?timestamp=" + DateUtil.getNowMillis() +
                    "&nonce=kAmdeqDlkjQsikdfiQF&lat=" + location.getLatitude() +
                    "&lon=" + location.getLongitude() + "&province=" +
                    URLEncoder.encode(location.getProvince(), "utf-8") + "&city=" + URLEncoder.encode(location.getCity(), "utf-8") +
                    "&district=" + URLEncoder.encode(location.getDistrict(), "utf-8") + CryptoUtil.buildSignedQuery(false);

            NeHttp.getInstance().getRequest(url, new NeCallback() {
                @Override
                public void onResponse(Response response) {
                    // On 200 the global city, province and district are replaced when any of them
                    // differs; on any other status the rank list is requested again with the
                    // current filter.
                    if (response.getCode() == 200) {
                        if (!Configs.city.equals(location.getCity()) || !Configs.province.equals(location.getProvince()) || !Configs.district.equals(location.getDistrict())) {
                            Configs.city = location.getCity();
                            Configs.province = location.getProvince();
                            Configs.district = location.getDistrict();
                        }
                    } else {
                        requestRankList(pageNum, pageSize, "", "", dungeonId, level, roleClassId);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the card, captures the scroll view into a bitmap and hides it again; the thumbnail is
     * 100×100 and the image is what BitmapBlurUtil.blur returns for the capture with 15.0.
     */
    private ShareContent buildShareData() {
        shareCaptureLayout.setVisibility(View.VISIBLE);

        ShareContent shareContent = new ShareContent();
        Bitmap bitmap = BitmapBlurUtil.capture(shareContentView, true);
        shareCaptureLayout.setVisibility(View.INVISIBLE);
        // A null capture leaves the thumbnail unset.
        if (bitmap != null) {
            Bitmap thumb = BitmapHelper.createThumbnail(bitmap, 100, 100);
            shareContent.thumbBitmap = thumb;
        }

        shareContent.targetUrl ="http://wow.blizzard.cn/wow/appsite/";
        shareContent.summary= "";
        shareContent.imageBitmap =BitmapBlurUtil.blur(bitmap, 15.0);
        // A null image shows an out-of-memory toast on the UI thread, but the content is still
        // returned and handed to the share class.
        if (shareContent.imageBitmap == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "内存不足，请稍后再试", Toast.LENGTH_LONG).show();
                }
            });
        }
        return shareContent;
    }
}
