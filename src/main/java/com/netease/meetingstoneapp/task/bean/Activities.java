/*
 * Holds one group activity listing, either built empty and filled through setters or parsed from a
 * server JSON object in a single constructor pass. The JSON constructor reads flat keys into
 * scalar fields, builds a RecordCharacter for the leader and for each entry of the characters
 * array, and copies the members array into a String array. Missing keys yield 0 for ints and an
 * empty string for strings, so callers cannot tell an absent value from a real zero. The isOpen
 * flag is never read from JSON and changes only through setOpen.
 */
package com.netease.meetingstoneapp.task.bean;

import com.netease.meetingstoneapp.dungeons.bean.RecordCharacter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *******************************************
 * 文件描述: 活动
 *******************************************
 */
public class Activities implements Serializable {

	/**
	 * Not part of the server data: the JSON constructor leaves it false, and only setOpen changes
	 * it.
	 */
	private boolean isOpen;

	/**
	 * activityId
	 */
	private int mActivityId;

	/**
	 * 约战描述
	 */
	private String mComment;

	/**
	 * 创建时间
	 */
	private String mCreateTime;

	/**
	 * 角色列表
	 */
	private List<RecordCharacter> mCharacterList = new ArrayList<RecordCharacter>();

	/**
	 * customId
	 */
	private int mCustomId;

	/**
	 * groupId
	 */
	private int mGroupId;

	/**
	 * 成就
	 */
	private int mHonorLevel;

	/**
	 * 约战ID
	 */
	private int mId;
    /**
     * Holds the value of the JSON key img, not a key named url.
     */
    private String  mUrl;


	/**
	 * 装等
	 */
	private int mItemLevel;

	/**
	 * 领队
	 */
	private RecordCharacter mLeader;

	/**
	 * 领队角色职业
	 */
	private int mLeaderClass;

	/**
	 * 领队成就
	 */
	private int mLeaderHonorLevel;

	/**
	 * leaderItemLevel
	 */
	private int mLeaderItemLevel;

	/**
	 * 领队进度
	 */
	private int mLeaderProgression;

	/**
	 * 领队pvp评分
	 */
	private int mLeaderPvpRating;

	/**
	 * 领队服务器
	 */
	private String mLeaderRealm;

	/**
	 * 战利品分配
	 */
	private int mLoot;

	/**
	 * 角色最高等级
	 */
	private int mMaxLevel;

	/**
	 * 队伍成员
	 */
	private String[] mMembers;

	/**
	 * 角色最低等级
	 */
	private int mMinLevel;

	/**
	 * 约战模式
	 */
	private int mMode;

	/**
	 * 约战名称
	 */
	private String mName;

	/**
	 * pvp评分
	 */
	private int mPvpRating;

	/**
	 * 状态
	 */
	private int mScore;

	/**
	 * 概括
	 */
	private String mSummary;

	/**
	 * 修改时间
	 */
	private String mUpdateTime;

	/**
	 * version
	 */
	private int mVersion;

	/**
	 * 语音聊天
	 */
	private String mVoiceChat;

	/**
	 * Leaves every field at its default, so getMembers and getLeader return null and
	 * getCharacterList returns an empty list until setters run.
	 */
	public Activities() {

	}

	/**
	 * Expects a non-null object; each key is read with an opt call, so absent or mistyped values
	 * never throw but fall back to 0 or an empty string.
	 */
	public Activities(JSONObject obj) {
		mActivityId = obj.optInt("activityId");
		mComment = obj.optString("comment");
		mCreateTime = obj.optString("createTime");
		mCustomId = obj.optInt("customId");
		mGroupId = obj.optInt("groupId");
		mHonorLevel = obj.optInt("honorLevel");
		mId = obj.optInt("id");
        mUrl = obj.optString("img");
		mItemLevel = obj.optInt("itemLevel");

		// mLeader stays null when the key is absent, so readers of getLeader must check for null.
		if (obj.has("leader")) {
			mLeader = new RecordCharacter(obj.optJSONObject("leader"));
		}

		mLeaderClass = obj.optInt("leaderClass");
		mLeaderHonorLevel = obj.optInt("leaderHonorLevel");
		mLeaderItemLevel = obj.optInt("leaderItemLevel");
		mLeaderProgression = obj.optInt("leaderProgression");
		mLeaderPvpRating = obj.optInt("leaderPvpRating");
		mLeaderRealm = obj.optString("leaderRealm");
		mLoot = obj.optInt("loot");
		mMaxLevel = obj.optInt("maxLevel");

		// mMembers is left null when members is absent or not an array; otherwise it gets the same
		// length, with each element turned into its string form, for example ["a",2] becoming
		// {"a","2"}.
		JSONArray jsonMember = obj.optJSONArray("members");
		if (jsonMember != null) {
			int length = jsonMember.length();
			mMembers = new String[length];

			for (int i = 0; i < length; i++) {
				mMembers[i] = jsonMember.optString(i);
			}
		}
		// Entries are appended in array order to the list created at declaration, so an absent
		// characters array leaves the list empty rather than null.
		JSONArray jsonCharacter = obj.optJSONArray("characters");
		if (jsonCharacter != null) {
			int length = jsonCharacter.length();
			for (int j = 0; j < length; j++) {
				RecordCharacter character = new RecordCharacter(jsonCharacter.optJSONObject(j));
				mCharacterList.add(character);
			}
		}

		mMinLevel = obj.optInt("minLevel");
		mMode = obj.optInt("mode");
		// The name field comes from the key title and the score field from the key status, so
		// these field names differ from the JSON keys.
		mName = obj.optString("title");
		mPvpRating = obj.optInt("pvpRating");
		mScore = obj.optInt("status");
		mSummary = obj.optString("summary");
		mUpdateTime = obj.optString("updateTime");
		mVersion = obj.optInt("version");
		mVoiceChat = obj.optString("voiceChat");
	}

