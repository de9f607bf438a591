package com.netease.meetingstoneapp.message.datahelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.UserChatRoom.UserChatRoomHelper.ChatRoomHelper;
import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;
import com.netease.meetingstoneapp.common.CustomerTAG;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.message.bean.RemoteExtensionBeen;
import com.netease.meetingstoneapp.message.chat.MessageConstants;
import com.netease.meetingstoneapp.message.db.RecentContactDB;
import com.netease.meetingstoneapp.message.db.RecentContactDBHelper;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ne.sh.chat.room.ChatRoomManager;

import netease.ssapp.frame.personalcenter.business.constant.Constant;

public class RecentMsgDataHelper {
    private RecentContactDBHelper recentContactDBHelper = new RecentContactDBHelper();

    /**
     * Reads every stored row without the ownership filter, so rows of other owners and of unknown
     * type are included. The list is cleared first.
     */
    public void getAllAccounts(Context context, List<CustomerRecentContact> allAccounts) {
        allAccounts.clear();
        String query_all = "SELECT * FROM recent";
        SQLiteDatabase db = RecentContactDB.getInstance(context).getDB();
        Cursor cursor = db.rawQuery(query_all, null);
        while (cursor.moveToNext()) {
            CustomerRecentContact tempCustomerRecentContact = getCustomerRecentContact(cursor, false);
            if (tempCustomerRecentContact != null) {
                allAccounts.add(tempCustomerRecentContact);
            }
        }
        cursor.close();
    }

    /**
     * Only rows that pass isMyMsg for the current user are kept, then sorted newest first.
     */
    public void getWowAccounts(Context context, String currentCid, List<CustomerRecentContact> wowAccounts) {
        wowAccounts.clear();
        Cursor cursor = recentContactDBHelper.getCursor(context, currentCid);
        while (cursor.moveToNext()) {
            CustomerRecentContact tempCustomerRecentContact = getCustomerRecentContact(cursor, true);
            if (tempCustomerRecentContact != null) {
                wowAccounts.add(tempCustomerRecentContact);
            }
        }
        cursor.close();
        sortLstMessage(wowAccounts);
    }

    public ArrayList<CustomerRecentContact> filter(Context context, List<IMMessage> batchAccounts) {
        HashMap<String, Integer> unreadNum = getUnreadNumMap(batchAccounts);
        ArrayList<CustomerRecentContact> insertAccounts = new ArrayList<>();
        for (IMMessage msg : batchAccounts) {
            String id = getCustomSessionId(msg);
            // A session with no entry in the count map gets 0. This happens when its messages all
            // belong to the current session.
            CustomerRecentContact customerRecentContact = getRecentContact(context, msg, unreadNum.containsKey(id) ? unreadNum.get(id) : 0);
            if (customerRecentContact != null) {
                insertAccounts.add(customerRecentContact);
            }
        }
        // Empties the caller's list. The batch is consumed here, after getUnreadNumMap has already
        // removed duplicates and ILLEGAL messages from it.
        batchAccounts.clear();
        return insertAccounts;
    }

