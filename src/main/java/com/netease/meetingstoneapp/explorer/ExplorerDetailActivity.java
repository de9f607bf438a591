/*
 * Shows a ranking screen for one dungeon. onCreate reads the tab types, the preselected type, the
 * region level and the dungeon id and name from the launching Intent. initViews then builds one
 * ExplorerFragment and one tab label per type and pages between them with a ViewPager. The field
 * selectedIndex is shared by the tab strip, the page listener and the region popup, so a region
 * change reloads the page that is currently on screen. Tapping the region text opens showGeoPopup,
 * whose entries rewrite geoLevel, update every fragment with the new level and load ranks only for
 * the selected fragment.
 */
package com.netease.meetingstoneapp.explorer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.netease.meetingstoneapp.explorer.adapter.EcplorerDetailAdapter;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ScreenUtil;

public class ExplorerDetailActivity extends NeActivity {
    private ViewPager viewPager;
    /**
     * Kept parallel to types and tabTexts, so index i in each refers to the same tab; the region
     * handlers rely on this when they read types[i] for fragments.get(i).
     */
    private List<ExplorerFragment> fragments = new ArrayList<ExplorerFragment>();
    private String[] types;
    private String type;
    private MeetingStoneTextView[] tabTexts;
    /**
     * Starts at -1, meaning no tab has matched yet; initViews falls back to 0 and onPageSelected
     * keeps it in step with the pager.
     */
    private int selectedIndex = -1;
    private MeetingStoneTextView rankGeoText;
    private ImageView rankGeoImage;
    /**
     * Holds "district", "city" or "province"; it picks which Configs value the header shows and is
     * handed to every fragment through setDistrict.
     */
    private String geoLevel;
    /**
     * Created by showGeoPopup; the header click handler checks isShowing on it to decide between
     * closing and opening.
     */
    private PopupWindow geoPopup;
    private RelativeLayout actionBar;
    private String dungeonId;
    private String dungeonName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explorer_detail_layout);
        // All extras are read before initViews because it uses every one of them; without an
        // Intent the fields stay null.
        Intent intent = getIntent();
        if (intent != null) {
            types = intent.getStringArrayExtra("types");
            type = intent.getStringExtra("type");
            geoLevel = intent.getStringExtra("district");
            dungeonId = intent.getStringExtra("dungeonId");
            dungeonName = intent.getStringExtra("dungeonName");
        }
        initViews();
    }


    private void initViews() {
        actionBar = (RelativeLayout) findViewById(R.id.action_bar);
        rankGeoText = (MeetingStoneTextView)findViewById(R.id.rank_geo_text);
        rankGeoImage = (ImageView)findViewById(R.id.im_rank_geo);
        MeetingStoneTextView rankDetailsTitle = (MeetingStoneTextView) findViewById(R.id.rank_details_title);
        rankDetailsTitle.setText(dungeonName);
        // Only the three known levels set the header text; any other value leaves whatever text
        // the layout defines.
        switch(geoLevel){
            case "district":
                rankGeoText.setText(Configs.district);
                break;
            case "city":
                rankGeoText.setText(Configs.city);
                break;
            case "province":
                rankGeoText.setText(Configs.province);
                break;
        }
        rankGeoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: a tap while the popup is open restores the normal colour and
                // icon, otherwise the header is highlighted and the popup opens.
                if (geoPopup != null && geoPopup.isShowing()) {
                    rankGeoText.setTextColor(Color.parseColor("#7e7d78"));
                    geoPopup.dismiss();
                    rankGeoImage.setBackgroundResource(R.drawable.btn_top_gps_normal);
                } else {
                    rankGeoText.setTextColor(Color.parseColor("#FFC600"));
                    rankGeoImage.setBackgroundResource(R.drawable.btn_top_gps_selected);
                    showGeoPopup();
                }
            }
        });

        LinearLayout layoutOne = (LinearLayout) findViewById(R.id.sliding_tabs_one);
        viewPager = (ViewPager) findViewById(R.id.tab_rank_viewpager);

        ImageView back = (ImageView) findViewById(R.id.rank_details_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no types, no tabs or fragments are built and the pager gets an adapter over the
        // empty list.
        if (types != null && types.length > 0) {
            // A single type hides the tab strip, since there is nothing to switch to, but its
            // fragment is still created.
            if (types.length == 1) {
                layoutOne.setVisibility(View.GONE);
            }
            tabTexts = new MeetingStoneTextView[types.length];
            for (int i = 0, len = types.length; i < len; i++) {
                // If types repeats the value, the last match wins. Example: types
                // {"week","month","total"} with type "month" gives selectedIndex 1.
                if (!TextUtil.isBlank(type) && type.equals(types[i]))
                    selectedIndex = i;
                ExplorerFragment fragment = new ExplorerFragment();
                tabTexts[i] = new MeetingStoneTextView(this);
                // An unrecognised type leaves the tab label empty and the fragment's rank type
                // unset.
                switch (types[i]) {
                    case "week":
                        tabTexts[i].setText("周榜");
                        fragment.setRankType("week");
                        break;
                    case "month":
                        fragment.setRankType("month");
                        tabTexts[i].setText("月榜");
                        break;
                    case "total":
                        fragment.setRankType("total");
                        tabTexts[i].setText("总榜");
                        break;
                }
                switch (geoLevel) {
                    case "district":
                        fragment.setDistrict("district");
                        break;
                    case "city":
                        fragment.setDistrict("city");
                        break;
                    case "province":
                        fragment.setDistrict("province");
                        break;
                }
                fragment.setDungeonId(dungeonId);
                fragment.setDungeonName(dungeonName);
                fragments.add(fragment);

                // Each tab's view id equals its index in the strip.
                tabTexts[i].setId(i);
                tabTexts[i].setTextColor(getResources().getColorStateList(R.color.tab_bar));
                tabTexts[i].setBackgroundResource(R.drawable.tab_rank);
                tabTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(15.0F));
                tabTexts[i].setGravity(Gravity.CENTER);
                // j is a final copy of i so each listener captures its own index; tapping tab 2
                // calls setCurrentItem(2, true), which in turn fires onPageSelected to restyle the
                // tabs.
                final int j = i;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                params.weight = 1;
                // Every tab except the last gets a 6dp right margin as spacing; all tabs carry
                // weight 1.
                if (i < len - 1)
                    params.setMargins(0, 0, ScreenUtil.dpToPx(6.0F), 0);
                tabTexts[i].setLayoutParams(params);
                tabTexts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(j, true);
                    }
                });
                layoutOne.addView(tabTexts[i]);
            }
            // A blank type, or one that matches no entry, selects the first tab.
            if (selectedIndex < 0)
                selectedIndex = 0;
            // Marks the selected tab and gives every other tab 8dp of top padding, so the selected
            // tab sits higher; onPageSelected applies the same styling later.
            for (int i = 0, allRankSize = tabTexts.length; i < allRankSize; i++) {
                tabTexts[selectedIndex].setSelected(true);
                if (!tabTexts[i].isSelected())
                    tabTexts[i].setPadding(0, ScreenUtil.dpToPx(8.0F), 0, 0);
            }
        }
        EcplorerDetailAdapter vp = new EcplorerDetailAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(vp);
        viewPager.setOffscreenPageLimit(2);
        // The page listener is attached only after this call, so it does not fire for the initial
        // page; the first styling comes from the loop above.
        viewPager.setCurrentItem(selectedIndex);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeping selectedIndex current lets the region handlers reload the page the user
                // is looking at.
                selectedIndex = position;
                // types.length equals tabTexts.length here, since one tab was built per type.
                for (int i = 0, typeSize = types.length; i < typeSize; i++) {
                    if (position == i) {
                        tabTexts[i].setPadding(0, 0, 0, 0);
                        tabTexts[i].setSelected(true);
                    } else {
                        tabTexts[i].setSelected(false);
                        tabTexts[i].setPadding(0, ScreenUtil.dpToPx(8.0F), 0, 0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows the region picker below the action bar, highlights the current level and wires one
     * click handler per level.
     */
    private void showGeoPopup() {
        LinearLayout selectLayout = null;
        // The popup is rebuilt on every call so that the layout reference is always valid
        if (geoPopup == null || null == selectLayout) {
            // Inflated without a parent; the popup spans the full width and wraps its content
            // height.
            selectLayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.select_geo, null);
            geoPopup = new PopupWindow(selectLayout,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        geoPopup.setOutsideTouchable(false);
        geoPopup.setAnimationStyle(R.style.popwin_anim_style);
        // Shifted up by 6dp so the popup overlaps the bottom edge of the action bar.
        geoPopup.showAsDropDown(actionBar, 0, -ScreenUtil.dpToPx(6.0F));
        final TextView tvGeoProvince = (TextView) selectLayout.findViewById(R.id.geo_province);
        final TextView tvGeoCity = (TextView) selectLayout.findViewById(R.id.geo_city);
        final TextView tvGeoDistrict = (TextView) selectLayout.findViewById(R.id.geo_district);
        // The city entry's text is set further down, and only when that entry is shown.
        tvGeoDistrict.setText(Configs.district);
        tvGeoProvince.setText(Configs.province);
        // Highlights the entry for the current level using the same colour as the opened header.
        switch (geoLevel) {
            case  "district":
                tvGeoDistrict.setTextColor(Color.parseColor("#FFC600"));
                tvGeoDistrict.setBackgroundResource(R.drawable.bg_top_gps_region_selected);
                break;
            case  "city":
                tvGeoCity.setTextColor(Color.parseColor("#FFC600"));
                tvGeoCity.setBackgroundResource(R.drawable.bg_top_gps_region_selected);
                break;
            case "province":
                tvGeoProvince.setTextColor(Color.parseColor("#FFC600"));
                tvGeoProvince.setBackgroundResource(R.drawable.bg_top_gps_region_selected);
                break;
        }

        tvGeoProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("地区切换省点击数");
                geoPopup.dismiss();
                rankGeoText.setText(Configs.province);
                rankGeoText.setTextColor(Color.parseColor("#7e7d78"));
                rankGeoImage.setBackgroundResource(R.drawable.btn_top_gps_normal);
                // The header is reset on every tap, but fragments change only when the level
                // actually differs; tapping the current level just closes the popup.
                if (!geoLevel.equals("province")) {
                    geoLevel = "province";
                    // Every fragment gets the new level, loses its loaded flag and is marked for
                    // reload; its rank type is set again from types[i] exactly as initViews did.
                    // Only the fragment at selectedIndex is asked to load right away.
                    for (int i = 0, size = fragments.size(); i < size; i++) {
                        fragments.get(i).setDistrict(geoLevel);
                        fragments.get(i).setDataLoaded(false);
                        fragments.get(i).setReloadRank(true);
                        switch (types[i]) {
                            case "week":
                                fragments.get(i).setRankType("week");
                                break;
                            case "month":
                                fragments.get(i).setRankType("month");
                                break;
                            case "total":
                                fragments.get(i).setRankType("total");
                                break;
                        }
                    }
                    fragments.get(selectedIndex).loadRank(-30, 0, 40);
                }
            }
        });

        // The city entry appears only when Configs.city is non-blank and differs from the province
        // name; otherwise it is hidden and gets no click handler.
        if (!TextUtil.isBlank(Configs.city) && !Configs.city.equals(Configs.province)) {
            tvGeoCity.setVisibility(View.VISIBLE);
            tvGeoCity.setText(Configs.city);
            tvGeoCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent("地区切换市点击数");
                    geoPopup.dismiss();
                    rankGeoText.setText(Configs.city);
                    rankGeoText.setTextColor(Color.parseColor("#7e7d78"));
                    rankGeoImage.setBackgroundResource(R.drawable.btn_top_gps_normal);
                    if (!geoLevel.equals("city")) {
                        geoLevel = "city";
                        for (int i = 0, size = fragments.size(); i < size; i++) {
                            fragments.get(i).setDistrict(geoLevel);
                            // Same per-fragment update as the province handler, with the reload
                            // flag set before the loaded flag is cleared.
                            fragments.get(i).setReloadRank(true);
                            fragments.get(i).setDataLoaded(false);
                            switch (types[i]) {
                                case "week":
                                    fragments.get(i).setRankType("week");
                                    break;
                                case "month":
                                    fragments.get(i).setRankType("month");
                                    break;
                                case "total":
                                    fragments.get(i).setRankType("total");
                                    break;
                            }
                        }
                        fragments.get(selectedIndex).loadRank(-30, 0, 40);
                    }
                }
            });

        }else {
            tvGeoCity.setVisibility(View.GONE);
        }

        tvGeoDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("地区切换区点击数");
                geoPopup.dismiss();
                rankGeoText.setText(Configs.district);
                rankGeoText.setTextColor(Color.parseColor("#7e7d78"));
                rankGeoImage.setBackgroundResource(R.drawable.btn_top_gps_normal);
                // Same level-change check and per-fragment update as the other two handlers, for
                // the district level.
                if (!geoLevel.equals("district")) {
                    geoLevel = "district";
                    for (int i = 0, size = fragments.size(); i < size; i++) {
                        fragments.get(i).setDistrict(geoLevel);
                        fragments.get(i).setDataLoaded(false);
                        fragments.get(i).setReloadRank(true);
                        switch (types[i]) {
                            case "week":
                                fragments.get(i).setRankType("week");
                                break;
                            case "month":
                                fragments.get(i).setRankType("month");
                                break;
                            case "total":
                                fragments.get(i).setRankType("total");
                                break;
                        }
                    }
                    fragments.get(selectedIndex).loadRank(-30, 0, 40);
                }
            }
        });
    }

}
