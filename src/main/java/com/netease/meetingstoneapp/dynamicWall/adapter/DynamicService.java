/*
 * Wraps three data calls: liking a feed entry, loading stored notifications and fetching the list
 * of followed feeds. Both network calls pass CharacterApi the current time in milliseconds and a
 * random number in 0..99999. Each network call turns any exception into a null result, so callers
 * must treat null as failure. The methods keep no state between calls.
 */
package com.netease.meetingstoneapp.dynamicWall.adapter;

import android.content.Context;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.user.manager.CharacterApi;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicFeedItem;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicListBean;
import com.netease.meetingstoneapp.dynamicWall.db.DynamicDao;

import ne.sh.utils.commom.misc.DateUtil;

import java.util.ArrayList;
import java.util.Random;

public class DynamicService {
	/**
	 * 给指定动态点赞
	 */
	public String likeDynamic(Context context, String cid, String characterId,
			String feedsId, String sessionid) {
		String json = null;
		try {
			// nextInt() % 100000 lies in -99999..99999, and Math.abs folds it to 0..99999; for
			// example, -123456789 gives 56789.
			json = CharacterApi.clickFeed(cid, DateUtil.getNowMillis(),
					Math.abs(new Random().nextInt() % 100000), characterId,
					feedsId, sessionid);
		} catch (Exception e) {
			return null;
		}

		return json;
	}

	/**
	 * 获取通知列表
	 */
	public ArrayList<DynamicFeedItem> getNotifications(Context context,
			String cid) {
		return DynamicDao.loadFeeds(context, cid);
	}

	/**
	 * 获取动态列表
	 */
	public DynamicListBean getDynamicList(Context context, String cid,
			String sessionId) {
		String json = null;
		DynamicListBean dynamicListBean = null;
		try {
			json = CharacterApi.fetchFollowingFeeds(cid, DateUtil.getNowMillis(),
					Math.abs(new Random().nextInt() % 100000), sessionId);
			dynamicListBean = new Gson().fromJson(json, DynamicListBean.class);
		} catch (Exception e) {
			return null;
		}

		return dynamicListBean;
	}
}
