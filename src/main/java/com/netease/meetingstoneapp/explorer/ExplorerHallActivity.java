/*
 * Shows a paged, pull-to-refresh list of dungeon summaries filtered by the player's location at
 * district, city or province level. On start it shows a loading dialog and checks the network and
 * the location permission. It then gets a device location, uploads it to the server when a
 * district is known, and loads page 1 of the list. Network callbacks never touch views directly.
 * They post messages to a Handler, which ends the refresh animations, dismisses the dialog, sets
 * the location label and appends each page to the adapter. The location callbacks and list
 * responses write the shared fields province, city, district, level and pageNum, and the popup and
 * refresh listener read them to build the next request.
 */
package com.netease.meetingstoneapp.explorer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.explorer.adapter.ExplorerDungeonAdapter;
import com.netease.meetingstoneapp.explorer.bean.ExploreDungeon;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.PermissionHelper;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.lbs.LocationCallback;
import ne.sh.utils.lbs.LocationHelper;
import ne.sh.utils.lbs.bean.NeLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below and is changed only on the main thread through the
 * Handler or view listeners.
 */
public class ExplorerHallActivity extends NeActivity {

    private RelativeLayout actionBar;
    private ImageView geoIcon;
    private MeetingStoneTextView geoText;
    private PopupWindow geoPopup;
    private PermissionHelper permissionHelper;
    private LoadingDialog loadingHelper;
    private PullToRefreshListView refreshList;
    private ExplorerDungeonAdapter dungeonAdapter;
    /**
     * One of "district", "city" or "province". It is sent as the district query parameter and
     * chosen in the location popup, and a change always restarts paging at page 1.
     */
    private String level = "district";
    /**
     * Set only when the Handler sees a non-blank district. Until then, taps on the location label
     * are ignored, so the popup never opens with nothing to show.
     */
    private boolean geoResolved = false;
    /**
     * province, city and district are written by uploadLocation and again by every list response's
     * characterInfo. Each is sent URL-encoded as a geo_ filter, and a blank or null one is sent as
     * an empty value.
     */
    private String province;
    private String city;
    private String district;
    private String geoName;
    /**
     * 1-based page index. It is reset to 1 on pull-down refresh and on a level change, and
     * incremented on load-more only while it is below pageTotal.
     */
    private int pageNum = 1;
    /**
     * Taken from the latest response's dungeonSummary.pageTotal. It stays 0 until a response
     * arrives, so an early load-more finds 1 < 0 false and only shows the no-more-data toast.
     */
    private int pageTotal;
    private boolean refreshing;
    private List<ExploreDungeon> dungeonList = new ArrayList<>();
    /**
     * Holds the page last delivered by MSG_REFRESH_DUNGEONS until appendDungeons passes it to the
     * adapter.
     */
    private List<ExploreDungeon> newDungeons;
    /**
     * Handler message codes. Only their distinctness matters; each value selects one case in
     * handleMessage.
     */
    private final int MSG_REFRESH_DUNGEONS_FINISH = 2;
    private final int MSG_LOCATION_DONE = 3;
    private final int MSG_REFRESH_DUNGEONS = 49;
    private final int MSG_SET_GEO_TEXT = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helpers are created before the layout is set. requestLocation runs last because it
        // shows the dialog and its messages reach Handler cases that use refreshList, geoText and
        // the adapter, all set in initViews.
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(this);
        loadingHelper = new LoadingDialog();
        setContentView(R.layout.hall_of_explorer);
        initViews();
        requestLocation();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        actionBar = (RelativeLayout) findViewById(R.id.action_bar);
        geoIcon = (ImageView) findViewById(R.id.im_rank_geo);
        geoText = (MeetingStoneTextView) findViewById(R.id.rank_geo_text);
        // The label acts as a toggle. An open popup is dismissed and the label goes back to grey
        // with the normal icon; otherwise the label is highlighted and a fresh popup is shown.
        geoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (geoResolved) {
                    if (geoPopup != null && geoPopup.isShowing()) {
                        geoText.setTextColor(Color.parseColor("#7e7d78"));
                        geoPopup.dismiss();
                        geoIcon.setBackgroundResource(R.drawable.btn_top_gps_normal);
                    } else {
                        geoText.setTextColor(Color.parseColor("#FFC600"));
                        geoIcon.setBackgroundResource(R.drawable.btn_top_gps_selected);
                        showGeoPopup();
                    }
                }
            }
        });
        ImageView backBtn = (ImageView) findViewById(R.id.rank_details_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExplorerHallActivity.this.finish();
            }
        });
        // Both pull-down refresh and pull-up load-more are enabled, but loading on scroll is off,
        // so a new page is only requested by an explicit pull.
        refreshList = (PullToRefreshListView) findViewById(R.id.explorer_lsit);
        refreshList.setPullRefreshEnabled(true);
        refreshList.setPullLoadEnabled(true);
        refreshList.setScrollLoadEnabled(false);
        ListView listView = (ListView) refreshList.getRefreshableView();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        // The adapter is built around dungeonList. After this, the list changes only through the
        // adapter's clear and addMore.
        dungeonAdapter = new ExplorerDungeonAdapter(dungeonList, getApplicationContext());
        listView.setAdapter(dungeonAdapter);
        refreshList.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullRefreshable<ListView> view) {
                // Pull-down discards every loaded page and reloads page 1 for the current level.
                refreshing = true;
                pageNum = 1;
                dungeonAdapter.clear();
                loadDungeons(pageNum, level);
            }

            @Override
            public void onLoadMore(PullRefreshable<ListView> view) {
                refreshing = false;
                // With pageTotal 3, pulls on pages 1 and 2 request pages 2 and 3. A pull on page 3
                // sends no request; it just ends both indicators and shows a toast.
                if (pageNum < pageTotal) {
                    pageNum++;
                    loadDungeons(pageNum, level);
                } else {
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                    ToastUtil.showToast(getApplicationContext(), "无更多数据");
                }
            }
        });
    }

    private void requestLocation() {
        // The dialog shown here is dismissed by a Handler message on every path except the
        // permission request. That path continues in onRequestPermissionsResult, which either
        // locates or finishes the activity.
        loadingHelper.show(ExplorerHallActivity.this);
        if (!FileNameUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(getApplicationContext(), "网络关闭，请设置网络开关");
            // Without a network, neither the location step nor the list load runs. The FINISH
            // message only closes the dialog and the refresh indicators.
            handler.sendEmptyMessage(MSG_REFRESH_DUNGEONS_FINISH);
        } else {
            // Below API 23 this goes straight to locating without a runtime permission
            // request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!permissionHelper.hasPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION})) {
                    // Request code 18 must match the case handled in onRequestPermissionsResult.
                    permissionHelper.requestPermissions(18,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    locateByGps();
                }
            } else {
                locateByGps();
            }
        }
    }

    /**
     * Builds a GET request for one page of 20 summaries. It uses cid "0" when no character id is
     * set, the geo filters and level, and the query from CryptoUtil.buildSignedQuery. The
     * response's data field is passed through CryptoUtil.decryptParam before being parsed. Every
     * path that yields no items sends MSG_REFRESH_DUNGEONS_FINISH, so the dialog and pull
     * indicators never stay open after a failed or empty reply.
     */
    private void loadDungeons(int pageNum, final String level) {
        try {
            String url = new StringBuilder()
                    .append(ServerUrls.wowappBaseUrl)
                    .append("/api/dungeon/summary/")
                    .append(TextUtil.isBlank(UserSession.getCurrentCid()) ? "0" : UserSession.getCurrentCid())
                    .append("?page_num=").append(pageNum)
                    .append("&page_size=").append(20)
                    .append("&geo_province=").append(TextUtil.isBlank(province) ? "" : URLEncoder.encode(province, "utf-8"))
                    .append("&geo_city=").append(TextUtil.isBlank(city) ? "" : URLEncoder.encode(city, "utf-8"))
                    .append("&geo_district=").append(TextUtil.isBlank(district) ? "" : URLEncoder.encode(district, "utf-8"))
                    .append("&district=").append(level)
                    .append(CryptoUtil.buildSignedQuery(false)).toString();
            NeHttp.getInstance().getRequest(url, new NeCallback() {
                @Override
                public void onResponse(Response response) {
                    // Three checks must pass before decryption: HTTP status 200, a non-blank body,
                    // and a code of 200 inside the JSON envelope.
                    if (response.getCode() == 200) {
                        if (!TextUtil.isBlank(response.getReslut())) {
                            try {
                                String json = response.getReslut();
                                JSONObject jsonObject = new JSONObject(json);
                                if (jsonObject.optInt("code") == 200) {
                                    String encode = jsonObject.optString("data");
                                    if (!TextUtil.isBlank(encode)) {
                                        String decode = CryptoUtil.decryptParam(encode);
                                        JSONObject data = new JSONObject(decode);
                                        JSONObject dungeonSummary = data.optJSONObject("dungeonSummary");
                                        if (dungeonSummary != null) {
                                            // pageTotal is updated before the list is parsed, so a
                                            // load-more pull after this reply compares against the
                                            // new count.
                                            pageTotal = dungeonSummary.optInt("pageTotal");
                                        }
                                        // The server's stored location overwrites the local fields
                                        // and the Configs copies. The label is refreshed only when
                                        // it includes a district, which matches the rule used for
                                        // geoResolved.
                                        JSONObject location = data.optJSONObject("characterInfo");
                                        if (location != null) {
                                            province = location.optString("province");
                                            city = location.optString("city");
                                            district = location.optString("district");
                                            Configs.city = city;
                                            Configs.province = province;
                                            Configs.district = district;
                                            if (!TextUtil.isBlank(district)) {
                                                handler.sendEmptyMessage(MSG_SET_GEO_TEXT);
                                            }
                                        }
                                        if (dungeonSummary != null) {
                                            JSONArray list = dungeonSummary.optJSONArray("list");
                                            // A missing or empty list appends nothing. Otherwise
                                            // each of the up to 20 entries becomes one
                                            // ExploreDungeon, and the whole page goes to the
                                            // Handler in a single message.
                                            if (list != null && list.length() > 0) {
                                                List<ExploreDungeon> newDungeons = new ArrayList<ExploreDungeon>();
                                                int size = list.length();
                                                for (int i = 0; i < size; i++) {
                                                    JSONObject dungeon = list.optJSONObject(i);
                                                    ExploreDungeon exploreDungeon = new ExploreDungeon(dungeon);
                                                    newDungeons.add(exploreDungeon);
                                                }
                                                if (newDungeons != null && newDungeons.size() > 0) {
                                                    // The page travels as the message object, so the
                                                    // adapter is changed on the Handler's thread and not
                                                    // in the network callback.
                                                    handler.obtainMessage(MSG_REFRESH_DUNGEONS, newDungeons).sendToTarget();
                                                } else {
                                                    handler.sendEmptyMessage(MSG_REFRESH_DUNGEONS_FINISH);
                                                }
                                            } else {
                                                handler.sendEmptyMessage(MSG_REFRESH_DUNGEONS_FINISH);
                                            }
                                        } else {
                                            handler.sendEmptyMessage(MSG_REFRESH_DUNGEONS_FINISH);
                                        }
                                    } else {
                                        handler.sendEmptyMessage(MSG_REFRESH_DUNGEONS_FINISH);
                                    }
                                } else {
                                    handler.sendEmptyMessage(MSG_REFRESH_DUNGEONS_FINISH);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(MSG_REFRESH_DUNGEONS_FINISH);
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_REFRESH_DUNGEONS_FINISH);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_REFRESH_DUNGEONS_FINISH);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the page held in newDungeons. Right after a clear, that page becomes the whole list.
     */
    private void appendDungeons() {
        dungeonAdapter.addMore(newDungeons);
    }

    private void showGeoPopup() {
        // A new popup is inflated on each open. It is dropped below the action bar and pulled up
        // by 6dp to overlap its lower edge.
        LinearLayout geoView = (LinearLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.select_geo, null);
        geoPopup = new PopupWindow(geoView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        geoPopup.setOutsideTouchable(false);
        geoPopup.setAnimationStyle(R.style.popwin_anim_style);
        geoPopup.showAsDropDown(actionBar, 0, -ScreenUtil.dpToPx(6.0F));
        TextView district = (TextView) geoView.findViewById(R.id.geo_district);
        TextView city = (TextView) geoView.findViewById(R.id.geo_city);
        TextView province = (TextView) geoView.findViewById(R.id.geo_province);
        district.setText(this.district);
        province.setText(this.province);
        // Highlights the entry that matches the current level. An unknown level leaves all three
        // entries unhighlighted.
        switch (level) {
            case "province":
                province.setTextColor(Color.parseColor("#FFC600"));
                province.setBackgroundResource(R.drawable.bg_top_gps_region_selected);
                break;
            case "city":
                city.setTextColor(Color.parseColor("#FFC600"));
                city.setBackgroundResource(R.drawable.bg_top_gps_region_selected);
                break;
            case "district":
                district.setTextColor(Color.parseColor("#FFC600"));
                district.setBackgroundResource(R.drawable.bg_top_gps_region_selected);
                break;
        }
        // Blank names hide their entry. The city entry is also hidden when its name equals the
        // province name, because that choice would repeat the province entry.
        if (TextUtil.isBlank(this.district)) {
            district.setVisibility(View.GONE);
        }
        if (TextUtil.isBlank(this.province)) {
            province.setVisibility(View.GONE);
        }
        province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("地区切换省点击数");
                geoPopup.dismiss();
                geoText.setText(ExplorerHallActivity.this.province);
                geoText.setTextColor(Color.parseColor("#7e7d78"));
                geoIcon.setBackgroundResource(R.drawable.btn_top_gps_normal);
                // Choosing the level already in use only closes the popup. Any other choice
                // switches level, restarts at page 1, clears the list, shows the dialog and
                // reloads.
                if (!level.equals("province")) {
                    level = "province";
                    pageNum = 1;
                    loadingHelper.show(ExplorerHallActivity.this);
                    dungeonAdapter.clear();
                    loadDungeons(pageNum, level);
                }
            }
        });
        if (TextUtil.isBlank(this.city) || this.city.equals(this.province)) {
            city.setVisibility(View.GONE);
        } else {
            city.setVisibility(View.VISIBLE);
            city.setText(this.city);
            // The city listener is attached only when the entry is visible, so a hidden city entry
            // can never change the level.
            city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent("地区切换市点击数");
                    geoPopup.dismiss();
                    geoText.setText(ExplorerHallActivity.this.city);
                    geoText.setTextColor(Color.parseColor("#7e7d78"));
                    geoIcon.setBackgroundResource(R.drawable.btn_top_gps_normal);
                    if (!level.equals("city")) {
                        level = "city";
                        pageNum = 1;
                        dungeonAdapter.clear();
                        loadingHelper.show(ExplorerHallActivity.this);
                        loadDungeons(pageNum, level);
                    }
                }
            });
        }
        district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("地区切换区点击数");
                geoPopup.dismiss();
                geoText.setText(ExplorerHallActivity.this.district);
                geoText.setTextColor(Color.parseColor("#7e7d78"));
                geoIcon.setBackgroundResource(R.drawable.btn_top_gps_normal);
                if (!level.equals("district")) {
                    level = "district";
                    pageNum = 1;
                    dungeonAdapter.clear();
                    loadingHelper.show(ExplorerHallActivity.this);
                    loadDungeons(pageNum, level);
                }
            }
        });
    }

    /**
     * The network is checked again here, because this method is also reached later from the
     * permission result. A location with a blank district skips the upload and goes straight to
     * MSG_LOCATION_DONE, so the list still loads with whatever geo fields are already set.
     */
    private void locateByGps() {
        if (!FileNameUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(getApplicationContext(), "无法连接服务器，请检查网络设置");
            handler.sendEmptyMessage(MSG_REFRESH_DUNGEONS_FINISH);
        } else {
            LocationHelper.getInstance().requestLocation(getApplicationContext(), new LocationCallback() {
                @Override
                public void onLocationReceived(NeLocation location) {
                    if (!TextUtil.isBlank(location.getDistrict())) {
                        uploadLocation(location);
                    } else {
                        handler.sendEmptyMessage(MSG_LOCATION_DONE);
                    }
                }
            });
        }
    }

    /**
     * Sends the device location, a millisecond timestamp, a fixed nonce and the signed query to
     * the character's updategeo endpoint. Both the success and failure replies post
     * MSG_LOCATION_DONE, so the first list load happens whether or not the upload succeeded.
     */
    private void uploadLocation(final NeLocation location) {
        try {
            String url = ServerUrls.wowappBaseUrl + "/api/character/"
                    + UserSession.currentCid + "/updategeo"
                    + "?timestamp=" + DateUtil.getNowMillis()
                    + "&nonce=kAmdeqDlkjQsikdfiQF"
                    + "&lat=" + location.getLatitude()
                    + "&lon=" + location.getLongitude()
                    + "&province=" + URLEncoder.encode(location.getProvince(), "utf-8")
                    + "&city=" + URLEncoder.encode(location.getCity(), "utf-8")
                    + "&district=" + URLEncoder.encode(location.getDistrict(), "utf-8")
                    + CryptoUtil.buildSignedQuery(false);
            NeHttp.getInstance().getRequest(url, new NeCallback() {
                @Override
                public void onResponse(Response response) {
                    // On success, the location is copied into Configs and into the fields used by
                    // the popup and the list filters.
                    if (response.getCode() == 200) {
                        Configs.city = location.getCity();
                        Configs.province = location.getProvince();
                        Configs.district = location.getDistrict();
                        Configs.lat = String.valueOf(location.getLatitude());
                        Configs.lon = String.valueOf(location.getLongitude());
                        // When the city name equals the province name, the city field is left
                        // unassigned. The popup then shows no separate city entry unless a later
                        // list response supplies a different city.
                        if (Configs.city.equals(location.getProvince())) {
                            province = location.getProvince();
                            district = location.getDistrict();
                        } else {
                            province = location.getProvince();
                            city = location.getCity();
                            district = location.getDistrict();
                        }
                        handler.sendEmptyMessage(MSG_LOCATION_DONE);
                    } else {
                        handler.sendEmptyMessage(MSG_LOCATION_DONE);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * All view and loading-dialog updates from the location and list requests are posted here, so
     * they run on the thread that created the activity. MSG_REFRESH_DUNGEONS carries its own page
     * of dungeons in the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // End state for empty, failed and offline paths: both pull indicators are closed
                // and the dialog is dismissed, with no change to the list.
                case MSG_REFRESH_DUNGEONS_FINISH:
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                    loadingHelper.dismiss();
                    break;
                // Reached after the location step, whether or not it succeeded. When a district is
                // known, the label shows the Configs name for the current level and the popup is
                // enabled. It then always loads the current page, and this is where the first list
                // request of the screen starts.
                case MSG_LOCATION_DONE:
                    loadingHelper.dismiss();
                    if (!TextUtil.isBlank(district)) {
                        geoResolved = true;
                        switch (level) {
                            case "district":
                                geoText.setText(Configs.district);
                                break;
                            case "city":
                                geoText.setText(Configs.city);
                                break;
                            case "province":
                                geoText.setText(Configs.province);
                                break;
                        }
                    }
                    loadDungeons(pageNum, level);
                    break;
                // Closes the indicators and dialog, then appends the page carried by the message.
                case MSG_REFRESH_DUNGEONS:
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                    loadingHelper.dismiss();
                    newDungeons = (List<ExploreDungeon>) msg.obj;
                    appendDungeons();
                    break;
                // Does the same label update as MSG_LOCATION_DONE but never reloads. It is posted
                // from inside a list response, so a reload here would trigger another response and
                // another reload.
                case MSG_SET_GEO_TEXT:
                    loadingHelper.dismiss();
                    if (!TextUtil.isBlank(district)) {
                        geoResolved = true;
                        switch (level) {
                            case "district":
                                geoText.setText(Configs.district);
                                break;
                            case "city":
                                geoText.setText(Configs.city);
                                break;
                            case "province":
                                geoText.setText(Configs.province);
                                break;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the coarse-location result, is checked. An empty result array
        // counts as a denial, so the screen closes instead of waiting for a location that will
        // never be requested.
        switch (requestCode) {
            case 18:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locateByGps();
                } else {
                    ToastUtil.showToast(getActivity(), "请在设置中开启定位和定位权限");
                    finish();
                }
                break;
            default:
                // Any other request code goes to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
