/*
 * Persists the map, boss and difficulty picked in the team damage screens to the private
 * preferences file team_select2, through a lazily created singleton. Each setter writes its key
 * and commits at once. Each getter returns an empty string, or 0 for difficulty, when nothing has
 * been stored.
 */
package com.netease.meetingstoneapp.teamdamage.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.meetingstoneapp.contacts.bean.ContactSettings;

/**
 * 团队输出部分--选项持久化
 */
public class TeamSelectPrefs {
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  /**
   * Volatile so that the double-checked lock in getInstance publishes a fully built instance.
   */
  private static volatile TeamSelectPrefs instance;

  private TeamSelectPrefs(Context context) {
    // Only the context from the first getInstance call is used; later contexts are ignored.
    prefs = context.getSharedPreferences("team_select2", Context.MODE_PRIVATE);
    // One editor is kept and reused by every setter.
    editor = prefs.edit();
  }

  public static TeamSelectPrefs getInstance(Context context) {
    if (instance == null) {
      synchronized (ContactSettings.class) {
        if (instance == null) {
          instance = new TeamSelectPrefs(context);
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
