package com.netease.meetingstoneapp.messagefairy.bean;

import com.netease.meetingstoneapp.user.been.UserCharacterBean;

import java.io.Serializable;

/**
 * A PK notice: the user's character (cid) was challenged by the opponent; result holds the two
 * scores as text, time the seconds as text.
 */
public class PkSysBean implements Serializable {
    private String cid;
    private UserCharacterBean opponent;
    private Result result;
    private String time;

    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public UserCharacterBean getOpponent() { return opponent; }
    public Result getResult() { return result; }
    public void setResult(Result result) { this.result = result; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }

    public static class Result implements Serializable {
        private String self;
        private String opponent;

        public String getSelf() { return self; }
        public String getOpponent() { return opponent; }
    }
}
