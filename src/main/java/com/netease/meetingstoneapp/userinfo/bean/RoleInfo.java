/*
 * Builds a character's spec, stats and equipped gear from one JSON response object in its
 * constructor, then exposes each value through plain getters and setters. The constructor reads
 * two optional nested objects, stats and items, and silently skips either one when it is absent,
 * leaving those string fields null. Equipped items go into a map keyed by slot name, with one
 * Equipment per slot present in the JSON. Setters only replace a field and recompute nothing.
 */
package com.netease.meetingstoneapp.userinfo.bean;

import java.util.HashMap;

import org.json.JSONObject;

public class RoleInfo {
	private String mStr;
	private String mSta;
	private String mInt;
	private String mAgi;
	private String mPower;
	private String mPowerName;
	private String mPowerType;
	private String mHealth;

	private String mSpec;
	private String mAvgLevel;
	private String mHighestLevel;

	/**
	 * Maps slot name to parsed item and holds only the slots found in the response, so a lookup
	 * for an empty slot returns null.
	 */
	private HashMap<String, Equipment> mEquipmentArrs = new HashMap<String, Equipment>();

	private String mPowerIcon;
	private String mPowerColor;

	private String mSpecIcon;

	/**
	 * Fixed list of slot keys that the constructor probes; a slot that is in the JSON but not
	 * listed here is ignored.
	 */
	private String[] mItems = { "head", "neck", "shoulder", "chest", "back",
			"wrist", "waist", "feet", "tabard", "shirt", "mainHand", "offHand",
			"trinket1", "trinket2", "legs", "hands", "finger1", "finger2" };

	public RoleInfo(JSONObject result) {
		mSpec = result.optString("characterSpec");
		mSpecIcon = result.optString("characterSpecIcon");
		// optString yields an empty string rather than null for a missing key, so once this object
		// exists every stat field is non-null.
		JSONObject summary = result.optJSONObject("characterStats");
		if (summary != null) {
			mSta = summary.optString("sta");
			mStr = summary.optString("str");
			mInt = summary.optString("int");
			mAgi = summary.optString("agi");
			mPowerType = summary.optString("powerType");
			mPower = summary.optString("power");
			mPowerName = summary.optString("powerName");
			mPowerIcon = summary.optString("powerIcon");
			mPowerColor = summary.optString("powerColor");
			mHealth = summary.optString("health");
		}

		JSONObject equip = result.optJSONObject("characterItems");
		if (equip != null) {
			// The key averageItemLevel is stored as the highest level, and
			// averageItemLevelEquipped as the average level.
			mHighestLevel = equip.optString("averageItemLevel");
			mAvgLevel = equip.optString("averageItemLevelEquipped");
			int arrSize = this.mItems.length;
			for (int i = 0; i < arrSize; i++) {
				// A slot whose value is missing or not an object is skipped; for example, a
				// response with only head and feet yields a map of two entries.
				JSONObject euiqObj = equip.optJSONObject(this.mItems[i]);
				if (euiqObj != null) {
					Equipment c = new Equipment(euiqObj);
					mEquipmentArrs.put(this.mItems[i], c);
				}

			}
		}
	}

	public String getSpec() {
		return mSpec;
	}

	public void setSpec(String spec) {
		mSpec = spec;
	}

	public String getPowerColor() {
		return mPowerColor;
	}

	public void setPowerColor(String powerColor) {
		mPowerColor = powerColor;
	}

	public String getPowerIcon() {
		return mPowerIcon;
	}

	public void setPowerIcon(String powerIcon) {
		mPowerIcon = powerIcon;
	}

	public String getHighestLevel() {
		return mHighestLevel;
	}

	public void setHighestLevel(String highestItemLevel) {
		mHighestLevel = highestItemLevel;
	}

	public String getAvgLevel() {
		return mAvgLevel;
	}

	public void setAvgLevel(String avgItemLevel) {
		mAvgLevel = avgItemLevel;
	}

	public String getSta() {
		return mSta;
	}

	public void setSta(String sta) {
		mSta = sta;
	}

	public String getPowerName() {
		return mPowerName;
	}

	public void setPowerName(String powerName) {
		mPowerName = powerName;
	}

	public String getStr() {
		return mStr;
	}

	public void setStr(String str) {
		mStr = str;
	}

	public String getInt() {
		return mInt;
	}

	public void setInt(String int1) {
		mInt = int1;
	}

	public String getAgi() {
		return mAgi;
	}

	public void setAgi(String agi) {
		mAgi = agi;
	}

	public String getPowerType() {
		return mPowerType;
	}

	public void setPowerType(String powerType) {
		mPowerType = powerType;
	}

	public String getPower() {
		return mPower;
	}

	public void setPower(String power) {
		mPower = power;
	}

	public String getHealth() {
		return mHealth;
	}

	public void setHealth(String health) {
		mHealth = health;
	}

	public HashMap<String, Equipment> getEquipmentArrs() {
		return mEquipmentArrs;
	}

	public void setEquipmentArrs(HashMap<String, Equipment> equipmentArrs) {
		mEquipmentArrs = equipmentArrs;
	}

	public String getSpecIcon() {
		return mSpecIcon;
	}

	public void setSpecIcon(String specIcon) {
		mSpecIcon = specIcon;
	}

}
