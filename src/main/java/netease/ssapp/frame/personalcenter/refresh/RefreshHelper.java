/*
 * Keeps a refresh stamp in preferences and compares it with the stamp the server places in the
 * logged-in user's NIM extension. When the two differ, a background thread asks CloudLoginTask
 * whether it is ready. Only then does it save the new stamp and broadcast
 * RefreshBroadcaster.REFRESH_ACTION.
 */
package netease.ssapp.frame.personalcenter.refresh;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import ne.sh.utils.commom.misc.PrefsUtil;
import netease.ssapp.frame.personalcenter.login.model.cloud.CloudLoginTask;
import netease.ssapp.frame.personalcenter.session.SessionState;

/**
 * 提供刷新所需的工具方法
 * 主要实现服务端刷新信息的更新
 */

public class RefreshHelper {
    private static String REFRESH_TIME_KEY = "LocalRefreshDataTime";


    // 获取本地刷新信息
    public static String getLocalRefreshTime() {
        return PrefsUtil.getString(REFRESH_TIME_KEY);
    }

    // 设置本地刷新信息
    public static void setLocalRefreshTime(String refreshTime) {
        PrefsUtil.putString(REFRESH_TIME_KEY, refreshTime);
    }

    // 本地刷新action
    public static void refreshExtension(final Context context) {
        // Needs a session account with an IAT. If there is none, or no user info is returned for
        // it, nothing happens.
        if (SessionState.account!=null&&SessionState.account.getIAT() != null) {
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(SessionState.account.getIAT());
            if (userInfo != null)
                refreshIfChanged(context, userInfo.getExtension());
        }
    }

    // 服务端刷新action
    public static void refreshIfChanged(final Context context, final String newTime) {
            if (!RefreshHelper.getLocalRefreshTime().equals(newTime)) {
                // The readiness check runs off the calling thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (new CloudLoginTask().isReady(context, false)) {
                            // The stamp is saved only after the check passes. A failed check keeps
                            // the old stamp, so the next call with the same newTime tries again.
                            RefreshHelper.setLocalRefreshTime(newTime);
                            new RefreshBroadcaster().send(context);
                        }
                    }
                }).start();
            }
    }

}
