/*
 * Shows one character's rank page: a card with the player's own place and title, a grid of the top
 * three, a pull-to-refresh list of ranked players, and a dialog that renders the card as a picture
 * to share. upLoad sends the request on a background thread and posts the parsed JSON to the main
 * thread. There, three parsers fill shared fields and lists and post message codes that mHandler
 * turns into view changes. Pull gestures and the "onGeoChange" broadcast change the paging window
 * or region and call upLoad again. setType should run before any request, because type goes into
 * the URL, reaches the list adapter and decides whether the broadcast reloads.
 */
package com.netease.meetingstoneapp.rank;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.bean.statistics;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.rank.adapter.RankContactAdapter;
import com.netease.meetingstoneapp.rank.adapter.TopRanksAdapter;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.netease.meetingstoneapp.rank.bean.RanksContact;
import com.netease.meetingstoneapp.rank.bean.TopRanks;
import com.netease.meetingstoneapp.user.DataHelper.UserDataHelper;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.userinfo.utils.LoadUserInfo;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.AppConstants;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshBase;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeFragment;
import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.util.BitmapUtil;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.ToastUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;
import ne.sh.utils.commom.util.Util_Save;

import netease.ssapp.share.platform.AlbumSharePlatform;
import netease.ssapp.share.platform.BaiduTiebaSharePlatform;
import netease.ssapp.share.platform.NGASharePlatform;
import netease.ssapp.share.platform.QQSharePlatform;
import netease.ssapp.share.platform.SinaSharePlatform;
import netease.ssapp.share.platform.WechatSharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;
import netease.ssapp.share.shareEnum.SendTo;
import netease.ssapp.share.util.ShareBitmapUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the share icons inside the brag dialog; every other click
 * handler is an anonymous listener.
 */
public class RankPageFragMent extends NeFragment implements View.OnClickListener {

    private TextView mTvRankName, mTvRankPlace, mTvKillAmount, mTvRankPoint, tv_pic_up, tv_place_pro;
    private String rank, district, geo, type, currentType, nextrank, revrank;
    private Button mBtnFlaunting;
    private LinearLayout mLayoutRankTop, mNoRank, layoutneterror;
    private RelativeLayout mLayoutLoad, layout_no_stone;
    private GridView mGridView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView mListView;
    private TopRanksAdapter ranksAdapter;
    /**
     * Becomes true once a response has been parsed or a request has failed. isLoad and setUpload
     * expose it, and upLoad forwards the region summary to an outside handler only while it is
     * false.
     */
    private boolean isUpLoad = false;
    private List<TopRanks> mListTopRanks = new ArrayList<>();
    /**
     * curIndex, backIndex and pagenum hold the window start, window end and total count from the
     * last response, and the pull handlers read them. index counts setupRankList calls so the
     * scroll to the player's own row happens only on the first display.
     */
    private int index, place, count, rankpoint, i, j, indey, curIndex, backIndex, pagenum;
    /**
     * Codes handled by mHandler; the parsers post them, and each code selects which view update
     * runs.
     */
    private final int MSG_GET_TOP_RANKLIST_SUCCESS = 0x11, MSG_GET_TOP_RANKLIST_FAIL = 0x12, MSG_GET_RANK_SUCCESS = 0x13, MSG_GET_RANK_FAIL = 0x14,
            MSG_GET_RANKLIST_SUCCESS = 0x15, MSG_GET_RANKLIST_FAIL = 0x16;
    private volatile int shareIndex;
    private List<RanksContact> mList = new ArrayList<>();
    private MeetingStoneButton mBtRestart;
    /**
     * rank_id and id stay at -1 until a response or an argument sets them, and setupCurrentRank
     * skips the rank icon while id is -1. offset and pagesize are the paging values sent with each
     * request; pagesize is capped at 100 by the pull handlers. current is the list position of the
     * player's own row.
     */
    private int rank_id = -1, offset = -30, pagesize = 40, id = -1, current;
    private DataHelper dataHelper;
    /**
     * isChangeGeo picks the failure path: true shows the retry view (message 2), false only shows
     * a timeout toast. The pull handlers clear it and the region broadcast sets it.
     */
    private boolean isRefresh = false, isChangeGeo = true;
    private UserCharacterBean userCharacterBean;
    /**
     * TOAST_MSG and MSG_NO_PLAYER both stop the pull animations before their toast, so a failed or
     * refused pull does not leave the list in a refreshing state.
     */
    private final int TOAST_MSG = 84, MSG_NO_PLAYER = 85;

