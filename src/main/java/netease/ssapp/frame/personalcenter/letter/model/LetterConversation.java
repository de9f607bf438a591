/*
 * Mutable bean describing one person's conversation, pairing the linked user with chat identity,
 * unread count, display fields and the last message. It has no logic: each getter returns what its
 * setter last stored, null for strings and 0 for the unread count until set.
 */
package netease.ssapp.frame.personalcenter.letter.model;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/**
 * 每个人的会话
 *
 */

public class LetterConversation {

    /**
     * Six type codes, "0" through "5", declared here; no field of this class is checked against
     * them.
     */
    public static final String TYPE_1 = "1";
    public static final String TYPE_5 = "5";
    public static final String TYPE_4 = "4";
    public static final String TYPE_3 = "3";
    public static final String TYPE_2 = "2";
    public static final String TYPE_0 = "0";
    // 对应的用户
    private UserInformation user;
    // 对应的chatId
    private String chatId;
    // 未读数目
    private long unreadCount;
    // 标题
    private String title;
    // 封面
    private String avatar;
    // 状态
    private String status;
    // 额外信息
    private String extra;
    /**
     * The last message preview and its time are both plain strings, stored exactly as given.
     */
    private String lastMessage;
    private String lastTime;

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public UserInformation getUser() {
        return user;
    }

    public void setUser(UserInformation user) {
        this.user = user;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    /**
     * No range check is made, so any long, including a negative one, is stored as given.
     */
    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
