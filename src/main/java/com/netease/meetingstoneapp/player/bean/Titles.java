/*
 * Serializable bean holding a title's text, colour string, online count and an int array of tags,
 * with plain getters and setters. getTags returns the stored array itself, so callers share it
 * with the bean.
 */
package com.netease.meetingstoneapp.player.bean;

import java.io.Serializable;

public class Titles implements Serializable{
    private String rgb;
    private int[] mTags;
    private String title;
    private int online;

    public int getOnline() {
        return online;
    }

    public String getRgb() {
        return rgb;
    }

    public int[] getTags() {
        return mTags;
    }

    public String getTitle() {
        return title;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public void setTags(int[] tags) {
        mTags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
