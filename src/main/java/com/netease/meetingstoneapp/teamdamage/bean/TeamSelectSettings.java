/*
 * Persists a chosen boss id and name, map id and name, and an int diff in a private
 * SharedPreferences file, reached through one lazily created instance. Getters read the stored
 * value, giving "" or 0 when a key was never set. Each setter puts one key through the shared
 * editor and commits it synchronously.
 */
package com.netease.meetingstoneapp.teamdamage.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.meetingstoneapp.contacts.bean.ContactSettings;

public class TeamSelectSettings {
    /**
     * Volatile, so another thread that sees a non-null reference also sees its preferences and
     * editor fields already set.
     */
    private static volatile TeamSelectSettings instance = null;

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private TeamSelectSettings(Context context) {
        preferences = context.getSharedPreferences("team_select2",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static TeamSelectSettings getInstance(Context context) {
        // The outer check skips the lock once the instance exists; the inner one stops two racing
        // threads from each creating one. Only the first caller's context is kept.
        if (instance == null) {
            synchronized (ContactSettings.class) {
                if (instance == null) {
                    instance = new TeamSelectSettings(context);
                }
            }
        }
        return instance;
    }

    public String getBossId() {
        return preferences.getString("bossId", "");
    }

    public String getBossName() {
        return preferences.getString("bossName", "");
    }

    public int getDiff() {
        return preferences.getInt("diff", 0);
    }

    public String getMapId() {
        return preferences.getString("mapId", "");
    }

    public String getMapName() {
        return preferences.getString("mapName", "");
    }

    public void setBossId(String bossId) {
        editor.putString("bossId", bossId);
        editor.commit();
    }

    public void setBossName(String bossName) {
        editor.putString("bossName", bossName);
        editor.commit();
    }

    public void setDiff(int diff) {
        editor.putInt("diff", diff);
        editor.commit();
    }

    public void setMapId(String mapId) {
        editor.putString("mapId", mapId);
        editor.commit();
    }

    public void setMapName(String mapName) {
        editor.putString("mapName", mapName);
        editor.commit();
    }
}
