/*
 * Describes one activity: its id, average item level, level and name as strings, two long time
 * fields and the SuperCharacter entries taking part. Every accessor passes values through
 * unchanged.
 */
package com.netease.meetingstoneapp.dungeons.data.recordbeen;

import java.io.Serializable;
import java.util.ArrayList;

public class Record implements Serializable {
    String activityId,avgItemLevel,level,name;
    /**
     * Both longs are zero until set and are stored independently, so nothing here keeps them
     * consistent with each other.
     */
    long timestamp,time;
    /**
     * Starts empty rather than null; getCharacters returns this list itself, and setCharacters may
     * replace it with null.
     */
    ArrayList<SuperCharacter> characters = new ArrayList<SuperCharacter>();

    public String getActivityId() {
        return activityId;
    }

    /**
     * The average stays a string here, while SuperCharacter keeps each item level as an int, so
     * comparing or computing across them needs a parse.
     */
    public String getAvgItemLevel() {
        return avgItemLevel;
    }

    public ArrayList<SuperCharacter> getCharacters() {
        return characters;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setAvgItemLevel(String avgItemLevel) {
        this.avgItemLevel = avgItemLevel;
    }

    public void setCharacters(ArrayList<SuperCharacter> characters) {
        this.characters = characters;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
