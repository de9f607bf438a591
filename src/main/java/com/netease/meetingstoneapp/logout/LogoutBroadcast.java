/*
 * Sends a broadcast with LOGOUT_ACTION so that registered receivers can react to logout.
 */
package com.netease.meetingstoneapp.logout;

import android.content.Context;
import android.content.Intent;

public class LogoutBroadcast{

	// 广播名称
	public static String LOGOUT_ACTION = "LOGOUTBROADCAST";

    // 发送登出广播
	public static void sendLogoutBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction(LOGOUT_ACTION);
		context.sendBroadcast(intent);
	}

}
