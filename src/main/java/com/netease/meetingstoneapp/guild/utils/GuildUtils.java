/*
 * Builds guild API URLs from a realm and guild name, runs each GET on a shared cached thread pool,
 * and reports the result code and raw body to a RequestListener. It also opens the chat room
 * screen for a contact and saves or reads one guild string under the key "guild". The single
 * instance is created lazily, so the pool is created once and every request goes through it.
 */
package com.netease.meetingstoneapp.guild.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.Activitys.ChatRoomMsgActivity;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.ssapp.resource.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.Util_Save;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildUtils {
    private ExecutorService mCachedThreadPool;
    /**
     * Volatile makes the double-checked locking in getInstance safe: other threads never see a
     * partly built instance.
     */
    private volatile static GuildUtils guildUtils;

    private GuildUtils() {
        // A cached pool has no thread limit; idle threads are reused and new ones are started
        // while all are busy.
        mCachedThreadPool = Executors.newCachedThreadPool();
    }

    public static GuildUtils getInstance() {
        if (guildUtils == null) {
            synchronized (GuildUtils.class) {
                if (guildUtils == null) {
                    guildUtils = new GuildUtils();
                }
            }
        }
        return guildUtils;
    }

    public void getGuildInfo(String realm, String guild, RequestListener listener) {
        try {
            // realm goes through URLEncoder with a space as %20 and guild through Uri.encode, and
            // the trailing slash is part of the path. The listener runs on a pool thread, not the
            // UI thread.
            String url = ServerUrls.wowappBaseUrl + "/api/guild/" + URLEncoder.encode(realm, "utf-8").replace("+", "%20") + "/" + Uri.encode(guild) + "/";
            mCachedThreadPool.submit(new Request(url, listener));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only realm and guild are encoded; id, page_num and page_size go in as given, so page_num "2"
     * and page_size "20" give
     * "...members?id=<id>&page_num=2&page_size=20&fields=online,title,tag&ufields=gender".
     */
    public void getGuildMembers(String realm, String guild, String id, String page_num, String page_size,
                                RequestListener listener) {
        try {
            String url = ServerUrls.wowappBaseUrl + "/api/guild/" +
                    URLEncoder.encode(realm, "utf-8").replace("+", "%20") + "/" + Uri.encode(guild) + "/" + "members?" +
                    "id=" + id + "&page_num=" + page_num + "&page_size=" + page_size + "&fields=online,title,tag&ufields=gender";
            mCachedThreadPool.submit(new Request(url, listener));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The contact travels as an extra together with the from-type FROMREALM, and the chat screen
     * is started from the given activity.
     */
    public void jumpToChatroomMsgActivity(Activity activiyt, Contact contact) {
        Intent intent = new Intent(activiyt, ChatRoomMsgActivity.class);
        intent.putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMREALM);
        intent.putExtra(MsgConstants.KW_CUSTOMERCONTACT, contact);
        activiyt.startActivity(intent);
    }


    /**
     * Overwrites any earlier value; getGuildString reads the same "guild" key back.
     */
    public void saveGuildString(String guildString) {
        Util_Save.saveDate("guild", guildString);
    }

    public String getGuildString() {
        return Util_Save.getDate("guild");
    }

    private class Request implements Runnable {
        private String mUrl;
        private RequestListener mListener;

        public Request(String url, RequestListener listenere) {
            mUrl = url;
            mListener = listenere;
        }

        @Override
        public void run() {
            // The code is resolved in three ways: an empty result gives 404, a JSON body gives its
            // "code" field, and a body that fails to parse or lacks "code" leaves it at 0.
            String rlt = HttpUtil.get2(mUrl);
            int code = 0;
            if (!TextUtil.isEmpty(rlt)) {
                try {
                    JSONObject jo = new JSONObject(rlt);
                    code = jo.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                code = 404;
            }
            // Reached whether or not parsing succeeded, so the listener always gets the raw body,
            // even when the code is 0.
            mListener.onRequest(code, rlt);
        }
    }
}
