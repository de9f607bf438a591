/*
 * Keeps the NGA cookie, token and id in a private SharedPreferences file named nga_cookie, reached
 * through one lazily created instance. Getters return null for a value never set, and each setter
 * commits its value synchronously before returning.
 */
package com.netease.meetingstoneapp.nga.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Nga 存储管理
 */
public class NgaCookieStore {

    private static volatile NgaCookieStore instance;

    private SharedPreferences prefs;
    /**
     * A single editor, created once, is reused by all three setters.
     */
    private SharedPreferences.Editor editor;

    private NgaCookieStore(Context context){
        prefs = context.getSharedPreferences("nga_cookie",Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Double-checked locking; the store is built from the application context rather than the
     * caller's context.
     */
    public static NgaCookieStore getInstance(Context context){

        if(instance == null){
            synchronized (NgaCookieStore.class){
                if(instance == null){
                    instance = new NgaCookieStore(context.getApplicationContext());
                }
            }

        }

        return instance;
    }

    public String getCookie(){
        return prefs.getString("cookie",null);
    }

    public String getToken(){
        return prefs.getString("token",null);
    }

    public String getId(){
        return prefs.getString("id",null);
    }

    public void setCookie(String cookie){
        editor.putString("cookie" ,cookie);
        editor.commit();
    }

    public void setToken(String token){
        editor.putString("token",token);
        editor.commit();
    }

    public void setId(String id){
        editor.putString("id",id);
        editor.commit();
    }

}
