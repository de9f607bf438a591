package com.netease.meetingstoneapp.dataResource.bean;

import java.io.Serializable;

/**
 * A side (faction) of the resource JSON; field is what races name it by. Bound by Gson by field name.
 */
public class sides implements Serializable {
    public int id;
    public String name;
    public String field;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getField() {
        return field;
    }
}
