/*
 * Holds one feed entry's description and time as text, set through setters or read from a JSON
 * object.
 */
package com.netease.meetingstoneapp.task.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Feeds implements Serializable {

	private String mDesc;
	private String mTime;

	public Feeds() {
	}

	public String getDesc() {
		return this.mDesc;
	}

	public String getTime() {
		return this.mTime;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	public void setTime(String time) {
		this.mTime = time;
	}

	/**
	 * Reads the "desc" and "time" keys; optString gives an empty string for a missing key instead
	 * of throwing.
	 */
	public Feeds(JSONObject obj) {
		this.mDesc = obj.optString("desc");
		this.mTime = obj.optString("time");
	}
}
