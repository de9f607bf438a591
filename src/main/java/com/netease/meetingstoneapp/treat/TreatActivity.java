/*
 * Shows a paged ranking of healing output for one dungeon, key level and class filter, with the
 * current character's own record in the list header, and lets the user change the filter and share
 * a rendered record card. onCreate takes the filter from the launching intent or, when no level is
 * passed, from TreatPrefs; requestRank then calls a signed URL, decrypts the reply's data field
 * and parses it into a DungeonRankDetail. Results reach the views only through handler messages: a
 * first page rebinds the header, a page with rows is appended, and every other outcome just stops
 * the spinners and the loading dialog. The filter fields, their TreatPrefs copies and the last*
 * snapshot of the last requested filter are shared by the picker popup, the confirm and cancel
 * buttons and the back key.
 */
package com.netease.meetingstoneapp.treat;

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
import android.util.TypedValue;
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

import com.netease.meetingstoneapp.CurrentSession.UserSession;
import com.netease.meetingstoneapp.NGAShare.activities.NgaShareActivity;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsecretdamage.adapter.DungeonRankAdapter;
import com.netease.meetingstoneapp.bigsecretdamage.bean.Dungeon;
import com.netease.meetingstoneapp.bigsecretdamage.bean.DungeonRankCharacter;
import com.netease.meetingstoneapp.bigsecretdamage.bean.DungeonRankDetail;
import com.netease.meetingstoneapp.dataResource.MeetingStoneDataConfig;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.dataResource.bean.roleclasses;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.helper.ShareHelper;
import com.netease.meetingstoneapp.http.MainThreadCallback;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.treat.prefs.TreatPrefs;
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

import ne.sh.utils.commom.base.NeActivity;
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
 * All screen state sits in instance fields that the network callback, the handler and the popup
 * listeners read and write; nothing here saves or restores it across a recreation of the activity.
 */
public class TreatActivity extends NeActivity {
    /**
     * initViews turns pull-down off and pull-up loading on; the handler then turns pull-up off
     * when a page comes back with no rows and back on when a page brings rows.
     */
    private PullToRefreshListView rankList;
    /**
     * Last page that loaded and parsed, starting at 1. The callback in requestRank writes it only
     * after a parsed reply, so a failed page-2 request leaves it at 1 and the next pull-up asks
     * for page 2 again.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Page count read from dungeonTopList.pageTotal in the decrypted reply. It stays 1 until a
     * reply sets it, so a pull-up before that compares 1 < 1, sends no request and only shows the
     * no-more-data toast; a reply without dungeonTopList keeps the previous count.
     */
    private int pageTotal = 1;
    /**
     * Latest parsed reply, read by bindDungeonDetail and showSharePopup; a failed later request
     * leaves the previous reply in place.
     */
    private DungeonRankDetail rankDetail;
    private DataResourceManager roleNames;
    /**
     * dungeonNames and levels are rebuilt from the reply in bindDungeonDetail; roleclassNames is
     * the fixed list for the class tab, with the all-classes label first (id 0) and five class
     * names that are resolved to ids through MeetingStoneDataConfig on tap or confirm. level is
     * the key level kept as the raw string sent to the server.
     */
    private String dungeonName, dungeonNames[], roleName, roleclassNames[] = {"全职业", "圣骑士", "牧师", "萨满祭司", "德鲁伊", "武僧"}, mapId, level, levels[];
    private LinearLayout contentLayout;
    private MeetingStoneTextView dungeonUserName, dungeonUserDps, dungeonDesc, recommendOk, recommendCancel, recommendLevel;
    private CircleImageView dungeonIcon;
    private RelativeLayout filterView, shareLayer;
    private ScrollView filterScroll, shareScroll;
    private RelativeLayout filterBar, recommendLayout;
    private RadioGroup filterGroup;
    private PopupWindow filterPopup, sharePopup;
    private DisplayImageOptions imageOptions;
    private ImageView bestRecordShare, progressBar;
    private DungeonRankAdapter rankAdapter;
    private LoadingDialog loadingHelper;
    private List<Dungeon> dungeons = new ArrayList<Dungeon>();
    private ShareContent shareData;
    private List<DungeonRankCharacter> rankRows = new ArrayList<DungeonRankCharacter>();
    /**
     * When refreshing is true, the next HTTP 200 reply empties the visible rows before new ones
     * are appended; pull-down and each filter tab set it, pull-up clears it. needsRefresh is read
     * only by onResume.
     */
    private boolean needsRefresh = false, refreshing;
    /**
     * roleclassId 0 stands for all classes. selectedTab (0 dungeon, 1 level, 2 class) and
     * selectedItem are shared by showFilterPopup and fillFilterItems; fillFilterItems reads
     * selectedTab both for the row suffix and to decide which field a tap writes.
     */
    private int roleclassId, selectedItem, selectedTab, lastRoleclass;
    /**
     * Neutral button of the filter group; checking it when the picker closes moves the check off
     * the filter tab, so tapping the same tab again raises a new change event.
     */
    private MeetingStoneRadioButton devRadio;
    /**
     * Filter of the last request sent from onCreate or the OK button; OK compares against it to
     * skip repeated requests, and cancel and back restore it.
     */
    private String lastMapId, lastLevel;
    /**
     * Bound to the main looper, so the view updates sent from the network callback run on the UI
     * thread; fillFilterItems also posts its scroll runnables here.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msgRefreshDone binds the header from rankDetail, msgAppendRows shows the list,
            // re-enables pull-up and appends rankCharacters, msgNoMoreData disables pull-up, and 2
            // (offline, bad status, bad body or parse error) only stops the spinners and dismisses
            // the dialog.
            switch (msg.what) {
                case msgRefreshDone:
                    rankList.onPullDownRefreshComplete();
                    rankList.onPullUpRefreshComplete();
                    loadingHelper.dismiss();
                    bindDungeonDetail();
                    break;
                case msgAppendRows:
                    rankList.setPullLoadEnabled(true);
                    rankList.setVisibility(View.VISIBLE);
                    rankList.onPullDownRefreshComplete();
                    rankList.onPullUpRefreshComplete();
                    loadingHelper.dismiss();
                    // Reads the field when the message is handled, so it appends the list built by
                    // the latest reply that reached this point.
                    rankAdapter.addMore(rankCharacters);
                    break;
                case msgNoMoreData:
                    rankList.setPullLoadEnabled(false);
                    loadingHelper.dismiss();
                    rankList.onPullDownRefreshComplete();
                    rankList.onPullUpRefreshComplete();
                    break;
                case 2:
                    rankList.onPullDownRefreshComplete();
                    rankList.onPullUpRefreshComplete();
                    loadingHelper.dismiss();
                    break;
            }
        }
    };
    /**
     * These are final fields with constant initializers, which makes them constant variables that
     * the case labels above can use; their values differ from the plain 2 used for failures.
     */
    private final int msgRefreshDone = 17, msgAppendRows = 18, msgNoMoreData = 19;
    /**
     * Rows of the latest reply as a fresh list, or null when the reply had none; requestRank
     * replaces it on each parsed reply.
     */
    private List<DungeonRankCharacter> rankCharacters;

