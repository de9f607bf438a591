/*
 * Holds one raid boss ranking response. The raidTopList part becomes a list of ranked characters.
 * The raidTopMisc part supplies the selected map, boss and difficulty, the current user's own rank
 * and output, and the option lists of raids (each with its bosses) and zones used to pick another
 * selection. Parsing happens once in the JSON constructor, and the setters can replace single
 * fields or whole lists afterwards. Nested objects are built by TeamRaid, Bosses,
 * DungeonRankCharacter and Zone from their own JSON entries.
 */
package com.netease.meetingstoneapp.teamdamage.bean;

import com.netease.meetingstoneapp.bigsecretdamage.bean.DungeonRankCharacter;
import com.netease.meetingstoneapp.bigsecretdamage.bean.Zone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamRaidDetail implements Serializable {
  private String mMapId;//地下城id
  private String mBossId;//boss id
  /**
   * Read with optInt, so it is 0 when the key is missing or not numeric.
   */
  private int mDifficulty;//地下城难度
  private String mBossShareImage;//boss分享图片
  private String mMyCid;//自己的cid
  private String mMyName;//自己的名字
  private String mMyThumbnail;//自己的头像
  /**
   * Also 0 when myTop is absent, so a stored 0 cannot be told apart from a missing rank.
   */
  private int mMyTop;//自己的排名
  /**
   * Kept as the text that was sent, like mOutPercent; no number is parsed.
   */
  private String mMyOut;//自己的输出
  private String mOutPercent;//自己的输出（百分比）
  private String mRoleClass;//角色职业
  private String mRoleType;//角色类型
  private String mZone;//区服名称
  /**
   * These three lists start empty and stay empty when the matching JSON part is absent, so callers
   * get an empty list rather than null unless a setter passes null.
   */
  private List<TeamRaid> mTeamRaidList = new ArrayList<>();
  private List<Zone> mZoneList = new ArrayList<>();
  private List<DungeonRankCharacter> mDungeonRankCharacterList = new ArrayList<>();

  public TeamRaidDetail() {
  }

  public TeamRaidDetail(JSONObject object) {
    // A null object leaves every string field null and both ints 0, while missing keys in a
    // present raidTopMisc give empty strings.
    if (object != null) {
      JSONObject topMisc = object.optJSONObject("raidTopMisc");
      JSONObject topList = object.optJSONObject("raidTopList");
      // The ranking list is read before raidTopMisc, but the two parts are independent, so either
      // may be missing without affecting the other.
      if (topList != null) {
        JSONArray optJSONArray = topList.optJSONArray("list");
        if (optJSONArray != null && optJSONArray.length() > 0) {
          int length = optJSONArray.length();
          DungeonRankCharacter dungeonRankCharacter = null;
          for (int i = 0; i < length; i++) {
            // Each entry is passed on even when it is not an object, in which case null reaches
            // DungeonRankCharacter.
            dungeonRankCharacter = new DungeonRankCharacter(optJSONArray.optJSONObject(i));
            mDungeonRankCharacterList.add(dungeonRankCharacter);
          }
        }
      }
      if (topMisc != null) {
        mBossId = topMisc.optString("bossId");
        mBossShareImage = topMisc.optString("bossShareImage");
        mDifficulty = topMisc.optInt("difficulty");
        mMapId = topMisc.optString("mapId");
        mMyCid = topMisc.optString("myCid");
        mMyName = topMisc.optString("myName");
        mMyOut = topMisc.optString("myOut");
        mMyThumbnail = topMisc.optString("myThumbnail");
        mMyTop = topMisc.optInt("myTop");
        mOutPercent = topMisc.optString("outPercent");
        mRoleClass = topMisc.optString("roleClass");
        mRoleType = topMisc.optString("roleType");
        mZone = topMisc.optString("zone");
        // Without options, both option lists stay empty while the scalar fields above are still
        // set.
        JSONObject options = topMisc.optJSONObject("options");
        if (options != null) {
          JSONArray mRaidJSON = options.optJSONArray("raid");
          if (mRaidJSON != null && mRaidJSON.length() > 0) {
            int length = mRaidJSON.length();
            TeamRaid teamRaid = null;
            for (int i = 0; i < length; i++) {
              // The order of mTeamRaidList follows the raid array as sent.
              teamRaid = new TeamRaid(mRaidJSON.optJSONObject(i));
              mTeamRaidList.add(teamRaid);
            }
          }
          JSONArray mZoneJSON = options.optJSONArray("zone");
          if (mZoneJSON != null && mZoneJSON.length() > 0) {
            int length = mZoneJSON.length();
            // This local mZone shadows the String field, so the field keeps the zone name read
            // above.
            Zone mZone = null;
            for (int i = 0; i < length; i++) {
              mZone = new Zone(mZoneJSON.optJSONObject(i));
              mZoneList.add(mZone);
            }
          }
        }
      }
    }
  }

  public String getBossId() {
    return mBossId;
  }

  public void setBossId(String bossId) {
    this.mBossId = bossId;
  }

  public String getBossShareImage() {
    return mBossShareImage;
  }

  public void setBossShareImage(String bossShareImage) {
    this.mBossShareImage = bossShareImage;
  }

  public int getDifficulty() {
    return mDifficulty;
  }

  public void setDifficulty(int difficulty) {
    this.mDifficulty = difficulty;
  }

  public String getMapId() {
    return mMapId;
  }

  public void setMapId(String mapId) {
    this.mMapId = mapId;
  }

  public String getMyCid() {
    return mMyCid;
  }

  public void setMyCid(String myCid) {
    this.mMyCid = myCid;
  }

  public String getMyName() {
    return mMyName;
  }

  public void setMyName(String myName) {
    this.mMyName = myName;
  }

  public String getMyOut() {
    return mMyOut;
  }

  public void setMyOut(String myOut) {
    this.mMyOut = myOut;
  }

  public String getMyThumbnail() {
    return mMyThumbnail;
  }

  public void setMyThumbnail(String myThumbnail) {
    this.mMyThumbnail = myThumbnail;
  }

  public int getMyTop() {
    return mMyTop;
  }

  public void setMyTop(int myTop) {
    this.mMyTop = myTop;
  }

  public String getOutPercent() {
    return mOutPercent;
  }

  public void setOutPercent(String outPercent) {
    this.mOutPercent = outPercent;
  }

  public String getRoleClass() {
    return mRoleClass;
  }

  public void setRoleClass(String roleClass) {
    this.mRoleClass = roleClass;
  }

  public String getRoleType() {
    return mRoleType;
  }

  public void setRoleType(String roleType) {
    this.mRoleType = roleType;
  }

  public List<DungeonRankCharacter> getDungeonRankCharacterList() {
    return mDungeonRankCharacterList;
  }

  public void setDungeonRankCharacterList(List<DungeonRankCharacter> dungeonRankCharacterList) {
    this.mDungeonRankCharacterList = dungeonRankCharacterList;
  }

  public String getZone() {
    return mZone;
  }

  public void setZone(String zone) {
    this.mZone = zone;
  }

  public List<TeamRaid> getTeamRaidList() {
    return mTeamRaidList;
  }

  public void setTeamRaidList(List<TeamRaid> teamRaidList) {
    this.mTeamRaidList = teamRaidList;
  }

  public List<Zone> getZoneList() {
    return mZoneList;
  }

  public void setZoneList(List<Zone> zoneList) {
    this.mZoneList = zoneList;
  }
}
