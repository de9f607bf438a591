package com.netease.meetingstoneapp.dataResource.bean;

import java.io.Serializable;

/**
 * An ability of the resource JSON with its icon. Bound by Gson by field name.
 */
public class abilities implements Serializable {
    public int id;
    public String name;
    public String iconUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
