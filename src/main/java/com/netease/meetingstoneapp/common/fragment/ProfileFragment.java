/*
 * Shows the signed-in user's profile page. It has a header bound from the session's user
 * information, the current character's avatar, and follow and fan counts fetched from the server.
 * Its entries open the settings, profile editing, contacts and equipment screens. refreshData
 * starts each reload by showing a loading dialog and posting messages to messageHandler, which
 * starts the statistics request and rebinds the header. The network callback stores the counts and
 * posts another message so the count views are written through the handler. A pending-refresh
 * flag, a flag set when a contacts list is opened, and a receiver for personal-info broadcasts
 * decide when the page reloads.
 */
package com.netease.meetingstoneapp.common.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.guide.GuideDialogs;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.contacts.ContactsActivity;
import com.netease.meetingstoneapp.equipment.EquipmentActivity;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.personInfo.activities.PersonInfoModifyActivity;
import com.netease.meetingstoneapp.personInfo.activities.SettingActivity;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoFetcher;
import com.netease.meetingstoneapp.userprofile.UserInfoBinder;
import com.netease.meetingstoneapp.userprofile.UserInfoClickListener;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends WowFragment and overrides its refreshData, setRefreshNeeded and isRefreshNeeded hooks,
 * so outside code can mark this page stale and have it reload when shown again.
 */
public class ProfileFragment extends WowFragment {

    private MeetingStoneTextView setting, followCountView, fansCountView,
            followLabel, fansLabel;
    private RelativeLayout myProfileView, myEquipmentView, loginLayout;
    private CircleImageView headImage;
    private UserInfoFetcher userInfoManager;
    private LoadingDialog statisticsLoader;
    private UserInfoBinder headerHelper;
    private int characterCid;
    private int userId;
    private int fansCount;
    private int followCount;
    private ImageView followIcon;
    private ImageView fansIcon;
    private String realm;
    private String characterName;
    private String playerId;
    /**
     * Backing flag for isRefreshNeeded; set from outside through setRefreshNeeded and cleared at
     * the end of each refreshData that is not skipped for a hidden fragment.
     */
    private boolean refreshPending;
    private GuideDialogs guideDialogs = new GuideDialogs();
    /**
     * Handler codes used next to the plain codes 1 and 2 that refreshData posts; each value picks
     * one branch in messageHandler.
     */
    private final int msgLoadStart = 50;
    private final int msgUpdateCounts = 51;
    /**
     * Set when a follow or fan list is opened, so the next onResume reloads the counts even if
     * nothing else marked the page stale.
     */
    private boolean returnFromContacts = false;

