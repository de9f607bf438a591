/*
 * Persists contact-related values in the private "contact" SharedPreferences file through one
 * process-wide instance. The version getters return "-1" until a setter stores a value, and each
 * setter commits synchronously through a single shared editor.
 */
package com.netease.meetingstoneapp.contacts.bean;

import android.content.Context;
import android.content.SharedPreferences;

/*
    联系人相关设置
 */

public class ContactSettings {
    private static volatile ContactSettings settings;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private ContactSettings(Context context){
        mSharedPreferences = context.getSharedPreferences("contact", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Double-checked locking on the volatile field builds the instance once. Only the first call's
     * context is used; context arguments on later calls are ignored.
     */
    public static ContactSettings getInstance(Context context){
        if (settings == null){
            synchronized (ContactSettings.class){
                if (settings == null){
                    settings = new ContactSettings(context);
                }
            }
        }

        return settings;
    }

    public void setContactVersion(String version){
        mEditor.putString("contactversion", version);
        mEditor.commit();
    }

    public String getContactVersion(){
        return mSharedPreferences.getString("contactversion", "-1");
    }

    public void setRealmsVersion(String version){
        mEditor.putString("realmsversion", version);
        mEditor.commit();
    }

    public String getRealmsVersion(){
        return mSharedPreferences.getString("realmsversion", "-1");
    }

    /**
     * The cid itself is the preference key, so it shares the file's key space with the two version
     * keys. Reading a cid that was never set returns 0.
     */
    public void setShowInstallMeetingstone(String cid, int type){

        mEditor.putInt(cid, type);
        mEditor.commit();
    }

    public int getShowInstallMeetingstone(String cid){

        return mSharedPreferences.getInt(cid, 0);
    }
}
