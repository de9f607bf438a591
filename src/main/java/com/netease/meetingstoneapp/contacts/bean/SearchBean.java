package com.netease.meetingstoneapp.contacts.bean;

/**
 * A character found by the add-follow search (id and name, bound by Gson) and the text that was searched for.
 */
public class SearchBean {
    private String id;
    private String name;
    private String searchName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }
}
