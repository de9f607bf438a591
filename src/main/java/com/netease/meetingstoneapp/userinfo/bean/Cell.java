/*
 * Pairs a text label with an integer count; the ability parser fills one per entry from its name
 * and amount.
 */
package com.netease.meetingstoneapp.userinfo.bean;

public class Cell {
    private String mDesc;
    private int mCount;

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }
}
