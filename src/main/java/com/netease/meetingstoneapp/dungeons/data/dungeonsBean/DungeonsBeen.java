/*
 * Gson target for one entry of the list parsed by DungeonsDataSource.loadDungeons. Field names
 * match the JSON keys because no annotations rename them. The two counts arrive as strings here,
 * unlike the int counts in BestRecord.
 */
package com.netease.meetingstoneapp.dungeons.data.dungeonsBean;

import java.io.Serializable;
import java.util.ArrayList;

public class DungeonsBeen implements Serializable{

    private String activityId;
    private String image;
    private String name;
    private int hot;
    private int level;
    private int topLevel;
    /**
     * Stored as a string exactly as Gson reads it; this class never converts it to a number.
     */
    private String characterCount;
    private String hisCharacterCount;
    //自己的角色数组
    private ArrayList<stoneCharacter>  characters = new ArrayList<>();
    //别人的角色数组
    private ArrayList<stoneCharacter> hisCharacters = new ArrayList<>();

    public String getHisCharacterCount() {
        return hisCharacterCount;
    }

    public void setHisCharacterCount(String hisCharacterCount) {
        this.hisCharacterCount = hisCharacterCount;
    }

    public String getCharacterCount() {
        return characterCount;
    }

    public void setCharacterCount(String characterCount) {
        this.characterCount = characterCount;
    }

    public ArrayList<stoneCharacter> getHisCharacters() {
        return hisCharacters;
    }

    /**
     * Setters replace the list object itself, so passing null drops the empty-list default. Gson
     * creates instances through the implicit no-arg constructor, so a JSON entry without these
     * keys keeps the empty lists from the initializers.
     */
    public void setHisCharacters(ArrayList<stoneCharacter> hisCharacters) {
        this.hisCharacters = hisCharacters;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public ArrayList<stoneCharacter> getCharacters() {
        return characters;
    }

    public void setCharacters(ArrayList<stoneCharacter> characters) {
        this.characters = characters;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTopLevel() {
        return topLevel;
    }

    public void setTopLevel(int topLevel) {
        this.topLevel = topLevel;
    }

}
