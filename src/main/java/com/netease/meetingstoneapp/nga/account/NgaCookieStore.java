/*
 * Persists the forum login cookie, token and user id in a private SharedPreferences file named
 * nga_cookie, through one process-wide instance. Each setter writes through one shared editor and
 * commits synchronously, so the value is stored by the time the setter returns. Each getter
 * returns null for a key that was never written.
 */
package com.netease.meetingstoneapp.nga.account;

import android.content.Context;
import android.content.SharedPreferences;

public class NgaCookieStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static volatile NgaCookieStore instance;

    private NgaCookieStore(Context context) {
        prefs = context.getSharedPreferences("nga_cookie", Context.MODE_PRIVATE);
        // One editor is created here and reused by every setter.
        editor = prefs.edit();
    }

    /**
     * 获取单例
     */
    public static NgaCookieStore getInstance(Context context) {
        if (instance == null) {
            synchronized (NgaCookieStore.class) {
                if (instance == null) {
                    // The application context is kept instead of the caller's, so an activity
                    // passed in is not held by the singleton for the life of the process.
                    instance = new NgaCookieStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 设置NGA登录后的cookie
     */
    public void setCookie(String cookie) {
        editor.putString("cookie", cookie);
        editor.commit();
    }

    /**
     * 获取NGA登录后cookie
     */
    public String getCookie() {
        return prefs.getString("cookie", null);
    }

    /**
     * 设置NGA登录后的token值
     */
    public void setToken(String token) {
        editor.putString("token", token);
        editor.commit();
    }

    public String getToken() {
        return prefs.getString("token", null);
    }


    /**
     * 设置NGA登录后的ID值
     */
    public void setUserId(String userId) {
        editor.putString("id", userId);
        editor.commit();
    }

    public String getUserId() {
        return prefs.getString("id", null);
    }

}
