/*
 * Opens a Baidu Tieba forum for the current game rather than posting content. It launches the
 * installed Tieba app when the package manager finds it, otherwise the in-app WebViewAcitivty.
 * Both paths put a game-specific forum URL in the url extra and start the intent.
 */
package netease.ssapp.share.platform;

import android.app.Activity;
import android.content.Intent;

import com.netease.resourcelib.Constant;

import netease.ssapp.share.factory.SharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;
import netease.ssapp.share.ui.webviewactivity.WebViewAcitivty;

public class BaiduTiebaSharePlatform extends SharePlatform{
	private Activity mActivity;
	/**
	 * Only the activity is kept; the ShareEntity argument is not stored and send() reads nothing
	 * from it.
	 */
	public BaiduTiebaSharePlatform(Activity activity, ShareEntity other) {
		this.mActivity = activity;
	}
	@Override
	public void send() {
		Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.baidu.tieba");
		// getLaunchIntentForPackage returns null when the Tieba package is not installed, which
		// selects the web view fallback.
		if (intent == null) {
			intent = new Intent(mActivity, WebViewAcitivty.class);
			// Only the HEARTHSTONE and WOW game tags set a URL; for any other game the intent
			// starts with no url extra.
			if (Constant.getCurrentGame().equals(Constant.AppTagEume.HEARTHSTONE)) {
				intent.putExtra("url", "http://tieba.baidu.com/f?kw=%C2%AF%CA%AF%B4%AB%CB%B5&fr=ala0&loc=rec&pn=0&");
			} else if (Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
				intent.putExtra("url", "http://tieba.baidu.com/f?kw=%E9%AD%94%E5%85%BD%E7%8E%A9%E5%AE%B6");
			}
			mActivity.startActivity(intent);
		} else {
			if (Constant.getCurrentGame().equals(Constant.AppTagEume.HEARTHSTONE)) {
				intent.putExtra("url", "http://tieba.baidu.com/f?kw=%C2%AF%CA%AF%B4%AB%CB%B5&fr=ala0&loc=rec&pn=0&");
			} else if (Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
				intent.putExtra("url", "http://tieba.baidu.com/f?kw=%E9%AD%94%E5%85%BD%E7%8E%A9%E5%AE%B6");
			}
			mActivity.startActivity(intent);
		}
	}
}
