/*
 * Searches official-account posts by keyword and, while no results are shown, offers saved search
 * history and server-supplied hot keywords as tappable tags. search() checks and records the typed
 * text, then calls fetchResults(true) for a fresh first page; pull-up calls fetchResults(false) to
 * append the next page for the same keyword. Every request captures a generation number, so
 * replies that belong to an older search are dropped. One results list is shared by the adapter
 * and the row-click handler, which opens the row's URL in a web view with share data. After a
 * fresh search, the screen shows either the result list or the history and hot panels, depending
 * on whether any rows came back.
 */
package com.netease.meetingstoneapp.messagefairy.fairyActivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.meetingstoneapp.messagefairy.history.SysAdapter;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.FontCache;
import ne.sh.utils.commom.misc.SearchHistory;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import android.net.Uri;

import netease.ssapp.share.model.ShareContent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WowFairySearchActivity extends NeActivity implements View.OnClickListener {
    /**
     * Last submitted search text, not the live box contents; every page request, load-more
     * included, uses it, so editing the box without searching does not change later pages.
     */
    private String keyword = "";
    /**
     * Skip count sent to the server; a new search sets it to 0 and each non-empty page adds 10.
     */
    private int pageOffset = 0;
    /**
     * Raised only by fresh searches; a response whose captured value differs from this is ignored.
     */
    private int searchGeneration = 0;

    private SearchHistory searchHistory;
    /**
     * Set once the hot keywords load with at least one entry; used to show the hot panel again
     * whenever the results list is hidden.
     */
    private boolean hasHotKeywords;
    private EditText searchEditText;
    private RelativeLayout historyLayout, hotLayout;
    private TagContainerLayout historyTagLayout, hotTagLayout;

    private RelativeLayout loadingLayout;

    private PullToRefreshListView pullListView;
    private ListView listView;
    /**
     * Rows shown by the adapter, which receives this same list, and read by position when a row is
     * tapped.
     */
    private List<SysBean> results;
    private SysAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wow_fairy_search_activity);

        initViews();
        showHistory();
        loadHotKeywords();
    }

    private void initViews() {
        results = new ArrayList<SysBean>();
        // History store under this name; showHistory reads it and search adds each submitted
        // keyword.
        searchHistory = new SearchHistory(getApplicationContext(), "wow_fairy_search_history");

        loadingLayout = (RelativeLayout) findViewById(R.id.load);

        TextView cancelButton = (TextView) findViewById(R.id.wow_fairy_search_cancel);
        cancelButton.setOnClickListener(this);

        final ImageView deleteButton = (ImageView) findViewById(R.id.wow_fairy_search_delete);
        deleteButton.setOnClickListener(this);

        ImageView cleanButton = (ImageView) findViewById(R.id.wow_fairy_search_clean);
        cleanButton.setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.wow_fairy_search_editText);
        searchEditText.setFocusable(true);
        searchEditText.requestFocus();
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Returns true for every editor action, so the IME action is always consumed, but only the
        // search action runs a search.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }

                return true;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so the delete button stays hidden until
                // there is real text.
                if (TextUtil.getTrimmedText(searchEditText).length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });

        historyLayout = (RelativeLayout) findViewById(R.id.wow_fairy_search_history_layout);
        historyTagLayout = (TagContainerLayout) findViewById(R.id.wow_fairy_search_history_content_layout);
        historyTagLayout.setTagTypeface(FontCache.getInstance().getTypeface());
        historyTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The tag text goes through the box so search() trims it and adds it to history
                // like typed input.
                searchEditText.setText(text);
                search();
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        hotLayout = (RelativeLayout) findViewById(R.id.wow_fairy_search_hot_layout);
        hotTagLayout = (TagContainerLayout) findViewById(R.id.wow_fairy_search_hot_content_layout);
        hotTagLayout.setTagTypeface(FontCache.getInstance().getTypeface());
        hotTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                searchEditText.setText(text);
                // Hot-keyword taps also log an event that includes the tapped keyword.
                EventTracker.trackEvent("集合石精灵公众号热门关键词点击_" + text);
                search();
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        pullListView = (PullToRefreshListView) findViewById(R.id.wow_fairy_search_list);
        // Pull-down refresh is off; this list only pulls up to load more.
        pullListView.setPullRefreshEnabled(false);
        pullListView.setPullLoadEnabled(true);
        pullListView.setScrollLoadEnabled(false);

        listView = pullListView.getRefreshableView();
        configureListView(listView);

        adapter = new SysAdapter(results, getApplicationContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Title, cnt and url of the tapped row become the share title, summary and target
                // link of the opened page.
                SysBean sysBean = results.get(position);

                ShareContent shareContent = new ShareContent();
                shareContent.title = sysBean.getTitle();
                shareContent.summary = sysBean.getCnt();
                shareContent.targetUrl = sysBean.getUrl();

                WebViewActivity.openPage(view.getContext(), sysBean.getTitle(), sysBean.getUrl(),
                        true, shareContent, "", R.drawable.icon);
            }
        });

        pullListView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullRefreshable<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullRefreshable<ListView> refreshView) {
                // Load-more keeps the current keyword and generation and asks for the page at the
                // current pageOffset.
                fetchResults(false);
            }
        });
    }

    private void loadHotKeywords() {
        // Expects JSON with a comma-separated "keywords" field; failures are ignored, leaving the
        // hot panel as the layout set it.
        FileNameUtils.get(ServerUrls.nosBaseUrl + "/videosearch.json", new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String jsonBody = new String(responseBody);
                        JSONObject json;
                        try {
                            json = new JSONObject(jsonBody);
                            String keywords = json.optString("keywords");
                            if (!TextUtil.isBlank(keywords)) {
                                // "a,b,c" gives three tags; a value like ",," splits into an empty
                                // array and hides the panel.
                                String[] keywordsArray = keywords.split(",");
                                if (keywordsArray.length > 0) {
                                    hasHotKeywords = true;
                                    hotLayout.setVisibility(View.VISIBLE);
                                    hotTagLayout.setTags(keywordsArray);
                                } else {
                                    hotLayout.setVisibility(View.GONE);
                                }
                            } else {
                                hotLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON leaves the hot panel unchanged.
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
    }

    private void showHistory() {
        List<String> strings = searchHistory.getHistory();
        // With no saved entries, the history panel is hidden instead of shown empty.
        if (strings.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);

            historyTagLayout.removeAllTags();
            historyTagLayout.setTags(strings);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private void search() {
        // Blank or whitespace-only input sends no request and only shows a toast.
        String text = TextUtil.getTrimmedText(searchEditText);
        if (!TextUtil.isBlank(text)) {
            keyword = text;
            // The loading overlay is hidden again in both the success and failure callbacks of
            // fetchResults.
            loadingLayout.setVisibility(View.VISIBLE);

            searchHistory.addHistory(keyword);
            // Hides the keyboard and puts the cursor after the keyword, which may have been set
            // from a tag.
            showKeyboard(false);
            searchEditText.setSelection(keyword.length());
            fetchResults(true);
            EventTracker.trackEvent("精灵公众号搜索关键词_" + keyword);
        } else {
            ToastUtil.showToast(getActivity(), "请输入文字");
        }
    }

    /**
     * With reset true this starts a new search: offset 0, a new generation, and load-more enabled
     * again. With reset false it requests the following page under the current generation.
     */
    private void fetchResults(final boolean reset) {
        if (reset) {
            pageOffset = 0;
            searchGeneration++;
            pullListView.setHasMoreData(true);
            pullListView.setPullLoadEnabled(true);
        }

        // Captured per request so the callbacks can tell whether a newer search started in the
        // meantime.
        final int generation = searchGeneration;
        FileNameUtils.get(buildSearchUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Search "a" gets generation 1; searching "b" before it returns makes it 2, so
                // "a"'s reply returns here and cannot clear or fill "b"'s list. Load-more replies
                // of generation 2 still pass.
                if (generation != searchGeneration) {
                    return;
                }
                String jsonBody = new String(responseBody);
                if (reset) {
                    // Old rows are cleared only when the new first page arrives, so they stay
                    // visible while it loads.
                    results.clear();
                }

                JSONObject json;
                try {
                    json = new JSONObject(jsonBody);
                    // The key is read with the spelling the server uses.
                    String officialaccounts = json.optString("officalaccounts");
                    if (officialaccounts != null) {
                        // A literal "[]" means no more rows: a toast is shown and pageOffset is
                        // not advanced.
                        if (!officialaccounts.equals("[]")) {
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<ArrayList<SysBean>>() {
                            }.getType();
                            // The TypeToken keeps the generic element type so Gson builds SysBean
                            // objects rather than maps.
                            ArrayList<SysBean> list = gson.fromJson(officialaccounts, type);
                            if (list != null && list.size() > 0) {
                                results.addAll(list);
                                // the server returns results in pages of 10
                                pageOffset += 10;
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "没有更多搜索结果");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is refreshed even when parsing failed, so a cleared list is drawn as
                // empty.
                adapter.changeData(results);

                loadingLayout.setVisibility(View.GONE);
                // Ends the pull-up footer state whether or not rows were added.
                pullListView.onPullUpRefreshComplete();

                // Only a fresh search swaps panels; a load-more never hides the list or brings the
                // history back.
                if (reset) {
                    if (results.size() > 0) {
                        historyLayout.setVisibility(View.GONE);
                        hotLayout.setVisibility(View.GONE);
                        pullListView.setVisibility(View.VISIBLE);
                    } else {
                        showHistory();
                        if (hasHotKeywords) {
                            hotLayout.setVisibility(View.VISIBLE);
                        }
                        pullListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Same stale-reply check as onSuccess.
                if (generation != searchGeneration) {
                    return;
                }
                // A failed fresh search empties the list and returns to the panels. A failed
                // load-more keeps its rows and its offset, so the next pull-up asks for the same
                // page again.
                if (reset) {
                    results.clear();
                }

                adapter.changeData(results);

                loadingLayout.setVisibility(View.GONE);

                pullListView.onPullUpRefreshComplete();

                ToastUtil.showToast(getActivity(), "获取数据失败，请检查网络。");

                if (reset) {
                    showHistory();
                    if (hasHotKeywords) {
                        hotLayout.setVisibility(View.VISIBLE);
                    }
                    pullListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * For keyword "a b" at offset 10 this yields base path + "?skip=10&title=a%20b", followed by
     * the signed query parameters from CryptoUtil.
     */
    private String buildSearchUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ServerUrls.wowappBaseUrl)
                .append("/api/character/sysinfos/officalaccounts")
                .append("?skip=")
                .append(String.valueOf(pageOffset))
                .append("&title=")
                .append(Uri.encode(keyword))
                .append(CryptoUtil.buildSignedQuery(false));

        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the screen.
            case R.id.wow_fairy_search_cancel:
                finish();
                break;
            case R.id.wow_fairy_search_delete:
                // Clearing the box also returns to the history and hot panels and empties the
                // adapter.
                searchEditText.setText("");
                showHistory();
                if (hasHotKeywords) {
                    hotLayout.setVisibility(View.VISIBLE);
                }
                pullListView.setVisibility(View.GONE);
                adapter.clear();
                break;
            case R.id.wow_fairy_search_clean:
                EventTracker.trackEvent("精灵公众号清空搜索历史按钮");
                ToastUtil.showToast(getActivity(), "搜索记录已清空");
                // The stored history is wiped first, then the tags and panel are removed from
                // view.
                searchHistory.clearHistory();
                historyTagLayout.removeAllTags();
                historyLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Transparent cache hint and selector, no dividers or padding, and parent-filling FrameLayout
     * params.
     */
    private void configureListView(ListView view) {
        view.setCacheColorHint(this.getResources().getColor(R.color.transparent));
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        view.setDivider(null);
        view.setHeaderDividersEnabled(false);
        view.setFooterDividersEnabled(false);
        view.setPadding(0, 0, 0, 0);
        view.setSelector(R.color.transparent);
        view.setDivider(null);
        view.setVerticalScrollBarEnabled(false);
    }
}
