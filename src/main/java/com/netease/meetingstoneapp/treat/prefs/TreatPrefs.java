/*
 * Keeps the single-player healing filters (dungeon, level, role, role class and map id) in the
 * private preferences file treat2, reached through a singleton created on first use. Each setter
 * commits its value at once, and each getter returns an empty string when the key was never
 * written.
 */
package com.netease.meetingstoneapp.treat.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.meetingstoneapp.contacts.bean.ContactSettings;

/**
 * 单人治疗数据
 */
public class TreatPrefs {
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private static volatile TreatPrefs instance;

  private TreatPrefs(Context context) {
    prefs = context.getSharedPreferences("treat2", Context.MODE_PRIVATE);
    editor = prefs.edit();
  }

  public static TreatPrefs getInstance(Context context) {
    if (instance == null) {
      // Locks on the same class object as the other preference singletons, so their first
      // creations serialize against each other.
      synchronized (ContactSettings.class) {
        if (instance == null) {
          instance = new TreatPrefs(context);
        }
      }
    }
    return instance;
  }


  /**
   * 本地持久化副本
   */
  public void setDungeon(String dungeon) {
    // getDungeon reads this same key, so changing the key in only one place would lose the stored
    // dungeon.
    editor.putString("dugeon", dungeon);
    editor.commit();
  }

  public String getDungeon() {
    return prefs.getString("dugeon", "");
  }

  public void setLevel(String level) {
    editor.putString("level", level);
    editor.commit();
  }

  public String getLevel() {
    return prefs.getString("level", "");
  }

  public void setRole(String role) {
    editor.putString("role", role);
    editor.commit();
  }

  public String getRole() {
    return prefs.getString("role", "");
  }

  public String getMapId() {
    return prefs.getString("mapId", "");
  }

  public void setMapId(String mapId) {
    editor.putString("mapId", mapId);
    editor.commit();
  }

  public void setRoleClass(String roleClass) {
    editor.putString("roleClass", roleClass);
    editor.commit();
  }

  public String getRoleClass() {
    return prefs.getString("roleClass", "");
  }

}
