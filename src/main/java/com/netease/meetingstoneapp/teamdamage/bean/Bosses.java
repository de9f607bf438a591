/*
 * Holds one boss's id and name, read from JSON or set directly; TeamRaid builds one per bosses
 * entry.
 */
package com.netease.meetingstoneapp.teamdamage.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Bosses implements Serializable {
  private String mBossId;//boss id
  private String mBossName;//boss 名称

  public Bosses() {
  }

  public Bosses(JSONObject object) {
    // A null object leaves both fields null; a missing key gives an empty string.
    if (object != null) {
      mBossId = object.optString("bossId");
      mBossName = object.optString("bossName");
    }
  }

  public String getBossId() {
    return mBossId;
  }

  public void setBossId(String bossId) {
    this.mBossId = bossId;
  }

  public String getBossName() {
    return mBossName;
  }

  public void setBossName(String bossName) {
    this.mBossName = bossName;
  }
}
