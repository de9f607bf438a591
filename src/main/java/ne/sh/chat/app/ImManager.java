/*
 * Starts the IM client. Each entry point first runs AppHelper.initSdks, then NIMClient.init with
 * default SDKOptions, then loads emoji sets on a background thread. init passes login info read
 * from preferences. initWithoutLogin passes null instead. The singleton is created lazily on the
 * first getInstance call.
 */
package ne.sh.chat.app;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;

import chat.emoji.FaceEmojiManager;
import chat.emoji.HeroEmojiManager;
import app.utils.AppHelper;
import ne.sh.utils.commom.misc.PrefsUtil;

public class ImManager {

	public static ImManager instance;

	public static ImManager getInstance() {
		if (instance == null) {
			instance = new ImManager();
		}
		return instance;
	}

	public void init(final Context context) {
		AppHelper.initSdks(context);
		NIMClient.init(context, loadLoginInfo(), createSdkOptions());
		startBackgroundServices(context);
	}
	
	public void initWithoutLogin(final Context context) {
		AppHelper.initSdks(context);
		NIMClient.init(context, null, createSdkOptions());
		startBackgroundServices(context);
	}

	private SDKOptions createSdkOptions() {
		return new SDKOptions();
	}

	private LoginInfo loadLoginInfo() {

		// Both values come from PrefsUtil. The "-1" pair tested below is treated as no saved
		// login.
		String IMAccount = PrefsUtil.getString("IMAccount");
		String IMToken = PrefsUtil.getString("IMToken");

		LoginInfo loginInfo = null;
		// Null is returned only when both account and token equal "-1". If just one of them is
		// "-1", a LoginInfo is still built from them.
		if (IMAccount.equals("-1") && IMToken.equals("-1")) {
			return null;
		} else {
			loginInfo = new LoginInfo(IMAccount, IMToken);
		}
		return loginInfo;
	}

	private void startBackgroundServices(final Context context) {
		// Face emojis load before hero emojis on this one thread, and neither load holds up the
		// caller.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceEmojiManager.getInstance().loadEmojis(context);
				HeroEmojiManager.getInstance().loadEmojis(context);
			}
		}).start();
	}
}
