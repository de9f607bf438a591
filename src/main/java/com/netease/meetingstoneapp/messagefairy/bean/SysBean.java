package com.netease.meetingstoneapp.messagefairy.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A system or official-account article shown by the fairy: id, type, title, summary/text, image,
 * link and time in seconds.
 */
public class SysBean implements Serializable {
    private String id;
    private String type;
    private String title;
    private String summary;
    private String cnt;
    private String image;
    private String url;
    private String largeImageUrl;
    private String subTitle;
    private long time;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getCnt() { return cnt; }
    public void setCnt(String cnt) { this.cnt = cnt; }
    public String getImage() { return image; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLargeImageUrl() { return largeImageUrl; }
    public String getSubTitle() { return subTitle; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }

    /** The whole bean as JSON, so two copies with the same id can be compared for changes. */
    public String getString() {
        return new Gson().toJson(this);
    }
}
