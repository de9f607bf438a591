/*
 * Runs a one-to-one chat screen on top of BaseMessageActivity, using the NIM SDK message types.
 * onCreate opens the session from the extras, enables chat only for characters above level 21,
 * registers a broadcast receiver, sets the title and unread count, and installs itself as the list
 * callback. The receiver refreshes the unread count on save broadcasts and appends shared messages
 * for this session to the list. Click and long-click callbacks send messages on to reporting, user
 * profiles, a web page, a picture viewer or a raid detail screen, and sendText logs in first when
 * the client is not signed in.
 */
package com.netease.meetingstoneapp.message.Activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.guide.MessageFairyManager;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.epicstone.EpicStoneShareActivity;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.message.chat.SessionState;
import com.netease.meetingstoneapp.message.chat.MessageExtensionReader;
import com.netease.meetingstoneapp.message.db.RecentContactDBHelper;
import com.netease.meetingstoneapp.message.chat.ShareMessageSender;
import com.netease.meetingstoneapp.nga.NgaBbsActivity;
import com.netease.meetingstoneapp.nga.account.LoginWebConstants;
import com.netease.meetingstoneapp.report.bean.ReportFrom;
import com.netease.meetingstoneapp.report.manager.ReportManager;
import com.netease.meetingstoneapp.userinfo.UserInfoActivity2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import ne.sh.chat.activity.WatchMessagePictureContinuousActivity;
import ne.sh.chat.callback2.ListStateCallback;
import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.login.CustomerLoginStatusListener;
import ne.sh.chat.login.LoginClass;
import ne.sh.chat.util.MsgListUtil;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ToastUtil;

import netease.ssapp.frame.personalcenter.login.helper.LoginHelper;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

/**
 * 点对点聊天界面
 */
