package com.netease.meetingstoneapp.feedback.bean;

/**
 * One feedback type from the server's list: its name (shown as the title), its description and
 * the value handed back to the feedback screen.
 */
public class FeedBack {
	private String title;
	private String desc;
	private String value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
