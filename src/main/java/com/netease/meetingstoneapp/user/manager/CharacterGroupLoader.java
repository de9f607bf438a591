/*
 * Turns CharacterApi replies into objects: a character-switch reply into UserInfo via Gson, and a
 * location-update reply into chat-room beans. Both fetch methods return null on any exception, so
 * callers treat null as failure.
 */
package com.netease.meetingstoneapp.user.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;
import com.netease.meetingstoneapp.common.AppKeys;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.user.been.UserInfo;

import java.util.ArrayList;

import ne.sh.utils.lbs.bean.NeLocation;

public class CharacterGroupLoader {
    private CharacterApi api = new CharacterApi();

    /**
     * fetchCharacter passes the target character id as sessionid, the stored ps as ps and the
     * current session id as sessionid2, which updateCharacter receives in that order.
     */
    public UserInfo fetchUserInfo(Context context, String sessionid, String ps, String sessionid2) {
        UserInfo userInfo = null;
        try {
            String json = CharacterApi.updateCharacter(context, sessionid, ps, sessionid2);
            Gson gson2 = new Gson();
            userInfo = gson2.fromJson(json, UserInfo.class);
        } catch (Exception e) {
        }
        return userInfo;
    }

    /**
     * sessionId becomes the character path segment in updateLocation and sessionid2 goes to its
     * buildSignedQuery call.
     */
    public ArrayList<ChatRoomBean> fetchCharacterGroups(Context context, String sessionId, String sessionid2, NeLocation location) {
        ArrayList<ChatRoomBean> data = null;
        try {
            data = new ArrayList<ChatRoomBean>();
            String json = api.updateLocation(context, sessionId, sessionid2, location);
            AppKeys.logEvent(AppKeys.recentContactDataInfo, "获取组信息。。=" + json);
            // A body that doesn't parse to an object holding ext.characterGroups ends in an
            // exception, and the catch then drops the partly filled list and returns null.
            JSONObject setResultJson1 = JSONObject.parseObject(json);
            JSONObject extData = setResultJson1.getJSONObject("ext");
            JSONArray characterGroups = extData.getJSONArray("characterGroups");
            for (int i = 0; i < characterGroups.size(); i++) {
                ChatRoomBean chatRoomBean = parseChatRoom(characterGroups.getJSONObject(i));
                data.add(chatRoomBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * Missing keys leave null fields. type must be present, since a switch on a null String throws
     * NullPointerException; any value other than realm, region or guild leaves the type unset.
     */
    public ChatRoomBean parseChatRoom(JSONObject jObj) {
        ChatRoomBean bean = new ChatRoomBean();
        bean.setChatroomId(jObj.getString("chatroomId"));
        bean.setDesc(jObj.getString("desc"));
        bean.setName(jObj.getString("name"));
        bean.setName2(jObj.getString("name2"));
        bean.setRealm(jObj.getString("realm"));
        bean.setSide(jObj.getString("side"));
        bean.setThumbnail(jObj.getString("thumbnail"));
        String type = jObj.getString("type");
        switch (type) {
            case "realm":
                bean.setType(CustomEnum.WOWREALM);
                break;
            case "region":
                bean.setType(CustomEnum.WOWREGION);
                break;
            case "guild":
                bean.setType(CustomEnum.WOWGUILD);
                break;
        }


        return bean;
    }

}
