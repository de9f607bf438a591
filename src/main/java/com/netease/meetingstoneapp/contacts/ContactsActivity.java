/*
 * Shows the current character's following list and follower list as two tabs. Each list is loaded
 * from the server over HTTP and falls back to a cached copy of the last parsed response. Loads run
 * on plain background threads (loadFollowList, loadFansPage), parse JSON through parseContacts
 * into the shared followList and fansList, and post numbered messages to the handler. The handler
 * re-enables the tabs, hides the loading overlay, and either builds a list view (showFollowList,
 * showFansList) or shows that tab's error layout. currentTab (0 following, 1 followers) routes
 * each result, and followLoaded, fansLoaded and the FollowManager followed flag decide whether a
 * tab click refetches or reuses the lists already in memory.
 */
package com.netease.meetingstoneapp.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.contacts.adapter.ContactListAdapter;
import com.netease.meetingstoneapp.contacts.adapter.ContactDetailAdapter;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.ContactSettings;
import com.netease.meetingstoneapp.contacts.bean.Members;
import com.netease.meetingstoneapp.contacts.util.ContactComparator;
import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.player.bean.Titles;
import com.netease.meetingstoneapp.userinfo.UserInfoActivity2;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List state lives in fields shared by the UI thread and the worker threads. Workers only fill
 * followList and fansList, and the handler does all view work after a message arrives.
 */
public class ContactsActivity extends WowActivity {

    private String tag = "ContactsActivity";

    // 默认加载界面
    private RelativeLayout loadingLayout;

    // 横向Tab
    private LinearLayout followTab;
    /**
     * Icon, label and count views of the two tabs. The selected tab gets the selected background,
     * the pressed icon and #ffc600 text. The other tab gets the normal background and #ccefe3d2
     * text, and this styling is repeated in onCreate and in both tab click handlers.
     */
    private ImageView followIcon;
    private MeetingStoneTextView followText;
    private MeetingStoneTextView followCount;
    private LinearLayout fansTab;
    private ImageView fansIcon;
    private MeetingStoneTextView fansText;
    private MeetingStoneTextView fansCount;
    // 好友信息
    private List<Contact> followList = new ArrayList<Contact>();

    /**
     * Followers shown in the fans tab. Load-more pages are appended here, while a page-1 load or a
     * refresh clears the list first inside loadFansPage.
     */
    private List<Contact> fansList = new ArrayList<Contact>();

    // ListView
    private ListView followListView;
    /**
     * Assigned only by showFansList, so it stays null until the fans tab has been displayed once;
     * the handler null-checks it before ending pull states.
     */
    private PullToRefreshListView fansListView;
    /**
     * A new adapter is created by every showFollowList call; onResume pushes new data into it only
     * when it already exists.
     */
    private ContactDetailAdapter followAdapter;
    /**
     * Recreated by showFansList; handler message 3 reuses it through changeData for load-more
     * pages instead of rebuilding the view.
     */
    private ContactListAdapter fansAdapter;

    // 标记
    private boolean isFollowTab = true;
    /**
     * True means the next fans tab click must refetch and the next followers result must rebuild
     * the list view. showFansList resets it to false, so later tab clicks reuse fansList as it is.
     */
    private boolean fansLoaded = true;
    /**
     * True means the next following tab click must refetch; showFollowList resets it, and onResume
     * sets it again when the followed flag is up.
     */
    private boolean followLoaded = true;
    /**
     * Set by pull-down refresh and cleared by load-more. While true, a followers result clears
     * fansList first and the handler rebuilds the fans view rather than updating the adapter.
     */
    private boolean isRefreshing = false;

    /**
     * Made visible by showFollowError or showFansError when the handler gets message 2 for that
     * tab; every load path hides them again.
     */
    private LinearLayout followErrorLayout;
    private LinearLayout fansErrorLayout;

    /**
     * Containers of the two lists. Tab clicks hide both, and showFollowList or showFansList
     * reveals the one for currentTab once data is ready.
     */
    private RelativeLayout followPanel;
    private RelativeLayout fansPanel;
    /**
     * Overlay shown by showFirstContactTip and hidden again by its OK button.
     */
    private LinearLayout firstContactLayout;

