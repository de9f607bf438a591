/*
 * Stores user notification and privacy toggles as the strings "true" or "false" in preferences
 * through PrefUtils, and wraps the HTTP calls that read or change the matching server settings.
 * Each static is/set pair uses one key from SettingKeys. The instance methods build GET URLs
 * carrying a timestamp, a random nonce and the session id, and return the raw response body.
 * refreshShowBtgStatus links the two halves: it fetches the showbtg status on a new thread and
 * writes the result into the preference that isShowBtgNumPrivacyOn reads.
 */
package com.netease.meetingstoneapp.notify;

import android.content.Context;

import com.netease.meetingstoneapp.GlobalData;
import com.netease.meetingstoneapp.log.StorageKeys;

import lib.app.frame.core.http.HttpClient;
import lib.app.frame.core.util.PrefUtils;
import lib.app.frame.core.util.TimeUtils;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import config.server.net.api.ApiConfig;
import shared.app.module.center.information.interactor.impl.InformationInteractor;
import shared.app.module.center.network.client.ApiClient;

public class SettingsRepository {
    /**
     * The stored value "true" or "-1" counts as on; "false", any other string or null counts as
     * off. The next three notification getters and isSysMsgPrivacyOn use the same rule.
     */
    public static boolean isSysMsgNotificationOn() {
        if("true".equals(PrefUtils.getString(SettingKeys.sysMsgNotificationKey))||
                "-1".equals(PrefUtils.getString(SettingKeys.sysMsgNotificationKey))){
            return true;
        }else {
            return false;
        }
    }
    public static void setSysMsgNotification(boolean isChecked) {
        // Concatenating with "" stores "true" or "false", so this setter never writes "-1".
        PrefUtils.putString(SettingKeys.sysMsgNotificationKey, "" + isChecked);
    }

    public static boolean isInstantMsgNotificationOn() {
        if("true".equals(PrefUtils.getString(SettingKeys.instantMsgNotificationKey))||
                "-1".equals(PrefUtils.getString(SettingKeys.instantMsgNotificationKey))){
            return true;
        }else {
            return false;
        }
    }

    public static void setInstantMsgNotification(boolean isChecked) {
        PrefUtils.putString(SettingKeys.instantMsgNotificationKey, "" + isChecked);
    }

    public static boolean isFanNotificationOn() {
        if("true".equals(PrefUtils.getString(SettingKeys.fanNotificationKey))||
                "-1".equals(PrefUtils.getString(SettingKeys.fanNotificationKey))){
            return true;
        }else {
            return false;
        }
    }

    public static void setFanNotification(boolean isChecked) {
        PrefUtils.putString(SettingKeys.fanNotificationKey, "" + isChecked);
    }


    public static boolean isNgaNotificationOn(){
        if("true".equals(PrefUtils.getString(SettingKeys.ngaNotificationKey))||
                "-1".equals(PrefUtils.getString(SettingKeys.ngaNotificationKey))){
            return true;
        }else {
            return false;
        }
    }
    public static void setNgaNotification(boolean isChecked){
        PrefUtils.putString(SettingKeys.ngaNotificationKey,""+isChecked);
    }



    public static boolean isSysMsgPrivacyOn() {
        if("true".equals(PrefUtils.getString(SettingKeys.sysMsgPrivacyKey))||
                "-1".equals(PrefUtils.getString(SettingKeys.sysMsgPrivacyKey))){
            return true;
        }else {
            return false;
        }
    }
    public static void setSysMsgPrivacy(boolean isChecked) {
        PrefUtils.putString(SettingKeys.sysMsgPrivacyKey, "" + isChecked);
    }


    /**
     * Unlike the notification getters, only "true" counts as on here; any other value, including
     * "-1" or null, reads as off.
     */
    public static boolean isShowBtgNumPrivacyOn() {
        if("true".equals(PrefUtils.getString(SettingKeys.showBtgNumPrivacyKey))){
            return true;
        }else {
            return false;
        }
    }
    public static void setShowBtgNumPrivacy(boolean isChecked) {
        PrefUtils.putString(SettingKeys.showBtgNumPrivacyKey, "" + isChecked);
    }



    /**
     * Same strict rule as isShowBtgNumPrivacyOn: only "true" is on.
     */
    public static boolean isSysShieldOn() {
        if("true".equals(PrefUtils.getString(SettingKeys.sysShieldKey))){
            return true;
        }else {
            return false;
        }
    }
    /**
     * The parameter is a boxed Boolean, so passing null stores the string "null", which
     * isSysShieldOn reads as off.
     */
    public static void setSysShield(Boolean isChecked) {
        PrefUtils.putString(SettingKeys.sysShieldKey,""+ isChecked);
    }


    /**
     * Parameters are concatenated as-is with no URL encoding, so callers must pass values that are
     * already safe in a query string.
     */
    public String getNgaStatus(String sessionid) {
        String url = ApiConfig.apiBaseUrl
                + "/nga/status?&sessionid="+sessionid;

        return HttpClient.getWithFlag(url, ApiConfig.apiBaseUrl, true);
    }

