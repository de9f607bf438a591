/*
 * One contact's fields are carried in plain fields with getters and setters, with no checks and no
 * derived values. Because it is Serializable, every field type must be serializable too. Both
 * enums are, and any field added later must be as well, or passing the contact in an Intent fails.
 * With no serialVersionUID declared, the serialized form depends on the class's fields.
 */
package com.netease.meetingstoneapp.message.bean;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.io.Serializable;

/**
 * One row of the recent-contact list (table "recent"): a private chat, a chat room or a helper
 * session, with its last message and unread count. Travels as an Intent extra.
 */
public class CustomerRecentContact implements Serializable {
    private String ownerUid;
    private String uid;
    private String charid;
    private String btl;
    private String name;
    private String iconurl;
    private String content;
    /**
     * Starts at 0 until set.
     */
    private int unreadnum;
    private String fromId;
    private String toId;
    private String fromSide;
    private String toSide;
    /**
     * Null until set.
     */
    private CustomEnum type;
    private String realm;
    private MsgStatusEnum status;
    /**
     * Starts at 0 until set.
     */
    private long time;
    /**
     * ChatRoomHelper.whetherShouldExitTheRoom matches this against the character's room ids. A
     * null or unmatched value makes the contact one to leave.
     */
    private String customerSessionId;

    public String getOwnerUid() { return ownerUid; }
    public void setOwnerUid(String ownerUid) { this.ownerUid = ownerUid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getCharid() { return charid; }
    public void setCharid(String charid) { this.charid = charid; }
    public String getBtl() { return btl; }
    public void setBtl(String btl) { this.btl = btl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIconurl() { return iconurl; }
    public void setIconurl(String iconurl) { this.iconurl = iconurl; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getUnreadnum() { return unreadnum; }
    public void setUnreadnum(int unreadnum) { this.unreadnum = unreadnum; }
    public String getFromId() { return fromId; }
    public void setFromId(String fromId) { this.fromId = fromId; }
    public String getToId() { return toId; }
    public void setToId(String toId) { this.toId = toId; }
    public String getFromSide() { return fromSide; }
    public void setFromSide(String fromSide) { this.fromSide = fromSide; }
    public String getToSide() { return toSide; }
    public void setToSide(String toSide) { this.toSide = toSide; }
    public CustomEnum getType() { return type; }
    public void setType(CustomEnum type) { this.type = type; }
    public String getRealm() { return realm; }
    public void setRealm(String realm) { this.realm = realm; }
    public MsgStatusEnum getStatus() { return status; }
    public void setStatus(MsgStatusEnum status) { this.status = status; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getCustomerSessionId() { return customerSessionId; }
    public void setCustomerSessionId(String customerSessionId) { this.customerSessionId = customerSessionId; }
}
