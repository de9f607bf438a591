/*
 * Holds one dungeon entry parsed from a JSON object: a map id, a display name and an optional
 * array of level strings, with plain getters and setters for each. DungeonRankDetail builds one of
 * these for each element of its "dungeon" options array.
 */
package com.netease.meetingstoneapp.bigsecretdamage.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dungeon implements Serializable {
    private String mMapId;
    private String mName;
    private String[] mLevels;

    public Dungeon(){}

    /**
     * A null json leaves every field null. Missing "mapId" or "name" keys come back from optString
     * as empty strings rather than null.
     */
    public Dungeon(JSONObject json){
        if (json != null){
            mMapId = json.optString("mapId");
            mName = json.optString("name");

            JSONArray levelsJson = json.optJSONArray("levels");
            // mLevels stays null, not a zero-length array, when "levels" is absent, not an array,
            // or empty, so callers of getLevels must check for null.
            if (levelsJson != null && levelsJson.length() > 0){
                mLevels = new String[levelsJson.length()];
                for (int i = 0, size = levelsJson.length(); i < size; i ++){
                    // optString converts non-string elements to text, so a level of 3 becomes "3".
                    mLevels[i] = levelsJson.optString(i);
                }
            }
        }
    }

    public String getMapId() {
        return mMapId;
    }

    public void setMapId(String mapId) {
        mMapId = mapId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String[] getLevels() {
        return mLevels;
    }

    public void setLevels(String[] levels) {
        mLevels = levels;
    }
}
