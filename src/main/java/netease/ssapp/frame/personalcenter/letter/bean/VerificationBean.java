/*
 * Holds one verification row as plain properties, with no checks. Each getter returns exactly what
 * its setter stored. The strings start as null and msgTime starts at 0. The sender's details and
 * the sender's id are kept apart, in information and personId.
 */
package netease.ssapp.frame.personalcenter.letter.bean;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/**
 * One stored verification row of an account (friend request, group invite or application): the sender, text, time, type, whether it was accepted (aldAF) or ignored (aldIg), and the group it names.
 */
public class VerificationBean {
    /**
     * The setter keeps the caller's object itself, so later changes to that object are seen
     * through getInformation. personId is set separately and nothing keeps the two in step.
     */
    private UserInformation information;
    private String msgContent;
    private long msgTime;
    private String personId;
    private String type;
    /**
     * Both flags are text and both start null; nothing here stops both from being set at once.
     */
    private String aldAF;
    private String aldIg;
    /**
     * gid and gname are set independently, and nothing ties them to each other or to type.
     */
    private String gid;
    private String gname;

    public UserInformation getInformation() {
        return information;
    }

    public void setInformation(UserInformation information) {
        this.information = information;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAldAF() {
        return aldAF;
    }

    public void setAldAF(String aldAF) {
        this.aldAF = aldAF;
    }

    public String getAldIg() {
        return aldIg;
    }

    public void setAldIg(String aldIg) {
        this.aldIg = aldIg;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }
}
