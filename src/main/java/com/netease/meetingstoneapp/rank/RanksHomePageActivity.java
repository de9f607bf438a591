/*
 * Shows the signed-in character's ranking summary: a header card for the first rank and a grid for
 * the others. init checks the network and location permission, then getLocation stores the
 * device's place in the shared Configs fields and updateGeo posts it to the server. The server's
 * reply sends message 1, and initData fetches the ranks on a worker thread. The handler on the
 * main looper then picks the loading, network-error, no-location or content state. A "geo"
 * broadcast, the retry button, or a return from app settings each start the same chain again from
 * init.
 */
package com.netease.meetingstoneapp.rank;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.rank.adapter.RankAdapter;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.nim.util.NetworkUtil;
import ne.sh.utils.commom.util.PermissionsManager;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.ToastUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;
import ne.sh.utils.commom.util.Util_Save;
import ne.sh.utils.commom.util.ViewUtil;
import ne.sh.utils.lbs.NeLbsUtils;
import ne.sh.utils.lbs.NeLocationListener;
import ne.sh.utils.lbs.bean.NeLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RanksHomePageActivity extends NeActivity {

    private RankGridView mGridView;
    /**
     * Ranks from the last good fetch; index 0 feeds the header card and the rest feed the grid
     * adapter. It is only replaced inside a runnable posted to mHandler, so it changes on the UI
     * thread.
     */
    private List<Ranks> mList = new ArrayList<>();
    private LinearLayout llErrorView;
    private RelativeLayout rlRankLoad;
    private DataHelper dataHelper;
    /**
     * Header currently attached to the grid, or null before the first successful load; both init
     * and setupContent detach it so the grid never holds two headers.
     */
    private View mRankHeadView;
    // Reloads the ranks when a "geo" broadcast arrives
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("geo")) {
                init();
            }
        }
    };
    private LinearLayout llErrorGps;

    private Dialog mDialog;
    /**
     * Handler message id for the "no location" panel, used alongside the plain ids 1 (load data),
     * 2 (show error) and 3 (show content).
     */
    private final int MSG_NO_GPS = 49;
    /**
     * Set when the user leaves for app settings from the location dialog; onResume checks it to
     * restart loading. Only the dialog's cancel button clears it again.
     */
    private boolean isSettings = false;

    private PermissionsManager mPermissionsManager;

    private DisplayImageOptions options, options_le;


    /**
     * Bound to the main looper so messages sent from the worker thread in initData or from the
     * location callback update views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Location was posted to the server (whatever its status), so fetch the ranks now.
                case 1:

                    initData();
                    break;
                case 2:
                    //加载失败
                    rlRankLoad.setVisibility(View.GONE);
                    llErrorGps.setVisibility(View.GONE);

                    showErrorView();
                    break;
                // At least one rank arrived: hide every other panel and build the header and grid.
                case 3:
                    rlRankLoad.setVisibility(View.GONE);
                    llErrorGps.setVisibility(View.GONE);

                    llErrorView.setVisibility(View.GONE);
                    setupContent();
                    break;
                // No permission or no usable location: only the location error panel stays
                // visible.
                case MSG_NO_GPS:
                    rlRankLoad.setVisibility(View.GONE);
                    llErrorView.setVisibility(View.GONE);
                    llErrorGps.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mian_rank);
        ImageView im_icon = (ImageView) findViewById(R.id.back);


        // Image options for the header's icon image; the loading drawable also covers failed loads
        // and empty URLs.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.top_icon_loading)
                .showImageOnLoading(R.drawable.top_icon_loading)
                .showImageForEmptyUri(R.drawable.top_icon_loading)
                .build();

        // Image options for the header's title image, which falls back to the recruit drawable
        // instead.
        options_le = new DisplayImageOptions.Builder().cacheInMemory(true)
                // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.wow_common_recruit)
                .showImageOnLoading(R.drawable.wow_common_recruit)
                .showImageForEmptyUri(R.drawable.wow_common_recruit)
                .build();

        im_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mPermissionsManager = new PermissionsManager(RanksHomePageActivity.this);


        dataHelper = new DataHelper();

        mGridView = (RankGridView) findViewById(R.id.rank_list);
        llErrorView = (LinearLayout) findViewById(R.id.net_time_out);
        llErrorGps = (LinearLayout) findViewById(R.id.rank_error);
        rlRankLoad = (RelativeLayout) findViewById(R.id.load);
        // The same action string is checked again in the receiver, and the receiver is removed in
        // onDestroy.
        IntentFilter intent = new IntentFilter();
        intent.addAction("geo");
        // On API 33 and above the receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intent);
        }

        init();

    }

    /**
     * Starts or restarts a load: shows the spinner, hides the old header and grid, then ends in
     * either an error message or getLocation. It is public because the broadcast receiver, the
     * retry button and onResume all call it.
     */
    public void init() {

        rlRankLoad.setVisibility(View.VISIBLE);
        if (null != mRankHeadView) {
            mGridView.removeHeaderView(mRankHeadView);
            mGridView.setVisibility(View.GONE);
        }

        // With no network there is no point asking for location, so the error view is shown at
        // once through message 2.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showText(getApplicationContext(), "网络关闭，请设置网络开关");
            mHandler.sendEmptyMessage(2);
        } else if (Build.VERSION.SDK_INT >= 23) {


            // Runtime permissions exist only from API 23; below that the manifest grant is enough
            // and getLocation runs directly.
            if (!mPermissionsManager.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Request code 18 is matched in onRequestPermissionsResult, which resumes the
                // chain.
                mPermissionsManager.requestPermission(18, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

            } else {
                getLocation();
            }

        } else {
            getLocation();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 18:
                // Only the first result is checked, which is the coarse-location grant; a denial
                // or an empty result, such as a cancelled request, shows the no-location panel.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    getLocation();

                } else {
                    mHandler.sendEmptyMessage(MSG_NO_GPS);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Fetches the rank list on a new thread because HttpUtil.get2 blocks. It must run after
     * Configs holds the current place, since the query reads those shared fields.
     */
    private void initData() {


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty character id is sent as "0", and empty province, city or district
                    // are sent as empty parameters. Non-empty place names are URL-encoded as
                    // UTF-8. After a failed location lat and lon are empty strings, so
                    // "&geo_lat=&geo_lon=" is sent.
                    String url = AppConstants.projectBaseUrl +
                            "/api/character/" + (TextUtil.isEmpty(MeetingStoneConstants.userInfo.getCurrentCid()) ? "0"
                            : MeetingStoneConstants.userInfo.getCurrentCid()) + "/rank/simple?" +
                            "timestamp=" + Util_GetSysTime.getSysTimeLong() + "&nonce=" + "YOUR_NONCE" +
                            "&sign=YOUR_SIGN" +
                            "&geo_province=" + (TextUtil.isEmpty(Configs.province) ? "" : URLEncoder.encode(Configs.province,"utf-8")) +
                            "&geo_city=" + (TextUtil.isEmpty(Configs.city) ? "" : URLEncoder.encode(Configs.city,"utf-8")) +
                            "&geo_district=" + (TextUtil.isEmpty(Configs.district) ? "" : URLEncoder.encode(Configs.district,"utf-8")) +
                            "&geo_lat=" + Configs.lat + "&geo_lon=" + Configs.lon + "&sessionid=" + MeetingStoneConstants.userInfo.getSessionid();

                    String rlt = HttpUtil.get2(url);

                    // An empty reply counts as a failed load and goes straight to the error view
                    // through message 2.
                    if (!TextUtil.isEmpty(rlt)) {
                        analytic(rlt);

                        llErrorView.setClickable(true);

                        // analytic has already posted its list swap to this same handler, and
                        // posted runnables run in order, so this size check sees the new list.
                        // Example: a reply with 4 ranks makes mList size 4 and sends message 3; a
                        // reply with none sends message 2.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mList && mList.size() > 0) {

                                    mHandler.sendEmptyMessage(3);
                                } else {
                                    mHandler.sendEmptyMessage(2);
                                }
                            }
                        });
                    } else {
                        llErrorView.setClickable(true);
                        mHandler.sendEmptyMessage(2);
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java runtime must support, so encode does not throw
                    // here in practice.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Parses the reply into Ranks and copies the server's stored place back into Configs and saved
     * preferences. On a JSONException the list keeps the ranks parsed so far, possibly none, and
     * is still posted.
     */
    private void analytic(String rlt) {
        // Parsed into a local list, which replaces the old ranks on the main thread instead of
        // appending to them.
        final List<Ranks> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(rlt);


            // Both "characterInfo" and its "ranks" array are required; if either is missing the
            // parse stops and no rank is added.
            JSONArray array = object.getJSONObject("characterInfo").getJSONArray("ranks");
            int len = array.length();

            for (int i = 0; i < len; i++) {
                Ranks ranks = new Ranks(array.getJSONObject(i));

                list.add(ranks);
            }

            // The server's place overwrites the one from the location service, so the next request
            // and the header label use the server's values.
            JSONObject obj = object.getJSONObject("characterGeo");
            Configs.city = obj.optString("city");
            Configs.province = obj.optString("province");
            Configs.district = obj.optString("district");
            Configs.lat = obj.optString("lat");
            Configs.lon = obj.optString("lon");
            if (list.size() > 0) {

                // The loop bound is the array length, which matches list.size() whenever this line
                // is reached. Each rank gets the same place, so the saved values are the same
                // after any pass.
                for (int i = 0; i < len; i++) {
                    Ranks rank = list.get(i);
                    rank.setCity(obj.optString("city"));
                    rank.setGeoDistrict(obj.optString("district"));
                    rank.setProvince(obj.optString("province"));

                    Util_Save.saveDate("city", rank.getCity());
                    Util_Save.saveDate("district", rank.getGeoDistrict());
                    Util_Save.saveDate("province", rank.getProvince());

                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mList.clear();
                mList.addAll(list);
            }
        });
    }

    /**
     * Builds the header card from mList.get(0) and the grid from the remaining ranks. It runs only
     * from message 3, which is sent only when mList is non-empty, so get(0) has an element.
     */
    private void setupContent() {
        llErrorView.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
        if (null != mRankHeadView) {
            mGridView.removeHeaderView(mRankHeadView);
        }

        mRankHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.rank_headview, null);

        // Fixed 175 by 183 dp header, centred horizontally.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewUtil.dip2pixel(175), ViewUtil.dip2pixel(183));

        fl.gravity = Gravity.CENTER_HORIZONTAL;

        mRankHeadView.setLayoutParams(fl);

        mGridView.addHeaderView(mRankHeadView);

        MeetingStoneTextView tv_rank_geo = (MeetingStoneTextView) mRankHeadView.findViewById(R.id.rank_head_rank_geo);
        MeetingStoneTextView tv_rank_name = (MeetingStoneTextView) mRankHeadView.findViewById(R.id.rank_head_rank_name);
        ImageView im_top_bg_list = (ImageView) mRankHeadView.findViewById(R.id.rank_head_top_bg_list_pressed);
        ImageView im_top_icon_time = (ImageView) mRankHeadView.findViewById(R.id.rank_head_top_icon_time);
        ImageView top_icon_energy = (ImageView) mRankHeadView.findViewById(R.id.rank_head_top_icon_energy);
        final ImageView wow_common_legend = (ImageView) mRankHeadView.findViewById(R.id.rank_head_wow_common_legend);
        ImageView rank_head_top_pic_pattern = (ImageView) mRankHeadView.findViewById(R.id.rank_head_top_pic_pattern);


        Ranks ranks = mList.get(0);
        // Status "0" puts the header card into a maintenance state: warning icon, maintenance
        // text, no rank name, and the default recruit image.
        if (ranks.getStatus().equals("0")) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_warning);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_rank_geo.setCompoundDrawables(drawable, null, null, null);
            tv_rank_geo.setText("榜单维护中...");
            tv_rank_name.setVisibility(View.GONE);
            wow_common_legend.setBackgroundResource(R.drawable.wow_common_recruit);
        } else {
            if (!TextUtil.isEmpty(ranks.getRank())) {

                tv_rank_name.setVisibility(View.VISIBLE);

                // The rank's district field chooses which place level labels the card. Any other
                // value leaves the label text unchanged from the layout.
                switch (ranks.getDistrict()) {
                    case "district":
                        tv_rank_geo.setText(ranks.getGeoDistrict());
                        break;
                    case "city":
                        tv_rank_geo.setText(ranks.getCity());
                        break;
                    case "province":
                        tv_rank_geo.setText(ranks.getProvince());
                        break;
                    default:
                        break;
                }
                // Label is the statistic name for the rank id followed by the rank tier name, both
                // looked up in DataHelper.
                tv_rank_name.setText(dataHelper.getStatictics(ranks.getID()) + dataHelper.getRanks(ranks.getRank()));

                // The top tier is recognised either by its looked-up name or by rank code "6";
                // only then are the highlight background and pattern shown.
                if (dataHelper.getRanks(ranks.getRank()).equals("传说") || ranks.getRank().equals("6")) {
                    im_top_bg_list.setVisibility(View.VISIBLE);
                    rank_head_top_pic_pattern.setVisibility(View.VISIBLE);
                } else {
                    im_top_bg_list.setVisibility(View.GONE);
                    rank_head_top_pic_pattern.setVisibility(View.GONE);
                }
            } else {
                tv_rank_geo.setText("暂无排名");
                tv_rank_name.setVisibility(View.GONE);
            }
            // When DataHelper has no content for this id, neither icon is loaded and the views
            // keep their layout images.
            if (null != dataHelper.getRankContent(ranks.getID())) {

                ImageLoader.getInstance().displayImage(dataHelper.getRankContent(ranks.getID()).getIconUrl(), im_top_icon_time, options);
                ImageLoader.getInstance().displayImage(dataHelper.getRankContent(ranks.getID()).getTitleUrl(), top_icon_energy, options_le);

                // If the tier has no icon URL, the recruit drawable is set as the background
                // instead.
                if (!TextUtil.isEmpty(dataHelper.getRankImageIcon(ranks.getRank()))) {
                    ImageLoader.getInstance().displayImage(dataHelper.getRankImageIcon(ranks.getRank()), wow_common_legend, DisplayImageOptions.createSimple()

                    );
                } else {
                    wow_common_legend.setBackgroundResource(R.drawable.wow_common_recruit);
                }
            }
        }


        int len = mList.size();

        if (len >= 1) {

            // The grid adapter gets a copy of every rank except the header's. Example: 4 ranks
            // give the header rank 0 and the adapter ranks 1 to 3. With exactly one rank the
            // adapter list is empty.
            List<Ranks> list = new ArrayList<>(mList.subList(1, len));
            RankAdapter adapter = new RankAdapter(list, getActivity());
            mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Ranks rank;
                    // Maps a grid position to mList: positions 0 and 1 read mList[0] and mList[1],
                    // and position n above 1 reads mList[n-1]. Example: position 3 opens mList[2].
                    if (position > 1) {
                        rank = mList.get(position - 1);
                    } else {
                        rank = mList.get(position);
                    }

                    EventTracker.trackEvent("【" + dataHelper.getStaticticsTitle(rank.getID()) + "】进入次数");

                    // The rank opens only when its own type is one of its listed types; otherwise
                    // a "try again later" toast is shown.
                    boolean isIn = false;
                    for (String str : rank.getTypes()) {
                        if (str.equals(rank.getType())) {
                            isIn = true;
                            break;
                        }
                    }

                    if (isIn) {
                        // Status "1" opens the detail screen with the rank as an extra; any other
                        // status shows a maintenance toast.
                        if (rank.getStatus().equals("1")) {
                            Intent intent = new Intent(getActivity(), RanksActivity.class);
                            intent.putExtra("rank", rank);
                            startActivity(intent);
                        } else {
                            ToastUtil.showText(getApplicationContext(), "榜单正在维护");
                        }
                    } else {
                        ToastUtil.showText(getApplicationContext(), "数据获取失败，请稍后重试");
                    }
                }
            });
        }
    }

    /**
     * Asks the location library for the device's place. A result with a district is stored in
     * Configs and sent to the server. Without one, Configs is cleared and the user is offered the
     * settings dialog.
     */
    private void getLocation() {

        // The network is checked again because this is also reached from the permission callback,
        // after the check in init.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            mHandler.sendEmptyMessage(2);
        } else {

            NeLbsUtils.getInstance().getLocation(getApplicationContext(), new NeLocationListener() {
                @Override
                public void onReceiveNeLocation(NeLocation location) {
                    // Only the district is checked; a result without one counts as no location,
                    // even if other fields are set.
                    if (!TextUtil.isEmpty(location.getDistrict())) {

                        Configs.city = location.getCity();
                        Configs.province = location.getProvince();
                        Configs.district = location.getDistrict();
                        Configs.lat = String.valueOf(location.getLatitude());
                        Configs.lon = String.valueOf(location.getLongitude());
                        updateGeo(location);
                    } else {
                        // Clearing Configs keeps an old place out of the next query; each field is
                        // set to "", not null.
                        Configs.city = "";
                        Configs.province = "";
                        Configs.district = "";
                        Configs.lat = "";
                        Configs.lon = "";
                        mHandler.sendEmptyMessage(MSG_NO_GPS);

                        showSettingsDialog(getActivity());
                    }
                }
            });

        }

    }

    /**
     * Non-cancellable dialog that either opens this app's settings page or just closes. The dialog
     * is shown before its content view is set.
     */
    private void showSettingsDialog(final Activity activity) {
        mDialog = (new AlertDialog.Builder(activity, R.style.popDialogTheme)).create();
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mDialog.show();

        LinearLayout layout_dialog = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.add_black_dialog, null);

        MeetingStoneTextView tv_title_dialog = (MeetingStoneTextView) layout_dialog.findViewById(R.id.title);

        tv_title_dialog.setText("你暂未开启定位服务，请到设置中开启，以便获取数据信息");
        Button btn_ok = (Button) layout_dialog.findViewById(R.id.add_black_ok);
        btn_ok.setText("开启");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before leaving makes onResume call init when the user comes
                // back from settings.
                isSettings = true;
                mDialog.dismiss();

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Package name passed to fromParts picks which app's details page the settings
                // screen opens.
                Uri uri = Uri.fromParts("package", "com.netease.meetingstoneapp", null);
                intent.setData(uri);
                startActivity(intent);


            }
        });

        MeetingStoneButton btn_cancle = (MeetingStoneButton) layout_dialog.findViewById(R.id.add_black_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSettings = false;
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(layout_dialog);
        // Back and outside taps cannot close it, so one of the two buttons decides the isSettings
        // flag.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after a visit to settings. Because only cancel clears the flag, every later
        // resume reloads too.
        if (isSettings) {

            init();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(receiver);
    }

    /**
     * Sends the new place to the server for the current character, then loads the ranks. Both
     * branches send message 1, so the list loads even when the server rejects the update.
     */
    private void updateGeo(NeLocation location) {
        try {

            String url = AppConstants.projectBaseUrl + "/api/character/" + MeetingStoneConstants.userInfo.currentCid + "/updategeo?" +
                    "timestamp=" + Util_GetSysTime.getSysTimeLong() + "&nonce=YOUR_NONCE&" +
                    "lat=" + location.getLatitude() + "&lon=" + location.getLongitude() +
                    "&province=" + URLEncoder.encode(location.getProvince(), "utf-8") + "&city=" + URLEncoder.encode(location.getCity(), "utf-8") + "&district=" + URLEncoder.encode(location.getDistrict(), "utf-8") +
                    "&sign=" +"YOUR_SIGN"+
                    "&sessionid=" + MeetingStoneConstants.userInfo.getSessionid();
            NeHttp.getInstance().getRequest(url, new NeCallback() {
                @Override
                public void onResponse(Response response) {
                    if (response.getCode() == 200) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                }

            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the network error panel and sets its retry button to hide the panel and call init. The
     * listener is set again on each error, replacing the previous one.
     */
    private void showErrorView() {
        llErrorView.setVisibility(View.VISIBLE);
        MeetingStoneButton btn = (MeetingStoneButton) findViewById(R.id.restart);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llErrorView.setVisibility(View.GONE);
                init();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
