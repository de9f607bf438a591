/*
 * Extends Contact with a character's item level, role and location; BestRecord builds one per
 * element of its "characters" array, and the object reaches Contact's constructor before these
 * three keys are read.
 */
package com.netease.meetingstoneapp.dungeons.bean;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import org.json.JSONObject;

public class RecordCharacter extends Contact {
    private int mItemLevel;
    private String mRole;
    private String mLocation;

    public RecordCharacter(){}

    public RecordCharacter(JSONObject obj) {
        super(obj);
        // A missing or non-numeric "itemLevel" becomes 0 via optInt.
        mItemLevel = obj.optInt("itemLevel");
        mRole = obj.optString("role");
        mLocation = obj.optString("location");
    }

    public int getItemLevel() {
        return mItemLevel;
    }

    public void setItemLevel(int itemLevel) {
        this.mItemLevel = itemLevel;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        this.mRole = role;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }
}
