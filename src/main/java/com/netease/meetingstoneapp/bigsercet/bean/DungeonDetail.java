/*
 * Parses the nested "dungeonDetail" object into summary strings, a current-week number, an int
 * array of levels and a list of DungeonCharacter entries. Each element of "characterData" is
 * handed to the DungeonCharacter constructor in array order. Nothing outside "dungeonDetail" is
 * read.
 */
package com.netease.meetingstoneapp.bigsercet.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DungeonDetail implements Serializable {

    /**
     * Set to an empty list by both constructors, so it stays non-null unless the setter is given
     * null.
     */
    private List<DungeonCharacter> mDungeonCharacterList;
    private String mDungeonLevel;
    private String mDungeonName;
    private String mMapId;
    private String mTimeUsed;
    /**
     * Null, not a zero-length array, when "levels" is missing, empty or not an array.
     */
    private int[] mLevels;
    private int mCurWeek;

    public DungeonDetail(){
        mDungeonCharacterList = new ArrayList<DungeonCharacter>();
    }

    public DungeonDetail(JSONObject dungeon){
        mDungeonCharacterList = new ArrayList<DungeonCharacter>();
        if (dungeon != null) {
            // If the key is missing or not an object, only the empty character list is set and
            // every other field keeps its default.
            JSONObject dungeonDetail = dungeon.optJSONObject("dungeonDetail");
            if (dungeonDetail != null) {
                mDungeonLevel = dungeonDetail.optString("dungeonLevel");
                mCurWeek = dungeonDetail.optInt("curWeek");
                mDungeonName = dungeonDetail.optString("dungeonName");
                mMapId = dungeonDetail.optString("mapId");
                mTimeUsed = dungeonDetail.optString("timeUsed");

                JSONArray levelsObj = dungeonDetail.optJSONArray("levels");
                // For "levels": [5, 10, 15], the array gets length 3 and holds 5, 10, 15 in that
                // order.
                if (levelsObj != null && levelsObj.length() > 0) {
                    mLevels = new int[levelsObj.length()];
                    for (int i = 0, size = levelsObj.length(); i < size; i++) {
                        // Entries that are not numbers are stored as 0.
                        mLevels[i] = levelsObj.optInt(i);
                    }
                }
                JSONArray characterDatas = dungeonDetail.optJSONArray("characterData");
                if (characterDatas != null && characterDatas.length() > 0) {
                    for (int i = 0, size = characterDatas.length(); i < size; i++) {
                        // A non-object element gives null here, which the DungeonCharacter
                        // constructor turns into an empty character, so the list length always
                        // matches the JSON array length.
                        DungeonCharacter dungeonCharacter = new DungeonCharacter(characterDatas.optJSONObject(i));
                        mDungeonCharacterList.add(dungeonCharacter);
                    }
                }
            }
        }
    }

    public List<DungeonCharacter> getDungeonCharacterList() {
        return mDungeonCharacterList;
    }

    public void setDungeonCharacterList(List<DungeonCharacter> dungeonCharacterList) {
        this.mDungeonCharacterList = dungeonCharacterList;
    }

    public String getDungeonLevel() {
        return mDungeonLevel;
    }

    public void setDungeonLevel(String dungeonLevel) {
        this.mDungeonLevel = dungeonLevel;
    }

    public String getDungeonName() {
        return mDungeonName;
    }

    public void setDungeonName(String dungeonName) {
        this.mDungeonName = dungeonName;
    }

    public String getMapId() {
        return mMapId;
    }

    public void setMapId(String mapId) {
        this.mMapId = mapId;
    }

    public String getTimeUsed() {
        return mTimeUsed;
    }

    public void setTimeUsed(String timeUsed) {
        this.mTimeUsed = timeUsed;
    }

    /**
     * May return null.
     */
    public int[] getLevels() {
        return mLevels;
    }

    public void setLevels(int[] levels) {
        this.mLevels = levels;
    }
    public int getCurWeek() {
        return mCurWeek;
    }

    public void setCurWeek(int curWeek) {
        this.mCurWeek = curWeek;
    }
}
