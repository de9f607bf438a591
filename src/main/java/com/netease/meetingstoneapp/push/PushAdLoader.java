/*
 * Looks up an official activity by id on a new background thread, parses the JSON reply with Gson,
 * and, only when the reply's code is "200", opens an ad dialog on the activity's UI thread.
 */
package com.netease.meetingstoneapp.push;

import android.app.Activity;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.campcheck.GuideDialogs;
import com.netease.meetingstoneapp.messagefairy.bean.PushADBean;
import com.netease.meetingstoneapp.messagefairy.cache.SysInfoFetcher;

public class PushAdLoader {
    public void showPushAd(final Activity activity, final String activityId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SysInfoFetcher sysInfoFetcher = new SysInfoFetcher();
                // The fetch runs on the worker thread, so the caller's thread is never blocked by
                // it.
                String json = sysInfoFetcher.getOfficialActivityUrl(activityId);
                final PushADBean pushADBean = new Gson().fromJson(json, PushADBean.class);
                // Gson yields null for null or empty input, which this check skips.
                if (pushADBean != null && pushADBean.getCode().equals("200")) {
                    // The dialog is built on the UI thread because views cannot be touched from
                    // the worker.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GuideDialogs guideDialogs = new GuideDialogs();
                            guideDialogs.openAd(activity, pushADBean.getOfficalcativity());
                        }
                    });
                }
            }
        }).start();

    }
}
