/*
 * Serializable bean for one character entry, bundling a Contact with online status, distance, id,
 * icon, name, description and a list of Titles, each set and read through plain accessors with no
 * checks.
 */
package com.netease.meetingstoneapp.player.bean;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import java.io.Serializable;
import java.util.List;

public class AroundCharacter implements Serializable {
	private Contact mContact;

	public Contact getContact() {
		return mContact;
	}

	public void setContact(Contact contact) {
		this.mContact = contact;
	}

	/**
	 * Kept as an int and returned as given; the class gives no meaning to particular values.
	 */
	private int Online;

	public int getOnline() {
		return Online;
	}

	public void setOnline(int online) {
		Online = online;
	}

	private String mDistance;

	public String getDistance() {
		return mDistance;
	}

	public void setDistance(String mDistance) {
		this.mDistance = mDistance;
	}

	private String mID;

	public String getID() {
		return mID;
	}

	public void setID(String mID) {
		this.mID = mID;
	}

	private String mIcon;

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	private String mName;

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	private String mDesc;

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	private List<Titles> mList;

	/**
	 * Returns the stored list itself, so a caller's edits to it change this object too.
	 */
	public List<Titles> getTitles() {
		return mList;
	}

	public void setTitles(List<Titles> mList) {
		this.mList = mList;
	}

}
