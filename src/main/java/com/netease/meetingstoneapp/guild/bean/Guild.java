/*
 * Holds one guild's profile parsed from a JSON object: name, realm, side, level, achievement
 * points and progress, icon, notice, and chat room id. The JSON constructor fills every field,
 * while the no-arg constructor leaves strings empty and numbers at zero. Name, level, realm and
 * side have no setters, so only the JSON constructor sets them. Serializable so that a Guild can
 * be carried in an Intent or Bundle.
 */
package com.netease.meetingstoneapp.guild.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Guild implements Serializable {
	private String mAchievementPoints = "";      //成就点数
	private String mCharRoomId = "";
	private String mLevel = "";
	private String mName = "";
	private String mRealm = "";     //服务器
	private String mNotice = "";    //公告
	private String mSide = "";      //阵营
	private String icon = "";       //图标
	private String mNoticeType = "";        //公告类型
	/**
	 * Read from achievementChunk.current, paired with max from achievementChunk.max.
	 */
	private int min;       //当前成就点数大小
	private int max;       //最大成就点数大小
	/**
	 * Read as a long from noticeDate; 0 when missing.
	 */
	private long mNoticeDate;        //公告时间

	public String getAchievementPoints() {
		return mAchievementPoints;
	}

	public void setAchievementPoints(String mAchievementPoints) {
		this.mAchievementPoints = mAchievementPoints;
	}

	public long getNoticeDate() {
		return mNoticeDate;
	}

	public void setNoticeDate(long mNoticeDate) {
		this.mNoticeDate = mNoticeDate;
	}

	public String getNoticeType() {
		return mNoticeType;
	}

	public void setNoticeType(String mNoticeType) {
		this.mNoticeType = mNoticeType;
	}

	public String getLevel() {
		return mLevel;
	}

	public String getName() {
		return mName;
	}

	public String getRealm() {
		return mRealm;
	}

	public String getSide() {
		return mSide;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNotice() {
		return mNotice;
	}

	public void setNotice(String mNotice) {
		this.mNotice = mNotice;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public String getCharRoomId() {
		return mCharRoomId;
	}

	public void setCharRoomId(String mCharRoomId) {
		this.mCharRoomId = mCharRoomId;
	}

	/**
	 * Missing keys give empty strings and zero numbers. If "achievementChunk" is absent, min and
	 * max stay zero.
	 */
	public Guild(JSONObject obj) {
		try {
			mAchievementPoints = obj.optString("achievementPoints");
			// The JSON key is chatroomId, stored in mCharRoomId.
			mCharRoomId = obj.optString("chatroomId");
			mLevel = obj.optString("level");
			mName = obj.optString("name");
			mRealm = obj.optString("realm");
			mSide = obj.optString("side");
			mNotice = obj.optString("notice");
			// The icon field takes its value from the iconUrl key.
			icon = obj.optString("iconUrl");
			JSONObject chunk = obj.optJSONObject("achievementChunk");
			if (chunk != null) {
				min = chunk.optInt("current");
				max = chunk.optInt("max");
			}
			mNotice = obj.optString("notice");
			mNoticeDate = obj.optLong("noticeDate");
			mNoticeType = obj.optString("noticeType");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Guild() {
	}

}
