package ne.sh.chat.ugdRcentcontact.recentBean;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * One row of the app-message recent list (table recentWowUgd): the contact or group, its last
 * message and the unread count, owned by the user uid.
 */
public class RecentContactBean_ugd implements Serializable {
    private String contactId;
    private String fromAccount;
    private String name;
    private String imguri;
    private String content;
    private long time;
    private int unreadCount;
    private String uid;
    private MsgStatusEnum msgStatusEnum;
    private MsgTypeEnum msgTypeEnum;
    private SessionTypeEnum sessionTypeEnum;

    public String getContactId() { return contactId; }
    public void setContactId(String contactId) { this.contactId = contactId; }
    public String getFromAccount() { return fromAccount; }
    public void setFromAccount(String fromAccount) { this.fromAccount = fromAccount; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImguri() { return imguri; }
    public void setImguri(String imguri) { this.imguri = imguri; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public MsgStatusEnum getMsgStatusEnum() { return msgStatusEnum; }
    public void setMsgStatusEnum(MsgStatusEnum msgStatusEnum) { this.msgStatusEnum = msgStatusEnum; }
    public MsgTypeEnum getMsgTypeEnum() { return msgTypeEnum; }
    public void setMsgTypeEnum(MsgTypeEnum msgTypeEnum) { this.msgTypeEnum = msgTypeEnum; }
    public SessionTypeEnum getSessionTypeEnum() { return sessionTypeEnum; }
    public void setSessionTypeEnum(SessionTypeEnum sessionTypeEnum) { this.sessionTypeEnum = sessionTypeEnum; }
}
