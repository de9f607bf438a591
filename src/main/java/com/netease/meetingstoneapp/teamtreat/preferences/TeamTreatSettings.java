/*
 * Stores a selected boss id and name, map id and name, and an int diff in its own private
 * SharedPreferences file behind a single lazily built instance. Reads come directly from the
 * preferences, with defaults of "" or 0 for unset keys. Every setter puts one value through the
 * one shared editor and commits before returning.
 */
package com.netease.meetingstoneapp.teamtreat.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.meetingstoneapp.contacts.bean.ContactSettings;

public class TeamTreatSettings {
    /**
     * Volatile, which keeps the double-checked creation below from handing a half-built instance
     * to another thread.
     */
    private static volatile TeamTreatSettings instance = null;

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private TeamTreatSettings(Context context) {
        preferences = context.getSharedPreferences("teamtreat2",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static TeamTreatSettings getInstance(Context context) {
        // An unlocked check first avoids locking on every call, then a locked recheck makes sure
        // only one instance is built. The context passed on later calls is never used.
        if (instance == null) {
            synchronized (ContactSettings.class) {
                if (instance == null) {
                    instance = new TeamTreatSettings(context);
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
