/*
 * Registers this device for system-message push with the personal center service and records the
 * outcome in preferences. bindDeviceIfNeeded checks the notification setting, a usable push device
 * id and the last registration time stored as "bandTime". filterNotification sends the request and
 * stores "ok" or "error" under "bandRlt", which isBandSuccess reads back.
 */
package com.netease.meetingstoneapp.push;

import android.app.Activity;
import android.content.Context;

import com.netease.meetingstoneapp.personInfo.settings.NotifySettings;
import com.netease.pushclient.PushManager;

import ne.sh.utils.commom.misc.DeviceIdUtil;
import ne.sh.utils.commom.misc.Md5Util;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.push.PushHelper;
import ne.sh.utils.nim.util.TimeFormatter;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

/**
 * 设备绑定
 *
 */
public class DeviceBinder extends PushHelper {

	/**
	 * 初始化推送，并设置声音与振动
	 * @param context
	 */
	public void bindPush(Activity context, boolean isSound, boolean isVibrate) {

		init(context);
		setSoundEnabled(isSound);
		setVibrateEnabled(isVibrate);

	}

	public void bindDeviceIfNeeded(final Context context) {
		if (!NotifySettings.isSysMsgNotification())
			return;
		String devId = PushManager.getDevId();
		// 检测是否在有效期
		boolean isTimeAvaliable = false;
		String date = PrefsUtil.getString("bandTime");
		// A device id of null, empty or "-1" blocks registration; a missing or empty "bandTime" is
		// passed to TimeFormatter.hasPassed as 0.
		if ((devId != null && !devId.equals("-1") && !devId.equals(""))
				&& TimeFormatter.hasPassed(1,
						(date == null || date.equals("")) ? 0 : Long.parseLong(date))) {
			isTimeAvaliable = true;
		}
		if (isTimeAvaliable) {

			// Only a successful request refreshes "bandTime", so after a failure the old time
			// stays in place for the next check.
			if (filterNotification(context, "1", devId)) {
				PrefsUtil.putString("bandTime",
						TimeFormatter.currentTime() + "");
			}

		}
	}

	
	@Override
	public boolean filterNotification(final Context context, String messageType, String devId) {
		final boolean[] connectSuccess = { false };
		// The request uses the device id read here rather than the devId argument; the token is an
		// MD5 of the device id, salted and hashed again.
		String currentDevId = PushManager.getDevId();
		String rlt = null;
		String deviceIdHash = Md5Util.md5Hex(DeviceIdUtil.getDeviceId(context));
		String token = Md5Util.md5WithSalt(deviceIdHash, "SALT_PLACEHOLDER");
		rlt = PersonalCenterApi.registerPush(token, currentDevId,
				messageType);
		// Success means the reply contains "ok" anywhere in its text; a null reply counts as an
		// error.
		if (rlt != null && rlt.contains("ok")) {
			connectSuccess[0] = true;
			saveBandResult("ok");

		} else {
			saveBandResult("error");

		}
		return connectSuccess[0];
	}
	

	public boolean isBandSuccess() {
		String rlt = PrefsUtil.getString("bandRlt");
		if ("ok".equals(rlt)) {
			return true;
		}
		return false;

	}

	public void saveBandResult(String bandResult) {

		PrefsUtil.putString("bandRlt", bandResult);

	}

}
