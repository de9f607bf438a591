/*
 * Home hub fragment: a set of tiles that each log an analytics event and start a feature screen,
 * plus an avatar that opens the host's sliding character menu. It casts getActivity() to
 * MainActivity throughout, so it only works inside that host. The message-board tile mirrors the
 * host's notification icon as a dot. Tapping that tile while the dot shows stores "1" under the
 * host's boardEventNames key, clears the host's eventActive flag and hides both indicators.
 * refreshData only reloads the avatar, and the refresh-flag methods ignore their input and report
 * false.
 */
package com.netease.meetingstoneapp.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.arena.ArenaActivity;
import com.netease.meetingstoneapp.azerothBoard.AzerothBoardActivity;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.database.DataBaseActivity;
import com.netease.meetingstoneapp.doorway.DoorWayActivity;
import com.netease.meetingstoneapp.explorer.ExplorerHallActivity;
import com.netease.meetingstoneapp.moreactivities.CategoriesActivity;
import com.netease.meetingstoneapp.player.TracingActivity;
import com.netease.meetingstoneapp.undergoundcity.UndergroundActivity;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.view.CircleImageView;

/**
 * Broken Isles Fragment
 * 
 */
public class BrokenlslesFragment extends WowFragment implements
		OnClickListener {


    /**
     * Public so the host can show or hide it; its initial state is copied from the host's
     * notification icon in onActivityCreated.
     */
    public ImageView messageDot;
    private CircleImageView headImage;


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.broken_lsles_layout,
                container, false);

        headImage = (CircleImageView) baseView.findViewById(R.id.charHead);
        headImage.setVisibility(View.VISIBLE);
        // Before the menu opens, the host's character adapter is refreshed, so the list shown is
        // current.
        headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackEvent("角色列表");
                ((MainActivity)getActivity()).refreshCharacterAdapter();
                ((MainActivity)getActivity()).slidingMenu.showMenu();
            }
        });
        // The avatar is loaded here at creation and again on each refreshData, so a character
        // switch shows up after a refresh.
        commonHelper.loadCurrentCharacterAvatar(headImage);

        RelativeLayout goldteamLayout = (RelativeLayout) baseView
                .findViewById(R.id.gps);
        RelativeLayout meetingstoneLayout = (RelativeLayout) baseView
                .findViewById(R.id.wow);
        RelativeLayout teamDamageLayout = (RelativeLayout) baseView
                .findViewById(R.id.team_damage);
        RelativeLayout activityLayout = (RelativeLayout) baseView
                .findViewById(R.id.activity);
        RelativeLayout bigSercetLayout = (RelativeLayout) baseView
                .findViewById(R.id.big_sercet);
        RelativeLayout underoungCityLayout = (RelativeLayout) baseView
                .findViewById(R.id.undergound_city);
        RelativeLayout dataBaseLayout = (RelativeLayout) baseView
                .findViewById(R.id.data_base);
        RelativeLayout messageBoardsLayout = (RelativeLayout) baseView
                .findViewById(R.id.message_boards);
        messageDot = (ImageView) baseView.findViewById(R.id.icon_message_boards_notification);

        // Every tile shares this fragment as its listener, and onClick dispatches on the view id.
        goldteamLayout.setOnClickListener(this);
        meetingstoneLayout.setOnClickListener(this);
        teamDamageLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        bigSercetLayout.setOnClickListener(this);
        underoungCityLayout.setOnClickListener(this);
        dataBaseLayout.setOnClickListener(this);
        messageBoardsLayout.setOnClickListener(this);
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after the host activity exists, so reading its playerNotificationIcon is safe
        // here but not during onCreateView.
        if(((MainActivity)getActivity()).playerNotificationIcon.getVisibility() == View.VISIBLE){
            messageDot.setVisibility(View.VISIBLE);
        }else{
            messageDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        commonHelper.loadCurrentCharacterAvatar(headImage);
    }

    @Override
    public void setRefreshNeeded(boolean refresh) {

    }

    @Override
    public boolean isRefreshNeeded() {
        return false;
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
        // Tile ids do not match the screens they open: gps opens TracingActivity, team_damage
        // opens ExplorerHallActivity and big_sercet opens ArenaActivity, so go by the case bodies
        // when editing.
        case R.id.gps:
            EventTracker.trackEvent("勇士酒馆");
            startActivity(new Intent(getActivity(), TracingActivity.class));
            break;
        case R.id.wow:
            EventTracker.trackEvent("传送门");
            startActivity(new Intent(getActivity(), DoorWayActivity.class));
            break;
        case R.id.team_damage:
            EventTracker.trackEvent("探险者大厅");
            startActivity(new Intent(getActivity(), ExplorerHallActivity.class));
            break;
        case R.id.activity:
            EventTracker.trackEvent("集合石活动");
            Intent intent = new Intent(getActivity(), CategoriesActivity.class);
            // The categories screen starts as a new task and receives id 0 with a fixed title
            // extra.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", 0);
            intent.putExtra("title", "全部");
            startActivity(intent);
            break;
        case R.id.big_sercet:
            EventTracker.trackEvent("竞技场");
            startActivity(new Intent(getActivity(),ArenaActivity.class));
            break;
        case R.id.undergound_city:
            EventTracker.trackEvent("地下城手册");
            startActivity(new Intent(getActivity(), UndergroundActivity.class));
            break;
        case R.id.data_base:
            EventTracker.trackEvent("数据库查询");
            startActivity(new Intent(getActivity(), DataBaseActivity.class));
            break;
        case R.id.message_boards:
            EventTracker.trackEvent("艾泽拉斯布告板");
            // The dot is cleared only on the first tap while it is visible; later taps just open
            // the board.
            if(messageDot.getVisibility() == View.VISIBLE){
                messageDot.setVisibility(View.GONE);//点击清除红点
                MainActivity activity = (MainActivity) getActivity();
                // Without the host or its key, only the local dot is hidden, and nothing is
                // persisted.
                if(activity != null && activity.boardEventNames != null){//添加已经点击的活动
                    // The stored "1" under the host's key marks the current board event as seen,
                    // so the host can keep the dot off on later launches.
                    PrefsUtil.putString(activity.boardEventNames, "1");
                    activity.eventActive = false;
                    activity.playerNotificationIcon.setVisibility(View.GONE);
                }
            }
            // The board opens whether or not the dot was shown.
            startActivity(new Intent(getActivity(), AzerothBoardActivity.class));
            break;
		default:
			break;
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
