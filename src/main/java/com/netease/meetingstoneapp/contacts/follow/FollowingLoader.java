/*
 * Loads the current character's following list from a per-character cache or the server and hands
 * the parsed contacts to a FollowingCallback. A cache hit is parsed at once; otherwise a new
 * thread sends the request and, on a 200 reply, saves the contact version and parses the reply.
 * Parsing also writes the text into the cache that loadFollowing checks first.
 */
package com.netease.meetingstoneapp.contacts.follow;

import android.content.Context;

import com.netease.meetingstoneapp.GlobalData;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.ContactSettings;
import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.helper.CryptoUtil;

import com.netease.ssapp.resource.ServerUrls;
import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.misc.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingLoader {

    /**
     * Turns each contact's race into a side id while parsing.
     */
    private DataResourceManager sideResolver = new DataResourceManager();

    /**
     * The url parameter carries the response JSON text; the result is built from
     * characterSns[0].list and is empty when the text or the current cid is empty.
     */
    private ArrayList<Contact> parseFollowing(Context context, String url) {
        ArrayList<Contact> items = new ArrayList<>();
        if (TextUtil.isEmpty(url)
                || TextUtil.isEmpty(GlobalData.currentUser.getCurrentCid())) {
            return items;
        }
        // The text is cached under cid + "follow" before parsing, so it is stored even if parsing
        // then fails.
        FollowManager.getInstance(context).putCache(
                GlobalData.currentUser.getCurrentCid() + "follow",
                url);
        try {
            JSONObject json = new JSONObject(url);
            JSONArray followarray = json.getJSONArray("characterSns")
                    .getJSONObject(0).getJSONArray("list");
            for (int i = 0, size = followarray.length(); i < size; i++) {
                JSONObject item = followarray.getJSONObject(i);
                Contact contact = new Contact(item);
                contact.setmSide(sideResolver.getSideIdForRace(contact.getRace()) + "");
                items.add(contact);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The callback may be null; a cache hit calls onLoaded on the caller's thread, while a network
     * load reports from the worker thread.
     */
    public void loadFollowing(final Context context, final FollowingCallback callback) {
        String cache = FollowManager.getInstance(context).getCache(
                GlobalData.currentUser.getCurrentCid() + "follow");
        if (!TextUtil.isEmpty(cache)) {
            if (callback != null) {
                callback.onLoaded(parseFollowing(context, cache));
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cid = GlobalData.currentUser.getCurrentCid();
                // An empty cid becomes "0" in the request path, but parseFollowing still returns
                // an empty list while the cid stays empty.
                cid = TextUtil.isEmpty(cid) ? "0" : cid;
                String url = ServerUrls.wowappBaseUrl + "/api/character/" + cid
                        + "/follow/following?timestamp=" + DateUtil.getNowMillis()
                        + "&nonce=kAmdeqDlkjQsikdfiQF&fields=online,title,tag&version=-1"
                        + CryptoUtil.buildSignedQuery(false);
                String uc = HttpUtil.get2(url);
                if (!TextUtil.isEmpty(uc)) {
                    try {
                        JSONObject json = new JSONObject(uc);
                        int code = json.getInt("code");
                        // The version is read before the code is checked, so a reply without
                        // characterSns reaches onFailure through the catch whatever its code.
                        String version = json.getJSONArray("characterSns")
                                .getJSONObject(0).getString("version");
                        if (code == 200) {
                            ContactSettings.getInstance(context).setContactVersion(version);
                            if (callback != null) {
                                callback.onLoaded(parseFollowing(context, uc));
                            }
                        } else if (callback != null) {
                            callback.onFailure();
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } else if (callback != null) {
                    callback.onFailure();
                }
            }
        }).start();
    }

}
