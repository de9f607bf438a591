/*
 * Shows a paged list of group players with pull-down refresh and pull-up load-more, fetching 20
 * entries per page from the server. loadPage builds a signed request URL for the current character
 * and sends it; the response callback either hands the JSON list to parseCharacters or posts a
 * no-more message. parseCharacters turns each entry into a GroupCharacters with contact, titles,
 * labels, online state, group date and id, then posts the batch to the main-looper handler, which
 * appends it to the adapter and ends both refresh indicators. The refresh listener, the callback
 * and the handler share the page and pageTotal fields to decide whether another page may be
 * requested.
 */
package com.netease.meetingstoneapp.player;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.GroupCharacters;
import com.netease.meetingstoneapp.contacts.bean.Labels;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.player.adapter.GroupCharacterAdapter;
import com.netease.meetingstoneapp.player.bean.Titles;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearlyPlayerActivity extends WowActivity {

    private PullToRefreshListView refreshList;

    private GroupCharacterAdapter adapter;

    /**
     * 横队玩家列表
     */
    private List<GroupCharacters> characters = new ArrayList<GroupCharacters>();
    /**
     * 加载第几页
     */
    private int page = 1;

    /**
     * Message code for an empty, missing or failed page; arg1 carries the requested page when the
     * handler should step page back, and 0 otherwise.
     */
    private final int noMoreWhat = 16;
    /**
     * Each successful response sets this from its pageTotal; optInt makes it 0 when the key is
     * absent, which blocks every pull-up load.
     */
    private int pageTotal = 1;
    /**
     * Holds the last batch the handler received, which onCharactersLoaded then appends.
     */
    private List<GroupCharacters> pageCharacters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.around_player);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        refreshList = (PullToRefreshListView) findViewById(R.id.around_player_list);
        refreshList.setPullRefreshEnabled(true);
        refreshList.setPullLoadEnabled(true); //上拉加载更多事件
        refreshList.setScrollLoadEnabled(false);
        // Results reach the adapter only through handler messages, which the main looper processes
        // after onCreate returns, so the adapter is set by then.
        loadPage(page);
        adapter=new GroupCharacterAdapter(characters, this);
        ListView listView=refreshList.getRefreshableView();
        listView.setAdapter(adapter);

        listView.setDividerHeight(0);
        listView.setDivider(new BitmapDrawable());
        refreshList.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullRefreshable<ListView> refreshView) {
                //下拉刷新，从第一页开始
                page = 1;
                // Clears the shown list before refetching page 1 so the reloaded entries are not
                // appended to the old ones.
                adapter.clear();
                loadPage(page);
            }

            @Override
            public void onPullUpToRefresh(PullRefreshable<ListView> refreshView) {
                page++;
                // Example: with pageTotal 3, two pulls load pages 2 and 3; the next pull makes
                // page 4 and only ends the indicators and shows the toast.
                if (page <= pageTotal) {
                    loadPage(page);
                } else {
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                    ToastUtil.showToast(getApplicationContext(), "无更多玩家");
                }
            }
        });

    }

    /**
     * Bound to the main looper so list and indicator updates run on the UI thread, whatever thread
     * the network callback uses.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noMoreWhat:
                    // Rolls back a failed page so the next pull-up retries it: a failed request
                    // for page 3 while page is 3 sets page to 2; empty messages carry arg1 0 and
                    // change nothing.
                    if (msg.arg1 > 0 && msg.arg1 == page) {
                        page = msg.arg1 - 1;
                    }
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                    ToastUtil.showToast(getApplicationContext(), "无更多玩家");
                    break;
                // What 3 carries the parsed list in obj, and only parseCharacters posts it.
                case 3:
                    pageCharacters = (List<GroupCharacters>) msg.obj;
                    onCharactersLoaded();
                    break;
                default:
                    break;
            }
        }
    };

    private void onCharactersLoaded() {
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        // Appends rather than replaces, which is why pull-down clears the adapter first.
        adapter.addMore(pageCharacters);
    }

    /**
     * 加载横队玩家的某一页
     */
    private void loadPage(int page) {
        // Uses "0" as the character id when there is no user info or the current id is blank.
        String url = CurrentSession.userInfo != null ? CurrentSession.userInfo.currentCid : "0";
        // The query carries a timestamp, the page number, a fixed page size of 20, the requested
        // fields and a suffix from CryptoUtil.buildSignedQuery.
        url = ServerUrls.wowappBaseUrl + "/api/character/" + (TextUtil.isBlank(url) ? "0" : url) + "/groupcharacters?timestamp=" + DateUtil.getNowMillis() + "&nonce=kAmdeqDlkjQsikdfiQF&page_num=" + page + "&page_size=20&fields=online,title,tag" + CryptoUtil.buildSignedQuery(false);
        NeHttp.getInstance().getRequest(url, new NeCallback() {
            @Override
            public void onResponse(Response response) {
                int code = response.getCode();
                if (code == 200) {
                    try {
                        JSONObject data = new JSONObject(response.getReslut());
                        JSONObject groups = data.optJSONObject("groupCharacters");
                        // A missing groupCharacters object ends loading without rolling back page.
                        if (groups == null) {
                            handler.sendEmptyMessage(noMoreWhat);
                            return;
                        }
                        pageTotal = groups.optInt("pageTotal");
                        if (groups.has("list")) {
                            JSONArray groupData = groups.getJSONArray("list");
                            parseCharacters(groupData);
                        } else {
                            handler.sendEmptyMessage(noMoreWhat);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON and non-200 codes pass the requested page so the handler
                        // can roll it back.
                        handler.obtainMessage(noMoreWhat, page, 0).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(noMoreWhat, page, 0).sendToTarget();
                }
            }
        });
    }

    private void parseCharacters(JSONArray arr) {
        // An empty or absent list counts as no more players.
        if (arr == null || arr.length() <= 0) {
            handler.sendEmptyMessage(noMoreWhat);
            return;
        }

        // This local list shadows the field; it is handed to the handler, which stores it in the
        // field on the main thread.
        final List<GroupCharacters> pageCharacters = new ArrayList<GroupCharacters>();
        try {
            int arrCount = arr.length();
            for (int i = 0; i < arrCount; i++) {
                JSONObject groupdata = arr.getJSONObject(i);
                Contact contact = new Contact(groupdata);
                GroupCharacters groupCharacters = new GroupCharacters();
                groupCharacters.setContact(contact);
                // characterInfo, labels, online, groupDate and id are required; a missing one
                // throws and stops the loop but keeps the entries parsed before it, while titles
                // is optional.
                JSONObject characterInfo = groupdata.getJSONObject("characterInfo");
                if (characterInfo.has("titles")) {
                    JSONArray titlesArr = characterInfo.getJSONArray("titles");
                    List<Titles> titleList = new ArrayList<Titles>();
                    int titlesCount = titlesArr.length();
                    for (int k = 0; k < titlesCount; k++) {
                        JSONObject titleObj = titlesArr.getJSONObject(k);
                        Titles title = new Titles();
                        title.setRgb(titleObj.getString("rgb"));
                        title.setTitle(titleObj.getString("title"));
                        titleList.add(title);
                    }
                    groupCharacters.setTitles(titleList);
                }

                JSONArray labelArr = groupdata.getJSONArray("labels");
                List<Labels> labelList = new ArrayList<Labels>();
                int labelsCount = labelArr.length();
                for (int k = 0; k < labelsCount; k++) {
                    JSONObject labelObj = labelArr.getJSONObject(k);
                    Labels label = new Labels();
                    label.setRgb(labelObj.getString("rgb"));
                    label.setTitle(labelObj.getString("label"));
                    labelList.add(label);
                }
                groupCharacters.setLabels(labelList);
                groupCharacters.setOnline(characterInfo.getInt("online"));
                groupCharacters.setGroupDate(groupdata.getString("groupDate"));
                groupCharacters.setID(groupdata.getString("id"));
                pageCharacters.add(groupCharacters);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Partial pages are still delivered; only a page that yields no entries is reported as no
        // more.
        if (pageCharacters != null && pageCharacters.size() > 0) {
            handler.obtainMessage(3, pageCharacters).sendToTarget();
        } else {
            handler.sendEmptyMessage(noMoreWhat);
        }
    }
}
