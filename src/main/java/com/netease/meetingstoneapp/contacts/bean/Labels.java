/*
 * Serializable holder pairing a label's rgb string with its title, both set and read only through
 * plain getters and setters.
 */
package com.netease.meetingstoneapp.contacts.bean;

import java.io.Serializable;

public class Labels implements Serializable {

    private String rgb, title;

    public String getRgb() {
        return rgb;
    }

    public String getTitle() {
        return title;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
