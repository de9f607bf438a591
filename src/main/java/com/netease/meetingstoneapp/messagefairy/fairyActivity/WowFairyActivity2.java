/*
 * Shows a list of messages fetched page by page from the server, plus a bottom bar of category
 * buttons that open WowFairySearch2Activity, either directly or through one of two popup menus.
 * onCreate sets up the views through initViews, wires the pull-to-refresh list and then calls
 * loadData. Each pull-down asks for the next page with the current offset as the skip count. A
 * non-empty page is reversed and prepended to sysBeans, and offset grows by 10. The first page
 * scrolls to the bottom and broadcasts an intent carrying the recent contact from the launch
 * extra. popup1Showing and popup2Showing mirror the popups' visibility: onClick sets them true and
 * each popup's dismiss listener sets them false.
 */
package com.netease.meetingstoneapp.messagefairy.fairyActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.messagefairy.sysmsg.FairyCache;
import com.netease.meetingstoneapp.messagefairy.sysmsg.SysMessageAdapter;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;

import java.util.ArrayList;
import java.util.Collections;

import ne.sh.chat.ui.listview.ListViewUtil;
import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.FileNameUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WowFairyActivity2 extends NeActivity implements View.OnClickListener {

    private PullToRefreshListView pullListView;
    private ListView listView;
    private SysMessageAdapter adapter;
    private RelativeLayout loadingView;
    /**
     * Backing list shared with the adapter; it is kept in ascending display order, so later pages
     * are inserted at its front, never its end.
     */
    private ArrayList<SysBean> sysBeans;
    private CustomerRecentContact recentContact;

    private PopupWindow searchPopup1;
    private LinearLayout searchType2Layout;
    /**
     * Toggle state for searchPopup1; the dismiss listener resets it, so it stays correct no matter
     * which code path closes the popup.
     */
    private boolean popup1Showing;
    private PopupWindow searchPopup2;
    private LinearLayout searchType3Layout;
    private boolean popup2Showing;
    private ImageView searchLine1;
    private ImageView searchLine2;

    /**
     * Skip count sent to the server. It starts at 0 and grows by 10 after each non-empty page, and
     * 0 is how loadData recognises the first load.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.wow_fairy_activity);
        initViews();
        sysBeans = new ArrayList<>();
        // Only used when the first page arrives, to fill the broadcast that asks for this
        // contact's unread count to be cleared.
        recentContact = (CustomerRecentContact) getIntent().getSerializableExtra(FairyCache.recentContactKey);

        loadingView = (RelativeLayout) findViewById(R.id.load);
        loadingView.setVisibility(View.VISIBLE);
        pullListView = (PullToRefreshListView) findViewById(R.id.pk_second_listView);
        pullListView.setPullRefreshEnabled(true);
        // Only pull-down loads data, because older messages are added at the top of the list;
        // pull-up and scroll loading stay off.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(false);
        listView = pullListView.getRefreshableView();
        configureListView(listView);
        adapter = new SysMessageAdapter(sysBeans, getActivity());
        listView.setAdapter(adapter);
        ListViewUtil.scrollToBottom(listView);
        // Touching the list closes whichever popup is open. initViews ran before this, so both
        // popups already exist. Returning false leaves the touch to the list so scrolling still
        // works.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (searchPopup1.isShowing()) {
                    searchPopup1.dismiss();
                }
                if (searchPopup2.isShowing()) {
                    searchPopup2.dismiss();
                }

                return false;
            }
        });

        pullListView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullRefreshable<ListView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullRefreshable<ListView> refreshView) {
            }
        });

        // Initial load; the loading view shown above stays visible until this request succeeds or
        // fails.
        loadData();
    }

    /**
     * Sets up the action bar, the three bottom-bar buttons and both popups. Its order matters: it
     * must run before anything that touches searchPopup1 or searchPopup2.
     */
    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView desc = (TextView) findViewById(R.id.desc);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        ImageView add = (ImageView) findViewById(R.id.add);
        ImageView search = (ImageView) findViewById(R.id.search);

        title.setText("集合石精灵公众号");

        desc.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("集合石精灵公众号搜索按钮");
                Intent intent = new Intent(v.getContext(), WowFairySearchActivity.class);
                v.getContext().startActivity(intent);
            }
        });
        back.setOnClickListener(this);
        LinearLayout searchType1 = (LinearLayout) findViewById(R.id.wow_fairy_search_type1);
        searchType1.setOnClickListener(this);
        searchType2Layout = (LinearLayout) findViewById(R.id.wow_fairy_search_type2);
        searchType2Layout.setOnClickListener(this);
        searchType3Layout = (LinearLayout) findViewById(R.id.wow_fairy_search_type3);
        searchType3Layout.setOnClickListener(this);
        searchLine1 = (ImageView) findViewById(R.id.wow_fairy_search_line1);
        searchLine2 = (ImageView) findViewById(R.id.wow_fairy_search_line2);

        // Both popups are non-focusable, not outside-touchable and have no background, so they
        // never close themselves on an outside tap. Closing is left to onClick and the list's
        // touch listener.
        View searchPopupView1 = getLayoutInflater().inflate(R.layout.wow_fairy_search_popwindow1, null, false);
        searchPopup1 = new PopupWindow(searchPopupView1, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        searchPopup1.setBackgroundDrawable(null);
        searchPopup1.setOutsideTouchable(false);
        searchPopup1.setFocusable(false);
        searchPopup1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup1Showing = false;
            }
        });
        final TextView popWindow1Item1 = (TextView) searchPopupView1.findViewById(R.id.wow_fairy_search_popwindow2_1);
        popWindow1Item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("精灵公众号底部按钮_实用攻略_配装指南");
                // Each popup item passes its own label as the page title and a fixed type string:
                // "2"–"5" in this popup, "6"–"8" in the second and "1" for the direct button. The
                // type becomes the type query parameter in WowFairySearch2Activity.
                WowFairySearch2Activity.start(getActivity(), popWindow1Item1.getText().toString(), "2");
            }
        });
        final TextView popWindow1Item2 = (TextView) searchPopupView1.findViewById(R.id.wow_fairy_search_popwindow2_2);
        popWindow1Item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("精灵公众号底部按钮_实用攻略_副本攻略");
                WowFairySearch2Activity.start(getActivity(), popWindow1Item2.getText().toString(), "3");
            }
        });
        final TextView popWindow1Item3 = (TextView) searchPopupView1.findViewById(R.id.wow_fairy_search_popwindow2_3);
        popWindow1Item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("精灵公众号底部按钮_实用攻略_前瞻资讯");
                WowFairySearch2Activity.start(getActivity(), popWindow1Item3.getText().toString(), "4");
            }
        });
        final TextView popWindow1Item4 = (TextView) searchPopupView1.findViewById(R.id.wow_fairy_search_popwindow2_4);
        popWindow1Item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("精灵公众号底部按钮_实用攻略_世界事件");
                WowFairySearch2Activity.start(getActivity(), popWindow1Item4.getText().toString(), "5");
            }
        });
        View searchPopupView2 = getLayoutInflater().inflate(R.layout.wow_fairy_search_popwindow2, null, false);
        searchPopup2 = new PopupWindow(searchPopupView2, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        searchPopup2.setBackgroundDrawable(null);
        searchPopup2.setOutsideTouchable(false);
        searchPopup2.setFocusable(false);
        searchPopup2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup2Showing = false;
            }
        });
        final TextView popWindow2Item1 = (TextView) searchPopupView2.findViewById(R.id.wow_fairy_search_popwindow3_1);
        popWindow2Item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("精灵公众号底部按钮_经典旧世_副本攻略");
                WowFairySearch2Activity.start(getActivity(), popWindow2Item1.getText().toString(), "6");
            }
        });
        final TextView popWindow2Item2 = (TextView) searchPopupView2.findViewById(R.id.wow_fairy_search_popwindow3_2);
        popWindow2Item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("精灵公众号底部按钮_经典旧世_职业指南");
                WowFairySearch2Activity.start(getActivity(), popWindow2Item2.getText().toString(), "7");
            }
        });
        final TextView popWindow2Item3 = (TextView) searchPopupView2.findViewById(R.id.wow_fairy_search_popwindow3_3);
        popWindow2Item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("精灵公众号底部按钮_经典旧世_前瞻资讯");
                WowFairySearch2Activity.start(getActivity(), popWindow2Item3.getText().toString(), "8");
            }
        });
    }

    /**
     * Fetches the page at the current offset asynchronously. Parsing, list updates, the offset
     * change and resetting the refresh header all happen in the callbacks.
     */
    private void loadData() {
        String url = buildUrl();
        FileNameUtils.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String content = new String(arg2);
                try {
                    JSONObject j = new JSONObject(content);
                    // A value of "[]" means the server has no older messages. That shows a toast
                    // and turns pull-down off, so no further requests are made.
                    String official = j.optString("officalaccounts");
                    if (null != official) {
                        if (!official.equals("[]")) {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds SysBean objects instead of plain maps.
                            ArrayList<SysBean> pageBeans = gson.fromJson(official, new TypeToken<ArrayList<SysBean>>() {
                            }.getType());

                            if (null != pageBeans && pageBeans.size() > 0) {
                                // Older messages are put above the ones already shown
                                Collections.reverse(pageBeans);
                                // Inserting at index 0 puts the whole reversed page in front of
                                // the existing rows. For example, 10 rows on screen plus a page of
                                // 10 gives new rows 0–9 and old rows 10–19.
                                sysBeans.addAll(0, pageBeans);
                                adapter.changeData(sysBeans);
                                if (offset == 0) {
                                    ListViewUtil.scrollToBottom(listView);
                                    Intent intent = new Intent();
                                    // Broadcast so that a receiver elsewhere can clear the unread
                                    // count for the contact passed in the launch intent.
                                    intent.setAction("wowFairyMsgNeedBeClearUnreadNum");
                                    intent.putExtra(FairyCache.recentContactKey, recentContact);
                                    getActivity().sendBroadcast(intent);
                                } else {
                                    // Position pageBeans.size() - 1 is the last newly inserted row, so
                                    // the view stays next to the messages that were already
                                    // visible. With 10 new rows it scrolls to index 9.
                                    ListViewUtil.scrollToPosition(listView, pageBeans.size() - 1, 0);
                                }
                                // Advances only when rows were added, so an empty or unparsable
                                // reply re-requests the same skip next time. Three pages give
                                // skip=30.
                                offset += 10;
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "没有更多数据了");
                            pullListView.setPullRefreshEnabled(false);
                        }
                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Runs after a JSONException as well, so the spinner and refresh header are always
                // reset after a reply.
                loadingView.setVisibility(View.GONE);
                pullListView.onPullDownRefreshComplete();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Leaves sysBeans and offset untouched, so the next pull-down retries the same
                // skip value.
                ToastUtil.showToast(getActivity(), "获取数据失败，请检查网络后下拉刷新重试");
                loadingView.setVisibility(View.GONE);
                pullListView.onPullDownRefreshComplete();
            }
        });

    }

    /**
     * With offset 20 this gives the base URL plus
     * "/api/character/sysinfos/officalaccounts?skip=20", followed by the string from
     * CryptoUtil.buildSignedQuery(false).
     */
    private String buildUrl() {
        String url = ServerUrls.wowappBaseUrl + "/api/character/sysinfos/officalaccounts?skip=" + String.valueOf
                (offset) + CryptoUtil.buildSignedQuery(false);
        return url;
    }

    /**
     * Gives the list a transparent cache hint and selector, no dividers, no padding and no
     * scrollbar, and makes it fill its FrameLayout parent.
     */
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
     * Back closes the screen, and type1 opens the list for type "1" directly. type2 and type3
     * toggle their own popup and always dismiss the other one, so at most one popup is shown at a
     * time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.wow_fairy_search_type1:
                EventTracker.trackEvent("精灵公众号底部按钮_官方新闻");
                WowFairySearch2Activity.start(getActivity(), "官方新闻", "1");
                break;
            case R.id.wow_fairy_search_type2:
                if (!popup1Showing) {
                    // The negative y offset puts the popup above the anchor line rather than below
                    // it. The fixed 236dp here and 191dp for the second popup are tied to each
                    // popup's layout.
                    searchPopup1.showAsDropDown(searchLine1, ScreenUtil.dpToPx(1.0F), ScreenUtil.dpToPx(-236.0F));
                    popup1Showing = true;
                } else {
                    // The dismiss listener clears popup1Showing, so the next tap opens the popup
                    // again.
                    searchPopup1.dismiss();
                }
                searchPopup2.dismiss();
                break;
            case R.id.wow_fairy_search_type3:
                if (!popup2Showing) {
                    searchPopup2.showAsDropDown(searchLine2, ScreenUtil.dpToPx(1.0F), ScreenUtil.dpToPx(-191.0F));
                    popup2Showing = true;
                } else {
                    searchPopup2.dismiss();
                }
                searchPopup1.dismiss();
                break;
        }
    }
}
