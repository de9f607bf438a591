/*
 * Binds the push device id to the current user on the server and keeps the outcome in preferences.
 * bind saves "ok" or "error" under "bandRlt", which isBound reads back. bindIfDue checks the
 * notification setting and a stored "bandTime" timestamp before calling bind. initPushManager
 * starts the push SDK and configures it once initialisation succeeds.
 */
package com.netease.meetingstoneapp.push;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.meetingstoneapp.notify.SettingsRepository;
import com.netease.pushclient.PushManager;

import common.app.base.helper.push.DeviceBinder;
import common.app.base.helper.push.PushConfig;
import common.app.base.helper.util.AppLog;
import common.app.base.helper.util.PrefUtils;
import common.app.base.helper.util.UserInfoUtils;
import framework.app.api.core.net.client.ApiClient;
import ne.sh.utils.nim.util.DateUtil;

public class PushBandManager extends DeviceBinder {
    @Override
    public boolean bind(Context context, String type, String devid) {
        // The player id sent to the server is the user info, encoded and then encrypted.
        String bandCode = AppLog.encode(UserInfoUtils.getUserInfo(context));
        String playerId = AppLog.encrypt(bandCode, "ENCRYPTION_KEY");

        String result = ApiClient.bindDevice(playerId, devid, type);
        // Only a non-null reply containing "ok" counts as success; every other reply saves
        // "error".
        if (result != null && result.contains("ok")) {
            saveBindResult("ok");
            return true;
        }
        saveBindResult("error");
        return false;
    }

    // 通知开启且 devId 有效时，把 devId 绑定到服务器，并记录绑定时间
    public void bindIfDue(Context context) {
        // Nothing is bound while system message notifications are off.
        if (!SettingsRepository.isSysMsgNotificationOn()) {
            return;
        }
        String devId = PushConfig.devId;
        // "-1" and the empty string are treated as having no device id.
        if (devId != null && !devId.equals("-1") && !devId.equals("")) {
            String time = PrefUtils.getString("bandTime");
            // Binds when no timestamp is stored yet, or when DateUtil reports an interval of 1 has
            // passed since the stored one.
            if (time == null || time.equals("") || DateUtil.isIntervalPassed(1, Long.parseLong(time))) {
                boolean b = bind(context, "1", devId);
                if (b) {
                    // The time is stored only on success, so a failed bind is tried again on the
                    // next call.
                    PrefUtils.putString("bandTime", DateUtil.now() + "");
                }
            }

        }

    }

    /**
     * True only if the last saved bind result was "ok"; false when nothing has been stored.
     */
    public boolean isBound() {
        String rule = PrefUtils.getString("bandRlt");
        return "ok".equals(rule);
    }

    public void initPushManager(Activity activity) {
        PushManager.init(activity, new PushManager.PushManagerCallback() {
            @Override
            public void onInitSuccess() {
                // Mode, service, sound and vibration are set only after a successful init; a
                // failed init is ignored.
                PushManager.setNiepushMode(1);
                PushManager.startService();
                PushManager.enableSound(true);
                PushManager.enableVibrate(true);
                Log.v("tags", "NGPush_" + "DevId=" + PushManager.getDevId());
            }

            @Override
            public void onInitFailed(String error) {
            }
        });
    }

    public void saveBindResult(String result) {
        PrefUtils.putString("bandRlt", result);
    }
}
