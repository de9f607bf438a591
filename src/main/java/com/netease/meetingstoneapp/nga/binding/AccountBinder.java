/*
 * Binds or unbinds the stored forum account in two steps. First it posts a signed request to the
 * forum endpoint. Then it forwards the forum's raw reply to the app server's feedback path and
 * reports the outcome to a BindResultListener. Both requests read the token from NgaCookieStore,
 * so the token must be stored before either method is called. A blank reply from the app server
 * and a parse error both reach the listener as code 404 with uid 0.
 */
package com.netease.meetingstoneapp.nga.binding;

import android.content.Context;

import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.nga.account.NgaCookieStore;
import com.netease.ssapp.resource.ServerUrls;

import java.util.HashMap;
import java.util.Map;

import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.Md5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBinder {

    private static volatile AccountBinder accountBinder;

    /**
     * Application context from getInstance, used only to reach NgaCookieStore.
     */
    private Context context;

    private AccountBinder(Context context) {
        this.context = context;
    }

    /**
     * 单例
     */
    public static AccountBinder getInstance(Context context) {
        if (accountBinder == null) {
            synchronized (AccountBinder.class) {
                if (accountBinder == null) {
                    accountBinder = new AccountBinder(context.getApplicationContext());
                }
            }
        }

        return accountBinder;
    }

    /**
     * 绑定NGA账号
     *
     * @param cookie NGA登录后cookie
     */
    public void bindAccount(final String cookie, final BindResultListener bindResultListener) {
        final Map<String, Object> params = new HashMap<>(8);

        params.put("__lib", "ucp");
        params.put("__act", "set_more_info");
        params.put("type", "10001");
        params.put("account", NgaCookieStore.getInstance(context).getToken());
        params.put("raw", "11");
        // One timestamp feeds both the time parameter and the checksum, so the two always carry
        // the same value.
        long time = System.currentTimeMillis();
        params.put("time", time);

        // The checksum input is the fixed prefix, the time, an underscore, the token and two
        // underscores; with time 1000 and token abc it ends in 1000_abc__.
        String md5Key = "YOUR_CHECKSUM_SALT_" +
                time + "_" +
                NgaCookieStore.getInstance(context).getToken() + "__";

        params.put("checksum", Md5Util.md5(md5Key));
        params.put("cookie",cookie);

        String bindUrl = ServerUrls.ngaBbsUrl + "nuke.php?";

        NeHttp.getInstance().postRequest(bindUrl, params, new NeCallback() {
            @Override
            public void onResponse(Response response) {
                String requestBind = "/nga/feedback";
                // Second step: the forum reply body is posted unchanged to the app server, and
                // that server's answer comes back here as a string.
                String resultStr = NeHttp.getInstance().postRequestByJson(ServerUrls.wowappBaseUrl + requestBind, response.getReslut());

                if (TextUtil.isBlank(resultStr)) {
                    bindResultListener.onResult(404, 0);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    int code = jsonObject.optInt("code");
                    int result = 0;

                    // A uid is read only on code 200, and it comes from the forum reply, not the
                    // app server reply: it is the object at index 1 of the data array. Otherwise
                    // uid stays 0.
                    if (code == 200) {
                        JSONObject jsonResult = new JSONObject(response.getReslut());
                        JSONArray array = jsonResult.optJSONArray("data");

                        if(array != null && array.length() > 0){
                            result = array.optJSONObject(1).optInt("uid");
                        }
                    }

                    bindResultListener.onResult(code, result);

                } catch (Exception e) {
                    // Any exception while parsing either reply is reported as 404 with uid 0.
                    bindResultListener.onResult(404, 0);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解绑NGA账号
     */
    public void unbindAccount(final BindResultListener bindResultListener) {
        Map<String, Object> params = new HashMap<>(8);

        params.put("__lib", "ucp");
        params.put("__act", "set_more_info");
        params.put("type", "10001");
        params.put("account", NgaCookieStore.getInstance(context).getToken());
        params.put("unbind", "1");
        params.put("raw", "11");
        long time = System.currentTimeMillis();
        params.put("time", time);
        // Same checksum layout as binding, but it ends in __1 where binding ends in __, alongside
        // the unbind flag; no cookie is sent here.
        String md5Key = "YOUR_CHECKSUM_SALT_" +
                time + "_" +
                NgaCookieStore.getInstance(context).getToken() + "__1";

        params.put("checksum", Md5Util.md5(md5Key));

        String unbindUrl = ServerUrls.ngaBbsUrl + "nuke.php?";

        NeHttp.getInstance().postRequest(unbindUrl, params, new NeCallback() {
            @Override
            public void onResponse(Response response) {
                String requestBind = "/nga/feedback";

                String resultStr = NeHttp.getInstance().postRequestByJson(ServerUrls.wowappBaseUrl + requestBind, response.getReslut());

                if (TextUtil.isBlank(resultStr)) {
                    bindResultListener.onResult(404, 0);
                    return;
                }

                try {
                    JSONObject resultObj = new JSONObject(resultStr);
                    int code = resultObj.optInt("code");

                    // Unbinding passes on the app server code with uid always 0; only
                    // JSONException is caught here, unlike bindAccount, which catches any
                    // exception.
                    bindResultListener.onResult(code, 0);

                } catch (JSONException e) {
                    bindResultListener.onResult(404, 0);
                    e.printStackTrace();
                }
            }
        });
    }
}
