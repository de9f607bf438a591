/*
 * Opens a game forum page, in an installed app with a fixed package name when available and
 * otherwise in the in-app WebView activity. share() reads no share content; the URL depends only
 * on the current game.
 */
package netease.ssapp.share.platform;

import android.app.Activity;
import android.content.Intent;

import com.netease.resourcelib.Constant;

import netease.ssapp.share.base.ShareHandler;
import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.ui.webviewactivity.WebViewAcitivty;

public class TiebaShare extends ShareHandler {

    private Activity activity;

    public TiebaShare(Activity activity, ShareContent shareContent) {
        this.activity = activity;
    }

    @Override
    public void share() {
        // A null result means that package is not installed or has no launcher entry.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.baidu.tieba");
        if (intent == null) {
            Intent intent_we = new Intent(activity, WebViewAcitivty.class);
            // Only the two listed games set a url extra; any other game starts the activity
            // without one.
            if (Constant.getCurrentGame().equals(Constant.AppTagEume.HEARTHSTONE)) {
                intent_we.putExtra("url","http://tieba.baidu.com/f?kw=%C2%AF%CA%AF%B4%AB%CB%B5&fr=ala0&loc=rec&pn=0&");
            } else if(Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
                intent_we.putExtra("url","http://tieba.baidu.com/f?kw=%E9%AD%94%E5%85%BD%E7%8E%A9%E5%AE%B6");
            }

            activity.startActivity(intent_we);
        } else {
            // Mirrors the WebView branch, putting the same URL on the external app's launch
            // intent.
            if (Constant.getCurrentGame().equals(Constant.AppTagEume.HEARTHSTONE)) {
                intent.putExtra("url","http://tieba.baidu.com/f?kw=%C2%AF%CA%AF%B4%AB%CB%B5&fr=ala0&loc=rec&pn=0&");

            } else if(Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
                intent.putExtra("url","http://tieba.baidu.com/f?kw=%E9%AD%94%E5%85%BD%E7%8E%A9%E5%AE%B6");
            }
            activity.startActivity(intent);
        }
    }

}