    private MeetingStoneTextView mTvRankTitle;
    private RankContactAdapter rankContactAdapter;
    private ImageView sharelocal, sharewechat, sharewechatfriend, sharenga, shareweibo, sharetieqq, sharetieba;
    private ImageView imageView_icon_time, imageView_rank_icon, imageView_close_stone, im_pic_up;
    private FrameLayout share_pic;
    private ShareEntity entity;
    /**
     * Binds every view, attaches the pull and share listeners and starts with the loading view
     * showing; no request is sent here. Data arrives only once upLoad is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rank_page_fragment, container, false);
        mLayoutLoad = (RelativeLayout) view.findViewById(R.id.load);
        mLayoutLoad.setVisibility(View.VISIBLE);
        mLayoutRankTop = (LinearLayout) view.findViewById(R.id.top_rank);
        imageView_icon_time = (ImageView) view.findViewById(R.id.icon_time);
        imageView_rank_icon = (ImageView) view.findViewById(R.id.chat_rank_icon);
        imageView_close_stone = (ImageView) view.findViewById(R.id.close_stone);
        // The listener reads layout_no_stone only when clicked, after it is assigned below.
        // Clearing Configs.no_stone stops MSG_GET_RANK_FAIL from showing the banner again.
        imageView_close_stone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_no_stone.setVisibility(View.GONE);
                Configs.no_stone = 0;
            }
        });
        layout_no_stone = (RelativeLayout) view.findViewById(R.id.no_stone);
        mGridView = (GridView) view.findViewById(R.id.top_rank_list);
        // The grid adapter wraps mListTopRanks, the same list object that analyticTopRanksList
        // clears and refills.
        ranksAdapter = new TopRanksAdapter(mListTopRanks, getActivity());
        mGridView.setAdapter(ranksAdapter);
        mTvRankName = (TextView) view.findViewById(R.id.current_rank_name);
        mTvRankTitle = (MeetingStoneTextView) view.findViewById(R.id.rank_name);
        mTvRankPlace = (TextView) view.findViewById(R.id.rank_place);
        mTvKillAmount = (TextView) view.findViewById(R.id.kill_count);
        tv_place_pro = (TextView) view.findViewById(R.id.place_pro);
        mTvRankPoint = (TextView) view.findViewById(R.id.rank_point);
        mBtnFlaunting = (Button) view.findViewById(R.id.flaunting);
        mNoRank = (LinearLayout) view.findViewById(R.id.no_rank_list);
        im_pic_up = (ImageView) view.findViewById(R.id.pic_up);
        tv_pic_up = (TextView) view.findViewById(R.id.pic_up_text);
        layoutneterror = (LinearLayout) view.findViewById(R.id.net_time_out);
        mBtRestart = (MeetingStoneButton) view.findViewById(R.id.restart);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.bottom_rank_list);
        // Both pull directions are enabled but loading on scroll is off, so only explicit pulls
        // fetch more rows.
        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setPullLoadEnabled(true);
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down moves the window start back by 20 unless the window already starts
                // at place 1. Example: curIndex 41 becomes 21, and the request asks for pindex 21
                // to bindex 21 + pagesize. The response then overwrites curIndex with the server's
                // own pindex.
                if (curIndex != 1) {
                    isChangeGeo = false;
                    isRefresh = true;
                    i++;
                    curIndex = curIndex - 20;
                    if (pagesize > 100) {
                        pagesize = 100;
                    }
                    upLoad(String.valueOf(offset), String.valueOf(pagesize), curIndex, curIndex + pagesize, String.valueOf(id), district, geo, null);
                } else {
                    mHandler.sendEmptyMessage(MSG_NO_PLAYER);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up is refused once the window end equals the server's total count.
                // Otherwise the window grows by 20 rows; once that would pass 100, the size stays
                // at 100 and the start moves forward 20 instead. Example: pagesize 40 → 60 → 80 →
                // 100, and the next pull slides curIndex by 20 at size 100.
                if (backIndex != pagenum) {
                    isRefresh = false;
                    isChangeGeo = false;
                    j++;
                    pagesize = pagesize + 20;
                    if (pagesize > 100) {
                        curIndex = curIndex + 20;
                        pagesize = 100;
                    }
                    upLoad(String.valueOf(offset), String.valueOf(pagesize), curIndex, curIndex + pagesize, String.valueOf(id), district, geo, null);
                } else {
                    mHandler.sendEmptyMessage(MSG_NO_PLAYER);
                }

            }
        });
        mListView = pullToRefreshListView.getRefreshableView();
        // type and district may still be null here; setupRankList passes the current values to the
        // adapter on every successful load.
        rankContactAdapter = new RankContactAdapter(mList, getContext().getApplicationContext(), type, district);
        mListView.setAdapter(rankContactAdapter);
        mBtnFlaunting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("排行榜分享次数");
                showFlauntingDialog();
            }
        });
        // The content views start disabled. Nothing in this class enables them again.
        setEnable(false);
        return view;
    }

    /**
     * Registers the "onGeoChange" receiver; onDestroy unregisters it. From API 33 a runtime
     * receiver must state whether it is exported. RECEIVER_NOT_EXPORTED limits it to broadcasts
     * from within the app.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intent = new IntentFilter();
        intent.addAction("onGeoChange");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, intent);
        }
    }

    /**
     * Requests the rank page on a new thread; results reach the views only through mHandler. id,
     * district and geo are stored before the thread starts, so retries, pull handlers and the
     * share text reuse the last requested values. A pindex or bindex of 0 sends an empty value for
     * that parameter. An empty or non-numeric id keeps the previous one.
     */
    public void upLoad(final String offset, final String count, final int pindex, final int bindex, final String id, final String district, final String geo, final Handler handler) {
        // setupCurrentRank and the share dialog both read dataHelper, so they need upLoad to have
        // run at least once.
        if (dataHelper == null) {
            dataHelper = new DataHelper();
        }
        if (!TextUtil.isEmpty(id)) {
            try {
                this.id = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        this.district = district;
        this.geo = geo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL is built inside this try because URLEncoder.encode declares
                // UnsupportedEncodingException. If it were thrown, the thread would end without
                // posting any message.
                try {
                    // An empty character id is sent as "0". The rank id, the region scope and the
                    // three geo names are URL-encoded as UTF-8; every other value is appended as
                    // it stands.
                    String url = AppConstants.projectBaseUrl + "/api/character/" + (TextUtil.isEmpty(MeetingStoneConstants.userInfo.getCurrentCid()) ?
                            "0" : MeetingStoneConstants.userInfo.getCurrentCid()) + "/rank?" +
                            "timestamp=" + Util_GetSysTime.getSysTimeLong() + "&nonce=NONCE_PLACEHOLDER" +
                            "&fields=online,title,tag" +
                            "&id=" + (TextUtil.isEmpty(id) ? "" : URLEncoder.encode(id, "utf-8")) + "&type=" + type + "&offset=" + offset + "&count=" + count + "" +
                            "&pindex=" + (pindex == 0 ? "" : pindex) + "&bindex=" + (bindex == 0 ? "" : bindex) + "" +
                            "&district=" + (TextUtil.isEmpty(district) ? "" : URLEncoder.encode(district, "utf-8")) +
                            "&geo_province=" + (TextUtil.isEmpty(Configs.province) ? "" : URLEncoder.encode(Configs.province, "utf-8")) +
                            "&geo_city=" + (TextUtil.isEmpty(Configs.city) ? "" : URLEncoder.encode(Configs.city, "utf-8")) +
                            "&geo_district=" + (TextUtil.isEmpty(Configs.district) ? "" : URLEncoder.encode(Configs.district, "utf-8")) +
                            "&geo_lat=" + Configs.lat + "&geo_lon=" + Configs.lon +
                            "&sessionid=" + MeetingStoneConstants.userInfo.getSessionid();
                    // HttpUtil.get2 is called on this background thread. An empty result takes the
                    // same failure path as a bad response code.
                    String rlt = HttpUtil.get2(url);
                    if (!TextUtil.isEmpty(rlt)) {
                        try {
                            JSONObject object = new JSONObject(rlt);
                            // If "code" is missing or the body is not JSON, the failure is
                            // handled like a non-200 code below.
                            if (object.getInt("code") == 200) {
                                Ranks ranks = new Ranks();
                                // These window fields are written on the background thread before
                                // the parsers run, and the next pull reads them. If a response
                                // lacks a field, optInt gives 0.
                                curIndex = object.optJSONObject("rank").optInt("pindex");
                                backIndex = object.optJSONObject("rank").optInt("bindex");
                                pagenum = object.optJSONObject("rank").optInt("count");
                                ranks.setDistrict(object.optJSONObject("rank").optString("district"));
                                ranks.setGeoDistrict(object.getJSONObject("characterGeo").optString("district"));
                                ranks.setProvince(object.getJSONObject("characterGeo").optString("province"));
                                ranks.setCity(object.getJSONObject("characterGeo").optString("city"));
                                // The server's character location replaces the shared Configs
                                // values, so the next request and the share dialog use these names
                                // and coordinates.
                                Configs.city = object.getJSONObject("characterGeo").optString("city");
                                Configs.province = object.getJSONObject("characterGeo").optString("province");
                                Configs.district = object.getJSONObject("characterGeo").optString("district");
                                Configs.lat = object.getJSONObject("characterGeo").optString("lat");
                                Configs.lon = object.getJSONObject("characterGeo").optString("lon");
                                // An outside handler gets the Ranks summary as message 1 only when
                                // one was passed, this page's type matches currentType, and no
                                // load has completed yet. Calls made within this class pass null,
                                // so they never send it.
                                if (handler != null && type.equals(currentType)) {
                                    if (!isUpLoad) {
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        msg.obj = ranks;
                                        handler.sendMessage(msg);
                                    }
                                }
                                // analyticTopRanks fills place, rank, revrank and the point fields
                                // before it posts its message, so setupCurrentRank and the share
                                // dialog read values from this response. Each parser posts its own
                                // result message. isUpLoad is set only after all three have run.
                                // the lists the grid and the list read are filled on the main thread
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        analyticTopRanks(object);
                                        analyticTopRanksList(object);
                                        analyticRankList(object);
                                        isUpLoad = true;
                                    }
                                });
                            } else {
                                // Each failure path sets isUpLoad so isLoad reports the attempt as
                                // finished. Each then shows either the retry view or a toast,
                                // depending on isChangeGeo.
                                isUpLoad = true;
                                if (isChangeGeo) {
                                    mHandler.sendEmptyMessage(2);
                                } else {
                                    mHandler.sendEmptyMessage(TOAST_MSG);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isUpLoad = true;
                            if (isChangeGeo) {
                                mHandler.sendEmptyMessage(2);
                            } else {
                                mHandler.sendEmptyMessage(TOAST_MSG);
                            }
                        }
                    } else {
                        isUpLoad = true;
                        if (isChangeGeo) {
                            mHandler.sendEmptyMessage(2);
                        } else {
                            mHandler.sendEmptyMessage(TOAST_MSG);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Built with no Looper argument, so it handles messages on the thread that creates the
     * fragment. Every view change in this class after a request goes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_TOP_RANKLIST_SUCCESS:
                    mLayoutLoad.setVisibility(View.GONE);
                    layoutneterror.setVisibility(View.GONE);
                    setupTopRankListContent();
                    break;
                // A failed top-three parse only removes the loading view; the grid keeps whatever
                // it showed before.
                case MSG_GET_TOP_RANKLIST_FAIL:
                    mLayoutLoad.setVisibility(View.GONE);
                    break;
                case MSG_GET_RANK_SUCCESS:
                    mLayoutLoad.setVisibility(View.GONE);
                    layoutneterror.setVisibility(View.GONE);
                    setupCurrentRank();
                    break;
                // Hides the player's rank card. The banner appears only while Configs.no_stone is
                // 1, and closing the banner sets it to 0.
                case MSG_GET_RANK_FAIL:
                    layoutneterror.setVisibility(View.GONE);
                    mLayoutLoad.setVisibility(View.GONE);
                    mLayoutRankTop.setVisibility(View.GONE);
                    if (Configs.no_stone == 1) {
                        layout_no_stone.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_GET_RANKLIST_SUCCESS:
                    mLayoutLoad.setVisibility(View.GONE);
                    layoutneterror.setVisibility(View.GONE);
                    setupRankList();
                    break;
                case MSG_GET_RANKLIST_FAIL:
                    mLayoutLoad.setVisibility(View.GONE);
                    layoutneterror.setVisibility(View.GONE);
                    setupNoRankList();
                    break;
                case 2:
                    // request failed while the region changed: show the retry view
                    mLayoutLoad.setVisibility(View.GONE);
                    showTimeOutView();
                    break;
                // Also reached when the body is empty, is not JSON or has a code other than 200,
                // provided isChangeGeo was false.
                case TOAST_MSG:
                    mLayoutLoad.setVisibility(View.GONE);
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                    ToastUtil.showText(getContext(), "请求超时");
                    break;
                case MSG_NO_PLAYER: {
                    mLayoutLoad.setVisibility(View.GONE);
                    pullToRefreshListView.onPullDownRefreshComplete();
                    pullToRefreshListView.onPullUpRefreshComplete();
                    ToastUtil.showText(getContext(), "无更多玩家");
                    break;
                }
            }
        }
    };

    /**
     * Fills the rank card from the fields analyticTopRanks set from the same response.
     */
    private void setupCurrentRank() {
        mLayoutRankTop.setVisibility(View.VISIBLE);
        mTvRankName.setText(rank);
        mTvRankTitle.setText(dataHelper.getStatictics(String.valueOf(id)));
        mTvRankPlace.setText(String.valueOf(place));
        mTvKillAmount.setText(String.valueOf(count));
        // The earlier place is stored under a key made of district, character id, statistic id and
        // type, so each region and ranking keeps its own history. The stored text must parse as an
        // integer. Example: stored "12" and place 9 show a rise of 3, and 9 is saved.
        int mPlace = Integer.parseInt(Util_Save.getDate(district + MeetingStoneConstants.userInfo.getCurrentCid() + String.valueOf(id) + type));
        if (place < mPlace && mPlace != -1) {
            tv_pic_up.setText(String.valueOf(mPlace - place));
            im_pic_up.setVisibility(View.VISIBLE);
            tv_pic_up.setVisibility(View.VISIBLE);
            Util_Save.saveDate(district + MeetingStoneConstants.userInfo.getCurrentCid() + String.valueOf(id) + type, String.valueOf(place));
        } else {
            // Even with no rise, the current place is saved, so the next load compares against it.
            Util_Save.saveDate(district + MeetingStoneConstants.userInfo.getCurrentCid() + String.valueOf(id) + type, String.valueOf(place));
            im_pic_up.setVisibility(View.GONE);
            tv_pic_up.setVisibility(View.GONE);
        }
        // revrank arrives as text and is rounded to a whole percent; for example "87.6" shows
        // "88%".
        tv_place_pro.setText(Math.round(Double.parseDouble(revrank)) + "%");
        // Above first place, the text gives the next title and the points still needed, unless the
        // rank already equals the top title named here. The colored span covers the first place in
        // the text where the point digits appear.
        if (place > 1) {
            if (!rank.equals("传说")) {
                String s = String.valueOf(nextrank);
                String point = String.valueOf(rankpoint);
                String text = "你离" + s + "称号还差" + point + "个" + dataHelper.getStatictics(String.valueOf(id));
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#af8809"));
                int index = text.indexOf(point);
                spannableStringBuilder.setSpan(blueSpan, index, index + point.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvRankPoint.setText(spannableStringBuilder);
            } else {
                mTvRankPoint.setText("你已经是传说了!");
            }
        } else if (place == 1) {
            // A place of 0 or below matches neither branch and leaves the previous point text in
            // place.
            mTvRankPoint.setText("你已经是第一名了!");
        }
        // The icon loads only when a statistic id has been set and dataHelper has a non-empty icon
        // URL for rank_id.
        if (id != -1 && !TextUtil.isEmpty(dataHelper.getRankIcon(String.valueOf(rank_id)))) {
            ImageLoader.getInstance().displayImage(dataHelper.getRankIcon(String.valueOf(rank_id)), imageView_icon_time, BaseApplication.getInstance().rankIconOptions);
        }
    }

    /**
     * A new adapter is set over the same mListTopRanks list each time rather than reusing the old
     * one.
     */
    private void setupTopRankListContent() {
        mGridView.setVisibility(View.VISIBLE);
        ranksAdapter = new TopRanksAdapter(mListTopRanks, getActivity());
        mGridView.setAdapter(ranksAdapter);
        ranksAdapter.notifyDataSetChanged();
    }

    private void setupNoRankList() {
        mNoRank.setVisibility(View.VISIBLE);
        pullToRefreshListView.setVisibility(View.GONE);
        layoutneterror.setVisibility(View.GONE);
    }

    /**
     * Ends both pull animations, then gives the adapter the current list, district and type before
     * notifying it.
     */
    private void setupRankList() {
        mNoRank.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
        pullToRefreshListView.onPullUpRefreshComplete();
        pullToRefreshListView.onPullDownRefreshComplete();
        // Positions come straight from mList, so a tap opens the player shown in that row of the
        // current list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventTracker.trackEvent("查看排行榜玩家详情");
                LoadUserInfo.getInstance(getActivity()).startUserInfoActivity(mList.get(position).getContact(), false, false);
            }
        });
        rankContactAdapter.changeData(mList);
        rankContactAdapter.setDistrict(district);
        rankContactAdapter.setType(type);
        rankContactAdapter.notifyDataSetChanged();
        // Finds the row whose contact id equals the current character id. If none matches, current
        // keeps its earlier value.
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            if (mList.get(i).getContact().getID().equals(MeetingStoneConstants.userInfo.getCurrentCid())) {
                current = i;
                break;
            }

        }
        // Only on the first display after a fresh load, and only when the player's row is not the
        // first, the list scrolls after 500 ms. Example: own row at 25 puts row 24 at the top, so
        // the player's row is second.
        if (index == 0 && current != 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelectionFromTop(current - 1, 0);
                }
            }, 500);
        }
        index++;
    }


    /**
     * Reads the player's own rank from "rank.characterRank" and the next title from
     * "rank.characterNextRank". It posts success only when both the rank id and the rank points
     * are not -1. A missing key or a JSON error posts failure.
     */
    private void analyticTopRanks(JSONObject object) {
        try {
            JSONObject obj = object.getJSONObject("rank");
            if (obj.has("characterRank")) {
                place = obj.getJSONObject("characterRank").getInt("place");
                rank_id = obj.getJSONObject("characterRank").getInt("rank");
                if (rank_id != -1) {
                    rank = dataHelper.getRanks(String.valueOf(rank_id));
                    nextrank = dataHelper.getRanks(String.valueOf(obj.getJSONObject("characterNextRank").getInt("rank")));
                    revrank = obj.getJSONObject("characterRank").getString("revrank");
                    // count holds the player's own rank points, shown as the kill count; rankpoint
                    // holds the next rank's point value used in the hint text.
                    count = obj.getJSONObject("characterRank").getInt("rankpoint");
                    rankpoint = obj.getJSONObject("characterNextRank").getInt("rankpoint");
                    if (count != -1) {
                        mHandler.sendEmptyMessage(MSG_GET_RANK_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(MSG_GET_RANK_FAIL);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_GET_RANK_FAIL);
                }
            } else {
                mHandler.sendEmptyMessage(MSG_GET_RANK_FAIL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_GET_RANK_FAIL);
        }
    }

    /**
     * Keeps exactly three top entries: the first three from "topRankList", padded with blank
     * TopRanks. Example: one entry gives one parsed item and two blanks. If the array is missing,
     * the list stays empty and no message is posted.
     */
    private void analyticTopRanksList(JSONObject object) {
        mListTopRanks.clear();
        try {
            JSONArray array = object.getJSONObject("rank").getJSONArray("topRankList");
            int i = 0, len = array.length();
            for (i = 0; i < (len > 3 ? 3 : len); i++) {
                TopRanks topRanks = new TopRanks(array.getJSONObject(i));
                topRanks.setId(String.valueOf(id));
                mListTopRanks.add(topRanks);
            }
            if (len < 3) {
                for (int j = len; j < 3; j++) {
                    mListTopRanks.add(new TopRanks());
                }
            }
            if (mListTopRanks != null && mListTopRanks.size() > 0) {
                mHandler.sendEmptyMessage(MSG_GET_TOP_RANKLIST_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(MSG_GET_TOP_RANKLIST_FAIL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "rankList" is read before mList is cleared, so a response without it keeps the old rows and
     * posts no message. An empty array posts MSG_GET_RANKLIST_FAIL, which shows the no-rank view.
     */
    private void analyticRankList(JSONObject object) {
        try {
            JSONArray array = object.getJSONObject("rank").getJSONArray("rankList");
            mList.clear();
            if (array != null) {
                addUploadList(array);
            }
            if (mList != null && mList.size() > 0) {
                mHandler.sendEmptyMessage(MSG_GET_RANKLIST_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(MSG_GET_RANKLIST_FAIL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides all content behind the retry view. Retry clears isUpLoad and sends pindex and bindex
     * as 0, so both go out empty and the last id, district and geo are reused.
     */
    private void showTimeOutView() {
        if (layoutneterror != null) {
            layoutneterror.setVisibility(View.VISIBLE);
            mNoRank.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            mLayoutRankTop.setVisibility(View.GONE);
            mBtRestart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isUpLoad = false;
                    upLoad(String.valueOf(offset), String.valueOf(pagesize), 0, 0, String.valueOf(id), district, geo, null);
                }
            });
        }
    }

    private Dialog mDialog;


    /**
     * Builds a full-screen dialog whose flaunting layout is the picture that getEntity later
     * captures. It reads rank_id, id, place, rank, revrank and district from the last load, so a
     * load must have succeeded first.
     */
    private void showFlauntingDialog() {
        mDialog = new AlertDialog.Builder(getActivity(), R.style.popDialogTheme_back).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is sized from the screen size stored in Configs, not from the window.
        lp.width = Configs.SCREEN_WIDTH;
        lp.height = Configs.SCREEN_HEIGHT;
        window.setAttributes(lp);
        LinearLayout layout_dialog =
                (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.flaunting, null);
        layout_dialog.setBackgroundColor(Color.TRANSPARENT);
        mDialog.setContentView(layout_dialog);

        ImageView close = (ImageView) layout_dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        sharelocal = (ImageView) layout_dialog.findViewById(R.id.sharelocal);
        sharewechat = (ImageView) layout_dialog.findViewById(R.id.sharewechat);
        sharewechatfriend = (ImageView) layout_dialog.findViewById(R.id.sharewechatfriend);
        sharenga = (ImageView) layout_dialog.findViewById(R.id.sharenga);
        shareweibo = (ImageView) layout_dialog.findViewById(R.id.shareweibo);
        sharetieba = (ImageView) layout_dialog.findViewById(R.id.sharetieba);
        sharetieqq = (ImageView) layout_dialog.findViewById(R.id.qq);
        sharelocal.setOnClickListener(this);
        sharewechat.setOnClickListener(this);
        sharewechatfriend.setOnClickListener(this);
        sharenga.setOnClickListener(this);
        shareweibo.setOnClickListener(this);
        sharetieba.setOnClickListener(this);
        sharetieqq.setOnClickListener(this);

        share_pic = (FrameLayout) layout_dialog.findViewById(R.id.flaunting_layout);
        final ImageView im_icon = (ImageView) layout_dialog.findViewById(R.id.flaunting_icon);
        userCharacterBean = new UserDataHelper().getUserCharacterBeanByCid(MeetingStoneConstants.userInfo.getCurrentCid());
        ImageLoader.getInstance().displayImage(dataHelper.getRankIcon(String.valueOf(rank_id)), im_icon, BaseApplication.getInstance().rankIconOptions);
        // Only "alliance" and "horde" change the banner background; any other side, or an empty
        // one, keeps the layout's default.
        String side = dataHelper.getSide(userCharacterBean.getRace());
        LinearLayout im_top_show_horde = (LinearLayout) layout_dialog.findViewById(R.id.top_show_horde);
        if (!TextUtil.isEmpty(side)) {
            switch (side) {
                case "alliance":
                    im_top_show_horde.setBackgroundResource(R.drawable.bg_top_show_aillance);
                    break;
                case "horde":
                    im_top_show_horde.setBackgroundResource(R.drawable.bg_top_show_horder);
                    break;
                default:
                    break;
            }
        }
        MeetingStoneTextView tv_place = (MeetingStoneTextView) layout_dialog.findViewById(R.id.flaunting_place);
        tv_place.setText("第" + place + "名");
        MeetingStoneTextView tv_name = (MeetingStoneTextView) layout_dialog.findViewById(R.id.place_name);
        tv_name.setText(userCharacterBean.getName());
        tv_name.setTextColor(dataHelper.getRaceColor(userCharacterBean.getRoleclass()));
        statistics statistic = dataHelper.getRankContent(String.valueOf(id));
        ImageView tv_rank_name = (ImageView) layout_dialog.findViewById(R.id.place_rank_name);
        ImageLoader.getInstance().displayImage(statistic.getTitleUrl(), tv_rank_name);
        final ImageView im_place_icon = (ImageView) layout_dialog.findViewById(R.id.place_rank_icon);
        ImageLoader.getInstance().displayImage(statistic.getIconUrl(), im_place_icon, BaseApplication.getInstance().rankIconOptions);
        MeetingStoneTextView tv_geo = (MeetingStoneTextView) layout_dialog.findViewById(R.id.place_geo);
        // district names the region scope: "district" shows the district name, "city" the city
        // name, and anything else the province.
        if (district.equals("district")) {
            tv_geo.setText(Configs.district);
        } else if (district.equals("city")) {
            tv_geo.setText(Configs.city);
        } else {
            tv_geo.setText(Configs.province);
        }
        MeetingStoneTextView tv_rank = (MeetingStoneTextView) layout_dialog.findViewById(R.id.place_rank);
        tv_rank.setText(rank);
        TextView tv_up_place = (TextView) layout_dialog.findViewById(R.id.up_place);
        tv_up_place.setText("超过" + Math.round(Double.parseDouble(revrank)) + "%本地玩家");
        // Pending image loads into the two icons are cancelled on dismiss.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ImageLoader.getInstance().cancelDisplayTask(im_place_icon);
                ImageLoader.getInstance().cancelDisplayTask(im_icon);
            }
        });
    }

    /**
     * Parses each entry on its own, so one bad entry is skipped while the rest are still added.
     * Each row is tagged with the current statistic id.
     */
    private void addUploadList(JSONArray array) {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            try {
                RanksContact ranksContact = new RanksContact(array.getJSONObject(i));
                ranksContact.setId(String.valueOf(id));
                mList.add(ranksContact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the hosting code learn whether this page has already finished a load attempt.
     */
    public boolean isLoad() {
        return isUpLoad;
    }

    public void setUpload(boolean isload) {
        isUpLoad = isload;
    }

    /**
     * type is sent with each request and handed to the list adapter. The region summary is
     * forwarded only when type equals currentType.
     */
    public void setType(String type, String currentType) {
        this.type = type;
        this.currentType = currentType;
    }


    /**
     * Acts only while the fragment is visible and has a type. It resets offset, sets the
     * retry-view failure path and sets index to 0 so the list scrolls to the player's row again.
     * It then reloads using the rank id, district and geo from the broadcast extras.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "onGeoChange":
                    if (RankPageFragMent.this.isVisible()) {
                        offset = -30;
                        isRefresh = true;
                        isChangeGeo = true;
                        rankContactAdapter.setDistrict(intent.getStringExtra("district"));
                        if (!TextUtil.isEmpty(type)) {
                            index = 0;
                            upLoad(String.valueOf(offset), String.valueOf(pagesize), 0, 0, intent.getStringExtra("rank_id"), intent.getStringExtra("district"), intent.getStringExtra("geo"), null);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Pairs with the registration in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(receiver);
    }

    /**
     * The null check skips the whole block when the views were never bound.
     */
    private void setEnable(boolean enable) {
        if (layoutneterror != null) {
            layoutneterror.setEnabled(enable);
            mNoRank.setEnabled(enable);
            pullToRefreshListView.setEnabled(enable);
            mGridView.setEnabled(enable);
            mLayoutRankTop.setEnabled(enable);
        }
    }

    /**
     * Every share icon follows the same steps: log the event, lock all icons with closeButton,
     * show a toast, and after 1000 ms build the share data, send it and close the dialog. The
     * delayed Handler is created on the main thread, so getEntity captures the card there.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sharelocal:
                EventTracker.trackEvent("排行榜分享至[本地]次数");
                closeButton();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new AlbumSharePlatform(getActivity(), getEntity()).send();
                        mDialog.dismiss();
                    }
                }, 1000);
                break;
            case R.id.sharewechat:
                EventTracker.trackEvent("排行榜分享至[微信]次数");
                closeButton();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        entity = getEntity();
                        // Both WeChat icons use the same platform; only sendTo tells sharing to a
                        // friend apart from sharing to the moments feed.
                        entity.sendTo = SendTo.FRIEND;
                        new WechatSharePlatform(getActivity(), entity).send();
                        mDialog.dismiss();
                    }
                }, 1000);
                break;
            case R.id.sharewechatfriend:
                EventTracker.trackEvent("排行榜分享至[微信朋友圈]次数");
                closeButton();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        entity = getEntity();
                        entity.sendTo = SendTo.CIRCLE;
                        new WechatSharePlatform(getActivity(), entity).send();
                        mDialog.dismiss();
                    }
                }, 1000);

                break;
            case R.id.sharenga:
                EventTracker.trackEvent("排行榜分享至[NGA]次数");
                closeButton();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The NGA and Tieba choices also save to the album first. getEntity runs
                        // once per send, so the card is captured and saved twice.
                        new AlbumSharePlatform(getActivity(), getEntity()).send();
                        new NGASharePlatform(getActivity(), getEntity()).send();
                        mDialog.dismiss();
                    }
                }, 1000);

                break;
            case R.id.qq:
                EventTracker.trackEvent("排行榜分享至[QQ]次数");
                closeButton();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new QQSharePlatform(getActivity(), getEntity()).send();
                        mDialog.dismiss();
                    }
                }, 1000);

                break;
            case R.id.shareweibo:
                EventTracker.trackEvent("排行榜分享至[微博]次数");
                closeButton();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new SinaSharePlatform(getActivity(), getEntity()).send();
                        mDialog.dismiss();
                    }
                }, 1000);

                break;
            case R.id.sharetieba:
                EventTracker.trackEvent("排行榜分享至[贴吧]次数");
                closeButton();
                Toast.makeText(getActivity(), "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new AlbumSharePlatform(getActivity(), getEntity()).send();
                        new BaiduTiebaSharePlatform(getActivity(), getEntity()).send();
                        mDialog.dismiss();
                    }
                }, 1000);
                break;
        }
    }

    /**
     * Icons stay locked for the rest of this dialog. Each new dialog inflates new icons, which are
     * clickable again.
     */
    private void closeButton() {

        sharewechat.setClickable(false);
        sharewechatfriend.setClickable(false);
        sharetieqq.setClickable(false);
        sharenga.setClickable(false);
        sharetieba.setClickable(false);
        sharelocal.setClickable(false);
        shareweibo.setClickable(false);
    }

    /**
     * Captures the card view as a bitmap and saves it as "pk.png". It runs the saved file through
     * BitmapUtil.getOrigImageFilePath and decodes the returned path as the full image. The
     * thumbnail comes from ShareBitmapUtil.imageZoom applied to the captured bitmap.
     */
    private ShareEntity getEntity() {
        ShareEntity entity = new ShareEntity();
        Bitmap src_bitmap = ShareBitmapUtil.getViewBitmap(share_pic);
        String path = ShareBitmapUtil.saveFile(src_bitmap, "pk.png");
        String newPath = BitmapUtil.getOrigImageFilePath(getContext(), path, 1080, 70, false);
        Bitmap bitmap = BitmapFactory.decodeFile(newPath);
        // The text uses the last requested geo, place and rank title, so it describes the most
        // recent load.
        String shareContent = userCharacterBean.getName() + "在" + geo + "排名" + place + "，获得在随身集合石中的酷炫称号\"" + rank + "\"，称号在手，谁与争锋!";
        entity.shareContent = shareContent;
        entity.shareUrl = "http://share.example/appsite/";
        entity.shareBitmapRaw = bitmap;
        entity.shareTitle = "炫耀";
        entity.shareThumbRaw = ShareBitmapUtil.imageZoom(src_bitmap, 15);
        // A null thumbnail shows a low-memory toast on the UI thread, but the entity is still
        // returned and sent.
        if (entity.shareThumbRaw == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "内存不足，请稍后再试", Toast.LENGTH_LONG).show();

                }
            });
        }
        return entity;

    }
}
