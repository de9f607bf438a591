/*
 * Requests a character's fairy notices from the server and turns the JSON reply into beans in
 * FairyCache's static lists. startFetchSysInfos runs the request on a new thread and posts the raw
 * response string to the caller's Handler under the given what code. parseSysInfos is a separate
 * step that splits such a reply by type code into the matching cache list. requestOfficialActivity
 * is an independent GET keyed by session id. The loader keeps no state of its own; results go only
 * to the Handler or to FairyCache.
 */
package com.netease.meetingstoneapp.messagefairy.sysmsg;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.messagefairy.bean.AdBean;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.Md5Util;
import ne.sh.utils.commom.util.OrderUtil;
import ne.sh.utils.commom.util.StringUtils;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 1、用户加载精灵历史消息接口类
 * 2、用户加载官方活动接口类
 */
public class SysInfoLoader {

    public void startFetchSysInfos(final Context context, final Handler handler, final int what) {
        Thread getFairyMsgsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With no logged-in user or current character nothing is fetched, and the Handler
                // receives no message at all. Only the official-account type is requested here, so
                // types becomes 5.
                if (CurrentSession.userInfo != null&&CurrentSession.userInfo.currentCid!=null) {
                    fetchSysInfosAndPost(context, CurrentSession.userInfo.currentCid.toString(), false,
                            false, false, false, true,CurrentSession.userInfo.getSessionid(),
                            handler, what);
                }
            }
        });
        getFairyMsgsThread.start();
    }

    public void fetchSysInfosAndPost(final Context context, String cid, boolean isFans, boolean isPk,
                                     boolean isSystem, boolean isAd, boolean isGzh, String sessionid, Handler handler, int what) {
        // The HTTP call runs synchronously and its string result is returned, which is why
        // startFetchSysInfos calls this on a worker thread.
        String sysInfoResult = requestSysInfos(context, cid, isFans, isPk, isSystem, isAd, isGzh,sessionid);

        handler.sendMessage(handler.obtainMessage(what, sysInfoResult));
    }

    /**
     * 获取新精灵历史消息接口
     *
     * @param context
     * @param isGzh
     * @return
     */
    public String requestSysInfos(Context context, String cid, boolean isFans, boolean isPk, boolean isSystem,
                                  boolean isAd, boolean isGzh,String sessionid) {
        // Builds a comma list of type codes: each flag appends a comma and its code, then a
        // leading comma is stripped. E.g. isPk and isGzh give ,2,5 and then 2,5; isFans alone
        // gives 1; all false leave types empty.
        String type = "";
        if (isFans) {
            type = "1";
        }
        if (isPk) {
            type = type + ",2";
        }
        if (isSystem) {
            type = type + ",3";
        }
        if (isAd) {
            type = type + ",4";
        }
        if (isGzh) {
            type = type + ",5";
        }
        if (type.indexOf(",") == 0) {
            type = type.replaceFirst(",", "");
        }
        long timestamp = DateUtil.getNowMillis();
        // nextInt may be negative, so the remainder lies in -99999..99999 and abs brings the nonce
        // into 0..99999.
        int nonce = Math.abs(new Random().nextInt() % 100000);

        Map<String, String> params = OrderUtil.getOrderAscMap();
        params.put("timestamp",  "" +timestamp);
        params.put("nonce", "" +nonce);
        params.put("types", type);
        Md5Util.md5(StringUtils.getUrlParamsString(params) + "&" + ServerUrls.emptyValue).toLowerCase();

        // timestamp, nonce and types go into the query in that order, and the session-signed query
        // from CryptoUtil is appended after them.
        String requestUrl = ServerUrls.characterUrl + "/" + cid + "/sysinfos?timestamp=" + timestamp
                + "&nonce=" + nonce + "&types=" + type +CryptoUtil.buildSignedQuery(false,sessionid);
        String result =  HttpUtil.getStringWithCookie(requestUrl, ServerUrls.wowappBaseUrl, false);
        return result;
    }

    /**
     * 获取官方活动接口
     *
     * @param sessionid
     * @return
     */
    public String requestOfficialActivity(String sessionid) {
        // Here the session id is a path segment, and buildSignedQuery is called with true and no
        // session argument.
        String requestUrl = ServerUrls.characterUrl + "/sysinfos/officalactivity/" + sessionid+CryptoUtil.buildSignedQuery(true);
        String result =  HttpUtil.get2(requestUrl);
        return result;
    }

    /**
     * 解析精灵消息列表的json串
     *
     * @param json
     */
    public void parseSysInfos(String json) {

        // A JSONException anywhere stops parsing at that point; lists already filled by earlier
        // entries keep their new contents.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            // A reply whose code is not 200 leaves every FairyCache list untouched.
            if (!"200".equals(code))
                return;
            JSONArray jsonArray = jsonObject.getJSONArray("infos");
            Gson gson = new Gson();

            // Each entry's type picks the cache it fills: fans are appended, pk items replace the
            // old list, and types 3 and 5 both overwrite sysList, so if both appear the later
            // entry in infos wins.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String type = jsonObj.getString("type");
                switch (type) {
                    //粉丝
                    case "1":
                        JSONObject extObj = jsonArray.getJSONObject(i);
                        if (extObj == null || extObj.getJSONArray("ext") == null)
                            return;
                        JSONArray jsonArrayExt = jsonArray.getJSONObject(i)
                                .getJSONArray("ext");
                        // ext holds one object per cid, each with a characters array; every
                        // character becomes a NewFansBeen tagged with that cid. newFansList is not
                        // cleared here, so parsing the same reply twice adds duplicates.
                        for (int extIndex = 0; extIndex < jsonArrayExt.length(); extIndex++) {
                            String cid = jsonArrayExt.getJSONObject(extIndex)
                                    .getString("cid");
                            JSONArray jsonArrayPerson = jsonArrayExt.getJSONObject(
                                    extIndex).getJSONArray("characters");
                            for (int personIndex = 0; personIndex < jsonArrayPerson
                                    .length(); personIndex++) {
                                NewFansBeen mNewFansBeen = gson.fromJson(
                                        jsonArrayPerson.getJSONObject(personIndex)
                                                .toString(), NewFansBeen.class);
                                mNewFansBeen.setCid(cid);
                                FairyCache.newFansList.add(mNewFansBeen);
                            }
                        }

                        break;

                    //pk
                    case "2":
                        String json2 = jsonArray.getJSONObject(i).getString("ext");
                        TypeToken<ArrayList<PkSysBean>> tokenpk = new TypeToken<ArrayList<PkSysBean>>() {
                        };
                        ArrayList<PkSysBean> pks = gson.fromJson(json2, tokenpk.getType());
                        // pkSysList is emptied and refilled in reverse server order, so the
                        // server's last pk item comes first.
                        FairyCache.pkSysList.clear();
                        for (int pindex = pks.size() - 1; pindex >= 0; pindex--) {
                            FairyCache.pkSysList.add(pks.get(pindex));
                        }
                        break;
                    //系统
                    case "3":
                        String json3 = jsonArray.getJSONObject(i).getString("ext");
                        TypeToken<ArrayList<SysBean>> tokensys = new TypeToken<ArrayList<SysBean>>() {
                        };
                        // The list object itself is replaced rather than filled, unlike the pk
                        // case.
                        FairyCache.sysList = gson.fromJson(json3, tokensys.getType());
                        break;
                    //广告
                    case "4":
                        String json4 = jsonArray.getJSONObject(i).getString("ext");
                        TypeToken<ArrayList<AdBean>> tokenad = new TypeToken<ArrayList<AdBean>>() {
                        };
                        FairyCache.adList = gson.fromJson(json4, tokenad.getType());
                        break;
                    //公众号
                    case "5":
                        String json5 = jsonArray.getJSONObject(i).getString("ext");
                        TypeToken<ArrayList<SysBean>> tokengzh = new TypeToken<ArrayList<SysBean>>() {
                        };
                        FairyCache.sysList = gson.fromJson(json5, tokengzh.getType());
                        break;
                    default:
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