public class WOWP2PMessageActivity extends BaseMessageActivity
        implements ListStateCallback {

    // 消息收发
    private MessageReceiver receiver;
    // 处理消息展示的类
    private MessageExtensionReader formatter = new MessageExtensionReader();
    // 消息未读数类
    private RecentContactDBHelper unreadCounter = new RecentContactDBHelper();

    @Override
    public String getSessionId(){
        // The session id comes from the opened extras, while getAccount reads it from MsgConstants
        // instead.
        return extras.getSessionId();
    }

    @Override
    public SessionTypeEnum getSessionType(){
        return SessionTypeEnum.P2P;
    }

    @Override
    public void onItemSelected(MsgListItem item) {
        try {
            String content = "";
            // Images report their attachment URL, text reports its body, and every other message
            // type reports an empty string.
            if (item.getMessage().getMsgType().equals(MsgTypeEnum.image)) {
                content = ((FileAttachment) item.getMessage().getAttachment()).getUrl();
            } else if (item.getMessage().getMsgType().equals(MsgTypeEnum.text)) {
                content = item.getMessage().getContent().toString();
            }
            ReportManager reportManager = new ReportManager();
            // The reported id is read from the fromId remote extension; if that key or the
            // extension map is missing, the resulting exception lands in the catch and only a
            // toast is shown.
            reportManager.startReportActivity(this,
                    reportManager.createReportBean(ReportFrom.p2p, CurrentSession.userInformation.getUid(), item.getMessage().getSessionId(),
                            formatter.getFromName(item), content, item.getMessage().getRemoteExtension().get("fromId").toString()));
        } catch (Exception e) {
            ToastUtil.showToast(getApplicationContext(), "获取信息有误");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opened before super.onCreate and before the title and session id are read from extras
        // further down this method.
        extras.openSession(this);

        try {
            // The level arrives as a string: "22" enables chat and "21" disables it; a non-numeric
            // or missing level throws, the trace is printed, and setChatEnabled is skipped.
            setChatEnabled(Integer.parseInt(CurrentSession.UserSession.getCurrentCharacter().getLevel()) > 21);
        }catch (Exception e)
        {
            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);
        // Registers the receiver that onDestroy unregisters, so the two calls are paired over the
        // activity's lifetime.
        initExpressionPager();    //注册消息广播接收器

        // 聊天UI初始化
        extras.showText(titleView, extras.getSessionName());
        setChatListener(this);
        // Uses the current character id, so the left title shows that character's unread total.
        updateUnreadCount(getApplicationContext(), CurrentSession.UserSession.getCurrentCid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public String getAccount() {
        return MsgConstants.getCurrentSessionId();
    }

    @Override
    public void sendText(final String text) {
        LoginClass manager = LoginClass.getInstance();
        // When not signed in, the text is sent only after the login callback reports a message
        // containing "success"; any other message shows a please-wait toast and the text is not
        // sent.
        if (manager.getLoginStatus() != StatusCode.LOGINED) {

            LoginHelper.getInstance().loginIfNeeded(getApplicationContext(), new CustomerLoginStatusListener() {
                @Override
                public void onRequestLogin(String message) {
                    if (message.contains("success")) {
                        sendTextWithExtras(text, extras.getParams());

                    } else {

                        Toast.makeText(getApplicationContext(), "登录中请稍后", Toast.LENGTH_SHORT).show();

                    }
                }
            });
        } else {
            SessionState.setSaveAmsgFlag(true);
            sendTextWithExtras(text, extras.getParams());
        }
    }

    @Override
    public void onAttachmentClick(FairyMsgAttachment data) {
    }

    @Override
    public void onNameBind(TextView name, IMMessage message) {
        name.setVisibility(View.GONE);
    }

    @Override
    public void onAvatarClick(int viewID, ImageView avatarCiv,MsgListItem item) {
        String account = item.getMessage().getFromAccount();
        // Loads the sender's head image into the given avatar view, keyed by the message's
        // from-account.
        AvatarLoader.getInstance().displayHeadImage(getApplicationContext(), avatarCiv, viewID, account, false, null);
    }

    @Override
    public void onMessageLongClick(IMMessage item) {
        // 区分自己的头像长按和对方的头像长按，自己的头像长按的话直接弹出自己的个人信息，
        if (item.getFromAccount() != null && CurrentSession.userInformation != null && item.getFromAccount().equals(CurrentSession.userInformation.getUid())) {
           openUserInfo(new MessageFairyManager().buildCurrentContact(),false,false);
        } else if (item.getFromAccount() != null && CurrentSession.userInformation != null && !item.getFromAccount().equals(CurrentSession.userInformation.getUid())) {
            // 这里是开启对方的个人信息界面
            openUserInfo(extras.messageToContact(item), true, false);
        }
    }




    /**
     * 打开个人信息界面
     *
     * @param oppo 联系人
     */
    private void openUserInfo(Contact oppo, boolean b, boolean flag) {
        Intent i = new Intent(getApplicationContext(), UserInfoActivity2.class);
        i.putExtra("contact", oppo);
        i.putExtra("flag", b);
        i.putExtra("tag",flag);
        startActivity(i);
    }

    @Override
    public void onMessageResend(IMMessage message) {
    }

    @Override
    public boolean isTeamSession() {
       // Read only as the report menu's "reportable" flag, so P2P messages keep the report entry.
       return true;
    }

    @Override
    public int getMenuType() {
        return R.color.context_text_color_pressed;
    }

    /**
     * 退出
     *
     * @param msg
     */
    private void showErrorAndFinish(String msg) {
        ToastUtil.showToast(getApplicationContext(), msg);
        finish();
    }

    /**
     * 注册消息状态的监听
     *
     * @param register
     */
    private void setChattingState(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(new Observer<IMMessage>() {

            @Override
            public void onEvent(IMMessage message) {
                onStatusChanged(message);
            }

            /**
             * 消息状态改变
             * @param message
             */
            public void onStatusChanged(IMMessage message) {
            }
        }, register);
    }

    @Override
    public void showLoading() {
        initBottomBar();
    }

    @Override
    public void showEmpty() {
        initBottomBar();
    }

    @Override
    public void showContent() {
        initBottomBar();
    }

    private void initBottomBar() {
        {
            EventTracker.trackEvent("私聊消息");
            // trackEvent counts every call, while the second event goes through trackOncePerDay.
            // All three list states call this method.
            EventTracker.trackOncePerDay(getActivity(), "私聊发送人数");
        }
    }


    /**************************************
     * 消息收发
     ***************************************/

    /**
     * 注册消息广播接收器
     */
    private void initExpressionPager() {
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BC_MSG_ONSAVEAMSG");
        filter.addAction(ShareMessageSender.sendAction);
        // 注册监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 读取消息的未读数
     *
     * @param context 上下文
     * @param uid     当前角色id
     */
    private void updateUnreadCount(Context context, String uid) {
        // Returns early on a missing context or character id, leaving the title unchanged.
        if (context == null || uid == null) {
            return;
        }
        int unreadCounts = unreadCounter.getUnreadNumByCid(context, uid);
        // Example: 4 unread messages give the title 消息(4); zero leaves the left title text as it
        // was.
        if (unreadCounts > 0) {
            leftTitleView.setText("消息" + "(" + unreadCounts + ")");
        }
    }

    /**
     * 消息收发接收器。
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A save broadcast only refreshes the unread count; the share action may add a message
            // to the open list.
            if (action.equals("BC_MSG_ONSAVEAMSG")) {
                updateUnreadCount(getApplicationContext(), CurrentSession.UserSession.getCurrentCid());
            } else if (action.equals(ShareMessageSender.sendAction)) {
                IMMessage message = (IMMessage) intent.getSerializableExtra("message");
                // Only messages whose session id matches this chat are added; a shared message for
                // another session is ignored.
                if (message != null && message.getSessionId().equals(getSessionId())) {
                    messageManager.messageItems.add(new MsgListItem(message));
                    chatAdapter.notifyDataSetChanged();
                    // Scrolls to the last row: with 10 rows the selection is position 9.
                    messageListView.setSelection(messageListView.getCount() - 1);
                }

            }
        }

    }


    @Override
    public void onMessageClick(IMMessage item) {
        // 点击了文字，跳转到web页面
        try {
            // The web link comes from the nga remote extension; a message without it throws, the
            // exception is printed, and no page opens.
            String nga = item.getRemoteExtension().get("nga").toString();
            Intent intent = new Intent(this, NgaBbsActivity.class);
            intent.putExtra(LoginWebConstants.titleKey, item.getContent());
            intent.putExtra(LoginWebConstants.urlKey, nga);
            intent.putExtra(LoginWebConstants.showShareButtonKey, false);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageClick2(IMMessage msg){
        // Opens the picture viewer over all messages currently in the list, starting from the
        // clicked one.
        WatchMessagePictureContinuousActivity.start(getActivity(),
                MsgListUtil.toMessageList(messageManager.messageItems), msg);
    }

    // 点击事件，点击了 主信息 打开史诗之星详情
    @Override
    public void onMessageFlush (IMMessage item) {
        if (item!=null) {
            // Reads the raid detail JSON from the raidDetailForIM extension and opens the detail
            // screen with the source tag from_chat; a null item does nothing.
            String json = item.getRemoteExtension().get("raidDetailForIM").toString();

            EpicStoneShareActivity.openRaidDetailFromJson(getActivity(),json,"from_chat");

        }
    }


}
