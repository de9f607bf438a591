/*
 * Shows a paged raid damage ranking for the current character, with the player's own result in a
 * list header, a popup picker for raid map, boss and difficulty, and a shareable image card.
 * onCreate reads the starting selection from the intent, or from TeamSelectPrefs when the "type"
 * extra is 1, then posts message 1, which calls loadRanking. The response callback decrypts the
 * data, stores raidDetail, raidList and the page rows, and posts handler messages that fill the
 * header through fillDetail and append the rows. Picks are saved to TeamSelectPrefs as they are
 * made; the last* fields keep the last loaded selection for change checks and rollback.
 */
package com.netease.meetingstoneapp.teamdamage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.NGAShare.activities.NewChatActivity;
import com.netease.meetingstoneapp.bigsecretdamage.adapter.DungeonRankAdapter;
import com.netease.meetingstoneapp.bigsecretdamage.bean.DungeonRankCharacter;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.helper.ShareHelper;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.http.MainThreadCallback;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.teamdamage.bean.Bosses;
import com.netease.meetingstoneapp.teamdamage.bean.TeamRaid;
import com.netease.meetingstoneapp.teamdamage.bean.TeamRaidDetail;
import com.netease.meetingstoneapp.widgets.MeetingStoneRadioButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;
import ne.sh.utils.nim.util.ScreenSize;
import ne.sh.utils.view.CircleImageView;

import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.platform.ImageSaveShare;
import netease.ssapp.share.platform.NgaShare;
import netease.ssapp.share.platform.QqShare;
import netease.ssapp.share.platform.TiebaShare;
import netease.ssapp.share.platform.WeiboShare;
import netease.ssapp.share.platform.WeChatShare;
import netease.ssapp.share.shareEnum.SendTo;
import netease.ssapp.share.util.BitmapBlurUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队副本伤害排行榜activity
 */
public class TeamDamageActivity extends WowActivity {

    private DisplayImageOptions imageOptions;
    private CircleImageView dungeonIcon;
    private MeetingStoneTextView userNameView;
    private MeetingStoneTextView dpsView;
    private MeetingStoneTextView descView;
    private ImageView progressView;
    private RadioGroup filterGroup;
    private PullToRefreshListView listView;
    /**
     * 1-based page of the ranking last asked for. Pull-down and a changed filter reset it to 1,
     * and each pull-up raises it by one while it is below pageTotal.
     */
    private int pageNum = 1;
    /**
     * Rows per request, sent as page_size in every call of loadRanking.
     */
    private int pageSize = 20;
    private LoadingDialog loadingDialog;
    private com.netease.meetingstoneapp.dataResource.role.DataResourceManager dataHelper;
    private String mapId;
    private String bossId;
    /**
     * Server difficulty code. The class maps 14, 15 and 16 to the three entries of
     * difficultyNames, and the value is 0 when the intent has no "diff" extra and no saved pick
     * replaces it.
     */
    private int difficulty;
    private DungeonRankAdapter rankAdapter;
    /**
     * Backing rows of rankAdapter, handed to it at construction. A refreshing response clears this
     * list before the new page is appended through the adapter.
     */
    private List<DungeonRankCharacter> rankList = new ArrayList<>();
    /**
     * Page count taken from raidTopList.pageTotal in the latest parsed response. optInt gives 0
     * when the key is missing, and then every pull-up ends with the no-more toast, since pageNum 1
     * is not below 0.
     */
    private int pageTotal = 1;
    /**
     * Handler codes for the two row outcomes of a response. Codes 1, 2 and 3 are written as bare
     * literals in the handler and in loadRanking.
     */
    private final int msgAddMore = 18;
    private final int msgNoMore = 19;
    /**
     * Copy of the rows in the latest parsed response, or null when it had none. The handler reads
     * this field when msgAddMore is handled, not when it is sent.
     */
    private List<DungeonRankCharacter> characterList;
    private RelativeLayout filterBar;
    private RelativeLayout levelLayout;
    private MeetingStoneTextView levelOkView;
    private MeetingStoneTextView levelCancelView;
    /**
     * Hidden reset button of the filter group; checking it clears the visible choice so the same
     * tab can be picked again and fire the listener.
     */
    private MeetingStoneRadioButton defaultRadio;
    /**
     * Last parsed response. fillDetail and showSharePopup read it directly, so both need a
     * successful first load before they run.
     */
    private TeamRaidDetail raidDetail;
    private String mapName;
    private String bossName;
    /**
     * Picker tab in front: 0 for map, 1 for boss, 2 for difficulty. The rows built by
     * fillSelectList read it when clicked to decide which field the pick writes.
     */
    private int selectedTab;
    /**
     * Index of the last clicked row in the right-hand list of the picker.
     */
    private int selectedItem;
    /**
     * Parallel arrays for the bosses of one raid; index j of each describes the same boss. They
     * are rebuilt from raidList whenever the map in use changes.
     */
    private String[] bossNames;
    private String[] mapNames;
    /**
     * Parallel to mapNames, filled in raidList order by fillDetail.
     */
    private String[] mapIds;
    private String[] bossIds;
    /**
     * Ordered to match codes 14, 15 and 16, the mapping used in fillDetail, the picker rows, the
     * OK button and restoreSelection.
     */
    private String[] difficultyNames = {"普通难度", "英雄难度", "史诗难度"};
    /**
     * Raids with their bosses from the latest response that listed any; a response with no raids
     * keeps the previous list, so picker lookups still work.
     */
    private List<TeamRaid> raidList = new ArrayList<>();
    /**
     * Display name of difficulty. It starts null and only a code of 14, 15 or 16 gives it a value.
     */
    private String difficultyName;
    /**
     * Selection of the last request started by onCreate or the OK button. OK compares the picks
     * against these to skip unchanged reloads, and restoreSelection rolls the fields back to them.
     */
    private String lastMapId;
    private String lastBossId;
    /**
     * "type" intent extra; when it is 1, each saved pick in TeamSelectPrefs that is set replaces
     * the intent value in onCreate.
     */
    private int sourceType;
    private PopupWindow levelPopup;
    private RelativeLayout levelPopupView;
    private ScrollView levelScrollView;
    private PopupWindow sharePopup;
    private ScrollView shareScrollView;
    private RelativeLayout shareContentLayout;
    private ShareContent shareData;
    private LinearLayout contentLayout;
    /**
     * When true, the next successful response clears rankList before rows are appended. Pull-down
     * and every filter tab set it, and pull-up clears it.
     */
    private boolean isRefreshing;
    private int lastDifficulty;
    private ImageView shareButton;
    private String title;

