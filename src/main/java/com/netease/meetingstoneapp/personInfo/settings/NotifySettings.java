/*
 * Keeps notification and privacy switches in preferences as "true" or "false" strings, and
 * exchanges their state with the server. The static getters and setters pair up by key from
 * NotifyKeys, and several getters also accept "-1" as on. syncShowBtgStatus fetches the showbtg
 * status on a background thread and stores it through setShowBtgNum. Most instance methods build
 * GET URLs carrying a timestamp, a random nonce and the session id, and all of them return the
 * response text for the caller to parse.
 */
package com.netease.meetingstoneapp.personInfo.settings;

import android.content.Context;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.common.AppKeys;
import com.netease.ssapp.resource.ServerUrls;

import java.util.Random;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.PrefsUtil;

import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;
import netease.ssapp.frame.personalcenter.user.model.profile.UserProfileRepo;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySettings {

    /**
     * Only the exact text "true" counts as on; "false", "-1" or any other stored value reads as
     * off.
     */
    public static boolean isShowBtgNum() {
        if ( "true".equals( PrefsUtil.getString( NotifyKeys.showBtgNumPrivacyKey ) ) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * String concatenation stores "true" or "false", the exact text the getters compare against.
     */
    public static void setShowBtgNum(boolean newValue) {
        PrefsUtil.putString( NotifyKeys.showBtgNumPrivacyKey, newValue + "" );
    }

    /**
     * Unlike isShowBtgNum and isSysShield, this getter also reads a stored "-1" as on.
     */
    public static boolean isSysMsgPrivacy() {
        if ( "true".equals( PrefsUtil.getString( NotifyKeys.sysMsgPrivacyKey ) ) || "-1".equals( PrefsUtil.getString( NotifyKeys.sysMsgPrivacyKey ) ) ) {
            return true;
        } else {
            return false;
        }
    }

    public static void setSysMsgPrivacy(boolean newValue) {
        PrefsUtil.putString( NotifyKeys.sysMsgPrivacyKey, newValue + "" );
    }

    public static boolean isSysShield() {
        if ( "true".equals( PrefsUtil.getString( NotifyKeys.sysShieldKey ) ) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null Boolean would be stored as the text "null", which isSysShield reads as off.
     */
    public static void setSysShield(Boolean newValue) {
        PrefsUtil.putString( NotifyKeys.sysShieldKey, newValue + "" );
    }


    public static void setInstantMsgNotification(boolean newValue) {
        PrefsUtil.putString( NotifyKeys.instantMsgNotificationKey, newValue + "" );
    }

    public static void setSysMsgNotification(boolean newValue) {
        PrefsUtil.putString( NotifyKeys.sysMsgNotificationKey, newValue + "" );
    }

    public static void setNgaNotification(boolean newValue) {
        PrefsUtil.putString( NotifyKeys.ngaNotificationKey, newValue + "" );
    }

    public static void setFanNotification(boolean newValue) {
        PrefsUtil.putString( NotifyKeys.fanNotificationKey, newValue + "" );
    }

    /**
     * This getter and the next three share one rule: "true" or "-1" mean on, and any other stored
     * text means off.
     */
    public static boolean isSysMsgNotification() {
        if ( "true".equals( PrefsUtil.getString( NotifyKeys.sysMsgNotificationKey ) ) || "-1".equals( PrefsUtil.getString( NotifyKeys.sysMsgNotificationKey ) ) ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isInstantMsgNotification() {
        if ( "true".equals( PrefsUtil.getString( NotifyKeys.instantMsgNotificationKey ) ) || "-1".equals( PrefsUtil.getString( NotifyKeys.instantMsgNotificationKey ) ) ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFanNotification() {
        if ( "true".equals( PrefsUtil.getString( NotifyKeys.fanNotificationKey ) ) || "-1".equals( PrefsUtil.getString( NotifyKeys.fanNotificationKey ) ) ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNgaNotification() {
        if ( "true".equals( PrefsUtil.getString( NotifyKeys.ngaNotificationKey ) ) || "-1".equals( PrefsUtil.getString( NotifyKeys.ngaNotificationKey ) ) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the shared static CurrentSession.userInformation with the information from a
     * freshly built profile, so later readers of that field see this result.
     */
    public void loadUserInformation() {
        UserProfileRepo repo = new UserProfileRepo();
        CurrentSession.userInformation = repo.buildProfile().getInformation();
    }


    /**
     * 从服务器获取showbtg状态并保存到本地，失败时默认为true
     */
    public static void syncShowBtgStatus() {
        // The request runs on a new thread and the method returns at once, so isShowBtgNum may
        // still return the old value right after the call.
        new Thread( new Runnable() {
            @Override
            public void run() {
                String json = fetchShowBtgStatus();
                if ( json != null ) {
                    try {
                        JSONObject jo = new JSONObject( json );
                        String statusValue = jo.optString( "status" );

                        // Only a status of "0" turns the setting off. A null response, a parse
                        // failure, a missing status (optString returns "" for it) or any other
                        // value such as "1" all store true.
                        if ( statusValue != null && statusValue.equals( "0" ) ) {
                            NotifySettings.setShowBtgNum( false );
                        } else {
                            NotifySettings.setShowBtgNum( true );
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        NotifySettings.setShowBtgNum( true );
                    }
                } else {
                    NotifySettings.setShowBtgNum( true );
                }
            }
        } ).start();
    }

    private static String fetchShowBtgStatus() {
        String url = ServerUrls.hosappBaseUrl + "getstatus?type=showbtg";
        // The caller treats a null return from requestWithRetry as the default of true.
        return PersonalCenterApi.requestWithRetry(url);
    }

    public String setShowBtgStatus(String status) {
        // status is appended to the query as given; unlike updateShareLocation, this URL carries
        // no timestamp, nonce or session id.
        String url = ServerUrls.hosappBaseUrl + "setstatus?type=showbtg&status=" + status;
        AppKeys.logEvent( "shareMyLocationOnOff", "shareMyLocationOnOff url=" + url );
        String result = PersonalCenterApi.requestWithRetry(url);
        return result;
    }

    public String updateShareLocation(String userId, String status, String sessionId) {

        long timestamp = DateUtil.getNowMillis();

        // The remainder of nextInt by 100000 lies between -99999 and 99999, so abs yields 0 to
        // 99999. For example, -123456789 gives -56789, which becomes 56789.
        int nonce = Math.abs( new Random().nextInt() % 100000 );

        String url = ServerUrls.userUrl + "/"
                + userId + "/infos/location?"
                + "timestamp=" + timestamp + "&nonce=" + nonce + "&sessionid=" + sessionId + "&status=" + status;
        // 日志中隐藏sessionid
        AppKeys.logEvent( "shareMyLocationOnOff", "shareMyLocationOnOff url=" + url.replace( "&sessionid=" + sessionId, "&sessionid=***" ) );

        // The response is logged as well and then returned unchanged.
        String result = HttpUtil.getStringWithCookie( url, ServerUrls.wowappBaseUrl, true );
        AppKeys.logEvent( "shareMyLocationOnOff", "shareMyLocationOnOff=" + result );

        return result;
    }

    /**
     * Uses the same URL layout as updateShareLocation with the words path, but logs nothing.
     */
    public String updateWords(String userId, String status, String sessionId) {

        long timestamp = DateUtil.getNowMillis();

        int nonce = Math.abs( new Random().nextInt() % 100000 );

        String url = ServerUrls.userUrl + "/"
                + userId + "/infos/words?"
                + "timestamp=" + timestamp + "&nonce=" + nonce + "&sessionid=" + sessionId + "&status=" + status;

        String result = HttpUtil.getStringWithCookie( url, ServerUrls.wowappBaseUrl, true );
        return result;
    }


    public String getNgaStatus(String sessionId) {

        // Only the session id is sent, with no timestamp or nonce.
        String url = ServerUrls.wowappBaseUrl + "/nga/status?&sessionid=" + sessionId;

        String result = HttpUtil.getStringWithCookie( url, ServerUrls.wowappBaseUrl, true );
        return result;
    }

    public String updateNgaNotify(Context ctx, String status, String accountId, String sessionId) {

        long timestamp = DateUtil.getNowMillis();

        int nonce = Math.abs( new Random().nextInt() % 100000 );

        // This method and the two below build on wowappBaseUrl with an /api/user/ path and fetch
        // through getWithCookie, while the userUrl-based methods above use getStringWithCookie.
        String url = ServerUrls.wowappBaseUrl + "/api/user/" + accountId + "/infos/nganotify?timestamp=" + timestamp + "&nonce=" + nonce + "&status=" + status + "&sessionid=" + sessionId;

        String result = HttpUtil.getWithCookie( url, ServerUrls.wowappBaseUrl );
        return result;
    }

    public String updateNewFollower(Context ctx, String status, String accountId, String sessionId) {
        long timestamp = DateUtil.getNowMillis();
        int nonce = Math.abs( new Random().nextInt() % 100000 );
        // Has the same request shape as updateNgaNotify, with the newfollower path.
        String url = ServerUrls.wowappBaseUrl + "/api/user/" + accountId + "/infos/newfollower?timestamp=" + timestamp + "&nonce=" + nonce + "&status=" + status + "&sessionid=" + sessionId;

        String result = HttpUtil.getWithCookie( url, ServerUrls.wowappBaseUrl );
        return result;
    }

    public String getUserInfos(String accountId, String sessionId) {

        long timestamp = DateUtil.getNowMillis();

        int nonce = Math.abs( new Random().nextInt() % 100000 );

        // Sends the same parameters as the two methods above minus status, and returns the
        // response for the caller to parse.
        String url = ServerUrls.wowappBaseUrl + "/api/user/" + accountId + "/infos?timestamp=" + timestamp + "&nonce=" + nonce + "&sessionid=" + sessionId;

        String result = HttpUtil.getWithCookie( url, ServerUrls.wowappBaseUrl );
        return result;
    }

}
