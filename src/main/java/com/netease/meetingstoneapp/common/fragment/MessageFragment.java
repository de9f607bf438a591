package com.netease.meetingstoneapp.common.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.guide.ConfirmListener;
import com.netease.meetingstoneapp.message.db.RecentContactDBHelper;
import com.netease.meetingstoneapp.message.chat.SessionState;
import com.netease.meetingstoneapp.message.chat.RecentContactAdapter;
import com.netease.meetingstoneapp.UserChatRoom.UserChatRoomHelper.ChatRoomHelper;
import com.netease.meetingstoneapp.message.chat.MessageManager;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.contacts.ContactsActivity;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.login.bean.LoginInfoLocal;
import com.netease.meetingstoneapp.login.impl.LoginManager;
import com.netease.meetingstoneapp.message.Activitys.ChatRoomMsgActivity;
import com.netease.meetingstoneapp.message.Activitys.WOWP2PMessageActivity;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.messagefairy.sysmsg.FairyCache;
import com.netease.meetingstoneapp.messagefairy.sysmsg.SysInfoLoader;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.FansActivity;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.NotifyForumActivity;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.PKActivity;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.WowFairyActivity2;
import com.netease.meetingstoneapp.ssmessage.activities.SSRecMsgActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.ssapp.resource.adview.AdHeaderHost;
import com.netease.ssapp.resource.adview.BannerAdView;
import com.netease.ssapp.resource.adview.BannerClickListener;
import com.netease.ssapp.resource.adview.BannerData;

import com.netease.ssapp.resource.ServerUrls;
import netease.ssapp.frame.personalcenter.login.helper.LoginHelper;
import netease.ssapp.share.model.ShareContent;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.util.ViewUtil;

import ne.sh.utils.view.CircleImageView;

public class MessageFragment extends WowFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdHeaderHost, BannerClickListener {
    private RelativeLayout adHeaderLayout;
    private ListView recentListView;
    private CircleImageView headAvatar;
    private RelativeLayout headContainer;
    public RelativeLayout loadingLayout;
    public RecentContactAdapter recentAdapter;
    private boolean headerShown;
    private RecentContactDBHelper recentContactDao;
    private boolean receiverRegistered;

    private final int MSG_REFRESH_LIST = 0x01;
    private final int MSG_UPDATE_ITEM = 0x02;
    private final int MSG_CODE_3 = 0x03;
    private final int MSG_CODE_4 = 0x04;

    private LoginManager loginHelper = new LoginManager();
    private SysInfoLoader messageLoader = new SysInfoLoader();
    private ChatRoomHelper chatRoomHelper = new ChatRoomHelper();

