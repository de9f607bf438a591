package com.netease.meetingstoneapp.dataResource.bean;

import java.io.Serializable;

/**
 * A class of the resource JSON; roles lists the roles it can take. Bound by Gson by field name.
 */
public class roleclasses implements Serializable {
    public int id;
    public String name;
    public String roles;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRoles() {
        return roles;
    }
}
