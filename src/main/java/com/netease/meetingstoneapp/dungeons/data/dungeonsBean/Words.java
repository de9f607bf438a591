package com.netease.meetingstoneapp.dungeons.data.dungeonsBean;

import java.io.Serializable;

/**
 * One affix of the week, Gson-mapped from the "affix" list: its name and its image URL.
 */
public class Words implements Serializable {

    private String image;
    private String name;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
