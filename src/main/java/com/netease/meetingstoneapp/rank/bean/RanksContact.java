/*
 * Holds one ranked player's profile as a Contact, together with distance, place, rank and rank
 * points, all read from one JSON object.
 */
package com.netease.meetingstoneapp.rank.bean;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩家具体信息展示类
 */
public class RanksContact implements Serializable {

    private Contact contact;

    private String distance;
    /**
     * The JSON constructor never reads this field, so it stays null until setId is called.
     */
    private String id;
    private String place;
    private String rank;
    private String rankpoint;

    public RanksContact(JSONObject json) {
        // Fields are read in order, and the first key getString cannot read stops the rest. For
        // example, an object without "rank" keeps contact, distance and place but leaves rank and
        // rankpoint null. The exception is only printed, never thrown.
        try {
            setContact(new Contact(json));
            setDistance(json.getString("distance"));
            setPlace(json.getString("place"));
            setRank(json.getString("rank"));
            setRankpoint(json.getString("rankpoint"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRankpoint() {
        return rankpoint;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getRank() {
        return rank;
    }

    public void setRankpoint(String rankpoint) {
        this.rankpoint = rankpoint;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

}
