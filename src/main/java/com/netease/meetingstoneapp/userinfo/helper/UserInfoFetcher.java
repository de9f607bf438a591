/*
 * Sends GET requests to the app's backend for character and user summaries and turns the returned
 * JSON strings into beans for the user-info screens. Each fetch method builds a URL from the base
 * address, a millisecond timestamp, a fixed nonce and the current character id, and keeps both the
 * URL and the body in fields of the one shared instance. The parse methods take a body string and
 * either fill a list owned by the caller or return a new object. They print JSON errors and return
 * null or a partly filled list, and they share no state with the fetch side.
 */
package com.netease.meetingstoneapp.userinfo.helper;

import android.content.Context;

import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.user.manager.CharacterApi;
import com.netease.meetingstoneapp.userinfo.bean.Cell;
import com.netease.meetingstoneapp.userinfo.bean.RoleInfo;
import com.netease.meetingstoneapp.userinfo.bean.UserInfoContact;
import com.netease.ssapp.resource.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFetcher {

    /**
     * Starts as "error", so fetchCharacterByName returns that string if encoding fails before any fetch.
     */
    private String response = "error";
    private String requestUrl;

    private UserInfoFetcher() {
    }

    private static volatile UserInfoFetcher instance;

    /**
     * Lazily creates the single instance with double-checked locking; the volatile field makes the
     * new object visible to other threads once it is published.
     */
    public static UserInfoFetcher getInstance() {
        if (instance == null) {
            synchronized (UserInfoFetcher.class) {
                if (instance == null) {
                    instance = new UserInfoFetcher();
                }
            }
        }
        return instance;
    }

    /**
     * Authentication comes from the query suffix built by CryptoUtil and appended after the
     * current character id, whereas fetchUserById writes its sign and session id inline.
     */
    public String fetchCharacterById(int characterId) {
        requestUrl = ServerUrls.wowappBaseUrl
                + "/api/character/"
                + characterId
                + "/simple?timestamp="
                + DateUtil.getNowMillis()
                + "&nonce=kAmdeqDlkjQsikdfiQF&&currentcid="
                + CurrentSession.userInfo.getCurrentCid()
                + CryptoUtil.buildSignedQuery(false);
        // Overwrites the shared response.
        response = HttpUtil.get2(requestUrl);
        return response;
    }


    /**
     * Requests a user's simple profile, putting the session id and current character id from
     * CurrentSession straight into the query, and returns the body as received.
     */
    public String fetchUserById(int userId) {
        requestUrl = ServerUrls.wowappBaseUrl + "/api/user/" + userId + "/simple?timestamp=" +
                DateUtil.getNowMillis() + "&nonce=kAmdeqDlkjQsikdfiQF&sign=YOUR_API_SIGN&sessionid="
                + CurrentSession.userInfo.getSessionid()
                + "&currentcid=" + CurrentSession.userInfo.getCurrentCid();
        response = HttpUtil.get2(requestUrl);
        return response;
    }

    public String fetchCharacterByName(String realm,String name,String playerId) {
        try {
            // Realm and name are URL-encoded because they can hold spaces or non-ASCII text;
            // playerId is appended as given.
            realm = URLEncoder.encode(realm, "utf-8");
            name = URLEncoder.encode(name, "utf-8");
            requestUrl = ServerUrls.wowappBaseUrl
                    + "/api/character/simple?timestamp="
                    + DateUtil.getNowMillis()
                    + "&nonce=kAmdeqDlkjQsikdfiQF"
                    + "&realm=" + realm + "&name=" + name + "&player_id="
                    + playerId + "&currentcid="+ CurrentSession.userInfo.getCurrentCid()
                    + CryptoUtil.buildSignedQuery(false);
            response = HttpUtil.get2(requestUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Clears the caller's list, then appends one Cell per ability and turns each id into a display
     * name through the manager; a JSON error stops the loop but keeps the cells added so far.
     */
    public void parseAbilities(List<Cell> list, DataResourceManager manager, String response) {
        list.clear();
        try {
            JSONObject jsonResult =  new JSONObject(response);
            // getJSONObject and getJSONArray throw when characterInfo or abilities is absent, so
            // such a response yields an empty list.
            JSONArray array =jsonResult.getJSONObject("characterInfo").getJSONArray(
                    "abilities");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                Cell cell = new Cell();
                cell.setDesc(manager.getAbilityName(obj.getString("id")));
                cell.setCount(obj.getInt("amount"));
                list.add(cell);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Parses the ranks of the given response.
     */
    public void parseRanks(List<Ranks> list, String response) {
        list.clear();
        try {
            JSONObject json = new JSONObject(response);
            // A missing ranks array is tolerated and leaves the list empty, while a missing
            // characterInfo still throws.
            JSONArray array = json.getJSONObject("characterInfo").optJSONArray(
                    "ranks");
            if (array != null) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Ranks rank = new Ranks(obj);
                    list.add(rank);
                }
                // Every rank gets the same city, district and province from the character-level
                // geo object; if that object is missing, the catch runs after the ranks were
                // added, so they stay without a location.
                JSONObject geoObj = json.getJSONObject("characterGeo");
                for (int i = 0; i < list.size(); i++) {
                    Ranks rank = list.get(i);
                    rank.setCity(geoObj.optString("city"));
                    rank.setGeoDistrict(geoObj.optString("district"));
                    rank.setProvince(geoObj.optString("province"));
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }



    /**
     * Returns null when the body is not a JSON object; otherwise the UserInfoContact constructor
     * parses the fields.
     */
    public UserInfoContact parseUserInfoContact(String response) {
        UserInfoContact contact = null;
        try {
            JSONObject result = new JSONObject(response);
            contact = new UserInfoContact(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     * Delegates to the RoleInfo constructor, which fails on its first optString call if the
     * argument is null.
     */
    public RoleInfo parseRoleInfo(JSONObject json) {
        return new RoleInfo(json);
    }


    /**
     * Builds the account's character list, marks the character whose id equals currentCid as
     * current, and returns null for any other code or any exception.
     */
    public UserInfo parseUserInfo(Context context, String response) {
        UserInfo user = new UserInfo();
        ArrayList<UserCharacterBean> characters = new ArrayList<>();
        DataResourceManager manager = new DataResourceManager();
        try {
            JSONObject obj = new JSONObject(response);
            String code = obj.getString("code");
            // Codes 200 and 605 both count as success; a missing code makes getString throw, and
            // the catch turns that into null.
            if (code != null && (code.equals("200") || code.equals("605"))) {
                user.setCurrentCid(obj.optString("currentCid"));
                JSONArray array = obj.optJSONArray("characters");
                // optJSONArray returns null when characters is absent, so length() throws and the
                // broad catch returns null even for a 200 code.
                int length = array.length();
                UserCharacterBean bean = null;
                for (int i = 0; i < length; i++) {
                    JSONObject item = array.optJSONObject(i);
                    bean = new UserCharacterBean();
                    String race = item.optString("race");
                    String roleclass = item.optString("roleclass");
                    bean.setAccid(item.optString("accid"));
                    bean.setGender(item.optString("gender"));
                    bean.setId(item.optString("id"));
                    bean.setLevel(item.optString("level"));
                    bean.setName(item.optString("name"));
                    bean.setPlayerId(item.optString("playerId"));
                    bean.setRace(race);
                    bean.setRealm(item.optString("realm"));
                    bean.setRoleclass(roleclass);
                    bean.setThumbnail(item.optString("thumbnail"));
                    bean.setUid(item.optString("uid"));
                    // Race and class codes are turned into names, faction side and color through a
                    // DataResourceManager created fresh for each call.
                    String racetrans = manager.getRaceName(race);
                    String side = manager.getRaceSide(race);
                    String roleclasstrans = manager.getRoleClassName(roleclass);
                    int color = manager.getRaceColor(roleclass);
                    bean.setColor(color);
                    bean.setRacetrans(racetrans);
                    bean.setSide(side);
                    bean.setRoleclasstrans(roleclasstrans);
                    characters.add(bean);
                    // Only non-empty ids are compared, so a blank id never matches; if no id
                    // matches, no current character is set.
                    if (!(item.optString("id") == null || item
                            .optString("id").equals(""))) {
                        if (obj.optString("currentCid").equals(
                                item.optString("id"))) {
                            user.setCurrentCharacter(bean);
                        }
                    }
                }
                user.setCharacters(characters);
            } else if (code != null && code.equals("403")) {
                new CharacterApi().refreshSession(context);
                return null;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return user;
    }


}
