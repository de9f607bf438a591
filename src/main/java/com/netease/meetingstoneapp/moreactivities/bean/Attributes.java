/*
 * Serializable value holder for an attribute with an id, name, type and order, filled either from
 * a JSON object or through setters. Sorting a list of them puts higher order values first.
 */
package com.netease.meetingstoneapp.moreactivities.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Attributes implements Serializable, Comparable {
    private int mId;
    private String mName;
    private String mType;
    private int mOrder;

    public Attributes() {
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getOrder() {
        return mOrder;
    }

    public String getType() {
        return mType;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    @Override
    public int compareTo(Object another) {
        Attributes temp = (Attributes) another;
        // Descending by order: order 5 against order 2 gives -1, so 5 sorts ahead of 2, and equal
        // orders give 0.
        return this.getOrder() > temp.getOrder() ? -1
                : this.getOrder() == temp.getOrder() ? 0 : 1;
    }

    /**
     * Missing keys give 0 for id and order and an empty string for name and type, since optInt and
     * optString return those defaults.
     */
    public Attributes(JSONObject json) {
        this.mId = json.optInt("id");
        this.mName = json.optString("name");
        this.mType = json.optString("type");
        this.mOrder = json.optInt("order");
    }
}
