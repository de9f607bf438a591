/*
 * Shows the current character's rank list. refreshData checks connectivity, then either fetches
 * ranks directly when a character id exists or first obtains a device location. The fetch runs on
 * a worker thread, and parsing and binding happen on the main thread through uiHandler messages.
 * Location values in Configs and the "city", "district" and "province" prefs are shared state,
 * written by the location callback and parseRanks and compared in onResume. The refreshNeeded and
 * reloadPending flags hold back reloads until the fragment is visible.
 */
package com.netease.meetingstoneapp.common.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.rank.RankGridView;
import com.netease.meetingstoneapp.rank.adapter.RankListAdapter;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.netease.ssapp.resource.ServerUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.lbs.LocationCallback;
import ne.sh.utils.lbs.LocationHelper;
import ne.sh.utils.lbs.bean.NeLocation;
import ne.sh.utils.view.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits from WowFragment, so an "onRoleChange" broadcast also lands in this class's refreshData
 * through the base receiver.
 */
public class RankFragment extends WowFragment implements OnClickListener {

    private RelativeLayout loadLayout;
    private LinearLayout netTimeOutLayout;
    /**
     * Grid whose header view shows the first rank, while the adapter shows the remaining ranks.
     */
    private RankGridView rankList;
    private DataResourceManager rankDataHelper;
    /**
     * First-use overlay, shown over a disabled list until the user taps its OK button.
     */
    private LinearLayout firstRankLayout;
    private String logTag = "RnakFragment";
    // rank data
    private List<Ranks> ranks = new ArrayList<Ranks>();
    private CircleImageView charHead;
    /**
     * Null until the first bind; kept so the previous header can be removed before a new one is
     * added, which stops headers from stacking across reloads.
     */
    private View headView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mian_rank, container, false);
        ImageView charHeadFor = (ImageView) view
                .findViewById(R.id.charHead_for);
        ImageView back = (ImageView) view.findViewById(R.id.back);
        // Reuses the shared action-bar layout: the back slot becomes a 40dp head image, and the
        // description and add button are hidden.
        back.setBackgroundResource(R.drawable.wow_common_pic_head);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(40), ScreenUtil.dpToPx(40));
        params.setMargins(ScreenUtil.dpToPx(9), ScreenUtil.dpToPx(4), 0, 0);
        back.setLayoutParams(params);
        TextView title = (TextView) view.findViewById(R.id.desc);
        title.setVisibility(View.GONE);
        TextView actionBarTitile = (TextView) view.findViewById(R.id.actionbar_title);
        actionBarTitile.setText("\u6392\u884c\u699c");
        ImageView add = (ImageView) view.findViewById(R.id.add);
        add.setVisibility(View.GONE);
        rankDataHelper = new DataResourceManager();
        rankList = (RankGridView) view.findViewById(R.id.rank_list);
        netTimeOutLayout = (LinearLayout) view.findViewById(R.id.net_time_out);

        loadLayout = (RelativeLayout) view.findViewById(R.id.load);
        firstRankLayout = (LinearLayout) view.findViewById(R.id.first_rank);
        charHead = (CircleImageView) view.findViewById(R.id.charHead);
        charHeadFor.setVisibility(View.VISIBLE);
        Button click_ok = (Button) view.findViewById(R.id.click_ok);

        click_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Storing "1" stops message 3 from showing the overlay again, because it only
                // shows when this pref reads "-1"; the list disabled under the overlay is
                // re-enabled.
                PrefsUtil.putString("first_rank", "1");
                firstRankLayout.setVisibility(View.GONE);
                rankList.setEnabled(true);
            }
        });
        charHead.setVisibility(View.VISIBLE);
        // Shows the avatar before any data arrives; refreshData updates it again on each visible
        // reload.
        updateCharacterHead();
        // The listener casts the host to MainActivity, so this fragment assumes that host
        // activity.
        charHead.setOnClickListener(new CharacterListOnClickListener());
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super registers the role-change receiver; geoReceiver is added here, and both are
        // removed in onDestroyView.
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("geo");
        // On API 33 and later the receiver is registered as not exported, so only this app's "geo"
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(geoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(geoReceiver, intentFilter);
        }
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Grouped as isUpdate && ((district differs && province differs) || city differs). A
        // stored value that is blank or "-1" never counts as differing, so a saved city of "-1"
        // can only match through the district and province pair.
        if (Configs.isUpdate
                && ((!PrefsUtil.getString("district").equals(Configs.district) && !TextUtil.isBlank(PrefsUtil.getString("district")) && !PrefsUtil
                .getString("district").equals("-1"))
                && (!PrefsUtil.getString("province").equals(Configs.province)
                && !TextUtil.isBlank(PrefsUtil.getString("province")) && !PrefsUtil
                .getString("province").equals("-1")) || (!PrefsUtil.getString("city").equals(Configs.city)
                && !PrefsUtil.getString("city").equals("-1")
                && !TextUtil.isBlank(PrefsUtil.getString("city"))))) {
            PrefsUtil.putString("city", Configs.city);
            PrefsUtil.putString("district", Configs.district);
            PrefsUtil.putString("province", Configs.province);
            // Set before refreshData, which clears the flag only when visible; while hidden it
            // stays true for onHiddenChanged.
            setRefreshNeeded(true);
            refreshData();
            // Cleared afterwards so the same location change does not reload on every resume.
            Configs.isUpdate = false;
        }
        // A pending reload runs once here while the fragment is shown and is then cleared.
        if (isReloadPending() && !isHidden()) {
            refreshData();
            setReloadPending(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // refreshData does nothing while hidden, so a refresh flagged during that time runs here
        // once the fragment is shown.
        if (isRefreshNeeded()) {
            refreshData();
        }
        if (isReloadPending() && !isHidden()) {
            refreshData();
            setReloadPending(false);
        }
    }

    private void updateCharacterHead() {
        // With a current character, loads its thumbnail and uses its color as the border.
        // Otherwise it loads a fixed drawable URI and leaves the border unchanged.
        if(CurrentSession.userInfo != null && CurrentSession.userInfo.getCurrentCharacter() != null) {
            ImageLoader.getInstance().displayImage(CurrentSession.userInfo.getCurrentCharacter().getThumbnail(), charHead,
                    BaseApplication.getInstance().roundAvatarPlainOptions);
            charHead.setBorderColor(CurrentSession.userInfo.getCurrentCharacter().getColor());
        }
        else {
            ImageLoader.getInstance().displayImage("drawable://2130837645", charHead,
                    BaseApplication.getInstance().roundAvatarPlainOptions);
        }
    }
    /**
     * Refreshes MainActivity's character adapter first, then opens its sliding menu.
     */
    private class CharacterListOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            ((MainActivity) getActivity()).refreshCharacterAdapter();
            ((MainActivity) getActivity()).slidingMenu.showMenu();
        }
    }
    @Override
    public void refreshData() {
        super.refreshData();
        // All work is skipped while hidden, and refreshNeeded is then left as it was so a later
        // onHiddenChanged can rerun it.
        if (!isHidden()) {
            setRefreshNeeded(false);
            updateCharacterHead();
            loadLayout.setVisibility(View.VISIBLE);
            // The previous header is detached and the list hidden so the loading layout shows
            // alone until message 2 or 3 arrives.
            if (headView != null) {
                rankList.removeHeaderView(headView);
                rankList.setVisibility(View.GONE);
            }
            if (!FileNameUtils.isNetworkConnected(getContext())) {
                ToastUtil.showToast(getContext(), "\u7f51\u7edc\u5173\u95ed\uff0c\u8bf7\u8bbe\u7f6e\u7f51\u7edc\u5f00\u5173");
                // Message 2 hides the spinner and shows the tap-to-retry layout.
                uiHandler.sendEmptyMessage(2);
            } else {
                // Without a user or with a blank character id, the request needs a location, so
                // the location lookup runs first; otherwise message 1 fetches ranks directly.
                if (CurrentSession.userInfo == null || TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())) {
                    requestLocation();
                } else {
                    uiHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    private void requestLocation() {
        if (!FileNameUtils.isNetworkConnected(getContext())) {
            ToastUtil.showToast(getContext(),
                    "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            uiHandler.sendEmptyMessage(2);
        } else {
            LocationHelper.getInstance().requestLocation(getContext(),
                    new LocationCallback() {

                        @Override
                        public void onLocationReceived(NeLocation neLocation) {
                            // A blank district is treated as no location permission. Only a
                            // non-blank district stores the fix in Configs, with latitude and
                            // longitude as strings, and starts the fetch through message 1.
                            if (!TextUtil.isBlank(neLocation.getDistrict())) {
                                Configs.city = neLocation.getCity();
                                Configs.province = neLocation.getProvince();
                                Configs.district = neLocation.getDistrict();
                                Configs.lat = String.valueOf(neLocation.getLatitude());
                                Configs.lon = String.valueOf(neLocation.getLongitude());
                                uiHandler.sendEmptyMessage(1);
                            } else {
                                ToastUtil.showToast(getContext(), "\u6ca1\u6709\u5b9a\u4f4d\u6743\u9650");
                                uiHandler.sendEmptyMessage(2);
                                // The settings dialog appears only while the fragment is visible,
                                // though the toast and retry layout show either way.
                                if (!isHidden()) {
                                    showLocationDialog(getActivity());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Builds a dialog that can only be closed with one of its two buttons: OK opens the system
     * location-source settings, and the other button just dismisses it.
     */
    private void showLocationDialog(Activity context) {
        final Dialog dl = new AlertDialog.Builder(context).create();
        // Transparent window background, so the inflated layout supplies the visible look.
        dl.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Shown before setContentView because an AlertDialog installs its default content when
        // first shown; setting the layout afterwards replaces that content.
        dl.show();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.location_settings, null);
        Button locationOk = (Button) layout.findViewById(R.id.location_ok);
        locationOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                dl.dismiss();
            }
        });
        Button locationCancle = (Button) layout.findViewById(R.id.location_cancle);
        locationCancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dl.dismiss();
            }
        });
        dl.setContentView(layout);
        dl.setCancelable(false);
        dl.setCanceledOnTouchOutside(false);
    }

    private void showNetTimeOut() {
        netTimeOutLayout.setVisibility(View.VISIBLE);
        netTimeOutLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are disabled before reloading so repeated taps do not start parallel
                // fetches. fetchRankList makes the layout clickable again when a response or an
                // empty body comes back.
                netTimeOutLayout.setClickable(false);
                refreshData();
            }
        });
    }

    /**
     * Bound to the main looper, so messages sent from the location callback or the worker thread
     * run their view work on the main thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only starts the worker thread; the spinner stays up until message 2 or 3.
                    fetchRankList();
                    break;
                case 2:
                    loadLayout.setVisibility(View.GONE);
                    showNetTimeOut();
                    break;
                // Sent only when ranks is non-empty, which bindRankList relies on when it reads
                // index 0.
                case 3:
                    loadLayout.setVisibility(View.GONE);
                    bindRankList();
                    String result = PrefsUtil.getString("first_rank");
                    if (result.equals("-1")) {
                        firstRankLayout.setVisibility(View.VISIBLE);
                        rankList.setEnabled(false);
                    }
                    break;
            }
        }
    };

    private void fetchRankList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Uses "0" as the character id when no user or id exists. Province, city and
                    // district are URL-encoded, or empty when blank, while lat and lon are
                    // appended as they are. CryptoUtil's signed query comes last; for example, a
                    // blank id and province give
                    // ".../api/character/0/rank/simple?timestamp=<millis>&...&geo_province=&geo_city=...".
                    String data = HttpUtil.get2(ServerUrls.wowappBaseUrl
                            + "/api/character/"
                            + (CurrentSession.userInfo == null || TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid()) ? "0" : CurrentSession.userInfo.getCurrentCid())
                            + "/rank/simple?timestamp="
                            + DateUtil.getNowMillis()
                            + "&nonce=kAmdeqDlkjQsikdfiQF&geo_province="
                            + (TextUtil.isBlank(Configs.province) ? "" : URLEncoder.encode(Configs.province, "utf-8"))
                            + "&geo_city="
                            + (TextUtil.isBlank(Configs.city) ? "" : URLEncoder.encode(Configs.city, "utf-8"))
                            + "&geo_district="
                            + (TextUtil.isBlank(Configs.district) ? "" : URLEncoder.encode(Configs.district, "utf-8"))
                            + "&geo_lat="
                            + Configs.lat + "&geo_lon=" + Configs.lon + CryptoUtil.buildSignedQuery(false));
                    // A non-blank body is posted to the main thread because parseRanks changes
                    // ranks and Configs, which the views read. After parsing, a non-empty list
                    // leads to message 3 and an empty one to message 2.
                    if (!TextUtil.isBlank(data)) {
                        final String body = data;
                        uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                parseRanks(body);
                                netTimeOutLayout.setClickable(true);
                                if (ranks != null && ranks.size() > 0) {
                                    uiHandler.sendEmptyMessage(3);
                                } else {
                                    uiHandler.sendEmptyMessage(2);
                                }
                            }
                        });
                    } else {
                        netTimeOutLayout.setClickable(true);
                        uiHandler.sendEmptyMessage(2);
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform supports, so this branch is not
                    // expected to run.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void parseRanks(String data) {
        // Cleared first so a reload replaces the old ranks instead of appending to them.
        if (ranks != null) {
            ranks.clear();
        }
        // On a JSONException, whatever was added before the failure stays. For example, a missing
        // characterGeo leaves the ranks parsed but Configs and the prefs unchanged.
        try {
            JSONObject rankObj = new JSONObject(data);
            JSONArray jsonArray = rankObj.getJSONObject("characterInfo").getJSONArray("ranks");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Ranks rank = new Ranks(jsonObject);
                ranks.add(rank);
            }
            // Server geo values replace Configs' location, and optString gives "" for a missing
            // key.
            JSONObject localObj = rankObj.getJSONObject("characterGeo");
            Configs.city = localObj.optString("city");
            Configs.province = localObj.optString("province");
            Configs.district = localObj.optString("district");
            Configs.lat = localObj.optString("lat");
            Configs.lon = localObj.optString("lon");
            // Every rank gets the same geo values, and the prefs are rewritten with them, so the
            // next onResume compares Configs against the server's location.
            if (ranks != null && ranks.size() > 0) {
                for (int i = 0; i < length; i++) {
                    Ranks rank = ranks.get(i);
                    rank.setCity(localObj.optString("city"));
                    rank.setGeoDistrict(localObj.optString("district"));
                    rank.setProvince(localObj.optString("province"));
                    PrefsUtil.putString("city", rank.getCity());
                    PrefsUtil.putString("district", rank.getGeoDistrict());
                    PrefsUtil.putString("province", rank.getProvince());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the header from ranks.get(0) and the grid from the rest. The caller guarantees at
     * least one rank.
     */
    private void bindRankList() {
        netTimeOutLayout.setVisibility(View.GONE);
        rankList.setVisibility(View.VISIBLE);
        if (headView != null) {
            rankList.removeHeaderView(headView);
        }
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.rank_headview, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.dpToPx(175), ScreenUtil.dpToPx(183));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        headView.setLayoutParams(params);
        rankList.addHeaderView(headView);
        TextView geo = (TextView) headView.findViewById(R.id.rank_head_rank_geo);
        TextView name = (TextView) headView.findViewById(R.id.rank_head_rank_name);
        ImageView esLevel = (ImageView) headView.findViewById(R.id.rank_head_top_bg_list);
        ImageView esType = (ImageView) headView.findViewById(R.id.rank_head_top_icon_time);
        ImageView data = (ImageView) headView.findViewById(R.id.rank_head_top_icon_energy);
        ImageView recruit = (ImageView) headView.findViewById(R.id.rank_head_wow_common_legend);
        ImageView shui = (ImageView) headView.findViewById(R.id.rank_head_top_pic_pattern);
        final Ranks rank = ranks.get(0);
        // Status "0" shows the maintenance text and hides the name. Otherwise, a blank rank value
        // shows the placeholder text instead of a place and name.
        if (rank.getStatus().equals("0")) {
            geo.setText("\u6b63\u5728\u7ef4\u62a4");
            name.setVisibility(View.GONE);
        } else {
            if (!TextUtil.isBlank(rank.getRank())) {
                name.setVisibility(View.VISIBLE);
                // Uses the geo district only when the rank's district field is the literal
                // "district", and the province otherwise.
                if (rank.getDistrict().equals("district")) {
                    geo.setText(rank.getGeoDistrict());
                } else {
                    geo.setText(rank.getProvince());
                }
                name.setText(rankDataHelper.getRankTypeName(rank.getID())
                        + rankDataHelper.getRankLevelName(rank.getRank()));
                // The pattern image shows only when the level name equals the fixed string or the
                // rank is "6".
                if (!rankDataHelper.getRankLevelName(rank.getRank()).equals("\u4f20\u8bf4") && !rank.getRank().equals("6")) {
                    shui.setVisibility(View.GONE);
                } else {
                    shui.setVisibility(View.VISIBLE);
                }
            } else {
                geo.setText("\u6682\u65e0\u6392\u540d");
                name.setVisibility(View.GONE);
            }
            // Type icons load only when the helper knows this rank's ID. A missing level icon
            // falls back to the bundled recruit drawable.
            if (rankDataHelper.getRankType(rank.getID()) != null) {
                ImageLoader.getInstance().displayImage(rankDataHelper.getRankType(rank.getID()).getIconUrl(), esType);
                ImageLoader.getInstance().displayImage(rankDataHelper.getRankType(rank.getID()).getTitleUrl(), data);
                if (!TextUtil.isBlank(rankDataHelper.getRankLevelIconUrl(rank.getRank()))) {
                    ImageLoader.getInstance().displayImage(rankDataHelper.getRankLevelIconUrl(rank.getRank()), recruit);
                } else {
                    recruit.setBackgroundResource(R.drawable.wow_common_recruit);
                }
            }
        }
        //默认第一个不显示，去除第一个
        int size = ranks.size();
        // subList(1, size) drops the header item, so 5 ranks give the adapter 4 and a single rank
        // gives it none. Copying into a new ArrayList keeps the adapter's list apart from the next
        // clear() in parseRanks.
        if (size >= 1) {
            ArrayList<Ranks> rankmodel = new ArrayList<Ranks>(ranks.subList(1, size));
            RankListAdapter rankAdapter = new RankListAdapter(rankmodel, getActivity());
            rankList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            rankList.setAdapter(rankAdapter);
            rankList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Ranks rank = null;
                    // Positions above 1 read ranks[position - 1], while positions 0 and 1 read
                    // ranks[position]. A toast appears only when that rank's status is not "1".
                    if (position > 1) {
                        rank = ranks.get(position - 1);
                    } else {
                        rank = ranks.get(position);
                    }
                    if (!rank.getStatus().equals("1")) {
                        ToastUtil.showToast(getContext(), "\u699c\u5355\u6b63\u5728\u7ef4\u62a4");
                    }
                }
            });
        }
    }

    /**
     * Needed by the OnClickListener interface the class implements; the views here use their own
     * anonymous listeners instead.
     */
    @Override
    public void onClick(View v) {

    }

    private BroadcastReceiver geoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls refreshData without setting refreshNeeded, so a "geo" broadcast that arrives
            // while hidden is not replayed later.
            if (intent.getAction().equals("geo")) {
                refreshData();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated; super removes the role-change
        // receiver.
        getContext().unregisterReceiver(geoReceiver);
    }

    /**
     * Set by a role change and by the onResume location update, and cleared by refreshData only
     * when it runs visibly.
     */
    private boolean refreshNeeded;
    /**
     * Set through setReloadPending and consumed by onResume or onHiddenChanged once the fragment
     * is visible.
     */
    private boolean reloadPending;

    @Override
    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    @Override
    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    public boolean isReloadPending() {
        return reloadPending;
    }
}
