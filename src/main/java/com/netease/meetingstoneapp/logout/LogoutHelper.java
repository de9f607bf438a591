/*
 * Broadcasts the LOGOUTBROADCAST action so that screens registered for that action can close when
 * the user logs out.
 */
package com.netease.meetingstoneapp.logout;

import android.content.Context;
import android.content.Intent;

/**
 * 登出时要通知其他页面退出
 */
public class LogoutHelper {
    public static  String LOGOUTBROADCAST="LOGOUTBROADCAST";
    public static void sendLogoutBroadCast(Context c){
        Intent intent=new Intent();
        intent.setAction(LOGOUTBROADCAST);
        c.sendBroadcast(intent);
    }
}