    /**
     * Created on the thread that builds the activity, so handleMessage runs on that thread's
     * looper. loadRanking's callback and the picker post their view work through it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent only for a first page and always before msgAddMore or msgNoMore from the
                // same response, so the header is filled before any rows are appended.
                case 3:
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    loadingDialog.dismiss();
                    fillDetail();
                    break;
                // Shows the list, re-enables pull-up and appends characterList.
                case msgAddMore:
                    listView.setVisibility(View.VISIBLE);
                    listView.setPullLoadEnabled(true);
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    loadingDialog.dismiss();
                    rankAdapter.addMore(characterList);
                    break;
                // A response without rows turns pull-up off; it comes back on only when a later
                // response carries rows and msgAddMore is handled.
                case msgNoMore:
                    loadingDialog.dismiss();
                    listView.setPullLoadEnabled(false);
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    break;
                // Posted from onCreate, so the first request starts on a later looper pass, after
                // onCreate has returned.
                case 1:
                    loadRanking(pageNum, pageSize, mapId, bossId, difficulty, "", "");
                    break;
                // Failure path for a non-200 HTTP status, a non-200 JSON code, empty data or bad
                // JSON: the indicators stop and the loading dialog closes, with the list left
                // untouched.
                case 2:
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    loadingDialog.dismiss();
                    loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initViews runs and before message 1 leads to fillDetail.
        setContentView(R.layout.team_damage_layout);
        ImageView returnView = (ImageView) findViewById(R.id.back);
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Intent values: the string extras are null when missing, while diff and type default to
        // 0.
        mapId = getIntent().getStringExtra("mapId");
        difficulty = getIntent().getIntExtra("diff", 0);
        mapName = getIntent().getStringExtra("mapname");
        bossName = getIntent().getStringExtra("bossname");
        bossId = getIntent().getStringExtra("bossId");
        sourceType = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        if (title != null) {
            TextView actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
            actionbarTitle.setText(title);
        }
        // Each saved value replaces its intent value on its own, only when it is not blank
        // (difficulty: not 0), so the result can mix saved and intent values.
        if (sourceType == 1) {
            if (!TextUtil.isBlank(com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(
                    this.getApplicationContext()).getMapId())) {
                mapId = com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(this.getApplicationContext()).getMapId();
            }
            if (!TextUtil.isBlank(com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(
                    this.getApplicationContext()).getMapName())) {
                mapName = com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(this.getApplicationContext()).getMapName();
            }
            if (com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(
                    this.getApplicationContext()).getDifficulty() != 0) {
                difficulty = com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(this.getApplicationContext()).getDifficulty();
            }
            if (!TextUtil.isBlank(com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(this.getApplicationContext()).getBossName())) {
                bossName = com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(
                        this.getApplicationContext()).getBossName();
            }
            if (!TextUtil.isBlank(com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(this.getApplicationContext()).getBossId())) {
                bossId = com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(this.getApplicationContext()).getBossId();
            }
        }
        // Snapshot of the starting selection; the OK button reloads only when the picked selection
        // differs from it.
        lastMapId = mapId;
        lastBossId = bossId;
        lastDifficulty = difficulty;
        loadingDialog = new LoadingDialog();
        // Avatar options for the header icon and the share card icon: cached in memory and on
        // disk, with the default round avatar while loading, on failure and for an empty URI.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
                .build();
        dataHelper = new com.netease.meetingstoneapp.dataResource.role.DataResourceManager();
        initViews();
        handler.sendEmptyMessage(1);
    }

    /**
     * 加载排行榜详情
     */
    private void loadRanking(int pageNum, int pageSize, String mapId, String bossId, int difficulty, String zname, String zone) {
        // The dialog stays up until one of the handler messages 2, 3, msgAddMore or msgNoMore
        // dismisses it.
        loadingDialog.show(this);
        // A blank current character id is sent as "0" in the request path.
        String cid = TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid()) ? "0" : CurrentSession.userInfo.getCurrentCid();
        // Path /api/raid/top/<cid> with paging and filter parameters, followed by the signed query
        // from CryptoUtil. Every call in this class passes empty strings for zname and zone.
        String url = ServerUrls.wowappBaseUrl + "/api/raid/top/" + cid + "?"
                + "page_num=" + pageNum + "&page_size=" + pageSize
                + "&mapId=" + mapId + "&bossId=" + bossId + "&difficulty=" + difficulty + "&zname=" + zname + "&zone=" + zone
                + CryptoUtil.buildSignedQuery(false);
        NeHttp.getInstance().getRequest(url, new MainThreadCallback(new NeCallback() {
            @Override
            public void onResponse(Response response) {
                // Both the HTTP status and the JSON "code" field must be 200; every other outcome,
                // including a JSONException, posts message 2.
                if (response.getCode() == 200) {
                    {
                        // The clear runs on any HTTP 200 response to a pull-down or filter
                        // request, before the body is parsed.
                        if (isRefreshing) {
                            rankList.clear();
                            rankAdapter.notifyDataSetChanged();
                            if (characterList != null) {
                                if (characterList.size() > 0) {
                                    characterList.clear();
                                }
                            }
                        }
                        try {
                            String reslut = response.getReslut();
                            JSONObject jsonObject = new JSONObject(reslut);
                            if (jsonObject.optInt("code") == 200) {
                                String data = jsonObject.optString("data");
                                if (!TextUtil.isBlank(data)) {
                                    // The "data" field holds an encrypted string; decryptParam
                                    // gives the JSON text with the raid detail, the raidTopList
                                    // page info and the raid list.
                                    String decryptData = CryptoUtil.decryptParam(data);
                                    // parsing data
                                    JSONObject detailObject = new JSONObject(decryptData);
                                    raidDetail = new TeamRaidDetail(detailObject);
                                    // pageTotal is kept from the previous response when
                                    // raidTopList is absent.
                                    JSONObject rankObject = detailObject.optJSONObject("raidTopList");
                                    if (rankObject != null) {
                                        pageTotal = rankObject.optInt("pageTotal");
                                    }
                                    if (raidDetail != null) {
                                        // 填充数据
                                        if (TeamDamageActivity.this.pageNum <= 1) {
                                            // Compares the field pageNum rather than the
                                            // parameter; the header is refilled only for the first
                                            // page, so a pull-up for page 2 leaves it as it is.
                                            handler.sendEmptyMessage(3);
                                        }
                                        if (raidDetail.getDungeonRankCharacterList() != null && raidDetail.getDungeonRankCharacterList().size() > 0) {
                                            // Rows are copied into a new list before they reach
                                            // the adapter, so the adapter gets a list separate
                                            // from the one inside raidDetail.
                                            characterList = new ArrayList<>();
                                            for (DungeonRankCharacter item : raidDetail.getDungeonRankCharacterList()) {
                                                characterList.add(item);
                                            }
                                        } else {
                                            characterList = null;
                                        }
                                        if (raidDetail.getTeamRaidList() != null && raidDetail.getTeamRaidList().size() > 0) {
                                            // Replaced only when the response lists raids; the
                                            // picker keeps working on the older list otherwise.
                                            raidList = raidDetail.getTeamRaidList();
                                        }
                                        // Exactly one row message follows each parsed detail, so
                                        // the handler either appends or turns pull-up off.
                                        if (characterList != null && characterList.size() > 0) {
                                            handler.sendEmptyMessage(msgAddMore);
                                        } else {
                                            handler.sendEmptyMessage(msgNoMore);
                                        }
                                    } else {
                                        handler.sendEmptyMessage(8);
                                    }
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
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The header inflated into the list holds the player's card and the filter radio group, so
        // both scroll with the ranking; filterBar, levelLayout and the OK and cancel buttons come
        // from the activity layout.
        View headerView = getLayoutInflater().inflate(R.layout.big_sercer_damage_head, null);
        dungeonIcon = (CircleImageView) headerView.findViewById(R.id.dungeon_detail_icon);
        userNameView = (MeetingStoneTextView) headerView.findViewById(R.id.dungeon_detail_user_name);
        dpsView = (MeetingStoneTextView) headerView.findViewById(R.id.dungeon_detail_user_dps);
        descView = (MeetingStoneTextView) headerView.findViewById(R.id.dungeon_detail_desc);
        levelLayout = (RelativeLayout) findViewById(R.id.reccomde_level);
        progressView = (ImageView) headerView.findViewById(R.id.dungeon_detail_progress);
        filterBar = (RelativeLayout) findViewById(R.id.big_secret_damage_layout_bar);
        filterGroup = (RadioGroup) headerView.findViewById(R.id.big_secret_damage_layout_filter);
        levelOkView = (MeetingStoneTextView) findViewById(R.id.recommend_level_ok);
        levelCancelView = (MeetingStoneTextView) findViewById(R.id.recommend_level_cancle);
        defaultRadio = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.dev);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        // 分享按钮
        shareButton = (ImageView) findViewById(R.id.best_record_share);

        listView = (PullToRefreshListView) findViewById(
                R.id.damage_layout_listview);
        // 允许滑动刷新
        listView.setPullRefreshEnabled(true);
        // 允许滑动加载
        listView.setPullLoadEnabled(true);
        // 关闭自动加载
        listView.setScrollLoadEnabled(false);
        // The inner ListView gets no overscroll glow, no divider, a transparent selector and no
        // scrollbar.
        ListView exListView = listView.getRefreshableView();
        exListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        exListView.setDividerHeight(0);
        exListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        exListView.setDivider(null);
        exListView.setVerticalScrollBarEnabled(false);
        // The header is added before setAdapter, as older platform versions require; list position
        // 0 is then the header and row i of rankList sits at position i + 1.
        exListView.addHeaderView(headerView);
        rankAdapter = new DungeonRankAdapter(rankList, this.getApplicationContext());
        exListView.setAdapter(rankAdapter);
        listView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onPullDown(PullRefreshable<ListView> refreshView) {
                // Pull-down restarts at page 1 and marks the request as refreshing, so its
                // response replaces the rows instead of adding to them.
                isRefreshing = true;
                pageNum = 1;
                loadRanking(pageNum, pageSize, mapId, bossId, difficulty, "", "");
            }

            @Override
            public void onPullUp(PullRefreshable<ListView> refreshView) {
                isRefreshing = false;
                // Example: with pageTotal 3, the next two pull-ups load pages 2 and 3; a third
                // only closes the indicators and shows the no-more toast, with no request.
                if (pageNum < pageTotal) {
                    pageNum++;
                    loadRanking(pageNum, pageSize, mapId, bossId, difficulty, "", "");
                } else {
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    ToastUtil.showToast(TeamDamageActivity.this.getApplicationContext(), "无更多数据");
                }
            }
        });
    }

    /**
     * 填充详情
     */
    private void fillDetail() {
        // Runs from message 3 after a parsed first page, reading raidDetail and raidList. Each run
        // also rebuilds the picker arrays and replaces the filter, OK, cancel and share listeners.
        contentLayout.setVisibility(View.VISIBLE);
        // 显示用户信息
        ImageLoader.getInstance().displayImage(raidDetail.getMyThumbnail(), dungeonIcon, imageOptions);
        userNameView.setText(raidDetail.getMyName());
        // The name color comes from the current character's class, while the description below
        // uses the class number in raidDetail.
        userNameView.setTextColor(dataHelper.getRaceColor(CurrentSession.userInfo.getCurrentCharacter().getRoleclass()));
        StringBuilder stringBuilder = new StringBuilder();
        // Example: zone text Z, rank 57 and class name C give "ZDPS第57C". Rank 0 or above 10000
        // leaves out the rank, and the block below then clears the text and hides the share
        // button.
        stringBuilder.append(raidDetail.getZone()).append("DPS");
        if (raidDetail.getMyTop() <= 10000) {
            if (raidDetail.getMyTop() != 0) {
                stringBuilder.append("第" + raidDetail.getMyTop());
            }
        }
        stringBuilder.append(dataHelper.getRoleClassName(String.valueOf(raidDetail.getRoleClass())));
        // 前10000名显示排名，否则不显示
        if (raidDetail.getMyTop() <= 10000) {
            if (raidDetail.getMyTop() != 0) {
                descView.setText(stringBuilder.toString());
                shareButton.setVisibility(View.VISIBLE);
            } else {
                descView.setText("");
                shareButton.setVisibility(View.INVISIBLE);
            }
        } else {
            descView.setText("");
            shareButton.setVisibility(View.INVISIBLE);
        }
        StringBuilder dpsBuilder = new StringBuilder();
        dpsBuilder.append("伤害：");
        if (!TextUtil.isBlank(raidDetail.getMyOut())) {
            // Damage is shown in units of 万 (10,000), and the branches test digits of the raw
            // value in order. If the tens digit is zero, one decimal is kept, so 1250000 prints
            // 125.0万 and 1234000 prints 123.4万. The integer branch runs only when the tens digit
            // is non-zero and the hundreds and thousands digits are both zero, so 1250030 prints
            // 125万 and the remainder is dropped. Anything else gets two decimals, so 1234567
            // prints 123.46万. These patterns keep the leading zero, so 5000 prints 0.5万. parseLong
            // throws if myOut is not a whole number.
            long out = Long.parseLong(raidDetail.getMyOut());
            // Zero is shown as a bare "0", without the 万 unit.
            if (out == 0) {
                dpsBuilder.append("0");
            } else if ((out / 10 % 10) == 0) {
                DecimalFormat df = new DecimalFormat("0.0");
                dpsBuilder.append(df.format(out * 1.0 / 10000) + "万");
            } else if ((out / 100 % 100) == 0) {
                dpsBuilder.append((out / 10000) + "万");
            } else {
                DecimalFormat df = new DecimalFormat("0.00");
                dpsBuilder.append(df.format(out * 1.0 / 10000) + "万");
            }
        } else {
            dpsBuilder.append("0");
        }
        dpsView.setText(dpsBuilder.toString());
        // 填充dps 进度条
        float percent = Float.valueOf(raidDetail.getOutPercent().substring(0, raidDetail.getOutPercent().indexOf("%")));
        // A zero percent hides the bar, so no zero-width layout is set.
        if (percent == 0) {
            // 伤害为0 progressview隐藏
            progressView.setVisibility(View.INVISIBLE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            // Width is that percent of the screen width less 160dp. On a 1080px screen where 160dp
            // is 480px, 42.5 gives 42.5 × 600 / 100 = 255px, with 5dp side and 1.5dp vertical
            // margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams((int) (percent * (Configs.SCREEN_WIDTH - ScreenUtil.dpToPx(160)) / 100), RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(ScreenUtil.dpToPx(5), ScreenUtil.dpToPx((float) 1.5), ScreenUtil.dpToPx(5), ScreenUtil.dpToPx((float) 1.5));
            progressView.setLayoutParams(layoutParams);
        }
        // The bar color follows the current character's class; a blank class name, or one outside
        // the twelve cases, leaves the earlier background.
        String roleclassName = dataHelper.getRoleClassName(CurrentSession.userInfo.getCurrentCharacter().getRoleclass());
        if (!TextUtil.isBlank(roleclassName)) {
            switch (roleclassName) {
                case "恶魔猎手":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_dh);
                    break;
                case "死亡骑士":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_dk);
                    break;
                case "潜行者":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_dz);
                    break;
                case "法师":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_fs);
                    break;
                case "猎人":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_lr);
                    break;
                case "牧师":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_ms);
                    break;
                case "圣骑士":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_qs);
                    break;
                case "萨满祭司":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_sm);
                    break;
                case "术士":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_ss);
                    break;
                case "武僧":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_ws);
                    break;
                case "德鲁伊":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_xd);
                    break;
                case "战士":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_zs);
                    break;
                default:
                    break;
            }
        }

        final MeetingStoneRadioButton dungeonRadio = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.dungeon);
        final MeetingStoneRadioButton levelRadio = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.level);
        final MeetingStoneRadioButton roleRadio = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.role);
        MeetingStoneRadioButton zoneRadio = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.zone);
        // Names of six or more characters keep their first four plus "...", so a seven-character
        // name shows four characters and a five-character name shows whole.
        if (mapName.length() >= 6) {
            dungeonRadio.setText(mapName.substring(0, 4) + "...");
        } else {
            dungeonRadio.setText(mapName);
        }
        if (bossName.length() >= 6) {
            levelRadio.setText(bossName.substring(0, 4) + "...");
        } else {
            levelRadio.setText(bossName);
        }
        // Codes other than 14, 15 and 16 leave difficultyName as it was, which is null before any
        // match.
        switch (difficulty) {
            case 14:
                difficultyName = "普通难度";
                break;
            case 15:
                difficultyName = "英雄难度";
                break;
            case 16:
                difficultyName = "史诗难度";
                break;
            default:
                break;
        }
        roleRadio.setText(difficultyName);
        // Builds the map list for the picker, in raidList order, parallel to mapIds.
        int raidsLength = raidList.size();
        mapNames = new String[raidsLength];
        mapIds = new String[raidsLength];
        for (int i = 0; i < raidsLength; i++) {
            mapNames[i] = raidList.get(i).getMapName();
            mapIds[i] = raidList.get(i).getMapId();
        }
        int lenghth = raidList.size();
        // Boss arrays come from the raid whose id equals mapId. If none matches, bossNames keeps
        // its earlier value, which is null before the first match.
        for (int i = 0; i < lenghth; i++) {
            if (raidList.get(i).getMapId().equals(mapId)) {
                List<Bosses> bossesList = raidList.get(i).getBossesList();
                int listNum = bossesList.size();
                bossNames = new String[listNum];
                bossIds = new String[listNum];
                for (int j = 0; j < listNum; j++) {
                    bossNames[j] = bossesList.get(j).getBossName();
                    bossIds[j] = bossesList.get(j).getBossId();
                }
            }
        }

        // Each tab opens the picker on its own list and sets isRefreshing, so a reload started by
        // OK replaces the rows.
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.dungeon:
                        EventTracker.trackEvent("筛选副本");
                        isRefreshing = true;
                        showLevelPopup(mapNames, 0);
                        break;
                    case R.id.level:
                        EventTracker.trackEvent("筛选层数");
                        isRefreshing = true;
                        showLevelPopup(bossNames, 1);
                        break;
                    case R.id.role:
                        EventTracker.trackEvent("筛选职业");
                        isRefreshing = true;
                        showLevelPopup(difficultyNames, 2);
                        break;
                    default:
                        break;
                }
                // Checking zone swaps the bars without opening a picker; checking dev, as OK and
                // cancel do, leaves the bars alone.
                if (checkedId != R.id.dev) {
                    filterBar.setVisibility(View.INVISIBLE);
                    levelLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Applies the picks: mapId is looked up by map name, bossId by boss name within that map,
        // and the code by difficultyName. A request is sent only if any of the three differs from
        // the last loaded selection.
        levelOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelLayout.setVisibility(View.INVISIBLE);
                filterBar.setVisibility(View.VISIBLE);
                defaultRadio.setChecked(true);
                isRefreshing = true;
                dismissLevelPopup();
                // When two raids share a name the last match wins, and a name found nowhere keeps
                // the old mapId.
                int head = raidList.size();
                for (int i = 0; i < head; i++) {
                    if (!TextUtil.isBlank(mapName)) {
                        if (mapName.equals(raidList.get(i).getMapName())) {
                            mapId = raidList.get(i).getMapId();
                        }
                    }
                }
                // The full names are set here, without the four-character cut applied in
                // fillDetail.
                dungeonRadio.setText(mapName);
                int foot = raidList.size();
                for (int i = 0; i < foot; i++) {
                    if (raidList.get(i).getMapId().equals(mapId)) {
                        List<Bosses> bossesList = raidList.get(i).getBossesList();
                        int listNum = bossesList.size();
                        for (int j = 0; j < listNum; j++) {
                            if (!TextUtil.isBlank(bossName)) {
                                if (bossName.equals(bossesList.get(j).getBossName())) {
                                    bossId = bossesList.get(j).getBossId();
                                }
                            }
                        }
                    }
                }
                levelRadio.setText(bossName);
                // A null difficultyName matches no case and leaves difficulty unchanged.
                switch (String.valueOf(difficultyName)) {
                    case "普通难度":
                        difficulty = 14;
                        break;
                    case "英雄难度":
                        difficulty = 15;
                        break;
                    case "史诗难度":
                        difficulty = 16;
                        break;
                    default:
                        break;
                }
                roleRadio.setText(difficultyName);
                // Example: last loaded difficulty 14, then picking 15 with the same map and boss,
                // reloads page 1 and moves the snapshot. Picking nothing new sends no request, and
                // isRefreshing stays true for the next response.
                if (!(mapId.equals(lastMapId) && lastBossId.equals(bossId) && difficulty == lastDifficulty)) {
                    pageNum = 1;
                    lastMapId = mapId;
                    lastBossId = bossId;
                    lastDifficulty = difficulty;
                    loadRanking(pageNum, pageSize, mapId, bossId, difficulty, "", "");
                }

            }
        });
        levelCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the picker and rolls back the choices made in the list, in the
                // fields and in TeamSelectPrefs.
                restoreSelection();
                defaultRadio.setChecked(true);
                levelLayout.setVisibility(View.INVISIBLE);
                filterBar.setVisibility(View.VISIBLE);
                dismissLevelPopup();
            }
        });

        // The share button is visible only when the rank is between 1 and 10000, as set above.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("排行榜分享");
                showSharePopup();
            }
        });
    }

    /**
     * 过滤副本数据
     */
    private void showLevelPopup(final String[] items, int tab) {
        // The popup and its root view are built once and reused; the tab views and rows inside are
        // rebuilt on each call. It is 351dp tall and spans the width.
        if (levelPopup == null) {
            levelPopupView = (RelativeLayout) LayoutInflater
                    .from(this.getApplicationContext()).inflate(
                            R.layout.select_lecel_temp, null);
            levelPopup = new PopupWindow(levelPopupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dpToPx(351));
        }
        // Anchored right under filterBar, which the caller swaps out for levelLayout.
        levelPopup.showAsDropDown(filterBar, 0, 0);
        levelScrollView = (ScrollView) levelPopupView.findViewById(R.id.right_scroll);
        final LinearLayout selectItem = (LinearLayout) levelPopupView.findViewById(
                R.id.select_item);
        final LinearLayout rightList = (LinearLayout) levelPopupView.findViewById(
                R.id.right_list);
        // Clears the tabs of the previous showing before adding three new ones.
        selectItem.removeAllViews();
        final String[] levelNames = {"副本名称", "BOSS", "难度"};
        final MeetingStoneTextView[] levelViews = new MeetingStoneTextView[levelNames.length];
        for (int i = 0, len = levelNames.length; i < len; i++) {
            levelViews[i] = new MeetingStoneTextView(this);
            levelViews[i].setText(levelNames[i]);
            levelViews[i].setGravity(Gravity.CENTER);
            levelViews[i].setTextColor(Color.parseColor("#797873"));
            levelViews[i].setBackgroundColor(Color.parseColor("#272320"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(42));
            params.setMargins(0, 0, 0, ScreenUtil.dpToPx(1));
            final int index = i;
            selectItem.addView(levelViews[i], params);
            levelViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the highlight to the clicked tab and lists that tab's names in the
                    // right-hand list.
                    selectedTab = index;
                    levelViews[selectedTab].setBackgroundColor(Color.TRANSPARENT);
                    levelViews[selectedTab].setTextColor(Color.parseColor("#F8b700"));
                    for (int i = 0, len = levelViews.length; i < len; i++) {
                        if (selectedTab != i) {
                            levelViews[i].setTextColor(Color.parseColor("#797873"));
                            levelViews[i].setBackgroundColor(Color.parseColor("#272320"));
                        }
                    }
                    switch (selectedTab) {
                        case 0:
                            fillSelectList(rightList, mapNames);
                            break;
                        case 1:
                            // The boss tab rebuilds the boss arrays from the current mapId, which
                            // a pick in the map tab has already changed, so it lists that map's
                            // bosses.
                            int length = raidList.size();
                            for (int i = 0; i < length; i++) {
                                if (raidList.get(i).getMapId().equals(mapId)) {
                                    List<Bosses> bossesList = raidList.get(i).getBossesList();
                                    int listNum = bossesList.size();
                                    bossNames = new String[listNum];
                                    bossIds = new String[listNum];
                                    for (int j = 0; j < listNum; j++) {
                                        bossNames[j] = bossesList.get(j).getBossName();
                                        bossIds[j] = bossesList.get(j).getBossId();
                                    }
                                }
                            }
                            fillSelectList(rightList, bossNames);
                            break;
                        case 2:
                            fillSelectList(rightList, difficultyNames);
                            break;

                        default:
                            break;
                    }
                }
            });
        }

        // Highlights the tab named by the caller and lists items, which the caller passes to match
        // that tab; any other value shows the popup with an empty list.
        switch (tab) {
            case 0:
                selectedTab = 0;
                fillSelectList(rightList, items);
                levelViews[0].setBackgroundColor(Color.TRANSPARENT);
                levelViews[0].setTextColor(Color.parseColor("#F8b700"));
                break;
            case 1:
                selectedTab = 1;
                fillSelectList(rightList, items);
                levelViews[1].setBackgroundColor(Color.TRANSPARENT);
                levelViews[1].setTextColor(Color.parseColor("#F8b700"));
                break;
            case 2:
                selectedTab = 2;
                fillSelectList(rightList, items);
                levelViews[2].setBackgroundColor(Color.TRANSPARENT);
                levelViews[2].setTextColor(Color.parseColor("#F8b700"));
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the right-hand list with one 43dp row per name, 42dp of text and a 1dp divider. A
     * click writes the field for selectedTab and saves it to TeamSelectPrefs at once, before OK or
     * cancel; cancel and back undo this through restoreSelection.
     */
    private void fillSelectList(LinearLayout rightList, final String[] levelNames) {
        rightList.removeAllViews();

        final MeetingStoneTextView[] rightViews = new MeetingStoneTextView[levelNames.length];
        for (int i = 0, len = levelNames.length; i < len; i++) {
            LinearLayout item = new LinearLayout(this.getApplicationContext());
            rightList.setOrientation(LinearLayout.VERTICAL);
            rightList.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(43)));
            rightViews[i] = new MeetingStoneTextView(this.getApplicationContext());
            rightViews[i].setText(levelNames[i]);
            rightViews[i].setTextColor(Color.parseColor("#797873"));
            rightViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(12));
            rightViews[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(42));
            final int position = i;
            item.addView(rightViews[position], params);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = position;
                    // Only the clicked row is gold; every other row goes back to grey.
                    rightViews[selectedItem].setTextColor(Color.parseColor("#F8b700"));
                    for (int i = 0, len = rightViews.length; i < len; i++) {
                        if (selectedItem != i) {
                            rightViews[i].setTextColor(Color.parseColor("#797873"));
                        }
                    }
                    switch (selectedTab) {
                        case 0:
                            // 选择副本
                            mapName = levelNames[selectedItem];
                            if (raidList != null && raidList.size() > 0) {
                                int length = raidList.size();
                                boolean isContains = false;
                                for (int i = 0; i < length; i++) {
                                    if (raidList.get(i).getMapName().equals(mapName)) {
                                        List<Bosses> bossesList = raidList.get(i).getBossesList();
                                        int listNum = bossesList.size();
                                        bossNames = new String[listNum];
                                        bossIds = new String[listNum];
                                        for (int j = 0; j < listNum; j++) {
                                            bossNames[j] = bossesList.get(j).getBossName();
                                            if (bossNames[j].equals(bossName)) {
                                                isContains = true;
                                            }
                                            bossIds[j] = bossesList.get(j).getBossId();
                                        }
                                    }
                                }
                                for (int j = 0; j < length; j++) {
                                    if (!TextUtil.isBlank(mapName)) {
                                        if (mapName.equals(raidList.get(j).getMapName())) {
                                            // The map id is found by name; the last raid with that
                                            // name wins.
                                            mapId = raidList.get(j).getMapId();
                                        }
                                    }
                                }
                                com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(TeamDamageActivity.this.getApplicationContext()).setMapName(mapName);
                                com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(
                                        TeamDamageActivity.this.getApplicationContext()).setMapId(mapId);
                                // If the current boss is not in the new map, the first boss is
                                // chosen. This needs the map to have at least one boss, since
                                // bossNames[0] throws on an empty array.
                                if (!isContains) {
                                    bossName = bossNames[0];
                                    bossId = bossIds[0];
                                    com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(
                                            TeamDamageActivity.this.getApplicationContext()).setBossName(bossName);
                                    com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(
                                            TeamDamageActivity.this.getApplicationContext()).setBossId(bossId);
                                }
                            }
                            break;
                        case 1:
                            // 选择层数（boss）
                            bossName = levelNames[selectedItem];
                            com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(
                                    TeamDamageActivity.this.getApplicationContext()).setBossName(bossName);
                            if (raidList != null && raidList.size() > 0) {
                                int length = raidList.size();
                                for (int i = 0; i < length; i++) {
                                    if (raidList.get(i).getMapId().equals(mapId)) {
                                        List<Bosses> bossesList = raidList.get(i).getBossesList();
                                        int listNum = bossesList.size();
                                        for (int j = 0; j < listNum; j++) {
                                            if (!TextUtil.isBlank(bossName)) {
                                                if (bossName.equals(bossesList.get(j).getBossName())) {
                                                    bossId = bossesList.get(j).getBossId();
                                                }
                                            }
                                        }
                                    }
                                }
                                com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(
                                        TeamDamageActivity.this.getApplicationContext()).setBossId(bossId);
                            }
                            break;
                        case 2:
                            // 选择难度difficulty
                            difficultyName = levelNames[selectedItem];
                            switch (difficultyName) {
                                case "普通难度":
                                    difficulty = 14;
                                    break;
                                case "英雄难度":
                                    difficulty = 15;
                                    break;
                                case "史诗难度":
                                    difficulty = 16;
                                    break;
                                default:
                                    break;
                            }
                            com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(TeamDamageActivity.this.getApplicationContext()).setDifficulty(difficulty);
                            break;
                        default:
                            break;
                    }
                }
            });
            TextView textView = new TextView(this.getApplicationContext());
            textView.setBackgroundColor(Color.parseColor("#272320"));
            item.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(1)));
        }

        // Marks the row of the current choice. The scroll is posted to the handler so it runs on a
        // later looper pass; the offset is index × 42dp, so index 5 scrolls to 210dp.
        for (int i = 0, len = rightViews.length; i < len; i++) {
            final int index = i;
            switch (selectedTab) {
                case 0:
                    if (rightViews[i].getText().toString().equals(mapName)) {
                        rightViews[i].setTextColor(Color.parseColor("#F8b700"));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                levelScrollView.smoothScrollTo(0, index * ScreenUtil.dpToPx(42));
                            }
                        });
                    }
                    break;
                case 1:
                    if (rightViews[i].getText().toString().equals(bossName)) {

                        rightViews[i].setTextColor(Color.parseColor("#F8b700"));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                levelScrollView.smoothScrollTo(0, index * ScreenUtil.dpToPx(42));
                            }
                        });
                    }
                    break;
                case 2:
                    if (rightViews[i].getText().toString().equals(difficultyName)) {
                        rightViews[i].setTextColor(Color.parseColor("#F8b700"));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                levelScrollView.smoothScrollTo(0, index * ScreenUtil.dpToPx(42));
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示分享弹窗
     */
    private void showSharePopup() {
        // Inflates a fresh card every time, so the views added below (rank digits, DPS digits,
        // lights) start from an empty layout on each showing.
        RelativeLayout sharePopupView = (RelativeLayout) LayoutInflater.from(this
                .getApplicationContext()).inflate(R.layout.team_damage_share, null);
        // The popup itself is made once, as tall as the screen less the status bar; later showings
        // swap in the new view.
        if (sharePopup == null) {
            sharePopup = new PopupWindow(sharePopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    (Configs.SCREEN_HEIGHT -
                            ScreenSize.getStatusBarHeight(this.getApplicationContext())));
        } else {
            // 每次都显示新填充的分享视图
            sharePopup.setContentView(sharePopupView);
        }
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setAnimationStyle(R.style.popwin_anim_style);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        // Shown at the top, pushed down by the status bar height.
        sharePopup.showAtLocation(contentLayout, Gravity.TOP, 0, ScreenSize.getStatusBarHeight(this.getApplicationContext()));

        // 判断阵营
        shareScrollView = (ScrollView) sharePopupView.findViewById(R.id.share_content);
        RelativeLayout raceImage = (RelativeLayout) sharePopupView.findViewById(R.id.damage_rank_share_race);
        shareContentLayout = (RelativeLayout) sharePopupView.findViewById(R.id.dungeon_detail);
        // The card stays invisible while the popup shows; buildShareData and the contact button
        // make it visible for capture.
        shareContentLayout.setVisibility(View.INVISIBLE);
        // The flag follows the current character's faction; blank or other values leave the
        // layout's own background.
        String raceSige = dataHelper.getRaceSide(CurrentSession.userInfo.getCurrentCharacter().getRace());
        if (!TextUtil.isBlank(raceSige)) {
            switch (raceSige) {
                case "alliance":
                    raceImage.setBackgroundResource(R.drawable.bg_top_share_flag_alliance);
                    break;
                case "horde":
                    raceImage.setBackgroundResource(R.drawable.bg_top_share_flag_horde);
                    break;
                default:
                    break;
            }
        }
        ImageView closeView = (ImageView) sharePopupView.findViewById(R.id.share_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

        ImageView roleclassView = (ImageView) sharePopupView.findViewById(R.id.damage_rank_share_roleclass);
        // 获取职业
        String roleClass = dataHelper.getRoleClassName(CurrentSession.userInfo.getCurrentCharacter().getRoleclass());
        // The class icon follows the current character; a blank or unknown class name leaves the
        // view as inflated.
        if (!TextUtil.isBlank(roleClass)) {
            switch (roleClass) {
                case "恶魔猎手":
                    roleclassView.setBackgroundResource(R.drawable.icon_top_share_dh);
                    break;
                case "死亡骑士":
                    roleclassView.setBackgroundResource(R.drawable.icon_top_share_dk);
                    break;
                case "潜行者":
                    roleclassView.setBackgroundResource(R.drawable.icon_top_share_dz);
                    break;
                case "法师":
                    roleclassView.setBackgroundResource(R.drawable.icon_top_share_fs);
                    break;
                case "猎人":
                    roleclassView.setBackgroundResource(R.drawable.icon_top_share_lr);
                    break;
                case "牧师":
                    roleclassView.setBackgroundResource(R.drawable.icon_top_share_ms);
                    break;
                case "圣骑士":
                    roleclassView.setBackgroundResource(R.drawable.icon_top_share_qs);
                    break;
                case "萨满祭司":
                    roleclassView.setBackgroundResource(R.drawable.icon_top_share_sm);
                    break;
                case "术士":
                    roleclassView.setBackgroundResource(R.drawable.icon_top_share_ss);
                    break;
                case "武僧":
                    roleclassView.setBackgroundResource(R.drawable.icon_top_share_ws);
                    break;
                case "德鲁伊":
                    roleclassView.setBackgroundResource(R.drawable.icon_top_share_xd);
                    break;
                case "战士":
                    roleclassView.setBackgroundResource(R.drawable.icon_top_share_zs);
                    break;
                default:
                    break;
            }
        }
        //获取boss图片
        ImageView dungeonIcon = (ImageView) sharePopupView.findViewById(R.id.damage_rank_share_dungeon_icon);
        // The boss image is loaded only when a boss name is set, using the plain image options of
        // the application.
        if (!TextUtil.isBlank(bossName)) {
            ImageLoader.getInstance().displayImage(raidDetail.getBossShareImage(), dungeonIcon, BaseApplication.getInstance().plainImageOptions);
        }

        MeetingStoneTextView raceMame = (MeetingStoneTextView) sharePopupView.findViewById(R.id.damage_rank_share_race_name);
        ImageView roleTypeView = (ImageView) sharePopupView.findViewById(R.id.dungeon_detail_role);
        StringBuilder builder = new StringBuilder();
        builder.append(dataHelper.getRoleClassName(CurrentSession.userInfo.getCurrentCharacter().getRoleclass()));
        // The text is the class name followed by the role word; an unknown or blank role type adds
        // nothing and leaves the role icon unset.
        if (!TextUtil.isBlank(raidDetail.getRoleType())) {
            switch (raidDetail.getRoleType()) {
                case "tank":
                    builder.append("坦克");
                    roleTypeView.setBackgroundResource(R.drawable.icon_general_professional_tank);
                    break;
                case "healer":
                    builder.append("治疗");
                    roleTypeView.setBackgroundResource(R.drawable.icon_general_professional_healer);
                    break;
                case "damager":
                    builder.append("伤害");
                    roleTypeView.setBackgroundResource(R.drawable.icon_general_professional_attack);
                    break;
                default:
                    break;
            }
        }
        raceMame.setText(builder.toString());

        MeetingStoneTextView shareNameView = (MeetingStoneTextView) sharePopupView.findViewById(R.id.dungeon_detail_share_name);
        shareNameView.setText(raidDetail.getMyName());
        // The name color comes from the class number in raidDetail, unlike the header, which uses
        // the current character.
        shareNameView.setTextColor(dataHelper.getRaceColor(String.valueOf(raidDetail.getRoleClass())));
        MeetingStoneTextView realmNameView = (MeetingStoneTextView) sharePopupView.findViewById(R.id.dungeon_detail_share_relam);
        realmNameView.setText(CurrentSession.userInfo.getCurrentCharacter().getRealm());

        CircleImageView myIcon = (CircleImageView) sharePopupView.findViewById(R.id.dungeon_detail_icon);
        ImageLoader.getInstance().displayImage(raidDetail.getMyThumbnail(), myIcon, imageOptions);

        MeetingStoneTextView zoneName = (MeetingStoneTextView) sharePopupView.findViewById(R.id.damage_rank_zone);
        zoneName.setText(raidDetail.getZone());

        MeetingStoneTextView topView = (MeetingStoneTextView) sharePopupView.findViewById(R.id.damage_rank_desc);
        LinearLayout topLayout = (LinearLayout) sharePopupView.findViewById(R.id.damage_rank_share_roleclass_name);
        topLayout.setGravity(Gravity.BOTTOM);
        // Ranks 1 to 10000 are drawn as "第", one image per digit, then "名"; 0 or above 10000 shows
        // "暂未上榜" instead.
        if (raidDetail.getMyTop() <= 10000) {
            if (raidDetail.getMyTop() != 0) {
                topView.setText("第" + raidDetail.getMyTop() + "名");

                MeetingStoneTextView dingView = new MeetingStoneTextView(this);
                dingView.setText("第");
                dingView.setTextColor(Color.parseColor("#F8B700"));
                dingView.setGravity(Gravity.CENTER);
                dingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
                topLayout.addView(dingView);

                char[] strings = String.valueOf(raidDetail.getMyTop()).toCharArray();
                for (int i = 0, len = strings.length; i < len; i++) {
                    // Subtracting 48, the code of '0', turns each digit char into 0 to 9. Rank 357
                    // gives images 3, 5 and 7, each after the first pulled 12dp left to overlap.
                    int point = strings[i] - 48;

                    ImageView topImage = new ImageView(this);
                    LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i > 0) {
                        topParams.setMargins(ScreenUtil.dpToPx(-12), 0, 0, 0);
                    }
                    switch (point) {
                        case 0:
                            topImage.setBackgroundResource(R.drawable.number_dpstop_rank_0);
                            break;
                        case 1:
                            topImage.setBackgroundResource(R.drawable.number_dpstop_rank_1);
                            break;
                        case 2:
                            topImage.setBackgroundResource(R.drawable.number_dpstop_rank_2);
                            break;
                        case 3:
                            topImage.setBackgroundResource(R.drawable.number_dpstop_rank_3);
                            break;
                        case 4:
                            topImage.setBackgroundResource(R.drawable.number_dpstop_rank_4);
                            break;
                        case 5:
                            topImage.setBackgroundResource(R.drawable.number_dpstop_rank_5);
                            break;
                        case 6:
                            topImage.setBackgroundResource(R.drawable.number_dpstop_rank_6);
                            break;
                        case 7:
                            topImage.setBackgroundResource(R.drawable.number_dpstop_rank_7);
                            break;
                        case 8:
                            topImage.setBackgroundResource(R.drawable.number_dpstop_rank_8);
                            break;
                        case 9:
                            topImage.setBackgroundResource(R.drawable.number_dpstop_rank_9);
                            break;
                        default:
                            break;
                    }
                    topLayout.addView(topImage, topParams);
                }
                MeetingStoneTextView mingView = new MeetingStoneTextView(this);
                mingView.setText("名");
                mingView.setTextColor(Color.parseColor("#F8B700"));
                mingView.setGravity(Gravity.CENTER);
                mingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
                topLayout.addView(mingView);
            } else {
                topView.setText("暂未上榜");

                MeetingStoneTextView minView = new MeetingStoneTextView(this);
                minView.setText("暂未上榜");
                minView.setTextColor(Color.parseColor("#F8B700"));
                minView.setGravity(Gravity.CENTER);
                minView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
                topLayout.addView(minView);
            }
        } else {
            topView.setText("暂未上榜");

            MeetingStoneTextView minView = new MeetingStoneTextView(this);
            minView.setText("暂未上榜");
            minView.setTextColor(Color.parseColor("#F8B700"));
            minView.setGravity(Gravity.CENTER);
            minView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
            topLayout.addView(minView);
        }

        ImageView shareLocal = (ImageView) sharePopupView.findViewById(R.id.sharelocal);
        ImageView shareToWeChat = (ImageView) sharePopupView.findViewById(R.id.sharewechat);
        ImageView shareToFriend = (ImageView) sharePopupView.findViewById(R.id.sharewechatfriend);
        ImageView shareToNGA = (ImageView) sharePopupView.findViewById(R.id.sharenga);
        ImageView shareToWeiBo = (ImageView) sharePopupView.findViewById(R.id.shareweibo);
        ImageView shareToTieBa = (ImageView) sharePopupView.findViewById(R.id.sharetieba);
        ImageView shareToQQ = (ImageView) sharePopupView.findViewById(R.id.qq);
        ImageView shareToContact = (ImageView) sharePopupView.findViewById(R.id.shareContact);

        // All eight targets are enabled each time, as this is a fresh view.
        shareLocal.setEnabled(true);
        shareToWeChat.setEnabled(true);
        shareToFriend.setEnabled(true);
        shareToNGA.setEnabled(true);
        shareToWeiBo.setEnabled(true);
        shareToTieBa.setEnabled(true);
        shareToQQ.setEnabled(true);
        shareToContact.setEnabled(true);
        // Each target closes the popup, shows a toast, and builds the share data one second later
        // on a Handler made on the click's thread; buildShareData captures the scroll view at that
        // moment.
        shareLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享至本地
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImageSaveShare imageSaveShare = new ImageSaveShare(getActivity(), buildShareData());
                        imageSaveShare.share();

                    }
                }, 1000);
            }
        });

        shareToWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享至微信
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareData = buildShareData();
                        // The same WeChatShare serves both buttons; SendTo.FRIEND here and
                        // SendTo.CIRCLE below pick the destination.
                        shareData.sendTo = SendTo.FRIEND;
                        WeChatShare weChatShare = new WeChatShare(getActivity(), shareData);
                        weChatShare.share();

                    }
                }, 1000);
            }
        });
        shareToFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享至微信朋友圈
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareData = buildShareData();
                        shareData.sendTo = SendTo.CIRCLE;
                        WeChatShare weChatShare = new WeChatShare(getActivity(), shareData);
                        weChatShare.share();

                    }
                }, 1000);
            }
        });

        shareToNGA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享至NGA
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Saves the card locally first, then hands it to NgaShare. buildShareData
                        // runs twice, so the card is captured and blurred twice.
                        ImageSaveShare imageSaveShare = new ImageSaveShare(getActivity(), buildShareData());
                        imageSaveShare.share();
                        NgaShare ngaShare = new NgaShare(getActivity(), buildShareData());
                        ngaShare.share();
                    }
                }, 1000);
            }
        });
        shareToWeiBo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享至新浪微博
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WeiboShare weiboShare = new WeiboShare(getActivity(), buildShareData());
                        weiboShare.share();
                    }
                }, 1000);
            }
        });
        shareToTieBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享至百度贴吧
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same two steps as NGA: a local save first, then TiebaShare, each with
                        // its own capture.
                        ImageSaveShare imageSaveShare = new ImageSaveShare(getActivity(), buildShareData());
                        imageSaveShare.share();
                        TiebaShare tiebaShare = new TiebaShare(getActivity(), buildShareData());
                        tiebaShare.share();
                    }
                }, 1000);
            }
        });
        shareToQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享至QQ
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QqShare qqShare = new QqShare(getActivity(), buildShareData());
                        qqShare.share();
                    }
                }, 1000);
            }
        });
        shareToContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                sharePopup.dismiss();
                // Unlike the other targets, the card is captured right away with
                // shareContentLayout visible; only opening NewChatActivity with the saved path and
                // its public path waits one second.
                shareContentLayout.setVisibility(View.VISIBLE);
                final String path = new ShareHelper().saveScrollShot(TeamDamageActivity.this.getApplicationContext(), shareScrollView);
                final String thumbPath = new ShareHelper().toPublicPath(TeamDamageActivity.this.getApplicationContext(), path);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(TeamDamageActivity.this, NewChatActivity.class);
                        intent.putExtra("SHAREIMAGEPATH", path);
                        intent.putExtra("SHARETUMBIMAGEPATH", thumbPath);
                        startActivity(intent);
                    }
                }, 1000);
            }
        });

        RelativeLayout dpsLayout = (RelativeLayout) sharePopupView.findViewById(R.id.damage_rank_share_dps_number);
        if (!TextUtil.isBlank(raidDetail.getMyOut())) {
            // Same steps as the header, with an extra first branch: from 100,000,000 up the value
            // is shown in 亿 with two decimals, so 123456789 gives 1.23亿; below that the 万 rules
            // apply.
            long out = Long.parseLong(raidDetail.getMyOut());
            StringBuilder outBuilder = new StringBuilder();
            if (out == 0) {
                outBuilder.append("0");
            } else if ((out / 10000 / 10000) >= 1) {
                DecimalFormat df = new DecimalFormat("0.00");
                outBuilder.append(df.format(out * 1.0 / 100000000) + "亿");
            } else if ((out / 10 % 10) == 0) {
                DecimalFormat df = new DecimalFormat("0.0");
                outBuilder.append(df.format(out * 1.0 / 10000) + "万");
            } else if ((out / 100 % 100) == 0) {
                outBuilder.append((out / 10000) + "万");
            } else {
                DecimalFormat df = new DecimalFormat("0.00");
                outBuilder.append(df.format(out * 1.0 / 10000) + "万");
            }


            String dpsString = outBuilder.toString();

            // Each character becomes a 45 × 54dp image, and each after the first is pulled 20dp
            // left to overlap; characters with no case get a blank image.
            char[] sub = dpsString.toCharArray();
            LinearLayout dpsItem = new LinearLayout(this);
            dpsItem.setGravity(Gravity.CENTER);
            dpsLayout.addView(dpsItem, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            int pointStart = 0;

            for (int i = 0; i < dpsString.length(); i++) {
                ImageView imageView = new ImageView(this);

                LinearLayout.LayoutParams dpsParams = new LinearLayout.LayoutParams(
                        ScreenUtil.dpToPx(45), ScreenUtil.dpToPx(54));
                if (i >= 1) {
                    dpsParams.setMargins(ScreenUtil.dpToPx(-20), 0, 0, 0);
                }
                dpsItem.addView(imageView, dpsParams);
                switch (String.valueOf(sub[i])) {
                    case "0":
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_0);
                        break;
                    case "1":
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_1);
                        break;
                    case "2":
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_2);
                        break;
                    case "3":
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_3);
                        break;
                    case "4":
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_4);
                        break;
                    case "5":
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_5);
                        break;
                    case "6":
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_6);
                        break;
                    case "7":
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_7);
                        break;
                    case "8":
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_8);
                        break;
                    case "9":
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_9);
                        break;
                    case ".":
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_point);
                        // Records the index of the decimal point, which the 亿 lights use for
                        // placement; "0.00" always produces a point, so it is set before 亿 is
                        // reached.
                        pointStart = i;
                        break;
                    case "万":
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_wan);
                        break;
                    case "亿": {
                        imageView.setBackgroundResource(R.drawable.number_share_general_font_billions);
                        // Example "1.23亿": pointStart is 1, so this light's left margin is -21 +
                        // 45 × 1 = 24dp, 30dp above the digits.
                        ImageView lightImage = new ImageView(this);
                        lightImage.setBackgroundResource(R.drawable.number_share_general_light_2);
                        RelativeLayout.LayoutParams lightParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lightParams.setMargins(ScreenUtil.dpToPx(-21) + ScreenUtil.dpToPx(45) * pointStart, ScreenUtil.dpToPx(-30), 0, 0);
                        dpsLayout.addView(lightImage, lightParams);

                        ImageView greenLight = new ImageView(this);
                        greenLight.setBackgroundResource(R.drawable.number_share_general_light_1);
                        RelativeLayout.LayoutParams lightParams2 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // For the same example, the second light's left margin is -20 × 2 + 45 × 1
                        // = 5dp.
                        lightParams2.setMargins(ScreenUtil.dpToPx(-20) * (pointStart + 1) + ScreenUtil.dpToPx(45) * pointStart, 0, 0, 0);
                        dpsLayout.addView(greenLight, lightParams2);
                    }
                    break;
                    default:
                        break;
                }
            }


        }

    }

    /**
     * 移除副本筛选数据popup
     */
    private void dismissLevelPopup() {
        // Does nothing when the popup was never built or is already hidden.
        if (levelPopup != null) {
            if (levelPopup.isShowing()) {
                levelPopup.dismiss();
            }
        }
    }

    /**
     * Puts the fields and TeamSelectPrefs back to the selection last loaded.
     */
    private void restoreSelection() {
        // Names are looked up from the restored ids; when the map id or boss id is not in
        // raidList, the picked names stay as they are.
        mapId = lastMapId;
        bossId = lastBossId;
        difficulty = lastDifficulty;
        for (int i = 0; i < raidList.size(); i++) {
            if (raidList.get(i).getMapId().equals(mapId)) {
                mapName = raidList.get(i).getMapName();
                List<Bosses> bossesList = raidList.get(i).getBossesList();
                bossNames = new String[bossesList.size()];
                bossIds = new String[bossesList.size()];
                for (int j = 0; j < bossesList.size(); j++) {
                    bossNames[j] = bossesList.get(j).getBossName();
                    bossIds[j] = bossesList.get(j).getBossId();
                    if (bossIds[j].equals(bossId)) {
                        bossName = bossNames[j];
                    }
                }
            }
        }
        // Codes other than 14, 15 and 16 give a null name, which the OK button's switch then
        // leaves unmatched.
        difficultyName = difficulty == 14 ? "普通难度" : difficulty == 15 ? "英雄难度" : difficulty == 16 ? "史诗难度" : null;
        // Writes the restored selection over the picks that fillSelectList saved.
        com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs prefs = com.netease.meetingstoneapp.teamdamage.bean.TeamSelectPrefs.getInstance(getApplicationContext());
        prefs.setMapName(mapName);
        prefs.setMapId(mapId);
        prefs.setBossName(bossName);
        prefs.setBossId(bossId);
        prefs.setDifficulty(difficulty);
    }

    /**
     * 重写activity返回键监听按鍵
     */
    @Override
    public void onBackPressed() {
        // An open share popup is closed first; the level check below then decides whether back
        // finishes the activity.
        if (sharePopup != null) {
            if (sharePopup.isShowing()) {
                // 关闭分享对话框
                sharePopup.dismiss();
            }
        }
        // With the picker open, back acts like cancel and keeps the activity open.
        if (levelPopup != null && levelPopup.isShowing()) {
            // 返回难度选框
            restoreSelection();
            levelLayout.setVisibility(View.INVISIBLE);
            filterBar.setVisibility(View.VISIBLE);
            defaultRadio.setChecked(true);
            // 隐藏popup
            levelPopup.dismiss();
        } else {
            finish();
        }
    }


    /**
     * 构建分享数据
     */
    private ShareContent buildShareData() {

        // 构建bitmap前需要开启显示
        shareContentLayout.setVisibility(View.VISIBLE);

        // Builds a fresh ShareContent on each call; the share-to-WeChat paths also keep it in the
        // shareData field.
        ShareContent shareData = new ShareContent();
        // The card must be visible while it is captured; it is hidden again right after.
        Bitmap bitmap = BitmapBlurUtil.capture(shareScrollView, true);
        // 隐藏分享图
        shareContentLayout.setVisibility(View.INVISIBLE);

        if (bitmap != null) {
            // The thumbnail is the capture scaled to 100 × 100 and is left unset when the capture
            // is null.
            Bitmap compBitmap = BitmapHelper.scaleBitmap(bitmap, 100, 100);
            shareData.thumbBitmap = compBitmap;
        }
        shareData.targetUrl = "http://share.example/appsite/";
        shareData.summary = "";
        // The full image is the capture blurred with radius 15.
        shareData.imageBitmap = BitmapBlurUtil.blur(bitmap, 15D);
        // A null image shows the low-memory toast on the UI thread; the ShareContent is returned
        // either way.
        if (shareData.imageBitmap == null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "内存不足，请稍后再试", Toast.LENGTH_LONG).show();
                }
            });
        }
        return shareData;
    }
}
