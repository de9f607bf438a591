/*
 * Shows a paged weekly healing ranking for one raid map, boss and difficulty, with the current
 * character's own result in a list header and a share card built from that result. onCreate
 * resolves the filter from intent extras or TeamTreatPrefs and posts message 1, whose handler case
 * calls loadRanking. The response callback parses the body and turns the outcome into handler
 * messages, which stop the refresh indicators, rebuild the header through bindData on a first page
 * and append rows. The filter popup writes each tapped choice into shared fields and prefs at
 * once. OK reloads when the choice differs from the initial* snapshot, while cancel and back
 * revert to it through restoreSelection.
 */
package com.netease.meetingstoneapp.teamtreat;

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
import com.netease.meetingstoneapp.NGAShare.activities.NewChatActivity;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsecretdamage.adapter.DungeonRankAdapter;
import com.netease.meetingstoneapp.bigsecretdamage.bean.DungeonRankCharacter;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.helper.ShareHelper;
import com.netease.meetingstoneapp.http.MainThreadCallback;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.teamdamage.bean.Bosses;
import com.netease.meetingstoneapp.teamdamage.bean.TeamRaid;
import com.netease.meetingstoneapp.teamdamage.bean.TeamRaidDetail;
import com.netease.meetingstoneapp.teamtreat.prefs.TeamTreatPrefs;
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

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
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
 * 团队副本治疗周榜
 */
public class TeamTreatActivity extends NeActivity {

    /**
     * The avatar, name, output, progress, description and filter views come from the inflated list
     * header, while levelLayout, filterBar, the OK and cancel views, contentLayout and shareButton
     * come from the activity layout; initViews looks up both sets.
     */
    private CircleImageView avatarView;

    private MeetingStoneTextView nameView;
    private MeetingStoneTextView dpsView;
    private ImageView progressView;
    private MeetingStoneTextView descView;
    private MeetingStoneTextView levelOkView;
    private MeetingStoneTextView levelCancelView;

    /**
     * The filter radio group sits in the header. devRadio is checked after OK, cancel and back so
     * that no filter button stays checked, because the change listener only fires when the checked
     * id changes and the same filter must be able to open again.
     */
    private RadioGroup filterGroup;
    private MeetingStoneRadioButton devRadio;

    /**
     * Made visible by bindData, and used as the anchor view when the share popup is shown.
     */
    private LinearLayout contentLayout;
    /**
     * Visible only while the player's rank is between 1 and 10000, as decided in bindData.
     */
    private ImageView shareButton;

    private RelativeLayout filterBar;
    private RelativeLayout levelLayout;

    /**
     * Pull-to-refresh wrapper; its inner ListView carries the header and the adapter.
     */
    private PullToRefreshListView listView;

    /**
     * Built over characters in initViews; each page's rows reach it through addMore in the
     * msgAppend case.
     */
    private DungeonRankAdapter adapter;

    /**
     * Parsed body of the latest successful response; bindData and the share popup read the
     * player's name, rank, output, percentage, zone and role from it.
     */
    private TeamRaidDetail raidDetail;

    /**
     * Page being requested. It is reset to 1 by pull-down refresh and by a changed filter on OK,
     * and only advanced by onLoadMore while below totalPages. The response callback checks this
     * field, not its own parameter, to decide whether to rebuild the header.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * When set, the next response with HTTP 200 clears characters before parsing, so a refresh or
     * a new filter replaces the rows instead of appending to them; onLoadMore clears the flag.
     */
    private boolean resetList;

    private List<DungeonRankCharacter> characters = new ArrayList<>();
    /**
     * Rows of the most recent response only; the msgAppend case hands this list to
     * adapter.addMore.
     */
    private List<DungeonRankCharacter> pageCharacters;

    /**
     * The filter popup and its content view are created on first use and reused; levelScroll is
     * looked up again on each showing.
     */
    private PopupWindow levelPopup;
    private RelativeLayout levelPopupView;
    private ScrollView levelScroll;

    /**
     * Detail block inside the share card; it stays hidden in the popup and is shown only while the
     * card is captured.
     */
    private RelativeLayout shareView;

    private PopupWindow sharePopup;

    private DisplayImageOptions imageOptions;
    /**
     * Lookup used for class names, name colours and faction side of the current character.
     */
    private DataResourceManager dataManager;
    private LoadingDialog loadingDialog;
    /**
     * Page count taken from raidTopList.pageTotal; it stays 1 until a response carries it and
     * keeps its last value when a response does not.
     */
    private int totalPages = 1;

    /**
     * Filter as currently selected. Taps in the popup change these fields and their names at once,
     * but they reach the server only when OK calls loadRanking.
     */
    private String mapId;
    private String bossId;
    private String mapName;
    private String bossName;

    /**
     * Difficulty code sent to the server; 14, 15 and 16 pair in order with the three entries of
     * difficultyNames, as the switches in bindData, populateList and the OK handler show.
     */
    private int difficulty;

    /**
     * Intent extra "type"; the value 1 lets saved TeamTreatPrefs values override the intent's
     * filter.
     */
    private int entryType;

    /**
     * initialMapId, initialBossId and initialDifficulty hold the filter of the ranking currently
     * loaded. OK compares against them to skip an unchanged reload and then updates them, and
     * restoreSelection copies them back into the live fields.
     */
    private String initialMapId;

    private String initialBossId;

    private int initialDifficulty;


    /**
     * Message codes for the handler: msgAppend appends a page and msgNoMore turns off pull-up
     * loading; codes 1, 2 and 3 are handled there as literals.
     */
    private final int msgAppend = 18;
    private final int msgNoMore = 19;
    /**
     * Parallel arrays: mapNames[i] pairs with mapIds[i] and bossNames[i] with bossIds[i]. The boss
     * arrays describe the bosses of one raid and are rebuilt in bindData, restoreSelection, the
     * boss tab and a map row tap.
     */
    private String[] mapNames;
    private String[] mapIds;
    private String[] bossNames;
    private String[] bossIds;
    private String[] difficultyNames = new String[]{"普通难度", "英雄难度", "史诗难度"};

