/*
 * Opens a game forum page, in an installed app when one with the fixed package name exists and
 * otherwise in the in-app WebView activity. The forum URL depends only on the current game.
 */
package netease.ssapp.share.platform;

import android.app.Activity;
import android.content.Intent;

import com.netease.resourcelib.Constant;

import netease.ssapp.share.base.ShareHandler;
import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.ui.webviewactivity.WebViewAcitivty;

public class NgaShare extends ShareHandler {

    private Activity activity;

    public NgaShare(Activity activity, ShareContent shareContent) {
        this.activity =activity;
        bindShareData(shareContent);
    }

    @Override
    public void share() {
        // A null launch intent means no app with this package name is installed or launchable.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("gov.pianzong.androidnga");
        if (intent == null) {
            Intent intent_we = new Intent(activity, WebViewAcitivty.class);
            // Only the two listed games get a url extra; for any other game the activity starts
            // with no url.
            if (Constant.getCurrentGame().equals(Constant.AppTagEume.HEARTHSTONE)) {
                intent_we.putExtra("url","http://bbs.ngacn.cc/thread.php?fid=422");
            } else if(Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
                intent_we.putExtra("url","http://bbs.ngacn.cc/thread.php?fid=7");
            }
            activity.startActivity(intent_we);
        } else {
            // Same game-to-URL mapping as the WebView branch, attached to the external app's
            // launch intent.
            if (Constant.getCurrentGame().equals(Constant.AppTagEume.HEARTHSTONE)) {
                intent.putExtra("url","http://bbs.ngacn.cc/thread.php?fid=422");
            } else if(Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
                intent.putExtra("url","http://bbs.ngacn.cc/thread.php?fid=7");
            }
            activity.startActivity(intent);
        }



    }

}
