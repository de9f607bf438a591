package com.netease.meetingstoneapp.task.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Filled either through the setters or from one JSON object whose keys are desc, time and img.
 */
public class Summaries implements Serializable {
    private String mDesc;

    private String mTime;

    private String mImg;

    public Summaries() {

    }

    /**
     * @return the mDesc
     */
    public String getDesc() {
        return mDesc;
    }

    /**
     * @return the mImg
     */
    public String getImg() {
        return mImg;
    }

    /**
     * @return the mTime
     */
    public String getTime() {
        return mTime;
    }

    /**
     * @param mDesc the mDesc to set
     */
    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    /**
     * @param mImg the mImg to set
     */
    public void setImg(String mImg) {
        this.mImg = mImg;
    }

    /**
     * @param mTime the mTime to set
     */
    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    /**
     * A key that is absent reads as an empty string, not null. Unlike Bosses, a null js is not
     * checked and throws NullPointerException.
     */
    public Summaries(JSONObject js) {
        this.mDesc = js.optString("desc");
        this.mTime = js.optString("time");
        this.mImg = js.optString("img");
    }
}
