/*
 * Describes one game server realm, built either from a JSON object or from a Parcel so it can be
 * passed between Android components. Eight string fields are handled in the same order by the JSON
 * constructor, the Parcel constructor and writeToParcel. The Parcel round trip depends on the last
 * two keeping that shared order.
 */
package com.netease.meetingstoneapp.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器信息
 *
 */

public class Realms implements Parcelable {
    private String mBattlegroup;
    private String mConnectedRealms;
    private String mName;
    private String mPopulation;
    private String mQueue;
    private String mSlug;
    private String mStatus;
    private String mType;

    /**
     * getString throws on the first missing key. The catch then leaves that field and every later
     * one null, while fields read earlier keep their values. For example, with no queue key,
     * population is set but queue, slug, status and type stay null.
     */
    public Realms(JSONObject realmsObject) {
        try {
            mBattlegroup = realmsObject.getString("battlegroup");
            mConnectedRealms = realmsObject.getString("connectedRealms");
            mName = realmsObject.getString("name");
            mPopulation = realmsObject.getString("population");
            mQueue = realmsObject.getString("queue");
            mSlug = realmsObject.getString("slug");
            mStatus = realmsObject.getString("status");
            mType = realmsObject.getString("type");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBattlegroup() {
        return mBattlegroup;
    }

    public String getConnectedRealms() {
        return mConnectedRealms;
    }

    public String getName() {
        return mName;
    }

    public String getPopulation() {
        return mPopulation;
    }

    public String getQueue() {
        return mQueue;
    }

    public String getSlug() {
        return mSlug;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getType() {
        return mType;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field in
     * one place without the other shifts every later value.
     */
    protected Realms(Parcel in) {
        mBattlegroup = in.readString();
        mConnectedRealms = in.readString();
        mName = in.readString();
        mPopulation = in.readString();
        mQueue = in.readString();
        mSlug = in.readString();
        mStatus = in.readString();
        mType = in.readString();
    }

    /**
     * Lets Android rebuild Realms objects and arrays from a Parcel; createFromParcel delegates to
     * the protected constructor.
     */
    public static final Creator<Realms> CREATOR = new Creator<Realms>() {
        @Override
        public Realms createFromParcel(Parcel in) {
            return new Realms(in);
        }

        @Override
        public Realms[] newArray(int size) {
            return new Realms[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBattlegroup);
        dest.writeString(mConnectedRealms);
        dest.writeString(mName);
        dest.writeString(mPopulation);
        dest.writeString(mQueue);
        dest.writeString(mSlug);
        dest.writeString(mStatus);
        dest.writeString(mType);
    }
}
