/*
 * Serializable holder for a list of DynamicwallBean feed entries; the list starts empty and
 * setFeeds replaces it with the caller's list.
 */
package com.netease.meetingstoneapp.dynamicWall.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicListBean implements Serializable {
    ArrayList<DynamicwallBean> feeds = new ArrayList<>();

    public ArrayList<DynamicwallBean> getFeeds() {
        return feeds;
    }

    public void setFeeds(ArrayList<DynamicwallBean> feeds) {
        this.feeds = feeds;
    }
}
