/*
 * Shows the current player's group characters and a paged list of nearby characters, which can be
 * filtered by gender, side, character level, item level and class. A refresh checks the network
 * and the location permission, then requests a location and uploads it with updategeo, storing the
 * coordinates in Configs. It then fetches a page of aroundcharacters on a worker thread. Group
 * characters load through their own request, started in onCreate. Every outcome is posted to a
 * main-looper Handler, whose message code decides which of the player list, no-player, no-GPS or
 * network-error views is shown and which pull-to-refresh states end. Filter choices go into two
 * stores: FilterSettings by checkbox position, to restore the popup, and FilterData by id, to
 * build the query.
 */
package com.netease.meetingstoneapp.player;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.GroupCharacters;
import com.netease.meetingstoneapp.contacts.bean.Labels;
import com.netease.meetingstoneapp.dataResource.bean.characterLevels;
import com.netease.meetingstoneapp.dataResource.bean.itemLevels;
import com.netease.meetingstoneapp.dataResource.bean.roleclasses;
import com.netease.meetingstoneapp.dataResource.bean.sides;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.player.adapter.AroundCharacterAdapter;
import com.netease.meetingstoneapp.player.adapter.GroupPlayerAdapter;
import com.netease.meetingstoneapp.player.bean.AroundCharacter;
import com.netease.meetingstoneapp.player.bean.FilterData;
import com.netease.meetingstoneapp.player.bean.FilterSettings;
import com.netease.meetingstoneapp.player.bean.Titles;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshScrollView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.PermissionHelper;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.lbs.LocationCallback;
import ne.sh.utils.lbs.LocationHelper;
import ne.sh.utils.lbs.bean.NeLocation;

import netease.ssapp.frame.personalcenter.userloader.UserInfoLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the add button, the refresh button and the around-player
 * area; onClick tells them apart by view id.
 */