    public MessageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mian_message, container, false);

        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.GONE);

        ImageView charHead_for = (ImageView) view.findViewById(R.id.charHead_for);
        charHead_for.setVisibility(View.VISIBLE);

        headAvatar = (CircleImageView) view.findViewById(R.id.charHead);
        headAvatar.setVisibility(View.VISIBLE);

        headContainer = (RelativeLayout) view.findViewById(R.id.charHead_);
        headContainer.setVisibility(View.VISIBLE);

        headAvatar.setOnClickListener(this);
        commonHelper.loadCurrentCharacterAvatar(headAvatar);

        adHeaderLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.msg_ad_header, null);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        desc.setVisibility(View.GONE);
        TextView actionbar_title = (TextView) view.findViewById(R.id.actionbar_title);
        actionbar_title.setText("聊天频道");
        ImageView add = (ImageView) view.findViewById(R.id.add);
        add.setBackgroundResource(R.drawable.btn_contact);
        add.setOnClickListener(this);
        recentListView = (ListView) view.findViewById(R.id.chatRecentlist);
        recentListView.addHeaderView(adHeaderLayout);
        recentListView.setDivider(null);
        recentListView.setOnItemClickListener(this);
        recentListView.setOnItemLongClickListener(this);
        String url = ServerUrls.nosBaseUrl + "/scroll.json";
        BannerAdView bannerAdView = new BannerAdView(getActivity(), R.drawable.bg_city_banner_default, R.drawable.bg_city_banner_default, R.drawable.bg_city_banner_default, url, this, 360, 144, false, "message", true);
        bannerAdView.attach(this);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.load);
        if(loadingLayout != null){
            loadingLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void initAdapter() {
        recentContactDao = new RecentContactDBHelper();
        MessageManager.getInstance().setUiHandler(handler);
        MessageManager.getInstance().refresh(getActivity(), CurrentSession.userInfo.currentCid);
        recentAdapter = new RecentContactAdapter(MessageManager.getInstance().recentContacts, getActivity());

        if (recentListView != null && recentAdapter != null) {
            recentListView.setAdapter(recentAdapter);
        }
        if(loadingLayout != null){
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterStatusReceiver(getContext());
    }

    public void refreshList() {
        recentAdapter.changeData(MessageManager.getInstance().recentContacts);
        loadingLayout.setVisibility(View.GONE);
    }



    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_ITEM:
                    int index = (Integer) msg.obj;
                    RecentContactAdapter.RecentContactViewHolder holder = (RecentContactAdapter.RecentContactViewHolder) ViewUtil.getListViewHolderByIndex(recentListView, index);
                    recentAdapter.bindView(holder, index);
                    break;
                case MSG_REFRESH_LIST:
                    if(recentAdapter != null){
                        recentAdapter.changeData(MessageManager.getInstance().recentContacts);
                    }
                    loadingLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "EnterTheRoomSuccess":
                    reloadRecentList();
                    break;
                case "onRoleChange":
                    reloadRecentList();
                    commonHelper.loadCurrentCharacterAvatar(headAvatar);
                    break;
                case "ONMESSAGESTATUSCHANGED":
                    reloadRecentList();
                    break;
                case "wowFairyMsgNeedBeClearUnreadNum":
                    try {
                        clearUnread((CustomerRecentContact) intent.getSerializableExtra(FairyCache.recentContactKey), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void clearUnread(CustomerRecentContact recentContact, boolean isMySession) {
        try {
            if (recentContact.getUnreadnum() > 0 || isMySession) {
                recentContact.setUnreadnum(0);
                recentContactDao.clearUnreadNumDB(getActivity(), recentContact);
                for (CustomerRecentContact customerRecentContact : MessageManager.getInstance().pendingContacts) {
                    if (customerRecentContact.getName().equals(recentContact.getName())) {
                        customerRecentContact.setUnreadnum(0);
                    }
                }
                recentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerStatusReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("EnterTheRoomSuccess");
        filter.addAction("onRoleChange");
        filter.addAction("ONMESSAGESTATUSCHANGED");
        filter.addAction("wowFairyMsgNeedBeClearUnreadNum");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(statusReceiver, filter);
        }
        receiverRegistered = true;
    }

    private void unregisterStatusReceiver(Context context) {
        if (statusReceiver != null && receiverRegistered) {
            context.unregisterReceiver(statusReceiver);
            receiverRegistered = false;
        }
    }

    public void openSession(final CustomerRecentContact recentContact) {
        switch (recentContact.getType()) {
            case WOWINFO: //和角色聊天
                if (commonHelper.isRecentContactMember(getContext(), recentContact)) {
                    Intent wowP2P = new Intent(getActivity(), WOWP2PMessageActivity.class);
                    wowP2P.putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMRECENTSESSIONLIST);
                    wowP2P.putExtra(MsgConstants.KW_CUSTOMERCONTACT, recentContact);
                    wowP2P.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    wowP2P.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(wowP2P);
                } else {
                    ToastUtil.showToast(
                            getContext(),
                            "不同阵营，需互相关注才能聊天");
                }
                break;
            case SSINFO:
                Intent ssP2P = new Intent(getActivity(), SSRecMsgActivity.class);
                startActivity(ssP2P);
                MsgConstants.setCurrentSessionId(recentContact.getCustomerSessionId());
                break;
            case WOWGUILD: {
                chatRoomHelper.clearFlag(recentContact.getCustomerSessionId());
                Intent mainChat = new Intent(getActivity(), ChatRoomMsgActivity.class);
                mainChat.putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMRECENTSESSIONLISTCHATROOM);
                mainChat.putExtra(MsgConstants.KW_CUSTOMERCONTACT, recentContact);
                mainChat.putExtra(MsgConstants.CHATROOM_TYPE, "公会");
                mainChat.putExtra("customer_recent_contact_type", recentContact.getType());
                startActivity(mainChat);
            }
            break;
            case WOWREALM: { //所在服务器群聊房
                chatRoomHelper.clearFlag(recentContact.getCustomerSessionId());
                Intent mainChat = new Intent(getActivity(), ChatRoomMsgActivity.class);
                mainChat.putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMRECENTSESSIONLISTCHATROOM);
                mainChat.putExtra(MsgConstants.KW_CUSTOMERCONTACT, recentContact);
                mainChat.putExtra(MsgConstants.CHATROOM_TYPE, "服务器阵营圈");
                mainChat.putExtra("customer_recent_contact_type", recentContact.getType());
                startActivity(mainChat);
            }
            break;
            case WOWREGION: { //所在区域群聊房
                chatRoomHelper.clearFlag(recentContact.getCustomerSessionId());
                Intent mainChat = new Intent(getActivity(), ChatRoomMsgActivity.class);
                mainChat.putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMRECENTSESSIONLISTCHATROOM);
                mainChat.putExtra(MsgConstants.KW_CUSTOMERCONTACT, recentContact);
                mainChat.putExtra(MsgConstants.CHATROOM_TYPE, "地区阵营圈");
                mainChat.putExtra("customer_recent_contact_type", recentContact.getType());
                startActivity(mainChat);
            }
            break;
            case FENCESHELPER: { //新粉丝消息助手
                EventTracker.trackEvent("新粉丝提醒");
                Intent fenceHelper = new Intent(getActivity(), FansActivity.class);
                startActivity(fenceHelper);
            }
            break;
            case PKHELPER: //挑战
                Intent pk = new Intent(getActivity(), PKActivity.class);
                startActivity(pk);
                break;
            case WOWFAIRY: {
                EventTracker.trackEvent("随身集合石精灵");
                Intent wowfairy = new Intent(getActivity(), WowFairyActivity2.class);
                wowfairy.putExtra(FairyCache.recentContactKey, recentContact);
                getActivity().startActivity(wowfairy);
            }
            break;

            case FORUM: { //论坛消息提醒
                EventTracker.trackEvent("论坛提醒");
                Intent notifyforum = new Intent(getActivity(), NotifyForumActivity.class);
                getActivity().startActivity(notifyforum);
            }
            break;

            default:
                break;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearUnread(recentContact, false);
            }
        }, 100);
    }


    public void reloadRecentList() {
        MessageManager.getInstance().refresh(getActivity(), CurrentSession.userInfo.getCurrentCid());
        recentAdapter.changeData(MessageManager.getInstance().recentContacts);
        loadingLayout.setVisibility(View.GONE);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setLoadingState(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (CurrentSession.userInfo.getCurrentCid() != null) {
            registerStatusReceiver(getContext());
        }
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        if (SessionState.saveAmsgFlag) {
            SessionState.saveAmsgFlag = false;
            reloadRecentList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    public void loginAndLoad() {
        if (!LoginHelper.getInstance().getLoggedIn()) {
            loginHelper.loginNim(LoginInfoLocal.getInstance().getUid(), LoginInfoLocal.getInstance().getNimps(), new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo param) {
                    initAdapter();
                    ((MainActivity) getActivity()).permissionHelper.requestPermissions(0, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
                    ((MainActivity) getActivity()).chatRoomManager.initChatRoom(getActivity(), null);
                    LoginHelper.getInstance().setLoggedIn(true);
                    handler.sendEmptyMessage(MSG_REFRESH_LIST);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(CurrentSession.userInfo != null && CurrentSession.userInfo.getCurrentCid() != null){
                                messageLoader.fetchSysInfosAndPost(getContext(), CurrentSession.userInfo.getCurrentCid(), true, false, false, false, true, CurrentSession.userInfo.getSessionid(), handler, MSG_REFRESH_LIST);
                            } else {
                                messageLoader.fetchSysInfosAndPost(getContext(), "0", false, false, false, false, true, CurrentSession.userInfo.getSessionid(), handler, MSG_REFRESH_LIST);
                            }
                        }
                    }).start();
                }

                @Override
                public void onFailed(int code) {
                    LoginHelper.getInstance().setLoggedIn(false);
                }

                @Override
                public void onException(Throwable exception) {
                    LoginHelper.getInstance().setLoggedIn(false);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charHead:
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.refreshCharacterAdapter();
                mainActivity.slidingMenu.showMenu();
                EventTracker.trackEvent("角色列表");
                break;
            case R.id.add:
                EventTracker.trackEvent("联系人");
                startActivity(new Intent(getContext(), ContactsActivity.class));
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 1) {
            return;
        }
        openSession(recentAdapter.getData().get(position - 1));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 1) {
            return false;
        }
        String tag = ((TextView) view.findViewById(R.id.tv_btltag)).getText().toString();
        final CustomerRecentContact contact = RecentContactDBHelper.getCustomerRecentContactByName(getContext(), tag);
        if (contact.getType().equals(CustomEnum.WOWINFO)) {
            commonHelper.showDeleteChatDialog(this.getActivity(), new ConfirmListener() {
                @Override
                public void onConfirm() {
                    RecentContactDBHelper.deleteAnItem(getContext(), contact);
                    reloadRecentList();
                }
            });
        }
        return true;
    }

    @Override
    public void setHeaderView(View headerView) {
        if (recentListView != null && headerView != null) {
            adHeaderLayout.removeAllViews();
            adHeaderLayout.addView(headerView);
        }
    }

    @Override
    public boolean isRoleChanged() {
        return headerShown;
    }

    @Override
    public void setRoleChanged(boolean roleChanged) {
        this.headerShown = roleChanged;
    }

    @Override
    public void setRefreshNeeded(boolean refreshNeeded) {
        setRoleChanged(refreshNeeded);
    }

    @Override
    public boolean isRefreshNeeded() {
        return isRoleChanged();
    }

    @Override
    public void onBannerClick(int index, BannerData adData) {
        if (adData != null) {
            String url = adData.items.get(index).get("url");
            if (!TextUtil.isBlank(url)) {
                String title = adData.items.get(index).get("title");
                String desc = adData.items.get(index).get("desc");
                EventTracker.trackEvent("banner点击_" + title);
                ShareContent shareContent = new ShareContent();
                shareContent.title = title;
                shareContent.summary = desc;
                shareContent.targetUrl = url;
                WebViewActivity.openPageWithBack(getActivity(), title, url, true, shareContent, null, R.drawable.icon, true);

            }
        }

    }

}
