/*
 * Clears what a logged-in session leaves behind: the user profile, the friend list cache, the
 * cloud login state, HTTP sessions for the two app base URLs and, last, WebView cookies.
 */
package netease.ssapp.frame.personalcenter.logout.model.manager;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.net.HttpUtil;

import netease.ssapp.frame.personalcenter.friend.model.logic.FriendListLoader;
import netease.ssapp.frame.personalcenter.login.model.cloud.CloudLoginTask;
import netease.ssapp.frame.personalcenter.user.model.profile.UserProfileRepo;

public class LogoutManager {
	public static void logout(Context context) {
		UserProfileRepo profileRepo = new UserProfileRepo();
		profileRepo.clearProfile();

		FriendListLoader accountManager = new FriendListLoader();
		accountManager.clearCache();

		new CloudLoginTask().clearLoginState();

		ArrayList<String> domainList = new ArrayList<String>();
		domainList.add(ServerUrls.wowappBaseUrl);
		domainList.add(ServerUrls.hosappBaseUrl);
		HttpUtil.clearSessions(domainList);

		clearCookies(context);
    }

	public static void clearCookies(Context context) {
		try {
			// createInstance must run before CookieSyncManager.getInstance, which otherwise
			// throws. sync flushes the removal to storage. Any exception is swallowed, so a cookie
			// failure never escapes logout.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception ex) {
		}
	}
}
