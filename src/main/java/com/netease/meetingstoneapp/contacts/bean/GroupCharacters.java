/*
 * Bundles a Contact with the team-specific data a member carries: labels, titles, a group date, an
 * ID and an online value. It is a Serializable bean with plain getters and setters. Nothing here
 * parses or checks values, so whatever a caller sets is returned unchanged. Unset references stay
 * null and the online value stays 0.
 */
package com.netease.meetingstoneapp.contacts.bean;

import com.netease.meetingstoneapp.player.bean.Titles;

import java.io.Serializable;
import java.util.List;

/**
 * 团队角色
 *
 */

public class GroupCharacters implements Serializable {
    private Contact mContact;
    private List<Labels> mListLabels;
    private List<Titles> mList;
    private String mGroupDate;
    private String mID;
    /**
     * Backs getOnline and setOnline; unlike the other fields, its name has no m prefix.
     */
    private int Online;

    public Contact getContact() {
        return mContact;
    }

    public void setContact(Contact contact) {
        this.mContact = contact;
    }

    public int getOnline() {
        return Online;
    }

    public void setOnline(int online) {
        Online = online;
    }

    public String getGroupDate() {
        return mGroupDate;
    }

    public void setGroupDate(String groupDate) {
        this.mGroupDate = groupDate;
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public List<Titles> getTitles() {
        return mList;
    }

    public void setTitles(List<Titles> titles) {
        this.mList = titles;
    }

    public List<Labels> getLabels() {

        return mListLabels;
    }

    public void setLabels(List<Labels> labels) {
        this.mListLabels = labels;
    }
}
