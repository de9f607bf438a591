/*
 * Shows one of three server-side lists of group activities in a pull-to-refresh list and pages
 * through them; the integer "type" extra picks which list. onCreate picks the title, the fields
 * query value and the adapter flags, then posts message 1 to handler. The handler shows the
 * loading dialog and calls loadActivities, whose worker thread fetches one page and answers with
 * msgRefresh or msgTimeout. The shared fields pageNum, refreshing and totalPages decide whether a
 * reply replaces or extends activities, and whether a failed load-more rolls the page back. A
 * back-to-top button appears once the list has scrolled past its first screenful.
 */
package com.netease.meetingstoneapp.task;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.task.adapter.MoreActivitiesAdapter;
import com.netease.meetingstoneapp.task.bean.Activities;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferedActivity extends WowActivity {
    //数据
    private final int typeFollowCreate = 0;// 关注好友开团
    private final int typeFollowApply = 1;// 关注好友申请
    private final int typeRecommend = 2;// 活动偏好推荐
    // 标识每个事件对应的值
    private final int msgRefresh = 0x11;// 提示刷新
    private final int msgTimeout = 0x12;// 提示超时
    /**
     * Set once in onCreate from fieldNames and sent as the fields query value on every page
     * request; it stays null when the type extra is not 0, 1 or 2.
     */
    private String fieldsKey;
    /**
     * Indexed by the type extra: 0, 1 and 2 select the first, second and third entry.
     */
    private String[] fieldNames={"seiactivities","sejactivities","adactivities"};
    /**
     * Set from pageTotal of the first element of the reply's activities array. onLoadMore compares
     * the next page against it, so before any reply it is 0 and every pull-up stops without a
     * request.
     */
    private int totalPages;// 页数
    private List<Activities> activities = new ArrayList<Activities>();// 显示的数据对象
    /**
     * Cleared on the first onScroll call that reports a non-zero visible count, so
     * initialVisibleCount is captured only once.
     */
    private boolean firstScroll = true;// 是否第一次滑动的标记
    /**
     * Used as the one-screen threshold for showing the back-to-top button.
     */
    private int initialVisibleCount;// 初始化可见行数的值
    /**
     * Starts at 1; a pull-down resets it to 1 and each pull-up adds one, taken back when that
     * load fails.
     */
    private int pageNum = 1; // 当前所在页数
    // 刷新标记
    private boolean refreshing = true;
    /**
     * One dialog serves every load; it is shown on message 1 and dismissed on either reply.
     */
    private LoadingDialog loadingDialog; // 显示加载中界面
    private MoreActivitiesAdapter adapter; // 数据适配器
    // 控件
    private ListView listView; // 显示列表
    private PullToRefreshListView refreshList; // 下拉刷新控件
    /**
     * Visible only while the first visible row is past initialVisibleCount.
     */
    private ImageView backTopButton;
    /**
     * 用于实现提示消息
     */
    Handler handler = new Handler(){
        // What 1 starts a load for the current page. The other two messages come from the loader
        // thread (msgTimeout also when the merged list is empty), so the list, indicators and
        // adapter are only touched here on the main thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadingDialog.show(OfferedActivity.this);
                    loadActivities(pageNum);
                    break;
                case msgRefresh:
                    // 当刷新时，清空原有的数据
                    if (refreshing) {
                        // Only a pull-down or the first load replaces the list; a load-more
                        // appends the new page to the rows already shown.
                        activities.clear();
                    }
                    activities.addAll((List<Activities>) msg.obj);
                    // The list is empty only when nothing is shown at all, such as a first load
                    // whose page has no rows. A load-more that returns no rows keeps the earlier
                    // rows and takes the normal path.
                    if (activities.isEmpty()) {
                        // The adapter is still updated so that a cleared list is drawn empty
                        // before the timeout handling closes the indicators.
                        updateAdapter();
                        // 显示请求超时
                        sendEmptyMessage(msgTimeout);
                        break;
                    }
                    // Both indicators are closed because the same reply serves pull-down and
                    // pull-up.
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                    loadingDialog.dismiss();
                    updateAdapter();
                    break;
                case msgTimeout:
                    if (!refreshing) {
                        // Undoes the increment made in onLoadMore so the next pull-up asks for the
                        // same page. For example, if page 3 fails, pageNum goes back to 2. A
                        // failed pull-down keeps page 1.
                        pageNum--;
                    }
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getApplicationContext(), "请求超时");
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offered_activities_layout);
        refreshList = (PullToRefreshListView) findViewById(R.id.offered_list);
        refreshList.setPullLoadEnabled(true); // 允许加载
        refreshList.setScrollLoadEnabled(false); // 不允许滑动加载
        refreshList.setPullRefreshEnabled(true);
        refreshList.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullRefreshable<ListView> refreshView) {
                // 下拉刷新
                pageNum = 1;
                refreshing = true;
                // The load goes through the handler so the dialog and request start from the same
                // main-thread path as the first load.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onLoadMore(PullRefreshable<ListView> refreshView) {
                // 上拉加载更多
                pageNum++;
                refreshing = false;
                // Example: after page 2 of 2, the pull-up raises pageNum to 3, which exceeds
                // totalPages, so no request is sent and the indicators are closed here.
                if (pageNum <= totalPages) {
                    handler.sendEmptyMessage(1);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "无更多活动");
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                }
            }
        });
        listView = refreshList.getRefreshableView();
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        backTopButton = (ImageView) findViewById(R.id.back_top);
        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleCount, int totalItemCount) {
                // visibleCount can be 0 before layout, so the first non-zero value is the one
                // kept.
                if (firstScroll && visibleCount != 0) {
                    initialVisibleCount = visibleCount;
                    firstScroll = false;
                }
                // 滑动一屏时
                if (listView.getFirstVisiblePosition() > initialVisibleCount) {
                    // Example: with 6 rows in the first screen, the button shows once the first
                    // visible position is 7 or more.
                    backTopButton.setVisibility(View.VISIBLE);
                } else {
                    backTopButton.setVisibility(View.GONE);
                }

            }
        });
        ImageView back = (ImageView) findViewById(R.id.offered_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MeetingStoneTextView title =(MeetingStoneTextView)findViewById(R.id.offered_title);
        // The value is -1 when the extra is absent. It then matches no case, which leaves the
        // title unchanged and both fieldsKey and adapter null.
        final int type=getIntent().getIntExtra("type", -1);
        switch (type) {
            case typeFollowCreate:
                title.setText("关注好友开团");
                fieldsKey=fieldNames[0];
                // Each type passes its own pair of boolean flags, and every variant shares the
                // same activities list instance.
                adapter = new MoreActivitiesAdapter(activities, getActivity(),true,false);
                break;
            case typeFollowApply:
                title.setText("关注好友申请");
                fieldsKey=fieldNames[1];
                adapter = new MoreActivitiesAdapter(activities, getActivity(),true,true);
                break;
            case typeRecommend:
                title.setText("活动偏好推荐");
                fieldsKey=fieldNames[2];
                adapter = new MoreActivitiesAdapter(activities, getActivity(),false,false);
                break;
        }
        listView.setAdapter(adapter);
        loadingDialog = new LoadingDialog(); // 用于实现显示正在加载中的界面
        // The first load uses the same message 1 path as a pull-down, with refreshing still at its
        // initial true.
        handler.sendEmptyMessage(1);

    }
    /**
     * 开启线程请求数据
     *
     * @param pageNum 页码
     */
    private void loadActivities(final int pageNum) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A blank current character id is sent as 0. The page number is the parameter
                // captured when the message was handled, and the CryptoUtil signed query is
                // appended last.
                String result =HttpUtil.get2(ServerUrls.wowappBaseUrl+"/api/character/"+(TextUtil.isBlank(CurrentSession.UserSession.currentCid)?"0":CurrentSession.UserSession.currentCid)+"/activities?fields="+fieldsKey
                        +"&page_num="+pageNum+ CryptoUtil.buildSignedQuery(false));

                // A blank reply, a non-200 code and malformed JSON all end as msgTimeout.
                if (!TextUtil.isBlank(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");

                        if (code == 200) {
                            // Rows are collected apart and merged into the shown list on the main thread.
                            List<Activities> loaded = new ArrayList<Activities>();
                            JSONArray jsonArray =json.optJSONArray("activities");
                            // Only the first element of the activities array is read. A missing or
                            // empty array still posts msgRefresh with an empty list.
                            if(jsonArray!=null&&jsonArray.length()>0){
                                JSONObject fromJsonObject =jsonArray.optJSONObject(0);
                                    // totalPages is written here on the worker thread and read by
                                    // onLoadMore on the main thread.
                                    totalPages = fromJsonObject.optInt("pageTotal");
                                    JSONArray listArray=fromJsonObject.optJSONArray("list");
                                    for(int i=0;i<listArray.length();i++){
                                        Activities activity =new Activities(listArray.optJSONObject(i));
                                        loaded.add(activity);
                                    }
                            }

                            //返回的数据解析完成
                            // 提示刷新
                            handler.obtainMessage(msgRefresh, loaded).sendToTarget();
                        } else {
                            // 显示请求超时
                            handler.sendEmptyMessage(msgTimeout);
                        }
                    } catch (JSONException e) {
                        // After the trace is printed, the error is reported to the handler like
                        // any other failed load.
                        e.printStackTrace();
                        // 显示请求超时
                        handler.sendEmptyMessage(msgTimeout);
                    }
                } else {
                    // 显示请求超时
                    handler.sendEmptyMessage(msgTimeout);
                }
            }
        }).start();
    }

    /**
     * 更新data
     */
    private void updateAdapter() {
        // Hands the same list instance to the adapter after each merge.
        adapter.changeData(activities);
    }
}
