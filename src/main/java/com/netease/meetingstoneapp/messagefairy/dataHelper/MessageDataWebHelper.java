/*
 * Fetches message-fairy notices from the server and distributes them into Constant's static lists.
 * getMDataFromWeb builds a signed sysinfos request, runs it on the calling thread and posts the
 * raw response string to a Handler. initFairyData parses such a response string and sorts each
 * info block into fan, PK, system or activity beans by its type.
 */
package com.netease.meetingstoneapp.messagefairy.dataHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.meetingstoneapp.messagefairy.bean.AdBean;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.ssapp.resource.AppConstants;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import ne.sh.utils.commom.misc.Md5Util;
import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.util.OrderUtil;
import ne.sh.utils.commom.util.StringUtils;
import ne.sh.utils.commom.util.Util_GetSysTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDataWebHelper {
    public void getMDataFromWeb(Context context, String cid, boolean isFansNotice, boolean isPKNotice, boolean isSysNotice, boolean isAdNotic, String sessionid,
            Handler handler, int handlerWhat) {
        // The HTTP call finishes before the message is built, so this method blocks its thread for
        // the whole request.
        Message msg = handler.obtainMessage(handlerWhat, getmSysData(context, cid, isFansNotice, isPKNotice, isSysNotice, isAdNotic, sessionid));
        handler.sendMessage(msg);
    }

    public String getmSysData(Context context, String cid, boolean isFansNotice, boolean isPKNotice, boolean isSysNotice, boolean isAdNotic, String sessionid) {
        // Builds a comma list of the enabled types; only the fan type starts without a comma. For
        // example, PK and system alone give ",2,3", which is trimmed below to "2,3". With nothing
        // enabled, types stays empty.
        String types = "";
        if (isFansNotice) {
            types = "1";
        }
        if (isPKNotice) {
            types = types + ",2";
        }
        if (isSysNotice) {
            types = types + ",3";
        }
        if (isAdNotic) {
            types = types + ",4";
        }
        if (types.indexOf(",") == 0) {
            types = types.replaceFirst(",", "");
        }
        long timestamp = Util_GetSysTime.getSysTimeLong();
        // The remainder lies strictly between -100000 and 100000, so after abs the nonce is 0 to
        // 99999.
        int nonce = Math.abs(new Random().nextInt() % 100000);
        Map<String, String> map = OrderUtil.getOrderAscMap();
        map.put("timestamp", "" + timestamp);
        map.put("nonce", "" + nonce);
        map.put("types", types);
        // The signature covers only timestamp, nonce and types, serialized by StringUtils from the
        // ordered map with a trailing "&". The cid and sessionid go into the URL unsigned.
        String sign = Md5Util.md5(StringUtils.getUrlParamsString(map) + "&").toLowerCase();
        String url = AppConstants.FSChUrl + "/" + cid + "/sysinfos?timestamp=" + timestamp + "&nonce=" + nonce + "&types=" + types + "&sign=" + sign + "&sessionid="
                + sessionid;
        String rlt = HttpUtil.getStringWithCookie(url, AppConstants.projectBaseUrl, false);
        return rlt;
    }

    /**
     * Fetches one official-activity record by id and returns the raw response text unparsed.
     */
    public String getADData(String adId) {
        String url = AppConstants.FSChUrl + "/sysinfos/officalactivity/" + adId;
        String rlt = HttpUtil.get2(url);
        return rlt;
    }

    public void initFairyData(String mData) {
        try {
            JSONObject jsonObject = new JSONObject(mData);
            String code = jsonObject.getString("code");
            // Any code other than "200" leaves every list untouched.
            if ("200".equals(code)) {
                JSONArray jsonArrayInfos = jsonObject.getJSONArray("infos");
                Gson gson = new Gson();
                for (int i = 0; i < jsonArrayInfos.length(); i++) {
                    String type = jsonArrayInfos.getJSONObject(i).getString("type");
                    // Types other than 1 to 4 match no case and are ignored.
                    switch (type) {
                        // Fan entries are appended, not replaced, and nothing here clears
                        // newFansBeans first. Each ext item carries a cid that is stamped on every
                        // character bean parsed from it.
                        case "1":
                            if (jsonArrayInfos.getJSONObject(i) != null) {
                                if (jsonArrayInfos.getJSONObject(i).getJSONArray("ext") != null) {
                                    JSONArray extJsonArray = jsonArrayInfos.getJSONObject(i).getJSONArray("ext");
                                    for (int j = 0; j < extJsonArray.length(); j++) {
                                        String cid = extJsonArray.getJSONObject(j).getString("cid");
                                        JSONArray characterJsonArray = extJsonArray.getJSONObject(j).getJSONArray("characters");
                                        for (int k = 0; k < characterJsonArray.length(); k++) {
                                            NewFansBeen newFansBeen = gson.fromJson(characterJsonArray.getJSONObject(k).toString(), NewFansBeen.class);
                                            newFansBeen.setCid(cid);
                                            Constant.newFansBeans.add(newFansBeen);
                                        }
                                    }
                                }
                            }
                            break;
                        case "2":
                            ArrayList<PkSysBean> temppkSysBeans = gson.fromJson(jsonArrayInfos.getJSONObject(i).getString("ext"),
                                    new TypeToken<ArrayList<PkSysBean>>() {
                                    }.getType());
                            // PK entries replace the list contents in reversed order, so ext [a,
                            // b, c] becomes [c, b, a].
                            Constant.pkSysBeans.clear();
                            for (int m = temppkSysBeans.size() - 1; m >= 0; m--) {
                                Constant.pkSysBeans.add(temppkSysBeans.get(m));
                            }

                            break;
                        case "3":
                            // Types 3 and 4 swap in a new list object instead of filling the
                            // existing one, so anything holding the previous list keeps the old
                            // entries.
                            Constant.sysBeans = gson.fromJson(jsonArrayInfos.getJSONObject(i).getString("ext"), new TypeToken<ArrayList<SysBean>>() {
                            }.getType());
                            break;
                        case "4":
                            Constant.adBeans = gson.fromJson(jsonArrayInfos.getJSONObject(i).getString("ext"), new TypeToken<ArrayList<AdBean>>() {
                            }.getType());
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error stops parsing midway, and blocks handled before it stay in Constant.
            e.printStackTrace();
        }
    }
}
