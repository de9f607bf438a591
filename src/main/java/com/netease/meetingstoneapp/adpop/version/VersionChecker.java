/*
 * Decides once per remote alert version whether to show the promotional popup. fetchPopup
 * downloads the alert JSON with retries and hands the text to a Handler, which parses it into an
 * AlertPopup on the Handler's thread. If the alert is enabled and its version differs from the one
 * stored in preferences, an AdDialog is shown with the image and link, and the new version is
 * saved so the same alert is not shown again.
 */
package com.netease.meetingstoneapp.adpop.version;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.netease.meetingstoneapp.adpop.AdDialog;
import com.netease.meetingstoneapp.adpop.bean.AlertPopup;
import com.netease.ssapp.resource.ServerUrls;

import ne.sh.utils.commom.misc.PrefsUtil;

import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

import org.json.JSONObject;

public class VersionChecker {

    private Activity activity;

    public VersionChecker(Activity activity) {
        this.activity = activity;
    }

    public void saveVersion(String v) {
        PrefsUtil.putString("alert-version", v);
    }

    public String loadVersion() {
        return PrefsUtil.getString("alert-version");
    }

    /**
     * Shows only when available is exactly "y", a stored version exists, and it differs from the
     * fetched one; with stored "3", fetched "4" gives true, fetched "3" gives false.
     */
    public boolean isNewVersion(final AlertPopup alertPopup) {
        return alertPopup.available.equals("y")
                && loadVersion() != null
                && !alertPopup.alert_version.equals(loadVersion());
    }

    /**
     * The request result is passed through the Handler, so the dialog is built on the thread that
     * created this checker even if fetchPopup runs elsewhere; a null response is dropped silently.
     */
    public void fetchPopup() {
        final String content = PersonalCenterApi.requestWithRetry(ServerUrls.alertJsonUrl);
        if (content != null) {
            handler.obtainMessage(1, content).sendToTarget();
        }
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread constructing the
     * VersionChecker, which must have one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // popup JSON fetched
                    try {
                        JSONObject dataJson = new JSONObject((String) msg.obj);
                        final AlertPopup alertPopupInfo = new AlertPopup();
                        // optString returns an empty string for a missing key, so a payload
                        // without "available" never passes isNewVersion.
                        alertPopupInfo.alert_url = dataJson.optString("alert-url");
                        alertPopupInfo.alert_redirect = dataJson.optString("alert-redirect");
                        alertPopupInfo.alert_version = dataJson.optString("alert-version");
                        alertPopupInfo.available = dataJson.optString("available");
                        if (isNewVersion(alertPopupInfo)) {
                            final AdDialog adDialog = new AdDialog(activity,alertPopupInfo.alert_redirect);
                            adDialog.displayPopup();
                            adDialog.loadImage(alertPopupInfo.alert_url);
                            // Saving only after the dialog is shown keeps a failed parse from
                            // marking the version as seen.
                            saveVersion(alertPopupInfo.alert_version);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

}
