/*
 * Serializable value holder describing one chat room: its name, thumbnail, realm, description,
 * side, room id, online count and a type, with a getter and setter for each field.
 */
package com.netease.meetingstoneapp.UserChatRoom.bean;

import com.netease.meetingstoneapp.message.bean.CustomEnum;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written out whole; every field type, CustomEnum
 * included, must then be serializable too.
 */
public class ChatRoomBean implements Serializable {
	/**
	 * Fields are package-private, so classes in this package can read or write them without going
	 * through the accessors.
	 */
	String name;
	String thumbnail;
	String realm;
	String desc;
	String side;
	String chatroomId;
	String name2;
	/**
	 * Defaults to 0 until setOnlineNum is called.
	 */
	int onlineNum;
	CustomEnum type;

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public int getOnlineNum() {
		return onlineNum;
	}

	public void setOnlineNum(int onlineNum) {
		this.onlineNum = onlineNum;
	}

	public String getChatroomId() {
		return chatroomId;
	}

	public void setChatroomId(String chatroomId) {
		this.chatroomId = chatroomId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getSide() {
		return side;
	}

	public void setSide(String side) {
		this.side = side;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public CustomEnum getType() {
		return type;
	}

	public void setType(CustomEnum type) {
		this.type = type;
	}
}
