/*
 * Bundles one guild member entry: the Contact plus online state, distance, titles, tags and
 * gender. When a member list is parsed, each field is filled through its setter.
 */
package com.netease.meetingstoneapp.guild.bean;

import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.player.bean.Titles;

import java.io.Serializable;
import java.util.List;

public class GuildMembers implements Serializable {
	private Contact mContact;
	/**
	 * Set from characterInfo.online; 0 when absent.
	 */
	private int Online;
	private String mDistance;
	/**
	 * Null until setTitles is called; the parser skips it when the entry has no titles.
	 */
	private List<Titles> mList;
	private int[] tags;
	private String mGender;

	public Contact getContact() {
		return mContact;
	}

	public void setContact(Contact mContact) {
		this.mContact = mContact;
	}

	public int getOnline() {
		return Online;
	}

	public void setOnline(int online) {
		Online = online;
	}

	public String getDistance() {
		return mDistance;
	}

	public void setDistance(String mDistance) {
		this.mDistance = mDistance;
	}

	public List<Titles> getTitles() {
		return mList;
	}

	public void setTitles(List<Titles> mList) {
		this.mList = mList;
	}

	public int[] getTags() {
		return tags;
	}

	public void setTags(int[] tags) {
		this.tags = tags;
	}

	public String getGender() {
		return mGender;
	}

	public void setGender(String mGender) {
		this.mGender = mGender;
	}

}
