/*
 * Shows a paged list of dungeon history records for the current character, with an optional header
 * listing this week's affixes. refreshData resets the lists and, after checking the network and
 * the current character, fetches the affixes (only when hosted by MainActivity) and page 1 of the
 * history; pull-down reloads page 1 and pull-up fetches the next page until pageTotal is reached.
 * Each response is parsed (the history payload is decrypted through CryptoUtil) and its outcome is
 * posted as a message to a main-looper handler. The handler dismisses the loading dialog, ends
 * both pull indicators and shows the list, header, timeout, error or empty view. The loading field
 * doubles as the refresh-needed flag read on resume and when the fragment is shown again.
 */
package com.netease.meetingstoneapp.bigsercet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsercet.adapter.BigSecretAdapter;
import com.netease.meetingstoneapp.bigsercet.bean.Affix;
import com.netease.meetingstoneapp.bigsercet.bean.BigSecret;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.common.fragment.WowFragment;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.epicstone.EpicStoneShareActivity;
import com.netease.meetingstoneapp.http.MainThreadCallback;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.user.manager.CharacterManager;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.FileNameUtils;

import netease.ssapp.share.model.ShareContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigSecretFragment extends WowFragment {
    /**
     * Affixes parsed by loadAffixes; cleared by refreshData and read by buildAffixHeader to build
     * one chip per entry.
     */
    private List<Affix> affixes = new ArrayList<Affix>();
    /**
     * Backing list handed to the adapter at construction; cleared on a full refresh and on a
     * pull-down response.
     */
    private List<BigSecret> secrets = new ArrayList<BigSecret>();

    private LinearLayout timeoutView;
    private LinearLayout errView;
    private LinearLayout noDataView;
    private RelativeLayout headerView;

    private MeetingStoneButton retryButton;
    private ListView contentListView;
    private LoadingDialog loadingHelper;

    private PullToRefreshListView pullListView;
    private BigSecretAdapter adapter;
    /**
     * Records parsed from the most recent history response; replaced with a new list on every
     * successful parse and appended to the adapter by showListData.
     */
    private List<BigSecret> pageData;
    /**
     * Display mode from the response's dungeonHistory.dataType, forwarded to adapter.setViewMode
     * before any rows are added.
     */
    private int dataType;
    /**
     * Top-level meetingstone value of the last response; when a page has no rows, 0 selects the
     * error view and any other value the empty view.
     */
    private int meetingStone;
    /**
     * True only during a pull-down load, so its response replaces held secrets; a pull-up sets it
     * false so pages accumulate.
     */
    private boolean refreshing;

    /**
     * Message codes for the handler below; each value is distinct so the switch picks exactly one
     * branch.
     */
    private final static int msgShowTimeOut = 2;
    private final static int msgShowHeader = 0x10;
    private final static int msgShowList = 0x11;
    private final static int msgShowError = 0x12;
    private final static int msgShowEmpty = 0x13;
    /**
     * Backing store for setRefreshNeeded/isRefreshNeeded; loadHistory also clears secrets when it
     * is set.
     */
    private boolean loading;
    /**
     * Affix page address taken from the affix response; the header click does nothing while it is
     * empty.
     */
    private String url;

    /**
     * Current page, 1-based; pageTotal is overwritten from each history response and bounds
     * pull-up paging.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private int pageTotal = 1;
    private CharacterManager loginHelper;
    /**
     * Timestamp of the last accepted retry click, shared by the timeout and empty-view buttons;
     * starting at 0 lets the first click through.
     */
    private long lastClickTime;

    /**
     * Sent as the recommend query parameter; stays "1" unless the arguments carry isRecommend.
     */
    private String recommend = "1";

    private DisplayImageOptions imageOptions;
    /**
     * References to the views the last buildAffixHeader call added, kept so the next call can
     * remove them first.
     */
    private LinearLayout affixHead;
    private ImageView affixMore;

    /**
     * Share context copied from an EpicStoneShareActivity host; stays null under any other host.
     */
    private FromEnum fromType;
    private Contact contact;
    private CustomerRecentContact recentContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them, or without the key, recommend keeps its default
        // "1".
        Bundle bundle = getArguments();
        if (bundle != null) {
            recommend = bundle.getString("isRecommend", "1");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.big_sercet_fragment, container, false);
        // Used only by the retry buttons to reload character info when no character id is set.
        loginHelper = new CharacterManager();

        // The share context must be read before bindViews, because bindViews passes it to
        // adapter.setShareInfo.
        if (getActivity() instanceof EpicStoneShareActivity) {
            EpicStoneShareActivity activity = (EpicStoneShareActivity) getActivity();
            fromType = activity.getFromType();
            contact = activity.getContact();
            recentContact = activity.getRecentContact();
        }

        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load always happens here, after the views exist and the activity is attached.
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only reloads when the refresh-needed flag was set, such as when refreshData returned
        // early while hidden.
        if (isRefreshNeeded()) {
            refreshData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment becomes visible with a pending refresh; refreshData itself
        // returns at once while hidden.
        if (isRefreshNeeded() && !hidden) {
            refreshData();
        }
    }

    private void bindViews(View root) {
        timeoutView = (LinearLayout) root.findViewById(R.id.net_time_out);
        errView = (LinearLayout) root.findViewById(R.id.err_view);
        noDataView = (LinearLayout) root.findViewById(R.id.nodata_view);

        retryButton = (MeetingStoneButton) root.findViewById(R.id.restart);
        loadingHelper = new LoadingDialog();

        // Inflated with no parent and kept hidden until affixes arrive; added as a list header
        // below.
        headerView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.big_secret_head, null);
        headerView.setVisibility(View.GONE);

        pullListView = (PullToRefreshListView) root.findViewById(R.id.big_secret_pull);
        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(true);
        // Pull gestures drive paging; scroll-to-end loading stays off, so a new page is fetched
        // only by an explicit pull-up.
        pullListView.setScrollLoadEnabled(false);
        contentListView = pullListView.getRefreshableView();
        contentListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        contentListView.setDividerHeight(0);
        contentListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        contentListView.setDivider(null);
        // The header is added before setAdapter; older ListView versions reject addHeaderView once
        // an adapter is set.
        contentListView.addHeaderView(headerView);
        contentListView.setVerticalScrollBarEnabled(false);

        adapter = new BigSecretAdapter(secrets, getActivity());
        adapter.setShareInfo(fromType,recentContact,contact);
        contentListView.setAdapter(adapter);

        // Both callbacks call loadHistory, whose response ends the pull indicators through the
        // handler.
        pullListView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullRefreshable<ListView> pullRefreshable) {

                refreshing = true;
                // A pull-down always restarts from page 1. refreshData resets pageNum the same
                // way.
                pageNum = 1;
                loadHistory(pageNum, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullRefreshable<ListView> pullRefreshable) {
                refreshing = false;
                // For example with pageTotal 3 and pageNum 2, a pull-up requests page 3; a further
                // pull-up shows the toast and just ends both indicators.
                if (pageNum < pageTotal) {
                    pageNum++;
                    loadHistory(pageNum, pageSize);
                } else {
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                    ToastUtil.showToast(getContext(), "无更多数据");
                }
            }
        });
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Returning here skips setRefreshNeeded(false), so a pending refresh survives until
        // onHiddenChanged(false) or onResume runs it.
        if(isHidden())return;
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        affixes.clear();
        secrets.clear();
        // Shown before the checks; every path below ends in a handler message that dismisses it.
        loadingHelper.show(getActivity());


        // Without a network or a current character no request is made; both cases fall through to
        // the timeout view, whose retry button can reload.
        if (!FileNameUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            ToastUtil.showToast(getActivity().getApplicationContext(), "网络关闭，请设置网络开关");
            handler.sendEmptyMessage(msgShowTimeOut);
        } else if (CurrentSession.UserSession.getCurrentCharacter() == null) {
            handler.sendEmptyMessage(msgShowTimeOut);
        } else {
            // Affixes are fetched only under MainActivity, so other hosts never show the header.
            if (getActivity() instanceof MainActivity) {
                loadAffixes();
            }
            pageNum = 1;
            loadHistory(pageNum, pageSize);
        }
        // Cleared after the requests are started; the loadHistory response reads the flag later,
        // when it is already false.
        setRefreshNeeded(false);

    }

    private void loadAffixes() {
        String url = ServerUrls.mythicModifierUrl;


        // The callback is not wrapped in MainThreadCallback, so the header is built by posting to
        // the main-looper handler rather than from the callback.
        NeHttp.getInstance().getRequest(url, new NeCallback() {
            @Override
            public void onResponse(Response response) {

                // An empty body, a missing affix array or a JSON error sends no message, leaving
                // the header hidden.
                if (!TextUtil.isEmpty(response.getReslut())) {
                    try {
                        JSONObject root = new JSONObject(response.getReslut());
                        JSONArray affixArray = root.optJSONArray("affix");
                        BigSecretFragment.this.url = root.optString("url");
                        if (affixArray != null && affixArray.length() > 0) {
                            int length = affixArray.length();

                            for (int i = 0; i < length; i++) {
                                Affix affix = new Affix(affixArray.optJSONObject(i));
                                affixes.add(affix);
                            }
                        }
                        // The header message goes out only once at least one affix was parsed.
                        if (affixes != null && affixes.size() > 0) {
                            handler.sendEmptyMessage(msgShowHeader);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });


    }

    private void loadHistory(int pageNum, int pageSize) {
        // The path falls back to character id "0" when none is set, and the nonce is the absolute
        // value of a random int modulo 100000, so it lies in 0..99999; for example nextInt
        // -123456789 gives remainder -56789 and nonce 56789. The signed suffix from CryptoUtil is
        // appended last.
        String url = ServerUrls.wowappBaseUrl + "/api/dungeon/history/" + (TextUtil.isEmpty(CurrentSession.UserSession.getCurrentCid()) ? "0" : CurrentSession.UserSession.getCurrentCid())
                + "?timestamp=" + DateUtil.getNowMillis() + "&nonce=" + Math.abs(new Random().nextInt() % 100000) + "&page_num=" + pageNum
                + "&page_size=" + pageSize + "&recommend="+recommend
                + CryptoUtil.buildSignedQuery(false);


        // MainThreadCallback wraps the callback, so the shared fields below are written from the
        // response handler and the result is still routed through the handler.
        NeHttp.getInstance().getRequest(url, new MainThreadCallback(new NeCallback() {
            @Override
            public void onResponse(Response response) {
                // Any failure along the chain (HTTP status, empty body, API code, empty data, JSON
                // error) ends in the same timeout view.
                if (response.getCode() == 200) {
                    if (!TextUtil.isEmpty(response.getReslut())) {
                        try {
                            // A pull-down sets refreshing, so previously held secrets are
                            // discarded before the new page is parsed (refreshData has cleared
                            // them itself and its loading flag by now). A pull-up has cleared
                            // refreshing, so the page is kept.
                            if(refreshing||loading){
                                secrets.clear();
                            }
                            String originData = response.getReslut();
                            JSONObject apiData = new JSONObject(originData);
                            int code = apiData.optInt("code");
                            if (code == 200) {
                                // The data field holds an encrypted payload;
                                // CryptoUtil.decryptParam turns it into the JSON parsed next.
                                String decodeData = apiData.optString("data");
                                if (!TextUtil.isEmpty(decodeData)) {
                                    String json = CryptoUtil.decryptParam(decodeData);
                                    JSONObject root = new JSONObject(json);
                                    // optJSONObject yields null when dungeonHistory is absent, and
                                    // the next line then fails outside the JSONException catch.
                                    JSONObject object = root.optJSONObject("dungeonHistory");
                                    pageTotal = object.optInt("pageTotal");
                                    dataType = object.optInt("dataType");
                                    // The view mode is set before any rows are appended, so new
                                    // rows render in this response's mode.
                                    adapter.setViewMode(dataType);
                                    meetingStone = root.optInt("meetingstone");
                                    pageData = new ArrayList<BigSecret>();
                                    JSONArray listArray = object.optJSONArray("list");
                                    if (listArray != null && listArray.length() > 0) {
                                        int length = listArray.length();

                                        for (int i = 0; i < length; i++) {
                                            BigSecret secret = new BigSecret(listArray.optJSONObject(i));
                                            pageData.add(secret);
                                        }
                                    }
                                    // A non-empty page always goes to the list view; an empty page
                                    // is split by meetingStone into error or empty views.
                                    if (pageData != null && pageData.size() > 0) {
                                        handler.sendEmptyMessage(msgShowList);
                                    } else {
                                        if (meetingStone == 0) {

                                            handler.sendEmptyMessage(msgShowError);

                                        } else {

                                            handler.sendEmptyMessage(msgShowEmpty);
                                        }
                                    }
                                } else {
                                    handler.sendEmptyMessage(msgShowTimeOut);
                                }
                            } else {
                                handler.sendEmptyMessage(msgShowTimeOut);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(msgShowTimeOut);
                        }


                    } else {

                        handler.sendEmptyMessage(msgShowTimeOut);

                    }
                } else {

                    handler.sendEmptyMessage(msgShowTimeOut);

                }


            }
        }));
    }

    /**
     * Views added by the previous call are replaced on each call. The header opens the weekly affix page only
     * when loadAffixes supplied a non-empty url.
     */
    private void buildAffixHeader() {
        pullListView.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        // Image options built with a shared placeholder for load, failure and empty address,
        // cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_cizhui_background).showImageOnLoading(R.drawable.bg_cizhui_background)
                .showImageForEmptyUri(R.drawable.bg_cizhui_background).build();
        // The click listener is replaced on each build and reads url when clicked, so it uses the
        // latest address from loadAffixes.
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtil.isEmpty(url)) {
                    EventTracker.trackEvent("本周词缀");
                    ShareContent content = new ShareContent();
                    content.title = "魔兽世界【本周词缀】更新啦~";
                    content.targetUrl = url;
                    content.summary = "魔兽世界【本周词缀】更新啦~";
                    WebViewActivity.start(getActivity(), "本周词缀", url, false, content, "点击进入本周词缀分享button", R.drawable.icon);
                }
            }
        });
        // affixHead is null only on the first build, when there is nothing to remove.
        if (affixHead != null) {
            headerView.removeView(affixHead);
            headerView.removeView(affixMore);
        }
        LinearLayout head = new LinearLayout(getActivity());
        affixHead = head;
        head.setGravity(Gravity.CENTER_VERTICAL);

        // The label row sits at the left of the header, vertically centred over its full height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        headerView.addView(head, params);

        MeetingStoneTextView label = new MeetingStoneTextView(getActivity());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(13);
        label.setTextColor(Color.parseColor("#7e7d78"));

        label.setText("本周词缀：");
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.setMargins(ScreenUtil.dpToPx(6.0f), 0, ScreenUtil.dpToPx(0.0f), 0);
        label.setLayoutParams(params1);
        head.addView(label);


        LinearLayout affixLayer = new LinearLayout(getActivity());

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        affixLayer.setOrientation(LinearLayout.HORIZONTAL);

        head.addView(affixLayer, params2);
        int length = affixes.size();
        // Each affix becomes a wrapper holding a text chip with a 6dp left margin; wrappers after
        // the first add another 6dp, so chips after the first sit 12dp from their predecessor.
        for (int i = 0; i < length; i++) {
            Affix affix = affixes.get(i);
            LinearLayout affixView = new LinearLayout(getActivity());

            affixView.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (i > 0) {
                params3.setMargins(ScreenUtil.dpToPx(6.0f), 0, 0, 0);
            }
            affixLayer.addView(affixView, params3);
            MeetingStoneTextView affixText = new MeetingStoneTextView(getActivity());
            affixText.setBackgroundResource(R.drawable.bg_raid_weeklyaffix);
            affixText.setText(affix.getName());
            affixText.setTextColor(Color.parseColor("#c45dff"));
            affixText.setTextSize(13f);
            affixText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params4.setMargins(ScreenUtil.dpToPx(6.0f), 0, 0, 0);
            affixView.addView(affixText, params4);
        }

        // A 24dp forward arrow pinned to the header's right edge, stored so the next build can
        // remove it.
        ImageView moreView = new ImageView(getActivity());
        moreView.setBackgroundResource(R.drawable.btn_general_forward_normal);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(24.0f), ScreenUtil.dpToPx(24.0f));
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params4.addRule(RelativeLayout.CENTER_VERTICAL);
        headerView.addView(moreView, params4);
        affixMore = moreView;
    }

    private void showListData() {
        // Pulling is turned back on because the timeout, error and empty views disable it.
        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(true);
        pullListView.setScrollLoadEnabled(false);
        pullListView.setVisibility(View.VISIBLE);
        // Appends the latest page; whether earlier rows remain depends on the clear done in
        // loadHistory for refreshes.
        adapter.addMore(pageData);
    }

    @Override
    public void setRefreshNeeded(boolean refresh) {
        loading = refresh;
    }

    @Override
    public boolean isRefreshNeeded() {
        return loading;
    }

    private void showTimeoutView() {
        timeoutView.setVisibility(View.VISIBLE);
        errView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        // All pull gestures are disabled while this view shows, so only the retry button can
        // reload.
        pullListView.setPullRefreshEnabled(false);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(false);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Clicks within 2000 ms of the last accepted one are ignored; for example a click
                // at 1500 ms after one at 0 does nothing, and one at 2100 ms goes through.
                if (now - lastClickTime > 2*1000) {


                    // With no current character id, character info is reloaded through
                    // MainActivity's handler with codes 21 and 22 instead of refreshing. The cast
                    // requires the host to be MainActivity, so other hosts refresh instead.
                    if(TextUtil.isEmpty(CurrentSession.UserSession.currentCid) && getActivity() instanceof MainActivity){
                        loginHelper.refreshCharacterInfo(getActivity(), ((MainActivity) getActivity()).handler, 21, 22);
                    }else{
                        refreshData();
                    }
                    lastClickTime = now;
                }


            }
        });


    }


    private void showErrorView() {

        // INVISIBLE rather than GONE, so the list keeps its layout space while the error view
        // shows.
        pullListView.setVisibility(View.INVISIBLE);
        pullListView.setPullRefreshEnabled(false);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(false);
        noDataView.setVisibility(View.GONE);

        errView.setVisibility(View.VISIBLE);

    }

    private void showEmptyView() {

        // Pull gestures are disabled, while the list's visibility is left as it was.
        pullListView.setPullRefreshEnabled(false);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(false);


        errView.setVisibility(View.GONE);

        noDataView.setVisibility(View.VISIBLE);
        MeetingStoneTextView content = (MeetingStoneTextView) noDataView.findViewById(R.id.err_content);
        content.setText("暂无历史记录");
        MeetingStoneButton button = (MeetingStoneButton) noDataView.findViewById(R.id.restart1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long now = System.currentTimeMillis();
                // Uses the same 2000 ms debounce and shared lastClickTime as the timeout retry
                // button, so a click on either blocks both for two seconds.
                if (now - lastClickTime > 2*1000) {


                    // Same routing as the timeout button: a MainActivity host without a character
                    // id reloads character info with codes 21 and 22, any other case refreshes.
                    if(TextUtil.isEmpty(CurrentSession.UserSession.currentCid) && getActivity() instanceof MainActivity){
                        loginHelper.refreshCharacterInfo(getActivity(), ((MainActivity) getActivity()).handler, 21, 22);
                    }else{
                        refreshData();
                    }
                    lastClickTime = now;
                }


            }
        });
    }

    /**
     * Bound to the main looper, so every view change below runs on the UI thread whichever thread
     * posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Builds the header without touching the error or empty views, since the history
                // response decides those separately.
                case msgShowHeader:
                    timeoutView.setVisibility(View.GONE);
                    loadingHelper.dismiss();
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                    buildAffixHeader();
                    break;
                // Hides every status view before showing the list, then ends the pull indicators
                // that started the load.
                case msgShowList:
                    timeoutView.setVisibility(View.GONE);
                    errView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    loadingHelper.dismiss();
                    showListData();
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                    break;
                // Leaves the other status views to showTimeoutView, which hides them and the list.
                case msgShowTimeOut:
                    loadingHelper.dismiss();

                    showTimeoutView();

                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                    break;
                case msgShowError:
                    timeoutView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    loadingHelper.dismiss();
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                    showErrorView();
                    break;
                case msgShowEmpty:
                    timeoutView.setVisibility(View.GONE);
                    errView.setVisibility(View.GONE);
                    loadingHelper.dismiss();
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                    showEmptyView();
                    break;

            }


        }
    };
}
