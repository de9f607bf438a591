/*
 * Plain data holder for one wall entry, pairing a cid, summary text, a read flag and an owner with
 * a DynamicwallRecord that carries the time and the acting character.
 */
package com.netease.meetingstoneapp.dynamicWall.bean;

public class DynamicwallBean2  {

	String cid;
	String summary;
	/**
	 * The read state is kept as a string, like the readornot varchar column in DynamicDbHelper's
	 * table.
	 */
	String readornot;
	DynamicwallRecord record;
	String owner;


	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getReadornot() {
		return readornot;
	}

	public void setReadornot(String readornot) {
		this.readornot = readornot;
	}

	public DynamicwallRecord getRecord() {
		return record;
	}

	public void setRecord(DynamicwallRecord record) {
		this.record = record;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwner() {
		return owner;
	}
}
