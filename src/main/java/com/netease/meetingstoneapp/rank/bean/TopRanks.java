/*
 * Ranked player entry that is also a Contact, adding distance, place, rank and rank points read
 * from the same JSON object the Contact part is built from.
 */
package com.netease.meetingstoneapp.rank.bean;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import org.json.JSONException;
import org.json.JSONObject;

public class TopRanks extends Contact {
    private String distance;
    /**
     * The JSON constructor never fills this field; only setId does.
     */
    private String id;
    private String place;
    private String rank;
    private String rankPoint;

    public TopRanks() {
    }

    public TopRanks(JSONObject json) {
        super(json);
        // After the Contact part is built, the four fields are read in order. A missing key leaves
        // its field and those after it null, and the exception is only printed.
        try {
            setDistance(json.getString("distance"));
            setPlace(json.getString("place"));
            setRank(json.getString("rank"));
            setRankPoint(json.getString("rankpoint"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getPlace() {
        return place;
    }

    public String getRank() {
        return rank;
    }

    public String getRankPoint() {
        return rankPoint;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRankPoint(String rankPoint) {
        this.rankPoint = rankPoint;
    }
}
