/*
 * Loads the current character's followed list, serving a cached JSON string when one exists and
 * otherwise fetching it from the server on a new thread. Both paths end in parseFollowList, which
 * writes the JSON back into the cache, turns each list entry into a Contact and sets its side from
 * its race. The cache key is the current cid plus "follow", so each character has its own cached
 * list. A cache hit calls back on the calling thread, but a fetch calls back on a background
 * thread.
 */
package com.netease.meetingstoneapp.contacts.loader;

import android.content.Context;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.ContactSettings;
import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载关注数据
 */

public class FollowLoader {

    /**
     * Used only to map a contact's race to a side id.
     */
    private DataResourceManager dataRepository = new DataResourceManager();

    /**
     * 加载关注列表，优先使用缓存，无缓存时从服务器获取
     */

    public void loadFollowing(final Context context, final ContactsCallback callback) {
        String caches = FollowManager.getInstance(context).getCache(CurrentSession.userInfo.getCurrentCid() + "follow");

        // Any non-blank cache skips the network entirely, and onSuccess is the only callback on
        // this path.
        if (!TextUtil.isBlank(caches)) {
            if (callback != null) {
                callback.onSuccess(parseFollowList(context, caches));
            }

        } else {
            // Runs the blocking HTTP request off the calling thread, so every callback from this
            // branch happens on that new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A blank cid is sent as "0". The version parameter is always -1, and the
                    // query built by CryptoUtil is appended last.
                    String url = ServerUrls.wowappBaseUrl + "/api/character/"
                            + (TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())
                                    ? "0"
                                    : CurrentSession.userInfo.getCurrentCid())
                            + "/follow/following?timestamp="
                            + DateUtil.getNowMillis()
                            + "&nonce="
                            + "kAmdeqDlkjQsikdfiQF"
                            + "&fields="
                            + "online,title,tag"
                            + "&version="
                            + "-1" + CryptoUtil.buildSignedQuery(false);
                    String result = HttpUtil.get2(url);

                    if (!TextUtil.isBlank(result)) {
                        try {
                            JSONObject followJson = new JSONObject(result);

                            int code = followJson.getInt("code");

                            // Read before the code check, so a response with no characterSns or an
                            // empty array throws and ends in onFailure whatever the code is.
                            JSONObject data = followJson.getJSONArray("characterSns").getJSONObject(0);

                            String version = data.getString("version");

                            if (code == 200) {
                                // The version is stored whenever code is 200, even with a null
                                // callback. Parsing, and therefore caching, happens only when a
                                // callback is present.
                                ContactSettings.getInstance(context).setContactVersion(version);

                                if (callback != null) {
                                    ArrayList<Contact> followList = parseFollowList(context, result);

                                    callback.onSuccess(followList);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }

                        } catch (JSONException e) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                }
            }).start();

        }
    }

    /**
     * Returns an empty list, without caching, when the JSON or the current cid is blank. The cache
     * write comes before parsing, so JSON that then fails to parse is still stored and served on
     * the next load. If an entry throws partway through, the contacts parsed so far are returned.
     */
    private ArrayList<Contact> parseFollowList(Context context, String json) {
        ArrayList<Contact> list = new ArrayList<Contact>();

        if (TextUtil.isBlank(json) || TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid())) {
            return list;
        }

        FollowManager.getInstance(context).putCache(CurrentSession.userInfo.getCurrentCid() + "follow", json);

        try {
            JSONObject followJson = new JSONObject(json);

            // Expects {"characterSns":[{"list":[...]}]}; only the first element of characterSns is
            // used.
            JSONArray jsonArray = followJson.getJSONArray("characterSns").getJSONObject(0).getJSONArray("list");

            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Contact contact = new Contact(jsonObject);

                int sideId = dataRepository.getSideIdForRace(contact.getRace());
                // The int side id is stored as its decimal string, so 1 becomes "1".
                contact.setmSide(sideId + "");

                list.add(contact);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

}
