/*
 * Builds guild and guild-member URLs from realm and guild names, runs each GET on a shared cached
 * thread pool, and hands the status code and raw body to a GuildCallback on that worker thread. It
 * also stores and reads one guild string in preferences and opens the chat room screen for a
 * contact.
 */
package com.netease.meetingstoneapp.guild;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.Activitys.ChatRoomMsgActivity;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.message.bean.MsgConstants;

import com.netease.ssapp.resource.ServerUrls;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildApi {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static GuildApi instance;
    private ExecutorService executor;

    private GuildApi() {
        executor = Executors.newCachedThreadPool();
    }

    public static GuildApi getInstance() {
        if (instance == null) {
            synchronized (GuildApi.class) {
                // Checked again under the lock so two threads that both saw null do not create two
                // instances.
                if (instance == null) {
                    instance = new GuildApi();
                }
            }
        }

        return instance;
    }

    public void fetchGuild(String realm, String guild, GuildCallback callback) {
        String url = ServerUrls.wowappBaseUrl
                + "/api/guild/" + Uri.encode(realm, "utf-8")
                + "/" + Uri.encode(guild, "utf-8")
                + "/";
        executor.submit(new GuildRequestTask(url, callback));
    }

    public void fetchMembers(String realm, String guild, String id, String pageNum, String pageSize, GuildCallback callback) {
        String url = null;
        try {
            // URLEncoder turns spaces into "+", so they are swapped for "%20" to suit a path
            // segment, e.g. "Burning Legion" becomes "Burning%20Legion"; id, pageNum and pageSize
            // are appended unencoded.
            url = ServerUrls.wowappBaseUrl
                    + "/api/guild/" + URLEncoder.encode(realm, "utf-8").replace("+", "%20")
                    + "/" + Uri.encode(guild)
                    + "/members?id=" + id
                    + "&page_num=" + pageNum
                    + "&page_size=" + pageSize
                    + "&fields=online,title,tag&ufields=gender";
            executor.submit(new GuildRequestTask(url, callback));
        } catch (UnsupportedEncodingException e) {
            // On this path no task is submitted, so the callback is never called.
            e.printStackTrace();
        }
    }


    public String getCachedGuild() {
        return PrefsUtil.getString("guild");
    }

    public void openChatRoom(Activity activity, Contact contact) {
        Intent intent = new Intent(activity, ChatRoomMsgActivity.class);
        intent.putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMREALM);
        intent.putExtra(MsgConstants.KW_CUSTOMERCONTACT, contact);
        activity.startActivity(intent);
    }

    public void saveGuild(String org) {
        PrefsUtil.putString("guild", org);
    }

    private class GuildRequestTask implements Runnable {
        private String url;
        private GuildCallback callback;

        public GuildRequestTask(String url, GuildCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result = HttpUtil.get2(this.url);
            // Stays 0 when the body is not valid JSON or has no integer "code".
            int code = 0;
            if (!TextUtil.isEmpty(result)) {
                JSONObject ret = null;
                try {
                    ret = new JSONObject(result);
                    code = ret.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null or empty response is reported as 404.
                code = 404;
            }

            // Runs on the pool thread, so callers must move UI work to the main thread themselves.
            callback.onResult(code, result);
        }
    }
}
