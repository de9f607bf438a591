/*
 * Handles push-client callbacks: it logs each newly assigned device id, and it logs each incoming
 * notification message before handing it to the base receiver.
 */
package com.netease.meetingstoneapp.push;

import android.content.Context;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

import java.util.Random;

public class MyPushClientReceiver extends PushClientReceiver {
	public final static String TAG = "NGPush_" + MyPushClientReceiver.class.getSimpleName();
	private static final Random random = new Random(System.currentTimeMillis());

	@Override
	public void onGetNewDevId(Context context, String regId) {
		Log.d(TAG, "onGetNewDevId");
		Log.d(TAG, "regid:"+regId);
	}
	

	@Override
	public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
		Log.i(TAG, "onReceiveNotifyMessage");
		Log.d(TAG, "notifyMessage=" + notifyMessage);
		
		// Set before delegating, so the flag is already in place when the base receiver handles
		// this message.
		setForceShowMsgOnFront(true);//强制前台显示
	
		super.onReceiveNotifyMessage(context, notifyMessage);
	}
	
}
