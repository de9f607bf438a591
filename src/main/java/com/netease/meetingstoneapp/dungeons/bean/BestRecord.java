/*
 * Holds one best-run record built from a JSON object: the constructor reads the scalar keys with
 * org.json's opt getters and turns each element of the "characters" array into a RecordCharacter
 * kept in an internal list. Getters and setters expose the values afterwards. The character list
 * has a getter but no setter, so it is always the list created with the instance.
 */
package com.netease.meetingstoneapp.dungeons.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BestRecord implements Serializable {
    /**
     * Keeps -1024 only on instances made by the no-arg constructor; the JSON constructor always
     * overwrites it, with 0 when "activityId" is missing or not numeric, since optInt falls back
     * to 0.
     */
    private int mActivityId = -1024;
    private int mAvgItemLevel;
    private int mCharacterCount;
    private int mHisCharacterCount;
    private int mLevel;
    private int mHot;
    private String mName;
    /**
     * Created eagerly so it is never null; a record whose JSON lacks "characters" or has an empty
     * array keeps it empty.
     */
    private List<RecordCharacter> mRecordCharacterList = new ArrayList<>();
    private int mTime;
    private String mTimesTamp;

    public BestRecord(){}

    public BestRecord(JSONObject obj) {
        mActivityId = obj.optInt("activityId");
        mAvgItemLevel = obj.optInt("avgItemLevel");
        mCharacterCount = obj.optInt("characterCount");
        if (obj.has("characters")) {
            // optJSONArray yields null when the key holds something other than an array, which the
            // null test catches; an array of three objects adds three RecordCharacters in array
            // order.
            JSONArray array = obj.optJSONArray("characters");
            if (array != null && array.length() > 0) {
                for (int i = 0, length = array.length(); i < length; ++i) {
                    mRecordCharacterList.add(new RecordCharacter(array.optJSONObject(i)));
                }
            }
        }
        mHisCharacterCount = obj.optInt("hisCharacterCount");
        mHot = obj.optInt("hot");
        mLevel = obj.optInt("level");
        // optString does not return null for a missing key, so mName and mTimesTamp are non-null
        // after this constructor.
        mName = obj.optString("name");
        mTime = obj.optInt("time");
        mTimesTamp = obj.optString("timestamp");
    }

    public int getActivityId() {
        return mActivityId;
    }

    public void setActivityId(int activityId) {
        this.mActivityId = activityId;
    }

    public int getAvgItemLevel() {
        return mAvgItemLevel;
    }

    public void setAvgItemLevel(int avgItemLevel) {
        this.mAvgItemLevel = avgItemLevel;
    }

    public int getCharacterCount() {
        return mCharacterCount;
    }

    public void setCharacterCount(int characterCount) {
        this.mCharacterCount = characterCount;
    }

    public int getHisCharacterCount() {
        return mHisCharacterCount;
    }

    public void setHisCharacterCount(int hisCharacterCount) {
        this.mHisCharacterCount = hisCharacterCount;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public int getHot() {
        return mHot;
    }

    public void setHot(int hot) {
        this.mHot = hot;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getTime() {
        return mTime;
    }

    public void setTime(int time) {
        this.mTime = time;
    }

    public String getTimesTamp() {
        return mTimesTamp;
    }

    public void setTimesTamp(String timesTamp) {
        this.mTimesTamp = timesTamp;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes this record.
     */
    public List<RecordCharacter> getRecordCharacterList() {
        return mRecordCharacterList;
    }
}
