/*
 * Keeps the current dungeon, level, role, map id and role class selections in the private
 * "select2" SharedPreferences file, one string key each. Access goes through a lazily created
 * process-wide instance. Each setter writes through one shared editor and commits immediately, and
 * each getter returns "" when its key was never written.
 */
package com.netease.meetingstoneapp.bigsecretdamage.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.meetingstoneapp.contacts.bean.ContactSettings;

public class DungeonPrefs {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static DungeonPrefs instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Only the Context from the first getInstance call is used; later calls get the same instance
     * whatever context they pass.
     */
    private DungeonPrefs(Context context){
        prefs = context.getSharedPreferences("select2",Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the lock once the
     * instance exists, and the second check inside the lock stops two racing threads from each
     * building one.
     */
    public static DungeonPrefs getInstance(Context context){
        if (instance == null){
            synchronized (ContactSettings.class){
                if (instance == null){
                    instance = new DungeonPrefs(context);
                }
            }
        }
        return instance;
    }

    public void setDungeon(String dungeon) {
        // The key is spelled "dugeon"; getDungeon reads the same spelling, so both must change
        // together or stored values are lost.
        editor.putString("dugeon",dungeon);
        // commit writes to disk synchronously on the calling thread before returning.
        editor.commit();
    }

    public String getDungeon() {
        return prefs.getString("dugeon","");
    }

    public void setLevel(String level) {
        editor.putString("level",level);
        editor.commit();
    }

    public String getLevel() {
        return prefs.getString("level","");
    }

    public void setRole(String role) {
        editor.putString("role",role);
        editor.commit();
    }

    public String getRole() {
        return prefs.getString("role","");
    }

    public String getMapId() {
        return prefs.getString("mapId","");
    }

    public void setMapId(String mapId) {
        editor.putString("mapId",mapId);
        editor.commit();
    }

    public void setRoleClass(String roleClass){
        editor.putString("roleClass",roleClass);
        editor.commit();
    }

    public String getRoleClass(){
        return prefs.getString("roleClass","");
    }
}