    /**
     * A Handler built without a Looper argument is bound to the thread that creates the fragment,
     * so every branch below, including the count update posted from the HTTP callback, runs on
     * that thread.
     */
    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 is posted by refreshData only when the session has a current character,
                // and it starts the statistics request.
                case 1:
                    loadFollowStatistics();
                    break;
                // Code 2 only closes the loading dialog; refreshData posts it when offline or when
                // there is no current character to query.
                case 2:
                    statisticsLoader.dismiss();
                    break;
                // Posted as the first step of loadFollowStatistics, so the dialog closes and the
                // header is rebound right away, before the statistics reply arrives.
                case msgLoadStart:
                    statisticsLoader.dismiss();
                    updateHeader();
                    break;
                // Copies the fields written by the network callback into the views; the counts
                // stay at their last values if the request fails.
                case msgUpdateCounts:
                    fansCountView.setText(String.valueOf(fansCount));
                    followCountView.setText(String.valueOf(followCount));
                    break;
            }

        }
    };

    /**
     * Fetches the follower and follow totals for the session's current character and hands them to
     * messageHandler for display.
     */
    private void loadFollowStatistics() {
        messageHandler.sendEmptyMessage(msgLoadStart);
        // The path uses currentCid, or "0" when there is no user info or the id is blank. For
        // example, an id of "123" gives .../api/character/123/followstatistics? followed by the
        // signed query from CryptoUtil.
        String url = ServerUrls.wowappBaseUrl
                + "/api/character/"
                + (CurrentSession.userInfo != null
                ? (TextUtil.isBlank(CurrentSession.userInfo.currentCid)
                ? "0" : CurrentSession.userInfo.currentCid) : "0")
                + "/followstatistics?" + CryptoUtil.buildSignedQuery(true);

        NeHttp.getInstance().getRequest(url, new NeCallback() {
            @Override
            public void onResponse(Response response) {
                // Any other status code is ignored, which leaves the shown counts unchanged.
                if (response.getCode() == 200) {
                    try {
                        // A reply without an "info" object changes nothing, and optInt yields 0
                        // for a missing count key.
                        JSONObject jsonObject = new JSONObject(
                                response.getReslut()).optJSONObject("info");
                        if (null != jsonObject) {
                            fansCount = jsonObject.optInt("followersCount");
                            followCount = jsonObject.optInt("followCount");
                            messageHandler.sendEmptyMessage(msgUpdateCounts);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rebinds the header only when userInformation is present; otherwise the layout keeps whatever
     * it showed before.
     */
    private void updateHeader() {
        if (CurrentSession.userInformation == null) {
            return;
        }
        headerHelper.bindUserInfoLayout(getActivity(), loginLayout,
                CurrentSession.userInformation);
    }

    /**
     * Header taps open the profile editing screen, the same target as the my-profile row.
     */
    private UserInfoClickListener headerListener = new UserInfoClickListener() {

        @Override
        public void onViewClick(View view) {
            EventTracker.trackEvent("头像");
            Intent intent = new Intent(getActivity(),
                    PersonInfoModifyActivity.class);
            startActivity(intent);
        }
    };
    private BroadcastReceiver personalInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action rebinds the header; the filter built in onCreateView registers no
            // other.
            if (action.equals("onPersonalInfoChanged")) {
                updateHeader();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mian_union, container, false);

        userInfoManager = UserInfoFetcher.getInstance();
        statisticsLoader = new LoadingDialog();


        headerHelper = new UserInfoBinder();
        headerHelper.setListener(headerListener);
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPersonalInfoChanged");
        // From API 33 a receiver for app-defined broadcasts must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(personalInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(personalInfoReceiver, filter);
        }

        // Copies the current character's ids and names only when both the user info and a current
        // character exist. Integer.parseInt throws NumberFormatException for a non-blank id that
        // is not a decimal integer.
        if (CurrentSession.userInfo != null) {
            if (CurrentSession.userInfo.getCurrentCharacter() != null) {
                UserCharacterBean currentCharacter = CurrentSession.userInfo
                        .getCurrentCharacter();
                if (!TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())) {
                    characterCid = Integer.parseInt(CurrentSession.userInfo
                            .getCurrentCid());
                }
                if (!TextUtil.isBlank(currentCharacter.getUid())) {
                    userId = Integer.parseInt(currentCharacter.getUid());
                }
                realm = currentCharacter.getRealm();
                characterName = currentCharacter.getName();
                playerId = currentCharacter.getPlayerId();
            }
        }

        initViews(view);
        return view;
    }

    private void initViews(final View view) {
        TextView titleLeft = (TextView) view.findViewById(R.id.mian_title_bar_left_view);
        titleLeft.setVisibility(View.GONE);
        TextView titleRight = (TextView) view.findViewById(R.id.mian_title_bar_right_view);
        titleRight.setVisibility(View.GONE);

        loginLayout = (RelativeLayout) view.findViewById(R.id.user_info_login);
        headImage = (CircleImageView) view.findViewById(R.id.charHead);
        // The cast requires that the host activity is MainActivity; tapping the avatar refreshes
        // its character list and opens its sliding menu.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).refreshCharacterAdapter();
                ((MainActivity)getActivity()).slidingMenu.showMenu();
                // 打开角色列表
                EventTracker.trackEvent("角色列表");
            }
        });
        // 加载当前头像
        guideDialogs.loadCurrentCharacterAvatar(headImage);

        // 设置
        setting = (MeetingStoneTextView) view.findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 个人更多里点击设置
                EventTracker.trackEvent("设置");
                Intent intent = new Intent(getActivity(),
                        SettingActivity.class);
                startActivity(intent);
            }
        });
        // 关注
        LinearLayout followLayout = (LinearLayout) view.findViewById(R.id.follow);
        followIcon = (ImageView) view.findViewById(R.id.im_follow);
        followLabel = (MeetingStoneTextView) view.findViewById(R.id.tv_follow);
        followCountView = (MeetingStoneTextView) view.findViewById(R.id.follow_num);
        fansIcon = (ImageView) view.findViewById(R.id.im_fans);
        fansLabel = (MeetingStoneTextView) view.findViewById(R.id.tv_fans);
        fansCountView = (MeetingStoneTextView) view.findViewById(R.id.fans_num);
        // Returning true consumes the whole gesture. ACTION_DOWN switches the icon and texts to
        // the pressed look, and ACTION_UP restores them and opens the contacts screen with type 0.
        followLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        followIcon.setBackgroundResource(R.drawable.btn_chat_contact_add_focus_pressed);
                        followLabel.setTextColor(Color.parseColor("#ffc600"));
                        followCountView.setTextColor(Color.parseColor("#ffc600"));
                        break;
                    case MotionEvent.ACTION_UP:
                        // 我的关注
                        EventTracker.trackEvent("关注");
                        followIcon.setBackgroundResource(R.drawable.btn_chat_contact_add_focus_normal);
                        followLabel.setTextColor(Color.parseColor("#ccefe3d2"));
                        followCountView.setTextColor(Color.parseColor("#ccefe3d2"));
                        // Marks the return so onResume reloads the counts after the follow list
                        // closes, since following or unfollowing there can change them.
                        returnFromContacts = true;
                        Intent followIntent = new Intent(getContext(), ContactsActivity.class);
                        followIntent.putExtra("type", 0);
                        startActivity(followIntent);
                        break;
                }
                return true;
            }
        });

        LinearLayout fansLayout = (LinearLayout) view.findViewById(R.id.fans);
        // Same pressed and released handling as the follow row, but it opens the contacts screen
        // with type 1 and uses the fan icons.
        fansLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        fansIcon.setBackgroundResource(R.drawable.btn_chat_contact_fans_pressed);
                        fansLabel.setTextColor(Color.parseColor("#ffc600"));
                        fansCountView.setTextColor(Color.parseColor("#ffc600"));
                        break;
                    case MotionEvent.ACTION_UP:
                        // 我的粉丝
                        EventTracker.trackEvent("粉丝");
                        fansIcon.setBackgroundResource(R.drawable.btn_chat_contact_fans_normal);
                        fansLabel.setTextColor(Color.parseColor("#ccefe3d2"));
                        fansCountView.setTextColor(Color.parseColor("#ccefe3d2"));
                        returnFromContacts = true;
                        Intent intent = new Intent(getContext(),
                                ContactsActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        break;
                }
                return true;
            }
        });

        // 我的资料
        myProfileView = (RelativeLayout) view.findViewById(R.id.my_profile);
        myProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 个人 — 点击我的资料
                EventTracker.trackEvent("我的资料");
                Intent myIntent = new Intent(getActivity(),
                        PersonInfoModifyActivity.class);
                startActivity(myIntent);
            }
        });

        // 我的装备
        myEquipmentView = (RelativeLayout) view.findViewById(R.id.my_equipment);
        myEquipmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 个人 — 点击我的装备
                EventTracker.trackEvent("我的装备");
                Intent intent = new Intent(getActivity(),
                        EquipmentActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * First load of the page, run once the host activity exists, because refreshData uses
     * getActivity for the dialog and the network check.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The contacts flag is cleared before reloading so that a later resume without a new visit
        // does not fetch again.
        if (isRefreshNeeded() || returnFromContacts) {
            returnFromContacts = false;
            refreshData();
        }
    }

    /**
     * Reloads when the fragment's hidden state changes while a refresh is pending. refreshData
     * itself returns early while the fragment is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isRefreshNeeded()) {
            refreshData();
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // A hidden fragment does no work and leaves refreshPending set, so the reload still
        // happens on the next onHiddenChanged or onResume.
        if (isHidden()) {
            return;
        }
        statisticsLoader.show(getActivity());
        guideDialogs.loadCurrentCharacterAvatar(headImage);

        // When offline, a toast is shown and code 2 closes the loader that was just opened.
        if(!FileNameUtils.isNetworkAvailable(getActivity().getApplicationContext())){
            ToastUtil.showToast(getActivity().getApplicationContext(),"网络关闭，请设置网络开关");
            messageHandler.sendEmptyMessage(2);
        }else {

            // Code 1 leads to loadFollowStatistics, which posts msgLoadStart to close the loader
            // and rebind the header.
            if (CurrentSession.userInfo != null
                    && CurrentSession.userInfo.getCurrentCharacter() != null) {
                messageHandler.sendEmptyMessage(1);
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        }
        // Cleared after the messages are posted; the actual request runs later, when the handler
        // processes code 1.
        setRefreshNeeded(false);
    }

    @Override
    public void setRefreshNeeded(boolean refresh) {
        this.refreshPending = refresh;
    }

    @Override
    public boolean isRefreshNeeded() {
        return refreshPending;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver added in onCreateView, so each view creation and destruction
        // pairs one register with one unregister.
        if (personalInfoReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(personalInfoReceiver);
        }
    }
}