    public void addLatestMsg(Context context, ChatRoomHelper chatRoomHelper, ArrayList<CustomerRecentContact> insertAccounts, List<CustomerRecentContact> wowAccounts, List<CustomerRecentContact> allAccounts) {
        ArrayList<CustomerRecentContact> needInsertAccounts = new ArrayList<>();
        ArrayList<CustomerRecentContact> needRemoveList_allAccounts = new ArrayList<>();
        ArrayList<CustomerRecentContact> needRemoveList_wowAccounts = new ArrayList<>();
        ArrayList<CustomerRecentContact> needAddList_wowAccounts = new ArrayList<>();
        // Stored entries are replaced only when the incoming one is strictly newer. The incoming
        // contact then takes over the stored unread count, e.g. 2 stored plus 3 new gives 5. The
        // incoming contact is always added, so an equal or older one sits beside the stored entry.
        for (CustomerRecentContact customerRecentContact : insertAccounts) {
            for (CustomerRecentContact customerRecentContact_ : allAccounts) {
                if (IsTheSameCustomerRecentContact(customerRecentContact_, customerRecentContact)) {
                    if (customerRecentContact.getTime() > customerRecentContact_.getTime()) {
                        needRemoveList_allAccounts.add(customerRecentContact_);
                        //save unread size
                        customerRecentContact.setUnreadnum(
                                customerRecentContact.getUnreadnum() + customerRecentContact_.getUnreadnum()
                        );
                    }
                }
            }
            needInsertAccounts.add(customerRecentContact);

            if (isMyMsg(customerRecentContact)) {
                for (CustomerRecentContact customerRecentContact_ : wowAccounts) {
                    if (IsTheSameCustomerRecentContact(customerRecentContact_, customerRecentContact)) {
                        if (customerRecentContact.getTime() > customerRecentContact_.getTime()) {
                            needRemoveList_wowAccounts.add(customerRecentContact_);
                        }
                    }
                }
                needAddList_wowAccounts.add(customerRecentContact);
            }
        }
        // Removals and additions are collected first and applied after the loops. Changing
        // allAccounts or wowAccounts while iterating over them would throw
        // ConcurrentModificationException.
        allAccounts.removeAll(needRemoveList_allAccounts);
        allAccounts.addAll(needInsertAccounts);
        wowAccounts.removeAll(needRemoveList_wowAccounts);
        wowAccounts.addAll(needAddList_wowAccounts);

        // Both lists are re-sorted because the new entries are appended at the end. The room-exit
        // check then runs over the updated wow list.
        sortLstMessage(wowAccounts);
        sortLstMessage(allAccounts);
        for (CustomerRecentContact customerRecentContact : wowAccounts) {
            if (customerRecentContact.getType().equals(CustomEnum.WOWREGION) || customerRecentContact.getType().equals(CustomEnum.WOWREALM)) {
                if (chatRoomHelper.whetherShouldExitTheRoom(context, customerRecentContact)) {
                    ChatRoomManager.getInstance().exitRoom(customerRecentContact.getCustomerSessionId());
                }
            }
        }
        // The database write runs on a new thread. The same contact objects stay in allAccounts
        // and wowAccounts, so changing them afterwards also changes what is written if the thread
        // has not run yet.
        InsertAccounts(context, needInsertAccounts);
    }