	public int getLeaderItemLevel() {
		return mLeaderItemLevel;
	}

	public void setLeaderItemLevel(int leaderItemLevel) {
		mLeaderItemLevel = leaderItemLevel;
	}

	public int getActivityId() {
		return mActivityId;
	}

	public void setActivityId(int activityId) {
		mActivityId = activityId;
	}

	public String getComment() {
		return mComment;
	}

	public void setComment(String comment) {
		mComment = comment;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(String createTime) {
		mCreateTime = createTime;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller alter this object.
	 */
	public List<RecordCharacter> getCharacterList() {
		return mCharacterList;
	}

	/**
	 * Replaces the list reference outright; passing null makes getCharacterList return null.
	 */
	public void setCharacterList(List<RecordCharacter> characterList) {
		mCharacterList = characterList;
	}

	public int getCustomId() {
		return mCustomId;
	}

	public void setCustomId(int customId) {
		mCustomId = customId;
	}

	public int getGroupId() {
		return mGroupId;
	}

	public void setGroupId(int groupId) {
		mGroupId = groupId;
	}

	public int getHonorLevel() {
		return mHonorLevel;
	}

	public void setHonorLevel(int honorLevel) {
		mHonorLevel = honorLevel;
	}

	public int getItemLevel() {
		return mItemLevel;
	}

	public void setItemLevel(int itemLevel) {
		mItemLevel = itemLevel;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public RecordCharacter getLeader() {
		return mLeader;
	}

	public void setLeader(RecordCharacter leader) {
		mLeader = leader;
	}

	public int getLeaderClass() {
		return mLeaderClass;
	}

	public void setLeaderClass(int leaderClass) {
		mLeaderClass = leaderClass;
	}

	public int getLeaderHonorLevel() {
		return mLeaderHonorLevel;
	}

	public void setLeaderHonorLevel(int leaderHonorLevel) {
		mLeaderHonorLevel = leaderHonorLevel;
	}

	public int getLeaderProgression() {
		return mLeaderProgression;
	}

	public void setLeaderProgression(int leaderProgression) {
		mLeaderProgression = leaderProgression;
	}

	public int getLeaderPvpRating() {
		return mLeaderPvpRating;
	}

	public void setLeaderPvpRating(int leaderPvpRating) {
		mLeaderPvpRating = leaderPvpRating;
	}

	public String getLeaderRealm() {
		return mLeaderRealm;
	}

	public void setLeaderRealm(String leaderRealm) {
		mLeaderRealm = leaderRealm;
	}

	public int getLoot() {
		return mLoot;
	}

	public void setLoot(int loot) {
		mLoot = loot;
	}

	public int getMaxLevel() {
		return mMaxLevel;
	}

	public void setMaxLevel(int maxLevel) {
		mMaxLevel = maxLevel;
	}

	/**
	 * Returns the internal array, which is null when the JSON had no members array.
	 */
	public String[] getMembers() {
		return mMembers;
	}

	public void setMembers(String[] members) {
		mMembers = members;
	}

	public int getMinLevel() {
		return mMinLevel;
	}

	public void setMinLevel(int minLevel) {
		mMinLevel = minLevel;
	}

	public int getMode() {
		return mMode;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getPvpRating() {
		return mPvpRating;
	}

	public void setPvpRating(int pvpRating) {
		mPvpRating = pvpRating;
	}

	/**
	 * Holds the value read from the status key.
	 */
	public int getScore() {
		return mScore;
	}

	public void setScore(int score) {
		mScore = score;
	}

	public String getSummary() {
		return mSummary;
	}

	public void setSummary(String summary) {
		mSummary = summary;
	}

	public String getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		mUpdateTime = updateTime;
	}

	public int getVersion() {
		return mVersion;
	}

	public void setVersion(int version) {
		mVersion = version;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

    /**
     * Returns the value taken from the img key.
     */
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

	public String getVoiceChat() {
		return mVoiceChat;
	}

	public void setVoiceChat(String voiceChat) {
		mVoiceChat = voiceChat;
	}
}
