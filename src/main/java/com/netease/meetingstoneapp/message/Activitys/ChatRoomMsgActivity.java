/*
 * Chat-room screen built on the base chat-room message activity. onCreate opens the session from
 * the message store and allows sending only above character level 21. It re-enters the room if its
 * key is pending, then fetches the current chat room's guild to drive a dismissible notice bar. A
 * receiver, registered in onCreate and unregistered in onDestroy, updates the unread label and
 * appends shared messages addressed to this room. The list callbacks handle reporting, links,
 * pictures, raid details, profiles, sender names and rank icons, @-mentions and event tracking.
 * MessageManager.defaultSessionId holds this room's key after each resume and "-1" after destroy.
 */
package com.netease.meetingstoneapp.message.Activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.UserChatRoom.manager.ChatRoomManager;
import com.netease.meetingstoneapp.common.guide.MessageFairyManager;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.bean.RaceColor;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.epicstone.EpicStoneShareActivity;
import com.netease.meetingstoneapp.guild.bean.Guild;
import com.netease.meetingstoneapp.guild.GuildCallback;
import com.netease.meetingstoneapp.guild.GuildApi;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.message.db.RecentContactDBHelper;
import com.netease.meetingstoneapp.message.chat.MessageManager;
import com.netease.meetingstoneapp.message.chat.ShareMessageSender;
import com.netease.meetingstoneapp.nga.NgaBbsActivity;
import com.netease.meetingstoneapp.nga.account.LoginWebConstants;
import com.netease.meetingstoneapp.report.bean.ReportFrom;
import com.netease.meetingstoneapp.report.manager.ReportManager;
import com.netease.meetingstoneapp.userinfo.UserInfoActivity2;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ne.sh.chat.activity.WatchMessagePictureContinuousActivity;
import ne.sh.chat.callback2.ListStateCallback;
import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.util.MsgListUtil;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import netease.ssapp.frame.personalcenter.blockedlist.ui.BlockListLoader;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomMsgActivity extends BaseChatRoomMessageActivity implements ListStateCallback {

    /**
     * Intent extra key for the CustomEnum that selects which events trackRecentContactStats
     * records.
     */
    public static final String RECENT_CONTACT_TYPE_EXTRA = "customer_recent_contact_type";

    private CustomEnum recentContactType;

    private ChatRoomReceiver receiver;

    /**
     * Starts as an empty Guild so isNoticeActive can run before a fetch returns; parseGuild
     * replaces it whenever a guild response parses.
     */
    public Guild guildInfo;

    private ChatRoomManager chatRoomHelper;

    private DataResourceManager dataResourceHelper;

    private RecentContactDBHelper msgHelper;

    private String chatroomType = "";

    /**
     * The room's name from the message store, shown as the title and used to pick the realm
     * tracking event.
     */
    private String realmName = "";

    /**
     * Loaded on the first notice display and reused by later refreshes.
     */
    private Animation notifyAnimation;

    /**
     * The helpers and the empty Guild exist before onCreate or any callback runs.
     */
    public ChatRoomMsgActivity() {
        this.chatRoomHelper = new ChatRoomManager();
        this.dataResourceHelper = new DataResourceManager();
        this.guildInfo = new Guild();
        this.msgHelper = new RecentContactDBHelper();
    }

    /**
     * Opens the report screen for a message. The evidence is the image URL for image messages, the
     * text for text messages, and otherwise "". Nothing opens unless the current uid, the sender
     * account, and both fromName and fromId in the remote extension are present. Any exception,
     * such as an image attachment that is not a FileAttachment, shows an error toast instead.
     */
    @Override
    public void onItemSelected(MsgListItem item) {
        ReportManager reportManager = new ReportManager();
        try {
            String tmpPic = "";
            if (item != null && item.getMessage() != null && item.getMessage().getMsgType() != null
                    && item.getMessage().getMsgType().equals(MsgTypeEnum.image)) {
                tmpPic = ((FileAttachment) item.getMessage().getAttachment()).getUrl();
            } else if (item != null && item.getMessage() != null && item.getMessage().getMsgType() != null
                    && item.getMessage().getMsgType().equals(MsgTypeEnum.text)) {
                if (item.getMessage().getContent() != null) {
                    tmpPic = item.getMessage().getContent().toString();
                }
            }
            if (CurrentSession.userInformation != null && CurrentSession.userInformation.getUid() != null && item != null && item.getMessage() != null && item.getMessage().getFromAccount() != null
                    && item.getMessage().getRemoteExtension() != null
                    && item.getMessage().getRemoteExtension().containsKey("fromName") && item.getMessage().getRemoteExtension().containsKey("fromId")) {
                reportManager.startReportActivity(this, reportManager.createReportBean(ReportFrom.chatroom
                        , CurrentSession.userInformation.getUid(), item.getMessage().getFromAccount(), (String) item.getMessage().getRemoteExtension().get("fromName")
                        , tmpPic, item.getMessage().getRemoteExtension().get("fromId").toString()));
            }
        } catch (Exception e) {
            ToastUtil.showToast(getApplicationContext(), "获取信息有误");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the session and input listener are in place before the
        // base class's onCreate runs.
        messageStore.openSession(this);
        setInputListener(this);
        try {
            // The level is stored as a string. "22" gives 22 > 21, so the user can talk; "21"
            // gives false. A missing character or a non-numeric level throws, is logged, and
            // leaves the talkable state unchanged.
            this.setTalkable(Integer.parseInt(CurrentSession.userInfo.getCurrentCharacter().getLevel()) > 21);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        realmName = messageStore.getToName();
        this.titleView.setText(realmName);
        if (messageStore.getSessionKey() != null) {
            // Only rooms that ChatRoomManager lists as pending are entered again from here.
            if (ChatRoomManager.pendingRoomIds.contains(messageStore.getSessionKey())) {
                chatRoomHelper.enterChatRoomById(this.getApplicationContext(), messageStore.getSessionKey());
            }
        }
        // Does nothing unless this session key is the current chat room's id.
        loadGuildInfo(this.getAccountId());
        chatroomType = getIntent().getStringExtra(MsgConstants.CHATROOM_TYPE);
        recentContactType = (CustomEnum) this.getIntent().getSerializableExtra(
                RECENT_CONTACT_TYPE_EXTRA);
        this.registerChatReceiver();
        BlockListLoader blockListLoader = new BlockListLoader();
        blockListLoader.fetchBlockList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points MessageManager at this room while it is shown; onDestroy resets the value to
        // "-1".
        MessageManager.defaultSessionId = this.getAccountId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterChatReceiver();
        MessageManager.defaultSessionId = "-1";
    }

    /**
     * Always null: this screen identifies its session through getAccountId, which returns the
     * message store's session key.
     */
    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public String getAccountId() {
        return messageStore.getSessionKey();
    }

    /**
     * Requires a current chat room with a realm whose id equals rId, then fetches the guild by
     * realm and name2. On code 200 the response is cached and parsed. Otherwise the cached guild
     * is parsed, unless the cache holds "-1", in which case guildInfo stays as it was. The notice
     * bar is refreshed in every case, so a stale or absent notice is hidden.
     */
    private void loadGuildInfo(String rId) {
        if (CurrentSession.currentChatRoom != null && CurrentSession.currentChatRoom.getRealm() != null) {
            if (this.isCurrentChatRoom(rId)) {
                GuildApi.getInstance().fetchGuild(CurrentSession.currentChatRoom.getRealm(), CurrentSession.currentChatRoom.getName2(), new GuildCallback() {

                    @Override
                    public void onResult(int code, String response) {
                        if (code == 200) {
                            GuildApi.getInstance().saveGuild(response);
                            ChatRoomMsgActivity.this.parseGuild(response);
                        } else if (!GuildApi.getInstance().getCachedGuild().equals("-1")) {
                            ChatRoomMsgActivity.this.parseGuild(GuildApi.getInstance().getCachedGuild());
                        }
                        ChatRoomMsgActivity.this.refreshNoticeBar();
                    }

                });
            }
        }
    }

    /**
     * Expects an object with a "guild" member; malformed JSON or a missing key leaves guildInfo
     * unchanged.
     */
    private void parseGuild(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            this.guildInfo = new Guild(jo.getJSONObject("guild"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * False when crId, the current room or its id is null.
     */
    private boolean isCurrentChatRoom(String crId) {
        if (crId != null && CurrentSession.currentChatRoom != null && CurrentSession.currentChatRoom.getChatroomId() != null) {
            return crId.equals(CurrentSession.currentChatRoom.getChatroomId());
        }
        return false;
    }

    private void refreshNoticeBar() {
        // Posted to the UI thread because it is called from the guild fetch callback.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final RelativeLayout notifyLayout = (RelativeLayout) ChatRoomMsgActivity.this.findViewById(R.id.notify_chatroom);
                if (isNoticeActive()) {
                    notifyLayout.setVisibility(View.VISIBLE);
                    if (ChatRoomMsgActivity.this.notifyAnimation == null) {
                        ChatRoomMsgActivity.this.notifyAnimation = AnimationUtils.loadAnimation(ChatRoomMsgActivity.this, R.anim.transparent_launch);
                    }
                    notifyLayout.startAnimation(ChatRoomMsgActivity.this.notifyAnimation);
                    final TextView noticeText = (TextView) ChatRoomMsgActivity.this.findViewById(R.id.notice_text);
                    final ImageView closeButton = (ImageView) ChatRoomMsgActivity.this.findViewById(R.id.btn_close);
                    // With the notice shown, the list fills its parent inside a 113dp top and 51dp
                    // bottom margin. When the notice is hidden, the list uses a 61dp top margin
                    // and sits above layout_bottom_r.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, ScreenUtil.dpToPx(113.0f), 0, ScreenUtil.dpToPx(51.0f));
                    ChatRoomMsgActivity.this.messageList.setLayoutParams(layoutParams);
                    // A new close listener replaces the old one on each refresh.
                    closeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            notifyLayout.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            layoutParams.setMargins(0, ScreenUtil.dpToPx(61.0f), 0, 0);
                            layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_bottom_r);
                            ChatRoomMsgActivity.this.messageList.setLayoutParams(layoutParams);
                            // Saving the dismissed notice's date keeps isNoticeActive false until
                            // a notice with a later date arrives.
                            saveNoticeDate(Long.valueOf(guildInfo.getNoticeDate()));
                        }
                    });
                    // The notice text is set after the listener, from the guildInfo current at
                    // this refresh.
                    noticeText.setText(ChatRoomMsgActivity.this.guildInfo.getNotice());
                } else {
                    notifyLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, ScreenUtil.dpToPx(61.0f), 0, 0);
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_bottom_r);
                    ChatRoomMsgActivity.this.messageList.setLayoutParams(layoutParams);
                }
            }
        });
    }

    private void registerChatReceiver() {
        this.receiver = new ChatRoomReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BC_MSG_ONSAVEAMSG");
        filter.addAction(ShareMessageSender.sendAction);
        // From API 33 an export flag can be given; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.receiver, filter);
        }
    }

    private void unregisterChatReceiver() {
        // Guards against unregistering a receiver that was never registered.
        if (this.receiver != null) {
            this.unregisterReceiver(this.receiver);
        }
    }

    /**
     * Shows the unread count for cid in the left title; 3 gives "消息(3)". A count of zero leaves
     * the label as it was.
     */
    private void updateUnreadCount(Context context, String cid) {
        if (context != null && cid != null) {
            int count = this.msgHelper.getUnreadNumByCid(context, cid);
            if (count > 0) {
                this.leftTitleView.setText("消息(" + count + ")");
            }
        }
    }

    // 公告未被关闭且比上次关闭时更新时才显示
    private boolean isNoticeActive() {
        // True only when a chat room is current, the guild's room id equals this session key, the
        // notice type is not "default", and the notice date is later than the saved one. For
        // example, with saved 100 and notice 150 the bar shows; closing it saves 150 and hides it.
        return CurrentSession.currentChatRoom != null && this.guildInfo.getCharRoomId() != null && this.getAccountId() != null
                && this.guildInfo.getCharRoomId().equals(this.getAccountId())
                && this.guildInfo.getNoticeDate() > getSavedNoticeDate()
                && !this.guildInfo.getNoticeType().equals("default");
    }

    private void saveNoticeDate(Long noticeDate) {
        // Stored as a decimal string; getSavedNoticeDate parses it back.
        PrefsUtil.putString("noticeData", "" + noticeDate);
    }

    private Long getSavedNoticeDate() {
        // Long.parseLong throws NumberFormatException if the stored value is not a decimal number.
        return Long.parseLong(PrefsUtil.getString("noticeData"));
    }

    /**
     * Handles the two actions registered in registerChatReceiver.
     */
    private class ChatRoomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            IMMessage message = null;
            // A saved message refreshes the unread count for the current character id.
            if (action.equals("BC_MSG_ONSAVEAMSG")) {
                ChatRoomMsgActivity.this.updateUnreadCount(ChatRoomMsgActivity.this.getApplicationContext(), CurrentSession.userInfo.getCurrentCid());
            } else if (action.equals(ShareMessageSender.sendAction)) {
                message = (IMMessage) intent.getSerializableExtra("message");
                // Shared messages are appended only when their session id equals this room's key.
                if (message != null && message.getSessionId() != null
                        && message.getSessionId().equals(ChatRoomMsgActivity.this.getAccountId())) {
                    ChatRoomMsgActivity.this.chatManager.messageItems.add(new MsgListItem(message));
                    ChatRoomMsgActivity.this.chatAdapter.notifyDataSetChanged();
                    // count - 1 selects the entry just appended, scrolling the list to the bottom.
                    ChatRoomMsgActivity.this.messageList.setSelection(ChatRoomMsgActivity.this.messageList.getCount() - 1);
                }
            }
        }
    }


    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.ChatRoom;
    }

    @Override
    public void onSendText(String text) {
        this.sendInputText(text, this.messageStore.getParams());
    }

    /**
     * Only incoming messages can be operated on; outgoing messages or a missing direction give
     * false.
     */
    @Override
    public boolean canOperate(MsgListItem item) {
        if (item != null && item.getMessage() != null && item.getMessage().getDirect() != null) {
            return item.getMessage().getDirect().equals(MsgDirectionEnum.In);
        }
        return false;
    }

    @Override
    public int getPopupOffset() {
        return R.color.context_text_color_pressed;
    }


    /**
     * Opens the in-app web page whose URL is in the "nga" remote-extension entry, with the message
     * content as title and sharing off. A missing extension or entry throws, and the exception is
     * logged.
     */
    @Override
    public void onMessageClick(IMMessage imMessage) {
        try {
            Object nga = imMessage.getRemoteExtension().get("nga");
            Intent intent = new Intent(this, NgaBbsActivity.class);
            intent.putExtra(LoginWebConstants.titleKey, imMessage.getContent());
            intent.putExtra(LoginWebConstants.urlKey, nga.toString());
            intent.putExtra(LoginWebConstants.showShareButtonKey, false);
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the picture viewer over every message in the list, starting at the clicked one.
     */
    @Override
    public void onMessageClick2(IMMessage imMessage) {
        WatchMessagePictureContinuousActivity.start(this.getActivity(),
                MsgListUtil.toMessageList(this.chatManager.messageItems), imMessage);
    }

    /**
     * Opens the raid detail from the JSON string in "raidDetailForIM", tagged "from_chat".
     */
    @Override
    public void onMessageFlush(IMMessage imMessage) {
        if (imMessage != null) {
            Object obj = imMessage.getRemoteExtension().get("raidDetailForIM");
            EpicStoneShareActivity.openRaidDetailFromJson(this.getActivity(), obj.toString(), "from_chat");
        }
    }

    @Override
    public void onAttachmentClick(FairyMsgAttachment attachment) {
    }

    @Override
    public void onNameBind(TextView textView, IMMessage imMessage) {
        if (imMessage == null || imMessage.getRemoteExtension() == null) {
            return;
        }
        try {
            Object rg;
            Object rm;
            // The realm is joined to the name only when both keys exist and the realm differs from
            // the current one. Incoming messages show "name-realm" and outgoing ones "realm-name",
            // so fromName "A" and fromRealm "R" gives "A-R" when incoming. Otherwise the result is
            // fromName or "".
            String displayName = imMessage.getRemoteExtension().containsKey("fromRealm") && imMessage.getRemoteExtension().containsKey("fromName") && this.chatRoomHelper.isNotCurrentRealm(imMessage.getRemoteExtension().get("fromRealm").toString()) ? (imMessage.getDirect().equals(MsgDirectionEnum.In) ? imMessage.getRemoteExtension().get("fromName") + "-" + imMessage.getRemoteExtension().get("fromRealm") : imMessage.getRemoteExtension().get("fromRealm") + "-" + imMessage.getRemoteExtension().get("fromName")) : (imMessage.getRemoteExtension().containsKey("fromName") ? (String) imMessage.getRemoteExtension().get("fromName") : "");
            // The name colour comes from the sender's class; without it the RaceColor entry "0" is
            // used.
            if (imMessage.getRemoteExtension().containsKey("fromRoleclass")) {
                rm = imMessage.getRemoteExtension().get("fromRoleclass");
                rg = this.dataResourceHelper.getRaceColor((String) rm);
            } else {
                rg = RaceColor.racecolor.get("0").intValue();
            }
            textView.setTextColor((int) rg);
            textView.setText(displayName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the avatar by the sender's account id.
     */
    @Override
    public void onAvatarClick(int position, ImageView avatarView, MsgListItem item) {
        String fromAccount = item.getMessage().getFromAccount();
        AvatarLoader.getInstance().displayHeadImage(this.getApplicationContext(), avatarView, position, fromAccount, false, null);
    }

    @Override
    public void onMessageLongClick(IMMessage imMessage) {
        try {
            // Your own messages open a contact built for the current user, and other messages open
            // the sender converted from the message. Without a sender or a current user, nothing
            // opens.
            if (imMessage.getFromAccount() != null && CurrentSession.userInformation != null && imMessage.getFromAccount().equals(CurrentSession.userInformation.getUid())) {
                Contact contact = new MessageFairyManager().buildCurrentContact();
                this.openUserInfo(contact, false, false);
            } else if (imMessage.getFromAccount() != null && CurrentSession.userInformation != null && !imMessage.getFromAccount().equals(CurrentSession.userInformation.getUid())) {
                this.openUserInfo(messageStore.messageToContact(imMessage), false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * isShare and isPost go in the "flag" and "tag" extras; every call in this class passes false
     * for both.
     */
    private void openUserInfo(Contact contact, boolean isShare, boolean isPost) {
        Intent intent = new Intent(this.getApplicationContext(), UserInfoActivity2.class);
        intent.putExtra("contact", contact);
        intent.putExtra("flag", isShare);
        intent.putExtra("tag", isPost);
        this.startActivity(intent);
    }

    @Override
    public void onMessageResend(IMMessage imMsg) {
        if (imMsg != null && imMsg.getRemoteExtension() != null) {
            if (imMsg.getRemoteExtension().containsKey("fromName") && imMsg.getRemoteExtension().get("fromName") != null) {
                if (!this.hasTooManyMentions() && !imMsg.getDirect().equals(MsgDirectionEnum.Out)) {
                    this.inputEditText.append("@" + imMsg.getRemoteExtension().get("fromName") + " ");
                }
            }
        }
    }

    private boolean hasTooManyMentions() {
        String str =
                this.inputEditText.getText().toString();
        String regEx = "@(.*?) ";
        Matcher matcher = Pattern.compile(regEx).matcher(str);
        int count = 0;
        while (matcher.find()) {
            if (++count >= 5) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadImage(IMMessage imMsg, ImageView imMess) {
        if (imMsg != null && imMsg.getRemoteExtension() != null) {
            // Shows the rank icon for the sender's fromRank, using the shared plain image options.
            if (imMsg.getRemoteExtension().containsKey("fromRank") && imMsg.getRemoteExtension().get("fromRank") != null) {
                ImageLoader.getInstance().displayImage(this.dataResourceHelper.getRankIconUrl(imMsg.getRemoteExtension().get("fromRank").toString()), imMess, BaseApplication.getInstance().plainImageOptions);
            }
        }
    }

    /**
     * Each list-state callback only records tracking events.
     */
    @Override
    public void showLoading() {
        this.trackRecentContactStats();
    }

    @Override
    public void showEmpty() {
        this.trackRecentContactStats();
    }

    @Override
    public void showContent() {
        this.trackRecentContactStats();
    }

    /**
     * Records one event and one once-per-day event chosen by the chat-room type. A null type or
     * any other enum value records nothing. For WOWREALM, a realm name containing the first
     * marker, one equal to either listed name, or any other name each selects its own pair. A null
     * realm name records nothing.
     */
    private void trackRecentContactStats() {
        if (this.recentContactType != null) {
            switch (this.recentContactType) {

                case WOWREALM: {
                    if (this.realmName != null) {
                        if (this.realmName.contains("经典旧世")) {
                            EventTracker.trackEvent("经典旧世阵营圈消息");
                            EventTracker.trackOncePerDay(this.getActivity(), "经典旧世阵营圈发送人数");
                        } else if (this.realmName.equals("奥格瑞玛") || this.realmName.equals("暴风城")) {
                            EventTracker.trackEvent("阵营圈消息");
                            EventTracker.trackOncePerDay(this.getActivity(), "阵营圈发送人数");
                        } else {
                            EventTracker.trackEvent("服务器阵营圈消息");
                            EventTracker.trackOncePerDay(this.getActivity(), "服务器阵营圈发送人数");
                        }
                    }

                    break;
                }

                case WOWREGION: {
                    EventTracker.trackEvent("地区阵营圈消息");
                    EventTracker.trackOncePerDay(this.getActivity(), "地区阵营圈发送人数");
                    break;
                }

                case WOWGUILD: {
                    EventTracker.trackEvent("公会聊天消息");
                    EventTracker.trackOncePerDay(this.getActivity(), "公会聊天发送人数");
                    break;
                }

            }
        }
    }
}
