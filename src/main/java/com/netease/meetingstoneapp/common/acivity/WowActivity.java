/*
 * Base activity that closes itself when the "AfterLogoutwow" broadcast arrives, and that logs in
 * again through LoginManager.loginNim with the stored uid and credential whenever the app returns
 * from background to front. onCreate registers the logout receiver and installs itself as the
 * NeActivityInterface that delivers that background-to-front callback; onDestroy unregisters the
 * receiver. isActive follows onResume and onPause, while isForeground asks the system for the
 * process importance instead.
 */
package com.netease.meetingstoneapp.common.acivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.netease.meetingstoneapp.login.bean.LoginInfoLocal;
import com.netease.meetingstoneapp.login.impl.LoginManager;
import com.netease.meetingstoneapp.login.impl.LoginNavigatorImpl;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.List;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.base.NeActivityInterface;

public class WowActivity extends NeActivity implements NeActivityInterface {

	private LogoutReceiver logoutReceiver;
	/**
	 * When true, a logout also opens the login screen before finishing; when false, the screen
	 * only finishes.
	 */
	private boolean finishOnLogout = false;
	/** True while this screen is resumed. */
	protected boolean isActive = false;
	private LoginNavigatorImpl logoutHelper = new LoginNavigatorImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerLogoutReceiver();
		setNeActivityInterface(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}

	/**
	 * Whether the app's process is the one in front, as the system reports it.
	 */
	protected boolean isForeground(Activity activity) {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(activity.getPackageName())) {
				// The first process entry whose name equals the package name decides the answer;
				// importance must equal IMPORTANCE_FOREGROUND exactly, so a visible but not
				// foreground process returns false.
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	protected void setFinishOnLogout(boolean finish) {
		this.finishOnLogout = finish;
	}

	protected void registerLogoutReceiver() {
		logoutReceiver = new LogoutReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("AfterLogoutwow");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// cannot reach it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(logoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(logoutReceiver, filter);
		}
	}

	@Override
	public void neActivityDoSomethingFromBackgroundToFront() {

		// Any exception thrown while starting the login is printed and swallowed, so returning to
		// the front is never interrupted by it.
		try {
			LoginManager helper = new LoginManager();
			helper.loginNim(LoginInfoLocal.getInstance().getUid(), LoginInfoLocal.getInstance().getNimps(),new RequestCallback() {

						@Override
						public void onSuccess(Object result) {

							handleLoginInfo((LoginInfo) result);

						}

						public void handleLoginInfo(LoginInfo info) {
						}

						@Override
						public void onFailed(int code) {

						}

						@Override
						public void onException(Throwable ex) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class LogoutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("AfterLogoutwow")) { // 如果是注销那么关闭当前页面
				if (finishOnLogout) {
					logoutHelper.openLoginActivity(getApplicationContext());
					WowActivity.this.finish();
				} else {
					WowActivity.this.finish();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate; a receiver left registered would outlive
		// the activity.
		if (logoutReceiver != null) {
			this.unregisterReceiver(logoutReceiver);
		}
	}

}
