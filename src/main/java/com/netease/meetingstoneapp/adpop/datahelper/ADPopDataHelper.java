/*
 * Fetches the popup settings from the server and shows MainPopup when the popup is enabled and its
 * version differs from the one stored on the device. It then saves that version, so each version
 * is shown once. initAlert does a blocking fetch, which MainPresenter runs on a worker thread. It
 * posts the text to a Handler tied to the looper of the thread that built this helper, and the
 * JSON parsing and dialog work run there.
 */
package com.netease.meetingstoneapp.adpop.datahelper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.netease.meetingstoneapp.adpop.MainPopup;
import com.netease.meetingstoneapp.adpop.bean.AlertPopup;
import com.netease.ssapp.resource.AppConstants;

import ne.sh.utils.commom.util.Util_Save;

import netease.ssapp.frame.personalcenter.common.netsupport.GetSupportInfo;

import org.json.JSONObject;

public class ADPopDataHelper {

    private Activity activity;

    public ADPopDataHelper(Activity activity){
        this.activity=activity;
    }

    public void setAlertVersion(String alertVersion){
        Util_Save.saveDate("alert-version",alertVersion);
    }

    public String getAlertVersion(){
        return Util_Save.getDate("alert-version");
    }

    public boolean compareAlertVersion(AlertPopup alertPopup){
        // This is true only if available is exactly "y", a version is already stored, and the two
        // differ. For example, stored "3" with payload "4" shows the popup and stores "4", and a
        // later payload "4" then matches and shows nothing.
        if(alertPopup.available.equals("y")&&getAlertVersion()!=null&&!alertPopup.alert_version.equals(getAlertVersion())){
            return true;
        }
        return false;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    try {
                        JSONObject AlertObject = new JSONObject((String) message.obj);
                        AlertPopup apAlertPopup = new AlertPopup();
                        apAlertPopup.alert_url=AlertObject.optString("alert-url");
                        apAlertPopup.alert_redirect=AlertObject.optString("alert-redirect");
                        apAlertPopup.alert_version=AlertObject.optString("alert-version");
                        apAlertPopup.available=AlertObject.optString("available");
                        if (compareAlertVersion(apAlertPopup)) {
                            MainPopup mainPopup = new MainPopup(activity,apAlertPopup.alert_redirect);
                            mainPopup.showDialog();
                            mainPopup.setAlertImage(apAlertPopup.alert_url);
                            setAlertVersion(apAlertPopup.alert_version);
                        }
                    } catch (Exception e) {
                        System.out.println("alertPopup e=" + e.toString());
                    }
                    break;
            }
        }
    };

    public void initAlert() {
        String alertPopup = GetSupportInfo.getLdServerContent(AppConstants.openPopupURL);
        // A null fetch result posts nothing, so the handler never runs.
        if (alertPopup != null)
            handler.obtainMessage(1, alertPopup).sendToTarget();
    }
}
