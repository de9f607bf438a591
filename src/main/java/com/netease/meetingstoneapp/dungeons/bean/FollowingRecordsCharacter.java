/*
 * Extends Contact with follow-specific fields read from the same JSON object. The object goes to
 * Contact's constructor first, then "id", "index", "level" and "time" are read with opt getters,
 * so missing numeric keys become 0.
 */
package com.netease.meetingstoneapp.dungeons.bean;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import org.json.JSONObject;

public class FollowingRecordsCharacter extends Contact {
    private String mFollowID;
    private int mIndex;
    private int mFollowLevel;
    private int mTime;

    public FollowingRecordsCharacter(){}

    public FollowingRecordsCharacter(JSONObject obj) {
        super(obj);
        mFollowID = obj.optString("id");
        mIndex = obj.optInt("index");
        // The JSON key is "level", stored under the name mFollowLevel.
        mFollowLevel = obj.optInt("level");
        mTime = obj.optInt("time");
    }

    public String getFollowID() {
        return mFollowID;
    }

    public void setFollowID(String followID) {
        this.mFollowID = followID;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public int getFollowLevel() {
        return mFollowLevel;
    }

    public void setFollowLevel(int followLevel) {
        this.mFollowLevel = followLevel;
    }

    public int getTime() {
        return mTime;
    }

    public void setTime(int time) {
        this.mTime = time;
    }
}