    // 好友fans页数以及当前页
    private int fansTotal;
    /**
     * Total page count and total follower count, both taken from each followers response before
     * its code is checked.
     */
    private int fansPageTotal;
    /**
     * 1-based page of followers last requested. onLoadMore increments it before comparing with
     * fansPageTotal, and a refresh or loadFansList resets it to 1.
     */
    private int fansPage = 1;
    /**
     * 0 for following, 1 for followers. It is set from the intent extra "type" and by tab clicks,
     * then read by worker threads, parseContacts and the handler to decide which list a result
     * belongs to.
     */
    private int currentTab;

    /**
     * Handler code for any failed followers fetch: a blank body, bad JSON, or a code other than
     * 200 (or 304 on page 1).
     */
    private final int REQUEST_TIMEOUT = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);

        // actionbar
        ImageView backButton = (ImageView) findViewById(R.id.back);
        // The back arrow only closes this screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.desc);
        title.setVisibility(View.GONE);


                // The plus button reports the click to EventTracker and opens AddFollowActivity.
                ImageView addFollow = (ImageView) findViewById(R.id.add);
                addFollow.setBackgroundResource(R.drawable.icon_chat_contact_add_normal);
                addFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.trackEvent("添加关注");
                        Intent intent = new Intent(getApplicationContext(), AddFollowActivity.class);
                        startActivity(intent);
                    }
                });

        // 默认加载界面
        loadingLayout = (RelativeLayout) findViewById(R.id.load);

        // 横向Tab
        followTab = (LinearLayout) findViewById(R.id.follow);
        followIcon = (ImageView) findViewById(R.id.im_follow);
        followText = (MeetingStoneTextView) findViewById(R.id.tv_follow);
        followCount = (MeetingStoneTextView) findViewById(R.id.follow_num);
        followErrorLayout = (LinearLayout) findViewById(R.id.err_follow);
        fansErrorLayout = (LinearLayout) findViewById(R.id.err_follower);
        fansTab = (LinearLayout) findViewById(R.id.fans);
        fansIcon = (ImageView) findViewById(R.id.im_fans);
        fansText = (MeetingStoneTextView) findViewById(R.id.tv_fans);
        fansCount = (MeetingStoneTextView) findViewById(R.id.fans_num);
        followPanel = (RelativeLayout) findViewById(R.id.contact_follow);
        fansPanel = (RelativeLayout) findViewById(R.id.contact_fans);
        firstContactLayout = (LinearLayout) findViewById(R.id.first_contact);

        // 切换到关注列表
        followTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("关注");
                // Restyling happens only when switching from the other tab. The reset of
                // currentTab and the load below run on every click, so tapping the active tab
                // refetches or redisplays it again.
                if (!isFollowTab) {
                    followTab.setBackgroundResource(R.drawable.btn_chat_contact_action_bar_selected);
                    followIcon.setBackgroundResource(R.drawable.btn_chat_contact_add_focus_pressed);
                    followText.setTextColor(Color.parseColor("#ffc600"));
                    followCount.setTextColor(Color.parseColor("#ffc600"));
                    fansTab.setBackgroundResource(R.drawable.btn_chat_contact_action_bar_normal);
                    fansIcon.setBackgroundResource(R.drawable.btn_chat_contact_fans_normal);
                    fansText.setTextColor(Color.parseColor("#ccefe3d2"));
                    fansCount.setTextColor(Color.parseColor("#ccefe3d2"));
                    isFollowTab = true;
                }
                currentTab = 0;
                // Both panels are hidden first; whichever path runs next makes the right one
                // visible once data or an error is ready.
                followPanel.setVisibility(View.GONE);
                fansPanel.setVisibility(View.GONE);
                fansErrorLayout.setVisibility(View.GONE);
                // Refetch when FollowManager's followed flag is set or followLoaded is still true.
                // Otherwise redisplay followList from memory through showFollowList without a
                // request.
                if (FollowManager.getInstance(getApplicationContext()).getFollowed() || followLoaded) {
                    loadFollowList();
                } else {
                    showFollowList();
                }
            }
        });

        // 切换到粉丝列表
        fansTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("粉丝");
                // Same pattern as the following tab: restyle only on a real switch, then always
                // hide both panels and the other tab's error layout.
                if (isFollowTab) {
                    followTab.setBackgroundResource(R.drawable.btn_chat_contact_action_bar_normal);
                    followIcon.setBackgroundResource(R.drawable.btn_chat_contact_add_focus_normal);
                    followText.setTextColor(Color.parseColor("#ccefe3d2"));
                    followCount.setTextColor(Color.parseColor("#ccefe3d2"));
                    fansTab.setBackgroundResource(R.drawable.btn_chat_contact_action_bar_selected);
                    fansIcon.setBackgroundResource(R.drawable.btn_chat_contact_fans_pressed);
                    fansText.setTextColor(Color.parseColor("#ffc600"));
                    fansCount.setTextColor(Color.parseColor("#ffc600"));
                    isFollowTab = false;
                }
                currentTab = 1;
                followPanel.setVisibility(View.GONE);
                fansPanel.setVisibility(View.GONE);
                followErrorLayout.setVisibility(View.GONE);
                // Refetch page 1 when fansLoaded is still true or the followed flag is set;
                // otherwise rebuild the view from the fansList already held.
                if (fansLoaded || FollowManager.getInstance(getApplicationContext()).getFollowed()) {
                    loadFansList();
                } else {
                    showFansList();
                }

            }
        });

        // The caller picks the first tab with the int extra "type". Zero or a missing extra opens
        // following; any other value opens followers.
        currentTab = getIntent().getIntExtra("type", 0);
        if (currentTab == 0) {
            // Following is loaded through handler message 1, so loadFollowList runs only after
            // onCreate has returned and the message is handled.
            handler.sendEmptyMessage(1);
            isFollowTab = true;
            fansTab.setBackgroundResource(R.drawable.btn_chat_contact_action_bar_normal);
            fansIcon.setBackgroundResource(R.drawable.btn_chat_contact_fans_normal);
            fansText.setTextColor(Color.parseColor("#ccefe3d2"));
            fansCount.setTextColor(Color.parseColor("#ccefe3d2"));
            followTab.setBackgroundResource(R.drawable.btn_chat_contact_action_bar_selected);
            followIcon.setBackgroundResource(R.drawable.btn_chat_contact_add_focus_pressed);
            followText.setTextColor(Color.parseColor("#ffc600"));
            followCount.setTextColor(Color.parseColor("#ffc600"));
        } else {
            // Followers load directly; loadFansList touches only views here and hands the request
            // itself to a new thread.
            loadFansList();
            isFollowTab = false;
            followTab.setBackgroundResource(R.drawable.btn_chat_contact_action_bar_normal);
            followIcon.setBackgroundResource(R.drawable.btn_chat_contact_add_focus_normal);
            followText.setTextColor(Color.parseColor("#ccefe3d2"));
            followCount.setTextColor(Color.parseColor("#ccefe3d2"));
            fansTab.setBackgroundResource(R.drawable.btn_chat_contact_action_bar_selected);
            fansIcon.setBackgroundResource(R.drawable.btn_chat_contact_fans_pressed);
            fansText.setTextColor(Color.parseColor("#ffc600"));
            fansCount.setTextColor(Color.parseColor("#ffc600"));
        }
    }

    /**
     * Blocks the fans tab and shows the overlay, then fetches the whole following list on a new
     * thread. The tabs become clickable again only when the handler gets message 2, 3 or 18.
     */
    private void loadFollowList() {
        fansTab.setClickable(false);
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing session or a blank currentCid becomes character id 0. The timestamp,
                // the fixed nonce, version=-1 and the signed query from
                // CryptoUtil.buildSignedQuery are appended to the path.
                String url = ServerUrls.wowappBaseUrl
                        + "/api/character/"
                        + (CurrentSession.userInfo != null ? (TextUtil.isBlank(CurrentSession.userInfo.currentCid) ? "0" : CurrentSession.userInfo.currentCid) : "0")
                        + "/follow/following?timestamp="
                        + DateUtil.getNowMillis()
                        + "&nonce="
                        + "kAmdeqDlkjQsikdfiQF"
                        + "&fields=online,title,tag&version=-1"
                        + CryptoUtil.buildSignedQuery(false);
                String data = HttpUtil.get2(url);
                // Cached body of the last parsed following response, keyed by the character id
                // followed by "follow". It is used whenever the live body cannot be.
                String cacheValue = FollowManager.getInstance(getApplicationContext()).getCache(CurrentSession.userInfo.getCurrentCid() + "follow");
                // The list is emptied before parsing because parseContacts only appends.
                followList.clear();
                if (!TextUtil.isBlank(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        int code = json.getInt("code");
                        // characterSns[0].version is read before the code is checked, so a body
                        // without it throws JSONException and falls back to the cache.
                        JSONArray array = json.getJSONArray("characterSns");
                        JSONObject object = array.getJSONObject(0);
                        String version = object.getString("version");
                        // A 200 stores the new contact version and parses the live body, which
                        // parseContacts also writes to the cache. A 304, any other code, a blank
                        // body or bad JSON all parse the cached body. For example, with id 42 and
                        // code 304, the text stored under "42follow" is parsed again.
                        if (code == HttpURLConnection.HTTP_OK) {
                            // 好友关系发生变更
                            ContactSettings.getInstance(getApplicationContext()).setContactVersion(version);
                            parseContacts(data, currentTab);
                        } else if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                            // 好友关系未发生变更，用缓存
                            parseContacts(cacheValue, currentTab);
                        } else {
                            parseContacts(cacheValue, currentTab);
                        }
                    } catch (JSONException e) {
                        parseContacts(cacheValue, currentTab);
                    }
                } else {
                    parseContacts(cacheValue, currentTab);
                }
            }
        }).start();
    }

    /**
     * Starts a fresh load of follower page 1 on a new thread. Setting fansLoaded makes the handler
     * rebuild the fans view instead of feeding the old adapter, and the follow tab stays
     * unclickable until the handler answers.
     */
    private void loadFansList() {
        showLoading();
        fansLoaded = true;
        followTab.setClickable(false);
        fansPage = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFansPage(fansPage);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only when FollowManager's followed flag is set. It then rebuilds followList from
        // the cached following response and forces both tabs to refetch on their next use.
        if (FollowManager.getInstance(getApplicationContext()).getFollowed()) {
            String followCache = FollowManager.getInstance(getApplicationContext()).getCache(CurrentSession.userInfo.getCurrentCid() + "follow");
            // With no cached text or no character id, parsing is skipped and followList keeps its
            // current entries.
            if (!TextUtil.isBlank(followCache) && !TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())) {
                try {
                    JSONObject json = new JSONObject(followCache);
                    int code = json.getInt("code");
                    JSONArray array = json.getJSONArray("characterSns");
                    JSONObject object = array.getJSONObject(0);
                    String version = object.getString("version");
                    // Only a cached 200 response is applied, and its version is stored again. A
                    // parse error leaves followList as it was at that point.
                    if (code == HttpURLConnection.HTTP_OK) {
                        ContactSettings.getInstance(getApplicationContext()).setContactVersion(version);
                        JSONArray jsonArray = object.getJSONArray("list");
                        followList.clear();
                        int leng = jsonArray.length();
                        for (int i = 0; i < leng; i++) {
                            JSONObject friend = jsonArray.getJSONObject(i);
                            Contact contact = new Contact(friend);
                            followList.add(contact);
                            // For each follow entry this walks all of fansList and sets type 1 on
                            // every fan whose player id FollowManager.isBitFollowedByPlayerId
                            // accepts.
                            int fLen = fansList.size();
                            for (int j = 0; j < fLen; j++) {
                                String fansPlayerId = fansList.get(j).getPlayerId();
                                if (FollowManager.getInstance(getApplicationContext()).isBitFollowedByPlayerId(fansPlayerId)) {
                                    fansList.get(j).setType(1);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // ignored
                }
            }
            // Both flags are raised so the next tab switch refetches and the next result rebuilds
            // the list view.
            followLoaded = true;
            fansLoaded = true;
            // On the followers tab, page 1 is reloaded. On the following tab, the rebuilt
            // followList is sorted with ContactComparator and pushed into an existing adapter,
            // while an empty list sends message 2 to show the error layout.
            if (currentTab == 1) {
                fansErrorLayout.setVisibility(View.GONE);
                loadFansList();
            } else {
                followPanel.setVisibility(View.VISIBLE);
                followErrorLayout.setVisibility(View.GONE);
                if (followList != null && followList.size() > 0) {
                    if (followAdapter != null) {
                        Collections.sort(followList, new ContactComparator());
                        followAdapter.changeData(followList);
                        followCount.setText(String.valueOf(followList.size()));
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * 加载粉丝页面
     *
     * @param fansPage 页码
     */
    private void loadFansPage(int fansPage) {
        // Runs on a worker thread and blocks on HttpUtil.get2, asking for 20 followers per page
        // with character id 0 when currentCid is blank. The parameter shadows the fansPage field,
        // and every caller passes the field's current value.
        String url = ServerUrls.wowappBaseUrl + "/api/character/"
                + (TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid()) ? "0" : CurrentSession.userInfo.getCurrentCid())
                + "/follow?timestamp=" + DateUtil.getNowMillis() + "&nonce=" + "kAmdeqDlkjQsikdfiQF" + "&field=follower"
                + "&page_num=" + fansPage + "&page_size=20"
                + CryptoUtil.buildSignedQuery(false);

        String data = HttpUtil.get2(url);
        // Cache of the last parsed followers body, keyed by the character id followed by
        // "follower". Only a page-1 304 reads it.
        String cacheValue
                = FollowManager.getInstance(getApplicationContext()).getCache(CurrentSession.userInfo.getCurrentCid() + "follower");
        if (!TextUtil.isBlank(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int code = json.getInt("code");
                JSONArray array = json.getJSONArray("characterSns");
                JSONObject object = array.getJSONObject(0);
                String version = object.getString("version");
                // count and pageTotal update the fields for any body that has them, whatever its
                // code. A body missing either field throws and ends in REQUEST_TIMEOUT.
                fansTotal = object.getInt("count");
                fansPageTotal = object.getInt("pageTotal");
                if (code == HttpURLConnection.HTTP_OK) {
                    // Page 1 (a refresh or a tab reload) replaces the existing entries.
                    // Load-more pages are appended.
                    if (currentTab == 1 && (isRefreshing || fansPage == 1)) {
                        fansList.clear();
                    }
                    ContactSettings.getInstance(getApplicationContext()).setContactVersion(version);
                    parseContacts(data, currentTab);
                } else if (code == HttpURLConnection.HTTP_NOT_MODIFIED && fansPage == 1) {
                    // Clearing follows currentTab because parseContacts appends to the list chosen
                    // by the type passed here, which is currentTab.
                    if (currentTab == 1) {
                        fansList.clear();
                    }
                    parseContacts(cacheValue, currentTab);
                } else {
                    handler.sendEmptyMessage(REQUEST_TIMEOUT);
                }
            } catch (JSONException e) {
                handler.sendEmptyMessage(REQUEST_TIMEOUT);
            }
        } else {
            handler.sendEmptyMessage(REQUEST_TIMEOUT);
        }
    }

    /**
     * Runs on the UI thread, either from the handler or from a tab click. It builds a new adapter
     * over the shared followList and clears followLoaded so the next tab click reuses this data.
     */
    private void showFollowList() {
        followLoaded = false;
        followErrorLayout.setVisibility(View.GONE);
        fansErrorLayout.setVisibility(View.GONE);
        fansPanel.setVisibility(View.GONE);
        followPanel.setVisibility(View.VISIBLE);

        followCount.setText(String.valueOf(followList.size()));
        followListView = (ListView) findViewById(R.id.select_contact);
        followAdapter = new ContactDetailAdapter(this, followList);
        followListView.setAdapter(followAdapter);
        // Clicks read followList by position, so the adapter has to show the same list in the same
        // order for the right contact to be opened.
        followListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getApplicationContext(), UserInfoActivity2.class);
                Contact c = followList.get(position);
                i.putExtra("contact", c);
                startActivity(i);
            }
        });
        // When the adapter reports zero followed contacts, message 2 shows the following error
        // layout and clears the followed flag. Any other count just updates the tab count.
        followAdapter.setListener(new ContactDetailAdapter.OnCountChangeListener() {

            @Override
            public void onFollowCountChanged(int count) {
                if (count == 0) {
                    handler.sendEmptyMessage(2);
                } else {
                    followCount.setText(String.valueOf(count));
                }
            }
        });
    }

    /**
     * Rebuilds the fans view from fansList and clears fansLoaded. It runs for the first result
     * after loadFansList, for each refresh result, and for a fans tab click that reuses data.
     */
    private void showFansList() {
        fansLoaded = false;
        followPanel.setVisibility(View.GONE);
        fansPanel.setVisibility(View.VISIBLE);
        followErrorLayout.setVisibility(View.GONE);
        fansErrorLayout.setVisibility(View.GONE);

        // Totals above 100000 are shown in units of 10000 using integer division plus the 万
        // suffix. For example, 123456 gives "12万", while exactly 100000 is shown in full.
        if (fansTotal > 100000) {
            fansCount.setText(String.valueOf(fansTotal / 10000) + "万");
        } else {
            fansCount.setText(String.valueOf(fansTotal));
        }

        fansListView = (PullToRefreshListView) findViewById(R.id.contact_list_follower);
        // Pull-up load-more and pull-down refresh are on, and loading while scrolling is off, so
        // new pages come only from an explicit pull.
        fansListView.setPullLoadEnabled(true);
        fansListView.setScrollLoadEnabled(false);
        fansListView.setPullRefreshEnabled(true);

        ListView mListView = fansListView.getRefreshableView();
        fansAdapter = new ContactListAdapter(this, fansList);
        mListView.setAdapter(fansAdapter);
        mListView.setDividerHeight(0);
        // An empty BitmapDrawable divider with zero height leaves no visible line between rows.
        mListView.setDivider(new BitmapDrawable());
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks read fansList by position, matching the list this adapter was built on.
                Intent i = new Intent(getApplicationContext(), UserInfoActivity2.class);
                Contact contact = fansList.get(position);
                i.putExtra("contact", contact);
                startActivity(i);

            }
        });
        // Pull-down refresh restarts at page 1 with isRefreshing set. loadFansPage therefore
        // clears fansList, and the handler rebuilds this view.
        fansListView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullRefreshable<ListView> pullRefreshView) {
                isRefreshing = true;
                fansPage = 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadFansPage(fansPage);
                    }
                }).start();
            }

            @Override
            public void onLoadMore(PullRefreshable<ListView> pullRefreshView) {
                // The page is incremented before the check. With fansPageTotal 3, two pulls fetch
                // pages 2 and 3; the next pull raises fansPage to 4, shows the no-more toast and
                // only ends the pull. A later refresh resets the page to 1.
                fansPage++;
                isRefreshing = false;
                if (fansPage <= fansPageTotal) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadFansPage(fansPage);
                        }
                    }).start();
                    // The list is told that more data exists only while the requested page number
                    // is below 10.
                    if (fansPage < 10) {
                        fansListView.setHasMoreData(true);
                    }
                } else {
                    // 取消loadMore
                    ToastUtil.showToast(getApplicationContext(), "已无更多玩家");
                    // Both pull states are ended so the footer and header stop their loading
                    // indicators.
                    fansListView.onPullUpRefreshComplete();
                    fansListView.onPullDownRefreshComplete();
                }
            }
        });
    }

    /**
     * 解析联系人数据
     *
     * @param data 原始数据
     * @param type 0代表关注,1代表粉丝
     */
    private void parseContacts(final String data, final int type) {
        // Needs a non-blank body and a non-blank character id; otherwise message 2 shows the error
        // layout for currentTab.
        if (!TextUtil.isBlank(data) && !TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())) {
            // Every body parsed, including one read from the cache, is written back under the id
            // followed by "follower" for type 1 or by "follow" for any other type.
            FollowManager.getInstance(getApplicationContext()).putCache(CurrentSession.userInfo.getCurrentCid()
                    + (type == 1 ? "follower" : "follow"), data);
            try {
                JSONObject json = new JSONObject(data);
                JSONArray array = json.getJSONArray("characterSns");
                JSONObject object = array.getJSONObject(0);
                JSONArray jsonArray = object.getJSONArray("list");
                int length = jsonArray.length();
                // Entries are appended, so callers clear the target list first when they want a
                // fresh load.
                for (int i = 0; i < length; i++) {
                    JSONObject friend = jsonArray.getJSONObject(i);
                    Contact contact = new Contact(friend);
                    if (type == 0) {
                        followList.add(contact);
                    } else {
                        fansList.add(contact);
                    }
                }

                // The message depends on currentTab rather than type, and callers pass currentTab
                // as type. A non-empty list sends message 3 with arg1 set to the tab, so three
                // parsed followers on tab 1 give what 3 and arg1 1. An empty list sends message 2.
                if (currentTab == 1) {
                    if (fansList != null && fansList.size() > 0) {
                        Message message = Message.obtain();
                        message.what = 3;
                        message.arg1 = currentTab;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    if (followList != null && followList.size() > 0) {
                        Message message = Message.obtain();
                        message.what = 3;
                        message.arg1 = currentTab;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            } catch (JSONException e) {
                // A malformed body is only logged, and no message goes to the handler from this
                // path.
                e.printStackTrace();
            }
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * 加载联系人详情
     *
     * @param members   联系人列表
     * @param playerIds 玩家id
     */
    private void loadMemberDetails(final List<Contact> members, String playerIds) {
        // Asks for online state, titles and tags for the ids in playerIds through NeHttp. The
        // results are copied onto the matching Contact objects in members, those objects are
        // swapped into the list of currentTab, and message 3 or 2 is posted.
        String url = ServerUrls.wowappBaseUrl + "/api/character/infos?timestamp=" + DateUtil.getNowMillis()
                + "&nonce=" + "kAmdeqDlkjQsikdfiQF" + "&field=follower&ids=" + playerIds + "&fields=online,title,tag&ufields=gender"
                + CryptoUtil.buildSignedQuery(false);
        NeHttp.getInstance().getRequest(url, new NeCallback() {
            @Override
            public void onResponse(Response response) {
                if (response.getCode() == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject json = new JSONObject(response.getReslut());
                        // A missing infos array skips the merge, but the current tab's list is
                        // still reported to the handler below.
                        JSONArray array = json.optJSONArray("infos");
                        if (array != null) {
                            List<Members> memberList = new ArrayList<Members>();
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                Members mems = new Members();
                                JSONObject object = array.optJSONObject(i);
                                String id = object.optString("id");
                                List<Titles> list = null;
                                JSONObject characterInfo = object.getJSONObject("characterInfo");
                                JSONArray titles = characterInfo.optJSONArray("titles");
                                mems.setId(id);
                                list = new ArrayList<Titles>();
                                // Titles and tags are set on a Members entry only when the
                                // response has them; online defaults to 0 through optInt.
                                if (titles != null) {
                                    int titlesLen = titles.length();
                                    for (int j = 0; j < titlesLen; j++) {
                                        JSONObject object1 = titles.getJSONObject(j);
                                        Titles title = new Titles();
                                        title.setRgb(object1.getString("rgb"));
                                        title.setTitle(object1.getString("title"));
                                        list.add(title);
                                    }
                                    mems.setList(list);
                                }
                                mems.setOnline(characterInfo.optInt("online"));
                                JSONArray tags = characterInfo.optJSONArray("tags");
                                if (tags != null) {
                                    int[] tagId = new int[tags.length()];
                                    int tagLen = tags.length();
                                    for (int j = 0; j < tagLen; j++) {
                                        tagId[j] = tags.optInt(j);
                                    }
                                    mems.setTags(tagId);
                                }
                                memberList.add(mems);
                            }
                            int friendLen = members.size();
                            // Each contact is matched to a Members entry by comparing the info id
                            // with getID. The first match copies titles, tags and online state,
                            // then the search stops.
                            for (int i = 0; i < friendLen; i++) {
                                Contact con = members.get(i);
                                int itemLen = memberList.size();
                                for (int j = 0; j < itemLen; j++) {
                                    Members mem = memberList.get(j);
                                    String playerName = mem.getId();
                                    if (playerName.equals(con.getID())) {
                                        con.setList(mem.getList());
                                        con.setTags(mem.getTags());
                                        con.setOnline(mem.getOnline());
                                        break;
                                    }
                                }
                            }
                        }
                        // In the current tab's list, every entry whose player id equals a member's
                        // is replaced by that member object. The following list is then sorted
                        // with ContactComparator before being reported.
                        if (currentTab == 1) {
                            int fansLen = fansList.size();
                            for (int i = 0; i < fansLen; i++) {
                                Contact contact = fansList.get(i);
                                int memLen = members.size();
                                for (int j = 0; j < memLen; j++) {
                                    Contact mem = members.get(j);
                                    if (contact.getPlayerId().equals(mem.getPlayerId())) {
                                        fansList.set(i, members.get(j));
                                    }
                                }
                            }
                            if (fansList != null && fansList.size() > 0) {
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.arg1 = currentTab;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            int friendLen = followList.size();
                            for (int i = 0; i < friendLen; i++) {
                                Contact contact = followList.get(i);
                                int memLen = members.size();
                                for (int j = 0; j < memLen; j++) {
                                    Contact mem = members.get(j);
                                    if (contact.getPlayerId().equals(mem.getPlayerId())) {
                                        followList.set(i, members.get(j));
                                    }
                                }
                            }
                            Collections.sort(followList, new ContactComparator());
                            if (followList != null && followList.size() > 0) {
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.arg1 = currentTab;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    } catch (JSONException e) {
                        // A JSON error after a 200 is only logged, and no message is sent.
                        e.printStackTrace();
                    }
                } else {
                    // A non-200 response leaves the contacts unchanged but still posts message 3
                    // or 2 for currentTab, with the following list sorted first.
                    if (currentTab == 1) {
                        if (fansList != null && fansList.size() > 0) {
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.arg1 = currentTab;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        Collections.sort(followList, new ContactComparator());
                        if (followList != null && followList.size() > 0) {
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.arg1 = currentTab;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            }
        });
    }

    /**
     * Handler(Callback) binds to the looper of the thread that builds the activity, so messages
     * from worker threads are handled there. The codes are: 18 for a failed followers fetch, 1 to
     * load following, 2 for an empty or unusable list, and 3 for a ready list whose tab is given
     * in arg1.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_TIMEOUT:
                    // Only the overlay, the tab clicks and the pull states are reset. No panel is
                    // made visible here, so after a tab switch both stay hidden.
                    ToastUtil.showToast(getApplicationContext(), "请求超时");
                    fansTab.setClickable(true);
                    followTab.setClickable(true);
                    loadingLayout.setVisibility(View.GONE);
                    if (fansListView != null) {
                        fansListView.onPullDownRefreshComplete();
                        fansListView.onPullUpRefreshComplete();
                    }
                    break;
                case 1:
                    loadFollowList();
                    break;
                case 2:
                    fansTab.setClickable(true);
                    followTab.setClickable(true);
                    // Clearing the followed flag makes later tab clicks depend only on
                    // followLoaded and fansLoaded.
                    FollowManager.getInstance(getApplicationContext()).setFollowed(false);
                    if (fansListView != null) {
                        fansListView.onPullDownRefreshComplete();
                        fansListView.onPullUpRefreshComplete();
                    }
                    loadingLayout.setVisibility(View.GONE);
                    fansPanel.setVisibility(View.GONE);
                    followPanel.setVisibility(View.GONE);
                    // The count of the current tab is blanked and that tab's error layout is
                    // shown.
                    if (currentTab == 1) {
                        fansCount.setText("");
                        showFansError();
                    } else {
                        followCount.setText("");
                        showFollowError();
                    }
                    break;
                case 3:
                    fansTab.setClickable(true);
                    followTab.setClickable(true);
                    loadingLayout.setVisibility(View.GONE);
                    fansErrorLayout.setVisibility(View.GONE);
                    followErrorLayout.setVisibility(View.GONE);
                    if (fansListView != null) {
                        fansListView.onPullDownRefreshComplete();
                        fansListView.onPullUpRefreshComplete();
                    }
                    FollowManager.getInstance(getApplicationContext()).setFollowed(false);
                    // For followers, a refresh result or the first result after loadFansList
                    // rebuilds the view through showFansList. Any other result, which is a
                    // load-more page, only hands the grown fansList to the existing adapter.
                    if (msg.arg1 == 1) {
                        if (isRefreshing) {
                            showFansList();
                        } else {
                            if (fansLoaded) {
                                fansLoaded = false;
                                showFansList();
                            } else {
                                fansLoaded = false;
                                fansAdapter.changeData(fansList);
                            }
                        }
                    } else {
                        // For following, the view is always rebuilt, which also clears
                        // followLoaded.
                        showFollowList();
                    }
                    break;
                default:
                    break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private void showFirstContactTip() {
        // Shows the first-contact overlay; its OK button hides it again and does nothing else.
        firstContactLayout.setVisibility(View.VISIBLE);
        Button okButton = (Button) firstContactLayout.findViewById(R.id.contact_click_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstContactLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showFollowError() {
        followErrorLayout.setVisibility(View.VISIBLE);
    }

    private void showFansError() {
        fansErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
