/*
 * Base for push setup. initPush starts the push client's PushManager for an activity, and if the
 * activity was opened from a notification, logs that notification's title, message and extra data.
 * The other methods pass the sound, vibration and repeat-protection switches straight to
 * PushManager and expose its device id and service type. Subclasses supply bandToServer.
 */
package ne.sh.utils.commom.push;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushManager;

public abstract class PushInitSetting {

	public void initPush(Activity activity) {
		PushManager.init(activity);
		PushManager.startService();
		NotifyMessage nm = NotifyMessage.getFrom(activity);
		// A null result means there is no launch notification to report, so nothing is logged.
		if (nm != null) {
			onPushNotification(nm);
		}
	}
	
	/**
	 * 
	 * @param nm
	 * 从Notification中开启app，nm不为null。
	 */
	private  void onPushNotification(NotifyMessage nm) {
		Log.d(PushConstant.TAG, "new intent title:" + nm.mTitle
				+ " msg:" + nm.mMsg + " ext:" + nm.mExt);
	}
	
	public  void setSoundEnable(boolean on){
		PushManager.enableSound(on);
	}
	
	public   void setVibrateEnable(boolean on){
		PushManager.enableVibrate(on);
	}
	
	public   void setRepeatProtectEnable(boolean on){
		PushManager.enableRepeatProtect(on);
	}
	
	
	/**
	 * 绑定到服务器
	 */
	public abstract boolean bandToServer(Context context,String devId,String sType);
	
	public String getDevId(){
		return PushManager.getDevId();
	}
	
	public String getServiceType(){
		return PushManager.getServiceType();
	}
	
}
