/*
 * Wraps the network and storage calls used by the dynamic wall screens. Both network methods pass
 * the current time and a random number from 0 to 99999 to CharacterApi. They catch every exception
 * and return null instead. loadNotifications reads saved notification records for a cid from
 * DynamicDao.
 */
package com.netease.meetingstoneapp.dynamicWall.feed;

import android.content.Context;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicListBean;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallBean2;
import com.netease.meetingstoneapp.dynamicWall.storage.DynamicDao;
import com.netease.meetingstoneapp.user.manager.CharacterApi;

import java.util.ArrayList;
import java.util.Random;

import ne.sh.utils.commom.misc.DateUtil;

public class DynamicWallService {

    public DynamicListBean loadDynamicList(Context context, String cid, String sessionid){
        DynamicListBean data = null;
        try {
            String url = CharacterApi.fetchFollowingFeeds(cid, DateUtil.getNowMillis(), Math.abs(new Random().nextInt() % 100000), sessionid);
            // The API's reply is parsed by Gson; any network or parse exception leaves data null.
            data = new Gson().fromJson(url, DynamicListBean.class);
        } catch (Exception e) {}
        return data;
    }

    public String praiseDynamic (Context context, String cid, String userCid, String meid, String sessionid) {
        String data = null;
        try {
            data = CharacterApi.clickFeed(cid,DateUtil.getNowMillis(), Math.abs(new Random().nextInt()%100000), userCid, meid, sessionid);

        }catch (Exception e) {}
        return data;
    }

    public ArrayList<DynamicwallBean2> loadNotifications (Context context, String cid){
        return DynamicDao.queryListByCid(context,cid);
    }
}
