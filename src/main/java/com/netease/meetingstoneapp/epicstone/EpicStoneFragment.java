/*
 * Shows a dungeon page and a raids page in a ViewPager, with two tab buttons kept in step with the
 * page, under a header holding the current character's avatar. The isRecommend argument read in
 * onCreate goes to both pages through one shared bundle. Button clicks move the pager, and the
 * page-change listener restyles the buttons for clicks and swipes alike. The avatar loads on
 * creation and again on resume or on a visibility change whenever the refresh flag is set.
 */
package com.netease.meetingstoneapp.epicstone;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsercet.BigSecretFragment;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.common.fragment.WowFragment;
import com.netease.meetingstoneapp.common.guide.GuideDialogs;
import com.netease.meetingstoneapp.epicstone.adapter.EpicStoneAdapter;
import com.netease.meetingstoneapp.raids.TeamRaidsFragment;
import com.netease.meetingstoneapp.userinfo.UserInfoActivity2;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeFragment;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.view.CircleImageView;

public class EpicStoneFragment extends WowFragment {
    private GuideDialogs avatarBinder = new GuideDialogs();
    private CircleImageView avatarView;
    private BigSecretFragment secretFragment;
    private TeamRaidsFragment raidsFragment;
    /**
     * Order matters: index 0 is the dungeon page and index 1 the raids page, as setCurrentItem and
     * onPageSelected assume.
     */
    private List<NeFragment> fragments = new ArrayList<NeFragment>();
    private EpicStoneAdapter adapter;
    private ViewPager viewPager;
    private MeetingStoneButton dungeonsButton;
    private MeetingStoneButton raidsButton;
    /**
     * True while page 0 is highlighted; the click handlers check it, so tapping the already
     * selected button does nothing.
     */
    private boolean dungeonTabSelected = true;

    /**
     * Backs the refresh flag; it starts false, so onResume and onHiddenChanged reload only after
     * setRefreshNeeded(true).
     */
    private boolean loaded;

