/*
 * Builds a record from a JSON object carrying dungeon, timing, reward and appraisal strings, a
 * list of affix strings and an optional character summary, and exposes every value through plain
 * getters and setters. The JSON constructor fills all fields in one pass; the no-arg constructor
 * leaves them unset for callers that fill them through setters.
 */
package com.netease.meetingstoneapp.bigsercet.bean;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigSecret implements Serializable {

    /**
     * After the JSON constructor these strings are "" rather than null when their key is missing,
     * because optString defaults to ""; after the no-arg constructor, or with a null JSON object,
     * they stay null.
     */
    private String mAppRaise;
    private String mDungeonId;
    private String mDungeonImage;
    private String mDungeonLevel;
    private String mDungeonName;
    private String mPassTime;
    private String mReward;
    private String mTimeUsed;
    private Contact mContact;
    /**
     * Not read from JSON, so it stays 0 until setDataType is called.
     */
    private int mDataType;
    /**
     * Created with the object, so getmAffixes returns an empty list, not null, unless setmAffixes
     * is given null.
     */
    private List<String> mAffixes = new ArrayList<String>();
    
    private String mTimeDes;

	/**
	 * Leaves every String and the contact null.
	 */
	public BigSecret(){};
	
    public BigSecret(JSONObject json){
        if (json != null) {
            mAppRaise = json.optString("appraise");
            mDungeonId = json.optString("dungeonId");
            mDungeonImage = json.optString("dungeonImage");
            mDungeonLevel = json.optString("dungeonLevel");
            mDungeonName = json.optString("dungeonName");
            mPassTime = json.optString("passTime");
            mReward = json.optString("reward");
            mTimeUsed = json.optString("timeUsed");
            mTimeDes = json.optString("timeDes");
            // getJSONArray throws when "affixes" is missing or not an array; the catch then leaves
            // the list empty, and a failure partway through the loop keeps the entries added
            // before it.
            try {
                JSONArray temp = json.getJSONArray("affixes");
                for (int j = 0; j < temp.length(); j++) {
                    String affix = temp.getString(j);
                    mAffixes.add(affix);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The contact is built only when "characterStatusInfo" is present and is a JSON
            // object; any other value leaves mContact null, so callers must null-check getContact.
            if (json.has("characterStatusInfo")) {
                JSONObject contact = json.optJSONObject("characterStatusInfo");
                if (contact != null) {
                    mContact = new Contact();
                    mContact.setName(contact.optString("name"));
                    mContact.setThumbnail(contact.optString("thumbnail"));
                    mContact.setLevelItem(contact.optString("itemlevel"));
                    mContact.setZone(contact.optString("zone"));
                    mContact.setSide(contact.optString("side"));
                    // A missing or non-numeric "online" value becomes 0.
                    mContact.setOnline(contact.optInt("online"));
                    mContact.setRoleClass(contact.optString("roleClass"));
                    mContact.setPlayerId(contact.optString("playerId"));
                    mContact.setRealm(contact.optString("realm"));
                }
            }
        }
    }

    
    
    public String getTimeDes() {
		return mTimeDes;
	}

	public void setTimeDes(String timeDes) {
		this.mTimeDes = timeDes;
	}

	public String getDungeonId() {
        return mDungeonId;
    }

    public void setDungeonId(String dungeonId) {
        this.mDungeonId = dungeonId;
    }

    public String getDungeonImage() {
        return mDungeonImage;
    }

    public void setDungeonImage(String dungeonImage) {
        this.mDungeonImage = dungeonImage;
    }

    public String getDungeonLevel() {
        return mDungeonLevel;
    }

    public void setDungeonLevel(String dungeonLevel) {
        this.mDungeonLevel = dungeonLevel;
    }

    public String getDungeonName() {
        return mDungeonName;
    }

    public void setDungeonName(String dungeonName) {
        this.mDungeonName = dungeonName;
    }

    public String getPassTime() {
        return mPassTime;
    }

    public void setPassTime(String passTime) {
        this.mPassTime = passTime;
    }

    public String getReward() {
        return mReward;
    }

    public void setReward(String reward) {
        this.mReward = reward;
    }

    public String getTimeUsed() {
        return mTimeUsed;
    }

    public void setTimeUsed(String timeUsed) {
        this.mTimeUsed = timeUsed;
    }

    public String getAppRaise() {
        return mAppRaise;
    }

    public void setAppRaise(String appRaise) {
        this.mAppRaise = appRaise;
    }

    public Contact getContact() {
        return mContact;
    }

    public void setContact(Contact contact) {
        this.mContact = contact;
    }

    public int getDataType() {
        return mDataType;
    }

    public void setDataType(int dataType) {
        this.mDataType = dataType;
    }
    /**
     * Returns the live list, so changes made by the caller alter this record.
     */
    public List<String> getmAffixes() {
        return mAffixes;
    }

    /**
     * Replaces the list reference outright; passing null makes getmAffixes return null.
     */
    public void setmAffixes(List<String> mAffixes) {
        this.mAffixes = mAffixes;
    }
}
