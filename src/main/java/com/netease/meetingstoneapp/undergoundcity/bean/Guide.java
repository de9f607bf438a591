package com.netease.meetingstoneapp.undergoundcity.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One dungeon guide entry: guide page URL, icon URL, map id and display name.
 */
public class Guide implements Serializable {

	private String mGuide;
	private String mIcon;
	private String mMapId;
	private String mName;

	public Guide() {

	}

	/**
	 * optString gives an empty string for a missing key. A null object leaves every field null.
	 */
	public Guide(JSONObject paramJSONObject) {
		if (paramJSONObject != null) {
			this.mGuide = paramJSONObject.optString("guide");
			this.mIcon = paramJSONObject.optString("icon");
			this.mMapId = paramJSONObject.optString("mapId");
			this.mName = paramJSONObject.optString("name");
		}

	}

	public String getGuide() {
		return this.mGuide;
	}

	public String getIcon() {
		return this.mIcon;
	}

	public String getMapId() {
		return this.mMapId;
	}

	public String getName() {
		return this.mName;
	}

	public void setGuide(String paramString) {
		this.mGuide = paramString;
	}

	public void setIcon(String paramString) {
		this.mIcon = paramString;
	}

	public void setMapId(String paramString) {
		this.mMapId = paramString;
	}

	public void setName(String paramString) {
		this.mName = paramString;
	}
}
