/*
 * Holds one followed game character, built either field by field through the constructors and
 * setters or parsed from a server JSON entry by the JSONObject constructor. That constructor reads
 * three optional sub-objects in a fixed order, so a uid under userInfo replaces the one under
 * character. Side, titles and tags are never read from JSON; callers such as the follow loader
 * fill them in afterwards through setters.
 */
package com.netease.meetingstoneapp.contacts.bean;

import com.netease.meetingstoneapp.player.bean.Titles;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人
 *
 */

public class Contact implements Serializable {
    /**
     * Filled from the character object. org.json optString gives an empty string, not null, for a
     * missing key, so parsed contacts hold "" where contacts built by the other constructors keep
     * null in the fields they skip.
     */
    private String mAccid;
    private String mRoleClass;
    private String mGender;
    private String mID;
    /**
     * Set only from characterInfo, along with mZone and mOnline.
     */
    private String mLevel;
    private String mLevelItem;
    private String mName;
    private String mPlayerId;
    private String mRace;
    private String mRealm;
    private String mSide;
    private String mZone;

    /**
     * getmSide/setmSide and getSide/setSide read and write this same field, so either pair sees a
     * value stored by the other.
     */
    public String getmSide() {
        return mSide;
    }

    public void setmSide(String mSide) {
        this.mSide = mSide;
    }

    private String mThumbnail;
    private String mUid;
    private List<Titles> mList;
    private int[] mTags;
    /**
     * Stays -1 unless the JSON entry has a bit key next to a usable character object; getType and
     * setType expose it.
     */
    private int mBit = -1;
    /**
     * Stays 0 when characterInfo is missing, because 0 is both the Java default and what optInt
     * returns for a missing key.
     */
    private int mOnline;

    public Contact() {
    }

    public Contact(String mUid, String mName, String mThumbnail, String mRealm) {
        this.mUid = mUid;
        this.mName = mName;

        this.mThumbnail = mThumbnail;
        this.mRealm = mRealm;
    }

    public Contact(String mUid, String mName, String mThumbnail, String mRealm, String mID) {
        this.mUid = mUid;
        this.mName = mName;

        this.mThumbnail = mThumbnail;
        this.mRealm = mRealm;
        this.mID = mID;
    }

    /**
     * Expects one entry of the characterSns list, shaped like
     * {"character":{...},"userInfo":{"uid":...},"characterInfo":{...}}. Any of the three parts may
     * be absent or not an object, and then its fields keep their defaults.
     */
    public Contact(JSONObject object) {
        try {
            if (object.has("character")) {
                JSONObject character = object.optJSONObject("character");
                if (character != null) {
                    mAccid = character.optString("accid");
                    mRoleClass = character.optString("roleclass");
                    mID = character.optString("id");
                    mLevel = character.optString("level");
                    mName = character.optString("name");
                    mPlayerId = character.optString("playerId");
                    mRace = character.optString("race");
                    mRealm = character.optString("realm");
                    mThumbnail = character.optString("thumbnail");
                    mUid = character.optString("uid");
                    mGender = character.optString("gender");
                    // getInt throws when bit cannot be read as a number. Control then jumps to the
                    // catch, so userInfo and characterInfo are not read and mUid keeps the
                    // character value.
                    if (object.has("bit")) {
                        mBit = object.getInt("bit");
                    }
                }
            }

            // Runs after the character block, so a present userInfo object overwrites mUid, with
            // "" if it has no uid key.
            if (object.has("userInfo")) {
                JSONObject userInfo = object.optJSONObject("userInfo");
                if (userInfo != null) {
                    mUid = userInfo.optString("uid");
                }
            }
            if (object.has("characterInfo")) {
                JSONObject characterInfo = object.optJSONObject("characterInfo");
                if (characterInfo != null) {
                    mOnline = characterInfo.optInt("online");
                    mLevelItem = characterInfo.optString("itemlevel");
                    mZone = characterInfo.optString("zone");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int[] getTags() {
        return mTags;
    }

    public void setTags(int[] tags) {
        this.mTags = tags;
    }

    public int getOnline() {
        return mOnline;
    }

    public void setOnline(int online) {
        this.mOnline = online;
    }

    public String getAccid() {
        return mAccid;
    }

    public void setAccid(String accid) {
        this.mAccid = accid;
    }

    public String getRoleClass() {
        return mRoleClass;
    }

    public void setRoleClass(String roleClass) {
        this.mRoleClass = roleClass;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        this.mLevel = level;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(String playerId) {
        this.mPlayerId = playerId;
    }

    public String getRace() {
        return mRace;
    }

    public void setRace(String race) {
        this.mRace = race;
    }

    public String getRealm() {
        return mRealm;
    }

    public void setRealm(String realm) {
        this.mRealm = realm;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    /**
     * Returns the parsed bit value, or -1 when none was parsed.
     */
    public int getType() {
        return mBit;
    }

    public void setType(int type) {
        this.mBit = type;
    }

    public List<Titles> getList() {
        return mList;
    }

    public String getSide() {
        return mSide;
    }

    public void setSide(String side) {
        this.mSide = side;
    }

    public String getLevelItem() {
        return mLevelItem;
    }

    public void setLevelItem(String levelItem) {
        this.mLevelItem = levelItem;
    }

    public void setList(List<Titles> list) {
        this.mList = list;
    }

    public String getZone() {
        return mZone;
    }

    public void setZone(String zone) {
        this.mZone = zone;
    }
}
