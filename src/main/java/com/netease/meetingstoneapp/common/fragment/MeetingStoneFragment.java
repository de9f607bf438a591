/*
 * Paged feed screen: it requests the current character's activity feed, accumulates pages into a
 * list adapter under a header that shows a summary and an install prompt, and switches to a retry
 * view on failure. Network callbacks only post message codes to the handler (1 reload, 2 failure,
 * 3 show feed, 8 empty), and the handler makes the UI changes on the main thread. refreshData
 * resets the feed to page 1. It runs at creation, on pull-down, on retry, and on resume or unhide
 * when forceRefresh is set. Pull-up advances pageNum until it passes totalPages.
 */
package com.netease.meetingstoneapp.common.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.contacts.bean.ContactSettings;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.task.adapter.FriendListAdapter;
import com.netease.meetingstoneapp.task.bean.Facade;
import com.netease.meetingstoneapp.user.manager.CharacterManager;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.view.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingStoneFragment extends WowFragment{

    private PullToRefreshListView listView;
    private LoadingDialog loadingHelper;
    private MeetingStoneButton restartButton;
    private LinearLayout netTimeOutLayout;
    private View headerView;
    private CircleImageView headImage;
    private MeetingStoneTextView summaryText;
    private LinearLayout summaryLayout;
    private RelativeLayout installLayout;

    /**
     * Either flag, or a first-page request, makes the next successful response clear feeds before
     * appending. Otherwise, pages accumulate.
     */
    private boolean isPullRefresh, forceRefresh;
    private long lastClickTime;
    /**
     * totalPages stays 0 until the first response, so a pull-up before then increments pageNum to
     * 2 and shows the no-more-data toast. Repeated pull-ups past the last page keep raising
     * pageNum until a reload resets it to 1.
     */
    private int pageNum = 1, totalPages;
    private List<Facade> feeds = new ArrayList<>();
    private CharacterManager characterManager;
    private FriendListAdapter feedAdapter;

    // 已获集合石数
    private int meetingStoneCount;
    private String summary;
    /**
     * 1 刷新数据<br>
     * 2 请求失败，显示重试<br>
     * 3 显示集合石活动feed列表<br>
     * 8 暂无数据
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 2 ends both refresh indicators, dismisses the loading dialog and shows the
            // retry view. Code 8 does the same without the retry view and leaves the list's
            // visibility unchanged. Code 3 shows the list and leaves the dialog to refreshSummary.
            switch (msg.what) {
                case 1:
                    refreshData();
                    break;
                case 2:
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    loadingHelper.dismiss();
                    bindRestartButton();
                    break;
                case 3:
                    netTimeOutLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    refreshSummary();
                    break;
                case 8:
                    //暂无集合石
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    netTimeOutLayout.setVisibility(View.GONE);
                    loadingHelper.dismiss();
                    break;
            default:
                break;
            }
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meetingstone_layout, container, false);


        // The root height is the screen height minus 58dp, instead of being left to the parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Configs.SCREEN_HEIGHT - ScreenUtil.dpToPx(58.0F));

        view.setLayoutParams(lp);

        characterManager = new CharacterManager();



        ImageView charHeadForward = (ImageView) view.findViewById(R.id.charHead_for);
        charHeadForward.setVisibility(View.VISIBLE);

        restartButton = (MeetingStoneButton) view.findViewById(R.id.restart);
        /**
         * 绑定左上角头像
         */
        headImage = (CircleImageView) view.findViewById(R.id.charHead);
        // Any exception while attaching the avatar listener is swallowed, so view creation still
        // completes.
        try {
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.trackEvent("点击集合石左上角的头像进入角色列表");
                    ((MainActivity) getActivity()).refreshCharacterAdapter();
                    ((MainActivity) getActivity()).slidingMenu.showMenu();
                }
            });
        }catch (Exception e){
        }
        loadingHelper = new LoadingDialog();

        initViews(view);
        // The first load is queued rather than called directly, so it runs on a later main-loop
        // pass after this method returns the view.
        handler.sendEmptyMessage(1);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen reloads only when setRefreshNeeded(true) was called; otherwise
        // the old feed stays.
        if (isRefreshNeeded()){
            refreshData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isRefreshNeeded()){
            refreshData();
        }
    }

    @Override
    public void refreshData(){
        // While hidden, nothing is requested; a later onHiddenChanged reloads only if forceRefresh
        // is set.
        if(!isHidden()) {
            pageNum = 1;
            loadingHelper.show(getActivity());
            requestFeeds(pageNum);
            loadHeadImage();
        }
    }

    /**
     * Init views and add listeners
     */
    private void initViews(View v) {
        netTimeOutLayout = (LinearLayout) v.findViewById(R.id.net_time_out);
        listView = (PullToRefreshListView) v.findViewById(R.id.meetingstone_scroll);
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(true);
        listView.setScrollLoadEnabled(false);
        // The list is the screen height minus 132dp, pushed down 61dp from the top.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Configs.SCREEN_HEIGHT - ScreenUtil.dpToPx(132.0F));
        lp.setMargins(0, ScreenUtil.dpToPx(61.0F), 0, 0);
        listView.setLayoutParams(lp);
        listView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullRefreshable<ListView> refreshView) {
                // This flag makes the next successful response replace the feed instead of
                // appending to it.
                isPullRefresh = true;
                pageNum = 1;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPullUpToRefresh(PullRefreshable<ListView> refreshView) {
                isPullRefresh = false;
                // For example, with totalPages 3 and pageNum 2, a pull-up requests page 3. The
                // next pull-up makes pageNum 4, and only the indicators are reset with a toast.
                pageNum++;
                if (pageNum <= totalPages){
                    requestFeeds(pageNum);
                }else{
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    ToastUtil.showToast(getContext(),"无更多数据");
                }
            }
        });
        ListView mRealListView = listView.getRefreshableView();
        mRealListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRealListView.setDividerHeight(0);
        mRealListView.setDivider(null);
        mRealListView.setVerticalScrollBarEnabled(false);

        // The header is added before setAdapter, which older ListView versions require.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.meetingstone_layout_list_head,null);
        mRealListView.addHeaderView(headerView);

        summaryText = (MeetingStoneTextView) headerView.findViewById(R.id.meetingstone_summary);
        summaryLayout = (LinearLayout) headerView.findViewById(R.id.meetingstone_summary_ll);
        installLayout = (RelativeLayout) headerView.findViewById(R.id.meetingstone_install);
        ImageView closeTips = (ImageView) headerView.findViewById(R.id.close);
        closeTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installLayout.setVisibility(View.GONE);
                // Dismissing stores 1 for this player id, and refreshSummary then keeps the prompt
                // hidden even when the count is zero.
                ContactSettings.getInstance(getContext()).setShowInstallMeetingstone(UserSession.character.getPlayerId(), 1);
            }
        });
        // The adapter is built on the same feeds list that the response handler clears and fills.
        feedAdapter = new FriendListAdapter(feeds,getContext());
        mRealListView.setAdapter(feedAdapter);
    }

    private void loadHeadImage(){
        if(UserSession.getCurrentCharacter() != null){
            ImageLoader.getInstance()
                    .displayImage(UserSession.getCurrentCharacter().getThumbnail(),headImage,BaseApplication.getInstance().roundAvatarPlainOptions);
        }else{
            ImageLoader.getInstance()
                    .displayImage("drawable://"+R.drawable.image_head_default,headImage,BaseApplication.getInstance().roundAvatarPlainOptions);
        }

    }

    private void requestFeeds(int pageNum) {
        // A blank cid is sent as "0". The nonce is the absolute value of a remainder of 100000, so
        // it falls in 0 to 99999. The signed query from CryptoUtil is appended last.
        String url = ServerUrls.characterInfoUrl + "/" + (TextUtil.isBlank(UserSession.getCurrentCid()) ?
                "0"
                : UserSession.getCurrentCid()) + "/activities/feeds?timestamp=" + DateUtil.getNowMillis()
                + "&nonce=" + Math.abs(new Random().nextInt() % 100000) + "&page_num=" + pageNum
                + CryptoUtil.buildSignedQuery(false);

        NeHttp.getInstance().getRequest(url, new NeCallback() {

            @Override
            public void onResponse(Response res) {
                // Non-200 codes and a JSONException show the retry view.
                if (res.getCode() == 200) {
                    try {
                        // The field pageNum is checked here, not the parameter. A reload clears
                        // the list, and so does any pending pull-down or forced refresh; both
                        // flags are then reset, so the next page appends.
                        if (isPullRefresh || forceRefresh || MeetingStoneFragment.this.pageNum <= 1) {
                            feeds.clear();
                            isPullRefresh = false;
                            setRefreshNeeded(false);
                        }
                        JSONObject jsonObject = new JSONObject(res.getReslut());
                        JSONArray feedArr = jsonObject.optJSONArray("list");
                        // A missing pageTotal yields 0, which makes every later pull-up report no
                        // more data.
                        totalPages = jsonObject.optInt("pageTotal");
                        summary = jsonObject.optString("summary");
                        // The collected-stone count is updated only for page 1; later pages keep
                        // the first page's value for the install prompt.
                        if (MeetingStoneFragment.this.pageNum <= 1) {//第一页才刷新集合石
                            meetingStoneCount = jsonObject.optInt("meetingstone");
                        }
                        if (feedArr != null && feedArr.length() > 0) {
                            Facade f;
                            int length = feedArr.length();
                            for (int i = 0; i < length; i++) {
                                f = new Facade(feedArr.optJSONObject(i));
                                feeds.add(f);
                            }
                        }
                        // The check uses the accumulated list, so a later empty page still gives
                        // code 3 when earlier pages exist.
                        if (feeds != null && feeds.size() > 0) {
                            handler.sendEmptyMessage(3);
                        }else{
                            handler.sendEmptyMessage(8);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    private void refreshSummary(){
        summaryLayout.setVisibility(View.VISIBLE);
        // A blank summary leaves whatever text the header already shows.
        if(!TextUtil.isBlank(summary)){
            summaryText.setText(summary);
        }
        //如果集合石为0，并且未关闭过安装提示
        if(meetingStoneCount == 0 && ContactSettings.getInstance(getContext()).getShowInstallMeetingstone(UserSession.character.getPlayerId()) != 1){
            installLayout.setVisibility(View.VISIBLE);
        }else{
            installLayout.setVisibility(View.GONE);
        }
        // The adapter gets the updated list here, and the loading dialog closes only after the
        // data is bound.
        feedAdapter.changeData(feeds);
        loadingHelper.dismiss();
    }

    @Override
    public void setRefreshNeeded(boolean refresh) {
        // This same flag is read by onResume and onHiddenChanged and cleared by the next
        // successful response, so one forced refresh is consumed by one load.
        forceRefresh = refresh;
    }

    @Override
    public boolean isRefreshNeeded() {
        return forceRefresh;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed both here and in onDestroy, so it is closed whichever teardown
        // step runs.
        loadingHelper.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingHelper.dismiss();
    }

    /**
     * Bind listeners to restart button
     */
    private void bindRestartButton() {
        netTimeOutLayout.setVisibility(View.VISIBLE);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // fix the problem of recalling the net request so more
                // times in a short
                if (currentTime - lastClickTime > 2000) {
                    // With no current cid, a character-info refresh is started through the host's
                    // handler with codes 21 and 22, instead of requesting a feed without a
                    // character.
                    if(TextUtil.isBlank(UserSession.currentCid)){
                        characterManager.refreshCharacterInfo(getActivity(), ((MainActivity)getActivity()).handler, 21, 22);
                    }else {
                        refreshData();
                    }
                    lastClickTime = currentTime;
                }
            }
        });
        // The list stays hidden behind the retry view until a code 3 message makes it visible
        // again.
        listView.setVisibility(View.GONE);
    }


}
