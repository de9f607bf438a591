/*
 * Holds one dungeon record parsed from a JSON object. Every scalar value is kept as a string, and
 * the "types" array becomes a string array. The JSON constructor is the only public way to create
 * an instance; after that, the getters and setters read and replace single fields. Serializable
 * lets the whole record be passed wherever Java serialization is used.
 */
package com.netease.meetingstoneapp.explorer.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreDungeon implements Serializable {
    private String mDungeonId;
    private String mDungeonName;
    private String mDungeonImage;
    /**
     * Counts, times and levels stay the raw strings from the JSON, so callers must parse them
     * before doing any arithmetic. With org.json, a missing key gives an empty string rather than
     * null.
     */
    private String mTotalPassCount;
    private String mMyPassCount;
    private String mMyTimeUsed;
    private String mMinTimeUsed;
    private String mMaxLevel;
    private String mMyLevel;
    private String mDistrictType;
    private String mType;
    /**
     * Stays null unless the JSON carries a non-empty "types" array, so callers must check for null
     * before reading it.
     */
    private String[] mTypes;

    /**
     * Private so outside code cannot build an empty record and must use the JSON constructor.
     */
    private ExploreDungeon() {
    }

    public ExploreDungeon(JSONObject json) {
        // A null object leaves every field null instead of throwing.
        if (json != null) {
            mDungeonId = json.optString("dungeonId");
            mDungeonName = json.optString("dungeonName");
            mDungeonImage = json.optString("dungeonImage");
            mTotalPassCount = json.optString("totalPassCount");
            mMyPassCount = json.optString("myPassCount");
            mMyTimeUsed = json.optString("myTimeUsed");
            mMinTimeUsed = json.optString("minTimeUsed");
            mMaxLevel = json.optString("maxLevel");
            mMyLevel = json.optString("myLevel");
            mDistrictType = json.optString("districtType");
            mType = json.optString("type");
            JSONArray types = json.optJSONArray("types");
            // An absent or empty array skips allocation. For example, "types": ["a", 3] gives a
            // two-slot array holding "a" and "3", because optString turns each element into its
            // string form.
            if (types != null && types.length() > 0) {
                mTypes = new String[types.length()];
                int len = types.length();
                for (int i = 0; i < len; i++) {
                    mTypes[i] = types.optString(i);
                }
            }
        }
    }

    public String getDungeonId() {
        return mDungeonId;
    }

    public void setDungeonId(String mDungeonId) {
        this.mDungeonId = mDungeonId;
    }

    public String getDungeonName() {
        return mDungeonName;
    }

    public void setDungeonName(String mDungeonName) {
        this.mDungeonName = mDungeonName;
    }

    public String getDungeonImage() {
        return mDungeonImage;
    }

    public void setDungeonImage(String mDungeonImage) {
        this.mDungeonImage = mDungeonImage;
    }

    public String getTotalPassCount() {
        return mTotalPassCount;
    }

    public void setTotalPassCount(String mTotalPassCount) {
        this.mTotalPassCount = mTotalPassCount;
    }

    public String getMyPassCount() {
        return mMyPassCount;
    }

    public void setMyPassCount(String mMyPassCount) {
        this.mMyPassCount = mMyPassCount;
    }

    public String getMyTimeUsed() {
        return mMyTimeUsed;
    }

    public void setMyTimeUsed(String mMyTimeUsed) {
        this.mMyTimeUsed = mMyTimeUsed;
    }

    public String getMinTimeUsed() {
        return mMinTimeUsed;
    }

    public void setMinTimeUsed(String mMinTimeUsed) {
        this.mMinTimeUsed = mMinTimeUsed;
    }

    public String getMaxLevel() {
        return mMaxLevel;
    }

    public void setMaxLevel(String mMaxLevel) {
        this.mMaxLevel = mMaxLevel;
    }

    public String getMyLevel() {
        return mMyLevel;
    }

    public void setMyLevel(String mMyLevel) {
        this.mMyLevel = mMyLevel;
    }

    public String getDistrictType() {
        return mDistrictType;
    }

    public void setDistrictType(String mDistrictType) {
        this.mDistrictType = mDistrictType;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String[] getTypes() {
        return mTypes;
    }

    public void setTypes(String[] mTypes) {
        this.mTypes = mTypes;
    }

}
