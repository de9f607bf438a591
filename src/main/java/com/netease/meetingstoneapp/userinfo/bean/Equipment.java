/*
 * Holds one equipment item's icon URL, id, name, item level and link URL, read once from a JSON
 * object and kept as plain strings that the setters can later replace.
 */
package com.netease.meetingstoneapp.userinfo.bean;

import org.json.JSONObject;

public class Equipment {
    private String mIconUrl;
    private String mId;
    private String mName;
    private String mItemlevel;
    private String mUrl;

    /**
     * Missing keys do not throw, because optString returns an empty string for them. Note that the
     * item level is read from the key "itemLevel".
     */
    public Equipment(JSONObject obj){
        mIconUrl = obj.optString("iconUrl");
        mId = obj.optString("id");
        mName = obj.optString("name");
        mItemlevel = obj.optString("itemLevel");
        mUrl = obj.optString("url");
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getId() {
        return mId;
    }

    public String getItemlevel() {
        return mItemlevel;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setItemlevel(String mItemlevel) {
        this.mItemlevel = mItemlevel;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
