/*
 * Binds or unbinds an NGA forum account in two steps. Each call builds a checksummed form for the
 * forum's nuke.php endpoint from the token kept in NgaCookieStore and posts it. When the forum
 * answers, its raw reply is passed on to the app server's /nga/feedback endpoint. The code field
 * of the server's reply becomes the result given to BindResultCallback, and 404 is reported when
 * that reply is empty or cannot be parsed.
 */
package com.netease.meetingstoneapp.nga.binding;

import android.content.Context;

import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.nga.config.NgaCookieStore;

import com.netease.ssapp.resource.ServerUrls;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ne.sh.utils.commom.misc.Md5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定或者解绑nga管理器
 */

public class NgaAccountBinder {

    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile NgaAccountBinder instance;

    private Context context;

    private NgaAccountBinder(Context context){
        this.context = context;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating one; only the first caller's application context is kept.
     */
    public static NgaAccountBinder getInstance(Context context){

        if(instance == null){
            synchronized (NgaAccountBinder.class){
                if(instance == null){
                    instance = new NgaAccountBinder(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * nid is sent as the forum's cookie field. With server code 200 the uid comes from the forum's
     * reply; any other code is reported with uid 0.
     */
    public void bindAccount(String nid, final BindResultCallback callback){
        Map params = new HashMap(8);
        params.put("__lib", "ucp");
        params.put("__act", "set_more_info");
        params.put("type", "10001");

        params.put("account", NgaCookieStore.getInstance(context).getToken());
        params.put("raw", "11");
        long time = System.currentTimeMillis();
        params.put("time", time);
        // MD5 of a fixed prefix, the same time sent in the time field, the token and a trailing
        // "__".
        params.put("checksum", Md5Util
                .md5("CHECKSUM_SALT_PLACEHOLDER_" + time + "_" + NgaCookieStore.getInstance(context).getToken() + "__"));
        params.put("cookie", nid);
        NeHttp.getInstance().postRequest(ServerUrls.ngaBbsUrl + "nuke.php?",params, new NeCallback() {
            @Override
            public void onResponse(Response response) {

                // The server's reply to the forwarded forum text, not the forum's own reply,
                // supplies the code.
                String reslut = NeHttp.getInstance().postRequestByJson(
                        ServerUrls.wowappBaseUrl + "/nga/feedback", response.getReslut());
                if(!TextUtils.isEmpty(reslut)) {
                    try {
                        JSONObject resultObj = new JSONObject(reslut);
                        int code = resultObj.optInt("code");
                        int uid = 0;
                        if (code == 200) { // 绑定成功
                            // Example: data [x, {"uid":5}] gives uid 5; a one-element array or a
                            // non-object second element leaves uid 0.
                            JSONArray array = new JSONObject(response.getReslut()).optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                JSONObject dataObj = array.optJSONObject(1);
                                uid = dataObj != null ? dataObj.optInt("uid") : 0;
                            }
                        }
                        callback.onResult(code, uid);
                    } catch (Exception e) {
                        // A parse failure in either reply reports 404 with uid 0.
                        callback.onResult(404, 0);
                        e.printStackTrace();
                    }
                }else{
                    callback.onResult(404,0);
                }

            }
        });


    }


    /**
     * Same form as bindAccount with unbind=1 and no cookie, and the checksum ends in "__1" instead
     * of "__"; uid is always reported as 0.
     */
    public void unbindAccount(final BindResultCallback callback){
        HashMap params = new HashMap(8);
        params.put("__lib", "ucp");
        params.put("__act", "set_more_info");
        params.put("type", "10001");

        params.put("account", NgaCookieStore.getInstance(context).getToken());
        params.put("unbind", "1");
        params.put("raw", "11");
        long time = System.currentTimeMillis();
        params.put("time", time);
        params.put("checksum", Md5Util
                .md5("CHECKSUM_SALT_PLACEHOLDER_" + time + "_" + NgaCookieStore.getInstance(context).getToken() + "__1"));
        NeHttp.getInstance().postRequest(ServerUrls.ngaBbsUrl + "nuke.php?",params, new NeCallback() {
            @Override
            public void onResponse(Response response) {

                String reslut = NeHttp.getInstance().postRequestByJson(
                        ServerUrls.wowappBaseUrl + "/nga/feedback", response.getReslut());

                if( ! TextUtils.isEmpty(reslut)) {
                    try {
                        JSONObject resultObj = new JSONObject(reslut);
                        int code = resultObj.optInt("code");
                        callback.onResult(code, 0);
                    } catch (JSONException e) {
                        callback.onResult(404, 0);
                        e.printStackTrace();
                    }
                }else{
                    callback.onResult(404,0);
                }
            }
        });
    }

}
