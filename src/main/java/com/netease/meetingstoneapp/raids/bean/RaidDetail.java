/*
 * Holds one boss-kill record of a raid, built either by hand through setters or from a JSONObject
 * whose boss, difficulty, map, time and week fields are read and whose characterData array becomes
 * a list of DungeonCharacter. Missing keys fall back to the org.json defaults of empty string and
 * 0. The character list starts empty, so it is null only if setCharacterList is given null.
 */
package com.netease.meetingstoneapp.raids.bean;

import com.netease.meetingstoneapp.bigsercet.bean.DungeonCharacter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RaidDetail implements Serializable {

    private String mBossId;
    private String mBossName;
    private String mBossShareImage;
    private int mDifficulty;
    private String mMapId;
    private String mTimeUsed;
    private int mCurWeek;
    /**
     * Serializing an instance also serializes these elements, so DungeonCharacter must be
     * Serializable too.
     */
    private List<DungeonCharacter> mCharacterList = new ArrayList<DungeonCharacter>();

    public RaidDetail(){

    }
    /**
     * A null argument leaves every field at its Java default except the empty character list.
     */
    public RaidDetail(JSONObject jsonRaidInfo){
        if (jsonRaidInfo != null){
            mBossId=jsonRaidInfo.optString("bossId");
            mBossName=jsonRaidInfo.optString("bossName");
            mBossShareImage=jsonRaidInfo.optString("bossShareImage");
            mDifficulty=jsonRaidInfo.optInt("difficulty");
            mCurWeek=jsonRaidInfo.optInt("curWeek");
            mMapId=jsonRaidInfo.optString("mapId");
            mTimeUsed=jsonRaidInfo.optString("timeUsed");

            // optJSONArray yields null when the key is absent or not an array, and that case
            // leaves the list empty.
            JSONArray characterData = jsonRaidInfo.optJSONArray("characterData");
            if (characterData != null && characterData.length() > 0){
                int ilen = characterData.length();
                for (int i = 0; i < ilen; i++){

                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed on to DungeonCharacter as is.
                    DungeonCharacter chT=new DungeonCharacter(characterData.optJSONObject(i));
                    mCharacterList.add(chT);

                }
            }

        }
    }

    public int getCurWeek() {
        return mCurWeek;
    }

    public void setCurWeek(int mCurWeek) {
        this.mCurWeek = mCurWeek;
    }

    public String getBossId() {
        return mBossId;
    }

    public void setBossId(String bossId) {
        mBossId = bossId;
    }

    public String getBossName() {
        return mBossName;
    }

    public void setBossName(String bossName) {
        mBossName = bossName;
    }

    public String getBossShareImage() {
        return mBossShareImage;
    }

    public void setBossShareImage(String bossShareImage) {
        mBossShareImage = bossShareImage;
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

    public String getTimeUsed() {
        return mTimeUsed;
    }

    public void setTimeUsed(String timeUsed) {
        mTimeUsed = timeUsed;
    }

    public List<DungeonCharacter> getCharacterList() {
        return mCharacterList;
    }

    /**
     * Replaces the list reference instead of copying its items, so later changes to the caller's
     * list show up here.
     */
    public void setCharacterList(List<DungeonCharacter> characterList) {
        mCharacterList = characterList;
    }
}
