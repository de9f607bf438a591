/*
 * Builds request URLs from AppConstants base addresses and sends GET calls through HttpUtil with
 * the cookies of projectBaseUrl. Each raw response string goes back to the caller for parsing.
 * Signed calls add a timestamp, a random nonce and an MD5 sign over the other query parameters
 * joined as "key=value&". The sessionid is appended after the sign and kept out of it. Only
 * getChatRoom reacts to a "403" reply: it calls dealwith403, which logs in again with the stored
 * name and credential through LoginFS and refreshes the session, and then the request is retried
 * once with the new session id.
 */
package com.netease.meetingstoneapp.user.webHelper;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.common.CustomerTAG;
import com.netease.meetingstoneapp.login.bean.LoginBean;
import com.netease.meetingstoneapp.login.loginPresenter.ForeverLgnPresenter;
import com.netease.meetingstoneapp.login.loginPresenter.LgnPresenter;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.user.storage.UserInfoDBHelper;
import com.netease.ssapp.resource.AppConstants;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Random;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;
import ne.sh.utils.commom.misc.Md5Util;
import ne.sh.utils.lbs.bean.NeLocation;
import ne.sh.utils.nim.common.util.media.string.StringUtil;

/**
 * These presenters are used only by dealwith403, to read the saved login and to refresh user state
 * or force a logout. As instance fields, they are not reachable from the static methods.
 */
public class WebHelper { LgnPresenter lgnPresenter = new LgnPresenter();
    ForeverLgnPresenter foreverLgnPresenter = new ForeverLgnPresenter();
    public String updateRole() {
        // Unlike modifyrole, the nonce and sign here are constant text in the URL. Only the
        // timestamp and the session id change between calls, and the session id comes from the
        // shared MeetingStoneConstants.userInfo, which must be set before this runs.
        String url= AppConstants.projectBaseUrl+"/api/character/update?timestamp="+Util_GetSysTime.getSysTimeLong()+"&nonce=kAmdeqDlkjQsikdfiQF&sign=8f366437322f829836e378737bc3c0de&sessionid="+MeetingStoneConstants.userInfo.getSessionid();
        String rlt= HttpUtil.getStringWithCookie(url, AppConstants.projectBaseUrl, true);
        return rlt;
    }
    /**
     * Signs the timestamp, nonce and token, and puts the character id in the path. The token
     * itself never appears in the URL, only through the sign.
     */
    public static String modifyrole(Context c,String cid,String token,String sessionid)
    {
        long timestamp=Util_GetSysTime.getSysTimeLong();
        // Worked nonce example: if nextInt() returns -123456789, the remainder is -56789 and
        // Math.abs gives 56789, so values run from 0 to 99999.
        Random seed = new SecureRandom();
        // nonce 为0-100000范围内的整数
        int nonce = Math.abs(seed.nextInt() % 100000);
        // sign 为各参数以&连接后的MD5，sessionid 不参与计算
        String sign = Md5Util.md5("timestamp=" + timestamp + "&" + "nonce="
                + nonce + "&" + "token=" + token+"&");
        String url=AppConstants.FSChUrl+"/"+cid+"?timestamp="+timestamp+"&nonce="+nonce+"&sign="+sign+"&sessionid="+sessionid;
        // The logged URL stops at the character id, so the query with sign and session id is kept
        // out of the log.
        CustomerTAG.LogText(CustomerTAG.TAG_modify, "modifyrole url="+AppConstants.FSChUrl+"/"+cid);
        String rlt= HttpUtil.getStringWithCookie(url, AppConstants.projectBaseUrl, true);
        CustomerTAG.LogText(CustomerTAG.TAG_modify, "modifyrole="+rlt);
        return rlt;
    }
    /**
     * Only the name is URL-encoded (UTF-8); the token is sent as given, and the log line leaves it
     * out. The raw reply is what dealwith403 parses as UserInfo.
     */
    public  static String LoginFS(String name,String token)
    {
        String url=AppConstants.FSLUrl+"?name="+ StringUtil.URLEncoderUTF8(name)+"&token="+token;
        String rlt= HttpUtil.getStringWithCookie(url, AppConstants.projectBaseUrl, true);
        CustomerTAG.LogText(CustomerTAG.TAG_loging, "LoginFS url="+AppConstants.FSLUrl+"?name="+ StringUtil.URLEncoderUTF8(name));
        CustomerTAG.LogText(CustomerTAG.TAG_loging, "LoginFS LoginFS="+rlt);
        return rlt;
    }

