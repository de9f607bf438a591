package com.netease.meetingstoneapp.dataResource.bean;

import java.io.Serializable;

/**
 * An item level range of the resource JSON. Bound by Gson by field name.
 */
public class itemLevels implements Serializable {
    public int id;
    public int max;
    public int min;

    public int getId() {
        return id;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }
}
