package com.netease.meetingstoneapp.bigsecretdamage.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds one zone option, a zone key and its display name, read from a JSON object.
 * DungeonRankDetail builds one per element of its options "zone" array.
 */
public class Zone implements Serializable {
    private String mZone;
    private String mZoneName;

    public Zone(){}

    /**
     * A null json leaves both fields null; missing keys give "" from optString.
     */
    public Zone(JSONObject json){
        if (json != null){
            mZone = json.optString("zone");
            mZoneName = json.optString("zoneName");
        }
    }

    public String getZone() {
        return mZone;
    }

    public void setZone(String zone) {
        mZone = zone;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public void setZoneName(String zoneName) {
        mZoneName = zoneName;
    }

}
