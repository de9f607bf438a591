/*
 * Mutable bean for one message item: sender details, content, subject, send time, extra text and a
 * type string. Nothing is validated, and unset strings stay null while the timestamp starts at 0.
 */
package netease.ssapp.frame.personalcenter.letter.model;

/**
 * 每个类型的消息项目
 *
 */

public class LetterMessage {
    // 发送者
    private String sender;
    // 消息内容
    private String content;
    // 消息主题
    private String subject;
    // 消息发送时间
    private long timestamp;
    // 发送者头像
    private String avatarUrl;
    // 发送者昵称
    private String nickname;
    // 额外信息
    private String extra;
    // 消息类型
    private String type;

    public String getType() {
        return type;
    }

    /**
     * The type is free text; nothing here checks it against LetterConversation's codes or
     * LetterConstants' keys.
     */
    public void setType(String type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The timestamp is a long stored as given; this class sets no unit or range.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;

    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
