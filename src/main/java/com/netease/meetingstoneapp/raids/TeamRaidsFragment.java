/*
 * Shows the current character's raid history as a paged list, fetched from the server with a
 * signed request and with its payload decrypted before it is parsed into Raids items. Loading
 * starts the first time the fragment becomes visible, again on resume when the refresh flag is
 * set, on pull-down (page 1) and on pull-up (next page). loadRaidPage reads the response, fills
 * the shared raidsList and posts one result code to the handler. The handler then switches between
 * the list, error, no-data and timeout views. raidsList, pageNum, pageTotal and isRefreshing are
 * shared by the refresh listener, refreshData and the response callback.
 */
package com.netease.meetingstoneapp.raids;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.fragment.WowFragment;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.epicstone.EpicStoneShareActivity;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.http.MainThreadCallback;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.raids.adapter.RaidListAdapter;
import com.netease.meetingstoneapp.raids.bean.Raids;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamRaidsFragment extends WowFragment {

    /**
     * Set on the first visible hint and never reset here, so later visibility changes do not
     * reload.
     */
    private boolean hasLoaded = false;// 是否已加载
    /**
     * The adapter is built on this same list instance, so clearing or appending here changes what
     * the adapter holds.
     */
    private List<Raids> raidsList = new ArrayList<>();
    private RaidListAdapter adapter;
    private LoadingDialog loadingHelper;
    private LinearLayout netTimeOutView;
    private LinearLayout errorView;
    private LinearLayout noDataView;
    private MeetingStoneButton restartButton;
    private FromEnum from;
    private CustomerRecentContact recentContact;
    private Contact contact;
    /**
     * pageNum is the last page requested. pageTotal comes from each response and caps pull-up
     * paging.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private int pageTotal = 1;//默认最大页数是1页
    private int dataType;
    /**
     * Read from each response. When the list is empty, zero selects the error view and any other
     * value selects the no-data view.
     */
    private int meetingStoneCount;
    /**
     * Backs isRefreshNeeded and setRefreshNeeded; it is not tied to the visible hint.
     */
    private boolean userVisible;
    /**
     * Shared by the retry buttons on the timeout and no-data views, so a click on either one
     * debounces the other.
     */
    private long lastRestartClickTime;
    /**
     * Result codes for the handler. The timeout view uses the literal code 2, which differs from
     * all three.
     */
    private final int MSG_ERROR = 17;
    private final int MSG_LOADED = 18;
    private final int MSG_NO_DATA = 19;
    private PullToRefreshListView refreshListView;
    /**
     * True after a pull-down and false after a pull-up. It decides whether a response replaces the
     * list or appends to it.
     */
    private boolean isRefreshing;
    /**
     * Sent as the recommend query parameter. It defaults to "1" unless the "isRecommend" argument
     * overrides it.
     */
    public String recommend = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            recommend = arguments.getString("isRecommend", "1");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.team_raid_fragment, container, false);
        // Source details are only read from an EpicStoneShareActivity host; otherwise they stay
        // null. This must run before initViews, which passes them to the adapter.
        if (getActivity() instanceof EpicStoneShareActivity) {
            EpicStoneShareActivity activity = (EpicStoneShareActivity) getActivity();
            from = activity.getFromType();
            contact = activity.getContact();
            recentContact = activity.getRecentContact();
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshData clears the flag once it runs while the fragment is not hidden, so a resume
        // reloads only after something sets the flag again.
        if (isRefreshNeeded()) {
            refreshData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible hint loads data. Tab switches after that rely on pull-to-refresh
        // or onResume.
        if (isVisibleToUser && !hasLoaded) {
            hasLoaded = true;// 只加载一次
            refreshData();
        }
    }

    private void initViews(View rootView) {
        netTimeOutView = (LinearLayout) rootView.findViewById(R.id.net_time_out);
        errorView = (LinearLayout) rootView.findViewById(R.id.err_view);
        noDataView = (LinearLayout) rootView.findViewById(R.id.nodata_view);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.team_raid_listview);

        // Pull-down and pull-up gestures are on, and automatic loading at the scroll end is off.
        // The error views turn these off and showList turns them back on.
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);

        loadingHelper = new LoadingDialog();
        ListView listView = refreshListView.getRefreshableView();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        // Source details are handed to the adapter after it is built; they are null unless the
        // host set them.
        adapter = new RaidListAdapter(raidsList, getActivity());
        adapter.setSource(from, recentContact, contact);
        listView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullRefreshable<ListView> listViewPullRefreshable) {
                //下拉刷新时,加载第一页的数据
                isRefreshing = true;
                // Page 1 plus isRefreshing=true makes the callback clear the list before parsing,
                // so the first page replaces the old rows.
                pageNum = 1;
                loadRaidPage(pageNum, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullRefreshable<ListView> listViewPullRefreshable) {
                // With isRefreshing false, the next page's rows are appended to the ones already
                // shown.
                isRefreshing = false;
                //上拉加载时,判断当前加载的页数是否是最大页
                if (pageNum < pageTotal) {
                    pageNum += 1;
                    loadRaidPage(pageNum, pageSize);
                } else {
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    ToastUtil.showToast(getContext(), "无更多数据");
                }
            }
        });
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // When hidden, nothing happens and the refresh flag stays set, so a later onResume tries
        // again.
        if (!isHidden()){
            // The list is cleared here because isRefreshing is left as it was. Without this, a
            // reload after a pull-up would append page 1 to the old rows.
            raidsList.clear();
            pageNum = 1;
            loadingHelper.show(getActivity());
            //网络未连接
            if (!FileNameUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                ToastUtil.showToast(getActivity().getApplicationContext(), "网络关闭，请设置网络开关");
                handler.sendEmptyMessage(2);
            } else {
                if (UserSession.getCurrentCharacter() == null) {
                    handler.sendEmptyMessage(2);//无角色数据
                } else {
                    loadRaidPage(pageNum, pageSize);
                }
            }
            // Cleared whether or not the request later succeeds.
            setRefreshNeeded(false);
        }
    }

    @Override
    public void setRefreshNeeded(boolean refreshNeeded) {
        userVisible = refreshNeeded;
    }

    @Override
    public boolean isRefreshNeeded() {
        return userVisible;
    }

    /**
     * The parameters shadow the fields, so the URL uses the values passed in, not the current
     * fields.
     */
    private void loadRaidPage(final int pageNum, final int pageSize) {
        // A blank character id is sent as "0".
        String roleCid = TextUtil.isBlank(UserSession.getCurrentCid()) ? "0" : UserSession.getCurrentCid();
        // Example: page 2 of size 20 with recommend "1" gives
        // "/api/raid/history/<cid>?page_num=2&page_size=20&recommend=1" followed by the signed
        // query suffix.
        final String url = ServerUrls.wowappBaseUrl + "/api/raid/history/" + roleCid + "?page_num=" + pageNum + "&page_size=" + pageSize + "&recommend=" + recommend + CryptoUtil.buildSignedQuery(false);
        NeHttp.getInstance().getRequest(url, new MainThreadCallback(new NeCallback() {
            @Override
            public void onResponse(Response response) {
                // Both the HTTP status and the body's own "code" field must be 200, and the body
                // must not be blank. Every other outcome posts code 2.
                if (response.getCode() == 200) {
                    if (!TextUtil.isBlank(response.getReslut())) {
                        try {
                            // The list is cleared before parsing, so a later parse failure leaves
                            // the list empty behind the timeout view.
                            if (isRefreshing){
                                raidsList.clear();
                            }
                            String responseString = response.getReslut();
                            JSONObject responseJson = new JSONObject(responseString);
                            if (responseJson.optInt("code") == 200) {
                                String raidResponseString = responseJson.optString("data");
                                if (!TextUtil.isBlank(raidResponseString)) {
                                    // The "data" field is encrypted text; it becomes JSON only
                                    // after decryptParam.
                                    String deciphered = CryptoUtil.decryptParam(raidResponseString);
                                    JSONObject raidDataJson = new JSONObject(deciphered);

                                    JSONObject raidHistoryJson = raidDataJson.optJSONObject("raidHistory");
                                    // A missing pageTotal reads as 0, which makes the next pull-up
                                    // show the "no more data" toast.
                                    pageTotal = raidHistoryJson.optInt("pageTotal");
                                    dataType = raidHistoryJson.optInt("dataType");
                                    // dataType is passed on to the adapter, which uses it to
                                    // choose its view type for the rows.
                                    adapter.setViewType(dataType);
                                    // The count is read from the decrypted top-level object, not
                                    // from raidHistory.
                                    meetingStoneCount = raidDataJson.optInt("meetingstone");
                                    JSONArray dataArray = raidHistoryJson.optJSONArray("list");
                                    //服务器返回数据
                                    if (null != dataArray && dataArray.length() > 0) {
                                        int length = dataArray.length();
                                        for (int i = 0; i < length; i++) {
                                            JSONObject datajson = dataArray.optJSONObject(i);
                                            Raids raids = new Raids(datajson);
                                            raidsList.add(raids);
                                        }
                                    }
                                    // The check covers the whole accumulated list, not just this
                                    // page, so an empty later page still shows the list.
                                    if (raidsList != null && raidsList.size() > 0) {
                                        handler.sendEmptyMessage(MSG_LOADED);
                                    } else {
                                        if (meetingStoneCount == 0) {
                                            //展示错误界面
                                            handler.sendEmptyMessage(MSG_ERROR);
                                        } else {
                                            //展示无数据界面
                                            handler.sendEmptyMessage(MSG_NO_DATA);
                                        }
                                    }
                                } else {
                                    //展示请求超时的界面
                                    handler.sendEmptyMessage(2);
                                }
                            } else {
                                //展示请求超时的界面
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            // Only JSONException is caught here; it ends in the timeout view.
                            e.printStackTrace();
                            //展示请求超时的界面
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        //展示请求超时的界面
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    //展示请求超时的界面
                    handler.sendEmptyMessage(2);
                }
            }
        }));
    }

    private void showList() {
        // Re-enables the gestures that the error, no-data and timeout views turned off. changeData
        // receives the same list the adapter already holds.
        refreshListView.setVisibility(View.VISIBLE);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);
        adapter.changeData(raidsList);
    }

    private void showNetTimeOut() {
        netTimeOutView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        // The button is looked up and its listener rebound each time this view is shown.
        restartButton = (MeetingStoneButton) netTimeOutView.findViewById(R.id.restart);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = System.currentTimeMillis();
                // Example: the first click always passes because the stored time starts at 0. A
                // click 1500 ms after an accepted one is ignored; one 2100 ms after it reloads.
                if (currentTimeMillis - lastRestartClickTime > 2000) {
                    refreshData();
                    lastRestartClickTime = currentTimeMillis;
                }
            }
        });
    }

    /**
     * Unlike the other two empty states, no retry button is bound here, so only a later refresh
     * can leave this view.
     */
    private void showError() {
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showNoData() {
        refreshListView.setVisibility(View.GONE);
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        errorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        ((MeetingStoneTextView) noDataView.findViewById(R.id.err_content)).setText("暂无历史记录");
        ((MeetingStoneButton) noDataView.findViewById(R.id.restart1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastRestartClickTime > 2000) {
                    refreshData();
                    lastRestartClickTime = currentTimeMillis;
                }
            }
        });
    }


    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment. Every branch dismisses the loading dialog and completes both pull
     * indicators, so no spinner stays running.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    loadingHelper.dismiss();
                    netTimeOutView.setVisibility(View.GONE);
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    showError();
                    break;
                // All alternate views are hidden before the list is shown, because any of them may
                // be visible from an earlier failure.
                case MSG_LOADED://加载到数据的时候
                    loadingHelper.dismiss();
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    netTimeOutView.setVisibility(View.GONE);
                    netTimeOutView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    showList();
                    break;
                case MSG_NO_DATA://暂无历史记录
                    loadingHelper.dismiss();
                    netTimeOutView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    showNoData();
                    break;

                // showNetTimeOut does not hide the no-data view, so this branch hides it
                // afterward.
                case 2:
                    //数据加载失败，展示请求超时的界面
                    loadingHelper.dismiss();
                    showNetTimeOut();
                    noDataView.setVisibility(View.GONE);
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    break;
            }
        }
    };
}
