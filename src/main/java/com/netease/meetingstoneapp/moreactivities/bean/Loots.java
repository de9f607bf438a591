/*
 * Holds a loot entry's id and name, read from JSON or set directly.
 */
package com.netease.meetingstoneapp.moreactivities.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Loots implements Serializable {
    private int mLootId;
    private String mName;

    public Loots() {

    }

    /**
     * A missing "lootId" reads as 0 and a missing "name" as "".
     */
    public Loots(JSONObject jsonObject) {
        mLootId = jsonObject.optInt("lootId");
        mName = jsonObject.optString("name");
    }

    public int getLootId() {
        return mLootId;
    }

    public void setLootId(int mLootId) {
        this.mLootId = mLootId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

}