    public CustomerRecentContact getCustomerRecentContact(Cursor cursor, boolean filter) {
        CustomEnum type = null;
        String type_ = cursor.getString(cursor.getColumnIndex("type"));
        String fromId = cursor.getString(cursor.getColumnIndex("fromId"));
        String toSide = cursor.getString(cursor.getColumnIndex("toSide"));
        String fromSide = cursor.getString(cursor.getColumnIndex("fromSide"));
        String toId = cursor.getString(cursor.getColumnIndex("toId"));
        String ownerUid = cursor.getString(cursor.getColumnIndex("ownerUid"));
        String customerSessionId = cursor.getString(cursor.getColumnIndex("customerSessionId"));

        switch (type_) {
            case "WOWINFO":
                type = CustomEnum.WOWINFO;
                break;
            case "SSINFO":
                type = CustomEnum.SSINFO;
                break;
            case "WOWGUILD":
                type = CustomEnum.WOWGUILD;
                break;
            case "WOWREALM":
                type = CustomEnum.WOWREALM;
                break;
            case "WOWREGION":
                type = CustomEnum.WOWREGION;
                break;
            case "WOWFAIRY":
                type = CustomEnum.WOWFAIRY;
                break;
            case "FENCESHELPER":
                type = CustomEnum.FENCESHELPER;
                break;
            case "ACTIVITYS":
                type = CustomEnum.ACTIVITYS;
                break;
            case "PKHELPER":
                type = CustomEnum.PKHELPER;
                break;
        }
        CustomerRecentContact customerRecentContact = null;
        // The && binds tighter than ||, so this reads (type known and isMyMsg) or !filter. With
        // filter false every row is built, including rows of other owners and rows whose type
        // string matched no case, which then have a null type.
        if (type != null && isMyMsg(type, customerSessionId, ownerUid) || !filter) {
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String charid = cursor.getString(cursor.getColumnIndex("charid"));
            String btl = cursor.getString(cursor.getColumnIndex("btl"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String iconurl = cursor.getString(cursor.getColumnIndex("iconurl"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String realm = cursor.getString(cursor.getColumnIndex("realm"));
            String unreadnum = cursor.getString(cursor.getColumnIndex("unreadnum"));
            // A null column counts as 0 unread. Any non-numeric text throws NumberFormatException,
            // as does a null or non-numeric time below.
            int tempunreadnum = unreadnum == null ? 0 : Integer.parseInt(unreadnum);
            String status = cursor.getString(cursor.getColumnIndex("status"));
            String time = cursor.getString(cursor.getColumnIndex("time"));

            customerRecentContact = new CustomerRecentContact();
            customerRecentContact.setOwnerUid(ownerUid);
            customerRecentContact.setUid(uid);
            customerRecentContact.setCharid(charid);
            customerRecentContact.setBtl(btl);
            customerRecentContact.setName(name);
            customerRecentContact.setIconurl(iconurl);
            customerRecentContact.setContent(content);
            customerRecentContact.setUnreadnum(tempunreadnum);
            customerRecentContact.setFromId(fromId);
            customerRecentContact.setToId(toId);
            customerRecentContact.setFromSide(fromSide);
            customerRecentContact.setToSide(toSide);
            customerRecentContact.setType(type);
            customerRecentContact.setRealm(realm);
            // status must be non-null. A switch on a null String throws NullPointerException, and
            // an unmatched value leaves the status unset. type_ above has the same rule.
            switch (status) {
                case "draft":
                    customerRecentContact.setStatus(MsgStatusEnum.draft);
                    break;
                case "fail":
                    customerRecentContact.setStatus(MsgStatusEnum.fail);
                    break;
                case "read":
                    customerRecentContact.setStatus(MsgStatusEnum.read);
                    break;
                case "sending":
                    customerRecentContact.setStatus(MsgStatusEnum.sending);
                    break;
                case "success":
                    customerRecentContact.setStatus(MsgStatusEnum.success);
                    break;
                case "unread":
                    customerRecentContact.setStatus(MsgStatusEnum.unread);
                    break;
            }
            customerRecentContact.setUid(uid);
            customerRecentContact.setTime(Long.parseLong(time));
            customerRecentContact.setCustomerSessionId(customerSessionId);
        }
        return customerRecentContact;
    }

    public CustomerRecentContact getRecentContact(Context context, IMMessage msg, int unreadNum) {
        CustomerRecentContact customerRecentContact;

        CustomEnum type;
        String fromId = "";
        String fromSide = "";
        String toSide = "";
        String toId = "";
        String fromIcon = "";
        String fromName = "";
        String fromRealm = "";
        String toIcon = "";
        String toeName = "";

        customerRecentContact = new CustomerRecentContact();
        type = getIMMMsgType(msg);
        //get useful message for show
        if (msg.getRemoteExtension() != null) {
            if (msg.getDirect().equals(MsgDirectionEnum.In)) {
                fromId = (String) msg.getRemoteExtension().get("fromId");
                toId = (String) msg.getRemoteExtension().get("toId");
                fromIcon = (String) msg.getRemoteExtension().get("fromIcon");
                fromName = (String) msg.getRemoteExtension().get("fromName");
                fromRealm = (String) msg.getRemoteExtension().get("fromRealm");
                toIcon = (String) msg.getRemoteExtension().get("toIcon");
                toeName = (String) msg.getRemoteExtension().get("toName");
                toSide = (String) msg.getRemoteExtension().get("fromSide");
                fromSide = (String) msg.getRemoteExtension().get("toSide");
            } else if (msg.getDirect().equals(MsgDirectionEnum.Out)) {
                fromId = (String) msg.getRemoteExtension().get("toId");
                fromIcon = (String) msg.getRemoteExtension().get("toIcon");
                fromName = (String) msg.getRemoteExtension().get("toName");
                fromRealm = (String) msg.getRemoteExtension().get("toRealm");
                toId = (String) msg.getRemoteExtension().get("fromId");
                toIcon = (String) msg.getRemoteExtension().get("fromIcon");
                toeName = (String) msg.getRemoteExtension().get("fromName");
                fromSide = (String) msg.getRemoteExtension().get("fromSide");
                toSide = (String) msg.getRemoteExtension().get("toSide");
            }
            customerRecentContact.setIconurl(fromIcon);
            customerRecentContact.setFromId(fromId);
            customerRecentContact.setToId(toId);
            customerRecentContact.setName(fromName);
            // charid is the other party's id. getRemoteExtends uses it as toId when replying in a
            // private chat.
            customerRecentContact.setCharid(fromId);
            customerRecentContact.setRealm(fromRealm);
            customerRecentContact.setFromSide(fromSide);
            customerRecentContact.setToSide(toSide);
        }

        String customerSessionId = getCustomSessionId(msg);
        customerRecentContact.setCustomerSessionId(customerSessionId);
        customerRecentContact.setContent(msg.getContent());
        customerRecentContact.setStatus(msg.getStatus());
        customerRecentContact.setTime(msg.getTime());
        customerRecentContact.setOwnerUid(Constant.userProfile.getInformation().getUid());
        customerRecentContact.setUnreadnum(unreadNum);

        customerRecentContact.setType(type);
        // A contact is returned only for a known type. ILLEGAL gives null, so callers must check
        // before use.
        switch (type) {
            case SSINFO:
                customerRecentContact.setName("随身APP消息");
                customerRecentContact.setContent("收到一条新消息");
                customerRecentContact.setIconurl(getIconUrl(context, "chat_icon_app_message"));
                break;
            case WOWINFO:
                customerRecentContact.setUid(msg.getSessionId());
                if (msg.getMsgType().equals(MsgTypeEnum.image)) {
                    customerRecentContact.setContent("[图片]");
                }
                break;
            case WOWGUILD:
            case WOWREGION:
            case WOWREALM:
                // For room types uid holds the room id. getRemoteExtends uses uid as toId for
                // chat-room replies.
                customerRecentContact.setUid(msg.getSessionId());
                customerRecentContact.setIconurl(getChatroomIcon(msg.getSessionId()));
                customerRecentContact.setName(getChatRoomName(msg.getSessionId()));
                if (msg.getMsgType().equals(MsgTypeEnum.image)) {
                    // Chat-room types come only from messages that passed Isforwow, so the remote
                    // extension is non-null here. The preview is prefixed with the sender's name.
                    customerRecentContact.setContent(msg.getRemoteExtension().get("fromName") + "：[图片]");
                } else {
                    customerRecentContact.setContent(msg.getRemoteExtension().get("fromName") + "：" + msg.getContent());
                }
                break;
            case ACTIVITYS:
                customerRecentContact.setUid(msg.getSessionId());
                customerRecentContact.setName("官方活动");
                customerRecentContact.setIconurl(getIconUrl(context, "chat_icon_activity"));
                break;
            case FENCESHELPER:
                customerRecentContact.setUid(msg.getSessionId());
                customerRecentContact.setName("新的粉丝");
                customerRecentContact.setIconurl(getIconUrl(context, "chat_icon_fans"));
                break;
            case PKHELPER:
                customerRecentContact.setUid(msg.getSessionId());
                customerRecentContact.setName("PK提醒");
                customerRecentContact.setIconurl(getIconUrl(context, "chat_icon_pk"));
                break;
            case WOWFAIRY:
                customerRecentContact.setUid(msg.getSessionId());
                customerRecentContact.setName("随身集合石精灵");
                customerRecentContact.setIconurl(getIconUrl(context, "chat_icon_elf"));
                break;
            default:
                customerRecentContact = null;
                break;
        }
        return customerRecentContact;
    }

    /**
     * Returns null when no room matches. UserChatRoomList must be non-null here, unlike in
     * isMyMsg.
     */
    private String getChatroomIcon(String chatroomId) {
        String thumbnail = null;
        for (ChatRoomBean chatRoomBean : MeetingStoneConstants.UserChatRoomList) {
            if (chatroomId.equals(chatRoomBean.getChatroomId())) {
                return chatRoomBean.getThumbnail();
            }
        }
        return thumbnail;
    }

    public String getCustomSessionId(IMMessage msg) {
        String customerSessionId;
        CustomerTAG.LogText(CustomerTAG.TAG, "type为" + getIMMMsgType(msg));
        switch (getIMMMsgType(msg)) {
            case ACTIVITYS:
            case FENCESHELPER:
            case PKHELPER:
            case WOWFAIRY:
                // Helper sessions are keyed by the type name followed by the uid, so each user has
                // one entry per helper type. SSINFO uses a comma between the name and the uid.
                customerSessionId = getIMMMsgType(msg) + MeetingStoneConstants.userInformation.getUid();
                break;
            // Requires both fromId and toId in the remote extension. getP2PCustomEnumType only
            // checks fromId, and toString on a missing toId throws NullPointerException.
            case WOWINFO:
                String fromId = msg.getRemoteExtension().get("fromId").toString();
                String toId = msg.getRemoteExtension().get("toId").toString();

                customerSessionId = getP2PMsgCusstomerId(fromId, toId);
                break;
            case WOWREALM:
            case WOWREGION:
            case WOWGUILD:
                customerSessionId = msg.getSessionId();
                break;
            case SSINFO:
                customerSessionId = "SSINFO," + MeetingStoneConstants.userInformation.getUid();
                break;
            case ILLEGAL:
            default:
                customerSessionId = "ILLEGAL";
                break;
        }
        return customerSessionId;
    }

    public String getP2PMsgCusstomerId(String fromId, String toId) {
        // Builds one key for both directions of a private chat by putting the lexically larger id
        // first. ("a","b") and ("b","a") both give "b,a". Equal ids give "a,a".
        return fromId.compareTo(toId) > 0 ? fromId + "," + toId : toId + "," + fromId;
    }

    public boolean isMyMsg(CustomerRecentContact customerRecentContact) {
        boolean result = false;
        CustomEnum type = customerRecentContact.getType();
        // getType must be non-null. Contacts read with filter false can carry a null type, and
        // equals on it would throw.
        if (!type.equals(CustomEnum.ILLEGAL)) {
            switch (type) {
                case WOWINFO:
                    // For private chats and rooms only the session id decides. For the other types
                    // only the owner uid does.
                    result = isMyMsg(type, customerRecentContact.getCustomerSessionId(), null);
                    break;
                case SSINFO:
                    result = isMyMsg(type, null, customerRecentContact.getOwnerUid());
                    break;
                case ACTIVITYS:
                case FENCESHELPER:
                case PKHELPER:
                case WOWFAIRY:
                    result = isMyMsg(type, null, customerRecentContact.getOwnerUid());
                    break;
                case WOWREALM:
                case WOWREGION:
                case WOWGUILD:
                    result = isMyMsg(type, customerRecentContact.getCustomerSessionId(), null);
                    break;
            }
        }
        return result;
    }

    public boolean isMyMsg(IMMessage imMessage) {
        boolean result = false;
        CustomEnum type = getIMMMsgType(imMessage);
        if (!type.equals(CustomEnum.ILLEGAL)) {
            switch (type) {
                case WOWINFO:
                    result = isMyMsg(type, getCustomSessionId(imMessage), MeetingStoneConstants.userInformation.getUid());
                    break;
                case SSINFO:
                    result = isMyMsg(type, null, MeetingStoneConstants.userInformation.getUid());
                    break;
                case ACTIVITYS:
                case FENCESHELPER:
                case PKHELPER:
                case WOWFAIRY:
                    result = isMyMsg(type, null, MeetingStoneConstants.userInformation.getUid());
                    break;
                case WOWREALM:
                case WOWREGION:
                case WOWGUILD:
                    result = isMyMsg(type, getCustomSessionId(imMessage), MeetingStoneConstants.userInformation.getUid());
                    break;
            }
        }
        return result;
    }

    public boolean isMyMsg(String sessionId, IMMessage imMessage) {
        // Both arguments must be non-null. Otherwise the result is false.
        return sessionId != null && imMessage != null && getCustomSessionId(imMessage).equals(sessionId);
    }

    /**
     * Helper and SSINFO entries belong to the user when ownerId equals the current uid. Room
     * entries belong to the user when their session id is in UserChatRoomList, and an empty or
     * null list gives false. Private chats belong to the user when the current character id is
     * part of the session id. Every other type, including ILLEGAL, gives false.
     */
    public boolean isMyMsg(CustomEnum tyep, String customerSessionId, String ownerId) {
        boolean result = true;
        if (tyep.equals(CustomEnum.SSINFO) || tyep.equals(CustomEnum.FENCESHELPER)
                || tyep.equals(CustomEnum.PKHELPER) || tyep.equals(CustomEnum.WOWFAIRY)
                || tyep.equals(CustomEnum.ACTIVITYS)) {
            if (ownerId == null || !ownerId.equals(MeetingStoneConstants.userInformation.getUid())) {
                result = false;
            }
        } else if (tyep.equals(CustomEnum.WOWGUILD) || tyep.equals(CustomEnum.WOWREALM)
                || tyep.equals(CustomEnum.WOWREGION)) {
            if (MeetingStoneConstants.UserChatRoomList == null || MeetingStoneConstants.UserChatRoomList.size() == 0) {
                result = false;
            } else {
                boolean result_ = false;
                for (ChatRoomBean chatRoomBean : MeetingStoneConstants.UserChatRoomList) {
                    if (chatRoomBean.getChatroomId().equals(customerSessionId)) {
                        result_ = true;
                        break;
                    }
                }
                result = result_;
            }
        } else if (tyep.equals(CustomEnum.WOWINFO)) {
            result = isContainsCharId(customerSessionId);
        } else {
            result = false;
        }
        return result;
    }

    public CustomEnum getIMMMsgType(IMMessage msg) {
        CustomEnum sourceCustomEnumType;

        // Team and None sessions are both treated as SSINFO. Only other session types become
        // ILLEGAL.
        switch (msg.getSessionType()) {
            case ChatRoom:
                sourceCustomEnumType = getChatRoomCustomEnumType(msg.getRemoteExtension(), msg.getSessionId());
                break;
            case P2P:
                sourceCustomEnumType = getP2PCustomEnumType(msg.getRemoteExtension());
                break;
            case Team:
                sourceCustomEnumType = CustomEnum.SSINFO;
                break;
            case None:
                sourceCustomEnumType = CustomEnum.SSINFO;
                break;
            default:
                sourceCustomEnumType = CustomEnum.ILLEGAL;
                break;
        }
        return sourceCustomEnumType;
    }

    public CustomEnum getP2PCustomEnumType(Map<String, Object> remoteExtension) {
        // Helper accounts are recognised by a fromId equal to the enum name. Any other non-null
        // fromId is a private chat. Messages without the app tag or without fromId count as
        // SSINFO.
        if (Isforwow(remoteExtension)) {
            String fromId = (String) remoteExtension.get("fromId");
            if (fromId != null && fromId.equals(CustomEnum.ACTIVITYS.toString())) {
                return CustomEnum.ACTIVITYS;
            } else if (fromId != null && fromId.equals(CustomEnum.FENCESHELPER.toString())) {
                return CustomEnum.FENCESHELPER;
            } else if (fromId != null && fromId.equals(CustomEnum.PKHELPER.toString())) {
                return CustomEnum.PKHELPER;
            } else if (fromId != null && fromId.equals(CustomEnum.WOWFAIRY.toString())) {
                return CustomEnum.WOWFAIRY;
            } else if (fromId != null) {
                return CustomEnum.WOWINFO;
            }
        }
        return CustomEnum.SSINFO;
    }

    private CustomEnum getChatRoomCustomEnumType(Map<String, Object> remoteExtension, String sessionId) {
        if (!Isforwow(remoteExtension)) {
            return CustomEnum.ILLEGAL;
        }

        // Guild is checked before realm and realm before region, so a room matching several lists
        // takes the first.
        return ChatRoomHelper.whetherBelongToGuild(sessionId, MeetingStoneConstants.UserChatRoomList) ? CustomEnum.WOWGUILD : ChatRoomHelper.whetherBelongToRealm(sessionId, MeetingStoneConstants.UserChatRoomList) ? CustomEnum.WOWREALM : ChatRoomHelper.whetherBelongToRegin(sessionId, MeetingStoneConstants.UserChatRoomList) ? CustomEnum.WOWREGION : CustomEnum.ILLEGAL;
    }

    /**
     * Counts only messages without the app tag, keyed by the raw session id rather than the custom
     * one.
     */
    public HashMap<String, Integer> getUnreadNumMap_(List<IMMessage> batchAccounts) {
        HashMap<String, Integer> unreadNum = new HashMap();
        for (IMMessage imMessage : batchAccounts) {
            if (!Isforwow(imMessage.getRemoteExtension())) {
                if (unreadNum.containsKey(imMessage.getSessionId())) {
                    unreadNum.put(imMessage.getSessionId(), unreadNum.get(imMessage.getSessionId()) + 1);
                } else {
                    unreadNum.put(imMessage.getSessionId(), 1);
                }
            }
        }
        return unreadNum;
    }

    /**
     * A later message of the same session overwrites an earlier one, so the last one in list order
     * is kept.
     */
    public HashMap<String, IMMessage> getLatestSSMsg(List<IMMessage> batchAccounts) {
        HashMap<String, IMMessage> unreadMsg = new HashMap<>();
        for (IMMessage imMessage : batchAccounts) {
            if (!Isforwow(imMessage.getRemoteExtension())) {
                unreadMsg.put(imMessage.getSessionId(), imMessage);
            }
        }
        return unreadMsg;
    }

    public HashMap<String, Integer> getUnreadNumMap(List<IMMessage> batchAccounts) {
        ArrayList<IMMessage> tempfilter = new ArrayList<>();
        HashMap<String, Integer> unreadNum = new HashMap();
        tempfilter.addAll(batchAccounts);
        // This walks a copy of the batch because entries are removed from batchAccounts inside the
        // loop. Indexing the list being shrunk would skip messages. Messages whose id is ILLEGAL
        // are dropped from the batch. For a later message with the same custom session id, the
        // first match is removed, so the caller's list keeps the earlier message of each session.
        // Messages of the session returned by MsgConstants.getCurrentSessionId add nothing to the
        // count.
        for (int i = 0; i < tempfilter.size(); i++) {
            IMMessage msg = tempfilter.get(i);
            String id = getCustomSessionId(msg);
            if (!id.equals("ILLEGAL")) {
                if (!id.equals(MsgConstants.getCurrentSessionId())) {
                    unreadNum = countMsgCount(unreadNum, id);
                }
                for (int j = i + 1; j < tempfilter.size(); j++) {
                    IMMessage filtermsg = tempfilter.get(j);
                    if (IsTheSameIMMessage(msg, filtermsg)) {
                        batchAccounts.remove(filtermsg);
                        if (id != null && !id.equals(MsgConstants.getCurrentSessionId())) {
                            unreadNum.put(id, unreadNum.get(id) + 1);
                        }
                        break;
                    }
                }
            } else {
                batchAccounts.remove(msg);
            }
        }
        return unreadNum;
    }


    /**
     * @param customerSessionId session id of the form "a,b"; true if the current character id is one of its parts
     */
    private boolean isContainsCharId(String customerSessionId) {
        return customerSessionId != null && (customerSessionId.contains(MeetingStoneConstants.userInfo.currentCid + ",") || customerSessionId.contains("," + MeetingStoneConstants.userInfo.currentCid));
    }

    /**
     * Sorts newest first. It compares with signs rather than returning a difference, so a gap
     * between times larger than the int range cannot flip the order.
     */
    private static Comparator<CustomerRecentContact> comp = new Comparator<CustomerRecentContact>() {
        public int compare(CustomerRecentContact o1, CustomerRecentContact o2) {
            long operation = ((o1.getTime() - o2.getTime()) == 0) ? 0 : ((o1.getTime() - o2.getTime()) > 0) ? -1 : 1;
            return (int) operation;
        }
    };

    public static boolean IsTheSameCustomerRecentContact(CustomerRecentContact compA, CustomerRecentContact compB) {
        return compA.getCustomerSessionId().equals(compB.getCustomerSessionId());
    }

    public boolean IsTheSameIMMessage(IMMessage immA, IMMessage immB) {
        String customerSessionIdA = getCustomSessionId(immA);
        String customerSessionIdB = getCustomSessionId(immB);
        return customerSessionIdA.equals(customerSessionIdB);
    }

    private DataHelper dataHelper = new DataHelper();

    public static HashMap<String, Integer> countMsgCount(HashMap<String, Integer> unreadNum, String Key) {
        if (unreadNum.containsKey(Key)) {
            unreadNum.put(Key, unreadNum.get(Key) + 1);
        } else {
            unreadNum.put(Key, 1);
        }
        return unreadNum;
    }

    public String getIconUrl(Context context, String nameOrPath) {
        String resId = "drawable://"
                + context.getApplicationContext().getResources().getIdentifier(nameOrPath, "drawable",
                context.getApplicationInfo().packageName);
        return resId;
    }

    /**
     * getRecentContact returns null for ILLEGAL messages, and that null is passed on to the
     * insert.
     */
    public void saveIMMsgToDB(Context context, IMMessage msg, int unreadNum) {
        CustomerRecentContact customerRecentContact = getRecentContact(context, msg, unreadNum);
        RecentContactDBHelper.insertToDB_(context, customerRecentContact);
    }

    /**
     * True only when the extension holds the value MessageConstants.tagWow under the key MessageConstants.tagFromApp. A
     * null extension gives false.
     */
    public static boolean Isforwow(Map<String, Object> remoteExtension) {
        return remoteExtension != null && remoteExtension.get(MessageConstants.tagFromApp) != null && remoteExtension.get(MessageConstants.tagFromApp).equals(MessageConstants.tagWow);
    }

    /**
     * The keys match those read back in getRecentContact. Any exception while filling the map,
     * such as a null character info, gives null instead of a partial map.
     */
    public Map<String, Object> getHashmapRemoteExtends(RemoteExtensionBeen remoteExtensionBeen) {
        Map<String, Object> map;
        if (remoteExtensionBeen == null) {
            map = null;
        } else {
            try {
                map = new HashMap<>();
                map.put("fromApp", "wow");
                map.put("fromId", remoteExtensionBeen.getFromId());
                map.put("fromRealm", remoteExtensionBeen.getFromRealm());
                map.put("fromName", remoteExtensionBeen.getFromName());
                map.put("fromIcon", remoteExtensionBeen.getFromIcon());
                map.put("toId", remoteExtensionBeen.getToId());
                map.put("toRealm", remoteExtensionBeen.getToRealm());
                map.put("toName", remoteExtensionBeen.getToName());
                map.put("toIcon", remoteExtensionBeen.getToIcon());
                map.put("fromRank", MeetingStoneConstants.userInfo.characterInfo.getToprank());
                map.put("fromSide", remoteExtensionBeen.getFromSide());
                map.put("toSide", remoteExtensionBeen.getToSide());
                if (remoteExtensionBeen.getExtension() != null) {
                    map.putAll(remoteExtensionBeen.getExtension());
                }
            } catch (Exception e) {
                map = null;
            }
        }
        return map;
    }


    public RemoteExtensionBeen getRemoteExtends(UserCharacterBean userCharacterBean, Contact contact, boolean ifForChatRoom, String chatRoomId) {
        RemoteExtensionBeen remoteExtensionBeen;
        if (contact == null) {
            remoteExtensionBeen = null;
        } else {
            remoteExtensionBeen = new RemoteExtensionBeen();
            remoteExtensionBeen.setApp("wow");
            remoteExtensionBeen.setFromIcon(userCharacterBean.getThumbnail());
            remoteExtensionBeen.setFromId(userCharacterBean.getId());
            remoteExtensionBeen.setFromName(userCharacterBean.getName());
            remoteExtensionBeen.setFromRealm(userCharacterBean.getRealm());
            remoteExtensionBeen.setFromSide(userCharacterBean.getSide());
            remoteExtensionBeen.setToIcon(contact.getThumbnail());
            // When the contact has no side, the side is derived from its race and turned into a
            // string.
            remoteExtensionBeen.setToSide(contact.getmSide() != null && !contact.getmSide().equals("") ? contact.getmSide() : "" + dataHelper.getSideId(contact.getRace()));
            // For chat rooms the target is the room id, not the contact's id.
            if (ifForChatRoom) {
                remoteExtensionBeen.setToId(chatRoomId);
            } else {
                remoteExtensionBeen.setToId(contact.getID());
            }
            remoteExtensionBeen.setToName(contact.getName());
            remoteExtensionBeen.setToRealm(contact.getRealm());
        }
        return remoteExtensionBeen;
    }

    public RemoteExtensionBeen getRemoteExtends(UserCharacterBean userCharacterBean, CustomerRecentContact customerRecentContact, boolean ifForChatRoom) {
        RemoteExtensionBeen remoteExtensionBeen;
        if (customerRecentContact == null) {
            remoteExtensionBeen = null;
        } else {
            // Any exception from the getters gives null rather than a partly filled bean.
            try {
                remoteExtensionBeen = new RemoteExtensionBeen();

                remoteExtensionBeen.setApp("wow");
                remoteExtensionBeen.setFromIcon(userCharacterBean.getThumbnail());
                remoteExtensionBeen.setFromId(userCharacterBean.getId());
                remoteExtensionBeen.setFromName(userCharacterBean.getName());
                remoteExtensionBeen.setFromRealm(userCharacterBean.getRealm());
                remoteExtensionBeen.setToIcon(customerRecentContact.getIconurl());
                remoteExtensionBeen.setFromSide(userCharacterBean.getSide());
                if (ifForChatRoom) {
                    remoteExtensionBeen.setToId(customerRecentContact.getUid());
                } else {
                    remoteExtensionBeen.setToId(customerRecentContact.getCharid());
                }
                remoteExtensionBeen.setToSide(customerRecentContact.getToSide());
                remoteExtensionBeen.setToName(customerRecentContact.getName());
                remoteExtensionBeen.setToRealm(customerRecentContact.getRealm());
            } catch (Exception e) {
                remoteExtensionBeen = null;
            }
        }
        return remoteExtensionBeen;
    }

    private void InsertAccounts(final Context context, final ArrayList<CustomerRecentContact> needInsertAccounts) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecentContactDBHelper.insertToDB(context, needInsertAccounts);
            }
        }).start();
    }