    /**
     * Raid catalogue from the last response that carried a non-empty list; every name-to-id lookup
     * for maps and bosses goes through it.
     */
    private List<TeamRaid> raids = new ArrayList<>();
    private String difficultyName;
    /**
     * Active popup tab: 0 map, 1 boss, 2 difficulty. A row tap uses it to decide which field the
     * tapped text sets, and populateList uses it to pick the row to highlight.
     */
    private int selectedCategory;
    private int selectedItem;
    /**
     * Kept so the WeChat handlers can set sendTo on the content before sharing.
     */
    private ShareContent shareData;
    private ScrollView shareContent;
    private String unusedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_damage_layout);
        ((MeetingStoneTextView) findViewById(R.id.actionbar_title)).setText("团队副本治疗周榜");
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Extras give the starting filter; when one is absent the string fields are null and
        // difficulty and entryType are 0.
        mapId = getIntent().getStringExtra("mapId");
        difficulty = getIntent().getIntExtra("diff", 0);
        mapName = getIntent().getStringExtra("mapname");
        bossName = getIntent().getStringExtra("bossname");
        bossId = getIntent().getStringExtra("bossId");
        entryType = getIntent().getIntExtra("type", 0);
        // Entry type 1 restores the last saved filter field by field: a saved value replaces the
        // extra only when it is non-blank, or non-zero for difficulty, so a partly saved filter
        // mixes both sources.
        if (entryType == 1) {
            if (!TextUtil.isBlank(TeamTreatPrefs.getInstance(getApplicationContext()).getMapId())) {
                mapId = TeamTreatPrefs.getInstance(getApplicationContext()).getMapId();
            }
            if (!TextUtil.isBlank(TeamTreatPrefs.getInstance(getApplicationContext()).getMapName())) {
                mapName = TeamTreatPrefs.getInstance(getApplicationContext()).getMapName();
            }
            if (TeamTreatPrefs.getInstance(getApplicationContext()).getDifficulty() != 0) {
                difficulty = TeamTreatPrefs.getInstance(getApplicationContext()).getDifficulty();
            }
            if (!TextUtil.isBlank(TeamTreatPrefs.getInstance(getApplicationContext()).getBossName())) {
                bossName = TeamTreatPrefs.getInstance(getApplicationContext()).getBossName();
            }
            if (!TextUtil.isBlank(TeamTreatPrefs.getInstance(getApplicationContext()).getBossId())) {
                bossId = TeamTreatPrefs.getInstance(getApplicationContext()).getBossId();
            }
        }

        // The snapshot is taken after the prefs merge, so it describes exactly the filter the
        // first request loads.
        initialMapId = mapId;
        initialBossId = bossId;
        initialDifficulty = difficulty;

        loadingDialog = new LoadingDialog();

        // Avatar loading options: memory and disk caching, with the default round avatar drawn
        // while loading, on failure and for an empty URI.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
                .build();

        dataManager = new DataResourceManager();

        initViews();

        // The first load is posted rather than called, so it runs after onCreate returns and after
        // initViews has created the list and adapter that the response needs.
        handler.sendEmptyMessage(1);
    }

    /**
     * Created on the main thread in field initialisation, so every case below runs there; all view
     * changes after a network response go through it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Requests the current page with the resolved filter; zone fields are sent
                    // empty.
                    loadRanking(pageNum, pageSize, mapId, bossId, difficulty, "", "");
                    break;

                // Failure path: both refresh indicators are stopped and the dialog is hidden, and
                // the list is left as it is.
                case 2:
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    loadingDialog.dismiss();

                    loadingDialog.dismiss();
                    break;

                // First-page success: bindData rebuilds the header and filter state, then the
                // msgAppend or msgNoMore sent after it handles the rows.
                case 3:
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    loadingDialog.dismiss();
                    bindData();
                    break;

                // Appends this page's rows and re-enables pull-up loading, which msgNoMore may
                // have switched off.
                case msgAppend:
                    listView.setVisibility(View.VISIBLE);
                    listView.setPullLoadEnabled(true);
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    loadingDialog.dismiss();
                    adapter.addMore(pageCharacters);
                    break;

                // An empty page turns off pull-up loading until a later non-empty page turns it on
                // again.
                case msgNoMore:
                    loadingDialog.dismiss();
                    listView.setPullLoadEnabled(false);
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    break;

            }
        }

    };

    /**
     * Requests one page and turns the outcome into handler messages. The path segment is the
     * current character id, or 0 when none is set; outname is fixed to hps and the signed query
     * from CryptoUtil goes last. A loading dialog is shown for each request and dismissed by
     * whichever message the response sends.
     */
    private void loadRanking(int pageNum, int pageSize, final String mapId, final String bossId, int difficulty, String zName, String zone) {
        loadingDialog.show(this);
        String url = ServerUrls.wowappBaseUrl + "/api/raid/top/"
                + (TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid()) ? "0" : CurrentSession.userInfo.getCurrentCid())
                + "?page_num=" + pageNum
                + "&page_size=" + pageSize
                + "&mapId=" + mapId
                + "&bossId=" + bossId
                + "&difficulty=" + difficulty
                + "&zname=" + zName
                + "&zone=" + zone
                + "&outname=hps"
                + CryptoUtil.buildSignedQuery(false);

        NeHttp.getInstance().getRequest(url, new MainThreadCallback(new NeCallback() {
            @Override
            public void onResponse(Response response) {
                if (response.getCode() == 200) {
                    // With resetList set, the old rows are dropped before the body is parsed, so a
                    // refresh whose body then fails to parse leaves the list empty.
                    if (resetList) {
                        characters.clear();
                        adapter.notifyDataSetChanged();
                        if (pageCharacters != null && pageCharacters.size() > 0) {
                            pageCharacters.clear();
                        }
                    }
                    try {
                        String content = response.getReslut();

                        JSONObject main = new JSONObject(content);
                        // Both the HTTP status and the body's own code must be 200; any other
                        // value, a blank data field or a JSONException ends in message 2.
                        if (main.optInt("code") == 200) {

                            String data = main.optString("data");
                            if (!TextUtil.isBlank(data)) {
                                // The data field is encoded; CryptoUtil.decryptParam turns it into
                                // the JSON that TeamRaidDetail reads.
                                String dataContent = CryptoUtil.decryptParam(data);
                                JSONObject json = new JSONObject(dataContent);
                                raidDetail = new TeamRaidDetail(json);

                                // raidTopList.pageTotal feeds totalPages, which bounds onLoadMore;
                                // a response without raidTopList keeps the old count.
                                if (json.optJSONObject("raidTopList") != null) {
                                    JSONObject infoJson = json.optJSONObject("raidTopList");
                                    totalPages = infoJson.optInt("pageTotal");
                                }
                                if (raidDetail != null) {

                                    // pageNum is 1 for the first load, a refresh and a changed
                                    // filter, so only those rebuild the header. Message 3 is
                                    // queued before raids is updated below; when this callback
                                    // runs on the main thread the handler processes it only after
                                    // the callback returns, so bindData sees the new raids.
                                    if (TeamTreatActivity.this.pageNum <= 1) {
                                        handler.sendEmptyMessage(3);
                                    }

                                    // A fresh list each time, so adapter.addMore is handed only
                                    // this page's rows.
                                    pageCharacters = new ArrayList<>();
                                    if (raidDetail.getDungeonRankCharacterList() != null && raidDetail.getDungeonRankCharacterList().size() > 0) {
                                        for (DungeonRankCharacter character : raidDetail.getDungeonRankCharacterList()) {
                                            pageCharacters.add(character);
                                        }
                                    }
                                    // An empty or missing raid list keeps the previous raids, so
                                    // the filter popup keeps its choices.
                                    if (raidDetail.getTeamRaidList() != null && raidDetail.getTeamRaidList().size() > 0) {
                                        raids = raidDetail.getTeamRaidList();
                                    }

                                    // Sent after message 3, so on a first page the header is bound
                                    // before the rows are appended.
                                    if (pageCharacters != null && pageCharacters.size() > 0) {
                                        handler.sendEmptyMessage(msgAppend);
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
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }));
    }

    /**
     * Sets up the pull-to-refresh list with pull-down refresh and pull-up loading on,
     * scroll-triggered loading off, and no overscroll effect, divider, selector or scrollbar. The
     * player's header with its filter buttons is added above the rows, and the refresh listener
     * drives paging through loadRanking.
     */
    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.damage_layout_listview);
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(true);
        listView.setScrollLoadEnabled(false);

        ListView refreshableView = listView.getRefreshableView();

        refreshableView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        refreshableView.setDividerHeight(0);
        refreshableView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        refreshableView.setDivider(null);
        refreshableView.setVerticalScrollBarEnabled(false);
        // The header layout holds the player's avatar, name, output, progress bar, description and
        // the filter radio group.
        View head = getLayoutInflater().inflate(R.layout.big_sercer_damage_head, null);

        avatarView = (CircleImageView) head.findViewById(R.id.dungeon_detail_icon);
        nameView = (MeetingStoneTextView) head.findViewById(R.id.dungeon_detail_user_name);
        dpsView = (MeetingStoneTextView) head.findViewById(R.id.dungeon_detail_user_dps);
        descView = (MeetingStoneTextView) head.findViewById(R.id.dungeon_detail_desc);
        levelLayout = (RelativeLayout) findViewById(R.id.reccomde_level);

        progressView = (ImageView) head.findViewById(R.id.dungeon_detail_progress);

        filterBar = (RelativeLayout) findViewById(R.id.big_secret_damage_layout_bar);
        filterGroup = (RadioGroup) head.findViewById(R.id.big_secret_damage_layout_filter);

        levelOkView = (MeetingStoneTextView) findViewById(R.id.recommend_level_ok);
        levelCancelView = (MeetingStoneTextView) findViewById(R.id.recommend_level_cancle);

        devRadio = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.dev);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        shareButton = (ImageView) findViewById(R.id.best_record_share);

        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        refreshableView.addHeaderView(head);

        // The adapter wraps characters, the same list loadRanking clears on a reset.
        adapter = new DungeonRankAdapter(characters, getApplicationContext());
        refreshableView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullRefreshable<ListView> refreshView) {
                // Pull-down reloads page 1 and marks the list for replacement.
                resetList = true;
                pageNum = 1;

                loadRanking(pageNum, pageSize, mapId, bossId, difficulty, "", "");
            }

            @Override
            public void onLoadMore(PullRefreshable<ListView> refreshView) {
                resetList = false;
                // Example: with totalPages 3, pulls at pageNum 1 and 2 fetch pages 2 and 3; at
                // pageNum 3 the indicators are stopped and a no-more-data toast shows without a
                // request.
                if (pageNum < totalPages) {

                    pageNum++;
                    loadRanking(pageNum, pageSize, mapId, bossId, difficulty, "", "");
                } else {
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();

                    ToastUtil.showToast(getApplicationContext(), "无更多数据");
                }
            }
        });
    }

    /**
     * Fills the header from raidDetail and rebuilds the filter buttons and their arrays from
     * raids. It runs on each first-page load, so the listeners below are set again each time,
     * replacing the earlier ones.
     */
    private void bindData() {
        contentLayout.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().displayImage(raidDetail.getMyThumbnail(), avatarView, imageOptions);
        nameView.setText(raidDetail.getMyName());
        nameView.setTextColor(dataManager.getRaceColor(CurrentSession.userInfo.getCurrentCharacter().getRoleclass()));
        StringBuilder builder = new StringBuilder();
        // Description line: zone, the healing label, the rank after 第 and the class name looked up
        // from raidDetail's class id.
        builder.append(raidDetail.getZone()).append("治疗").append("第" + raidDetail.getMyTop()).append(dataManager.getRoleClassName(String.valueOf(raidDetail.getRoleClass())));

        // A rank above 10000 or equal to 0 counts as unranked: the description is cleared and the
        // share button hidden.
        if (raidDetail.getMyTop() > 10000 || raidDetail.getMyTop() == 0) {
            descView.setText("");
            shareButton.setVisibility(View.INVISIBLE);
        } else {

            descView.setText(builder.toString());

            shareButton.setVisibility(View.VISIBLE);
        }
        StringBuilder dpsBuilder = new StringBuilder();
        dpsBuilder.append("治疗：");
        // Output is shown in units of 万 (10,000). Traces: 0 gives "0"; 123400 has a zero tens
        // digit and gives "12.3万"; 123456 gives "12.35万" because its hundreds and thousands digits
        // are not both zero; 120050 reaches the last branch and integer division gives "12万". A
        // blank value also shows "0".
        if (!TextUtil.isBlank(raidDetail.getMyOut())) {
            long num = Long.parseLong(raidDetail.getMyOut());

            if (num == 0) {
                dpsBuilder.append("0");
            } else if (num / 10 % 10 == 0) {
                // The "0.0" pattern keeps the leading zero for a value under 10000: 5000 → "0.5万",
                // as on the share card.
                dpsBuilder.append(new DecimalFormat("0.0").format(num * 1.0 / 10000) + "万");
            } else if (num / 100 % 100 != 0) {
                dpsBuilder.append(new DecimalFormat("0.00").format(num * 1.0 / 10000) + "万");
            } else {

                dpsBuilder.append(num / 10000 + "万");
            }
        } else {
            dpsBuilder.append("0");
        }
        dpsView.setText(dpsBuilder.toString());
        // The percentage text is cut at its first % sign, so "45.6%" becomes 45.6; zero hides the
        // bar.
        float outPercent = Float.valueOf(raidDetail.getOutPercent().substring(0, raidDetail.getOutPercent().indexOf("%")));
        if (outPercent == 0) {
            progressView.setVisibility(View.INVISIBLE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            // Bar width is that percentage of the screen width less 160dp: at 50 with 600px
            // available it is 300px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(outPercent * (Configs.SCREEN_WIDTH - ScreenUtil.dpToPx(160)) / 100), RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(1.5f), ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(1.5f));
            progressView.setLayoutParams(params);
        }
        // The bar background follows the current character's class name; a name outside these
        // cases keeps the existing background.
        String roleClassName = dataManager.getRoleClassName(CurrentSession.userInfo.getCurrentCharacter().getRoleclass());
        if (!TextUtil.isBlank(roleClassName)) {
            switch (roleClassName) {
                case "德鲁伊":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_xd);
                    break;
                case "猎人":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_lr);
                    break;
                case "牧师":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_ms);
                    break;
                case "战士":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_zs);
                    break;
                case "术士":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_ss);
                    break;
                case "潜行者":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_dz);
                    break;
                case "武僧":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_ws);
                    break;
                case "死亡骑士":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_dk);
                    break;
                case "法师":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_fs);
                    break;
                case "圣骑士":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_qs);
                    break;
                case "萨满祭司":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_sm);
                    break;
                case "恶魔猎手":
                    progressView.setBackgroundResource(R.drawable.bg_mythic_me_dh);
                    break;
            }
        }
        // The four filter buttons live in the header's radio group; dungeon, level and role are
        // relabelled here and again on OK.
        final MeetingStoneRadioButton dungeonBtn = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.dungeon);
        final MeetingStoneRadioButton levelBtn = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.level);
        final MeetingStoneRadioButton roleBtn = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.role);
        final MeetingStoneRadioButton zoneBtn = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.zone);
        // Map and boss names of six or more characters are cut to their first four plus "...": a
        // six-character name shows four characters and the dots, while a five-character one shows
        // in full.
        if (mapName.length() >= 6) {
            dungeonBtn.setText(mapName.substring(0, 4) + "...");
        } else {
            dungeonBtn.setText(mapName);
        }

        if (bossName.length() >= 6) {
            levelBtn.setText(bossName.substring(0, 4) + "...");
        } else {
            levelBtn.setText(bossName);
        }

        // A difficulty code other than 14, 15 or 16 leaves difficultyName as it was.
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
        }
        roleBtn.setText(difficultyName);

        // mapNames and mapIds are rebuilt in raid order, and the boss arrays from the raid whose
        // id matches mapId; if none matches, the boss arrays keep their old contents.
        int raidsSize = raids.size();
        mapNames = new String[raidsSize];
        mapIds = new String[raidsSize];

        for (int j = 0; j < raidsSize; j++) {
            mapNames[j] = raids.get(j).getMapName();
            mapIds[j] = raids.get(j).getMapId();
        }

        int raidsSize2 = raids.size();
        for (int k = 0; k < raidsSize2; k++) {
            if (raids.get(k).getMapId().equals(mapId)) {
                List<Bosses> bossse = raids.get(k).getBossesList();
                int length = bossse.size();
                bossNames = new String[length];
                bossIds = new String[length];

                for (int l = 0; l < length; l++) {
                    bossNames[l] = bossse.get(l).getBossName();
                    bossIds[l] = bossse.get(l).getBossId();

                }
            }
        }

        // Each filter button opens the popup on its own tab and swaps the filter bar for the
        // OK/cancel bar; resetList is set so that the reload OK may trigger replaces the rows.
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checked) {
                switch (checked) {
                    case R.id.dungeon:
                        // 点击时上报
                        EventTracker.trackEvent("筛选副本");
                        resetList = true;

                        showLevelPopup(mapNames, 0);
                        break;
                    case R.id.level:
                        // 打开时上报
                        EventTracker.trackEvent("筛选层数");
                        resetList = true;

                        showLevelPopup(bossNames, 1);
                        break;
                    case R.id.role:
                        // 点选时上报
                        EventTracker.trackEvent("筛选职业");
                        resetList = true;

                        showLevelPopup(difficultyNames, 2);

                        break;
                    // The zone button opens no popup but still falls through to the bar swap
                    // below.
                    case R.id.zone:
                        break;
                }
                // devRadio is left out because it is checked programmatically whenever the popup
                // closes.
                if (checked != R.id.dev) {
                    filterBar.setVisibility(View.INVISIBLE);
                    levelLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // OK resolves the tapped names back to ids through raids, relabels the buttons, and
        // reloads page 1 only when map, boss or difficulty differs from the loaded ranking; that
        // selection then becomes the new snapshot.
        levelOkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                levelLayout.setVisibility(View.INVISIBLE);
                filterBar.setVisibility(View.VISIBLE);
                devRadio.setChecked(true);
                resetList = true;
                dismissLevelPopup();

                // A map name not found in raids leaves mapId unchanged; when several raids share a
                // name, the last match wins.
                int raidsSize = raids.size();
                for (int j = 0; j < raidsSize; j++) {
                    if (!TextUtil.isBlank(mapName) && mapName.equals(raids.get(j).getMapName())) {
                        mapId = raids.get(j).getMapId();
                    }
                }
                dungeonBtn.setText(mapName);
                int raidsSize2 = raids.size();
                // The boss is looked up only among the bosses of the resolved map, so a boss name
                // not listed there leaves bossId unchanged.
                for (int k = 0; k < raidsSize2; k++) {
                    if (raids.get(k).getMapId().equals(mapId)) {

                        List<Bosses> bossse = raids.get(k).getBossesList();
                        int length = bossse.size();

                        for (int l = 0; l < length; l++) {

                            if (!TextUtil.isBlank(bossName) && bossName.equals(bossse.get(l).getBossName())) {

                                bossId = bossse.get(l).getBossId();

                            }
                        }

                    }
                }
                levelBtn.setText(bossName);

                // String.valueOf turns a null difficultyName into "null", which matches no case
                // instead of making the string switch throw.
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
                }
                roleBtn.setText(difficultyName);

                // Example: loaded map A, boss X, code 15; picking code 16 fails only the last
                // test, so page 1 reloads and the snapshot becomes A, X, 16.
                if (!(mapId.equals(initialMapId) && initialBossId.equals(bossId) && difficulty == initialDifficulty)) {
                    pageNum = 1;
                    initialMapId = mapId;

                    initialBossId = bossId;

                    initialDifficulty = difficulty;
                    loadRanking(pageNum, pageSize, mapId, bossId, difficulty, "", "");
                }
            }
        });

        levelCancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel restores the bar, closes the popup and reverts choices made by list taps.
                restoreSelection();
                // Clearing the checked filter button lets the same button open the popup again.
                devRadio.setChecked(true);
                levelLayout.setVisibility(View.INVISIBLE);
                filterBar.setVisibility(View.VISIBLE);

                dismissLevelPopup();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share event is recorded before the share popup is built.
                EventTracker.trackEvent("排行榜分享");
                showSharePopup();
            }
        });
    }

    /**
     * Shows the filter popup under the filter bar, with a tab column and a list column. The tab
     * column is rebuilt on every call; flag picks the tab that starts highlighted and areaConfig
     * is listed for it: 0 maps, 1 bosses, 2 difficulties.
     */
    private void showLevelPopup(String[] areaConfig, int flag) {
        if (levelPopup == null) {
            levelPopupView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.select_lecel_temp, null);
            // Full width and 351dp tall; the popup and its view are created once and kept for
            // later calls.
            levelPopup = new PopupWindow(levelPopupView, RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(351));
        }

        levelPopup.showAsDropDown(filterBar, 0, 0);
        levelScroll = (ScrollView) levelPopupView.findViewById(R.id.right_scroll);
        final LinearLayout itemLayout = (LinearLayout) levelPopupView.findViewById(R.id.select_item);
        final LinearLayout listLayout = (LinearLayout) levelPopupView.findViewById(R.id.right_list);
        // Cleared first because the popup view is reused and would otherwise collect another set
        // of tabs.
        itemLayout.removeAllViews();

        String[] items = new String[]{"副本名称", "BOSS", "难度"};
        final MeetingStoneTextView[] tabs = new MeetingStoneTextView[items.length];
        for (int i = 0, len = items.length; i < len; i++) {
            tabs[i] = new MeetingStoneTextView(this);
            tabs[i].setText(items[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setTextColor(Color.parseColor("#797873"));
            // Tabs start in the normal colours; the selected tab gets a transparent background and
            // the highlight text colour.
            tabs[i].setBackgroundColor(Color.parseColor("#272320"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(42));
            params.setMargins(0, 0, 0, ScreenUtil.dpToPx(1));
            itemLayout.addView(tabs[i], params);
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tab click records the category, highlights that tab, restores the others
                    // and refills the list for it.
                    selectedCategory = index;
                    tabs[selectedCategory].setBackgroundColor(Color.TRANSPARENT);
                    tabs[selectedCategory].setTextColor(Color.parseColor("#F8b700"));
                    for (int i = 0; i < tabs.length; i++) {
                        if (selectedCategory != i) {
                            tabs[i].setTextColor(Color.parseColor("#797873"));
                            tabs[i].setBackgroundColor(Color.parseColor("#272320"));
                        }
                    }
                    int size1;
                    switch (selectedCategory) {
                        case 0:
                            populateList(listLayout, mapNames);
                            break;

                        case 1:
                            // The boss tab rebuilds the boss arrays from the raid matching the
                            // current mapId, so a map just picked in the first tab shows its own
                            // bosses.
                            int raidsSizeX = raids.size();
                            for (int k = 0; k < raidsSizeX; k++) {
                                if (raids.get(k).getMapId().equals(mapId)) {
                                    List<Bosses> bossse = raids.get(k).getBossesList();

                                    size1 = bossse.size();
                                    bossNames = new String[size1];
                                    bossIds = new String[size1];


                                    for (int l = 0; l < size1; l++) {
                                        bossNames[l] = bossse.get(l).getBossName();

                                        bossIds[l] = bossse.get(l).getBossId();

                                    }
                                }
                            }
                            populateList(listLayout, bossNames);

                            break;
                        case 2:
                            populateList(listLayout, difficultyNames);
                            break;
                    }

                }
            });
        }

        // The starting tab is set here rather than through a click, so the list shows areaConfig
        // as passed in.
        switch (flag) {
            case 0:
                selectedCategory = 0;
                populateList(listLayout, areaConfig);
                tabs[0].setBackgroundColor(Color.TRANSPARENT);
                tabs[0].setTextColor(Color.parseColor("#F8b700"));
                break;
            case 1:
                selectedCategory = 1;
                populateList(listLayout, areaConfig);
                tabs[1].setBackgroundColor(Color.TRANSPARENT);
                tabs[1].setTextColor(Color.parseColor("#F8b700"));
                break;
            case 2:
                selectedCategory = 2;
                populateList(listLayout, areaConfig);
                tabs[2].setBackgroundColor(Color.TRANSPARENT);
                tabs[2].setTextColor(Color.parseColor("#F8b700"));
                break;

        }

    }

    /**
     * Fills the list column with one 43dp row per item, each holding a 42dp label and a 1dp
     * divider, and highlights the row matching the current choice for the active tab. A row tap
     * sets the field for selectedCategory and saves it to TeamTreatPrefs at once; nothing is
     * requested until OK.
     */
    private void populateList(final LinearLayout listLayout, final String[] items) {
        listLayout.removeAllViews();
        LinearLayout.LayoutParams params;
        LinearLayout linearLayout;
        // Labels are kept in an array so a tap can reset every other row's colour.
        final MeetingStoneTextView[] labels = new MeetingStoneTextView[items.length];
        for (int i = 0, len = items.length; i < len; i++) {
            linearLayout = new LinearLayout(getApplicationContext());
            listLayout.setOrientation(LinearLayout.VERTICAL);
            listLayout.addView(linearLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(43)));
            labels[i] = new MeetingStoneTextView(getApplicationContext());
            labels[i].setText(items[i]);
            labels[i].setTextColor(Color.parseColor("#797873"));
            labels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(12));
            labels[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(42));
            linearLayout.addView(labels[i], params);
            final int position = i;
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int size;
                    int size1;
                    selectedItem = position;
                    labels[selectedItem].setTextColor(Color.parseColor("#F8b700"));
                    for (int i = 0; i < labels.length; i++) {
                        if (selectedItem != i) {
                            labels[i].setTextColor(Color.parseColor("#797873"));
                        }
                    }
                    // Each tap writes its choice to the fields and to TeamTreatPrefs at once,
                    // before OK. Cancel and back restore both from the shown ranking.
                    switch (selectedCategory) {
                        // Picking a map rebuilds the boss arrays for it and checks whether the
                        // current boss name also exists there; if not, the first boss of the new
                        // map becomes the choice. Example: switching maps while boss X is selected
                        // keeps X only when the new map lists a boss named X.
                        case 0:
                            mapName = items[selectedItem];

                            // With no raids loaded only mapName changes and nothing is saved.
                            if (raids != null && raids.size() > 0) {

                                int raidsSize = raids.size();
                                boolean flag = false;
                                for (int k = 0; k < raidsSize; k++) {
                                    if (raids.get(k).getMapName().equals(mapName)) {


                                        List<Bosses> bossse = raids.get(k).getBossesList();
                                        size1 = bossse.size();
                                        bossNames = new String[size1];
                                        bossIds = new String[size1];
                                        for (int l = 0; l < size1; l++) {
                                            bossNames[l] = bossse.get(l).getBossName();
                                            if (bossNames[l].equals(bossName)) {

                                                flag = true;

                                            }
                                            bossIds[l] = bossse.get(l).getBossId();


                                        }
                                    }
                                }
                                for (int j = 0; j < raidsSize; j++) {
                                    if (!TextUtil.isBlank(mapName) && mapName.equals(raids.get(j).getMapName())) {
                                        mapId = raids.get(j).getMapId();
                                    }
                                }
                                TeamTreatPrefs.getInstance(getApplicationContext()).setMapName(mapName);

                                TeamTreatPrefs.getInstance(getApplicationContext()).setMapId(mapId);
                                if (!flag) {
                                    // The first boss of the new map replaces a boss that map does
                                    // not list, and both its name and id are saved.
                                    bossName = bossNames[0];

                                    bossId = bossIds[0];
                                    TeamTreatPrefs.getInstance(getApplicationContext()).setBossName(bossName);

                                    TeamTreatPrefs.getInstance(getApplicationContext()).setBossId(bossId);
                                }

                            }
                            break;
                        // The boss id is searched only within the current map's bosses; an
                        // unmatched name keeps the previous bossId, which is then saved as it is.
                        case 1:
                            bossName = items[selectedItem];
                            TeamTreatPrefs.getInstance(getApplicationContext()).setBossName(bossName);

                            if (raids != null && raids.size() > 0) {
                                int raidsSize = raids.size();
                                for (int k = 0; k < raidsSize; k++) {
                                    if (raids.get(k).getMapId().equals(mapId)) {
                                        List<Bosses> bossse = raids.get(k).getBossesList();
                                        size = bossse.size();

                                        for (int l = 0; l < size; l++) {

                                            if (!TextUtil.isBlank(bossName) && bossName.equals(bossse.get(l).getBossName())) {

                                                bossId = bossse.get(l).getBossId();

                                            }
                                        }

                                    }
                                }
                                TeamTreatPrefs.getInstance(getApplicationContext()).setBossId(bossId);
                            }

                            break;
                        // The tapped name is turned into code 14, 15 or 16 and the code is saved.
                        case 2:
                            difficultyName = items[selectedItem];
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
                            }
                            TeamTreatPrefs.getInstance(getApplicationContext()).setDifficulty(difficulty);
                            break;
                    }
                }
            });

            // 1dp divider in the tab background colour, added to each row after its label.
            TextView divider = new TextView(getApplicationContext());
            divider.setBackgroundColor(Color.parseColor("#272320"));
            linearLayout.addView(divider, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(1)));
        }

        // The label matching the current choice is highlighted and scrolled to at its index times
        // 42dp, so the fourth row scrolls to 3 × 42dp. The scroll is posted to the handler so it
        // runs after this call, once the new rows are in the ScrollView.
        for (int i = 0, len = labels.length; i < len; i++) {
            switch (selectedCategory) {
                case 0:
                    if (labels[i].getText().toString().equals(mapName)) {
                        labels[i].setTextColor(Color.parseColor("#F8b700"));
                        final int position = i;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                levelScroll.smoothScrollTo(0, position * ScreenUtil.dpToPx(42));
                            }
                        });
                    }
                    break;
                case 1:
                    if (labels[i].getText().toString().equals(bossName)) {
                        labels[i].setTextColor(Color.parseColor("#F8b700"));
                        final int position = i;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                levelScroll.smoothScrollTo(0, position * ScreenUtil.dpToPx(42));
                            }
                        });
                    }
                    break;
                case 2:
                    if (labels[i].getText().toString().equals(difficultyName)) {
                        labels[i].setTextColor(Color.parseColor("#F8b700"));
                        final int position = i;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                levelScroll.smoothScrollTo(0, position * ScreenUtil.dpToPx(42));
                            }
                        });
                    }
                    break;
            }
        }

    }

    /**
     * Builds the share card in a freshly inflated layout each time: faction backdrop, class icon,
     * boss image, role, name, realm, avatar, zone, rank digits and output digits, then wires one
     * button per share target. The card's detail block stays hidden except during a capture.
     */
    private void showSharePopup() {
        RelativeLayout sharePopLayout =
                (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.team_damage_share, null);
        if (sharePopup == null) {
            // Created with the first layout; later calls swap in the new layout through
            // setContentView. Height is the screen less the status bar, and the popup is placed
            // just below the status bar.
            sharePopup = new PopupWindow(sharePopLayout, RelativeLayout.LayoutParams.MATCH_PARENT,
                    Configs.SCREEN_HEIGHT - ScreenSize.getStatusBarHeight(getApplicationContext()));
        }
        // 每次都显示新填充的布局
        sharePopup.setContentView(sharePopLayout);
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        // 设置动画
        sharePopup.setAnimationStyle(R.style.popwin_anim_style);
        // A background drawable is set together with focus and outside touch so that touches
        // outside the popup can dismiss it.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.showAtLocation(contentLayout, Gravity.TOP, 0,
                ScreenSize.getStatusBarHeight(getApplicationContext()));
        shareContent = (ScrollView) sharePopLayout.findViewById(R.id.share_content);
        RelativeLayout dungeonBgLayout = (RelativeLayout) sharePopLayout.findViewById(R.id.damage_rank_share_race);
        shareView = (RelativeLayout) sharePopLayout.findViewById(R.id.dungeon_detail);
        shareView.setVisibility(View.INVISIBLE);
        // The faction side of the current character's race picks the backdrop; other values keep
        // the layout's default.
        String raceSide = dataManager.getRaceSide(CurrentSession.userInfo.getCurrentCharacter().getRace());
        if (!TextUtil.isBlank(raceSide)) {
            switch (raceSide) {
                case "alliance":
                    dungeonBgLayout.setBackgroundResource(R.drawable.bg_top_share_flag_alliance);
                    break;
                case "horde":
                    dungeonBgLayout.setBackgroundResource(R.drawable.bg_top_share_flag_horde);
                    break;
            }
        }
        ImageView closeButton = (ImageView) sharePopLayout.findViewById(R.id.share_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();
            }
        });

        // The class icon follows the current character's class name; names outside these cases set
        // no icon.
        ImageView roleClassNameIcon = (ImageView) sharePopLayout.findViewById(R.id.damage_rank_share_roleclass);
        String roleClassName = dataManager.getRoleClassName(CurrentSession.userInfo.getCurrentCharacter().getRoleclass());
        if (!TextUtil.isBlank(roleClassName)) {
            switch (roleClassName) {
                case "德鲁伊":
                    roleClassNameIcon.setBackgroundResource(R.drawable.icon_top_share_xd);
                    break;
                case "猎人":
                    roleClassNameIcon.setBackgroundResource(R.drawable.icon_top_share_lr);
                    break;
                case "牧师":
                    roleClassNameIcon.setBackgroundResource(R.drawable.icon_top_share_ms);
                    break;
                case "战士":
                    roleClassNameIcon.setBackgroundResource(R.drawable.icon_top_share_zs);
                    break;
                case "术士":
                    roleClassNameIcon.setBackgroundResource(R.drawable.icon_top_share_ss);
                    break;
                case "潜行者":
                    roleClassNameIcon.setBackgroundResource(R.drawable.icon_top_share_dz);
                    break;
                case "武僧":
                    roleClassNameIcon.setBackgroundResource(R.drawable.icon_top_share_ws);
                    break;
                case "死亡骑士":
                    roleClassNameIcon.setBackgroundResource(R.drawable.icon_top_share_dk);
                    break;
                case "法师":
                    roleClassNameIcon.setBackgroundResource(R.drawable.icon_top_share_fs);
                    break;
                case "圣骑士":
                    roleClassNameIcon.setBackgroundResource(R.drawable.icon_top_share_qs);
                    break;
                case "萨满祭司":
                    roleClassNameIcon.setBackgroundResource(R.drawable.icon_top_share_sm);
                    break;
                case "恶魔猎手":
                    roleClassNameIcon.setBackgroundResource(R.drawable.icon_top_share_dh);
                    break;
            }
        }

        ImageView dungeonIcon = (ImageView) sharePopLayout.findViewById(R.id.damage_rank_share_dungeon_icon);

        // The boss image is loaded only when a boss name is set.
        if (!TextUtil.isBlank(bossName)) {
            ImageLoader.getInstance().displayImage(raidDetail.getBossShareImage(), dungeonIcon,
                    BaseApplication.getInstance().plainImageOptions);
        }

        MeetingStoneTextView nameRaceView = (MeetingStoneTextView) sharePopLayout.findViewById(R.id.damage_rank_share_race_name);
        ImageView dungeonDetailRoleIcon = (ImageView) sharePopLayout.findViewById(R.id.dungeon_detail_role);
        StringBuilder raceBuilder = new StringBuilder();
        raceBuilder.append(dataManager.getRoleClassName(CurrentSession.userInfo.getCurrentCharacter().getRoleclass()));
        // The response's role type adds a role word to the class name and chooses the role icon;
        // other types add nothing.
        if (!TextUtil.isBlank(raidDetail.getRoleType())) {
            switch (raidDetail.getRoleType()) {
                case "damager":
                    raceBuilder.append("伤害");
                    dungeonDetailRoleIcon.setBackgroundResource(R.drawable.icon_general_professional_attack);
                    break;
                case "tank":
                    raceBuilder.append("坦克");
                    dungeonDetailRoleIcon.setBackgroundResource(R.drawable.icon_general_professional_tank);
                    break;
                case "healer":
                    raceBuilder.append("治疗");
                    dungeonDetailRoleIcon.setBackgroundResource(R.drawable.icon_general_professional_healer);
                    break;
            }
        }
        nameRaceView.setText(raceBuilder.toString());

        MeetingStoneTextView userNameView = (MeetingStoneTextView) sharePopLayout.findViewById(R.id.dungeon_detail_share_name);
        userNameView.setText(raidDetail.getMyName());
        userNameView.setTextColor(dataManager.getRaceColor(String.valueOf(raidDetail.getRoleClass())));

        MeetingStoneTextView relmView = (MeetingStoneTextView) sharePopLayout.findViewById(R.id.dungeon_detail_share_relam);
        // Realm comes from the current character, not from the response.
        relmView.setText(CurrentSession.userInfo.getCurrentCharacter().getRealm());


        CircleImageView shareAvatarView = (CircleImageView) sharePopLayout.findViewById(R.id.dungeon_detail_icon);

        ImageLoader.getInstance().displayImage(raidDetail.getMyThumbnail(), shareAvatarView, imageOptions);
        MeetingStoneTextView zoneView = (MeetingStoneTextView) sharePopLayout.findViewById(R.id.damage_rank_zone);
        zoneView.setText(raidDetail.getZone());
        MeetingStoneTextView dpsdDescView = (MeetingStoneTextView) sharePopLayout.findViewById(R.id.damage_rank_desc);

        LinearLayout rankDescLayout = (LinearLayout) sharePopLayout.findViewById(R.id.damage_rank_share_roleclass_name);
        // Rank images are bottom-aligned in this row.
        rankDescLayout.setGravity(Gravity.BOTTOM);
