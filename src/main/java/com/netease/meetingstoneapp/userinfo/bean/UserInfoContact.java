/*
 * Wraps a contact parsed from a user JSON object, together with the item level, online value and
 * tag ids read from its nested characterInfo object. The constructor does all of the parsing. When
 * characterInfo is absent, the item level and online value stay zero and the tag array stays null.
 */
package com.netease.meetingstoneapp.userinfo.bean;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoContact implements Serializable {
    private Contact contact;
    private boolean isFollow;
    private boolean isDoubleFollow;
    private int itemlevel;
    private int online;
    /**
     * Null unless characterInfo carries a tags array; an empty array gives a zero-length result
     * rather than null.
     */
    private int[] mTags;

    public int getItemlevel() {
        return itemlevel;
    }

    public void setItemlevel(int itemlevel) {
        this.itemlevel = itemlevel;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * The contact is built from the whole object, while the other fields come only from
     * characterInfo.
     */
    public UserInfoContact(JSONObject json) {
        contact = new Contact(json);
        JSONObject obj = json.optJSONObject("characterInfo");
        if (obj != null) {
            itemlevel = obj.optInt("itemlevel");
            online = obj.optInt("online");

            if(obj.has("tags")) {
                JSONArray tagArr = obj.optJSONArray("tags");
                if (tagArr != null) {
                    int length = tagArr.length();
                    mTags = new int[length];
                    for (int i = 0; i < length; i++) {
                        // optInt gives zero for an element that is not numeric, so tags [3, "x"]
                        // become {3, 0}.
                        mTags[i] = tagArr.optInt(i);
                    }
                }
            }
        }
    }

    /**
     * @return 标签 tag id 数组
     */
    public int[] getTags() {
        return mTags;
    }

    public void setTags(int[] tags) {
        mTags = tags;
    }

    public boolean isDoubleFollow() {
        return isDoubleFollow;
    }

    public void setDoubleFollow(boolean doubleFollow) {
        isDoubleFollow = doubleFollow;
    }

}