    /**
     * Returns true only when the fresh login answers code "200". Any other code sends the user to
     * logout and returns false. An empty reply (Gson gives null) or one without a code returns
     * false without logging out.
     */
    public boolean dealwith403(Context context){
        LoginBean loginBean = lgnPresenter.getLoginBean(lgnPresenter.getLoginBeanRlt());
        String rlt = LoginFS(loginBean.getName(), loginBean.getPs());
        UserInfo tempUserInfo = new Gson().fromJson(rlt, UserInfo.class);

        if(tempUserInfo!=null&&tempUserInfo.getCode()!=null){
            if(tempUserInfo.getCode().equals("200"))
            {
                Log.d(CustomerTAG.TAG_init403,"MeetingStoneConstants.userInfo.getSessionid()="+MeetingStoneConstants.userInfo.getSessionid());
                Log.d(CustomerTAG.TAG_init403,"tempUserInfo.getSessionid()="+tempUserInfo.getSessionid());
                // This runs while MeetingStoneConstants.userInfo still holds the old session id,
                // which is passed in beside the new UserInfo. After refreshUserInfo, getChatRoom
                // reads the session id from MeetingStoneConstants.userInfo for its retry.
                UserInfoDBHelper.refreshSessionId(context, tempUserInfo, MeetingStoneConstants.userInfo.getSessionid());
                foreverLgnPresenter.refreshUserInfo(context);
                return true;
            }
            else{//to signin
                foreverLgnPresenter.jumpToLogout(context);
            }
        }
        return false;
    }
    public String getCharacter(String sessionid)
    {
        String url=AppConstants.FSChUrl+"?sessionid="+sessionid;
        String rlt= HttpUtil.getWithCookie(url, AppConstants.projectBaseUrl);
        return rlt;
    }
    public String getRace()
    {
        String url=AppConstants.FSRUrl;
        String rlt= HttpUtil.getWithCookie(url, AppConstants.projectBaseUrl);
        return rlt;
    }
    public String getClasses()
    {
        String url=AppConstants.FSCUrl;
        String rlt= HttpUtil.getWithCookie(url, AppConstants.projectBaseUrl);
        return rlt;
    }
    public static String getGender()
    {
        String url=AppConstants.FSGUrl;
        String rlt= HttpUtil.getWithCookie(url, AppConstants.projectBaseUrl);
        return rlt;
    }
    /**
     * Sends the character's location to the updategeo endpoint together with a fixed ext object
     * naming the region, guild and realm character groups. It retries once after a "403" reply.
     */
    public String getChatRoom(Context c, String cid, String sessionid, NeLocation neLocation)
    {
        long timestamp=Util_GetSysTime.getSysTimeLong();
        Random seed = new SecureRandom();
        // nonce 为0-100000范围内的整数
        int nonce = Math.abs(seed.nextInt() % 100000);
        // sign 为各参数以&连接后的MD5，sessionid 不参与计算
        //{"characterGroups":["region","guild","realm"]}
       String  ext="{\"characterGroups\":[\"region\",\"guild\",\"realm\"]}";
        // The URL gets the fastjson JSONObject's string form, while the sign is computed over the
        // literal ext text.
        JSONObject extJson = (JSONObject) JSON.parse(ext);
        String rlt = null;
        try {
            String sign,url;
            // Without a city, only timestamp, nonce and ext are signed and sent. With a city, lat,
            // lon and the UTF-8 URL-encoded province, city and district are added, in the same
            // order, to both the sign and the query.
            if(neLocation.getCity()==null)
            {
                sign = Md5Util.md5("timestamp=" + timestamp + "&" + "nonce="
                        + nonce +"&ext="+ext+"&");

                url=AppConstants.FSChUrl+"/"+cid+"/updategeo?timestamp="+timestamp+"&nonce="+nonce+"&ext="+extJson+"&sign="+sign+"&sessionid="+sessionid;
           }
            else{
             // URLEncoder.encode throws on a null province or district. Like any exception thrown
             // before the request, this is caught below and null is returned.
             sign = Md5Util.md5("timestamp=" + timestamp + "&" + "nonce="
                    + nonce +"&lat="+ neLocation.getLatitude()+
                    "&lon="+neLocation.getLongitude()+"&province="+ URLEncoder.encode(neLocation.getProvince(),"utf-8")+
                    "&city="+URLEncoder.encode(neLocation.getCity(),"utf-8")+"&district="+URLEncoder.encode(neLocation.getDistrict(),"utf-8")+"&ext="+ext+"&");

            url=AppConstants.FSChUrl+"/"+cid+"/updategeo?timestamp="+timestamp+"&nonce="+nonce+"&lat="+neLocation.getLatitude()+
                    "&lon="+neLocation.getLongitude()+"&province="+URLEncoder.encode(neLocation.getProvince(),"utf-8")+
                    "&city="+URLEncoder.encode(neLocation.getCity(),"utf-8")+"&district="+URLEncoder.encode(neLocation.getDistrict(),"utf-8")+"&ext="+extJson+"&sign="+sign+"&sessionid="+sessionid;
        }

           rlt= HttpUtil.getStringWithCookie(url, AppConstants.projectBaseUrl, true);
            // Retries only on a reply that is exactly "403". If re-login fails, that "403" string
            // itself is returned.
            if(rlt!=null&&rlt.equals("403")){
                if(dealwith403(c)){
                    // Only the session id changes on retry, and because it is outside the sign the
                    // old sign still matches. The replace depends on "&sessionid=" followed by the
                    // old id being present in the URL.
                    url=url.replace("&sessionid="+sessionid,"&sessionid="+MeetingStoneConstants.userInfo.getSessionid());
                    rlt= HttpUtil.getStringWithCookie(url, AppConstants.projectBaseUrl, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rlt;
    }
    public static String getResource()
    {
        String url=AppConstants.RSCUrl;
        String rlt= HttpUtil.get2(url);
        return rlt;
    }
    /**
     * The caller supplies timestamp and nonce, and no sign is sent. The records and
     * recommended-team calls below work the same way and differ only in the path under the
     * character id.
     */
    public static String getDungeons(String cid,long timestamp,int nonce,String sessionid)
    {
        String url=AppConstants.DungeonsUrl+"/"+cid+"/mythicdungeon?timestamp="+timestamp+"&nonce="+nonce+"&sessionid="+sessionid;
        String rlt= HttpUtil.getWithCookie(url, AppConstants.projectBaseUrl);
        return rlt;
    }
    public static String getDungeonsRecords(String cid,String acitvit_id,long timestamp,int nonce,String sessionid)
    {
        String url=AppConstants.DungeonsUrl+"/"+cid+"/mythicdungeon/"+acitvit_id+"/records?timestamp="+timestamp+"&nonce="+nonce+"&sessionid="+sessionid;
        String rlt= HttpUtil.getWithCookie(url, AppConstants.projectBaseUrl);
        return rlt;
    }
    public static String getWords()
    {
        String url=AppConstants.DungeonsUrlwords;
        String rlt= HttpUtil.get2(url);
        return rlt;
    }
    public static String getRecemandTeams(String cid,String acitvit_id,long timestamp,int nonce,String sessionid)
    {
        String url=AppConstants.DungeonsUrl+"/"+cid+"/mythicdungeon/"+acitvit_id+"/adteams?timestamp="+timestamp+"&nonce="+nonce+"&sessionid="+sessionid;
        String rlt= HttpUtil.getWithCookie(url, AppConstants.projectBaseUrl);
        return rlt;
    }
    public static String getDynamicWall(String cid,long timestamp,int nonce,String sessionid)
    {
        // The sign covers timestamp and nonce only.
        String sign=Md5Util.md5("timestamp="+timestamp+"&"+"nonce="+nonce+"&");
        String url=AppConstants.DungeonsUrl+"/"+cid+"/follow/following/feeds?timestamp="+timestamp+"&nonce="+nonce+"&sign="+sign+"&sessionid="+sessionid;
        String rlt= HttpUtil.getWithCookie(url, AppConstants.projectBaseUrl);
        return rlt;
    }
    public static String thumbup(String cid,long timestamp,int nonce,String id,String feed_id,String sessionid)
    {
        // The sign covers timestamp, nonce, id and feed_id, in the same order as they appear in
        // the query.
        String sign=Md5Util.md5("timestamp="+timestamp+"&"+"nonce="+nonce+"&id="+id+"&feed_id="+feed_id+"&");
        String url=AppConstants.DungeonsUrl+"/"+cid+"/feed/click?timestamp="+timestamp+"&nonce="+nonce+"&id="+id+"&feed_id="+feed_id+"&sign="+sign+"&sessionid="+sessionid;
        String rlt= HttpUtil.getWithCookie(url, AppConstants.projectBaseUrl);
        return rlt;
    }
}
