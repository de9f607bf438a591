/*
 * Turns JSON responses from the character service into app beans, and sends the GET requests that
 * fetch those responses. The parse methods either clear and refill a list the caller owns, or
 * build and return a bean; JSON errors are caught and their stack trace printed. The fetch methods
 * build a URL from the server base URL, the current time and the current user's character id, call
 * HttpUtil.get2, store the body in the shared mResponse field and return it. One instance is
 * shared through getInstance.
 */
package com.netease.meetingstoneapp.userinfo.helper;

import android.content.Context;

import com.netease.meetingstoneapp.GlobalData;
import com.netease.meetingstoneapp.user.manager.CharacterApi;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.userinfo.bean.Cell;
import com.netease.meetingstoneapp.userinfo.bean.RoleInfo;
import com.netease.meetingstoneapp.userinfo.bean.UserInfoContact;

import com.netease.ssapp.resource.ServerUrls;
import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.misc.DateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharacterInfoFetcher {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile CharacterInfoFetcher sInstance = null;

    /**
     * Holds the body of the latest fetch and is what every fetch method returns. Its initial value
     * is "error".
     */
    private String mResponse = "error";
    private String mRequestUrl;


    private CharacterInfoFetcher() {
    }


    /**
     * Checks once without the lock and again inside it, so only the first callers pay for
     * synchronization and just one instance is ever created.
     */
    public static CharacterInfoFetcher getInstance() {
        if (sInstance == null) {
            synchronized (CharacterInfoFetcher.class) {
                if (sInstance == null) {
                    sInstance = new CharacterInfoFetcher();
                }
            }
        }
        return sInstance;
    }


    /**
     * Returns null when the response is not valid JSON.
     */
    public UserInfoContact parseContact(String response) {
        UserInfoContact contact = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            contact = new UserInfoContact(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contact;
    }


    /**
     * The list is cleared first, so on any parse failure the caller keeps only the ranks added
     * before the error.
     */
    public void parseRanks(List<Ranks> list, String response) {
        list.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing characterInfo object throws and is caught, but a missing ranks array just
            // skips both loops.
            JSONArray jsonArray = jsonObject.getJSONObject("characterInfo").optJSONArray("ranks");
            if (jsonArray != null) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Ranks ranks = new Ranks(object);
                    list.add(ranks);
                }
                // The same characterGeo object gives its location fields to every rank. If
                // characterGeo is absent, the exception is caught after the ranks were already
                // added, so they stay in the list without location.
                JSONObject geoObj = jsonObject.getJSONObject("characterGeo");
                length = list.size();
                for (int i = 0; i < length; i++) {
                    Ranks rank = list.get(i);
                    rank.setCity(geoObj.optString("city"));
                    rank.setGeoDistrict(geoObj.optString("district"));
                    rank.setProvince(geoObj.optString("province"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a populated UserInfo only for success codes; every other path, including a missing
     * code or characters array, returns null.
     */
    public UserInfo parseUserInfo(Context context, String response) {
        UserInfo userInfo = new UserInfo();
        ArrayList<UserCharacterBean> lstCharacters = new ArrayList<>();
        DataResourceManager dataResourceManager = new DataResourceManager();
        try {
            JSONObject json = new JSONObject(response);
            String codeStr = json.getString("code");
            // Both "200" and "605" count as success and are parsed the same way.
            if (codeStr != null && (codeStr.equals("200") || codeStr.equals("605"))) {
                userInfo.setCurrentCid(json.optString("currentCid"));
                JSONArray jsonArray = json.optJSONArray("characters");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsData = jsonArray.optJSONObject(i);
                    UserCharacterBean character = new UserCharacterBean();
                    String race = jsData.optString("race");
                    String roleClass = jsData.optString("roleclass");
                    character.setAccid(jsData.optString("accid"));
                    character.setGender(jsData.optString("gender"));
                    character.setId(jsData.optString("id"));
                    character.setLevel(jsData.optString("level"));
                    character.setName(jsData.optString("name"));
                    character.setPlayerId(jsData.optString("playerId"));
                    character.setRace(race);
                    character.setRealm(jsData.optString("realm"));
                    character.setRoleclass(roleClass);
                    character.setThumbnail(jsData.optString("thumbnail"));
                    character.setUid(jsData.optString("uid"));
                    // Turns raw race and class codes into display names, faction side and colour
                    // through DataResourceManager.
                    String racetrans = dataResourceManager.getRaceName(race);
                    String side = dataResourceManager.getRaceSide(race);
                    String roleclasstrans = dataResourceManager.getRoleClassName(roleClass);
                    int roleColor = dataResourceManager.getRaceColor(roleClass);
                    character.setColor(roleColor);
                    character.setRacetrans(racetrans);
                    character.setSide(side);
                    character.setRoleclasstrans(roleclasstrans);
                    lstCharacters.add(character);
                    // A character becomes current only when its non-empty id equals currentCid.
                    // For example, with currentCid "12" and ids "7" and "12", the second character
                    // is set. If none match, no current character is set.
                    if (jsData.optString("id") != null && !jsData.optString("id").equals("")) {
                        if (json.optString("currentCid").equals(jsData.optString("id"))) {
                            userInfo.setCurrentCharacter(character);
                        }
                    }
                }
                userInfo.setCharacters(lstCharacters);
                return userInfo;
            } else if (codeStr != null && codeStr.equals("403")) {
                new CharacterApi().refreshSession(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public RoleInfo parseRoleInfo(JSONObject jsonObject) {
        return new RoleInfo(jsonObject);
    }


    /**
     * Each ability id is mapped to a display name through the given manager, and its amount
     * becomes the cell count. Parsing stops at the first malformed entry, leaving the cells added
     * before it.
     */
    public void parseAbilities(List<Cell> list, DataResourceManager manager, String response) {
        list.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray abilityArrs = jsonObject.getJSONObject("characterInfo").getJSONArray("abilities");
            int length = abilityArrs.length();
            for (int i = 0; i < length; i++) {
                JSONObject abilityObj = abilityArrs.getJSONObject(i);
                Cell cell = new Cell();
                String id = abilityObj.getString("id");
                cell.setDesc(manager.getAbilityName(id));
                cell.setCount(abilityObj.getInt("amount"));
                list.add(cell);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The realm and name are URL-encoded as UTF-8, while playerId is inserted as given.
     */
    public String fetchSimpleCharacter(String realmEn, String name, String playerId) {
        try {
            // The signed query from CryptoUtil.buildSignedQuery is appended last, after the
            // parameters it follows.
            mRequestUrl = ServerUrls.wowappBaseUrl + "/api/character/simple?timestamp=" + DateUtil.getNowMillis() +
                    "&nonce=kAmdeqDlkjQsikdfiQF&realm=" + URLEncoder.encode(realmEn, "utf-8") +
                    "&name=" + URLEncoder.encode(name, "utf-8") +
                    "&player_id=" + playerId +
                    "&currentcid=" + GlobalData.currentUser.getCurrentCid() +
                    CryptoUtil.buildSignedQuery(false);
            mResponse = HttpUtil.get2(mRequestUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mResponse;
    }

    /**
     * Looks up a character by numeric id, using the same timestamp, nonce, current character id
     * and signed-query suffix as fetchSimpleCharacter.
     */
    public String fetchCharacterById(int id) {
        mRequestUrl = ServerUrls.wowappBaseUrl + "/api/character/" + id + "/simple?timestamp=" + DateUtil.getNowMillis() +
                "&nonce=kAmdeqDlkjQsikdfiQF&" +
                "&currentcid=" + GlobalData.currentUser.getCurrentCid() +
                CryptoUtil.buildSignedQuery(false);
        mResponse = HttpUtil.get2(mRequestUrl);

        return mResponse;
    }

    /**
     * Puts a sign parameter and the session id from GlobalData.currentUser directly in the query,
     * instead of appending CryptoUtil.buildSignedQuery.
     */
    public String fetchUserSimple(int uid) {
        mRequestUrl = ServerUrls.wowappBaseUrl + "/api/user/" + uid + "/simple?timestamp=" + DateUtil.getNowMillis() +
                "&nonce=kAmdeqDlkjQsikdfiQF&" +
                "sign=YOUR_SIGN&" +
                "sessionid=" + GlobalData.currentUser.getSessionid() +
                "&currentcid=" + GlobalData.currentUser.getCurrentCid();
        mResponse = HttpUtil.get2(mRequestUrl);
        return mResponse;
    }
}
