package com.netease.meetingstoneapp.task.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A character of an activity (its leader or one of its members), as the activity list sends it.
 */
public class Character implements Serializable {
	private String mName;
	private String mRoleClass;
	private String mLocation;

	public Character(JSONObject obj) {
		mName = obj.optString("name");
		mRoleClass = obj.optString("roleClass");
		mLocation = obj.optString("location");
	}

	public String getName() {
		return mName;
	}

	public String getRoleClass() {
		return mRoleClass;
	}

	public String getLocation() {
		return mLocation;
	}
}