    public String getUserInfos(String userid,String sessionid){

        long timestamp = TimeUtils.now();
        // The nonce is always in 0..99999: for example, nextInt() = -123456789 gives -56789 after
        // % 100000, and Math.abs turns that into 56789.
        int nonce = Math.abs(new Random().nextInt() % 100000);
        String url = ApiConfig.apiBaseUrl + "/api/user/" + userid
                + "/infos?timestamp=" + timestamp + "&nonce=" + nonce+"&sessionid="+sessionid;

        return HttpClient.get(url, ApiConfig.apiBaseUrl);
    }

    /**
     * Uses the same URL scheme as getUserInfos under /infos/newfollower, with an extra status
     * parameter.
     */
    public String getNewFollowerInfos(Context mContext,String status,String userid,String sessionid){

        long timestamp = TimeUtils.now();
        int nonce = Math.abs(new Random().nextInt() % 100000);
        String url = ApiConfig.apiBaseUrl + "/api/user/" + userid
                + "/infos/newfollower?timestamp=" + timestamp + "&nonce=" + nonce+"&status="+status+"&sessionid="+sessionid;

        return HttpClient.get(url, ApiConfig.apiBaseUrl);
    }

    /**
     * Uses the same scheme again under /infos/nganotify.
     */
    public String getNgaNotifyInfos(Context mContext, String status, String userid, String sessionid){
        long timestamp = TimeUtils.now();
        int nonce = Math.abs(new Random().nextInt() % 100000);
        String url = ApiConfig.apiBaseUrl + "/api/user/" + userid
                + "/infos/nganotify?timestamp=" + timestamp + "&nonce=" + nonce+"&status="+status+"&sessionid="+sessionid;
        return HttpClient.get(url, ApiConfig.apiBaseUrl);
    }

    public void fetchInformation() {
        // Overwrites the process-wide GlobalData.userInformation with whatever the interactor's
        // fetch returns.
        GlobalData.userInformation = new InformationInteractor().fetch().getInformation();
    }

    public String shareMyLocation(String userId, String status, String sessionid) {
        long timestamp = TimeUtils.now();
        int nonce = Math.abs(new Random().nextInt() % 100000);

        // The URL is built from userBaseUrl, while apiBaseUrl is what gets passed as the second
        // argument to getWithFlag.
        String url = ApiConfig.userBaseUrl + "/" + userId
                + "/infos/location?timestamp=" + timestamp + "&nonce=" + nonce +"&sessionid="+sessionid+"&status="+status;
        // 日志中隐藏sessionid
        StorageKeys.logEvent("shareMyLocationOnOff", "shareMyLocationOnOff url=" + url.replaceAll("sessionid=[^&]*", "sessionid=***"));
        String html = HttpClient.getWithFlag(url, ApiConfig.apiBaseUrl, true);
        // The full response body is logged unmasked.
        StorageKeys.logEvent("shareMyLocationOnOff", "shareMyLocationOnOff=" + html);
        return html;


    }

    public String getUserWords(String userId, String status, String sessionid) {
        long timestamp = TimeUtils.now();
        int nonce = Math.abs(new Random().nextInt() % 100000);

        String url = ApiConfig.userBaseUrl + "/" + userId
                + "/infos/words?timestamp=" + timestamp + "&nonce=" + nonce +"&sessionid="+sessionid+"&status="+status;
        String html = HttpClient.getWithFlag(url, ApiConfig.apiBaseUrl, true);
        return html;


    }
        /**
         * The URL is appended directly after statusBaseUrl, so that base must already end with a
         * path separator. No session id is sent.
         */
        private static String fetchShowBtgStatus(){
            String html = ApiClient.get(ApiConfig.statusBaseUrl + "getstatus?type=" + "showbtg");
            return html;

    }
    /**
     * Runs the network call on a new, unmanaged thread and returns at once. The preference is
     * updated later, so callers reading isShowBtgNumPrivacyOn right afterwards still see the old
     * value.
     */
    public static void refreshShowBtgStatus(){
        new Thread(new Runnable() {
            public void run() {
                String result = fetchShowBtgStatus();
                if(result != null){
                    try {
                        JSONObject replyJson = new JSONObject(result);
                        String status = replyJson.optString("status");
                        // optString returns an empty string for a missing key, so only an explicit
                        // "0" stores false. A missing or different status, a null reply, or JSON
                        // that fails to parse all store true.
                        if(status != null && status.equals("0")){
                            SettingsRepository.setShowBtgNumPrivacy(false);
                        }else{
                            SettingsRepository.setShowBtgNumPrivacy(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SettingsRepository.setShowBtgNumPrivacy(true);
                    }
                }else{
                    SettingsRepository.setShowBtgNumPrivacy(true);
                }

            }
        }).start();
    }

    /**
     * Only sends the new status to the server. The local preference keeps its old value until
     * refreshShowBtgStatus runs again.
     */
    public String setShowBtgStatus(String status){
        String url = ApiConfig.statusBaseUrl + "setstatus?type=" + "showbtg" +"&status="+status;
        StorageKeys.logEvent("shareMyLocationOnOff", "shareMyLocationOnOff url=" + url);
        String html = ApiClient.get(url);
        return html;
    }
}
