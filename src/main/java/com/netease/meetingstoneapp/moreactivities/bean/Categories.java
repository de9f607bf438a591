/*
 * Holds one activity category parsed from a JSON object: id, image URL, loot flag, name, group ids
 * and attributes. The attribute objects found under each "attributeList" entry are flattened into
 * one list. The no-arg constructor leaves every field at its default, with a null name and image
 * and empty lists. MoreActivitiesActivity uses it for the "全部" entry.
 */
package com.netease.meetingstoneapp.moreactivities.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Categories  implements Serializable {
    private int mCategoryId;
    private String mImg;
    private boolean mLoot;
    private String mName;

    private List<Integer> mListGroupId = new ArrayList<Integer>();
    private List<Attributes> mListAttributes = new ArrayList<Attributes>();

    public Categories() {

    }

    public Categories(JSONObject jsonObject) {
        // The opt* getters never throw for a missing key: absent ints read 0, absent booleans
        // false and absent strings "".
        mCategoryId = jsonObject.optInt("categoryId");
        mImg = jsonObject.optString("img");
        mLoot = jsonObject.optBoolean("loot");
        mName = jsonObject.optString("name");
        JSONArray jsonArray = jsonObject.optJSONArray("groupList");
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                mListGroupId.add(jsonArray.optInt(i));
            }
        }
        // Each "attributeList" element is an object whose "attributes" array is appended in order.
        // For example, entries holding 2 and 3 attributes give one list of 5. Entries without an
        // "attributes" array add nothing.
        JSONArray jsonArray1 = jsonObject.optJSONArray("attributeList");
        if (jsonArray1 != null) {
            int len = jsonArray1.length();
            for (int j = 0; j < len; j++) {
                JSONObject jsonObject1 = jsonArray1.optJSONObject(j);
                JSONArray jsonArray2 = jsonObject1.optJSONArray("attributes");
                if (jsonArray2 != null) {
                    int len1 = jsonArray2.length();
                    for (int i = 0; i < len1; i++) {
                        Attributes attributes = new Attributes(jsonArray2.optJSONObject(i));
                        mListAttributes.add(attributes);
                    }
                }
            }
        }
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String mImg) {
        this.mImg = mImg;
    }

    public boolean isLoot() {
        return mLoot;
    }

    public void setLoot(boolean mLoot) {
        this.mLoot = mLoot;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public List<Integer> getListGroupId() {
        return mListGroupId;
    }

    public void setListGroupId(List<Integer> mListGroupId) {
        this.mListGroupId = mListGroupId;
    }

    public List<Attributes> getListAttributes() {
        return mListAttributes;
    }

    public void setListAttributes(List<Attributes> mListAttributes) {
        this.mListAttributes = mListAttributes;
    }
}
