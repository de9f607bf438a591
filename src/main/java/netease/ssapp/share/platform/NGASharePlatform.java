/*
 * Opens the NGA forum section for the current game. It launches the installed NGA app when its
 * package is found, otherwise the in-app WebViewAcitivty, and passes a game-specific thread-list
 * URL in the url extra either way. The entity is stored but never read by send().
 */
package netease.ssapp.share.platform;

import android.app.Activity;
import android.content.Intent;

import com.netease.resourcelib.Constant;

import netease.ssapp.share.factory.SharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;
import netease.ssapp.share.ui.webviewactivity.WebViewAcitivty;

public class NGASharePlatform extends SharePlatform{
	private Activity mActivity;
	public  NGASharePlatform(Activity mActivity,ShareEntity mEntity){
		this.mActivity = mActivity;
		setShareEntity(mEntity);
	}
	@Override
	public void send() {
		// A null launch intent means the NGA package is absent, so the web view is used instead.
		Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("gov.pianzong.androidnga");
		if (intent == null) {
			intent = new Intent(mActivity, WebViewAcitivty.class);
			// HEARTHSTONE and WOW map to different forum ids; any other game starts the intent
			// without a url extra.
			if (Constant.getCurrentGame().equals(Constant.AppTagEume.HEARTHSTONE)) {
				intent.putExtra("url", "http://bbs.ngacn.cc/thread.php?fid=422");
			} else if (Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
				intent.putExtra("url", "http://bbs.ngacn.cc/thread.php?fid=7");
			}
			mActivity.startActivity(intent);
		} else {
			if (Constant.getCurrentGame().equals(Constant.AppTagEume.HEARTHSTONE)) {
				intent.putExtra("url", "http://bbs.ngacn.cc/thread.php?fid=422");
			} else if (Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
				intent.putExtra("url", "http://bbs.ngacn.cc/thread.php?fid=7");
			}
			mActivity.startActivity(intent);
		}
	}
}
