/*
 * Stores the map, boss and difficulty selection for the team healing screens in the private
 * preferences file teamtreat2, behind a singleton created on first use. The keys match
 * TeamSelectPrefs but live in a separate file, so the two selections do not overwrite each other.
 * Setters commit immediately; getters fall back to an empty string, or 0 for difficulty.
 */
package com.netease.meetingstoneapp.teamtreat.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.meetingstoneapp.contacts.bean.ContactSettings;

/**
 * 团队治疗数据文件
 */
public class TeamTreatPrefs {
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private static volatile TeamTreatPrefs instance;

  private TeamTreatPrefs(Context context) {
    prefs = context.getSharedPreferences("teamtreat2", Context.MODE_PRIVATE);
    editor = prefs.edit();
  }

  public static TeamTreatPrefs getInstance(Context context) {
    // The unlocked test skips locking once the instance exists; the second test inside the lock
    // stops two threads that both saw null from each creating an instance.
    if (instance == null) {
      synchronized (ContactSettings.class) {
        if (instance == null) {
          instance = new TeamTreatPrefs(context);
        }
      }
    }
    return instance;
  }


  public void setMapId(String mapId) {
    editor.putString("mapId", mapId);
    editor.commit();
  }

  public String getMapId() {
    return prefs.getString("mapId", "");
  }

  public void setMapName(String mapName) {
    editor.putString("mapName", mapName);
    editor.commit();
  }

  public String getMapName() {
    return prefs.getString("mapName", "");
  }

  public void setBossName(String bossName) {
    editor.putString("bossName", bossName);
    editor.commit();
  }

  public String getBossName() {
    return prefs.getString("bossName", "");
  }

  public void setBossId(String bossId) {
    editor.putString("bossId", bossId);
    editor.commit();
  }

  public String getBossId() {
    return prefs.getString("bossId", "");
  }

  public void setDifficulty(int difficulty) {
    editor.putInt("diff", difficulty);
    editor.commit();
  }

  public int getDifficulty() {
    return prefs.getInt("diff", 0);
  }

}
