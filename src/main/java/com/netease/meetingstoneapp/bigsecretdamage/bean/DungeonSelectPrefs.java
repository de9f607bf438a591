/*
 * Persists the user's dungeon choices as strings in a private SharedPreferences file named
 * select2: dungeon name, difficulty level, map id, role and role class. A lazily created singleton
 * holds one SharedPreferences and one shared Editor. Each setter puts its key and commits at once,
 * and each getter returns an empty string for a key never set.
 */
package com.netease.meetingstoneapp.bigsecretdamage.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.meetingstoneapp.contacts.bean.ContactSettings;

/**
 * 缓存用户选择的地下城信息
 */
public class DungeonSelectPrefs {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static DungeonSelectPrefs instance = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private DungeonSelectPrefs(Context context) {
        prefs = context.getSharedPreferences("select2", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static DungeonSelectPrefs getInstance(Context mContext) {
        if (instance == null) {
            // Locks on ContactSettings.class rather than this class. Only the first caller's
            // Context builds the instance; contexts passed later are ignored.
            synchronized (ContactSettings.class) {
                if (instance == null) {
                    instance = new DungeonSelectPrefs(mContext);
                }
            }
        }
        return instance;
    }

    //获取用户选择的副本名称
    public String getDungeon() {
        // The key is spelled dugeon, and setDungeon writes the same key, so renaming it on one
        // side alone would lose saved values.
        return prefs.getString("dugeon","");
    }

    //获取用户选择的难度等级
    public String getLevel() {
        return prefs.getString("level","");
    }

    //获取用户选择的副本mapId
    public String getMapId() {
        return prefs.getString("mapId","");
    }

    //获取用户选择的角色
    public String getRole() {
        return prefs.getString("role","");
    }

    //获取用户选择的职业
    public String getRoleClass() {

        return prefs.getString("roleClass","");
    }

    //设置用户选择的副本名称
    public void setDungeon(String dungeon) {
        editor.putString("dugeon",dungeon);
        // commit writes on the calling thread and returns a success flag, which is discarded here.
        editor.commit();
    }

    //设置用户选择的难度等级
    public void setLevel(String level) {
        editor.putString("level",level);
        editor.commit();
    }

    //设置用户选择的副本mapId
    public void setMapId(String mapId) {
        editor.putString("mapId",mapId);
        editor.commit();
    }

    //设置用户选择的角色
    public void setRole(String role) {
        editor.putString("role",role);
        editor.commit();
    }

    //设置用户选择的职业
    public void setRoleClass(String roleClass) {
        editor.putString("roleClass",roleClass);
        editor.commit();
    }
}