//排行
        if (raidDetail.getMyTop() > 10000 || raidDetail.getMyTop() == 0) {

            // Unranked (above 10000 or 0) shows a text label instead of digit images.
            dpsdDescView.setText("暂未上榜");
            MeetingStoneTextView dpsdDescText = new MeetingStoneTextView(this);
            dpsdDescText.setText("暂未上榜");
            dpsdDescText.setTextColor(Color.parseColor("#F8B700"));
            dpsdDescText.setGravity(Gravity.CENTER);
            dpsdDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
            rankDescLayout.addView(dpsdDescText);
        } else {


            // Ranked: the text view gets the plain rank, and the row is built as 第, one image per
            // digit, then 名.
            dpsdDescView.setText("第" + raidDetail.getMyTop() + "名");
            MeetingStoneTextView dpsdDescText = new MeetingStoneTextView(this);
            dpsdDescText.setText("第");
            dpsdDescText.setTextColor(Color.parseColor("#F8B700"));
            dpsdDescText.setGravity(Gravity.CENTER);
            dpsdDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
            rankDescLayout.addView(dpsdDescText);
            char[] ranks = String.valueOf(raidDetail.getMyTop()).toCharArray();
            int rankSize = ranks.length;


            for (int m = 0; m < rankSize; m++) {
                // Subtracting 48, the code of '0', turns each digit character into its value; from
                // the second digit on, a -12dp left margin overlaps the images. Example: rank 305
                // gives images for 3, 0 and 5.
                int dpsRank = ranks[m] - 48;
                ImageView dpsNumberImageView = new ImageView(this);

                LinearLayout.LayoutParams dpsnumberLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (m > 0) {
                    dpsnumberLayoutParams.setMargins(ScreenUtil.dpToPx(-12), 0, 0, 0);
                }
                switch (dpsRank) {
                    case 0:
                        dpsNumberImageView.setBackgroundResource(R.drawable.number_dpstop_rank_0);
                        break;
                    case 1:
                        dpsNumberImageView.setBackgroundResource(R.drawable.number_dpstop_rank_1);
                        break;
                    case 2:
                        dpsNumberImageView.setBackgroundResource(R.drawable.number_dpstop_rank_2);
                        break;
                    case 3:
                        dpsNumberImageView.setBackgroundResource(R.drawable.number_dpstop_rank_3);
                        break;
                    case 4:
                        dpsNumberImageView.setBackgroundResource(R.drawable.number_dpstop_rank_4);
                        break;
                    case 5:
                        dpsNumberImageView.setBackgroundResource(R.drawable.number_dpstop_rank_5);
                        break;
                    case 6:
                        dpsNumberImageView.setBackgroundResource(R.drawable.number_dpstop_rank_6);
                        break;
                    case 7:
                        dpsNumberImageView.setBackgroundResource(R.drawable.number_dpstop_rank_7);
                        break;
                    case 8:
                        dpsNumberImageView.setBackgroundResource(R.drawable.number_dpstop_rank_8);
                        break;
                    case 9:
                        dpsNumberImageView.setBackgroundResource(R.drawable.number_dpstop_rank_9);
                        break;
                }
                rankDescLayout.addView(dpsNumberImageView, dpsnumberLayoutParams);
            }
            MeetingStoneTextView dpsdDescText1 = new MeetingStoneTextView(this);
            dpsdDescText1.setText("名");
            dpsdDescText1.setTextColor(Color.parseColor("#F8B700"));
            dpsdDescText1.setGravity(Gravity.CENTER);
            dpsdDescText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
            rankDescLayout.addView(dpsdDescText1);

        }
        ImageView shareLocalImageView = (ImageView) sharePopLayout.findViewById(R.id.sharelocal);

        ImageView wechatImageView = (ImageView) sharePopLayout.findViewById(R.id.sharewechat);
        ImageView wxcirclefriendImageView = (ImageView) sharePopLayout.findViewById(R.id.sharewechatfriend);
        ImageView ngaImageView = (ImageView) sharePopLayout.findViewById(R.id.sharenga);
        ImageView weiboImageView = (ImageView) sharePopLayout.findViewById(R.id.shareweibo);
        ImageView tiebaImageView = (ImageView) sharePopLayout.findViewById(R.id.sharetieba);
        ImageView qQImageView = (ImageView) sharePopLayout.findViewById(R.id.qq);
        ImageView nimImageView = (ImageView) sharePopLayout.findViewById(R.id.shareContact);

        // Every share target starts enabled on each new layout.
        shareLocalImageView.setEnabled(true);
        wechatImageView.setEnabled(true);
        wxcirclefriendImageView.setEnabled(true);
        ngaImageView.setEnabled(true);
        weiboImageView.setEnabled(true);
        tiebaImageView.setEnabled(true);
        qQImageView.setEnabled(true);
        nimImageView.setEnabled(true);

        // Saving to the device: close the popup, show a toast, and after 1000ms capture the card
        // and hand it to ImageSaveShare.
        shareLocalImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ImageSaveShare(getActivity(), buildShareData()).share();
                    }
                }, 1000);

            }
        });

        wechatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();

                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The content is kept in shareData so sendTo can be set: FRIEND here,
                        // CIRCLE for the next button, both through WeChatShare.
                        shareData = buildShareData();
                        shareData.sendTo = SendTo.FRIEND;
                        new WeChatShare(getActivity(), shareData).share();

                    }
                }, 1000);
            }
        });

        wxcirclefriendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();

                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareData = buildShareData();
                        shareData.sendTo = SendTo.CIRCLE;
                        new WeChatShare(getActivity(), shareData).share();

                    }
                }, 1000);
            }
        });

        ngaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();

                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // NGA, like Tieba below, first saves the image locally and then opens the
                        // platform share, building the content twice.
                        new ImageSaveShare(getActivity(), buildShareData()).share();
                        new NgaShare(getActivity(), buildShareData()).share();
                    }
                }, 1000);
            }
        });

        weiboImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();

                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new WeiboShare(getActivity(), buildShareData()).share();
                    }
                }, 1000);
            }
        });

        tiebaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();

                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ImageSaveShare(getActivity(), buildShareData()).share();
                        new TiebaShare(getActivity(), buildShareData()).share();
                    }
                }, 1000);
            }
        });

        qQImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new QqShare(getActivity(), buildShareData()).share();
                    }
                }, 1000);
            }
        });

        // The in-app chat share captures at once: it shows the detail block, saves a screenshot of
        // the scroll content, derives a public path from it, and after 1000ms opens
        // NewChatActivity with both paths as extras.
        nimImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                sharePopup.dismiss();

                shareView.setVisibility(View.VISIBLE);
                final String imagePath = new ShareHelper().saveScrollShot(
                        getApplicationContext(),
                        shareContent);
                final String thumbPath = new ShareHelper().toPublicPath(
                        getApplicationContext(), imagePath);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent shareIntent = new Intent(TeamTreatActivity.this,
                                NewChatActivity.class);
                        shareIntent.putExtra("SHAREIMAGEPATH", imagePath);
                        shareIntent.putExtra("SHARETUMBIMAGEPATH",
                                thumbPath);
                        startActivity(shareIntent);
                    }
                }, 1000);
            }
        });

        RelativeLayout dpsNumberLayout = (RelativeLayout) sharePopLayout.findViewById(R.id.damage_rank_share_dps_number);


        // Output on the card follows the header's 万 rules with one step added: 100000000 or more
        // is shown in 亿 with two decimals, so 123456789 gives "1.23亿".
        if (!TextUtil.isBlank(raidDetail.getMyOut())) {
            long num = Long.parseLong(raidDetail.getMyOut());
            StringBuilder dpsBuilder = new StringBuilder();
            if (num == 0) {

                dpsBuilder.append("0");
            } else if (num / 10000 / 10000 >= 1) {


                dpsBuilder.append(new DecimalFormat("0.00").format(num * 1.0 / 100000000) + "亿");
            } else if (num / 10 % 10 == 0) {
                dpsBuilder.append(new DecimalFormat("0.0").format(num * 1.0 / 10000) + "万");
            } else if (num / 100 % 100 != 0) {
                dpsBuilder.append(new DecimalFormat("0.00").format(num * 1.0 / 10000) + "万");
            } else {

                dpsBuilder.append(num / 10000 + "万");
            }

            String dpsString = dpsBuilder.toString();

            // Each character of the formatted output becomes a 45×54dp glyph in a centred row,
            // each after the first shifted 20dp left to overlap; point records the index of the
            // decimal point for the 亿 case.
            char[] dpsData = dpsString.toCharArray();
            LinearLayout dpsLayout = new LinearLayout(this);
            dpsLayout.setGravity(Gravity.CENTER);
            dpsNumberLayout.addView(dpsLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            int point = 0;

            for (int i = 0; i < dpsString.length(); i++) {
                ImageView dpsImageView = new ImageView(this);
                LinearLayout.LayoutParams dpsLayoutParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(45), ScreenUtil.dpToPx(54));
                if (i >= 1) {

                    dpsLayoutParams.setMargins(ScreenUtil.dpToPx(-20), 0, 0, 0);
                }
                dpsLayout.addView(dpsImageView, dpsLayoutParams);
                switch (String.valueOf(dpsData[i])) {

                    case "0":
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_0);
                        break;
                    case "1":
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_1);
                        break;
                    case "2":
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_2);
                        break;
                    case "3":
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_3);
                        break;
                    case "4":
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_4);
                        break;
                    case "5":
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_5);
                        break;
                    case "6":
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_6);
                        break;
                    case "7":
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_7);
                        break;
                    case "8":
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_8);
                        break;
                    case "9":
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_9);
                        break;
                    case ".":
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_point);
                        point = i;
                        break;
                    case "万":
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_wan);
                        break;
                    case "亿":
                        // The 亿 glyph also adds two light images to the outer layout, positioned
                        // from point: for "1.23亿" point is 1, giving left margins of -21dp + 45dp
                        // = 24dp and -20dp × 2 + 45dp = 5dp.
                        dpsImageView.setBackgroundResource(R.drawable.number_share_general_font_billions);

                        ImageView yiDpsImageView2 = new ImageView(this);
                        yiDpsImageView2.setBackgroundResource(R.drawable.number_share_general_light_2);
                        RelativeLayout.LayoutParams yiDpsLayoutParams2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        yiDpsLayoutParams2.setMargins(ScreenUtil.dpToPx(-21) + ScreenUtil.dpToPx(45) * point, ScreenUtil.dpToPx(-30), 0, 0);
                        dpsNumberLayout.addView(yiDpsImageView2, yiDpsLayoutParams2);

                        ImageView yiDpsImageView1 = new ImageView(this);
                        yiDpsImageView1.setBackgroundResource(R.drawable.number_share_general_light_1);
                        RelativeLayout.LayoutParams yiDpsLayoutParams1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        yiDpsLayoutParams1.setMargins(ScreenUtil.dpToPx(-20) * (point + 1) + ScreenUtil.dpToPx(45) * point, 0, 0, 0);
                        dpsNumberLayout.addView(yiDpsImageView1, yiDpsLayoutParams1);

                        break;

                }
            }
        }

    }

    /**
     * Closes the filter popup only if it exists and is showing, so it can be called from any
     * state.
     */
    private void dismissLevelPopup() {
        if (levelPopup != null && levelPopup.isShowing()) {
            levelPopup.dismiss();
        }
    }

    /**
     * Puts the filter fields and saved choices back to the ranking currently shown.
     */
    private void restoreSelection() {
        mapId = initialMapId;
        bossId = initialBossId;
        difficulty = initialDifficulty;
        // Names are rebuilt from raids for the restored map and boss ids; if the map id is not in
        // raids, mapName, bossName and the boss arrays keep their tapped values.
        for (int k = 0; k < raids.size(); k++) {
            if (raids.get(k).getMapId().equals(mapId)) {
                mapName = raids.get(k).getMapName();
                List<Bosses> bossse = raids.get(k).getBossesList();
                bossNames = new String[bossse.size()];
                bossIds = new String[bossse.size()];
                for (int l = 0; l < bossse.size(); l++) {
                    bossNames[l] = bossse.get(l).getBossName();
                    bossIds[l] = bossse.get(l).getBossId();
                    if (bossIds[l].equals(bossId)) {
                        bossName = bossNames[l];
                    }
                }
            }
        }
        // A code outside 14–16 yields a null difficultyName.
        difficultyName = difficulty == 14 ? "普通难度" : difficulty == 15 ? "英雄难度" : difficulty == 16 ? "史诗难度" : null;
        // The prefs are rewritten because row taps already saved the abandoned choices.
        TeamTreatPrefs.getInstance(getApplicationContext()).setMapName(mapName);
        TeamTreatPrefs.getInstance(getApplicationContext()).setMapId(mapId);
        TeamTreatPrefs.getInstance(getApplicationContext()).setBossName(bossName);
        TeamTreatPrefs.getInstance(getApplicationContext()).setBossId(bossId);
        TeamTreatPrefs.getInstance(getApplicationContext()).setDifficulty(difficulty);
    }

    /**
     * Back closes an open filter popup the same way cancel does, reverting to the loaded ranking;
     * otherwise it finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        if (levelPopup != null && levelPopup.isShowing()) {
            restoreSelection();
            levelLayout.setVisibility(View.INVISIBLE);
            filterBar.setVisibility(View.VISIBLE);
            devRadio.setChecked(true);
            levelPopup.dismiss();
        } else {
            finish();
        }
    }

    /**
     * Captures the share card with the detail block visible only for the capture, then builds the
     * ShareContent: a 100×100 thumbnail of the capture and, as the main image, the capture passed
     * through BitmapBlurUtil.blur with 15.0. A null capture skips the thumbnail. When the main
     * image comes back null, a low-memory toast is posted to the UI thread, but the content is
     * still returned.
     */
    private ShareContent buildShareData() {
        shareView.setVisibility(View.VISIBLE);
        ShareContent data = new ShareContent();
        Bitmap bitmap = BitmapBlurUtil.capture(shareContent, true);

        shareView.setVisibility(View.INVISIBLE);
        if (bitmap != null) {
            data.thumbBitmap = BitmapHelper.scale(bitmap, 100, 100);
        }
        data.targetUrl = "http://game-site.example/";
        data.summary = "";
        data.imageBitmap = BitmapBlurUtil.blur(bitmap, 15.0);
        if (data.imageBitmap == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "内存不足，请稍后再试", Toast.LENGTH_LONG).show();
                }
            });
        }
        return data;
    }
}
