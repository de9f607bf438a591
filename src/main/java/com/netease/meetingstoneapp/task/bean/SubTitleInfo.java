package com.netease.meetingstoneapp.task.bean;

import org.json.JSONObject;

/**
 * Holds the extSubTitle and type keys of one JSON object.
 */
public class SubTitleInfo {
    // 副标题
    private String extSubTitle;

    private String type;

    public SubTitleInfo() {

    }

    /**
     * @return the extSubTitle
     */
    public String getExtSubTitle() {
        return extSubTitle;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param extSubTitle the extSubTitle to set
     */
    public void setExtSubTitle(String extSubTitle) {
        this.extSubTitle = extSubTitle;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * A missing key gives an empty string. A null js throws, because it is not checked here.
     */
    public SubTitleInfo(JSONObject js) {
        this.extSubTitle = js.optString("extSubTitle");
        this.type = js.optString("type");
    }
}
