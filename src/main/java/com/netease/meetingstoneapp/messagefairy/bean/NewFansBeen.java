/*
 * A serializable record with a getter and setter for each field. Nothing is checked or defaulted,
 * so unset references read as null and time reads as 0.
 */
package com.netease.meetingstoneapp.messagefairy.bean;

import com.netease.meetingstoneapp.user.been.UserCharacterBean;

import java.io.Serializable;

/**
 * A new follower of one of the user's characters (cid): who, when, and the notice text.
 */
public class NewFansBeen implements Serializable {
    private String cid;
    /**
     * Serializing this bean also serializes the character, which works only if that object is
     * serializable.
     */
    private UserCharacterBean character;
    private long time;
    private String content;

    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public UserCharacterBean getCharacter() { return character; }
    public void setCharacter(UserCharacterBean character) { this.character = character; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
