package com.netease.meetingstoneapp.dataResource.bean;

import java.io.Serializable;

/**
 * A ranking statistic of the resource JSON; pattern "text" marks a text value. Bound by Gson by field name.
 */
public class statistics implements Serializable {
    public String id;
    public String name;
    public String description;
    public String pattern;
    public String iconUrl;
    public String titleUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPattern() {
        return pattern;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }
}
