/*
 * Holds one set of location and ranking values read from a JSON object, all kept as strings. The
 * JSON constructor fills them once, and the getters and setters then read or replace single
 * fields. Serializable lets the whole record travel wherever Java serialization is used.
 */
package com.netease.meetingstoneapp.explorer.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ExplorerDetail implements Serializable {
    private String mCity;
    private String mProvince;
    private String mDistrict;
    private String mMaxLevel;
    /**
     * Percent, place and place difference stay the server's strings, so any numeric use needs
     * parsing first. Under org.json, a missing key gives an empty string.
     */
    private String mOverPercent;
    private String mPlace;
    private String mPlaceDiff;
    private String mRoleType;

    /**
     * Private so an instance can only come from the JSON constructor.
     */
    private ExplorerDetail() {
    }

    public ExplorerDetail(JSONObject json) {
        // With a null object every field stays null, and nothing here throws.
        if (json != null) {
            mCity = json.optString("city");
            mProvince = json.optString("province");
            mDistrict = json.optString("district");
            mMaxLevel = json.optString("maxLevel");
            mOverPercent = json.optString("overPercent");
            mPlace = json.optString("place");
            mPlaceDiff = json.optString("placeDiff");
            mRoleType = json.optString("roleType");
        }
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String mDistrict) {
        this.mDistrict = mDistrict;
    }

    public String getMaxLevel() {
        return mMaxLevel;
    }

    public void setMaxLevel(String mMaxLevel) {
        this.mMaxLevel = mMaxLevel;
    }

    public String getOverPercent() {
        return mOverPercent;
    }

    public void setOverPercent(String mOverPercent) {
        this.mOverPercent = mOverPercent;
    }

    public String getPlace() {
        return mPlace;
    }

    public void setPlace(String mPlace) {
        this.mPlace = mPlace;
    }

    public String getPlaceDiff() {
        return mPlaceDiff;
    }

    public void setPlaceDiff(String mPlaceDiff) {
        this.mPlaceDiff = mPlaceDiff;
    }

    public String getRoleType() {
        return mRoleType;
    }

    public void setRoleType(String mRoleType) {
        this.mRoleType = mRoleType;
    }

}
