/*
 * Loads an advertised activity by id on a background thread and parses the JSON into a PushADBean
 * with Gson. Only when the bean's code is "200" does it switch to the activity's UI thread, where
 * MessageFragmentPresenter.jumpToSecond opens the activity the bean describes.
 */
package com.netease.meetingstoneapp.push;

import android.app.Activity;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.common.mainactivitypresenter.MessageFragmentPresenter;
import com.netease.meetingstoneapp.messagefairy.bean.PushADBean;
import com.netease.meetingstoneapp.messagefairy.dataHelper.MessageDataWebHelper;

public class DataHelper {

    public void getADPushAndShow(final Activity activity, final String adId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageDataWebHelper messageDataWebHelper = new MessageDataWebHelper();

                String json = messageDataWebHelper.getADData(adId);
                // Gson returns null for a null or empty JSON string, which the null check below
                // absorbs; any other code than "200" is silently dropped.
                final PushADBean pushADBean = new Gson().fromJson(json, PushADBean.class);
                if (pushADBean != null && pushADBean.getCode().equals("200")) {
                    // The presenter is created and called on the UI thread rather than on the
                    // worker thread that did the network call.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            MessageFragmentPresenter messageFragmentPresenter = new MessageFragmentPresenter();
                            messageFragmentPresenter.jumpToSecond(activity, pushADBean.getOfficalcativity());
                        }
                    });
                }
            }
        }).start();
    }
}
