/*
 * Base class that wraps PushManager. init starts the push service once initialization succeeds,
 * and the setters turn sound, vibration and repeat protection on or off. Subclasses must implement
 * filterNotification.
 */
package ne.sh.utils.commom.push;

import android.app.Activity;
import android.content.Context;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushManager;

public abstract class PushHelper {

	public abstract boolean filterNotification(Context context, String notificationId, String notificationContent);


	public void init(Activity activity) {
		try {
			// startService is called only from the success callback, so the service does not start
			// if initialization fails. Exceptions thrown by init itself are printed.
			PushManager.init(activity, new PushManager.PushManagerCallback() {
				@Override
				public void onInitSuccess() {
					PushManager.startService();
				}
				@Override
				public void onInitFailed(String reason) {
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}


    public void setSoundEnabled(boolean enable){
    	PushManager.enableSound(enable);
	}
    public void setVibrateEnabled(boolean enable){
    	PushManager.enableVibrate(enable);
    }

    public void setRepeatProtectEnabled(boolean enable){
    	PushManager.enableRepeatProtect(enable);
	}
    
 

	private void onMessage(NotifyMessage msg) {
	}
}
