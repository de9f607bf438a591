/*
 * Serializable holder for an image and a name, set through setters or read from a JSON object.
 */
package com.netease.meetingstoneapp.bigsercet.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Affix implements Serializable {

	private String mImage;
	private String mName;

	public Affix() {
		super();
	}

	public String getImage() {
		return mImage;
	}

	public String getName() {
		return mName;
	}

	public void setImage(String image) {
		this.mImage = image;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public Affix(JSONObject json) {
		// A null object leaves both fields null, while optString turns an absent key into an empty
		// string.
		if (json != null) {
			mImage = json.optString("image");
			mName = json.optString("name");
		}
	}
}
