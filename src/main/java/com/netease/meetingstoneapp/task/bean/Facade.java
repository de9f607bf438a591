/*
 * Parses a character's detail response: the nested facade object is handed to Contact, then its
 * characterInfo child supplies item level, last online time, online state and zone, while the
 * top-level feeds and mythicdungeonSummaries arrays become Feeds and Summaries lists. Missing
 * objects leave the matching fields at 0, null or an empty list. The online and zone accessors are
 * overridden to use this class's own fields, so they return what characterInfo held, not what
 * Contact keeps.
 */
package com.netease.meetingstoneapp.task.bean;

import com.netease.meetingstoneapp.contacts.bean.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *******************************************
 * 文件描述: 角色信息详情
 *******************************************
 */
public class Facade extends Contact {

	/**
	 * 角色装等
	 */
	private int mItemLevel;
	/**
	 * 位置信息
	 */
	private String mZone;
	/**
	 * 最后登陆时间
	 */
	private String mLastOnLineTime;
	/**
	 * 是否在线
	 */
	private int mOnline;

	/**
	 * stickStatus
	 */
	private int mStickStatus;
	/**
	 * 时间
	 */
	private String mTime;
	/**
	 * feeds
	 */
	private List<Feeds> mListFeeds = new ArrayList<Feeds>();
	/**
	 * summaries
	 */
	private List<Summaries> mList = new ArrayList<Summaries>();

	public Facade() {

	}

	/**
	 * The facade object is fetched twice, once for super because that call must come first; a
	 * missing facade passes null to Contact and skips the characterInfo, stickStatus and time
	 * reads.
	 */
	public Facade(JSONObject obj) {
		super(obj.optJSONObject("facade"));
		JSONObject objFacade = obj.optJSONObject("facade");
		if (objFacade != null) {
			JSONObject objCharacterInfo = objFacade.optJSONObject("characterInfo");
			if (objCharacterInfo != null) {
				// The key is all lower case, unlike the camel-case keys next to it.
				mItemLevel = objCharacterInfo.optInt("itemlevel");
				mLastOnLineTime = objCharacterInfo.optString("lastOnlineTime");
				mOnline = objCharacterInfo.optInt("online");
				mZone = objCharacterInfo.optString("zone");
			}
			mStickStatus = objFacade.optInt("stickStatus");
			mTime = objFacade.optString("time");
		}

		// Feeds and summaries come from the top level of obj, not from inside facade.
		JSONArray jsonFeeds = obj.optJSONArray("feeds");
		if (jsonFeeds != null && jsonFeeds.length() > 0) {
			int length = jsonFeeds.length();

			for (int i = 0; i < length; i++) {
				Feeds feeds = new Feeds(jsonFeeds.optJSONObject(i));
				mListFeeds.add(feeds);
			}
		}

		JSONArray jsonSummaries = obj.optJSONArray("mythicdungeonSummaries");
		if (jsonSummaries != null && jsonSummaries.length() > 0) {
			int length = jsonSummaries.length();

			for (int i = 0; i < length; i++) {
				Summaries summaries = new Summaries(jsonSummaries.optJSONObject(i));
				mList.add(summaries);
			}
		}
	}

	public int getItemLevel() {
		return mItemLevel;
	}

	public void setItemLevel(int itemLevel) {
		mItemLevel = itemLevel;
	}

	public String getLastOnLineTime() {
		return mLastOnLineTime;
	}

	public void setLastOnLineTime(String lastOnLineTime) {
		mLastOnLineTime = lastOnLineTime;
	}

	/**
	 * Returns the characterInfo online value, 0 when it was absent.
	 */
	@Override
	public int getOnline() {
		return mOnline;
	}

	public List<Feeds> getListFeeds() {
		return mListFeeds;
	}

	public void setListFeeds(List<Feeds> listFeeds) {
		mListFeeds = listFeeds;
	}

	public List<Summaries> getListSummaries() {
		return mList;
	}

	public void setListSummaries(List<Summaries> list) {
		mList = list;
	}

	@Override
	public void setOnline(int online) {
		mOnline = online;
	}

	public int getStickStatus() {
		return mStickStatus;
	}

	public void setStickStatus(int stickStatus) {
		mStickStatus = stickStatus;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	@Override
	public String getZone() {
		return mZone;
	}

	@Override
	public void setZone(String zone) {
		mZone = zone;
	}
}
