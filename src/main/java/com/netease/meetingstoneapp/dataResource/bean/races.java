package com.netease.meetingstoneapp.dataResource.bean;

import java.io.Serializable;

/**
 * A race of the resource JSON; side is the field of its side. Bound by Gson by field name.
 */
public class races implements Serializable {
    public int id;
    public String name;
    public String side;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSide() {
        return side;
    }
}
