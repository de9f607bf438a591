/*
 * A serializable bean of text fields that SysBean extends and shares. Only title, summary, url and
 * type have setters, so subTitle, memberSummary and largeImageUrl stay null unless something
 * writes those fields directly.
 */
package com.netease.meetingstoneapp.messagefairy.bean;

import java.io.Serializable;

/**
 * An official activity (advert) from the system-info reply; travels as the "adbean" extra.
 */
public class AdBean implements Serializable {
    private String title;
    private String subTitle;
    private String summary;
    private String memberSummary;
    private String largeImageUrl;
    private String url;
    private String type;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getMemberSummary() { return memberSummary; }
    public String getLargeImageUrl() { return largeImageUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
