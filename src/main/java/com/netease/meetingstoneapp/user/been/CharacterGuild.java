/*
 * Holds a guild record as private fields reached only through plain getters and setters, and is
 * Serializable so instances can go through Java serialization. Each setter stores its argument as
 * given, with no checks or derived values, so the getter for any String never set returns null.
 */
package com.netease.meetingstoneapp.user.been;

import java.io.Serializable;

public class CharacterGuild implements Serializable{
	/**
	 * Points and level are kept as strings, so no number parsing or range check happens here.
	 */
	private String achievementPoints;
	private String charRoomId;
	private String icon;
	private String level;
	private String name;
	private String notice;
	/**
	 * noticeDate is the only primitive field, so an unset date reads as 0 rather than null and
	 * cannot be told apart from an explicit 0.
	 */
	private long noticeDate;
	private String noticeType;
	private String realm;
	private String side;



	public String getAchievementPoints() {
		return achievementPoints;
	}

	public String getCharRoomId() {
		return this.charRoomId;
	}

	public String getIcon() {
		return icon;
	}

	public String getLevel() {
		return this.level;
	}

	public String getName() {
		return name;
	}

	public String getNotice() {
		return this.notice;
	}

	public long getNoticeDate() {
		return this.noticeDate;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public String getRealm() {
		return this.realm;
	}

	public String getSide() {
		return this.side;
	}


	public void setAchievementPoints(String achievementPoints) {
		this.achievementPoints = achievementPoints;
	}

	public void setCharRoomId(String charRoomId) {
		this.charRoomId = charRoomId;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setNoticeDate(long noticeDate) {
		this.noticeDate = noticeDate;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public void setSide(String side) {
		this.side = side;
	}
}
