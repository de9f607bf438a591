/*
 * Serializable holder for one guide entry: its page URL, icon URL, map id and name. It is filled
 * from a JSON object or through the setters.
 */
package com.netease.meetingstoneapp.undergoundcity.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Guide implements Serializable {

	private String mGuide;
	private String mIcon;
	private String mMapId;
	private String mName;

	public Guide() {

	}

	/**
	 * With a null json all fields stay null. Otherwise optString yields an empty string for a
	 * missing key, not null.
	 */
	public Guide(JSONObject json) {
		if (json != null) {
			this.mGuide = json.optString("guide");
			this.mIcon = json.optString("icon");
			this.mMapId = json.optString("mapId");
			this.mName = json.optString("name");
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

	public void setGuide(String guide) {
		this.mGuide = guide;
	}

	public void setIcon(String icon) {
		this.mIcon = icon;
	}

	public void setMapId(String mapId) {
		this.mMapId = mapId;
	}

	public void setName(String name) {
		this.mName = name;
	}
}
