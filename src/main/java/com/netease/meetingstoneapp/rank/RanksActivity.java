/*
 * Shows one ranking, passed in as a serialized Ranks extra, as a ViewPager of RankPageFragMent
 * pages, one per period type, with a hand-built tab strip and a region selector. onCreate builds
 * titles, tabs and fragments from ranks.getTypes(), selects the page matching ranks.getType(), and
 * asks that fragment to load. Each later page switch asks the newly selected fragment to load.
 * Fragments answer through mHandler with a Ranks object that fills in region names and enables the
 * region button. Picking a region in the popup resets every fragment and broadcasts "onGeoChange".
 */
package com.netease.meetingstoneapp.rank;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.rank.adapter.TabRankAdapter;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.Util_Save;
import ne.sh.utils.commom.util.ViewUtil;

public class RanksActivity extends NeActivity {
    /**
     * Assigned in showSelectGeo and checked by the region label's click handler to decide whether
     * to show or dismiss.
     */
    private PopupWindow popupWindow;

    /**
     * Replaced in onCreate by ranks.getTypes(); from then on, position i here matches tab i, page
     * i and mlist entry i.
     */
    private String[] mTypes = new String[]{"week", "month", "total"};
    /**
     * Each tab's view id is set to its index, which the tab click handler uses as the page number.
     */
    private MeetingStoneTextView[] mTabViews;
    private Ranks ranks;
    private ImageView imGeo;
    private MeetingStoneTextView tvGeo;
    private RelativeLayout llFrist;
    /**
     * Current region level, "district", "city" or "province"; it is sent with every load and
     * decides which popup row is highlighted.
     */
    private String district;
    private List<RankPageFragMent> mlist;
    /**
     * Page currently selected by swiping or tapping; region clicks use it to restore that page's
     * own type.
     */
    private int index = 0;
    /**
     * Stays false until mHandler receives its first message, so taps on the region label do
     * nothing before region names are known.
     */
    private boolean isClick = false;
    /**
     * Anchor for the region popup; showSelectGeo declares a local of the same name, so it uses
     * this.layout for the anchor.
     */
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_details);
        final DataHelper dataHelper = new DataHelper();
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.sliding_tabs_one);
        linearLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        final ViewPager mViewPager = (ViewPager) findViewById(R.id.tab_rank_viewpager);
        ImageView layoutBack = (ImageView) findViewById(R.id.rank_details_back);
        tvGeo = (MeetingStoneTextView) findViewById(R.id.rank_geo_text);
        final MeetingStoneTextView tv_rank_details_title = (MeetingStoneTextView) findViewById(R.id.rank_details_title);
        imGeo = (ImageView) findViewById(R.id.im_rank_geo);

        llFrist = (RelativeLayout) findViewById(R.id.frist_rank);

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The "rank" extra is required; without it ranks is null and the next line throws.
        ranks = (Ranks) getIntent().getSerializableExtra("rank");

        mTypes = ranks.getTypes();
        // With no types there are no pages, so setup stops here after setting the same Configs
        // flag the normal path sets at the end.
        if (mTypes == null || mTypes.length == 0) {
            Configs.isUpdate = true;
            return;
        }
        String[] mTitles = new String[mTypes.length];
        mlist = new ArrayList<RankPageFragMent>();
        for (int i = 0; i < mTypes.length; i++) {
            // An unrecognised type leaves its title null, but a fragment is still added so indexes
            // stay aligned.
            switch (mTypes[i]) {
                case "week":
                    mTitles[i] = "周榜";
                    break;
                case "month":
                    mTitles[i] = "月榜";
                    break;
                case "total":
                    mTitles[i] = "总榜";
                    break;
            }
            RankPageFragMent fragment = new RankPageFragMent();
            mlist.add(fragment);
        }

        // A single ranking type needs no tabs, so the strip is hidden.
        if (mTypes.length == 1) {
            linearLayout.setVisibility(View.GONE);
        }

        layout = (LinearLayout) findViewById(R.id.rank_geo_select);

        tvGeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the popup: if it is showing, it is dismissed and the label goes back to
                // grey; otherwise the label turns yellow and the popup opens.
                if (isClick) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        tvGeo.setTextColor(Color.parseColor("#7e7d78"));
                        popupWindow.dismiss();
                        imGeo.setBackgroundResource(R.drawable.btn_top_gps_normal);
                    } else {
                        tvGeo.setTextColor(Color.parseColor("#FFC600"));
                        imGeo.setBackgroundResource(R.drawable.btn_top_gps_selected);
                        showSelectGeo();
                    }
                }
            }
        });

        // Finds which page matches the requested type; -1 means no match, so no tab is preselected
        // and no initial load happens.
        int currentIndex = -1;
        for (int i = 0; i < mTypes.length; i++) {
            if (mTypes[i].equals(ranks.getType())) {
                currentIndex = i;
                break;
            }
        }

        mTabViews = new MeetingStoneTextView[mTitles.length];
        for (int i = 0, size = mTitles.length; i < size; i++) {
            mTabViews[i] = new MeetingStoneTextView(this);
            mTabViews[i].setText(mTitles[i]);
            mTabViews[i].setId(i);

            ColorStateList colorStateList = getResources().getColorStateList(R.color.tab_bar);
            mTabViews[i].setTextColor(colorStateList);
            mTabViews[i].setBackgroundResource(R.drawable.tab_rank);
            mTabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.sp2pixel(15f));

            mTabViews[i].setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llp.weight = 1;
            // Every tab except the last gets a 6dp right margin as a gap.
            if (i < size - 1) {
                llp.setMargins(0, 0, ViewUtil.dip2pixel(6f), 0);
            }
            mTabViews[i].setLayoutParams(llp);
            mTabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(v.getId(), true);
                }
            });

            linearLayout.addView(mTabViews[i]);
        }
        // Unselected tabs get 8dp top padding so the selected one sits higher. For week, month,
        // total with "month" requested, tab 1 is unpadded and tabs 0 and 2 are padded.
        for (int i = 0, size = mTabViews.length; i < size; i++) {
            if (currentIndex != -1) {
                mTabViews[currentIndex].setSelected(true);
            }
            if (!mTabViews[i].isSelected()) {
                mTabViews[i].setPadding(0, ViewUtil.dip2pixel(8f), 0, 0);
            }
        }

        TabRankAdapter adapter = new TabRankAdapter(mTitles, getSupportFragmentManager(), mlist);
        mViewPager.setAdapter(adapter);
        // Keeps up to two pages on each side alive, so with three types no fragment is destroyed
        // while swiping.
        mViewPager.setOffscreenPageLimit(2);

        district = ranks.getDistrict();
        // An empty district from the extra falls back to the "district" level.
        if (TextUtil.isEmpty(district)) {
            district = "district";
        }
        if (!TextUtil.isEmpty(dataHelper.getStatictics(ranks.getID()))) { //如果匹配到当前rank有信息
            tv_rank_details_title.setText(dataHelper.getStaticticsTitle(ranks.getID()));
        } else {


            // Without statistics for this ranking id the title stays blank.
            tv_rank_details_title.setText("");
        }

        // The page listener is attached only afterwards, so this setCurrentItem fires no
        // onPageSelected; the first fragment's load is therefore triggered here by hand.
        if (currentIndex != -1) {
            mViewPager.setCurrentItem(currentIndex);
            mlist.get(currentIndex).setType(mTypes[currentIndex], ranks.getType());
            // Passes the ranking id, the current level, the geographic district and mHandler, so
            // the fragment can report region names back.
            mlist.get(currentIndex).upLoad("-30", "40", 0, 0, ranks.getID(), district, ranks.getGeoDistrict(), mHandler);

        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Recorded for the region click handlers, which restore this page's type.
                index = arg0;

                RankPageFragMent fragMent = mlist.get(arg0);
                fragMent.setType(mTypes[arg0], ranks.getType());
                // Every selection calls upLoad again with the current district, including after a
                // region change that has reset all fragments with setUpload(false).
                fragMent.upLoad("-30", "40", 0, 0, ranks.getID(), district, ranks.getGeoDistrict(), mHandler);

                // Same padding rule as the initial loop: the selected tab has no top padding and
                // the others have 8dp.
                for (int i = 0, size = mTitles.length; i < size; i++) {
                    if (arg0 == i) {
                        mTabViews[i].setPadding(0, 0, 0, 0);
                        mTabViews[i].setSelected(true);
                    } else {
                        mTabViews[i].setSelected(false);
                        mTabViews[i].setPadding(0, ViewUtil.dip2pixel(8f), 0, 0);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Shows the first-run tip only while the stored "rank_detail" value is "-1"; storing "1"
        // keeps it from appearing again.
        if (Util_Save.getDate("rank_detail").equals("-1")) {
            Util_Save.saveDate("rank_detail", "1");
            showDialog();
        }
        Configs.isUpdate = true;
    }

    /**
     * Created as a field on the main thread, so messages are handled on the UI thread. Only what
     * == 1 is acted on, and its obj must be a Ranks.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // From here on, taps on the region label open the popup.
                    isClick = true;
                    Ranks rank = (Ranks) msg.obj;
                    ranks.setGeoDistrict(rank.getGeoDistrict());
                    ranks.setProvince(rank.getProvince());
                    ranks.setCity(rank.getCity());
                    // The label shows the name for the level the fragment reports: a "city" reply
                    // shows the city, and any unknown level shows the district name.
                    switch (rank.getDistrict()) {
                        case "district":
                            tvGeo.setText(ranks.getGeoDistrict());
                            break;
                        case "city":
                            tvGeo.setText(ranks.getCity());
                            break;
                        case "province":
                            tvGeo.setText(ranks.getProvince());
                            break;

                        default:
                            tvGeo.setText(ranks.getGeoDistrict());
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private void showSelectGeo() {
        // The local starts as null, so every call inflates a fresh layout and creates a new
        // PopupWindow; the views looked up below always belong to the window just shown.
        LinearLayout layout = null;

        if (popupWindow == null || layout == null) {
            layout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.select_geo, null);
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Dropped below the region bar and raised by 6dp so it overlaps the bar's lower edge.
        popupWindow.showAsDropDown(this.layout, 0, -ViewUtil.dip2pixel(6f));

        TextView tv_province = (TextView) layout.findViewById(R.id.geo_province);
        TextView tv_city = (TextView) layout.findViewById(R.id.geo_city);
        TextView tv_district = (TextView) layout.findViewById(R.id.geo_district);
        tv_district.setText(ranks.getGeoDistrict());
        tv_province.setText(ranks.getProvince());
        // Maps the current level to the row to highlight: district 0, city 1, province 2. Any
        // other value gives -1, which highlights nothing.
        int focus_index = -1;
        switch (district) {
            case "district":
                focus_index = 0;
                break;
            case "city":
                focus_index = 1;
                break;
            case "province":
                focus_index = 2;
                break;
        }
        switch (focus_index) {
            case 0:
                tv_district.setTextColor(Color.parseColor("#FFC600"));
                tv_district.setBackgroundResource(R.drawable.bg_top_gps_region_selected);
                break;
            case 1:
                tv_city.setTextColor(Color.parseColor("#FFC600"));
                tv_city.setBackgroundResource(R.drawable.bg_top_gps_region_selected);
                break;
            case 2:
                tv_province.setTextColor(Color.parseColor("#FFC600"));
                tv_province.setBackgroundResource(R.drawable.bg_top_gps_region_selected);
                break;
        }


        tv_province.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("地区切换省点击数");
                // Every fragment is reset to the ranking's base type and marked not uploaded, then
                // the visible page gets its own type back. With types week, month, total, base
                // "week" and index 2, all get ("week","week"), then page 2 gets ("total","week").
                for (int i = 0; i < mlist.size(); i++) {
                    mlist.get(i).setType(ranks.getType(), ranks.getType());
                    mlist.get(i).setUpload(false);
                }
                mlist.get(index).setType(mTypes[index], ranks.getType());
                popupWindow.dismiss();
                tvGeo.setText(ranks.getProvince());
                tvGeo.setTextColor(Color.parseColor("#7e7d78"));
                imGeo.setBackgroundResource(R.drawable.btn_top_gps_normal);
                // district changes and the broadcast goes out only when the ranking id is
                // non-empty; with an empty id only the label changes.
                if (!TextUtil.isEmpty(ranks.getID())) {
                    Intent intent = new Intent();
                    intent.setAction("onGeoChange");
                    district = "province";
                    intent.putExtra("district", "province");
                    intent.putExtra("rank_id", ranks.getID());
                    intent.putExtra("geo", ranks.getGeoDistrict());
                    sendBroadcast(intent);
                }

            }
        });

        // The city row appears only when a city name is known; otherwise it is hidden and has no
        // click handler.
        if (!TextUtil.isEmpty(ranks.getCity())) {
            tv_city.setVisibility(View.VISIBLE);
            tv_city.setText(ranks.getCity());
            tv_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent("地区切换市点击数");
                    for (int i = 0; i < mlist.size(); i++) {
                        mlist.get(i).setType(ranks.getType(), ranks.getType());
                        mlist.get(i).setUpload(false);
                    }
                    mlist.get(index).setType(mTypes[index], ranks.getType());
                    popupWindow.dismiss();
                    tvGeo.setText(ranks.getCity());
                    tvGeo.setTextColor(Color.parseColor("#7e7d78"));
                    imGeo.setBackgroundResource(R.drawable.btn_top_gps_normal);
                    if (!TextUtil.isEmpty(ranks.getID())) {
                        Intent intent = new Intent();
                        intent.setAction("onGeoChange");
                        district = "city";
                        intent.putExtra("district", "city");
                        intent.putExtra("rank_id", ranks.getID());
                        intent.putExtra("geo", ranks.getGeoDistrict());
                        sendBroadcast(intent);
                    }
                }
            });
        } else {
            tv_city.setVisibility(View.GONE);
        }

        tv_district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("地区切换区点击数");
                // Same reset and broadcast sequence as the province row, with the level "district"
                // and the district name as the label.
                for (int i = 0; i < mlist.size(); i++) {
                    mlist.get(i).setType(ranks.getType(), ranks.getType());
                    mlist.get(i).setUpload(false);
                }
                mlist.get(index).setType(mTypes[index], ranks.getType());
                popupWindow.dismiss();
                tvGeo.setText(ranks.getGeoDistrict());
                tvGeo.setTextColor(Color.parseColor("#7e7d78"));
                imGeo.setBackgroundResource(R.drawable.btn_top_gps_normal);
                if (!TextUtil.isEmpty(ranks.getID())) {
                    Intent intent = new Intent();
                    intent.setAction("onGeoChange");
                    district = "district";
                    intent.putExtra("district", "district");
                    intent.putExtra("rank_id", ranks.getID());
                    intent.putExtra("geo", ranks.getGeoDistrict());
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Shows the first-run overlay; its OK button hides it again and leaves it in the layout.
     */
    private void showDialog() {
        llFrist.setVisibility(View.VISIBLE);
        MeetingStoneButton btn_ok = (MeetingStoneButton) findViewById(R.id.know);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFrist.setVisibility(View.GONE);
            }
        });
    }
}