    /**
     * Order matters here: initViews must run before requestRank because the handler touches
     * rankList and rankAdapter, and loadingHelper must exist before requestRank shows it. Opened
     * with no level extra after an earlier visit, the five saved TreatPrefs values take over and
     * the screen reopens on the filter last requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_secret_damage_layout_temp);
        ((MeetingStoneTextView) findViewById(R.id.actionbar_title)).setText("史诗钥石治疗周榜");
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round).build();
        roleNames = new DataResourceManager();
        initViews();
        loadingHelper = new LoadingDialog();
        Intent intent = getIntent();
        dungeonName = intent.getStringExtra("dungeon_name");
        mapId = intent.getStringExtra("dungeon_id");
        level = intent.getStringExtra("level");
        roleclassId = intent.getIntExtra("roleclass", 0);
        // A missing roleclass extra reads as 0, which gets the all-classes label without a lookup.
        if (roleclassId == 0) {
            roleName = "全职业";
        } else {
            roleName = roleNames.getRoleClassName(String.valueOf(roleclassId));
        }
        // TreatPrefs is consulted only when the intent gives no level, and each stored value
        // replaces its field only when it is non-blank, so a blank stored map id keeps the
        // intent's map id.
        if (TextUtil.isBlank(level)) {
            if (!TextUtil.isBlank(TreatPrefs.getInstance(getApplicationContext()).getMapId())) {
                mapId = TreatPrefs.getInstance(getApplicationContext()).getMapId();
            }
            if (!TextUtil.isBlank(TreatPrefs.getInstance(getApplicationContext()).getLevel())) {
                level = TreatPrefs.getInstance(getApplicationContext()).getLevel();
            }
            if (!TextUtil.isBlank(TreatPrefs.getInstance(getApplicationContext()).getRoleClass())) {
                // The stored class id is the string written by String.valueOf in requestRank or
                // the picker, parsed back to an int.
                roleclassId = Integer.parseInt(TreatPrefs.getInstance(getApplicationContext()).getRoleClass());
            }
            if (!TextUtil.isBlank(TreatPrefs.getInstance(getApplicationContext()).getDungeon())) {
                dungeonName = TreatPrefs.getInstance(getApplicationContext()).getDungeon();
            }
            if (!TextUtil.isBlank(TreatPrefs.getInstance(getApplicationContext()).getRole())) {
                roleName = TreatPrefs.getInstance(getApplicationContext()).getRole();
            }
        }
        // Snapshot taken before the first request so the OK button can tell whether the user
        // changed anything.
        lastMapId = mapId;
        lastLevel = level;
        lastRoleclass = roleclassId;
        // First load is page 1; refreshing is still false, which does no harm because the row list
        // starts empty.
        requestRank(pageNum, pageSize, "", "", mapId, level, roleclassId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A location lookup and upload run on resume only when needsRefresh is true.
        if (needsRefresh) {
            locateAndUpload();
        }
    }

    private void initViews() {
        // The header comes from its own layout and is added as a list header, so the personal
        // record and the filter group scroll with the rows; the filter bar, confirm bar, share
        // button and list come from the activity layout.
        View header = getLayoutInflater().inflate(R.layout.big_sercer_damage_head, null);
        dungeonIcon = (CircleImageView) header.findViewById(R.id.dungeon_detail_icon);
        dungeonUserName = (MeetingStoneTextView) header.findViewById(R.id.dungeon_detail_user_name);
        dungeonUserDps = (MeetingStoneTextView) header.findViewById(R.id.dungeon_detail_user_dps);
        dungeonDesc = (MeetingStoneTextView) header.findViewById(R.id.dungeon_detail_desc);
        recommendLayout = (RelativeLayout) findViewById(R.id.reccomde_level);
        progressBar = (ImageView) header.findViewById(R.id.dungeon_detail_progress);
        filterBar = (RelativeLayout) findViewById(R.id.big_secret_damage_layout_bar);
        filterGroup = (RadioGroup) header.findViewById(R.id.big_secret_damage_layout_filter);
        recommendOk = (MeetingStoneTextView) findViewById(R.id.recommend_level_ok);
        recommendCancel = (MeetingStoneTextView) findViewById(R.id.recommend_level_cancle);
        recommendLevel = (MeetingStoneTextView) findViewById(R.id.recommend_level);
        devRadio = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.dev);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        bestRecordShare = (ImageView) findViewById(R.id.best_record_share);
        rankList = (PullToRefreshListView) findViewById(R.id.damage_layout_listview);
        // New pages load only on an explicit pull-up: pull-down and scroll-triggered loading are
        // off.
        rankList.setPullRefreshEnabled(false);
        rankList.setPullLoadEnabled(true);
        rankList.setScrollLoadEnabled(false);
        ListView damagelist = rankList.getRefreshableView();
        // No overscroll effect, no dividers, a transparent selector and no scrollbar give the list
        // a plain look.
        damagelist.setOverScrollMode(View.OVER_SCROLL_NEVER);
        damagelist.setDividerHeight(0);
        damagelist.setSelector(new ColorDrawable(Color.TRANSPARENT));
        damagelist.setDivider(null);
        damagelist.setVerticalScrollBarEnabled(false);
        // The header is added before setAdapter, an order older Android releases require.
        damagelist.addHeaderView(header);
        rankAdapter = new DungeonRankAdapter(rankRows, getApplicationContext());
        damagelist.setAdapter(rankAdapter);
        rankList.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullRefreshable<ListView> refreshView) {
                // Restarts at page 1 and marks refreshing so the reply replaces the rows instead
                // of adding to them.
                refreshing = true;
                pageNum = 1;
                requestRank(pageNum, pageSize, "", "", mapId, level, roleclassId);
            }

            @Override
            public void onPullUpToRefresh(PullRefreshable<ListView> refreshView) {
                refreshing = false;
                // Example: pageNum 2 of pageTotal 3 requests page 3; at 3 of 3 no request is made,
                // the spinners stop and a toast says there is no more data.
                if (pageNum < pageTotal) {
                    requestRank(pageNum + 1, pageSize, "", "", mapId, level, roleclassId);
                } else {
                    rankList.onPullDownRefreshComplete();
                    rankList.onPullUpRefreshComplete();
                    ToastUtil.showToast(getApplicationContext(), "无更多数据");
                }
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names; pageNum here is the page asked for, and
     * the field only takes it after a successful parse. Every call in this class passes empty zone
     * and zname values. The loading dialog is shown first and is dismissed by whichever handler
     * message the outcome sends.
     */
    private void requestRank(final int pageNum, int pageSize, final String zone, String zname, String mapId, String level, final int roleclass) {
        loadingHelper.show(this);
        // With no network a toast is shown and message 2 stops the spinners; no request is made
        // and prefs are not written.
        if (!FileNameUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(getApplicationContext(), "网络关闭，请设置网络开关");
            handler.sendEmptyMessage(2);
        } else {
            // Path carries the session character id, or 0 when there is none, then page, size,
            // zone, name, map, level and class, the fixed output type hps and the signed query
            // suffix from CryptoUtil.
            String url = ServerUrls.wowappBaseUrl + "/api/dungeon/top/" + (TextUtil.isBlank(UserSession.getCurrentCid()) ?
                    "0" : UserSession.getCurrentCid()) + "?page_num=" + pageNum + "&page_size=" + pageSize +
                    "&zone=" + zone + "&zname=" + zname + "&mapId=" + mapId + "&level=" + level +
                    "&roleclass=" + roleclass + "&outname=hps" + CryptoUtil.buildSignedQuery(false);
            // The filter is saved before the reply arrives, so TreatPrefs holds the last attempted
            // filter even when this request fails.
            TreatPrefs.getInstance(getApplicationContext()).setDungeon(dungeonName);
            TreatPrefs.getInstance(getApplicationContext()).setMapId(mapId);
            TreatPrefs.getInstance(getApplicationContext()).setLevel(level);
            TreatPrefs.getInstance(getApplicationContext()).setRole(roleName);
            TreatPrefs.getInstance(getApplicationContext()).setRoleClass(String.valueOf(roleclass));
            NeHttp.getInstance().getRequest(url, new MainThreadCallback(new NeCallback() {
                @Override
                public void onResponse(Response response) {
                    if (response.getCode() == 200) {
                        // The clear happens as soon as the HTTP status is 200, before the body is
                        // checked, so a refresh whose body code is not 200 still ends with an
                        // empty list.
                        if (refreshing) {
                            rankRows.clear();
                            rankAdapter.notifyDataSetChanged();
                            if (rankCharacters != null && rankCharacters.size() > 0) {
                                rankCharacters.clear();
                            }
                        }
                        try {
                            String body = response.getReslut();
                            JSONObject json = new JSONObject(body);
                            // Two status checks apply: HTTP 200 above, then a code field of 200 in
                            // the body; each failure sends message 2 and returns, leaving
                            // rankDetail and pageNum as they were.
                            int code = json.optInt("code");
                            if (code == 200) {
                                String data = json.optString("data");
                                if (!TextUtil.isBlank(data)) {
                                    // The data field is encrypted; after decryptParam it is JSON
                                    // holding dungeonTopList (with pageTotal) and the fields
                                    // DungeonRankDetail reads.
                                    String dataDecrypt = CryptoUtil.decryptParam(data);
                                    JSONObject dungeonTop = new JSONObject(dataDecrypt);
                                    JSONObject dungeonTopList = dungeonTop.optJSONObject("dungeonTopList");
                                    if (dungeonTopList != null) {
                                        pageTotal = dungeonTopList.optInt("pageTotal");
                                    }
                                    rankDetail = new DungeonRankDetail(dungeonTop);
                                } else {
                                    handler.sendEmptyMessage(2);
                                    return;
                                }
                            } else {
                                handler.sendEmptyMessage(2);
                                return;
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            handler.sendEmptyMessage(2);
                            return;
                        }
                        if (rankDetail != null) {
                            // Page 1 queues msgRefreshDone before the rows message; the handler
                            // runs messages in order, so the header is bound before rows are
                            // appended. Example: page 1 with 20 rows sends msgRefreshDone then
                            // msgAppendRows; an empty page 3 sends only msgNoMoreData.
                            TreatActivity.this.pageNum = pageNum;
                            if (TreatActivity.this.pageNum <= 1) {
                                handler.sendEmptyMessage(msgRefreshDone);
                            }
                            // A reply without a dungeon list keeps the previous list, so the
                            // picker still has names.
                            if (rankDetail.getDungeonList() != null && rankDetail.getDungeonList().size() > 0) {
                                dungeons = rankDetail.getDungeonList();
                            }
                            // Reset first so a reply without rows leaves null rather than the
                            // previous page's list, which sends msgNoMoreData.
                            rankCharacters = null;
                            if (rankDetail.getDungeonRankCharacterList() != null && rankDetail.getDungeonRankCharacterList().size() > 0) {
                                rankCharacters = new ArrayList<DungeonRankCharacter>();
                                for (DungeonRankCharacter r : rankDetail.getDungeonRankCharacterList()) {
                                    rankCharacters.add(r);
                                }
                            }
                            if (rankCharacters != null && rankCharacters.size() > 0) {
                                handler.sendEmptyMessage(msgAppendRows);
                            } else {
                                handler.sendEmptyMessage(msgNoMoreData);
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

    //最佳治疗记录
    private void bindDungeonDetail() {
        // Runs from the handler for each first-page reply. It fills the header from rankDetail,
        // writes the labels of the three filter buttons, rebuilds dungeonNames and levels from
        // dungeons, and registers the filter group, OK, cancel and share listeners again, each
        // call replacing the listeners set by the one before.
        contentLayout.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(rankDetail.getMyThumbnail(), dungeonIcon, imageOptions);
        dungeonUserName.setText(rankDetail.getMyName());
        // The name colour follows the session character's class, while the share card colours the
        // name by rankDetail's class.
        dungeonUserName.setTextColor(roleNames.getRaceColor(UserSession.getCurrentCharacter().getRoleclass()));
        StringBuilder desc = new StringBuilder();
        desc.append(rankDetail.getZone()).append("治疗").append("第" + rankDetail.getMyTop()).append(roleNames.getRoleClassName(String.valueOf(rankDetail.getRoleClass())));
        // The rank line and share button appear only for ranks 1 to 10000; rank 0 or 12000 clears
        // the text and makes the button invisible while it keeps its space.
        if (rankDetail.getMyTop() <= 10000 && rankDetail.getMyTop() != 0) {
            dungeonDesc.setText(desc.toString());
            bestRecordShare.setVisibility(View.VISIBLE);
        } else {
            dungeonDesc.setText("");
            bestRecordShare.setVisibility(View.INVISIBLE);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("治疗：");
        // Amounts shown in units of ten thousand with the suffix. Traces: 1234506 has tens digit
        // 0, so 123.4506 formats as 123.5; 1200050 has tens digit 5 but hundreds and thousands 0,
        // so integer division gives 120; 1234567 falls through to two decimals, 123.46. Zero or a
        // blank value shows 0.
        if (!TextUtil.isBlank(rankDetail.getMyOut())) {
            long Dps = Long.parseLong(rankDetail.getMyOut());
            if (Dps == 0) {
                sb.append("0");
            } else if (Dps / 10 % 10 == 0) {
                sb.append(new DecimalFormat("0.0").format(Dps * 1.0 / 10000) + "万");
            } else if (Dps / 100 % 100 == 0) {
                sb.append(Dps / 10000 + "万");
            } else {
                sb.append(new DecimalFormat("0.00").format(Dps * 1.0 / 10000) + "万");
            }
        } else {
            sb.append("0");
        }

        dungeonUserDps.setText(sb.toString());
        // Takes the text before the first percent sign, so "35.5%" gives 35.5; a blank value or
        // one without a percent sign gives 0, which hides the bar.
        float persent = Float.valueOf(!TextUtil.isBlank(rankDetail.getOutPercent()) && rankDetail.getOutPercent().contains("%") ? rankDetail.getOutPercent().substring(0,
                rankDetail.getOutPercent().indexOf("%")) : "0");
        if (persent == 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Width scales the screen width minus 160dp; with a 1080px screen and 160dp equal to
            // 480px, 35.5 percent gives (int)(35.5 * 600 / 100) = 213px.
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams((int) (persent * (Configs.SCREEN_WIDTH - ScreenUtil.dpToPx(160)) / 100), RelativeLayout.LayoutParams.MATCH_PARENT);
            l.setMargins(ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(1.5f), ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(1.5f));
            progressBar.setLayoutParams(l);
        }

        // Bar artwork is picked by the session character's class name; a name outside these twelve
        // cases keeps the existing background.
        String roleclassName = roleNames.getRoleClassName(UserSession.getCurrentCharacter().getRoleclass());
        if (!TextUtil.isBlank(roleclassName)) {
            switch (roleclassName) {
                case "术士":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_ss);

                    break;
                case "恶魔猎手":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_dh);

                    break;
                case "德鲁伊":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_xd);

                    break;
                case "法师":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_fs);

                    break;
                case "牧师":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_ms);

                    break;
                case "死亡骑士":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_dk);

                    break;
                case "武僧":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_ws);

                    break;
                case "潜行者":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_dz);

                    break;
                case "萨满祭司":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_sm);

                    break;
                case "猎人":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_lr);

                    break;
                case "圣骑士":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_qs);

                    break;
                case "战士":
                    progressBar.setBackgroundResource(R.drawable.bg_mythic_me_zs);

                    break;
            }
        }

        MeetingStoneRadioButton dungeon = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.dungeon);
        MeetingStoneRadioButton level = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.level);
        if (!TextUtil.isBlank(dungeonName)) {
            // Names of six or more characters are cut to their first four plus an ellipsis; a
            // five-character name is shown whole.
            if (dungeonName.length() >= 6) {
                dungeon.setText(dungeonName.substring(0, 4) + "...");
            } else {
                dungeon.setText(dungeonName);
            }
        }
        // With no level chosen, the last entry of the current dungeon's level list becomes the
        // level; for levels {"10","11","12"} the button shows 12 with the layer suffix and the
        // field becomes "12".
        if (TextUtil.isBlank(this.level)) {
            int count = dungeons.size();
            for (int i = 0; i < count; i++) {
                if (dungeons.get(i).getName().equals(dungeonName)) {
                    levels = dungeons.get(i).getLevels();
                }
            }
            if (levels != null && levels.length > 0) {
                count = levels.length;
                level.setText(levels[count - 1] + "层");
                this.level = levels[count - 1];
            }
        } else {
            level.setText(this.level + "层");
        }
        MeetingStoneRadioButton role = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.role);
        // Also sets roleName from the id, so the picker and the TreatPrefs writes use the name
        // matching roleclassId.
        if (roleclassId == 0) {
            role.setText("全职业");
            roleName = "全职业";
        } else {
            String roleName = roleNames.getRoleClassName(String.valueOf(roleclassId));
            this.roleName = roleName;
            if (roleName.length() >= 6) {
                role.setText(roleName.substring(0, 4) + "...");
            } else {
                role.setText(roleName);
            }
        }
        MeetingStoneRadioButton zone = (MeetingStoneRadioButton) filterGroup.findViewById(R.id.zone);

        //赋值给dungeonNames[] 通过filterGroup.setOnCheckedChangeListener 选择指定不通副本(level)
        if (dungeons != null && dungeons.size() > 0) {
            // dungeonNames keeps the reply's order; levels come from the dungeon whose name equals
            // dungeonName, and when several share that name the last one wins.
            int count = dungeons.size();
            dungeonNames = new String[count];
            for (int i = 0; i < count; i++) {
                dungeonNames[i] = dungeons.get(i).getName();
            }
            count = dungeons.size();
            for (int i = 0; i < count; i++) {
                if (dungeons.get(i).getName().equals(dungeonName)) {
                    levels = dungeons.get(i).getLevels();
                }
            }
        }
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each filter tab marks refreshing and opens the picker on its own tab, but only
                // when that tab has entries.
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
                        if (levels != null && levels.length > 0) {
                            showFilterPopup(levels, 1);
                        }
                        break;
                    case R.id.role:
                        EventTracker.trackEvent("筛选职业");
                        refreshing = true;
                        if (roleclassNames != null && roleclassNames.length > 0) {
                            showFilterPopup(roleclassNames, 2);
                        }
                        break;
                }
                // Checking the neutral button (done by OK, cancel and back) reaches neither the
                // switch nor this swap, so closing the picker does not reopen it or bring the
                // confirm bar back.
                if (checkedId != R.id.dev) {
                    filterBar.setVisibility(View.INVISIBLE);
                    recommendLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        recommendOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the picker, then turns the chosen dungeon name into a map id and the
                // chosen class name into an id, writing both to TreatPrefs, before deciding
                // whether a new request is needed.
                recommendLayout.setVisibility(View.INVISIBLE);
                filterBar.setVisibility(View.VISIBLE);
                devRadio.setChecked(true);
                refreshing = true;
                dismissFilterPopup();
                for (Dungeon d : dungeons) {
                    if (d.getName().equals(dungeonName)) {
                        mapId = d.getMapId();
                        TreatPrefs.getInstance(getApplicationContext()).setMapId(mapId);
                    }
                }
                dungeon.setText(dungeonName);
                if (levels != null && levels.length > 0) {
                    level.setText(TreatActivity.this.level + "层");
                }
                if (roleclassNames != null && roleclassNames.length > 0) {
                    if (!roleName.equals("全职业")) {
                        for (roleclasses roleclass : MeetingStoneDataConfig.resource.getRoleclasses()) {
                            if (roleclass.getName().equals(roleName)) {
                                roleclassId = roleclass.getId();
                            }
                        }
                    } else {
                        roleclassId = 0;
                    }
                    TreatPrefs.getInstance(getApplicationContext()).setRoleClass(String.valueOf(roleclassId));
                    role.setText(roleName);
                }
                // Any change of map, class or level starts a fresh page-1 request after updating
                // the snapshot; if nothing changed the picker just closes and the current rows
                // stay.
                if (!lastMapId.equals(mapId) || lastRoleclass != roleclassId || !lastLevel.equals(TreatActivity.this.level)) {
                    lastMapId = mapId;
                    lastLevel = TreatActivity.this.level;
                    lastRoleclass = roleclassId;
                    TreatActivity.this.pageNum = 1;
                    requestRank(TreatActivity.this.pageNum, TreatActivity.this.pageSize, "", "", mapId, TreatActivity.this.level, roleclassId);
                }
            }
        });
        // Cancel closes the picker without a request and puts back the values of the last request,
        // in the fields and prefs.
        recommendCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring before the neutral button is checked means the fields are already back
                // when the filter group's change event fires.
                restoreSelection();
                dismissFilterPopup();
                devRadio.setChecked(true);
                recommendLayout.setVisibility(View.INVISIBLE);
                filterBar.setVisibility(View.VISIBLE);
            }
        });
        bestRecordShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("排行榜分享");
                // This button is visible only when the header shows a rank from 1 to 10000.
                showSharePopup();
            }
        });
    }

    /**
     * The popup and its view are built once and reused; each call shows it below the filter bar,
     * rebuilds the three left tabs and fills the right column with filter. tab takes 0, 1 or 2,
     * the same indexes as the left tabs and as selectedTab.
     */
    private void showFilterPopup(String filter[], int tab) {
        if (filterPopup == null) {
            filterView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.select_lecel_temp, null);
            filterPopup = new PopupWindow(filterView, -1, ScreenUtil.dpToPx(351));
        }

        filterPopup.showAsDropDown(filterBar, 0, 0);
        filterScroll = (ScrollView) filterView.findViewById(R.id.right_scroll);
        LinearLayout leftLayout = (LinearLayout) filterView.findViewById(R.id.select_item);
        final LinearLayout rightLayout = (LinearLayout) filterView.findViewById(R.id.right_list);
        // Cleared first so reopening the picker does not stack a second set of tabs.
        leftLayout.removeAllViews();
        String leftItems[] = {"副本名称", "层数", "职业"};
        final MeetingStoneTextView left[] = new MeetingStoneTextView[leftItems.length];
        for (int i = 0, length = leftItems.length; i < length; i++) {
            left[i] = new MeetingStoneTextView(this);
            left[i].setText(leftItems[i]);
            left[i].setGravity(Gravity.CENTER);
            left[i].setTextColor(Color.parseColor("#797873"));
            left[i].setBackgroundColor(Color.parseColor("#272320"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(42));
            params.setMargins(0, 0, 0, ScreenUtil.dpToPx(1));
            leftLayout.addView(left[i], params);
            final int tabIndex = i;
            left[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tab tap highlights that tab, greys the others and refills the right
                    // column; the level tab recomputes levels from the current dungeonName, so
                    // picking a new dungeon on tab 0 and then opening tab 1 lists that dungeon's
                    // levels.
                    selectedTab = tabIndex;
                    left[selectedTab].setBackgroundColor(Color.TRANSPARENT);
                    left[selectedTab].setTextColor(Color.parseColor("#F8b700"));
                    for (int i = 0, length = left.length; i < length; i++) {
                        if (selectedTab != i) {
                            left[i].setTextColor(Color.parseColor("#797873"));
                            left[i].setBackgroundColor(Color.parseColor("#272320"));
                        }
                    }
                    switch (selectedTab) {
                        case 0:
                            fillFilterItems(rightLayout, dungeonNames);
                            break;
                        case 1:
                            for (int j = 0, count = dungeons.size(); j < count; j++) {
                                if (dungeons.get(j).getName().equals(dungeonName)) {
                                    levels = dungeons.get(j).getLevels();
                                }
                            }
                            fillFilterItems(rightLayout, levels);
                            break;
                        case 2:
                            fillFilterItems(rightLayout, roleclassNames);
                            break;
                    }
                }
            });
        }
        // selectedTab must be set before fillFilterItems, which reads it for the row suffix and
        // for which field a tap writes.
        switch (tab) {
            case 0:
                selectedTab = 0;
                fillFilterItems(rightLayout, filter);
                left[0].setBackgroundColor(Color.TRANSPARENT);
                left[0].setTextColor(Color.parseColor("#F8b700"));
                break;
            case 1:
                selectedTab = 1;
                fillFilterItems(rightLayout, filter);
                left[1].setBackgroundColor(Color.TRANSPARENT);
                left[1].setTextColor(Color.parseColor("#F8b700"));
                break;
            case 2:
                selectedTab = 2;
                fillFilterItems(rightLayout, filter);
                left[2].setBackgroundColor(Color.TRANSPARENT);
                left[2].setTextColor(Color.parseColor("#F8b700"));
                break;
        }
    }

    /**
     * Each row is a 43dp LinearLayout holding a 42dp label and a 1dp divider. A tap writes the
     * chosen value to the matching field and to TreatPrefs at once; no request is made until OK,
     * and cancel or back put the fields and prefs back. A null or empty list leaves the column
     * empty.
     */
    private void fillFilterItems(LinearLayout layout, final String items[]) {
        layout.removeAllViews();
        if (items == null || items.length <= 0) {
            return;
        }
        final MeetingStoneTextView right[] = new MeetingStoneTextView[items.length];
        for (int i = 0, length = items.length; i < length; i++) {
            LinearLayout itemLayout = new LinearLayout(getApplicationContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(itemLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(43)));
            right[i] = new MeetingStoneTextView(getApplicationContext());
            // Level rows show the layer suffix, but a tap stores the raw entry, so the level field
            // holds "12", not the label text.
            if (selectedTab == 1) {
                right[i].setText(items[i] + "层");
            } else {
                right[i].setText(items[i]);
            }
            right[i].setTextColor(Color.parseColor("#797873"));
            right[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(12));
            right[i].setGravity(Gravity.LEFT | Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(42));
            itemLayout.addView(right[i], params);
            final int itemIndex = i;
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = itemIndex;
                    right[selectedItem].setTextColor(Color.parseColor("#F8b700"));
                    for (int j = 0, height = right.length; j < height; j++) {
                        if (selectedItem != j) {
                            right[j].setTextColor(Color.parseColor("#797873"));
                        }
                    }
                    switch (selectedTab) {
                        case 0:
                            // Picking a dungeon also looks up its map id; the prefs are written
                            // only while dungeons is non-empty.
                            dungeonName = items[selectedItem];
                            if (dungeons != null && dungeons.size() > 0) {
                                for (int j = 0, s = dungeons.size(); j < s; j++) {
                                    if (dungeonName.equals(dungeons.get(j).getName())) {
                                        mapId = dungeons.get(j).getMapId();
                                    }
                                }
                                TreatPrefs.getInstance(getApplicationContext()).setDungeon(dungeonName);
                                TreatPrefs.getInstance(getApplicationContext()).setMapId(mapId);
                            }
                            break;
                        case 1:
                            level = items[selectedItem];
                            TreatPrefs.getInstance(getApplicationContext()).setLevel(level);
                            break;
                        case 2:
                            // The all-classes label maps to id 0; any other name is matched
                            // against MeetingStoneDataConfig, and a name with no match leaves
                            // roleclassId unchanged.
                            roleName = items[selectedItem];
                            if (roleclassNames != null && roleclassNames.length > 0) {
                                if (!roleName.equals("全职业")) {
                                    for (roleclasses roleclass : MeetingStoneDataConfig.resource.getRoleclasses()) {
                                        if (roleclass.getName().equals(roleName)) {
                                            roleclassId = roleclass.getId();
                                        }
                                    }

                                } else {
                                    roleclassId = 0;
                                }
                            }
                            TreatPrefs.getInstance(getApplicationContext()).setRole(roleName);
                            TreatPrefs.getInstance(getApplicationContext()).setRoleClass(String.valueOf(roleclassId));
                            break;
                    }
                }
            });
            TextView t = new TextView(getApplicationContext());
            t.setBackgroundColor(Color.parseColor("#272320"));
            itemLayout.addView(t, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(1)));
        }
        // Highlights the row matching the current value and scrolls to it; posting to the handler
        // lets the scroll run after the new rows are laid out. The offset is the row index times
        // 42dp, so index 4 scrolls to 168dp.
        switch (selectedTab) {
            case 0:
                for (int i = 0, height = right.length; i < height; i++) {
                    if (right[i].getText().toString().equals(dungeonName)) {
                        right[i].setTextColor(Color.parseColor("#F8b700"));
                        final int scrollTarget = i;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                filterScroll.smoothScrollTo(0, scrollTarget * ScreenUtil.dpToPx(42));
                            }
                        });
                    }
                }
                break;
            case 1:
                for (int i = 0, height = right.length; i < height; i++) {
                    // Row text carries the layer suffix, so the comparison adds it to level.
                    if (right[i].getText().toString().equals(level + "层")) {
                        right[i].setTextColor(Color.parseColor("#F8b700"));
                        final int scrollTarget = i;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                filterScroll.smoothScrollTo(0, scrollTarget * ScreenUtil.dpToPx(42));
                            }
                        });
                    }
                }
                break;
            case 2:
                for (int i = 0, height = right.length; i < height; i++) {
                    if (right[i].getText().toString().equals(roleName)) {
                        right[i].setTextColor(Color.parseColor("#F8b700"));
                        final int scrollTarget = i;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                filterScroll.smoothScrollTo(0, scrollTarget * ScreenUtil.dpToPx(42));
                            }
                        });
                    }
                }

                break;

        }

    }

    /**
     * A new card view is inflated on each call; the popup is created on the first call and later
     * calls swap in the new view. It fills the screen height minus the bottom offset, takes focus,
     * closes on outside touches, and gets a background drawable, which PopupWindow needs on older
     * Android releases for outside touches to dismiss it.
     */
    private void showSharePopup() {
        View popView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.damage_rank_share_temp, null);
        if (sharePopup == null) {
            sharePopup = new PopupWindow(popView, -1, Configs.SCREEN_HEIGHT - ScreenSize.getBottomOffset(getApplicationContext()));
        }
        sharePopup.setContentView(popView);
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setAnimationStyle(R.style.popwin_anim_style);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.showAtLocation(contentLayout, Gravity.TOP, 0, ScreenSize.getBottomOffset(getApplicationContext()));
        shareScroll = (ScrollView) popView.findViewById(R.id.share_content);
        RelativeLayout layout = (RelativeLayout) popView.findViewById(R.id.damage_rank_share_race);
        shareLayer = (RelativeLayout) popView.findViewById(R.id.dungeon_detail);
        // The card's detail area stays hidden while the popup is shown; buildShareInfo and the
        // contact button make it visible around a capture.
        shareLayer.setVisibility(View.INVISIBLE);
        String sider = roleNames.getRaceSide(UserSession.getCurrentCharacter().getRace());
        if (!TextUtil.isBlank(sider)) {
            // Banner by faction string; any other value keeps the layout's default background.
            switch (sider) {
                case "alliance":
                    layout.setBackgroundResource(R.drawable.bg_top_share_flag_alliance);

                    break;
                case "horde":
                    layout.setBackgroundResource(R.drawable.bg_top_share_flag_horde);
                    break;
            }
        }
        ImageView close = (ImageView) popView.findViewById(R.id.share_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        ImageView roleclass = (ImageView) popView.findViewById(R.id.damage_rank_share_roleclass);
        String roleclassName = roleNames.getRoleClassName(UserSession.getCurrentCharacter().getRoleclass());
        if (!TextUtil.isBlank(roleclassName)) {
            switch (roleclassName) {
                case "术士":
                    roleclass.setBackgroundResource(R.drawable.icon_top_share_ss);

                    break;
                case "恶魔猎手":
                    roleclass.setBackgroundResource(R.drawable.icon_top_share_dh);

                    break;
                case "德鲁伊":
                    roleclass.setBackgroundResource(R.drawable.icon_top_share_xd);

                    break;
                case "法师":
                    roleclass.setBackgroundResource(R.drawable.icon_top_share_fs);

                    break;
                case "牧师":
                    roleclass.setBackgroundResource(R.drawable.icon_top_share_ms);

                    break;
                case "死亡骑士":
                    roleclass.setBackgroundResource(R.drawable.icon_top_share_dk);

                    break;
                case "武僧":
                    roleclass.setBackgroundResource(R.drawable.icon_top_share_ws);

                    break;
                case "潜行者":
                    roleclass.setBackgroundResource(R.drawable.icon_top_share_dz);

                    break;
                case "萨满祭司":
                    roleclass.setBackgroundResource(R.drawable.icon_top_share_sm);

                    break;
                case "猎人":
                    roleclass.setBackgroundResource(R.drawable.icon_top_share_lr);

                    break;
                case "圣骑士":
                    roleclass.setBackgroundResource(R.drawable.icon_top_share_qs);

                    break;
                case "战士":
                    roleclass.setBackgroundResource(R.drawable.icon_top_share_zs);

                    break;
            }
        }
        ImageView dungeonICon = (ImageView) popView.findViewById(R.id.damage_rank_share_dungeon_icon);
        // Artwork is chosen by exact dungeon name; a name outside these ten cases keeps the
        // layout's default.
        switch (dungeonName) {
            case "阿塔达萨":
                dungeonICon.setBackgroundResource(R.drawable.bg_top_share_mythic_244);
                break;
            case "自由镇":
                dungeonICon.setBackgroundResource(R.drawable.bg_top_share_mythic_245);
                break;
            case "诸王之眠":
                dungeonICon.setBackgroundResource(R.drawable.bg_top_share_mythic_249);
                break;
            case "风暴神殿":
                dungeonICon.setBackgroundResource(R.drawable.bg_top_share_mythic_252);
                break;
            case "围攻伯拉勒斯":
                dungeonICon.setBackgroundResource(R.drawable.bg_top_share_mythic_353);
                break;
            case "塞塔里斯神庙":
                dungeonICon.setBackgroundResource(R.drawable.bg_top_share_mythic_250);
                break;
            case "暴富矿区!!":
                dungeonICon.setBackgroundResource(R.drawable.bg_top_share_mythic_247);
                break;
            case "地渊孢林":
                dungeonICon.setBackgroundResource(R.drawable.bg_top_share_mythic_251);
                break;
            case "托尔达戈":
                dungeonICon.setBackgroundResource(R.drawable.bg_top_share_mythic_246);
                break;
            case "维克雷斯庄园":
                dungeonICon.setBackgroundResource(R.drawable.bg_top_share_mythic_248);
                break;
        }
        MeetingStoneTextView dungeonNames = (MeetingStoneTextView) popView.findViewById(R.id.damage_rank_share_dungeon_name);
        dungeonNames.setText(dungeonName);
        MeetingStoneTextView roleName = (MeetingStoneTextView) popView.findViewById(R.id.damage_rank_share_race_name);
        ImageView sign = (ImageView) popView.findViewById(R.id.dungeon_detail_role);
        StringBuilder professional = new StringBuilder();
        professional.append(roleNames.getRoleClassName(UserSession.getCurrentCharacter().getRoleclass()));
        // Appends a role label and sets the role icon for damager, tank or healer; any other role
        // type leaves just the class name and no icon.
        if (!TextUtil.isBlank(rankDetail.getRoleType())) {
            switch (rankDetail.getRoleType()) {
                case "damager":
                    professional.append("伤害");
                    sign.setBackgroundResource(R.drawable.icon_general_professional_attack);
                    break;
                case "tank":
                    professional.append("坦克");
                    sign.setBackgroundResource(R.drawable.icon_general_professional_tank);
                    break;
                case "healer":
                    professional.append("治疗");
                    sign.setBackgroundResource(R.drawable.icon_general_professional_healer);
                    break;
            }
        }
        roleName.setText(professional.toString());
        MeetingStoneTextView shareName = (MeetingStoneTextView) popView.findViewById(R.id.dungeon_detail_share_name);
        shareName.setText(rankDetail.getMyName());
        shareName.setTextColor(roleNames.getRaceColor(String.valueOf(rankDetail.getRoleClass())));
        MeetingStoneTextView shareReman = (MeetingStoneTextView) popView.findViewById(R.id.dungeon_detail_share_relam);
        shareReman.setText(UserSession.getCurrentCharacter().getRealm());

        CircleImageView icon = (CircleImageView) popView.findViewById(R.id.dungeon_detail_icon);
        ImageLoader.getInstance().displayImage(rankDetail.getMyThumbnail(), icon, imageOptions);

        MeetingStoneTextView zone = (MeetingStoneTextView) popView.findViewById(R.id.damage_rank_zone);
        zone.setText(rankDetail.getZone());
        // 排名贴图制作
        MeetingStoneTextView dps = (MeetingStoneTextView) popView.findViewById(R.id.damage_rank_desc);
        LinearLayout name = (LinearLayout) popView.findViewById(R.id.damage_rank_share_roleclass_name);
        name.setGravity(Gravity.BOTTOM);
        // Same 1 to 10000 rule as the header. Each digit of the rank becomes an image between the
        // two text pieces, so rank 128 adds images for 1, 2 and 8.
        if (rankDetail.getMyTop() <= 10000 && rankDetail.getMyTop() != 0) {
            dps.setText("第" + rankDetail.getMyTop() + "名");
            MeetingStoneTextView dpstTop = new MeetingStoneTextView(this);
            dpstTop.setText("第");
            dpstTop.setTextColor(Color.parseColor("#F8B700"));
            dpstTop.setGravity(Gravity.CENTER);
            dpstTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
            name.addView(dpstTop);

            String dpsTop = String.valueOf(rankDetail.getMyTop());
            if (!TextUtil.isBlank(dpsTop)) {
                char[] num = dpsTop.toCharArray();
                for (int i = 0, length = num.length; i < length; i++) {
                    // Subtracting the zero character maps each digit character to 0 through 9.
                    int s = num[i] - '0';
                    ImageView iv = new ImageView(this);
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Digits after the first overlap the previous one by 12dp.
                    if (i > 0) {
                        para.setMargins(ScreenUtil.dpToPx(-12), 0, 0, 0);
                    }
                    switch (s) {
                        case 0:
                            iv.setBackgroundResource(R.drawable.number_dpstop_rank_0);
                            break;
                        case 1:
                            iv.setBackgroundResource(R.drawable.number_dpstop_rank_1);
                            break;
                        case 2:
                            iv.setBackgroundResource(R.drawable.number_dpstop_rank_2);
                            break;
                        case 3:
                            iv.setBackgroundResource(R.drawable.number_dpstop_rank_3);
                            break;
                        case 4:
                            iv.setBackgroundResource(R.drawable.number_dpstop_rank_4);
                            break;
                        case 5:
                            iv.setBackgroundResource(R.drawable.number_dpstop_rank_5);
                            break;
                        case 6:
                            iv.setBackgroundResource(R.drawable.number_dpstop_rank_6);
                            break;
                        case 7:
                            iv.setBackgroundResource(R.drawable.number_dpstop_rank_7);
                            break;
                        case 8:
                            iv.setBackgroundResource(R.drawable.number_dpstop_rank_8);
                            break;
                        case 9:
                            iv.setBackgroundResource(R.drawable.number_dpstop_rank_9);
                            break;
                    }
                    name.addView(iv, para);
                }
                MeetingStoneTextView dpsTop1 = new MeetingStoneTextView(this);
                dpsTop1.setText("名");
                dpsTop1.setTextColor(Color.parseColor("#F8B700"));
                dpsTop1.setGravity(Gravity.CENTER);
                dpsTop1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
                name.addView(dpsTop1);
            }

        } else {
            dps.setText("暂未上榜");
            MeetingStoneTextView dpstTop = new MeetingStoneTextView(this);
            dpstTop.setText("暂未上榜");
            dpstTop.setTextColor(Color.parseColor("#F8B700"));
            dpstTop.setGravity(Gravity.CENTER);
            dpstTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(17));
            name.addView(dpstTop);
        }

        ImageView local = (ImageView) popView.findViewById(R.id.sharelocal);
        ImageView wechat = (ImageView) popView.findViewById(R.id.sharewechat);
        ImageView wechatfriend = (ImageView) popView.findViewById(R.id.sharewechatfriend);
        ImageView nga = (ImageView) popView.findViewById(R.id.sharenga);
        ImageView weibo = (ImageView) popView.findViewById(R.id.shareweibo);
        ImageView tieba = (ImageView) popView.findViewById(R.id.sharetieba);
        ImageView qq = (ImageView) popView.findViewById(R.id.qq);
        ImageView contact = (ImageView) popView.findViewById(R.id.shareContact);
        local.setEnabled(true);
        wechat.setEnabled(true);
        wechatfriend.setEnabled(true);
        nga.setEnabled(true);
        weibo.setEnabled(true);
        tieba.setEnabled(true);
        qq.setEnabled(true);
        contact.setEnabled(true);

        // Each share button follows the same pattern: dismiss the popup, show a toast, then after
        // one second build the share content from a capture of the card. A Handler created with no
        // looper binds to the current thread's looper, here the main thread.
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ImageSaveShare(getActivity(), buildShareInfo()).share();
                    }
                }, 1000);

            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both buttons use the same share class; only the sendTo value differs,
                        // FRIEND for one and CIRCLE for the other.
                        shareData = buildShareInfo();
                        shareData.sendTo = SendTo.FRIEND;
                        new WeChatShare(getActivity(), shareData).share();
                    }
                }, 1000);

            }
        });
        wechatfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareData = buildShareInfo();
                        shareData.sendTo = SendTo.CIRCLE;
                        new WeChatShare(getActivity(), shareData).share();
                    }
                }, 1000);
            }
        });
        nga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Saves the image and then shares it, building the share content twice, so
                        // the card is captured and blurred twice.
                        new ImageSaveShare(getActivity(), buildShareInfo()).share();
                        new NgaShare(getActivity(), buildShareInfo()).share();
                    }
                }, 1000);
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new WeiboShare(getActivity(), buildShareInfo()).share();
                    }
                }, 1000);
            }
        });
        tieba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ImageSaveShare(getActivity(), buildShareInfo()).share();
                        new TiebaShare(getActivity(), buildShareInfo()).share();
                    }
                }, 1000);
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new QqShare(getActivity(), buildShareInfo()).share();
                    }
                }, 1000);

            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                sharePopup.dismiss();
                // Unlike the other buttons, this one captures the card at once, before the delay,
                // and leaves the detail area visible; the delayed runnable only opens the share
                // activity with the saved image path and its public thumbnail path.
                shareLayer.setVisibility(View.VISIBLE);
                final String sharePath = new ShareHelper().saveScrollShot(getApplicationContext(), shareScroll);
                final String shareThumbPath = new ShareHelper().toPublicPath(getApplicationContext(), sharePath);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(TreatActivity.this, NgaShareActivity.class);
                        intent.putExtra("SHAREIMAGEPATH", sharePath);
                        intent.putExtra("SHARETUMBIMAGEPATH", shareThumbPath);
                        startActivity(intent);
                    }
                }, 1000);

            }
        });

        //Dps贴图制作
        RelativeLayout layout1 = (RelativeLayout) popView.findViewById(R.id.damage_rank_share_dps_number);
        // Same rules as the header amount, with a hundred-million unit checked first: 123456789
        // gives 1.23 with that unit. The tens-digit test comes before the hundreds test, so
        // 5000000 gives 500.0 in ten-thousands rather than 500.
        if (!TextUtil.isBlank(rankDetail.getMyOut())) {
            long Dps = Long.parseLong(rankDetail.getMyOut());
            StringBuilder sb = new StringBuilder();
            if (Dps == 0) {
                sb.append("0");
            } else if (Dps / 10000 / 10000 >= 1) {
                sb.append(new DecimalFormat("0.00").format(Dps * 1.0 / 100000000) + "亿");
            } else if (Dps / 10 % 10 == 0) {
                sb.append(new DecimalFormat("0.0").format(Dps * 1.0 / 10000) + "万");
            } else if (Dps / 100 % 100 == 0) {
                sb.append(Dps / 10000 + "万");
            } else {
                sb.append(new DecimalFormat("0.00").format(Dps * 1.0 / 10000) + "万");
            }
            String s = sb.toString();
            char[] n = s.toCharArray();
            LinearLayout l2 = new LinearLayout(this);
            l2.setGravity(Gravity.CENTER);
            layout1.addView(l2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // Every character of the formatted amount becomes a 45 by 54dp image; the first has a
            // 10dp left margin and the rest overlap by 20dp. pointNumber keeps the index of the
            // decimal point for placing the glow images.
            int pointNumber = 0;
            for (int i = 0; i < s.length(); i++) {
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(45), ScreenUtil.dpToPx(54));
                if (i >= 1) {
                    param.setMargins(ScreenUtil.dpToPx(-20), 0, 0, 0);
                } else {
                    param.setMargins(ScreenUtil.dpToPx(10), 0, 0, 0);
                }
                l2.addView(iv, param);
                switch (String.valueOf(n[i])) {
                    case "0":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_0);
                        break;
                    case "1":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_1);
                        break;
                    case "2":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_2);
                        break;
                    case "3":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_3);
                        break;
                    case "4":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_4);
                        break;
                    case "5":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_5);
                        break;
                    case "6":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_6);
                        break;
                    case "7":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_7);
                        break;
                    case "8":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_8);
                        break;
                    case "9":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_9);
                        break;
                    case ".":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_point);
                        pointNumber = i;
                        break;
                    case "万":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_wan);
                        break;
                    case "亿":
                        iv.setBackgroundResource(R.drawable.number_share_general_font_billions);
                        ImageView glow = new ImageView(this);
                        glow.setBackgroundResource(R.drawable.number_share_general_light_2);
                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams
                                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Glows are placed from the point index; for 1.23 with the hundred-million
                        // unit the point is at index 1, giving a left margin of -21dp + 45dp =
                        // 24dp for the first glow and 2 * -20dp + 45dp + 10dp = 15dp for the
                        // second.
                        para.setMargins(ScreenUtil.dpToPx(-21) + ScreenUtil.dpToPx(45) * pointNumber, ScreenUtil.dpToPx(-30), 0, 0);
                        layout1.addView(glow, para);
                        ImageView glow1 = new ImageView(this);
                        glow1.setBackgroundResource(R.drawable.number_share_general_light_1);
                        RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams
                                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        para1.setMargins((pointNumber + 1) * ScreenUtil.dpToPx(-20) + ScreenUtil.dpToPx(45) * pointNumber + ScreenUtil.dpToPx(10), 0, 0, 0);
                        layout1.addView(glow1, para1);
                        break;
                }
            }
        }

    }

    private void dismissFilterPopup() {
        // Does nothing when the picker was never created or is already closed.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    /**
     * Closing the share popup does not end the method: unless the filter picker is open, the
     * activity still finishes. With the picker open, back acts like cancel and the activity stays.
     */
    @Override
    public void onBackPressed() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        if (filterPopup != null && filterPopup.isShowing()) {
            restoreSelection();
            recommendLayout.setVisibility(View.INVISIBLE);
            filterBar.setVisibility(View.VISIBLE);
            devRadio.setChecked(true);
            dismissFilterPopup();
        } else {
            finish();
        }
    }

    /**
     * Puts the filter fields and TreatPrefs back to the dungeon, level and class last requested.
     */
    private void restoreSelection() {
        // The dungeon name comes from the dungeon whose map id matches; if none matches, the
        // current name stays. Class id 0 restores the all-classes label, any other id its
        // looked-up name.
        mapId = lastMapId;
        level = lastLevel;
        roleclassId = lastRoleclass;
        for (Dungeon d : dungeons) {
            if (d.getMapId().equals(mapId)) {
                dungeonName = d.getName();
            }
        }
        roleName = roleclassId == 0 ? "全职业" : roleNames.getRoleClassName(String.valueOf(roleclassId));
        TreatPrefs.getInstance(getApplicationContext()).setDungeon(dungeonName);
        TreatPrefs.getInstance(getApplicationContext()).setMapId(mapId);
        TreatPrefs.getInstance(getApplicationContext()).setLevel(level);
        TreatPrefs.getInstance(getApplicationContext()).setRole(roleName);
        TreatPrefs.getInstance(getApplicationContext()).setRoleClass(String.valueOf(roleclassId));
    }

    /**
     * Offline, a toast is shown and message 2 stops any spinners; otherwise a location is
     * requested and uploaded only when it has a non-blank district.
     */
    private void locateAndUpload() {
        if (!FileNameUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(getApplicationContext(), "无法连接服务器，请检查网络设置");
            handler.sendEmptyMessage(2);
        } else {
            LocationHelper.getInstance().requestLocation(getApplicationContext(), new LocationCallback() {
                @Override
                public void onLocationReceived(NeLocation location) {
                    if (!TextUtil.isBlank(location.getDistrict())) {
                        uploadLocation(location);
                    }
                }
            });
        }

    }

    /**
     * The URL carries a timestamp, a fixed nonce, the coordinates and the UTF-8 URL-encoded
     * province, city and district, followed by the signed query suffix. This callback is not
     * wrapped in MainThreadCallback. A 200 reply copies the location into the shared Configs
     * fields when any of the three differ; any other status reloads the current page of the
     * ranking.
     */
    private void uploadLocation(final NeLocation loacation) {
        try {
            String url = ServerUrls.wowappBaseUrl + "/api/character/" + UserSession.currentCid +
                    "/updategeo?timestamp=" + DateUtil.getNowMillis() + "&nonce=kAmdeqDlkjQsikdfiQF&" +
                    "lat=" + loacation.getLatitude() + "&lon=" + loacation.getLongitude() +
                    "&province=" + URLEncoder.encode(loacation.getProvince(), "utf-8") +
                    "&city=" + URLEncoder.encode(loacation.getCity(), "utf-8") +
                    "&district=" + URLEncoder.encode(loacation.getDistrict(), "utf-8") +
                    CryptoUtil.buildSignedQuery(false);
            NeHttp.getInstance().getRequest(url, new NeCallback() {
                @Override
                public void onResponse(Response response) {
                    if (response.getCode() == 200) {
                        if (!Configs.city.equals(loacation.getCity()) ||
                                !Configs.province.equals(loacation.getProvince()) ||
                                !Configs.district.equals(loacation.getDistrict())) {
                            Configs.city = loacation.getCity();
                            Configs.province = loacation.getProvince();
                            Configs.district = loacation.getDistrict();
                        }
                    } else {
                        requestRank(pageNum, pageSize, "", "", mapId, level, roleclassId);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this handler is not reached with that
            // encoding name.
            e.printStackTrace();
        }

    }

    /**
     * Makes the card's detail area visible only while the scroll view is captured to a bitmap,
     * then hides it again. The capture is scaled to a 100 by 100 thumbnail and blurred with radius
     * 15 for the main image; when the blur returns null a low-memory toast is posted to the UI
     * thread and the content is still returned without an image.
     */
    private ShareContent buildShareInfo() {
        shareLayer.setVisibility(View.VISIBLE);
        ShareContent shareContent = new ShareContent();
        Bitmap bitmap = BitmapBlurUtil.capture(shareScroll, true);
        shareLayer.setVisibility(View.INVISIBLE);
        if (bitmap != null) {
            shareContent.thumbBitmap = BitmapHelper.scale(bitmap, 100, 100);
        }
        shareContent.targetUrl = "http://wow.blizzard.cn/wow/appsite/";
        shareContent.summary = "";
        shareContent.imageBitmap = BitmapBlurUtil.blur(bitmap, 15.0);
        if (shareContent.imageBitmap == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(getApplicationContext(), "内存不足，请稍后再试", Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        }
        return shareContent;
    }


}
