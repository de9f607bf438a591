/*
 * Carries push payloads from a notification to the screen that handles them.
 * pushLancherDataAnalysis copies the notification's title and ext into an Intent's extras.
 * gotToPushdes later reads those extras back and dispatches on the type prefix of ext, which has
 * the form "type|params". Type 1 opens a web page, type 4 opens the ranks home page after a delay,
 * and type 5 fetches an advertised activity through DataHelper.
 */
package com.netease.meetingstoneapp.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.rank.RanksHomePageActivity;
import com.netease.push.utils.NotifyMessage;

public class PushContentAnalysis {
    /**
     * Both extras are written only when title and ext are both non-null. The same Intent object is
     * returned, so the caller may ignore the return value.
     */
    public Intent pushLancherDataAnalysis(Intent analyIntnet, NotifyMessage notification) {
        final String pushTitle = notification.mTitle;
        String content = notification.mExt;
        if (pushTitle != null && content != null) {
            analyIntnet.putExtra("NOTIFICATION_TITLE", pushTitle);
            analyIntnet.putExtra("NOTIFICATION_EXT", content);
        }
        return analyIntnet;
    }

    //获取内容，判断类型，详情页跳转
    public void gotToPushdes(Context context, Intent intent) {
        String pushTitle = intent.getStringExtra("NOTIFICATION_TITLE");
        String ext = intent.getStringExtra("NOTIFICATION_EXT");
        String[] extParts = null;
        String type = null;
        String tpye_params = "";
        if (ext != null && pushTitle != null) {
            // An ext without a "|" is ignored entirely, so a bare "4" does nothing. "4|x" yields
            // type "4" and params "x".
            if (ext.contains("|")) {
                // The pipe is escaped because split takes a regex. Trailing empty strings are
                // dropped, so "5|" splits to length 1 and params stays "".
                extParts = ext.split("\\|");
                if (extParts.length > 1) {
                    tpye_params = extParts[1];
                }
                type = extParts[0];
                switch (type) {
                    // Type "0" is recognised but deliberately does nothing; unknown types also
                    // fall to default and do nothing.
                    case "0":
                        break;
                    case "1":
                        // Passes the notification title and the params part of ext to the web page
                        // opener.
                        WebViewActivity.openPage(context,pushTitle,tpye_params,false,null,null,0);
                        break;
                    case "4":
                        // new Handler() binds to the calling thread's looper, so this must run on
                        // a thread that has one. The activity starts 500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(new Intent(context, RanksHomePageActivity.class));
                            }
                        },500);
                        break;
                    case "5":
                        // Needs a non-empty id. The context must really be a MainActivity, or the
                        // cast throws. Without a break this case falls into default, which only
                        // breaks.
                        if (tpye_params != null && !tpye_params.equals("")) {
                            DataHelper dataHelper = new DataHelper();
                            dataHelper.getADPushAndShow((MainActivity) context, tpye_params);
                        }
                    default:

                        break;
                }
            }

        }
    }
}
