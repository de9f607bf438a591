/*
 * Holds the state of one open chat, either one-to-one or a chat room, and works out from the
 * launching Activity's intent who the other side is. analysisIntentData is the entry point. It
 * reads the launch source and pulls a Contact or a CustomerRecentContact from the same intent
 * extra. It then fills the receiver or chat room ID, builds the remote extension through
 * RecentMsgDataHelper, turns that into a map and records the session ID in MsgConstants. Read the
 * getters after that call, because most fields stay null until then.
 */
package com.netease.meetingstoneapp.message.messagePresenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.message.bean.RemoteExtensionBeen;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import com.netease.meetingstoneapp.message.messageInterface.P2PMsgInterface;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class P2PandChatroomMessagePresenter implements P2PMsgInterface{

    /**
     * Used by every step that builds remote extensions, maps and session IDs; replacing it through
     * the setter changes how later calls compute them.
     */
    private RecentMsgDataHelper recentMsgDataHelper = new RecentMsgDataHelper();

    private Context context;

    private String charaterName;

    private String chatRoomName;

    /**
     * setReceiverId and setReceiverIMID write the same field, and getReciverId and getReceiverIMID
     * read it, so either pair can be used.
     */
    public void setReceiverId(String receiverIMID) {
        this.receiverIMID = receiverIMID;
    }

    public String getReciverId(){
        return receiverIMID;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext(){
        return context;
    }
    private String chatRoomId;

    public String getCharaterName() {
        return charaterName;
    }

    @Override
    public void setCharaterName(String characterName) {
        this.charaterName = characterName;
    }

    @Override
    public void setCharacterTitle(TextView turnBackTV1, String characterName) {
        turnBackTV1.setText(characterName);
    }


    public String fromType;


    private Contact contact;

    private CustomerRecentContact customerRecentContact;

    /**
     * Read once when the presenter is constructed, so MeetingStoneConstants.userInfo must already
     * be set by then. A later character change is not picked up unless setUserCharacterBean is
     * called.
     */
    private UserCharacterBean userCharacterBean = MeetingStoneConstants.userInfo.getCurrentCharacter();

    /**
     * Holds the other user's account ID for one-to-one chats; the chat room branches leave it
     * untouched and fill chatRoomId instead.
     */
    public String receiverIMID;

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getReceiverIMID() {
        return receiverIMID;
    }

    public void setReceiverIMID(String receiverIMID) {
        this.receiverIMID = receiverIMID;
    }

    public RemoteExtensionBeen getRemoteExtendsBeen() {
        return remoteExtendsBeen;
    }

    public RecentMsgDataHelper getRecentMsgDataHelper() {
        return recentMsgDataHelper;
    }

    public void setRemoteExtendsBeen(RemoteExtensionBeen remoteExtendsBeen) {
        this.remoteExtendsBeen = remoteExtendsBeen;
    }

    public void setRecentMsgDataHelper(RecentMsgDataHelper recentMsgDataHelper) {
        this.recentMsgDataHelper = recentMsgDataHelper;
    }

    private RemoteExtensionBeen remoteExtendsBeen;

    public UserCharacterBean getUserCharacterBean() {
        return userCharacterBean;
    }

    public void setUserCharacterBean(UserCharacterBean userCharacterBean) {
        this.userCharacterBean = userCharacterBean;
    }

    public CustomerRecentContact getCustomerRecentContact() {
        return customerRecentContact;
    }

    public void setCustomerRecentContact(CustomerRecentContact customerRecentContact) {
        this.customerRecentContact = customerRecentContact;
    }

    /**
     * Raw map form of remoteExtendsBeen; analysisIntentData reads fromId and toId from it to
     * derive a one-to-one session ID.
     */
    private Map map;

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    @Override
    public void onMeetError(Activity activity, String errorMsg) {

    }

    /**
     * Builds the sender as a Contact from a received message. ID, name, realm, icon and side come
     * from the fromId, fromName, fromRealm, fromIcon and fromSide keys of the remote extension,
     * and the uid comes from the sender account. When an extension is present each of those keys
     * must exist, because toString on a missing entry throws NullPointerException; without an
     * extension only the uid is set.
     */
    public Contact getP2PandChatRoomOtherContact(IMMessage imMessage){
            Contact contact = new Contact();
            if (imMessage.getRemoteExtension()!=null) {
                contact.setID(imMessage.getRemoteExtension().get("fromId").toString());
                contact.setName(imMessage.getRemoteExtension().get("fromName").toString());
                contact.setRealm(imMessage.getRemoteExtension().get("fromRealm").toString());
                contact.setThumbnail(imMessage.getRemoteExtension().get("fromIcon").toString());
                contact.setmSide(imMessage.getRemoteExtension().get("fromSide").toString());
            }
            contact.setUid(imMessage.getFromAccount());
        return contact;
    }

    /**
     * Branches on the FromEnum in the intent. The two one-to-one cases set the receiver ID and the
     * title name, and the two chat room cases set the chat room ID and name. Each of them then
     * stores the extension map and the current session ID; any other value finishes the Activity.
     */
    public void analysisIntentData(Activity activity) {
        if (activity == null ){
            onMeetError(activity, "打开聊天失败");
        }

        FromEnum fromType = getFromType(activity.getIntent());
        switch (fromType) {
            case FROMPERSONALCENTER:
                contact = getContact(activity.getIntent());
                if (contact == null) {
                    onMeetError(activity, "FROMRECENTSESSIONLIST 获取contact失败");
                }
                setReceiverId(getReceiverIMID(contact));
                setRemoteExtendsBeen(getRemoteExtends(userCharacterBean, contact, false , null));
                setCharaterName(contact.getName());
                setMap(recentMsgDataHelper.getHashmapRemoteExtends(remoteExtendsBeen));
                //将客户端sessionID保存到MsgConstants里面
                MsgConstants.setCurrentSessionId(recentMsgDataHelper.getP2PMsgCusstomerId( map.get("fromId").toString(), map.get("toId").toString() ) );
                break;
            case FROMRECENTSESSIONLIST:
                customerRecentContact = getCustomerRecentContact(activity.getIntent());
                if (customerRecentContact == null) {
                    onMeetError(activity, "FROMPERSONALCENTER 获取customerRecentContact失败");
                }
                setReceiverId(getReceiverIMID(customerRecentContact));
                setRemoteExtendsBeen(getRemoteExtends(userCharacterBean, customerRecentContact, false));
                setCharaterName(customerRecentContact.getName());
                setMap(recentMsgDataHelper.getHashmapRemoteExtends(remoteExtendsBeen));
                //将客户端sessionID保存到MsgConstants里面
                MsgConstants.setCurrentSessionId(customerRecentContact.getCustomerSessionId());
                break;
            case FROMREALM:
                contact = getContact(activity.getIntent());
                if (contact == null) {
                    onMeetError(activity, "FROMRECENTSESSIONLIST 获取contact失败");
                }
                // For a chat room the contact's uid serves as the room ID, and it is also passed
                // to the extension builder and used as the session ID.
                setChatRoomId(getReceiverIMID(contact));
                setRemoteExtendsBeen(getRemoteExtends(userCharacterBean, contact, true, getReceiverIMID(contact)));
                // The room name comes from the extension's toName, which is only available after
                // setRemoteExtendsBeen above.
                setChatRoomName(getRemoteExtendsBeen().getToName());
                setMap(recentMsgDataHelper.getHashmapRemoteExtends(remoteExtendsBeen));
                //将客户端sessionID保存到MsgConstants里面
                MsgConstants.setCurrentSessionId(getReceiverIMID(contact));
                break;
            case FROMRECENTSESSIONLISTCHATROOM:
                customerRecentContact = getCustomerRecentContact(activity.getIntent());
                if (customerRecentContact == null) {
                    onMeetError(activity, "FROMPERSONALCENTER 获取customerRecentContact失败");
                }
                setChatRoomId(getReceiverIMID(customerRecentContact));
                setRemoteExtendsBeen(getRemoteExtends(userCharacterBean, customerRecentContact, true));
                setChatRoomName(customerRecentContact.getName());
                //将客户端sessionID保存到MsgConstants里面
                MsgConstants.setCurrentSessionId(customerRecentContact.getCustomerSessionId());
                setMap(recentMsgDataHelper.getHashmapRemoteExtends(remoteExtendsBeen));
                break;
            default:
                activity.finish();
                break;
        }
    }

    /**
     * True only when both arguments are non-null and the ID that RecentMsgDataHelper derives for
     * the message equals sessionId, which lets messages from other chats be told apart.
     */
    boolean isMyMsg(String sessionId, IMMessage message) {
        if (sessionId!=null && message != null) {
            if (recentMsgDataHelper.getCustomSessionId(message).equals(sessionId)) {
                return true;
            }
        }
        return false;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getChatRoomName() {
        return chatRoomName;
    }

    public void setChatRoomName(String chatRoomName) {
        this.chatRoomName = chatRoomName;
    }

    private FromEnum getFromType(Intent intent) {
        return (FromEnum) intent.getSerializableExtra(MsgConstants.KW_FROMTYPE);
    }

    /**
     * Contact and CustomerRecentContact are read from the same extra key, so the expected type
     * depends on the launch source; reading the extra as the other type throws ClassCastException.
     */
    private Contact getContact(Intent intent) {
        return ((Contact) intent.getSerializableExtra(MsgConstants.KW_CUSTOMERCONTACT));
    }

    private CustomerRecentContact getCustomerRecentContact(Intent intent) {
        return ((CustomerRecentContact) intent.getSerializableExtra(MsgConstants.KW_CUSTOMERCONTACT));
    }

    /**
     * Both overloads use the uid as the receiver, and the chat room branches use that uid as the
     * room ID.
     */
    private String getReceiverIMID(Contact contact) {
        String receiverIMID = contact.getUid();
        return receiverIMID;
    }

    private String getReceiverIMID(CustomerRecentContact customerRecentContact) {
        String receiverIMID = customerRecentContact.getUid();
        return receiverIMID;
    }

    /**
     * Both overloads only forward to RecentMsgDataHelper.getRemoteExtends. The flag selects the
     * chat room form, and only the Contact overload passes a room ID.
     */
    private RemoteExtensionBeen getRemoteExtends(UserCharacterBean userCharacterBean, Contact contact, boolean IfForchatroom , String chatRoomId) {
        RemoteExtensionBeen remoteExtendsBeen = recentMsgDataHelper.getRemoteExtends(userCharacterBean, contact, IfForchatroom , chatRoomId);
        return remoteExtendsBeen;
    }

    private RemoteExtensionBeen getRemoteExtends(UserCharacterBean userCharacterBean, CustomerRecentContact customerRecentContact, boolean IfForchatroom) {
        RemoteExtensionBeen remoteExtendsBeen = recentMsgDataHelper.getRemoteExtends(userCharacterBean, customerRecentContact, IfForchatroom);
        return remoteExtendsBeen;
    }



}