    /**
     * Stays "1" when there are no arguments or no isRecommend key.
     */
    private String recommend = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            recommend = bundle.getString("isRecommend", "1");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epic_stone_fragment, container, false);
        // One bundle is shared by both pages, so each receives the same isRecommend value.
        Bundle bundle = new Bundle();
        bundle.putString("isRecommend", recommend);

        secretFragment = new BigSecretFragment();
        secretFragment.setArguments(bundle);
        raidsFragment = new TeamRaidsFragment();
        raidsFragment.setArguments(bundle);
        fragments.add(secretFragment);
        fragments.add(raidsFragment);

        // Must run before refreshData, because loadAvatar draws into avatarView, which initViews
        // assigns.
        initViews(view);

        refreshData();
        // Logs the same dungeon events the dungeon button logs, since page 0 is what the user sees
        // first.
        EventTracker.trackEvent("史诗钥石地下城");
        EventTracker.trackOncePerDay(getActivity(), "史诗钥石地下城人数");
        return view;
    }

    private void initViews(View mainView) {
        RelativeLayout charHeadLayout = (RelativeLayout) mainView.findViewById(R.id.charHead_layout);
        TextView cancelText = (TextView) mainView.findViewById(R.id.epic_stone_cancel);
        // Inside EpicStoneShareActivity the avatar header is hidden and a cancel text that
        // finishes the activity is shown instead.
        if (getActivity() instanceof EpicStoneShareActivity) {
            charHeadLayout.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            charHeadLayout.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
        }
        RelativeLayout titleBar = (RelativeLayout) mainView.findViewById(R.id.epic_stone_title_bar);
        // Inside UserInfoActivity2 the whole title bar is hidden.
        if (getActivity() instanceof UserInfoActivity2) {
            titleBar.setVisibility(View.GONE);
        }

        avatarView = (CircleImageView) mainView.findViewById(R.id.charHead);

        avatarView.setVisibility(View.VISIBLE);
        // Tapping the avatar refreshes the character list and opens the host's sliding menu; the
        // casts require the host to be a MainActivity.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("角色列表");
                ((MainActivity) getActivity()).refreshCharacterAdapter();
                ((MainActivity) getActivity()).slidingMenu
                        .showMenu();
            }
        });
        avatarBinder.loadCurrentCharacterAvatar(avatarView);

        // 设置viewPager
        viewPager = (ViewPager) mainView.findViewById(R.id.epic_stone_viewpager);
        adapter = new EpicStoneAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both alive, so switching tabs does not recreate
        // either page.
        viewPager.setOffscreenPageLimit(2);

        dungeonsButton = (MeetingStoneButton) mainView.findViewById(R.id.dungeons);
        raidsButton = (MeetingStoneButton) mainView.findViewById(R.id.raids);

        dungeonsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching from raids: it logs the dungeon events, swaps drawables
                // and text colours, and animates to page 0.
                if (!dungeonTabSelected) {
                    EventTracker.trackEvent("史诗钥石地下城");
                    EventTracker.trackOncePerDay(getActivity(), "史诗钥石地下城人数");
                    raidsButton.setBackgroundResource(R.drawable.btn_home_info_label_normal);
                    dungeonsButton.setBackgroundResource(R.drawable.btn_home_info_label_pressed);
                    dungeonsButton.setTextColor(Color.parseColor("#F8B700"));
                    raidsButton.setTextColor(Color.parseColor("#7e7d78"));
                    dungeonTabSelected = true;
                    viewPager.setCurrentItem(0, true);
                }
            }
        });

        raidsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the dungeon handler: it logs the raid events, highlights the raids
                // button and animates to page 1.
                if (dungeonTabSelected) {
                    EventTracker.trackEvent("团队副本");
                    EventTracker.trackOncePerDay(getActivity(), "团队副本人数");
                    raidsButton.setBackgroundResource(R.drawable.btn_home_info_label_pressed);
                    dungeonsButton.setBackgroundResource(R.drawable.btn_home_info_label_normal);
                    raidsButton.setTextColor(Color.parseColor("#F8B700"));
                    dungeonsButton.setTextColor(Color.parseColor("#7e7d78"));
                    dungeonTabSelected = false;
                    viewPager.setCurrentItem(1, true);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs after both clicks and swipes; for a click it repeats the handler's styling,
                // for a swipe it is the only update to the buttons and the flag, and no tracking
                // events are logged.
                if (position == 1) {
                    raidsButton.setBackgroundResource(R.drawable.btn_home_info_label_pressed);
                    dungeonsButton.setBackgroundResource(R.drawable.btn_home_info_label_normal);
                    raidsButton.setTextColor(Color.parseColor("#F8B700"));
                    dungeonsButton.setTextColor(Color.parseColor("#7e7d78"));
                    dungeonTabSelected = false;
                } else {
                    raidsButton.setBackgroundResource(R.drawable.btn_home_info_label_normal);
                    dungeonsButton.setBackgroundResource(R.drawable.btn_home_info_label_pressed);
                    dungeonsButton.setTextColor(Color.parseColor("#F8B700"));
                    raidsButton.setTextColor(Color.parseColor("#7e7d78"));
                    dungeonTabSelected = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is not cleared here, so every resume reloads until setRefreshNeeded(false) is
        // called.
        if (isRefreshNeeded()) {
            refreshData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Same check as onResume, for show and hide switches between fragments.
        if (isRefreshNeeded()) {
            refreshData();
        }
    }

    @Override
    public void refreshData() {
        // Hidden fragments skip loading; a later onHiddenChanged or onResume repeats the call
        // while the flag stays set.
        if (!isHidden()) {
            // 加载当前角色头像
            loadAvatar();
        }
    }

    @Override
    public void setRefreshNeeded(boolean refreshNeeded) {
        // isRefreshNeeded returns this value unchanged.
        this.loaded = refreshNeeded;
    }

    @Override
    public boolean isRefreshNeeded() {
        return loaded;
    }

    /**
     * 更新角色头像
     */
    private void loadAvatar() {
        // Without a current character the header falls back to a fixed drawable URI; both paths
        // use the same round avatar options.
        if (CurrentSession.userInfo.getCurrentCharacter() != null) {

            ImageLoader.getInstance().displayImage(
                    CurrentSession.userInfo.getCurrentCharacter().getThumbnail(),
                    avatarView,
                    BaseApplication.getInstance().roundAvatarPlainOptions);

        } else {
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837645",
                    avatarView,
                    BaseApplication.getInstance().roundAvatarPlainOptions);
        }

    }
}
