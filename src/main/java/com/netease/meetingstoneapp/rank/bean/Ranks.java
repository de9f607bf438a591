/*
 * Holds one ranking entry built from a JSON object, with a no-argument constructor for filling the
 * fields through setters. The JSON constructor copies the nested place, rank and rank point, then
 * the top-level count, district, id, status, type and types list. City, province and geographic
 * district are never read from JSON and only change through their setters.
 */
package com.netease.meetingstoneapp.rank.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ranks implements Serializable {


    /**
     * Filled only through setters; both constructors leave these null.
     */
    private String  city, geoDistrict, province;
    /**
     * The JSON constructor uses optString, which gives "" for a missing key. Place, rank and rank
     * point stay null when characterRank is missing or is not an object.
     */
    private String mType,mRank,mRankPoint,mCount,mDistrict,mID,mStatus,mPlace;
    private String[] mTypes;

    public Ranks(JSONObject jsonObject){

        try {
            if(jsonObject.optJSONObject("characterRank") != null) {
                // characterRank is read only when it is an object, so getJSONObject does not
                // throw here and the later fields are always read.
                JSONObject ob = jsonObject.getJSONObject("characterRank");
                mPlace = ob.optString("place");
                mRank = ob.optString("rank");
                mRankPoint = ob.optString("rankpoint");
            }

            // These top-level keys are read whether or not characterRank was present.
            mCount = jsonObject.optString("count");
            mDistrict = jsonObject.optString("district");
            mID = jsonObject.optString("id");
            mStatus = jsonObject.optString("status");
            mType = jsonObject.optString("type");
            // When "types" is missing or not an array, mTypes stays null rather than becoming an
            // empty array. For example, ["a","b"] gives a two-element array.
            JSONArray jsonArray = jsonObject.optJSONArray("types");
            if(jsonArray != null){
                int size = jsonArray.length();
                mTypes = new String[size];
                for (int i=0;i<size;i++){
                    mTypes[i] = jsonArray.optString(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Leaves every field null for a caller that fills it through setters.
     */
    public Ranks() {
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getRank() {
        return mRank;
    }

    public void setRank(String rank) {
        mRank = rank;
    }

    public String getRankPoint() {
        return mRankPoint;
    }

    public void setRankPoint(String rankPoint) {
        mRankPoint = rankPoint;
    }

    public String getCount() {
        return mCount;
    }

    public void setCount(String count) {
        mCount = count;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getPlace() {
        return mPlace;
    }

    public void setPlace(String place) {
        mPlace = place;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getGeoDistrict() {
        return geoDistrict;
    }

    public void setGeoDistrict(String geoDistrict) {
        this.geoDistrict = geoDistrict;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this object.
     */
    public String[] getTypes() {
        return mTypes;
    }

    public void setTypes(String[] types) {
        mTypes = types;
    }
}
