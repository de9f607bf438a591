/*
 * Holds one serializable item entry: id, name, position, image, profession, color, color name, URL
 * and type, all kept as strings. It is filled from a JSON object and can then be changed through
 * plain getters and setters.
 */
package com.netease.meetingstoneapp.database.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Data implements Serializable{
	
	private String mId;
	private String mName;
	private String mPostion;
	private String mImg;
	private String mProfession;
	private String mColor;
	private String mColorName;
	private String mUrl;
	/**
	 * The constructor never fills mType, so it stays null until setType is called.
	 */
	private String mType;
	
	/**
	 * A null object leaves every field null. For a non-null object, optString returns "" for a
	 * missing key, so absent fields become empty strings rather than null.
	 */
	public Data(JSONObject object){
		if(object != null){
			mId = object.optString("id");
			mName = object.optString("name");
			// The JSON key "position" is stored in mPostion and read back through getPostion and
			// setPostion.
			mPostion = object.optString("position");
			mImg = object.optString("img");
			mProfession = object.optString("profession");
			mColor = object.optString("color");
			mColorName = object.optString("colorName");
			mUrl = object.optString("url");
		}
	}
	
	
	public String getImg() {
		return mImg;
	}
	public void setImg(String img) {
		mImg = img;
	}
	
	public String getColorName() {
		return mColorName;
	}



	public void setColorName(String colorName) {
		mColorName = colorName;
	}



	public String getId() {
		return mId;
	}
	public void setId(String id) {
		mId = id;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getPostion() {
		return mPostion;
	}
	public void setPostion(String postion) {
		mPostion = postion;
	}
	public String getProfession() {
		return mProfession;
	}
	public void setProfession(String profession) {
		mProfession = profession;
	}
	public String getColor() {
		return mColor;
	}
	public void setColor(String color) {
		mColor = color;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		mUrl = url;
	}


	public String getType() {
		return mType;
	}


	public void setType(String mType) {
		this.mType = mType;
	}
	

}
