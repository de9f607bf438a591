package com.netease.meetingstoneapp.messagefairy.bean;

import com.google.gson.Gson;

/**
 * A system or official-account article shown by the fairy: id, type, title, summary/text, image,
 * link and time in seconds. A type "6" row opens as the ad it is (AdSecondPageActivity reads it
 * as an AdBean), so the fields the two share are the ad's.
 */
public class SysBean extends AdBean {
    private String id;
    private String cnt;
    private String image;
    private long time;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCnt() { return cnt; }
    public void setCnt(String cnt) { this.cnt = cnt; }
    public String getImage() { return image; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }

    /** The whole bean as JSON, so two copies with the same id can be compared for changes. */
    public String getString() {
        return new Gson().toJson(this);
    }
}
