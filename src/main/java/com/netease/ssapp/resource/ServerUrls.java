/*
 * Holds the app's server and page URLs as public static strings that setEnvironment fills for
 * either a debug or a release backend, building each later URL by concatenating earlier ones.
 * setEnvironment must run before any derived field is read or either URL getter is called; until
 * then those fields are null. When the system property standin.url is set, setEnvironment then
 * rewrites the host of every non-final String field and pushes the results to AppConstants and
 * ServerConfig. getLoginUrl and getLogoutUrl read the finished fields and add per-device push
 * parameters.
 */
package com.netease.ssapp.resource;

import android.content.Context;

import com.netease.pushclient.PushManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ne.sh.utils.commom.misc.DeviceIdUtil;
import ne.sh.utils.commom.misc.Md5Util;
import ne.sh.utils.commom.misc.StorageUtil;

public class ServerUrls {
    /**
     * Final, so the host-rewriting loop in setEnvironment leaves it alone; getLogoutUrl appends it
     * as the fromapp value.
     */
    public static final String appTag = "wow";
    public static String serverBaseUrl;
    public static String serverPortUrl;
    public static String pushSubscribeUrl;
    public static String nosBucket;
    public static String nosBaseUrl;
    public static String wowappBaseUrl;
    public static String emptyValue;

    public static String signinUrl;

    public static String characterUrl;
    public static String racesUrl;
    public static String classesUrl;
    public static String gendersUrl;
    public static String resourceUrl;
    public static String characterInfoUrl;
    public static String mythicModifierUrl;
    public static String calendarUrl;
    public static String userUrl;

    public static String hosappBaseUrl;
    public static String nebnLoginUrl;
    public static String nebnLoginAppUrl;

    public static String battlenetUrl = "https://www.battlenet.com";

    /**
     * Ends with an open query key, so whatever URL is appended (raw in setEnvironment, encoded in
     * getLoginUrl) becomes that parameter's value.
     */
    public static String loginUrlPrefix = "https://account.example/battlenet/login?inner_client_id=hosapp&inner_redirect_uri=";
    public static String loginPageUrl;

    public static String logoutCnUrlPrefix = "https://www.battlenet.com.cn/login/zh/logout?fast&ref=";
    public static String logoutUrlPrefix = "http://account.example/battlenet/logout?inner_ref=";
    public static String logoutApiUrl;
    public static String logoutPageUrl;
    public static String logoutCnPageUrl;

    public static String alertJsonUrl;
    public static String previewJsonUrl;
    public static String versionUrl;

    public static String apiTestUrl = "http://apptest.example";
    // Hosts that other classes wrote as their own, kept here so that the stand-in setting reaches them.
    public static String collectorUrl = "http://collector.example/receiver";
    public static String staticUrl = "http://static.example/";
    public static String ssappBaseUrl = "http://ssapp.example/";
    public static String ngaBbsUrl = "https://bbs.nga.cn/";

    // sd card
    public static final String meetingStoneUrl = StorageUtil.SD_ROOT + "meetingStone/";

    public static String nosResourceUrl;
    
