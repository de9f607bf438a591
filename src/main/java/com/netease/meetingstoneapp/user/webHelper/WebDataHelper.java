/*
 * Wraps two WebHelper network calls and turns their JSON replies into app objects. modifyRole
 * parses the role-change reply into a UserInfo with Gson. getChatRoom reads an array from the
 * reply with fastjson and maps each element through getChatRoomBean. Both return null on any
 * exception instead of throwing, so callers must check for null.
 */
package com.netease.meetingstoneapp.user.webHelper;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;
import com.netease.meetingstoneapp.common.CustomerTAG;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.user.been.UserInfo;

import java.util.ArrayList;

import ne.sh.utils.lbs.bean.NeLocation;

public class WebDataHelper {
    private WebHelper webHelper = new WebHelper();

    /**
     *  修改角色
     */
    public UserInfo modifyRole(Context c, String cid, String token, String sessionid) {
        // WebHelper.modifyrole is called statically, unlike the webHelper instance used for chat
        // rooms; a failed request or parse returns null, which changeCharacter reports as failure.
        UserInfo info = null;
        try {
            String rlt = WebHelper.modifyrole(c, cid, token, sessionid);
            info = new Gson().fromJson(rlt, UserInfo.class);
        } catch (Exception e) {

        }
        return info;
    }

    /**
     * 获取群组信息
     */
    public ArrayList<ChatRoomBean> getChatRoom(Context c, String cid, String sessionid, NeLocation neLocation) {
        ArrayList<ChatRoomBean> list;
        try {
            list = new ArrayList<>();
            String rlt = webHelper.getChatRoom(c, cid, sessionid, neLocation);
            CustomerTAG.LogText(CustomerTAG.TAG, "获取组信息。。=" + rlt);
            // The reply must look like {"ext": {"characterGroups": [...]}}; a missing key or
            // non-JSON text throws inside the try and the method returns null, while an empty
            // array yields an empty list.
            JSONArray jsonArray = JSONObject.parseObject(rlt).getJSONObject("ext").getJSONArray("characterGroups");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ChatRoomBean chatRoomBean = getChatRoomBean(jsonObject);// jsonObject转化为ChatRoomBean
                list.add(chatRoomBean);
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    public ChatRoomBean getChatRoomBean(JSONObject jsonObject) {
        ChatRoomBean chatRoomBean = new ChatRoomBean();
        chatRoomBean.setChatroomId(jsonObject.getString("chatroomId"));
        chatRoomBean.setDesc(jsonObject.getString("desc"));
        chatRoomBean.setName(jsonObject.getString("name"));
        chatRoomBean.setRealm(jsonObject.getString("realm"));
        chatRoomBean.setSide(jsonObject.getString("side"));
        chatRoomBean.setThumbnail(jsonObject.getString("thumbnail"));
        // realm, region and guild map to CustomEnum values, and any other type leaves the bean's
        // type unset; a missing type makes this switch on a null String throw
        // NullPointerException, which getChatRoom's catch turns into a null result.
        switch (jsonObject.getString("type")) {
            case "realm":
                chatRoomBean.setType(CustomEnum.WOWREALM);
                break;
            case "region":
                chatRoomBean.setType(CustomEnum.WOWREGION);
                break;
            case "guild":
                chatRoomBean.setType(CustomEnum.WOWGUILD);
                break;
            default:
                break;
        }
        return chatRoomBean;
    }
}
