package com.netease.meetingstoneapp.ssmessage.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.ssmessage.helpers.CheckMsgFilter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import ne.sh.chat.activity.BaseMsgActivity;
import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;
import ne.sh.chat.listener.MessageFilter;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.viewholder.BaseMessageViewHolder;
import ne.sh.utils.commom.misc.EventTracker;

import netease.ssapp.frame.personalcenter.userloader.ChatBroadcastManager;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

/**
 * A view-only chat screen for one system session. The input bar and title action are hidden, and
 * shown messages are limited by CheckMsgFilter.
 */
public class SSSysMsgActivity extends BaseMsgActivity implements MessageFilter {
    private String sessionId;
    private String title;

    private boolean showPersonalInfo;

    private CheckMsgFilter msgFilter = new CheckMsgFilter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are set before super.onCreate, so getSessionId returns the intent value
        // from the very start of the base class setup.
        this.sessionId = getIntent().getStringExtra("receiverIMID");
        this.title = "随身炉石精灵";
        this.showPersonalInfo = getIntent().getBooleanExtra("needShowPersonalInfo", false);

        ChatBroadcastManager.getInstance().registerChatReceiver(this);
        super.onCreate(savedInstanceState);

        EventTracker.trackEvent("随身精灵进入数");

        initListView();
        // A null listener leaves message rows without actions.
        msgAdapter.setViewListener((BaseMessageViewHolder.ActionListener)null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on each resume so the IM SDK knows which session is on screen. It uses the
        // same None type that getSessionType reports.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, getSessionType());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initListView() {
        this.bottomLayout.setVisibility(View.GONE);
        this.leftTitleView.setText(title);
        this.rightTitleView.setVisibility(View.GONE);
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        // None is the type that SSRecMsgActivity treats as a system row.
        return SessionTypeEnum.None;
    }

    @Override
    public void onNameBind(TextView nameTextView, IMMessage message) {

    }

    @Override
    public void onAvatarClick(int orientation, ImageView iconButton, MsgListItem item) {
        // Shows the sender's avatar, taken from the message's fromAccount.
        String theOtherId = item.getMessage().getFromAccount();
        AvatarLoader.getInstance().displayHeadImage(this, iconButton, orientation, theOtherId, false, null);
    }

    @Override
    public void onMessageLongClick(IMMessage imMessage) {

    }

    @Override
    public void onMessageResend(IMMessage message) {

    }

    @Override
    public void onSendText(String s) {

    }

    @Override
    public boolean canShowMenu(MsgListItem item) {
        return false;
    }

    @Override
    public int getPopupOffset() {
        return R.color.black;
    }

    @Override
    public void onAttachmentClick(FairyMsgAttachment fairyMsgAttachment) {

    }

    @Override
    public void onItemSelected(MsgListItem msgListItem) {

    }

    @Override
    public boolean onMessage2(IMMessage message) {
        // Only messages that CheckMsgFilter keeps are handled by this screen.
        return !msgFilter.needFilter(message);
    }
}
