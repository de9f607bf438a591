/*
 * Turns the "title" and "ext" extras of a notification intent into an in-app action;
 * attachNotifyFields writes those two extras from a NotifyMessage. An ext containing "|" is split
 * into a type code and a URL. Code 1 opens an in-app web page, 4 broadcasts the rank action after
 * 500 ms, and 5 loads an activity ad through PushAdLoader. Otherwise, an ext equal to the newFans
 * or ngaForum type broadcasts the matching action along with two delay values. The three static
 * strings are the broadcast actions that receivers must register for.
 */
package com.netease.meetingstoneapp.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.push.utils.NotifyMessage;

import framework.app.api.core.push.ext.PushExtTypes;

public class NotificationRouter {
    public static String jumpToRank="JUMPTORANK";
    public static String jumpToNewFans="JUMPTONEWFANS";
    public static String jumpToNgaForum="JUMPTONGAFORUM";

    //extra delayed if need
    public void routeNotification(final Context context, final Intent intent) {
        String title = intent.getStringExtra("title");
        String ext = intent.getStringExtra("ext");
        // Both extras are required; attachNotifyFields writes them only as a pair, so its intents
        // carry both or neither.
        if (ext == null || title == null) {
            return;
        }
        if(ext.contains("|")) {
            // The bar must be escaped because split takes a regex. For example, "1|page" gives
            // type "1" and url "page", while "4|" gives a single element, so url stays "".
            String strs[] = ext.split("\\|");
            String url ="";
            if(strs.length>1) {
                url= strs[1];
            }
            String type = strs[0];
            // Type codes other than 1, 4 and 5 do nothing.
            switch (type) {
                case "1"://内部网页
                    WebViewActivity.openPage(context, title, url, false, null, null,0);
                    break;
                case "4":// 排行页
                    // The Handler posts to the calling thread's Looper, and the broadcast is sent
                    // 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent();
                            i.setAction(jumpToRank);
                            context.sendBroadcast(i);
                        }
                    }, 500);
                    break;
                case "5":// 活动
                    // Skipped when no URL follows the bar. The context must be a MainActivity for
                    // the cast to succeed.
                    if(url!=null&&!url.equals(""))
                        new PushAdLoader().showPushAd((MainActivity) context, url);
                    break;
            }
        }else if(ext.equals(PushExtTypes.newFans)) {
            Intent toFragment = new Intent();
            // Forwards the sender's delays, using 500 and 1000 when the incoming intent lacks
            // them.
            toFragment.putExtra("fragmentDelayTime", intent.getIntExtra("fragmentDelayTime", 500));
            toFragment.putExtra("activityDelayTime", intent.getIntExtra("activityDelayTime", 1000));
            context.sendBroadcast(toFragment.setAction(jumpToNewFans));
        }else if(ext.equals(PushExtTypes.ngaForum)) {
            Intent toFragment = new Intent();
            toFragment.putExtra("fragmentDelayTime", intent.getIntExtra("fragmentDelayTime", 500));
            toFragment.putExtra("activityDelayTime", intent.getIntExtra("activityDelayTime", 1000));
            context.sendBroadcast(toFragment.setAction(jumpToNgaForum));

        }
    }

    /**
     * Returns the same intent, left untouched if the message has no title or no ext.
     */
    public Intent attachNotifyFields(Intent intent, NotifyMessage notifyMessage) {
        String title = notifyMessage.getTitle();
        String ext = notifyMessage.getExt();
        if (title == null || ext == null) {
            return intent;
        }
        intent.putExtra("title", title);
        intent.putExtra("ext", ext);
        return intent;
    }

}
