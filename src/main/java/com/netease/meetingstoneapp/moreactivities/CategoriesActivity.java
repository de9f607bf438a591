/*
 * Shows a paged list of activities for one category, with filters chosen on a separate filter
 * screen whose choices come back through onActivityResult. Each load runs an HTTP request on a new
 * background thread, parses the JSON there, and posts rows or failure to a main-thread Handler.
 * The handler merges rows into the shared activities list, replacing it when refresh is true and
 * appending otherwise, then switches among the list, empty and network-error views. Pull-down
 * reloads page 1, pull-up advances until pageTotal, and a back-to-top button appears after
 * scrolling past the first screenful.
 */
package com.netease.meetingstoneapp.moreactivities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.task.adapter.MoreActivitiesAdapter;
import com.netease.meetingstoneapp.task.bean.Activities;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesActivity extends WowActivity {
    /**
     * Rows shown by the adapter; only the main-thread handler changes it.
     */
    private List<Activities> activities = new ArrayList<Activities>();
    private MoreActivitiesAdapter adapter;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private LinearLayout netErrorLayout, emptyLayout;
    private MeetingStoneButton restartButton, resetButton;
    private ImageView backTopButton;
    private boolean firstScroll = true;
    private final int PAGE_SIZE = 50;
    /**
     * page is 1-based; pageTotal comes from the last successful response; scrollThreshold is the
     * visible row count from the first scroll.
     */
    private int scrollThreshold, page = 1, pageTotal, categoryId;
    /**
     * Filter ids from the filter screen; blank values are sent as empty query parameters.
     */
    private String groupId, attributeId, lootId;
    private MeetingStoneTextView titleText;
    /**
     * Tells the handler whether a loaded page replaces the list (true) or is appended (false).
     */
    private boolean refresh = true;
    private LoadingDialog loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories_layout);

        Intent intent = getIntent();
        loadingIndicator = new LoadingDialog();

        // 0 means no category and is sent as an empty category_id.
        categoryId = intent.getIntExtra("id", 0);

        pullListView = (PullToRefreshListView) findViewById(R.id.all_categories);
        adapter = new MoreActivitiesAdapter(activities, getActivity(), false, false);
        emptyLayout = (LinearLayout) findViewById(R.id.no_result);
        resetButton = (MeetingStoneButton) findViewById(R.id.reset);

        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(true);
        pullListView.setScrollLoadEnabled(false);
        pullListView.setVerticalScrollBarEnabled(false);
        pullListView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullRefreshable<ListView> refreshView) {
                // Pull-down always reloads page 1 and replaces the list.
                page = 1;
                refresh = true;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPullUpToRefresh(PullRefreshable<ListView> refreshView) {
                page += 1;
                // With pageTotal 3 and page 2, pull-up asks for page 3 and appends it; from page 3
                // it shows a no-more toast and ends both refresh indicators.
                if (page <= pageTotal) {
                    refresh = false;
                    handler.sendEmptyMessage(1);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "无更多活动");
                    pullListView.onPullUpRefreshComplete();
                    pullListView.onPullDownRefreshComplete();
                }
            }
        });

        listView = pullListView.getRefreshableView();
        // An empty drawable with height 0 removes the row dividers.
        listView.setDivider(new BitmapDrawable());
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);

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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Captured once from the first non-zero visible count; if 6 rows fit on screen,
                // the button shows once the first visible position passes 6.
                if (firstScroll && visibleItemCount != 0) {
                    scrollThreshold = visibleItemCount;
                    firstScroll = false;
                }

                if (listView.getFirstVisiblePosition() > scrollThreshold) {
                    backTopButton.setVisibility(View.VISIBLE);
                } else {
                    backTopButton.setVisibility(View.GONE);
                }
            }
        });

        // The message is queued and handled only after onCreate returns, so restartButton and
        // netErrorLayout, found below, are set before any load result arrives.
        handler.sendEmptyMessage(1);

        restartButton = (MeetingStoneButton) findViewById(R.id.restart);
        netErrorLayout = (LinearLayout) findViewById(R.id.net_time_out);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (MeetingStoneTextView) findViewById(R.id.offered_title);
        titleText.setText(intent.getStringExtra("title"));

        ((ImageView) findViewById(R.id.filter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("点击活动列表的筛选button进入筛选页面");
                Intent intent = new Intent(CategoriesActivity.this, FilterActivitiesActivity.class);
                intent.putExtra("id", categoryId);
                // Request code 0; the chosen filters come back in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result applies new filters and title and reloads page 1 replacing the list;
        // cancelling keeps the current list and filters.
        if (resultCode == RESULT_OK) {
            categoryId = data.getIntExtra("id", 0);
            groupId = data.getStringExtra("group_id");
            attributeId = data.getStringExtra("attribute_id");
            lootId = data.getStringExtra("loot");

            titleText.setText(data.getStringExtra("title"));

            page = 1;
            refresh = true;
            loadActivities(page);
        }
    }

    private void loadActivities(final int pageNum) {
        // The dialog is dismissed by handler messages 2, 3 or 50.
        loadingIndicator.show(getActivity());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Synchronous GET on this worker thread; a blank current character id is sent as
                // "0", and the current time and filter values go into the query before the signed
                // parameters.
                String response = HttpUtil.get2(ServerUrls.wowappBaseUrl
                        + "/api/character/"
                        + (TextUtil.isBlank(UserSession.currentCid) ?
                        "0" : UserSession.currentCid)
                        + "/activities/list?timestamp="
                        + DateUtil.getNowMillis()
                        + "&nonce=" + "kAmdeqDlkjQsikdfiQF"
                        + "&page_num=" + pageNum
                        + "&category_id=" + (categoryId == 0 ? "" : categoryId)
                        + "&group_id=" + (TextUtil.isBlank(groupId) ? "" : groupId)
                        + "&attribute_id=" + (TextUtil.isBlank(attributeId) ? "" : attributeId)
                        + "&loot_id=" + (TextUtil.isBlank(lootId) ? "" : lootId)
                        + CryptoUtil.buildSignedQuery(false));
                // Parsing also runs on the worker thread and reaches the UI only through handler
                // messages.
                parseActivities(response);
            }
        }).start();
    }

    /**
     * A non-blank body with code 200 sends its rows as message 3; a blank body, another code or a
     * JSON error (including a missing "code") sends message 2.
     */
    private void parseActivities(String response) {
        if (!TextUtil.isBlank(response)) {
            try {
                JSONObject json = new JSONObject(response);

                if (json.getInt("code") == 200) {
                    JSONObject jsonObject = json.optJSONObject("activities");
                    // pageTotal is updated on every successful page and bounds later pull-ups.
                    pageTotal = jsonObject.optInt("pageTotal");
                    JSONArray jsonArray = jsonObject.optJSONArray("list");

                    // Rows are collected apart and merged into the shown list on the main thread.
                    List<Activities> loaded = new ArrayList<Activities>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        Activities a = new Activities(object);
                        loaded.add(a);
                    }
                    handler.obtainMessage(3, loaded).sendToTarget();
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

    /**
     * The adapter always gets the whole merged list, not just the newest page.
     */
    private void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        adapter.changeData(activities);
    }

    private void showNoResult() {
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);

        // The empty view's button reopens the filter screen for the current category so the
        // filters can be changed.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoriesActivity.this, FilterActivitiesActivity.class);
                intent.putExtra("id", categoryId);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void showNetError() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads page 1 and replaces the list.
                page = 1;
                refresh = true;
                loadActivities(page);
            }
        });
    }

    // 1: load the current page, 2: request failed, 3: a page loaded (obj: its rows), 50: no results
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadActivities(page);
                    break;
                case 2:
                    // A failed load-more takes its page back, so the next pull-up asks for it again.
                    if (!refresh) page--;
                    pullListView.onPullUpRefreshComplete();
                    // Both indicators are ended because the failed load may have come from either
                    // pull direction or from a retry.
                    pullListView.onPullDownRefreshComplete();
                    loadingIndicator.dismiss();
                    showNetError();
                    break;
                case 3:
                    // Appending 50 rows to 50 existing rows gives 100; a refresh starts from an
                    // empty list.
                    if (refresh) activities.clear();
                    activities.addAll((List<Activities>) msg.obj);
                    // The empty check runs after merging, so an append with no new rows still
                    // shows the existing list.
                    if (activities.isEmpty()) {
                        // Message 50 ends the indicators and shows the empty view; break skips the
                        // list display here.
                        sendEmptyMessage(50);
                        break;
                    }
                    pullListView.onPullUpRefreshComplete();
                    pullListView.onPullDownRefreshComplete();
                    loadingIndicator.dismiss();
                    netErrorLayout.setVisibility(View.GONE);
                    showList();
                    break;
                case 50:
                    pullListView.onPullUpRefreshComplete();
                    pullListView.onPullDownRefreshComplete();
                    loadingIndicator.dismiss();
                    netErrorLayout.setVisibility(View.GONE);
                    showNoResult();
                    break;
            }
        }
    };
}
