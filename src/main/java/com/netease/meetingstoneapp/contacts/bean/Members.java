/*
 * Plain holder for a team member's titles, tag array, id and online value, with a getter and
 * setter for each and no validation. The array and list are stored by reference, so changes a
 * caller makes after setting them show through the getters.
 */
package com.netease.meetingstoneapp.contacts.bean;

import com.netease.meetingstoneapp.player.bean.Titles;

import java.util.List;

/**
 * 团队队员信息
 *
 */

public class Members {
    private List<Titles> mList;
    private int[] mTags;
    private String mId;
    private int mOnline;

    public List<Titles> getList() {
        return mList;
    }

    public void setList(List<Titles> list) {
        this.mList = list;
    }

    public int[] getTags() {
        return mTags;
    }

    public void setTags(int[] tags) {
        this.mTags = tags;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public int getOnline() {
        return mOnline;
    }

    public void setOnline(int online) {
        this.mOnline = online;
    }
}
