/*
 * Describes one recommended activity: an activity id, average item level, level and name as
 * strings, a long time value and the RecommendCharacter entries in it. Because it is Serializable,
 * every object reachable through its fields, including each listed character, must also be
 * serializable for the bean to be written out.
 */
package com.netease.meetingstoneapp.dungeons.data.recommendbean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendBean implements Serializable {
       String activityId,avgItemLevel,level,name;
       /**
        * Starts as an empty list, so getCharacters returns null only after setCharacters has been
        * given null.
        */
       ArrayList<RecommendCharacter> characters = new ArrayList<RecommendCharacter>();
       long time;

    public String getActivityId() {
        return activityId;
    }

    public String getAvgItemLevel() {
        return avgItemLevel;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds to it changes this
     * bean.
     */
    public ArrayList<RecommendCharacter> getCharacters() {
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

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setAvgItemLevel(String avgItemLevel) {
        this.avgItemLevel = avgItemLevel;
    }

    public void setCharacters(ArrayList<RecommendCharacter> characters) {
        // Keeps the caller's list by reference, so later changes to that list show up here.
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
}
