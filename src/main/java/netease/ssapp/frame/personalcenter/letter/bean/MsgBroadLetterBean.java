/*
 * Holds one notice as plain properties. Each setter stores its argument unchanged and each getter
 * returns it, with no validation, so null strings pass straight through. All string fields start
 * as null and msgTime starts at 0 until set.
 */
package netease.ssapp.frame.personalcenter.letter.bean;

/**
 * One stored message-board notice: content, board message id, sender battle tag, action, type, receiver and time.
 */
public class MsgBroadLetterBean {
    private String content;
    private String msgBId;
    private String btg;
    private String act;
    private String type;
    private String receiverId;
    /**
     * The only numeric field. Its unit is not fixed by this class, so whatever writes it and
     * whatever reads it must agree on one.
     */
    private long msgTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgBId() {
        return msgBId;
    }

    public void setMsgBId(String msgBId) {
        this.msgBId = msgBId;
    }

    public String getBtg() {
        return btg;
    }

    public void setBtg(String btg) {
        this.btg = btg;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
}
