/*
 * Builds URLs for the character service and returns the raw response bodies, which callers parse
 * with Gson or fastjson. Many requests append a timestamp and nonce followed by the string from
 * CryptoUtil.buildSignedQuery, and send the cookie for ServerUrls.wowappBaseUrl. refreshSession
 * loads the stored login and looks the account up by name; on a "200" reply it stores the new
 * session data and reloads the app user. updateLocation calls refreshSession itself when the body
 * is exactly "403".
 */
package com.netease.meetingstoneapp.user.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.login.bean.LoginBean;
import com.netease.meetingstoneapp.login.impl.LoginManager;
import com.netease.meetingstoneapp.login.impl.LoginNavigatorImpl;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.user.database.UserDataStore;
import com.netease.ssapp.resource.ServerUrls;

import java.net.URLEncoder;
import java.util.Random;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.Md5Util;
import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.lbs.bean.NeLocation;
import ne.sh.utils.nim.common.util.text.format.ProgressFormatter;

public class CharacterApi {

    /**
     * Both helpers serve only refreshSession: mLoginManager loads and parses the stored login,
     * mLoginDataStore reloads the app user or opens the logout screen.
     */
    LoginManager mLoginManager = new LoginManager();
    LoginNavigatorImpl mLoginDataStore = new LoginNavigatorImpl();

    /**
     * 查询当前角色信息
     *
     * @return String
     */
    public String fetchCharacterUpdate() {
        // Unlike updateCharacter and updateLocation, the nonce here is a fixed literal rather than
        // a random number, so only the millisecond timestamp varies between calls.
        long timestamp = DateUtil.getNowMillis();
        String generatedUrl = ServerUrls.wowappBaseUrl + "/api/character/update?timestamp=" + timestamp + "&nonce=kAmdeqDlkjQsikdfiQF" + CryptoUtil.buildSignedQuery(false);
        return HttpUtil.getStringWithCookie(generatedUrl, ServerUrls.wowappBaseUrl, true);
    }

    /**
     * Requests a switch to the character id placed in the path; CharacterGroupLoader.fetchUserInfo
     * parses the reply into UserInfo, and characterInfo, given the current session id there, goes
     * to buildSignedQuery.
     */
    public static String updateCharacter(Context context, String character, String global, String characterInfo) {
        long timestamp = DateUtil.getNowMillis();
        // Random nonce in 0..99999: the remainder of nextInt by 100000 lies in -99999..99999 and
        // abs flips the sign, e.g. -123456789 % 100000 = -56789, giving 56789.
        int nonce = java.lang.Math.abs(new Random().nextInt() % 100000);
        String signatureString = "timestamp=" + timestamp + "&nonce=" + nonce + "&token=" + global + "&" + ServerUrls.emptyValue;
        Md5Util.md5(signatureString);

        String generatedUrl = ServerUrls.characterUrl + "/update/" + character + "?timestamp=" + timestamp + "&nonce=" + nonce + CryptoUtil.buildSignedQuery(false, characterInfo);
        return HttpUtil.getStringWithCookie(generatedUrl, ServerUrls.wowappBaseUrl, true);
    }

    public static String queryCharacterByName(String character, String global) {
        return HttpUtil.getStringWithCookie(ServerUrls.signinUrl + "?name=" + ProgressFormatter.format(character) + "&token=" + global, ServerUrls.wowappBaseUrl, true);
    }

    /**
     * Returns true only for a "200" reply. Any other non-null code opens the logout screen and
     * returns false, and a null reply or one without a code returns false without navigating. Gson
     * exceptions on malformed bodies reach the caller.
     */
    public boolean refreshSession(Context context) {
        LoginBean mLoginBean = mLoginManager.parseLogin(mLoginManager.loadLoginBeanJson());
        String name = mLoginBean.getName();
        String global = mLoginBean.getPs();
        String netease = queryCharacterByName(name, global);
        Gson gson2 = new Gson();
        UserInfo tempUserInfo = gson2.fromJson(netease, UserInfo.class);
        if (tempUserInfo != null && tempUserInfo.getCode() != null) {
            if (tempUserInfo.getCode().equals("200")) {
                // CurrentSession.userInfo must be set here, since its current session id is handed
                // to UserDataStore together with the fresh reply.
                UserDataStore.updateSessionId(context, tempUserInfo, CurrentSession.userInfo.getSessionid());
                mLoginDataStore.loadAppUser(context);
                return true;
            } else {
                mLoginDataStore.openLogoutActivity(context);
            }
        }
        return false;
    }

