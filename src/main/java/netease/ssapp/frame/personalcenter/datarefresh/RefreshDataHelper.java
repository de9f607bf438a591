/*
 * Compares a refresh stamp, read from the current account's NIM user info extension, with the one
 * saved locally. When the two differ, it reloads personal data on a worker thread. The new stamp
 * is saved and the refresh broadcast sent only after the reload reports success, so a failed
 * reload is retried on the next check.
 */
package netease.ssapp.frame.personalcenter.datarefresh;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import ne.sh.utils.commom.util.Util_Save;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.login.model.dataHelper.LoginDataHelper;

public class RefreshDataHelper {
	private static String LocalRefreshDataTime = "LocalRefreshDataTime";

	public static String getLocalRefreshTime() {
		return Util_Save.getDate(LocalRefreshDataTime);
	}

	public static void setLocalRefreshTime(String serverRefreshTime) {
		Util_Save.saveDate(LocalRefreshDataTime, serverRefreshTime);
	}

	/** 获取云信服务器的个人信息更新时间，并在updatetime与本地不一样的情况下更新数据库里的好友信息、个人信息与本地更新时间 **/
	public static void RefreshServiceInfo(final Context context) {
		// Without an account or its IAT there is nothing to look up, so no refresh runs.
		if (Constant.userAccount == null || Constant.userAccount.getIAT() == null) {
			return;
		}
		NimUserInfo friend_user = NIMClient.getService(UserService.class).getUserInfo(Constant.userAccount.getIAT());
		if (friend_user != null) {
			final String serviceRefreshTimeLong = friend_user.getExtension();
			checkAndRefreshPersonalAndFriendsInfo(context, serviceRefreshTimeLong);
		}
	}

	public static void checkAndRefreshPersonalAndFriendsInfo(final Context context, final String serviceRefreshTimeLong) {
		// A null server stamp never equals the saved one, so it also starts a reload.
		if (!RefreshDataHelper.getLocalRefreshTime().equals(serviceRefreshTimeLong)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean refresh = new LoginDataHelper().getPersonalInfo(context, false);
					if (refresh) {
						RefreshDataHelper.setLocalRefreshTime(serviceRefreshTimeLong);
						new RefreshBroadCast().sendRefreshBroadCast(context);
					}
				}
			}).start();
		}
	}
}