public class TracingActivity extends WowActivity implements View.OnClickListener{
    private PullToRefreshScrollView aroundScrollView;
    private LinearLayout netTimeOutLayout;
    private TextView addressView;
    private RelativeLayout findNearlyPlayerLayout;
    private LinearLayout noGpsLayout;
    private LinearLayout nearlyPlayerLayout;
    private ImageButton selectRealmsButton;
    private LinearLayout noPlayerLayout;
    private GridView findPlayerGridView;
    private ListView playerList;
    /**
     * Backing list handed to aroundAdapter in initViews; rows are appended through
     * aroundAdapter.addMore and removed with aroundAdapter.clear.
     */
    private List<AroundCharacter> adapterCharacters = new ArrayList<>();
    /**
     * Every parsed nearby character since the last location reply is added here from the worker
     * thread in parseAroundCharacters, and the handler clears it on the main thread; the
     * synchronized wrapper makes each single call atomic. Its size sets the height of the player
     * list.
     */
    private List<AroundCharacter> allCharacters = Collections.synchronizedList(new ArrayList<AroundCharacter>());
    private ImageButton refreshButton;
    private RelativeLayout filterItemLayout;
    private PopupWindow filterPopup;
    private LinearLayout filterView;
    private UserInfoLoader personalCenterManager;
    private ImageView addButton;
    private DataResourceManager dataResourceManager;
    private FilterData filterData;
    /**
     * One list instance, cleared and refilled by parseGroupCharacters. The first
     * GroupPlayerAdapter and both NearlyPlayerActivity launches receive this full list.
     */
    private List<GroupCharacters> groupCharacters = new ArrayList<>();
    private LoadingDialog loadingHelper;
    private GroupPlayerAdapter groupAdapter;
    private AroundCharacterAdapter aroundAdapter;
    /**
     * In-memory mirrors of the filter selection; loadAroundCharacters reassigns all five to the
     * sets filterData returns.
     */
    private Set<String> selectedGenders = new HashSet<>();
    private Set<String> selectedSides = new HashSet<>();
    private Set<String> selectedCharacterLevels = new HashSet<>();
    private Set<String> selectedItemLevels = new HashSet<>();
    private Set<String> selectedRoleClasses = new HashSet<>();
    /**
     * Stores each checked box by its position in the popup, so the boxes can be re-checked when
     * the popup opens again; filterData stores the matching ids that go into the query.
     */
    private FilterSettings filterSettings;
    private AlarmReceiver alarmReceiver;
    /**
     * Same action string as the IntentFilter built in onCreate; AlarmReceiver refreshes only for
     * this action.
     */
    private static final String ALARM_ACTION = "com.netease.alarm";
    /**
     * Dismisses the loading dialog 2000 ms after each startLocating; replaced on every call and
     * cancelled in onDestroy.
     */
    private Timer locationTimer;
    private TimerTask locationTimerTask;
    /**
     * Page count from the last successful aroundcharacters response, 0 until one arrives;
     * onLoadMore loads another page only while currentPage is below it.
     */
    private int pageTotal;
    /**
     * Set by the MSG_AGREE_MATCH handler from msg.obj and read by showAroundCharacters right
     * after.
     */
    private List<AroundCharacter> pageCharacters;
    /**
     * One-based page number of the last requested page of nearby characters; reset to 1 by
     * pull-down, the refresh button and the filter OK button.
     */
    private int currentPage = 1;
    /**
     * True when the last location had a district; REFRESH_LOCATION_MSG reads it to choose between
     * loading players and showing the no-GPS view.
     */
    private boolean locationReady;
    private boolean pullRefreshing;
    private PermissionHelper permissionChecker;
    private final int NO_MORE_PLAYERS_MSG = 84;
    /**
     * Also used as the request code for the location permission, so onRequestPermissionsResult
     * switches on this value.
     */
    private final int LOCATE_FAILED_MSG = 18;
    /**
     * Set when the settings dialog sends the user to the app details page, so onResume runs
     * refresh on return; the dialog's cancel button clears it.
     */
    private boolean returnFromSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mian_player);
        ((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addButton = (ImageView)findViewById(R.id.add);
        addButton.setOnClickListener(this);

        netTimeOutLayout = (LinearLayout) findViewById(R.id.net_time_out);
        personalCenterManager = UserInfoLoader.getInstance();
        permissionChecker = new PermissionHelper(this);
        dataResourceManager = new DataResourceManager();
        filterSettings = new FilterSettings(getApplicationContext());
        filterData = new FilterData(getApplicationContext());

        alarmReceiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter("com.netease.alarm");
        // From API 33 the export flag is passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from this app. Lower levels use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(alarmReceiver, filter);
        }

        loadingHelper = new LoadingDialog();

        // initViews must run before refresh, because refresh reads noGpsLayout and noPlayerLayout,
        // which initViews assigns; in the other order the first refresh would throw a
        // NullPointerException. loadGroupCharacters runs apart from the location chain and reports
        // through its own messages.
        initViews();
        refresh();
        loadGroupCharacters();
    }

    /**
     * On return from the app settings page reached through the location dialog, the whole
     * locate-and-load chain is rerun; otherwise resuming changes nothing.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if(returnFromSettings)
        {
            refresh();
        }
    }

    /**
     * Every reload goes through here: creation, the refresh button, pull-down, the filter OK
     * button, the retry button, the alarm broadcast and the return from settings. It shows the
     * loading dialog and hides the three status views. It then posts MSG_NET_ERROR when offline,
     * or continues to startLocating, directly or after a permission request; each result arrives
     * later as a handler message.
     */
    public void refresh()
    {
        loadingHelper.dismiss();
        loadingHelper.show(TracingActivity.this);
        if(noGpsLayout.getVisibility() == View.VISIBLE)
        {
            noGpsLayout.setVisibility(View.GONE);
        }

        if(noPlayerLayout.getVisibility() == View.VISIBLE)
        {
            noPlayerLayout.setVisibility(View.GONE);
        }

        if(netTimeOutLayout.getVisibility() == View.VISIBLE)
        {
            netTimeOutLayout.setVisibility(View.GONE);
        }

        // With no network a toast is shown and MSG_NET_ERROR switches to the retry layout; no
        // location request is made.
        if(!FileNameUtils.isNetworkConnected(getApplicationContext()))
        {
            ToastUtil.showToast(getApplicationContext(), "网络关闭，请设置网络开关");
            handler.sendEmptyMessage(MSG_NET_ERROR);
        }
        else
        {
            // The runtime permission check runs from API level 23 on; lower levels start
            // locating directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if(!permissionChecker.hasPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}))
                {
                    // The answer comes back through onRequestPermissionsResult, which continues
                    // with startLocating or shows the failure.
                    permissionChecker.requestPermissions(LOCATE_FAILED_MSG, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                }
                else
                {
                    startLocating();
                }
            }
            else
            {
                startLocating();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case LOCATE_FAILED_MSG:
                // Only the first result, coarse location, is checked. An empty array, which arrives
                // when the request is interrupted, counts as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    startLocating();
                }
                else
                {
                    // A denial writes the failure text into the address line and posts NO_MATCH,
                    // which shows the no-GPS view.
                    addressView.setText("定位失败");
                    handler.sendEmptyMessage(NO_MATCH);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Binds the views and the two adapters. The pull view allows pull-down refresh and pull-up
     * load-more, but not loading while scrolling.
     */
    private void initViews()
    {
        aroundScrollView = (PullToRefreshScrollView) findViewById(R.id.around_scrollview);
        aroundScrollView.setPullRefreshEnabled(true);
        aroundScrollView.setPullLoadEnabled(true);
        aroundScrollView.setScrollLoadEnabled(false);
        ScrollView scrollView = aroundScrollView.getRefreshableView();
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(true);
        View headView = getActivity().getLayoutInflater().inflate(R.layout.pull_scrollview, null);
        // The inflated pull_scrollview layout becomes the content of the inner ScrollView, which
        // takes a single direct child.
        scrollView.addView(headView);
        aroundScrollView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullRefreshable<ScrollView> refreshView)
            {
                // Pull-down restarts from page 1 and reruns the full locate, upload and load chain
                // through refresh.
                currentPage = 1;
                pullRefreshing = true;
                refresh();
            }

            @Override
            public void onLoadMore(final PullRefreshable<ScrollView> refreshView)
            {
                pullRefreshing = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(currentPage < pageTotal)
                        {
                            // currentPage is raised before the fetch; if the fetch fails, the
                            // handler steps it back through the message's arg1.
                            currentPage++;
                            loadAroundCharacters(currentPage);
                        }
                        else
                        {
                            handler.sendEmptyMessage(NO_MORE_PLAYERS_MSG);
                        }
                    }
                }).start();
            }
        });
        addressView = (TextView) findViewById(R.id.address);
        findNearlyPlayerLayout = (RelativeLayout) findViewById(R.id.find_nearly_player);
        noGpsLayout = (LinearLayout) findViewById(R.id.no_gps);
        nearlyPlayerLayout = (LinearLayout) findViewById(R.id.nearly_player_item);
        RelativeLayout aroundPlayerLayout = (RelativeLayout) findViewById(R.id.around_player);
        aroundPlayerLayout.setOnClickListener(this);
        selectRealmsButton = (ImageButton) findViewById(R.id.select_realms_name);
        selectRealmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NearlyPlayerActivity.class);
                // The whole group list travels as a Serializable extra, not only the five shown in
                // the grid.
                intent.putExtra("list", (Serializable) groupCharacters);
                startActivity(intent);
            }
        });
        noPlayerLayout = (LinearLayout) findViewById(R.id.no_player);
        findPlayerGridView = (GridView) findViewById(R.id.find_player_gridview);
        playerList = (ListView) findViewById(R.id.player_list);
        refreshButton = (ImageButton) findViewById(R.id.player_refresh);
        refreshButton.setOnClickListener(this);
        filterItemLayout = (RelativeLayout) findViewById(R.id.filter_item);

        aroundAdapter = new AroundCharacterAdapter(adapterCharacters, getApplicationContext());
        playerList.setAdapter(aroundAdapter);
        playerList.setCacheColorHint(Color.TRANSPARENT);
        playerList.setVerticalScrollBarEnabled(false);

        // This first adapter wraps the full groupCharacters list; showGroupCharacters later
        // replaces it with one over at most five entries.
        groupAdapter = new GroupPlayerAdapter(getApplicationContext(), groupCharacters);
        findPlayerGridView.setAdapter(groupAdapter);
    }

    /**
     * 加载同组玩家数据
     */
    private void loadGroupCharacters()
    {
        // A blank current cid is sent as "0", the same fallback loadAroundCharacters uses.
        String cid = TextUtil.isBlank(UserSession.currentCid) ? "0" : UserSession.currentCid;
        // Requests the first 20 group characters with the online, title and tag fields; the signed
        // query from CryptoUtil is appended after the fixed parameters.
        String url = ServerUrls.wowappBaseUrl + "/api/character/" + cid + "/groupcharacters?"
                + "timestamp=" + DateUtil.getNowMillis() + "&nonce=kAmdeqDlkjQsikdfiQF&page_num=1&page_size=20&fields=online,title,tag"
                + CryptoUtil.buildSignedQuery(false);

        NeHttp.getInstance().getRequest(url, new NeCallback() {
            @Override
            public void onResponse(Response response) {
                netTimeOutLayout.setClickable(true);

                // A non-200 code posts LOCATE_FAILED_MSG, which hides the group section. A JSON
                // error only prints the trace and posts nothing, so the section keeps its previous
                // visibility.
                if(response.getCode() == 200)
                {
                    try
                    {
                        JSONObject resultJson = new JSONObject(response.getReslut());
                        JSONObject groupCharactersJson = resultJson.getJSONObject("groupCharacters");
                        JSONArray listArray = groupCharactersJson.getJSONArray("list");
                        parseGroupCharacters(listArray);
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    handler.sendEmptyMessage(LOCATE_FAILED_MSG);
                }
            }
        });
    }

    /**
     * Rebuilds groupCharacters in place from the list array. Afterwards it posts MSG_NEED_MATCH if
     * at least one entry was built, and LOCATE_FAILED_MSG otherwise, which includes a null or
     * empty array.
     */
    private void parseGroupCharacters(JSONArray listArray)
    {
        if(groupCharacters != null)
        {
            groupCharacters.clear();
        }

        if(listArray != null && listArray.length() > 0)
        {
            // The try wraps the whole loop, so a missing required key (characterInfo, online,
            // groupDate, id, or a title's or label's rgb) stops parsing at that entry, and the
            // entries already added stay. Example: of five entries, if the third lacks groupDate,
            // two are kept and MSG_NEED_MATCH is still posted.
            try
            {
                JSONObject contactJsonObject = null;
                int size = listArray.length();
                for(int i = 0; i < size; i++)
                {
                    contactJsonObject = listArray.getJSONObject(i);
                    Contact sourceContact = new Contact(contactJsonObject);
                    GroupCharacters groupCharactersObject = new GroupCharacters();
                    groupCharactersObject.setContact(sourceContact);

                    JSONObject characterInfoObject = contactJsonObject.getJSONObject("characterInfo");
                    // Titles sit inside characterInfo while labels sit on the entry itself; each
                    // list is set only when its key holds an array, and otherwise stays unset.
                    if(characterInfoObject.has("titles"))
                    {
                        JSONArray titlesArray = characterInfoObject.optJSONArray("titles");
                        if(titlesArray != null)
                        {
                            List<Titles> titlesList = new ArrayList<>();
                            int titleArrayLength = titlesArray.length();
                            for(int j = 0; j < titleArrayLength; j++)
                            {
                                JSONObject element = titlesArray.getJSONObject(j);
                                Titles title = new Titles();
                                title.setRgb(element.getString("rgb"));
                                title.setTitle(element.getString("title"));
                                titlesList.add(title);
                            }
                            groupCharactersObject.setTitles(titlesList);
                        }
                    }

                    JSONArray labelsArray = contactJsonObject.optJSONArray("labels");
                    if(labelsArray != null)
                    {
                        List<Labels> labelsList = new ArrayList<>();
                        int labelLength = labelsArray.length();
                        for(int j = 0; j < labelLength; j++)
                        {
                            JSONObject element = labelsArray.getJSONObject(j);
                            Labels label = new Labels();
                            label.setRgb(element.getString("rgb"));
                            // A label's text is read from the key label but stored through
                            // setTitle.
                            label.setTitle(element.getString("label"));
                            labelsList.add(label);
                        }
                        groupCharactersObject.setLabels(labelsList);
                    }

                    groupCharactersObject.setOnline(characterInfoObject.getInt("online"));
                    groupCharactersObject.setGroupDate(contactJsonObject.getString("groupDate"));
                    groupCharactersObject.setID(contactJsonObject.getString("id"));
                    groupCharacters.add(groupCharactersObject);
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            if(groupCharacters.size() > 0)
            {
                handler.sendEmptyMessage(MSG_NEED_MATCH);
            }
            else
            {
                handler.sendEmptyMessage(LOCATE_FAILED_MSG);
            }
        }
        else
        {
            handler.sendEmptyMessage(LOCATE_FAILED_MSG);
        }
    }

    /**
     * Shows the group grid with at most the first five characters. They are copied into a new
     * list, so the new adapter does not hold groupCharacters itself. Example: 12 characters show
     * entries 0 to 4; 3 characters show all three.
     */
    private void showGroupCharacters()
    {
        findNearlyPlayerLayout.setVisibility(View.VISIBLE);
        findPlayerGridView.setVisibility(View.VISIBLE);
        List<GroupCharacters> searchCharacters = new ArrayList<>();
        if(groupCharacters != null && groupCharacters.size() > 0)
        {
            int groupCharacterListSize = groupCharacters.size();
            searchCharacters.addAll(groupCharacters.subList(0, groupCharacterListSize <= 5 ? groupCharacterListSize : 5));
        }
        groupAdapter = new GroupPlayerAdapter(getApplicationContext(), searchCharacters);
        findPlayerGridView.setAdapter(groupAdapter);
    }


    /**
     * 重新加载附近玩家数据
     */
    private void reloadAroundCharacters()
    {
        // Clears the shown rows first, so the page fetched on the worker thread replaces the list
        // rather than extending it. This is reached from REFRESH_LOCATION_MSG after each location
        // upload reply.
        aroundAdapter.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAroundCharacters(currentPage);
            }
        }).start();
    }

    /**
     * 加载附近玩家数据
     * @param currentPage 当前页
     */
    private void loadAroundCharacters(int currentPage)
    {
        // Runs on a worker thread, started from onLoadMore or reloadAroundCharacters. The
        // parameter shadows the field; it is sent as page_num and as arg1 of the failure messages.
        StringBuilder genders = new StringBuilder("");
        StringBuilder sides = new StringBuilder("");
        StringBuilder characterLevels = new StringBuilder("");
        StringBuilder itemLevels = new StringBuilder("");
        StringBuilder roleClasses = new StringBuilder("");

        // The selection fields are reassigned here, so checkbox listeners that run later add to
        // and remove from the sets filterData returned.
        selectedGenders = filterData.getGenders();
        selectedSides = filterData.getSides();
        selectedCharacterLevels = filterData.getCharactersLevels();
        selectedItemLevels = filterData.getItemLevels();
        selectedRoleClasses = filterData.getroleclass();

        // Each selected id is followed by a comma, so a selection of 0 and 1 becomes "0,1," or
        // "1,0,", and an empty selection sends an empty parameter.
        for(String characterLevel : selectedCharacterLevels)
        {
            characterLevels.append(characterLevel).append(",");
        }
        for(String gender : selectedGenders)
        {
            genders.append(gender).append(",");
        }
        for(String side : selectedSides)
        {
            sides.append(side).append(",");
        }
        for(String itemLevel : selectedItemLevels)
        {
            itemLevels.append(itemLevel).append(",");
        }
        for(String roleClass : selectedRoleClasses)
        {
            roleClasses.append(roleClass).append(",");
        }
        String cid = TextUtil.isBlank(UserSession.currentCid) ? "0" : UserSession.currentCid;
        // The coordinates come from Configs, which uploadLocation sets after each successful
        // upload.
        String interfaces = ServerUrls.wowappBaseUrl + "/" +
                "api/character/"+cid+"/aroundcharacters?timestamp="+DateUtil.getNowMillis()+"&nonce=kAmdeqDlkjQsikdfiQF&fields=online,title,tag&page_num="+currentPage+"&page_size=20&genders="+genders.toString()+"&sides="+sides.toString()+"&characterlevels="+characterLevels.toString()+"&itemlevels="+itemLevels.toString()+"&roleclasses="+roleClasses.toString()+"&geo_lat="+Configs.lat+"&geo_lon="+Configs.lon;
        // HttpUtil.get2 returns the body as a string on this thread; the signed query is appended
        // last.
        String result = HttpUtil.get2(interfaces + CryptoUtil.buildSignedQuery(false));

        // A blank response ends the fetch and posts the net-error message.
        if(!TextUtil.isBlank(result))
        {
            netTimeOutLayout.setClickable(true);
        }
        else
        {
            netTimeOutLayout.setClickable(true);
            // arg1 carries the page so the handler can step currentPage back, and the return skips
            // parsing.
            handler.obtainMessage(MSG_NET_ERROR, currentPage, 0).sendToTarget();
            return;
        }

        try
        {
            JSONObject json = new JSONObject(result);
            // A body whose code is not 200, or that fails to parse, posts MSG_GOTO_QUESTION with
            // the page, which shows the no-player view.
            int code = json.getInt("code");
            if(code == 200)
            {
                JSONObject aroundCharactersJson = json.getJSONObject("aroundCharacters");
                // pageTotal is overwritten by every successful response and bounds later pull-up
                // loads.
                pageTotal = aroundCharactersJson.getInt("pageTotal");
                JSONArray listArray = aroundCharactersJson.getJSONArray("list");
                parseAroundCharacters(listArray);
            }
            else
            {
                handler.obtainMessage(MSG_GOTO_QUESTION, currentPage, 0).sendToTarget();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            handler.obtainMessage(MSG_GOTO_QUESTION, currentPage, 0).sendToTarget();
        }
    }

    /**
     * Builds one page of characters, adding each to a local page list and to allCharacters, and
     * hands the page to the main thread as msg.obj of MSG_AGREE_MATCH. A null or empty array, or
     * one whose first entry fails to parse, posts MSG_GOTO_QUESTION instead.
     */
    private void parseAroundCharacters(JSONArray listArray)
    {
        if(listArray != null && listArray.length() > 0)
        {
            // The local list shadows the pageCharacters field; the handler copies msg.obj into the
            // field before showAroundCharacters reads it.
            final List<AroundCharacter> pageCharacters = new ArrayList<>();
            try
            {
                int listLength = listArray.length();
                for(int i = 0; i < listLength; i++)
                {
                    JSONObject characterJsonObject = listArray.getJSONObject(i);
                    Contact contact = new Contact(characterJsonObject);
                    AroundCharacter aroundCharacter = new AroundCharacter();
                    aroundCharacter.setContact(contact);
                    // Most fields use opt getters, which yield an empty string or 0 when a key is
                    // missing, but characterInfo and userInfo's uv are required. A missing one
                    // ends the loop, and the entries parsed so far are kept.
                    JSONObject characterInfoObject = characterJsonObject.getJSONObject("characterInfo");
                    if(characterInfoObject.has("titles"))
                    {
                        JSONArray titlesArray = characterInfoObject.optJSONArray("titles");
                        List<Titles> titles = new ArrayList<>();
                        int arrayLength = titlesArray.length();
                        for(int j = 0; j < arrayLength; j++)
                        {
                            JSONObject element = titlesArray.optJSONObject(j);
                            Titles title = new Titles();
                            title.setRgb(element.optString("rgb"));
                            title.setTitle(element.optString("title"));
                            titles.add(title);
                        }
                        aroundCharacter.setTitles(titles);
                    }
                    aroundCharacter.setOnline(characterInfoObject.optInt("online"));
                    aroundCharacter.setDistance(characterJsonObject.optString("distance"));
                    aroundCharacter.setID(characterJsonObject.optString("id"));
                    // userInfo is optional; when it is present, name, description, icon and gender
                    // come from its uv object, and the gender overwrites the one in the contact.
                    JSONObject userInfoObject = characterJsonObject.optJSONObject("userInfo");
                    if(userInfoObject != null)
                    {
                        JSONObject uvElement = userInfoObject.getJSONObject("uv");
                        aroundCharacter.setName(uvElement.optString("btg"));
                        aroundCharacter.setDesc(uvElement.optString("sig"));
                        aroundCharacter.setIcon(uvElement.optString("icon"));
                        aroundCharacter.getContact().setGender(uvElement.optString("gender"));
                    }
                    pageCharacters.add(aroundCharacter);
                    allCharacters.add(aroundCharacter);
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }

            if(pageCharacters != null && pageCharacters.size() > 0)
            {
                handler.obtainMessage(MSG_AGREE_MATCH, pageCharacters).sendToTarget();
            }
            else
            {
                // These posts leave arg1 at 0, so the handler does not step currentPage back for
                // them.
                handler.sendEmptyMessage(MSG_GOTO_QUESTION);
            }
        }
        else
        {
            handler.sendEmptyMessage(MSG_GOTO_QUESTION);
        }
    }

    /**
     * Sizes the list to fit every row inside the outer ScrollView: 92 dp for each character loaded
     * since the last location reply, plus 10 dp. Example: two pages of 20 give 40 × 92 + 10 = 3690
     * dp, each part converted to pixels. The new page is then appended to the adapter.
     */
    private void showAroundCharacters()
    {
        nearlyPlayerLayout.setVisibility(View.VISIBLE);
        playerList.setVisibility(View.VISIBLE);
        playerList.setFocusable(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(92f) * allCharacters.size() + ScreenUtil.dpToPx(10f));
        playerList.setLayoutParams(params);
        aroundAdapter.addMore(pageCharacters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.add:
                EventTracker.trackEvent("勇士酒馆筛选");
                showFilterPopup();
                break;
            case R.id.player_refresh:
                currentPage = 1;
                pullRefreshing = true;
                refresh();
                break;
            case R.id.around_player:
                Intent intent = new Intent(getApplicationContext(), NearlyPlayerActivity.class);
                intent.putExtra("list", (Serializable) groupCharacters);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the network again and arms a 2000 ms timer that dismisses the loading dialog. It then
     * asks LocationHelper for a location, and a location with a blank district counts as a
     * failure.
     */
    private void startLocating()
    {
        if(!FileNameUtils.isNetworkConnected(getApplicationContext()))
        {
            ToastUtil.showToast(getApplicationContext(), "无法连接服务器，请检查网络设置");
            handler.sendEmptyMessage(MSG_NET_ERROR);
        }
        else
        {
            // Cancelling the previous timer drops its pending task, so repeated refreshes leave
            // only the newest dismiss scheduled.
            if(locationTimer != null)
            {
                locationTimer.cancel();
            }
            locationTimer = new Timer();
            locationTimerTask = new TimerTask() {
                @Override
                public void run() {
                    loadingHelper.dismiss();
                }
            };
            locationTimer.schedule(locationTimerTask, 2000);
            LocationHelper.getInstance().requestLocation(getApplicationContext(), new LocationCallback() {
                @Override
                public void onLocationReceived(NeLocation location)
                {
                    // A usable location shows its address, starts the upload and marks
                    // locationReady. REFRESH_LOCATION_MSG, posted once the upload answers, reads
                    // the flag on the main thread to decide whether to load players.
                    if(!TextUtil.isBlank(location.getDistrict()))
                    {
                        addressView.setText(location.getAddrStr());
                        uploadLocation(location);
                        locationReady = true;
                    }
                    else
                    {
                        // A failure clears the flag, shows the failure text, posts NO_MATCH for
                        // the no-GPS view, and tells the user by toast to check location settings.
                        locationReady = false;
                        addressView.setText("定位失败");
                        handler.sendEmptyMessage(NO_MATCH);
                        ToastUtil.showToast(getActivity(), "请在设置中检查定位和定位权限是否开启");
                    }
                }
            });
        }
    }

    /**
     * Shows a dialog that cannot be cancelled by back or by touching outside, offering to open
     * this app's details page in system settings. The open button sets returnFromSettings, so
     * onResume refreshes on return; the cancel button clears it.
     */
    private void showLocationDialog(Activity context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.popDialogTheme);
        final Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);

        dialog.show();

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.add_black_dialog, null);
        MeetingStoneTextView title = (MeetingStoneTextView)view.findViewById(R.id.title);
        title.setText("你暂未开启定位服务，请到设置中开启，以便获取数据信息");

        Button okButton = (Button) view.findViewById(R.id.add_black_ok);
        okButton.setText("开启");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                returnFromSettings = true;
                // The settings action and the package URI open the details page of this app's
                // package.
                Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.netease.meetingstoneapp"));
                startActivity(intent2);
            }
        });
        MeetingStoneButton cancleButton = (MeetingStoneButton) view.findViewById(R.id.add_black_cancle);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnFromSettings = false;
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Sends the coordinates and the URL-encoded province, city and district to updategeo.
     * REFRESH_LOCATION_MSG is posted whatever the reply code; a non-200 reply leaves Configs
     * untouched, so the player query then sends the coordinates stored earlier.
     */
    private void uploadLocation(final NeLocation location)
    {
        try
        {
            String url = ServerUrls.wowappBaseUrl + "/api/character/" + UserSession.currentCid + "/updategeo?"
                    + "timestamp=" + DateUtil.getNowMillis() + "&nonce=kAmdeqDlkjQsikdfiQF" + "&lat=" + location.getLatitude()
                    + "&lon=" + location.getLongitude() + "&province=" + URLEncoder.encode(location.getProvince(), "utf-8")
                    + "&city=" + URLEncoder.encode(location.getCity(), "utf-8") + "&district="
                    + URLEncoder.encode(location.getDistrict(), "utf-8")
                    + CryptoUtil.buildSignedQuery(false);

            NeHttp.getInstance().getRequest(url, new NeCallback() {
                @Override
                public void onResponse(Response response) {
                    if(response.getCode() == 200)
                    {
                        // The player query sends Configs.lat and Configs.lon, so they are set
                        // before the refresh is posted.
                        Configs.lat = String.valueOf(location.getLatitude());
                        Configs.lon = String.valueOf(location.getLongitude());
                        handler.sendEmptyMessage(REFRESH_LOCATION_MSG);
                        // The place names and the "geo" broadcast change only when city, province
                        // or district differs.
                        if(!Configs.city.equals(location.getCity()) || !Configs.province.equals(location.getProvince()) ||
                                !Configs.district.equals(location.getDistrict()))
                        {
                            Configs.city = location.getCity();
                            Configs.province = location.getProvince();
                            Configs.district = location.getDistrict();
                            // The broadcast carries no extras; the new names are already in
                            // Configs when it is sent.
                            Intent intent = new Intent();
                            intent.setAction("geo");
                            getApplicationContext().sendBroadcast(intent);
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(REFRESH_LOCATION_MSG);
                    }
                }
            });
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Registered in onCreate for ALARM_ACTION; a matching broadcast reruns refresh on the main
     * thread.
     */
    public class AlarmReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Compares against the constant first, so an intent with a null action is ignored
            // without an exception.
            if(ALARM_ACTION.equals(intent.getAction()))
            {
                refresh();
            }
        }
    }

    /**
     * Undoes onCreate's registration and stops a pending dialog-dismiss timer; without the
     * unregister the receiver would stay registered after the activity is gone.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(alarmReceiver);
        loadingHelper.dismiss();
        if(locationTimer != null)
        {
            locationTimer.cancel();
        }
    }

    /**
     * 筛选界面
     */
    private void showFilterPopup()
    {

        // A new filter layout is inflated on every call, and its side, level and class checkboxes
        // are built from the DataResourceManager lists.
        filterView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.filter_view, null);
        // The popup is created only once, sized to filterItemLayout's width and height at that
        // moment.
        if(this.filterPopup == null)
        {
            this.filterPopup = new PopupWindow(filterView, this.filterItemLayout.getWidth(), this.filterItemLayout.getHeight());
        }

        this.filterPopup.setFocusable(true);
        this.filterPopup.setOutsideTouchable(true);
        this.filterPopup.setAnimationStyle(R.style.popwin_anim_style);
        // A non-null background lets touches outside dismiss the popup on older platform versions.
        this.filterPopup.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the add button, 7 dp down.
        this.filterPopup.showAsDropDown(addButton, 0, ScreenUtil.dpToPx(7f));

        final CheckBox checkMale = (CheckBox) filterView.findViewById(R.id.gender_group_male);
        final CheckBox checkFemale = (CheckBox) filterView.findViewById(R.id.gender_group_female);
        // Gender code 1 belongs to the male box and 0 to the female box; the same code goes into
        // the in-memory set and into both stores.
        checkMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    selectedGenders.add("1");
                    filterSettings.putGender("1");
                    filterData.putGender("1");
                }
                else
                {
                    selectedGenders.remove("1");
                    filterSettings.removeGender("1");
                    filterData.removeGender("1");
                }
            }
        });
        checkFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    selectedGenders.add("0");
                    filterSettings.putGender("0");
                    filterData.putGender("0");
                }
                else
                {
                    selectedGenders.remove("0");
                    filterSettings.removeGender("0");
                    filterData.removeGender("0");
                }
            }
        });

        LinearLayout lmBlLayout = (LinearLayout) filterView.findViewById(R.id.lm_bl);
        final List<sides> sides = dataResourceManager.getSides();
        // Each CheckBox array stays in step with its list by index; the restore and cancel loops
        // below rely on that.
        final CheckBox[] sidesCheckBoxes = new CheckBox[sides.size()];
        int length = sides.size();
        for(int i = 0; i < length; i++)
        {
            sidesCheckBoxes[i] = new CheckBox(getApplicationContext());
            String sideName = dataResourceManager.getSideName(String.valueOf(sides.get(i).getId()));
            sidesCheckBoxes[i].setText(sideName);
            sidesCheckBoxes[i].setButtonDrawable(new BitmapDrawable());
            sidesCheckBoxes[i].setBackgroundResource(R.drawable.filter_item);
            sidesCheckBoxes[i].setTextColor(getResources().getColorStateList(R.color.filter_btn));
            sidesCheckBoxes[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(12f));
            sidesCheckBoxes[i].setGravity(Gravity.CENTER);
            // Every box is 75 × 30 dp with a 12 dp right margin, centred in its row.
            LinearLayout.LayoutParams lmBlParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(75f), ScreenUtil.dpToPx(30f));
            lmBlParams.setMargins(0, 0, ScreenUtil.dpToPx(12f), 0);
            lmBlParams.gravity = Gravity.CENTER;
            lmBlLayout.addView(sidesCheckBoxes[i], lmBlParams);
            final int index = i;
            sidesCheckBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                    {
                        // filterSettings keeps the checkbox position while the set and filterData
                        // keep the side id. Example: with side ids 1 and 2, checking the second
                        // box stores "1" in filterSettings and "2" in filterData; only the id
                        // reaches the query.
                        selectedSides.add(String.valueOf(sides.get(index).getId()));
                        filterSettings.putSide(String.valueOf(index));
                        filterData.putSide(String.valueOf(sides.get(index).getId()));
                    }
                    else
                    {
                        selectedSides.remove(String.valueOf(sides.get(index).getId()));
                        filterData.removeSide(String.valueOf(sides.get(index).getId()));
                        filterSettings.removeSide(String.valueOf(index));
                    }
                }
            });
        }

        final List<characterLevels> characterLevelList = dataResourceManager.getCharacterLevels();
        final CheckBox[] characterLevelCheckBoxes = new CheckBox[characterLevelList.size()];
        LinearLayout characterLevelLayout = (LinearLayout) filterView.findViewById(R.id.ll_character);
        int characterLevelListSize = characterLevelList.size();
        for(int i = 0; i < characterLevelListSize; i++)
        {
            characterLevelCheckBoxes[i] = new CheckBox(getApplicationContext());
            String characterLevelRange = dataResourceManager.getCharacterLevelRange(String.valueOf(characterLevelList.get(i).getId()));
            characterLevelCheckBoxes[i].setText(characterLevelRange);
            characterLevelCheckBoxes[i].setButtonDrawable(new BitmapDrawable());
            characterLevelCheckBoxes[i].setBackgroundResource(R.drawable.filter_item);
            characterLevelCheckBoxes[i].setTextColor(getResources().getColorStateList(R.color.filter_btn));
            characterLevelCheckBoxes[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(12f));
            characterLevelCheckBoxes[i].setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams characterLevelParams =
                    new LinearLayout.LayoutParams(ScreenUtil.dpToPx(75f), ScreenUtil.dpToPx(30f));
            // Only the last character-level box drops its right margin, and weight 1 spreads any
            // spare row width evenly across the boxes.
            if(i < characterLevelListSize - 1)
            {
                characterLevelParams.setMargins(0, 0, ScreenUtil.dpToPx(12f), 0);
            }
            characterLevelParams.gravity = Gravity.CENTER;
            characterLevelParams.weight = 1f;
            characterLevelLayout.addView(characterLevelCheckBoxes[i], characterLevelParams);
            final int index = i;
            characterLevelCheckBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                    {
                        selectedCharacterLevels.add(String.valueOf(characterLevelList.get(index).getId()));
                        // Position for restoring in filterSettings, id for the query in
                        // filterData, as with sides.
                        filterSettings.putCharactersLevel(String.valueOf(index));
                        filterData.putCharactersLevel(String.valueOf(characterLevelList.get(index).getId()));
                    }
                    else
                    {
                        selectedCharacterLevels.remove(String.valueOf(characterLevelList.get(index).getId()));
                        filterData.removeCharactersLevel(String.valueOf(characterLevelList.get(index).getId()));
                        filterSettings.removeCharactersLevel(String.valueOf(index));
                    }
                }
            });
        }


        final List<itemLevels> itemLevelList = dataResourceManager.getItemLevels();
        final CheckBox[] itemLevelCheckBoxes = new CheckBox[itemLevelList.size()];
        LinearLayout itemLevelLayout = (LinearLayout) filterView.findViewById(R.id.ll_item);

        int itemLevelListSize = itemLevelList.size();

        for(int i = 0; i < itemLevelListSize; i++)
        {
            itemLevelCheckBoxes[i] = new CheckBox(getApplicationContext());
            String itemLevelRange = dataResourceManager.getItemLevelRange(String.valueOf(itemLevelList.get(i).getId()));
            itemLevelCheckBoxes[i].setText(itemLevelRange);
            itemLevelCheckBoxes[i].setButtonDrawable(new BitmapDrawable());
            itemLevelCheckBoxes[i].setBackgroundResource(R.drawable.filter_item);
            itemLevelCheckBoxes[i].setTextColor(getResources().getColorStateList(R.color.filter_btn));
            itemLevelCheckBoxes[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(12f));
            itemLevelCheckBoxes[i].setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams itemLevelParams =
                    new LinearLayout.LayoutParams(ScreenUtil.dpToPx(75f), ScreenUtil.dpToPx(30f));
            itemLevelParams.setMargins(0, 0, ScreenUtil.dpToPx(12f), 0);
            itemLevelParams.gravity = Gravity.CENTER;
            itemLevelParams.weight = 1f;
            itemLevelLayout.addView(itemLevelCheckBoxes[i], itemLevelParams);
            final int index = i;
            itemLevelCheckBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                    {
                        selectedItemLevels.add(String.valueOf(itemLevelList.get(index).getId()));
                        // Same split as above: position into filterSettings, item-level id into
                        // the set and filterData.
                        filterSettings.putItemLevels(String.valueOf(index));
                        filterData.putItemLevels(String.valueOf(itemLevelList.get(index).getId()));
                    }
                    else
                    {
                        selectedItemLevels.remove(String.valueOf(itemLevelList.get(index).getId()));
                        filterSettings.removeItemLevels(String.valueOf(index));
                        filterData.removeItemLevels(String.valueOf(itemLevelList.get(index).getId()));
                    }
                }
            });
        }

        LinearLayout roleClassLayout = (LinearLayout) filterView.findViewById(R.id.role_class);
        List<roleclasses> roleClasses = dataResourceManager.getRoleClasses();       //四个排在一组
        // Rows of four are rounded up with (n - 1) / 4 + 1. Example: 10 classes give 9 / 4 + 1 = 3
        // rows, the last holding two. With no classes, integer division gives 0 + 1, so one empty
        // row is added.
        int roleClassRowCount = (roleClasses.size() - 1) / 4 + 1;
        final CheckBox[] roleClassCheckBoxes = new CheckBox[roleClasses.size()];
        for(int i = 0; i < roleClassRowCount; i++)
        {
            LinearLayout roleClassRowLayout = new LinearLayout(getApplicationContext());
            LinearLayout.LayoutParams roleClassRowParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            roleClassLayout.addView(roleClassRowLayout, roleClassRowParams);
            // The row keeps the same params object it was added with, so margins set right after
            // addView still apply: 5 dp above every row, and 5 dp below the last one.
            if(i == roleClassRowCount - 1)
            {
                roleClassRowParams.setMargins(0, ScreenUtil.dpToPx(5f), 0, ScreenUtil.dpToPx(5f));
            }
            else
            {
                roleClassRowParams.setMargins(0, ScreenUtil.dpToPx(5f), 0, 0);
            }
            for(int j = 0; j < 4; j++)
            {
                final int index = i * 4 + j;
                // the last row may hold fewer than four classes
                if(index >= roleClasses.size())
                {
                    break;
                }
                roleClassCheckBoxes[index] = new CheckBox(getApplicationContext());
                roleClassCheckBoxes[index].setText(roleClasses.get(index).getName());
                roleClassCheckBoxes[index].setButtonDrawable(new BitmapDrawable());
                roleClassCheckBoxes[index].setBackgroundResource(R.drawable.filter_item);
                roleClassCheckBoxes[index].setTextColor(getResources().getColorStateList(R.color.filter_btn));
                roleClassCheckBoxes[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(12f));
                roleClassCheckBoxes[index].setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams roleClassParams =
                        new LinearLayout.LayoutParams(ScreenUtil.dpToPx(75f), ScreenUtil.dpToPx(30f));
                roleClassParams.setMargins(0, 0, ScreenUtil.dpToPx(12f), 0);
                roleClassParams.gravity = Gravity.CENTER;
                roleClassParams.weight = 1f;
                roleClassRowLayout.addView(roleClassCheckBoxes[index], roleClassParams);
                roleClassCheckBoxes[index].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if(isChecked)
                        {
                            selectedRoleClasses.add(String.valueOf(roleClasses.get(index).getId()));
                            // The class's position, i * 4 + j, goes to filterSettings and its id
                            // to filterData, matching the restore loop below.
                            filterSettings.putRoleClass(String.valueOf(index));
                            filterData.putRoleClass(String.valueOf(roleClasses.get(index).getId()));
                        }
                        else
                        {
                            selectedRoleClasses.remove(String.valueOf(roleClasses.get(index).getId()));
                            filterSettings.removeroleclass(String.valueOf(index));
                            filterData.removeroleclass(String.valueOf(roleClasses.get(index).getId()));
                        }
                    }
                });
            }
        }

        // Restoring reads positions from filterSettings. The listeners are already attached, so
        // each setChecked(true) also calls the put methods again with the same values.
        Set<String> gendersResult = filterSettings.getGenders();
        Set<String> sidesResult = filterSettings.getSides();
        Set<String> charactersLevelsResult = filterSettings.getCharactersLevels();
        Set<String> itemLevelsResult = filterSettings.getItemLevels();
        Set<String> roleClassesResult = filterSettings.getroleclass();

        for(String gender : gendersResult)
        {
            if(gender.equals("0"))
            {
                checkFemale.setChecked(true);
            }
            else if(gender.equals("1"))
            {
                checkMale.setChecked(true);
            }
        }

        int sidesLength = sides.size();
        for(int i = 0; i < sidesLength; i++)
        {
            // A stored position at or beyond the current list size is skipped, because the loop
            // runs only over the list's indexes.
            if(sidesResult.contains(String.valueOf(i)))
            {
                sidesCheckBoxes[i].setChecked(true);
            }
        }

        int characterLevelLength = characterLevelList.size();
        for(int i = 0; i < characterLevelLength; i++)
        {
            if(charactersLevelsResult.contains(String.valueOf(i)))
            {
                characterLevelCheckBoxes[i].setChecked(true);
            }
        }

        int itemLevelLength = itemLevelList.size();
        for(int i = 0; i < itemLevelLength; i++)
        {
            if(itemLevelsResult.contains(String.valueOf(i)))
            {
                itemLevelCheckBoxes[i].setChecked(true);
            }
        }

        int roleClassLength = roleClasses.size();
        for(int i = 0; i < roleClassLength; i++)
        {
            if(roleClassesResult.contains(String.valueOf(i)))
            {
                roleClassCheckBoxes[i].setChecked(true);
            }
        }

        Button cancelButton = (Button) filterView.findViewById(R.id.filte_cancel);
        // Unchecking fires each listener's remove path, then clearFilters empties both stores and
        // all five sets; the popup stays open.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMale.setChecked(false);
                checkFemale.setChecked(false);
                int sidesLength = sides.size();
                for(int i = 0; i < sidesLength; i++)
                {
                    sidesCheckBoxes[i].setChecked(false);
                }
                int characterLevelLength = characterLevelList.size();
                for(int i = 0; i < characterLevelLength; i++)
                {
                    characterLevelCheckBoxes[i].setChecked(false);
                }
                int itemLevelLength = itemLevelList.size();
                for(int i = 0; i < itemLevelLength; i++)
                {
                    itemLevelCheckBoxes[i].setChecked(false);
                }
                for(CheckBox check : roleClassCheckBoxes)
                {
                    check.setChecked(false);
                }
                clearFilters();
            }
        });
        Button okButton = (Button) filterView.findViewById(R.id.filte_ok);
        // Closes the popup and reloads from page 1; the filters were already stored as each box
        // changed.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFilterPopup();
                currentPage = 1;
                refresh();
            }
        });
    }

    /**
     * Resets both stores and the in-memory sets; unchecking the boxes is left to the caller.
     */
    private void clearFilters()
    {
        filterSettings.clean();
        selectedGenders.clear();
        selectedSides.clear();
        selectedCharacterLevels.clear();
        selectedItemLevels.clear();
        selectedRoleClasses.clear();
        filterData.clean();
    }

    private void dismissFilterPopup()
    {
        filterPopup.dismiss();
    }

    private void showNoGpsView()
    {
        noGpsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the player section and list, showing the no-player layout in their place.
     */
    private void showNoPlayerView()
    {
        nearlyPlayerLayout.setVisibility(View.GONE);
        noPlayerLayout.setVisibility(View.VISIBLE);
        playerList.setVisibility(View.GONE);
    }

    /**
     * Shows the retry layout and binds its restart button to refresh; each call sets the listener
     * again, replacing the previous one.
     */
    private void showNetErrorView()
    {
        netTimeOutLayout.setVisibility(View.VISIBLE);
        MeetingStoneButton restartButton = (MeetingStoneButton) findViewById(R.id.restart);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /**
     * Handler message codes; together with NO_MORE_PLAYERS_MSG (84) and LOCATE_FAILED_MSG (18)
     * above, all eight values differ, so each case in handleMessage is reached by exactly one
     * code.
     */
    private final int NO_MATCH = 7;
    private final int MSG_NET_ERROR = 2;
    private final int REFRESH_LOCATION_MSG = 1;
    private final int MSG_NEED_MATCH = 3;
    private final int MSG_AGREE_MATCH = 4;
    private final int MSG_GOTO_QUESTION = 6;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even for messages posted
     * from the worker threads in loadAroundCharacters and parseAroundCharacters.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A failed load of a later page sets arg1 to that page, which is given back so the
            // next pull-up asks for it again.
            if(msg.arg1 > 1 && msg.arg1 == currentPage)
            {
                // Example: page 3 fails while currentPage is 3, so currentPage becomes 2 and the
                // next pull-up asks for page 3 again. Messages sent empty carry arg1 0 and skip
                // this step.
                currentPage = msg.arg1 - 1;
            }
            switch(msg.what)
            {
                // Network failure ends both pull states, hides the scroll view and the no-GPS and
                // no-player views, and shows the retry layout.
                case MSG_NET_ERROR:
                    loadingHelper.dismiss();
                    aroundScrollView.onPullDownRefreshComplete();
                    aroundScrollView.onPullUpRefreshComplete();
                    aroundScrollView.setVisibility(View.GONE);
                    noGpsLayout.setVisibility(View.GONE);
                    noPlayerLayout.setVisibility(View.GONE);
                    showNetErrorView();
                    break;
                // Group characters loaded: shows the scroll view and the filter bar, then the
                // first five group characters.
                case MSG_NEED_MATCH:
                    loadingHelper.dismiss();
                    aroundScrollView.setVisibility(View.VISIBLE);
                    aroundScrollView.onPullDownRefreshComplete();
                    aroundScrollView.onPullUpRefreshComplete();
                    filterItemLayout.setVisibility(View.VISIBLE);
                    showGroupCharacters();
                    break;
                // A page of nearby characters arrived: the status views are hidden and msg.obj is
                // stored in pageCharacters for showAroundCharacters to append.
                case MSG_AGREE_MATCH:
                    loadingHelper.dismiss();
                    aroundScrollView.onPullDownRefreshComplete();
                    aroundScrollView.onPullUpRefreshComplete();
                    aroundScrollView.setVisibility(View.VISIBLE);
                    noGpsLayout.setVisibility(View.GONE);
                    noPlayerLayout.setVisibility(View.GONE);
                    filterItemLayout.setVisibility(View.VISIBLE);
                    pageCharacters = (List<AroundCharacter>) msg.obj;
                    showAroundCharacters();
                    break;
                // No players found: the no-GPS view is hidden and the no-player view is shown
                // inside the visible scroll view.
                case MSG_GOTO_QUESTION:
                    loadingHelper.dismiss();
                    noGpsLayout.setVisibility(View.GONE);
                    aroundScrollView.setVisibility(View.VISIBLE);
                    aroundScrollView.onPullDownRefreshComplete();
                    aroundScrollView.onPullUpRefreshComplete();
                    showNoPlayerView();
                    break;
                case REFRESH_LOCATION_MSG:
                    // Posted after every location upload reply. allCharacters is emptied so the
                    // list height counts only the new results; players load only if the last
                    // location attempt had a district, otherwise NO_MATCH follows.
                    allCharacters.clear();
                    if(locationReady)
                    {
                        reloadAroundCharacters();
                    }
                    else
                    {
                        handler.sendEmptyMessage(NO_MATCH);
                    }
                    break;
                // Location unavailable or permission denied: the no-player view is hidden and the
                // no-GPS view is shown.
                case NO_MATCH:
                    loadingHelper.dismiss();
                    noPlayerLayout.setVisibility(View.GONE);
                    aroundScrollView.setVisibility(View.VISIBLE);
                    aroundScrollView.onPullDownRefreshComplete();
                    aroundScrollView.onPullUpRefreshComplete();
                    showNoGpsView();
                    break;
                // No page left to load: the pull-up state is closed and a toast tells the user.
                case NO_MORE_PLAYERS_MSG:
                    loadingHelper.dismiss();
                    aroundScrollView.onPullUpRefreshComplete();
                    ToastUtil.showToast(getApplicationContext(), "无更多玩家");
                    break;
                // The group request failed or returned no entries, so the group section is hidden.
                // The same value also serves as the permission request code in refresh.
                case LOCATE_FAILED_MSG:
                    loadingHelper.dismiss();
                    findNearlyPlayerLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        };
    };
}
