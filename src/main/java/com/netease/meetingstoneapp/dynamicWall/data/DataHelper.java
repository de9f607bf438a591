/*
 * Fetches the dynamic wall list and sends likes through WebHelper, and reads notifications from
 * the local database instead of the network. Each request carries the current time, a random nonce
 * from 0 to 99999, the cid and the session id. Failures are caught, so initData and TumbUps return
 * null on error.
 */
package com.netease.meetingstoneapp.dynamicWall.data;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicListBean;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallBean2;
import com.netease.meetingstoneapp.dynamicWall.db.DynamicDBHelper;
import com.netease.meetingstoneapp.user.webHelper.WebHelper;

import java.util.ArrayList;
import java.util.Random;

import ne.sh.utils.commom.util.Util_GetSysTime;

public class DataHelper {
	// 获取动态墙信息
	public DynamicListBean initData(Context c, String cid, String sessionid) {
		DynamicListBean dynamicListBean = null;

		try {
				long timestamp = Util_GetSysTime.getSysTimeLong();
				int nonce = Math.abs(new Random().nextInt() % 100000);
				String rlt = WebHelper.getDynamicWall(cid, timestamp, nonce, sessionid);
				dynamicListBean = new Gson().fromJson(rlt,DynamicListBean.class);
		} catch (Exception e) {
			Log.e("DataHelper", "initData failed", e);
		}
		return dynamicListBean; 
	}
	
	// 为动态点赞
	public String TumbUps(Context c,String  cid,String id,String feed_id,String sessionid){
		String rlt = null ;
		try {
			long timestamp = Util_GetSysTime.getSysTimeLong();
			int nonce = Math.abs(new Random().nextInt() % 100000);
			rlt = WebHelper.thumbup(cid, timestamp, nonce, id, feed_id, sessionid);
		} catch (Exception e) { } 
		return rlt ;
	}
	
	//获取通知信息   
	public ArrayList<DynamicwallBean2> getNotify ( Context context ,String cid ){  //从数据库中获取信息
		return DynamicDBHelper.getDynamicBeensFromDB(context,cid) ;
	}
	
	
}
