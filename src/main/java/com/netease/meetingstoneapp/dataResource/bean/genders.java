package com.netease.meetingstoneapp.dataResource.bean;

import java.io.Serializable;

/**
 * A gender of the resource JSON. Bound by Gson by field name.
 */
public class genders implements Serializable {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
