/*
 * Hosts an EpicStoneFragment for sharing a record with the recipient passed in the launch intent,
 * and offers static helpers to share a record and to open a shared one. onCreate reads the source
 * type, then stores either a recent contact or a contact depending on it, and exposes both through
 * getters and setters. It registers two message-status observers that save sent messages through
 * RecentMsgDataHelper until onDestroy removes them. showShareDialog builds a confirm popup whose
 * confirm action sends the record through ShareMessageSender and closes the calling activity.
 * openRaidDetailFromJson turns a shared JSON payload into a dungeon or raid detail screen.
 */
package com.netease.meetingstoneapp.epicstone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.netease.meetingstoneapp.NGAShare.popup.SharePopupWindow;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsercet.DungeonDetailActivity;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import com.netease.meetingstoneapp.message.chat.SessionState;
import com.netease.meetingstoneapp.message.chat.ShareMessageSender;
import com.netease.meetingstoneapp.raids.RaidsDetailActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

import ne.sh.utils.commom.misc.EventTracker;

import org.json.JSONObject;

public class EpicStoneShareActivity extends WowActivity {

    private FromEnum fromType;
    private Contact contact;
    private CustomerRecentContact recentContact;
    private RecentMsgDataHelper msgForwarder = new RecentMsgDataHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epic_stone_share_activity);
        // The intent must carry a FromEnum under KW_FROMTYPE, as start puts it there, because
        // switching on a null value throws a NullPointerException.
        fromType = (FromEnum) getIntent().getSerializableExtra(MsgConstants.KW_FROMTYPE);
        // Both branches read the same extra key, so the object given to start must match the
        // source type: a CustomerRecentContact for the two recent-session sources, a Contact for
        // realm and personal-centre sources. Any other source type leaves both fields null.
        switch (fromType){
            case FROMRECENTSESSIONLIST:
            case FROMRECENTSESSIONLISTCHATROOM:
                recentContact = (CustomerRecentContact) getIntent().getSerializableExtra(MsgConstants.KW_CUSTOMERCONTACT);
                break;
            case FROMREALM:
            case FROMPERSONALCENTER:
                contact = (Contact) getIntent().getSerializableExtra(MsgConstants.KW_CUSTOMERCONTACT);
                break;
            default:
                break;
        }

        // Registered here and removed in onDestroy, so the observers stay active for the whole
        // life of this screen.
        registerObservers(true);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        EpicStoneFragment epicStoneFragment = new EpicStoneFragment();
        Bundle bundle = new Bundle();
        // The flag is passed as the string "0", not as a boolean.
        bundle.putString("isRecommend", "0");
        epicStoneFragment.setArguments(bundle);

        transaction.add(R.id.epic_stone_share_container, epicStoneFragment);
        transaction.commit();
    }

    public FromEnum getFromType() {
        return fromType;
    }

    public void setFromType(FromEnum fromType) {
        this.fromType = fromType;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public CustomerRecentContact getRecentContact() {
        return recentContact;
    }

    public void setRecentContact(CustomerRecentContact recentContact) {
        this.recentContact = recentContact;
    }

    /**
     * A true argument adds both observers and a false argument removes them. Removal only works
     * because the same two field instances are passed each time.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(outgoingMsgObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(chatRoomMsgObserver, register);
    }

    /**
     * -----------【单对单】-------------------发送消息状态通知接口，--观察者
     */
    private Observer<IMMessage> outgoingMsgObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage msg) {
            // Only outgoing messages are saved, with 0 as the third argument; status events for
            // incoming messages are ignored.
            if (msg.getDirect().equals(MsgDirectionEnum.Out)) {
                msgForwarder.saveIMMsgToDB(getApplicationContext(),msg,0);
            }
        }
    };


    /*
     *------------------【聊天室】------------发送消息状态通知接口，--观察者
     */
    private Observer<ChatRoomMessage> chatRoomMsgObserver = new Observer<ChatRoomMessage>() {
        @Override
        public void onEvent(ChatRoomMessage chatRoomMessage) {
            // A chat-room message is saved only when its session id is a key in
            // SessionState.sessionUuidMap and its uuid equals the uuid stored for that key. For
            // example, with the map {"r1":"u9"}, a message in session r1 with uuid u9 is saved,
            // and one with uuid u8 is not. Because map keys are unique, at most one save happens
            // per event.
            for(String sessionId : SessionState.sessionUuidMap.keySet()){
                String uuid = SessionState.sessionUuidMap.get(sessionId);
                if(chatRoomMessage.getSessionId().equals(sessionId) && chatRoomMessage.getUuid().equals(uuid)){
                    msgForwarder.saveIMMsgToDB(getApplicationContext(), chatRoomMessage, 0);
                }
            }
        }
    };

    public static void start(Context context,Serializable fromType,Serializable customerRecentContact) {
        // A null context does nothing. Both extras are typed as Serializable here, but onCreate
        // casts them to FromEnum and to the contact class chosen by that type.
        if (context!=null){
            Intent intent = new Intent(context, EpicStoneShareActivity.class);
            intent.putExtra(MsgConstants.KW_FROMTYPE,fromType);
            intent.putExtra(MsgConstants.KW_CUSTOMERCONTACT,customerRecentContact);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops status events from reaching this destroyed activity through the
        // two observer fields.
        registerObservers(false);
    }

    public static void showShareDialog(final Activity activity, final FromEnum fromType, final CustomerRecentContact recentContact, final Contact contact, final String backupImagePath, final String imagePath, final String raidJson){
        SharePopupWindow sharePopupWindow = null;
        SharePopupWindow.Builder builder = new SharePopupWindow.Builder(activity)
                .setContact(contact)
                .setRecentContact(recentContact)
                .setImagePath(imagePath)
                .setBackupImagePath(backupImagePath)
                .setCancelListener(new SharePopupWindow.Builder.OnShareActionListener() {
                    @Override
                    public void onAction(View v, PopupWindow window,String customPlatformType) {
                        // Cancel only closes the popup; nothing is sent and the activity stays
                        // open.
                        window.dismiss();
                    }
                })
                .setConfirmListener(new SharePopupWindow.Builder.OnShareActionListener() {
                    @Override
                    public void onAction(View v, PopupWindow window,String customPlatformType) {
                        // The popup is dismissed before sending. The message carries a raid
                        // extension built from raidJson plus both image paths, and then the
                        // activity passed in is finished, not this class.
                        window.dismiss();
                        EventTracker.trackEvent("发送战绩消息");
                        ShareMessageSender shareMessageSender = new ShareMessageSender();
                        shareMessageSender.shareByFrom(activity,fromType,recentContact,contact,null, ShareMessageSender.createRaidExtension(raidJson),backupImagePath,imagePath);
                        activity.finish();
                    }
                });
        sharePopupWindow = builder.buildSingle();

        //避免被输入法盖住
        sharePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        sharePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The popup is centred over the given activity's decor view with no offset, so the caller
        // must be an attached, visible activity.
        sharePopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public static void openRaidDetailFromJson(Context context,String json,String type){
        // A null context or a null payload returns silently, without starting any screen.
        if(context==null) {
            return;
        }
        if(json==null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // dungeonDetail takes precedence, so teamRaidDetail is read only when dungeonDetail is
            // absent. If neither object is present, nothing opens.
            JSONObject dungeonJsonObject = jsonObject.optJSONObject("dungeonDetail");
            if(dungeonJsonObject!=null){
                // optString yields an empty string for a missing key, so a partial payload still
                // starts the detail screen with blank fields.
                String playerId = dungeonJsonObject.optString("playerId");
                String dungeonId = dungeonJsonObject.optString("dungeonId");
                String dungeonName = dungeonJsonObject.optString("dungeonName");
                EventTracker.trackEvent("聊天频道查看分享战绩_大秘境");
                Intent intent = new Intent(context, DungeonDetailActivity.class);
                intent.putExtra("type",type);
                intent.putExtra("playerId",playerId);
                // Extra keys must match what the detail screen reads: note the lowercase
                // "dungeonid" here, while the raid branch uses "raidId".
                intent.putExtra("dungeonid",dungeonId);
                intent.putExtra("name",dungeonName);
                context.startActivity(intent);
            }else {
                JSONObject raidJsonObject = jsonObject.optJSONObject("teamRaidDetail");
                if (raidJsonObject != null) {
                    String playerId = raidJsonObject.optString("playerId");
                    String raidId = raidJsonObject.optString("raidId");
                    String raidName = raidJsonObject.optString("bossName");
                    String mapName = raidJsonObject.optString("mapName");
                    // The maxPlayers value is forwarded under the extra key "kill".
                    String care = raidJsonObject.optString("maxPlayers");
                    EventTracker.trackEvent("聊天频道查看分享战绩_团队副本");
                    Intent intent = new Intent(context, RaidsDetailActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("playerId", playerId);
                    intent.putExtra("raidId", raidId);
                    intent.putExtra("title", raidName);
                    intent.putExtra("name", mapName);
                    intent.putExtra("kill", care);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
