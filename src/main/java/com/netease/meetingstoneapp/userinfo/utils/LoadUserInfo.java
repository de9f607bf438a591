/*
 * Singleton helper that opens the user-info and chat screens for a Contact and fetches character
 * titles over HTTP, holding only the application context.
 */
package com.netease.meetingstoneapp.userinfo.utils;

import android.content.Context;
import android.content.Intent;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.Activitys.WOWP2PMessageActivity;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.userinfo.UserInfoActivity;
import com.netease.ssapp.resource.AppConstants;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;

public class LoadUserInfo {

	private Context mContext;
	private static volatile LoadUserInfo loadUser;
	private LoadUserInfo(Context context){
		this.mContext = context;
	}
	
	/**
	 * Double-checked locking on the volatile field builds a single instance. Only the first
	 * caller's context is kept, reduced to the application context so the singleton holds no
	 * activity.
	 */
	public static LoadUserInfo getInstance(Context context){
		if(loadUser == null){
			synchronized (LoadUserInfo.class) {
				if(loadUser == null){
					loadUser = new LoadUserInfo(context.getApplicationContext());
				}
			}
		}
		return loadUser;
	}
	
	/**
	 * 启动查看用户信息页面界面
	 */
	public void startUserInfoActivity(Contact contact, boolean flag,
			boolean tag) {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		intent.putExtra("contact", contact);
		intent.putExtra("flag", flag);
		intent.putExtra("tag", tag);
		// Needed because mContext is the application context, not an activity, and starting an
		// activity from it requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	
	/**
	 * 进入聊天界面
	 */
	public void startChatActivity(Contact contact) {
		Intent intent = new Intent(mContext, WOWP2PMessageActivity.class);
		intent.putExtra("fromType", FromEnum.FROMPERSONALCENTER);
		intent.putExtra("customerContact", contact);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * 获取角色头衔
	 */
	public String getCharacterTitleInfos(String ids) {
		// The ids string is appended without URL encoding and only the title field is requested;
		// the session id comes from the global user info, which must already be set.
		String url = AppConstants.projectBaseUrl + "/api/character/infos?timestamp=" + Util_GetSysTime.getSysTimeLong() +
				"&nonce=YOUR_NONCE&ids="+ids+"&fields=title" +
						"&sign=YOUR_SIGN&sessionid=" 
				+ MeetingStoneConstants.userInfo.getSessionid();
		
		// Returns whatever HttpUtil.getWithCookie returns, unparsed.
		String rlt = HttpUtil.getWithCookie(url,AppConstants.projectBaseUrl);
		return rlt;
	}
	
}
