/*
 * Holds one character record as plain fields with one getter and one setter each, and is
 * Serializable so it can go through Java serialization. No field is checked or derived from
 * another, and each setter simply replaces the stored value.
 */
package com.netease.meetingstoneapp.user.been;

import java.io.Serializable;

/**
 * equals and hashCode are inherited from Object, so two beans holding the same values still
 * compare unequal and hash apart in collections.
 */
public class UserCharacterBean implements Serializable {

	/**
	 * The fields have package access, so other classes in this package can read or write them
	 * directly and bypass the setters.
	 */
	String accid;

	String achievementPoints;

	/**
	 * color is the only primitive field: an unset color reads as 0, while every unset String field
	 * reads as null.
	 */
	int color;

	String gender;

	String id;

	/**
	 * lastModified is stored as a string and never parsed here, so its format is whatever the
	 * caller stores.
	 */
	String lastModified;

	String level;

	String name;

	String playerId;

	String race;

	/**
	 * racetrans and roleclasstrans are stored apart from race and roleclass, and nothing links
	 * each pair, so setting one value leaves its partner unchanged.
	 */
	String racetrans;

	/**
	 * 服务器
	 */
	String realm;

	String roleclass;

	String roleclasstrans;

	String side;

	String thumbnail;

	String uid;

	public String getAccid() {
		return accid;
	}

	public String getAchievementPoints() {
		return achievementPoints;
	}

	public int getColor() {
		return this.color;
	}

	public String getGender() {
		return gender;
	}

	public String getId() {
		return id;
	}

	public String getLastModified() {
		return lastModified;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getRace() {
		return race;
	}

	public String getRacetrans() {
		return racetrans;
	}

	public String getRealm() {
		return realm;
	}

	public String getRoleclass() {
		return roleclass;
	}

	public String getRoleclasstrans() {
		return roleclasstrans;
	}

	public String getSide() {
		return side;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getUid() {
		return uid;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public void setAchievementPoints(String achievementPoints) {
		this.achievementPoints = achievementPoints;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public void setRace(String race) {
		this.race = race;
	}

	public void setRacetrans(String racetrans) {
		this.racetrans = racetrans;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public void setRoleclass(String roleclass) {
		this.roleclass = roleclass;
	}

	public void setRoleclasstrans(String roleclasstrans) {
		this.roleclasstrans = roleclasstrans;
	}

	public void setSide(String side) {
		this.side = side;
	}



	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}



	public void setUid(String uid) {
		this.uid = uid;
	}



}
