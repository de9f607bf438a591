/*
 * Holds one ranking entry read from a JSON object, with most fields as strings and the class and
 * race codes as ints. The JSON constructor fills everything except the dungeon name, which only
 * the setter can assign. A caller that shows the dungeon name must therefore set it after
 * construction.
 */
package com.netease.meetingstoneapp.explorer.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ExplorerRank implements Serializable {
    /**
     * Never read from JSON; it stays null until setDungeonName is called.
     */
    private String mDungeonName;
    private String mCid;
    private String mDistance;
    private String mMaxLevel;
    private String mName;
    private String mPlace;
    private String mPlayerId;
    private String mRealm;
    private String mThumbnail;
    private String mUid;
    private String mGender;
    /**
     * Read with optInt, so a missing or non-numeric value becomes 0, which callers cannot tell
     * apart from a real 0.
     */
    private int mRoleClass;
    private int mRace;

    /**
     * Private so outside code must build entries from JSON.
     */
    private ExplorerRank() {
	}

	public ExplorerRank(JSONObject json) {
        // A null object leaves the strings null and both ints at 0.
        if (json != null) {
            mCid = json.optString("cid");
            mDistance = json.optString("distance");
            mMaxLevel = json.optString("maxLevel");
            mName = json.optString("name");
            mPlace = json.optString("place");
            // Kept as strings even if the server sends numbers; optString renders a number such as
            // 42 as "42".
            mPlayerId = json.optString("playerId");
            mRealm = json.optString("realm");
            mThumbnail = json.optString("thumbnail");
            mUid = json.optString("uid");
            mGender = json.optString("gender");
            // For example, "roleClass": "5" gives 5 because optInt parses numeric strings, while
            // "roleClass": "x" gives 0.
            mRoleClass = json.optInt("roleClass");
            mRace = json.optInt("race");
        }
    }

	public String getDungeonName() {
		return mDungeonName;
	}

	public void setDungeonName(String mDungeonName) {
		this.mDungeonName = mDungeonName;
	}

    public String getCid() {
		return mCid;
	}

	public void setCid(String mCid) {
		this.mCid = mCid;
	}

	public String getDistance() {
        return mDistance;
    }

    public void setDistance(String mDistance) {
        this.mDistance = mDistance;
    }

    public String getMaxLevel() {
        return mMaxLevel;
    }

    public void setMaxLevel(String mMaxLevel) {
        this.mMaxLevel = mMaxLevel;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getPlace() {
        return mPlace;
    }

    public void setPlace(String mPlace) {
        this.mPlace = mPlace;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(String mPlayerId) {
        this.mPlayerId = mPlayerId;
    }

    public String getRealm() {
        return mRealm;
    }

    public void setRealm(String mRealm) {
        this.mRealm = mRealm;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

	public String getGender() {
		return mGender;
	}

	public void setGender(String mGender) {
		this.mGender = mGender;
	}

	public int getRoleClass() {
		return mRoleClass;
	}

	public void setRoleClass(int mRoleClass) {
		this.mRoleClass = mRoleClass;
	}

	public int getRace() {
		return mRace;
	}

	public void setRace(int mRace) {
		this.mRace = mRace;
	}

	public void setThumbnail(String mThumbnail) {
        this.mThumbnail = mThumbnail;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }

}
