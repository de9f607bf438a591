package com.netease.meetingstoneapp.dataResource.bean;

import java.io.Serializable;

/**
 * A rank of the resource JSON with its icon and frame. Bound by Gson by field name.
 */
public class ranks implements Serializable {
    public int id;
    public String name;
    public String iconUrl;
    public String frameUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getFrameUrl() {
        return frameUrl;
    }
}
