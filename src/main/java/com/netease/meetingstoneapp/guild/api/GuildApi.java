/*
 * Builds guild REST URLs under ServerUrls.wowappBaseUrl and runs each GET on a shared cached
 * thread pool. The result code and raw body go to a GuildCallback on that pool thread, not on the
 * main thread. One lazily created instance owns the pool. The class also opens the realm chat room
 * screen for a contact, and keeps the current guild id in preferences under the key "guild".
 */
package com.netease.meetingstoneapp.guild.api;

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

import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildApi {
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile GuildApi instance;
	private ExecutorService executor;

	private GuildApi() {
		// A cached pool creates threads as needed and reuses idle ones, so concurrent requests are
		// not queued behind each other.
		executor = Executors.newCachedThreadPool();
	}

	public static GuildApi getInstance() {
		if (instance == null) {
			synchronized (GuildApi.class) {
				if (instance == null) {
					instance = new GuildApi();
				}
			}
		}
		return instance;
	}

	public void fetchGuild(String realms, String guildName, GuildCallback callback) {
		String url = ServerUrls.wowappBaseUrl + "/api/guild/"
				+ Uri.encode(realms, "utf-8") + "/"
				+ Uri.encode(guildName, "utf-8") + "/";
		executor.submit(new GuildRequestTask(url, callback));
	}

	public void fetchMembers(String realms, String guildName, String id, String page_num, String page_size,
							 GuildCallback callback) {
		try {
			// The realm goes through URLEncoder with a space as %20, while the guild name uses
			// Uri.encode. Id, page number and page size are appended as given.
			String url = ServerUrls.wowappBaseUrl + "/api/guild/" + URLEncoder.encode(realms, "utf-8").replace("+", "%20") + "/" + Uri.encode(guildName) + "/members?id="
					+ id + "&page_num="
					+ page_num + "&page_size=" + page_size + "&fields=online,title,tag&ufields=gender";
			executor.submit(new GuildRequestTask(url, callback));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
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
			String response = HttpUtil.get2(url);
			int code;
			if (!TextUtil.isBlank(response)) {
				try {
					code = new JSONObject(response).getInt("code");
				} catch (JSONException e) {
					code = 0;
					e.printStackTrace();
				}
			} else {
				code = 404;
			}
			callback.onResult(code, response);
		}

	}

	public void openChatRoom(Activity activity, Contact contact) {
		Intent intent = new Intent(activity, ChatRoomMsgActivity.class);
		intent.putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMREALM);
		intent.putExtra(MsgConstants.KW_CUSTOMERCONTACT, contact);
		activity.startActivity(intent);
	}

	public void saveGuildId(String id) {
		PrefsUtil.putString("guild", id);
	}

	public String loadGuildId() {
		return PrefsUtil.getString("guild");
	}
}
