/*
 * Hosts two history tabs in a ViewPager, dungeons on page 0 and raids on page 1, backed by
 * UserInfoBigSecretFragment and UserInfoTeamRaidsFragment. Both children receive the same argument
 * bundle, built from this fragment's own arguments, so they query the same character. The two
 * buttons only page the ViewPager. The page listener restyles the buttons, logs an event and keeps
 * dungeonSelected in step. reloadAll returns to page 0 and reloads both children for a new
 * character id.
 */
package com.netease.meetingstoneapp.userinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.epicstone.adapter.EpicStoneAdapter;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeFragment;
import ne.sh.utils.commom.misc.EventTracker;

public class UserInfoEpicStoneFragment extends NeFragment {
    private ViewPager viewPager;

    private UserInfoBigSecretFragment bigSecretFragment;
    private UserInfoTeamRaidsFragment teamRaidsFragment;

    private EpicStoneAdapter pagerAdapter;

    private MeetingStoneButton dungeonsButton;
    private MeetingStoneButton raidsButton;
    /**
     * True while page 0 is shown; the button handlers read it to skip paging to the page already
     * on screen, and onPageSelected keeps it current.
     */
    private boolean dungeonSelected;

    private int cid;
    private List<NeFragment> fragments;
    private String realm;
    private String playerName;
    private String playerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cid = bundle.getInt("cid");
            realm = bundle.getString("realm", "");
            playerName = bundle.getString("playerName", "");
            playerId = bundle.getString("playerId", "");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_info_epic_stone_fragment, container, false);
        // Both children are created again on every onCreateView, so the fields always point at the
        // latest instances.
        fragments = new ArrayList<>();
        dungeonSelected = true;
        // One bundle is shared by both children, carrying the cid, realm, player name and player
        // id read in onCreate.
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        bundle.putString("realm", realm);
        bundle.putString("playerName", playerName);
        bundle.putString("playerId", playerId);
        bigSecretFragment = new UserInfoBigSecretFragment();
        bigSecretFragment.setArguments(bundle);
        teamRaidsFragment = new UserInfoTeamRaidsFragment();
        teamRaidsFragment.setArguments(bundle);
        fragments.add(bigSecretFragment);
        fragments.add(teamRaidsFragment);
        bindViews(view);
        return view;
    }

    /**
     * Each child reload is null-checked because the children exist only once onCreateView has run.
     */
    public void reloadAll(int cid) {
        dungeonSelected = true;
        // dungeonSelected is set directly here instead of being left to the page listener.
        viewPager.setCurrentItem(0);
        if (bigSecretFragment != null) {
            bigSecretFragment.reload(cid);
        }
        if (teamRaidsFragment != null) {
            teamRaidsFragment.reload(cid);
        }
    }

    private void bindViews(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.epic_stone_viewpager);
        pagerAdapter = new EpicStoneAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With two pages a limit of 2 keeps both children alive, so neither is destroyed while the
        // other tab is shown.
        viewPager.setOffscreenPageLimit(2);
        dungeonsButton = (MeetingStoneButton) v.findViewById(R.id.dungeons);
        raidsButton = (MeetingStoneButton) v.findViewById(R.id.raids);

        dungeonsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Paging happens only when the dungeon tab is not already selected; the listener
                // then updates the buttons.
                if (!dungeonSelected)
                    viewPager.setCurrentItem(0, true);
            }
        });

        raidsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dungeonSelected)
                    viewPager.setCurrentItem(1, true);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(
                    int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the raid tab; any other position is styled and tracked as the
                // dungeon tab.
                if (position == 1) {
                    EventTracker.trackEvent("角色信息-团队副本");
                    raidsButton.setBackgroundResource(R.drawable.btn_home_info_label_pressed);
                    dungeonsButton.setBackgroundResource(R.drawable.btn_home_info_label_normal);
                    raidsButton.setTextColor(Color.parseColor("#F8B700"));
                    dungeonsButton.setTextColor(Color.parseColor("#7e7d78"));
                    dungeonSelected = false;
                } else {
                    EventTracker.trackEvent("角色信息-大秘境");
                    raidsButton.setBackgroundResource(R.drawable.btn_home_info_label_normal);
                    dungeonsButton.setBackgroundResource(R.drawable.btn_home_info_label_pressed);
                    dungeonsButton.setTextColor(Color.parseColor("#F8B700"));
                    raidsButton.setTextColor(Color.parseColor("#7e7d78"));
                    dungeonSelected = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
