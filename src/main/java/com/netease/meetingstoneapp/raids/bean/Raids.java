/*
 * Describes one raid boss entry for a listing: boss, map, difficulty, player cap and time texts.
 * When the JSON carries a characterStatusInfo object, it also holds the character tied to the
 * record as a Contact. The JSON constructor does all parsing in one pass, while the no-arg
 * constructor plus setters build an instance by hand. Scalar fields fall back to org.json
 * defaults, an empty string or 0, when their keys are missing.
 */
package com.netease.meetingstoneapp.raids.bean;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import java.io.Serializable;

import org.json.JSONObject;

public class Raids implements Serializable {

    private String mBossId;
    private String mBossImage;
    private String mBossName;
    private int mDifficulty;
    private String mMapId;
    private String mMapImage;
    private String mMapName;
    /**
     * Kept as the raw string from the JSON, not parsed to a number, so callers must convert it
     * themselves.
     */
    private String mMaxPlayers;
    private String mRaidId;
    private String mTimeUsed;
    private String mTimeDes;
    private String mPassTime;
    /**
     * Stays null unless the JSON holds a characterStatusInfo object or setContact is called, so
     * callers of getContact must handle null.
     */
    private Contact mContact;

    public Raids() {

    }

    /**
     * A null argument leaves every field null or 0, the contact included.
     */
    public Raids(JSONObject jsonRaids) {
        if (jsonRaids != null) {
            mBossId = jsonRaids.optString("bossId");
            mBossImage = jsonRaids.optString("bossImage");
            mBossName = jsonRaids.optString("bossName");
            mDifficulty = jsonRaids.optInt("difficulty");
            mMapId = jsonRaids.optString("mapId");
            mMapImage = jsonRaids.optString("mapImage");
            mMapName = jsonRaids.optString("mapName");
            mMaxPlayers = jsonRaids.optString("maxPlayers");
            mPassTime = jsonRaids.optString("passTime");
            mRaidId = jsonRaids.optString("raidId");
            mTimeDes = jsonRaids.optString("timeDes");
            mTimeUsed = jsonRaids.optString("timeUsed");

            // Both checks are needed for a contact: a key holding a non-object value makes
            // optJSONObject return null, and no Contact is created.
            if ((jsonRaids.has("characterStatusInfo"))) {
                JSONObject characterInfo = jsonRaids.optJSONObject("characterStatusInfo");
                if (characterInfo != null) {
                    mContact = new Contact();
                    mContact.setName(characterInfo.optString("name"));
                    mContact.setThumbnail(characterInfo.optString("thumbnail"));
                    // The JSON key is itemlevel, but it is stored through setLevelItem.
                    mContact.setLevelItem(characterInfo.optString("itemlevel"));
                    mContact.setZone(characterInfo.optString("zone"));
                    mContact.setSide(characterInfo.optString("side"));
                    // online is read as an int, so a missing or non-numeric value becomes 0.
                    mContact.setOnline(characterInfo.optInt("online"));
                    mContact.setRoleClass(characterInfo.optString("roleClass"));
                    mContact.setPlayerId(characterInfo.optString("playerId"));
                    mContact.setRealm(characterInfo.optString("realm"));
                }
            }
        }

    }

    public String getTimeDes() {
        return mTimeDes;
    }

    public void setTimeDes(String timeDes) {
        mTimeDes = timeDes;
    }

    public String getBossId() {
        return mBossId;
    }

    public void setBossId(String bossId) {
        mBossId = bossId;
    }

    public String getBossImage() {
        return mBossImage;
    }

    public void setBossImage(String bossImage) {
        mBossImage = bossImage;
    }

    public String getBossName() {
        return mBossName;
    }

    public void setBossName(String bossName) {
        mBossName = bossName;
    }

    public int getDifficulty() {
        return mDifficulty;
    }

    public void setDifficulty(int difficulty) {
        mDifficulty = difficulty;
    }

    public String getMapId() {
        return mMapId;
    }

    public void setMapId(String mapId) {
        mMapId = mapId;
    }

    public String getMapImage() {
        return mMapImage;
    }

    public void setMapImage(String mapImage) {
        mMapImage = mapImage;
    }

    public String getMapName() {
        return mMapName;
    }

    public void setMapName(String mapName) {
        mMapName = mapName;
    }

    public String getMaxPlayers() {
        return mMaxPlayers;
    }

    public void setMaxPlayers(String maxPlayers) {
        mMaxPlayers = maxPlayers;
    }

    public String getRaidId() {
        return mRaidId;
    }

    public void setRaidId(String raidId) {
        mRaidId = raidId;
    }

    public String getTimeUsed() {
        return mTimeUsed;
    }

    public void setTimeUsed(String timeUsed) {
        mTimeUsed = timeUsed;
    }

    public String getPassTime() {
        return mPassTime;
    }

    public Contact getContact() {
        return mContact;
    }

    public void setContact(Contact contact) {
        this.mContact = contact;
    }

    public void setPassTime(String passTime) {
        mPassTime = passTime;
    }
}