    /**
     * Derived fields are recomputed on every call, but fields initialised at declaration are not
     * reset, so a second call starts from whatever the first call rewrote them to.
     */
    public static void setEnvironment(boolean isDebug) {
        // 测试环境或正式环境
        serverBaseUrl = isDebug ? "http://203.0.113.10" : "https://app-server.example";
        // Assignment order matters here and below: each line concatenates fields set above it, so
        // moving one earlier would embed "null" in the URL.
        serverPortUrl = serverBaseUrl + ":8080/";
        pushSubscribeUrl = isDebug ? serverPortUrl + "blzpush/sub/wow/and" : "https://push-server.example/blzpush/sub/wow/and";

        nosBucket = isDebug ? "blzapptest" : "blzapp";
        nosBaseUrl = isDebug ? "https://storage-test.example/blzapptest/cms/wowapp" : "https://cdn.example/cms/wowapp";

        wowappBaseUrl = isDebug? "https://apptest.example/wowapp" : "https://app-server.example/wowapp";

        emptyValue = "";

        // 登录与登出相关url
        hosappBaseUrl = isDebug ? apiTestUrl + "/hosapp-1.0/" : ssappBaseUrl + "hosapp-1.0/";
        nebnLoginUrl = isDebug ? hosappBaseUrl + "nebnlogin" : "https://ssapp.example/hosapp-1.0/nebnlogin";
        nebnLoginAppUrl = isDebug ? "http://hosapp-test.example/hosappotts/hosapp-1.0/nebnlogin?fromapp=wow" : nebnLoginUrl + "?fromapp=wow";
        // Used as-is by getLoginUrl when no push device id exists, so this version carries no
        // regid or subscriber parameters.
        loginPageUrl = isDebug ? loginUrlPrefix + nebnLoginAppUrl : loginUrlPrefix + nebnLoginAppUrl;
        logoutApiUrl = isDebug ? "http://hosapp-test.example/hosappotts/hosapp-1.0/logout" : hosappBaseUrl + "logout";
        logoutPageUrl = isDebug ? logoutUrlPrefix + logoutApiUrl : logoutUrlPrefix + logoutApiUrl;
        // Nests three levels unencoded, from the outer logout page down to logoutApiUrl;
        // getLogoutUrl falls back to it.
        logoutCnPageUrl = isDebug ? logoutCnUrlPrefix + logoutPageUrl : logoutCnUrlPrefix + logoutPageUrl;

        signinUrl = wowappBaseUrl + "/signin";

        characterUrl = wowappBaseUrl + "/api/character";
        racesUrl = wowappBaseUrl + "/data/races";
        classesUrl = wowappBaseUrl + "/data/classes";
        gendersUrl = wowappBaseUrl + "/data/genders";
        resourceUrl = wowappBaseUrl + "/data/resource";
        characterInfoUrl = wowappBaseUrl + "/api/character";
        mythicModifierUrl = wowappBaseUrl + "/api/mythicdungeon/modifier";
        calendarUrl = wowappBaseUrl + "/api/character/sysinfos/calendar?countdown=1";
        userUrl = wowappBaseUrl + "/api/user";

        alertJsonUrl = nosBaseUrl + "/alert.json";
        previewJsonUrl = nosBaseUrl + "/preview.json";

        versionUrl = wowappBaseUrl + "/data/version/android";

        nosResourceUrl = "http://storage-test.example/" + ServerUrls.nosBucket + "/";

        // The backend stand-in (stubs/com/netease/standin): its base URL replaces every host.
        String standIn = System.getProperty("standin.url");
        for (java.lang.reflect.Field f : ServerUrls.class.getFields()) {
            try {
                // Final fields such as appTag and meetingStoneUrl are skipped, and null fields are
                // skipped so replaceAll is never called on null.
                if (standIn != null && f.getType() == String.class && !java.lang.reflect.Modifier.isFinal(f.getModifiers()) && f.get(null) != null) {
                    f.set(null, ((String) f.get(null)).replaceAll("https?://[^/:?&]+(:\\d+)?", standIn));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The copies under older names follow the new hosts.
        AppConstants.fromServerUrls();
        // ServerConfig lies outside the reflection loop, so deriving this from the already
        // rewritten nosBaseUrl is how it gets the new host.
        ServerConfig.eulaConfigUrl = nosBaseUrl + "/eula.json";
    }

    // 登出url
    public static String getLogoutUrl(Context context) {
        String url;
        String logoutApiUrl = ServerUrls.logoutApiUrl + "?fromapp=" + ServerUrls.appTag;
        String fetchFlag = "";
        if (PushManager.getDevId() != null && !PushManager.getDevId().equals("")) {
            fetchFlag = "&regid=" + PushManager.getDevId();
            // The subscriber value is the MD5 hex of the device id, then hashed again with a fixed
            // salt by Md5Util.md5WithSalt.
            logoutApiUrl += fetchFlag + "&subscriber=" + Md5Util.md5WithSalt(Md5Util.md5Hex(DeviceIdUtil.getDeviceId(context)), "YOUR_SUBSCRIBER_SALT");
            try {
                // Encoded once to sit as the inner query value and encoded again after wrapping,
                // so its own ? and & characters cannot split the outer parameters at either level.
                logoutApiUrl = URLEncoder.encode(logoutApiUrl, "utf-8");
                url = ServerUrls.logoutUrlPrefix + logoutApiUrl;
                url = URLEncoder.encode(url, "utf-8");
                url = ServerUrls.logoutCnUrlPrefix + url;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // The fallback drops regid and subscriber, matching the branch taken when no push
                // device id exists.
                url = ServerUrls.logoutCnPageUrl;
            }
        } else {
            url = ServerUrls.logoutCnPageUrl;
        }

        return url;
    }

    // 登录url
    public static String getLoginUrl(Context context) {
        String url;
        String loginApiUrl = ServerUrls.nebnLoginAppUrl;
        String fetchFlag = "";
        // nebnLoginAppUrl already contains "?fromapp=wow" in both environments, which is why the
        // extra parameters start with "&".
        if (PushManager.getDevId() != null && !PushManager.getDevId().equals("")) {
            fetchFlag = "&regid=" + PushManager.getDevId();
            loginApiUrl += fetchFlag + "&subscriber=" + Md5Util.md5WithSalt(Md5Util.md5Hex(DeviceIdUtil.getDeviceId(context)), "YOUR_SUBSCRIBER_SALT");
            try {
                // Encoding is needed because the whole URL becomes the value of the last query
                // parameter of loginUrlPrefix.
                loginApiUrl = URLEncoder.encode(loginApiUrl, "utf-8");
                url = ServerUrls.loginUrlPrefix + loginApiUrl;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url = ServerUrls.loginPageUrl;
            }
        } else {
            url = ServerUrls.loginPageUrl;
        }

        return url;
    }

}
