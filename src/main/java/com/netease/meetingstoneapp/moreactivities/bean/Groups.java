/*
 * Holds one group within a category, parsed from JSON: category id, group id, name, sort order and
 * a flattened attribute list. It compares by `order` so that sorting a list of groups puts higher
 * order values first.
 */
package com.netease.meetingstoneapp.moreactivities.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Groups implements Serializable,Comparable {
    private int mCategoryId;
    private int mGroupId;
    private String mName;
    private int mOrder;
    private List<Attributes> mListAttributes = new ArrayList<Attributes>();

    public Groups() {

    }

    public Groups(JSONObject jsonObject) {
        mCategoryId = jsonObject.optInt("categoryId");
        mGroupId = jsonObject.optInt("groupId");
        mName = jsonObject.optString("name");
        mOrder = jsonObject.optInt("order");
        // As in Categories, every "attributes" array under the "attributeList" entries is appended
        // to one flat list. A missing "attributeList" leaves it empty.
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

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public List<Attributes> getListAttributes() {
        return mListAttributes;
    }

    public void setListAttributes(List<Attributes> mListAttributes) {
        this.mListAttributes = mListAttributes;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    /**
     * This ordering is descending. A larger `order` returns -1 and so sorts first. For example,
     * orders 5 and 3 compare as -1, so 5 precedes 3, and equal orders compare as 0. The argument
     * must be a Groups instance or the cast throws.
     */
    @Override
    public int compareTo(Object o) {
        final int BEFORE = -1;
        final int EQUAL = 0;
        final int AFTER = 1;
        final Groups other = (Groups) o;

        if (this.getOrder() > other.getOrder()) {
            return BEFORE;
        } else if (this.getOrder() == (other.getOrder())) {
            return EQUAL;
        }
        return AFTER;
    }
}