    /**
     * Returns null for a null id or an unknown room. UserChatRoomList must be non-null.
     */
    private String getChatRoomName(String chatRoomId) {
        String chatRoomName = null;
        if (chatRoomId != null) {
            for (ChatRoomBean chatRoomBean : MeetingStoneConstants.UserChatRoomList) {
                if (chatRoomBean.getChatroomId().equals(chatRoomId)) {
                    chatRoomName = chatRoomBean.getName();
                    break;
                }
            }
        }
        return chatRoomName;
    }

    /**
     * Notes the session of a received room message that mentions the current character, so the
     * recent list can flag it until the session is opened.
     */
    public void updateSessionId(IMMessage msg, String customerSessionId) {
        UserCharacterBean character = com.netease.meetingstoneapp.UserSession.getCurrentCharacter();
        if (character != null && character.getName() != null && msg.getContent() != null
                && msg.getContent().contains("@" + character.getName() + " ")) {
            ChatRoomHelper.atMeSessionIds.add(customerSessionId);
        }
    }

    public boolean hasAtMe(String customerSessionId) {
        return ChatRoomHelper.atMeSessionIds.contains(customerSessionId);
    }

    /**
     * An empty list is left as is.
     */
    public void sortLstMessage(List<CustomerRecentContact> accounts) {
        if (accounts.size() != 0) {
            Collections.sort(accounts, comp);
        }
    }
}
