/*
 * Shows one category of articles, given by the "title" and "type" extras that start() sets. Pages
 * come from the same endpoint as WowFairyActivity2, with an added type parameter. Each pull-up
 * calls loadData, which adds the next page after the existing rows and advances offset by 10.
 * Tapping a row opens WebViewActivity with share content built from that row. loadData's
 * pullToRefresh flag would reset offset and clear the rows, but every call in this class passes
 * false.
 */
package com.netease.meetingstoneapp.messagefairy.fairyActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.messagefairy.history.SysAdapter;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.FileNameUtils;

import netease.ssapp.share.model.ShareContent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WowFairySearch2Activity extends NeActivity {

    /**
     * Shown as the action bar title; type goes into the request URL, and start() supplies both.
     */
    private String title;
    private String type;
    private RelativeLayout loadingView;
    private List<SysBean> beans;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private SysAdapter adapter;
    /**
     * Skip count for the next request; it starts at 0 and grows by 10 only after a non-empty page.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wow_fairy_search_activity2);
        Bundle data = getIntent().getExtras();
        title = data.getString("title");
        type = data.getString("type");

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setVisibility(View.GONE);
        TextView title_ = (TextView) findViewById(R.id.actionbar_title);
        title_.setText(title);
        ImageView add = (ImageView) findViewById(R.id.add);
        add.setVisibility(View.GONE);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        beans = new ArrayList<>();

        loadingView = (RelativeLayout) findViewById(R.id.load);
        pullListView = (PullToRefreshListView) findViewById(R.id.wow_fairy_search_list);
        // Pull-down is off and pull-up loads more, because new pages are appended below the
        // current rows.
        pullListView.setPullRefreshEnabled(false);
        pullListView.setPullLoadEnabled(true);
        pullListView.setScrollLoadEnabled(false);
        listView = pullListView.getRefreshableView();

        configureListView(listView);
        adapter = new SysAdapter(beans, getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into beans, the same list the adapter
                // displays.
                SysBean sysBean = beans.get(position);

                ShareContent shareContent = new ShareContent();
                shareContent.title = sysBean.getTitle();
                shareContent.summary = sysBean.getCnt();
                shareContent.targetUrl = sysBean.getUrl();

                // The page is opened with the row's title and URL, and the same row's title, text
                // and URL fill the share content.
                WebViewActivity.openPage(view.getContext(), sysBean.getTitle(), sysBean.getUrl(), true, shareContent, "", R.drawable.icon);
                EventTracker.trackEvent("底部按钮跳转文章列表_查看_" + sysBean.getTitle());
            }
        });
        pullListView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullRefreshable<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullRefreshable<ListView> refreshView) {
                loadData(false);
            }
        });

        // Spinner stays visible until the first response, whichever callback delivers it.
        loadingView.setVisibility(View.VISIBLE);
        loadData(false);
    }

    /**
     * When pullToRefresh is true, the offset and "has more" state are reset before the URL is
     * built, so the request asks for skip=0.
     */
    private void loadData(final boolean pullToRefresh) {
        if (pullToRefresh) {
            offset = 0;
            pullListView.setHasMoreData(true);
            pullListView.setPullLoadEnabled(true);
        }
        String url = buildUrl();
        FileNameUtils.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String content = new String(arg2);

                // Clearing happens inside the callback, so the old rows stay visible until the
                // fresh page arrives.
                if (pullToRefresh) {
                    beans.clear();
                }
                try {
                    JSONObject j = new JSONObject(content);
                    String official = j.optString("officalaccounts");
                    if (null != official) {
                        if (!official.equals("[]")) {
                            Gson gson = new Gson();
                            ArrayList<SysBean> pageBeans = gson.fromJson(official, new TypeToken<ArrayList<SysBean>>() {
                            }.getType());

                            if (null != pageBeans && pageBeans.size() > 0) {
                                beans.addAll(pageBeans);
                                // Skipped for an empty reply, so a retry asks for the same skip
                                // value.
                                offset += 10;
                            }
                        } else {
                            // Unlike the main screen, pull-up stays enabled here, so the user can
                            // keep asking and each try toasts again.
                            ToastUtil.showToast(getActivity(), "没有更多搜索结果");
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // The adapter is refreshed on every success, including after a JSONException, and
                // the pull-up footer is reset.
                adapter.changeData(beans);
                loadingView.setVisibility(View.GONE);
                pullListView.onPullUpRefreshComplete();
                // List visibility changes only on a reset load; with false, the list stays as it
                // was.
                if (pullToRefresh) {
                    if (beans.size() > 0) {
                        pullListView.setVisibility(View.VISIBLE);
                    } else {
                        pullListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                // On failure the rows are kept unless this was a reset load, and offset is
                // unchanged, so the next pull-up retries the same page.
                if (pullToRefresh) {
                    beans.clear();
                }
                adapter.changeData(beans);
                loadingView.setVisibility(View.GONE);
                pullListView.onPullUpRefreshComplete();
                ToastUtil.showToast(getActivity(), "获取数据失败，请检查网络。");
                if (pullToRefresh) {
                    pullListView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * With offset 10 and type "6" this gives "...officalaccounts?skip=10&type=6", followed by the
     * string from CryptoUtil.buildSignedQuery(false).
     */
    private String buildUrl() {
        String urlAppend = "&";
        String url = ServerUrls.wowappBaseUrl + "/api/character/sysinfos/officalaccounts?skip=" + String.valueOf
                (offset) + urlAppend + "type=" + type + CryptoUtil.buildSignedQuery(false);
        return url;
    }

    private void configureListView(final ListView listView) {
        int backgroundcolor = getResources().getColor(R.color.transparent);
        listView.setCacheColorHint(backgroundcolor);
        listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        listView.setDivider(null);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setPadding(0, 0, 0, 0);
        listView.setSelector(R.color.transparent);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Does nothing when context is null. Otherwise title is shown in the action bar and type is
     * sent as the query parameter.
     */
    public static void start(Context context, String title, String type) {
        if (context != null) {
            Intent intent = new Intent(context, WowFairySearch2Activity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }
}
