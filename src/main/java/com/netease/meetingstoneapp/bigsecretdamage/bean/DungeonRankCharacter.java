/*
 * Holds one row of a dungeon ranking list, read from a JSON object: a player's id, level, name,
 * out value, race, realm, role class, thumbnail and an integer top value. Every field has a plain
 * getter and setter. DungeonRankDetail creates one per element of its "list" array, keeping the
 * array's order.
 */
package com.netease.meetingstoneapp.bigsecretdamage.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class DungeonRankCharacter implements Serializable {
    /**
     * Filled from the JSON key "playerId", not "cid".
     */
    private String mCid;
    /**
     * Filled from the JSON key "ilevel".
     */
    private String mLevel;
    private String mName;
    private String mOut;
    private String mRace;
    private String mRealm;
    private String mRoleClass;
    private String mThumbnail;
    /**
     * The only numeric field; all other values are kept as strings.
     */
    private int mTop;

    public DungeonRankCharacter(){}

    /**
     * A null json leaves every string field null and mTop at 0. A missing string key yields ""
     * from optString.
     */
    public DungeonRankCharacter(JSONObject json){
        if (json != null){
            mCid = json.optString("playerId");
            mLevel = json.optString("ilevel");
            mName = json.optString("name");
            mOut = json.optString("out");
            mRace = json.optString("race");
            mRealm = json.optString("realm");
            mRoleClass = json.optString("roleClass");
            mThumbnail = json.optString("thumbnail");
            // optInt returns 0 when "top" is missing or can't be read as a number, so 0 can't be
            // told apart from an absent value.
            mTop = json.optInt("top");
        }
    }

    public String getCid() {
        return mCid;
    }

    public void setCid(String cid) {
        mCid = cid;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getOut() {
        return mOut;
    }

    public void setOut(String out) {
        mOut = out;
    }

    public String getRace() {
        return mRace;
    }

    public void setRace(String race) {
        mRace = race;
    }

    public String getRealm() {
        return mRealm;
    }

    public void setRealm(String realm) {
        mRealm = realm;
    }

    public String getRoleClass() {
        return mRoleClass;
    }

    public void setRoleClass(String roleClass) {
        mRoleClass = roleClass;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    public int getTop() {
        return mTop;
    }

    public void setTop(int top) {
        mTop = top;
    }
}