    /**
     * No timestamp or nonce here; the character id reaches the server only through
     * buildSignedQuery, called with true as its first argument.
     */
    public String fetchCharacterById(String cid) {
        return HttpUtil.getWithCookie(ServerUrls.characterUrl + CryptoUtil.buildSignedQuery(true, cid), ServerUrls.wowappBaseUrl);
    }

    /**
     * Races, classes and genders come from fixed URLs with no query string, only the base URL's
     * cookie; fetchGenders alone is static.
     */
    public String fetchRaces() {
        return HttpUtil.getWithCookie(ServerUrls.racesUrl, ServerUrls.wowappBaseUrl);
    }

    public String fetchClasses() {
        return HttpUtil.getWithCookie(ServerUrls.classesUrl, ServerUrls.wowappBaseUrl);
    }

    public static String fetchGenders() {
        return HttpUtil.getWithCookie(ServerUrls.gendersUrl, ServerUrls.wowappBaseUrl);
    }

    /**
     * Reports the character's position and asks, through ext, for its region, guild and realm
     * groups, which fetchCharacterGroups reads from the body. On an exception, response is
     * returned as it stood: null before the request ran, the body if refreshSession threw
     * afterwards.
     */
    public String updateLocation(Context context, String character, String global, NeLocation location) {
        long timestamp = DateUtil.getNowMillis();
        int nonce = java.lang.Math.abs(new Random().nextInt() % 100000);

        String extString = "{\"characterGroups\":[\"region\",\"guild\",\"realm\"]}";
        JSONObject jsonObject1 = (JSONObject) JSON.parse(extString);
        String response = null;
        try {
            String generatedUrl;
            // With no city, latitude, longitude and all address fields are left out and only ext
            // is sent.
            if (location.getCity() == null) {//不需要添加addr
                String signatureString = "timestamp=" + timestamp + "&nonce=" + nonce + "&ext={\"characterGroups\":[\"region\",\"guild\",\"realm\"]}&" + ServerUrls.emptyValue;
                Md5Util.md5(signatureString);
                generatedUrl = ServerUrls.characterUrl + "/" + character + "/updategeo" + "?timestamp=" + timestamp + "&nonce=" + nonce +
                        "&ext=" + jsonObject1 + CryptoUtil.buildSignedQuery(false, global);
            } else {
                // Province, city and district are each UTF-8 encoded; all three must be non-null
                // in this branch, because URLEncoder.encode throws on null and the catch below
                // then returns null.
                String signatureString = "timestamp=" + timestamp + "&nonce=" + nonce + "&lat=" + location.getLatitude() + "&lon=" + location.getLongitude() + "&province=" + URLEncoder.encode(location.getProvince(), "utf-8") + "&city=" + URLEncoder.encode(location.getCity(), "utf-8") + "&district=" + URLEncoder.encode(location.getDistrict(), "utf-8") + "&ext={\"characterGroups\":[\"region\",\"guild\",\"realm\"]}&" + ServerUrls.emptyValue;
                Md5Util.md5(signatureString);
                generatedUrl = ServerUrls.characterUrl + "/" + character + "/updategeo" + "?timestamp=" + timestamp + "&nonce=" + nonce +
                        "&lat=" + location.getLatitude() + "&lon=" + location.getLongitude() + "&province=" + URLEncoder.encode(location.getProvince(), "utf-8") + "&city=" + URLEncoder.encode(location.getCity(), "utf-8") + "&district=" + URLEncoder.encode(location.getDistrict(), "utf-8") +
                        "&ext=" + jsonObject1 +
                        CryptoUtil.buildSignedQuery(false, global);
            }
            response = HttpUtil.getStringWithCookie(generatedUrl, ServerUrls.wowappBaseUrl, true);
            // A body of exactly "403" triggers refreshSession, but that same body is still
            // returned, so callers see the "403" too.
            if (response != null) {
                if (response.equals("403")) {
                    refreshSession(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * get2 takes only the URL, so neither a cookie base nor a buildSignedQuery string is passed;
     * fetchMythicModifiers fetches its URL the same way.
     */
    public static String fetchResource() {
        return HttpUtil.get2(ServerUrls.resourceUrl);
    }

    /**
     * auctionLastModified and auctionFileSize fill the timestamp and nonce values, and nation goes
     * to buildSignedQuery; the three mythic-dungeon requests and both feed requests under
     * characterInfoUrl share this layout.
     */
    public static String fetchMythicDungeons(String myRealm, long auctionLastModified, int auctionFileSize, String nation) {
        return HttpUtil.getWithCookie(ServerUrls.characterInfoUrl + "/" + myRealm + "/mythicdungeon?timestamp=" + auctionLastModified + "&nonce=" + auctionFileSize + CryptoUtil.buildSignedQuery(false, nation), ServerUrls.wowappBaseUrl);
    }

    /**
     * Same layout with the dungeon id as a path segment before records.
     */
    public static String fetchMythicDungeonRecords(String myRealm, String dungeonId, long auctionLastModified, int auctionFileSize, String nation) {
        return HttpUtil.getWithCookie(ServerUrls.characterInfoUrl + "/" + myRealm + "/mythicdungeon/" + dungeonId + "/records?timestamp=" + auctionLastModified + "&nonce=" + auctionFileSize + CryptoUtil.buildSignedQuery(false, nation), ServerUrls.wowappBaseUrl);
    }

    public static String fetchMythicModifiers() {
        return HttpUtil.get2(ServerUrls.mythicModifierUrl);
    }

    public static String fetchMythicDungeonAdTeams(String myRealm, String dungeonId, long auctionLastModified, int auctionFileSize, String nation) {
        return HttpUtil.getWithCookie(ServerUrls.characterInfoUrl + "/" + myRealm + "/mythicdungeon/" + dungeonId + "/adteams?timestamp=" + auctionLastModified + "&nonce=" + auctionFileSize + CryptoUtil.buildSignedQuery(false, nation), ServerUrls.wowappBaseUrl);
    }

    public static String fetchFollowingFeeds(String myRealm, long auctionLastModified, int auctionFileSize, String nation) {
        String signatureString = "timestamp=" + auctionLastModified + "&nonce=" + auctionFileSize + "&" + ServerUrls.emptyValue;
        Md5Util.md5(signatureString);
        return HttpUtil.getWithCookie(ServerUrls.characterInfoUrl + "/" + myRealm + "/follow/following/feeds?timestamp=" + auctionLastModified + "&nonce=" + auctionFileSize + CryptoUtil.buildSignedQuery(false, nation), ServerUrls.wowappBaseUrl);
    }

    public static String clickFeed(String myRealm, long auctionLastModified, int auctionFileSize, String follow, String feedId, String nation) {
        String signatureString = "timestamp=" + auctionLastModified + "&nonce=" + auctionFileSize + "&id=" + follow + "&feed_id=" + feedId + "&" + ServerUrls.emptyValue;
        Md5Util.md5(signatureString);
        return HttpUtil.getWithCookie(ServerUrls.characterInfoUrl + "/" + myRealm + "/feed/click?timestamp=" + auctionLastModified + "&nonce=" + auctionFileSize + "&id=" + follow + "&feed_id=" + feedId + CryptoUtil.buildSignedQuery(false, nation), ServerUrls.wowappBaseUrl);
    }
}
