/*
 * Holds an extended subtitle text and its type as strings, filled from JSON or through setters.
 */
package com.netease.meetingstoneapp.task.bean;

import org.json.JSONObject;

/**
 *******************************************
 * 文件描述: 扩展副标题及类型
 *******************************************
 */
public class SubTitle {

    private String extSubTitle;
    private String type;

    public SubTitle() {

    }

    /**
     * Absent keys give empty strings, while the no-argument constructor leaves both fields null.
     */
    public SubTitle(JSONObject obj) {
        extSubTitle = obj.optString("extSubTitle");
        type = obj.optString("type");
    }

    public String getExtSubTitle() {
        return extSubTitle;
    }

    public void setExtSubTitle(String extSubTitle) {
        this.extSubTitle = extSubTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
