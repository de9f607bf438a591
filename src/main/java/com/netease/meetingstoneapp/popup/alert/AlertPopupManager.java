/*
 * Fetches an alert description from ApiConfig.alertPopupUrl and, when the served version differs
 * from the stored one, shows an AlertPopupDialog. requestAlert gets the body straight from
 * HttpClient.get and posts it as message 1. The JSON parsing and dialog work then run in
 * handleMessage on the thread that created the manager, not on the caller's thread. After showing,
 * the served version is saved under alert-version, so the same alert is not shown again.
 */
package com.netease.meetingstoneapp.popup.alert;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.netease.meetingstoneapp.adpop.bean.AlertPopup;
import com.netease.meetingstoneapp.popup.AlertPopupDialog;

import app.base.data.config.ApiConfig;

import lib.base.core.support.net.HttpClient;
import lib.base.core.support.util.PrefUtils;

import org.json.JSONObject;

public class AlertPopupManager {
    public AlertPopupManager(Activity activity){
        this.activity = activity;
    }
    private Activity activity;
    // Shown only when a version is already stored locally and the served one differs
    public boolean shouldShow(AlertPopup alertPopup){
        if(alertPopup.available.equals("y") && getLocalVersion() != null && !alertPopup.alert_version.equals(getLocalVersion())){
            return true;
        }
        return false;
    }
    public String getLocalVersion(){
        return PrefUtils.getString("alert-version");
    }

    public void requestAlert(){
        String reponse = HttpClient.get(ApiConfig.alertPopupUrl);
        if(reponse != null){
            // msg.obj carries the raw response string, which handleMessage casts back before
            // parsing.
            Message message = handler.obtainMessage(1,reponse);
            message.sendToTarget();
        }
    }
    public void saveVersion(String version){
        PrefUtils.putString("alert-version",version);
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:

                    try{
                        JSONObject jsonObject = new JSONObject((String)msg.obj);
                        AlertPopup alertPopup = new AlertPopup();
                        // optString returns an empty string for a missing key, so these fields are
                        // never null and the equals calls in shouldShow cannot throw on them.
                        alertPopup.alert_url = jsonObject.optString("alert-url");
                        alertPopup.alert_redirect = jsonObject.optString("alert-redirect");
                        alertPopup.alert_version = jsonObject.optString("alert-version");
                        alertPopup.available = jsonObject.optString("available");
                        if(shouldShow(alertPopup)){
                            // The dialog is shown before loadImage because its image view is only
                            // created during onCreate.
                            AlertPopupDialog alertPopupDialog = new AlertPopupDialog(activity,alertPopup.alert_redirect);
                            alertPopupDialog.showDialog();
                            alertPopupDialog.loadImage(alertPopup.alert_url);
                            saveVersion(alertPopup.alert_version);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
