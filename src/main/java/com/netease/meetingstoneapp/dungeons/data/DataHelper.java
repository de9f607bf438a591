/*
 * Fetches dungeon-related data over the network and turns the JSON replies into beans with Gson.
 * Each method stamps its request with the current system time and a fresh random nonce, then
 * passes them with the cid and session id to a WebHelper call and parses the string it gets back.
 * Every failure is swallowed, so callers get null instead of an exception and must check for it.
 */
package com.netease.meetingstoneapp.dungeons.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.meetingstoneapp.dungeons.data.dungeonsBean.DungeonsBeen;
import com.netease.meetingstoneapp.dungeons.data.dungeonsBean.WordsAffair;
import com.netease.meetingstoneapp.dungeons.data.recommendbean.TotalRecommendData;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.CustomerRecord;
import com.netease.meetingstoneapp.user.webHelper.WebHelper;

import java.util.ArrayList;
import java.util.Random;

import ne.sh.utils.commom.util.Util_GetSysTime;

public class DataHelper {
	/**
	 * The methods below declare locals with these same names, so calling them never assigns these
	 * fields; only totalRecommendData starts non-null.
	 */
	public    WordsAffair wordsAffair ;
	public   ArrayList<DungeonsBeen> dungeonsBeens ;
	public CustomerRecord customerRecord ;
	public TotalRecommendData totalRecommendData = new TotalRecommendData();
	public ArrayList<DungeonsBeen> initData(Context c, String cid, String sessionid) {
		ArrayList<DungeonsBeen> dungeonsBeens = null;

		try {
				long timestamp = Util_GetSysTime.getSysTimeLong();
				// The remainder of nextInt() by 100000 lies between -99999 and 99999, so abs gives
				// 0 to 99999 without overflow; for example, -123456789 % 100000 is -56789, giving
				// 56789.
				int nonce = Math.abs(new Random().nextInt() % 100000);
				String rlt = WebHelper.getDungeons(cid, timestamp, nonce, sessionid);
				// The anonymous TypeToken keeps the ArrayList element type that erasure would
				// lose, so Gson builds DungeonsBeen items rather than maps.
				dungeonsBeens = new Gson().fromJson(rlt, new TypeToken<ArrayList<DungeonsBeen>>(){}.getType());
		} catch (Exception e) {	}
		return dungeonsBeens ;
	}	
	public WordsAffair initWords(Context c) {
		WordsAffair wordsAffair = null;
		try {
			String rlt = WebHelper.getWords();
			wordsAffair = new Gson().fromJson(rlt, WordsAffair.class);
		} catch (Exception e) {}
		return wordsAffair;
	}
	
	public CustomerRecord getRecords(Context c, String activity_id, String cid,
			String sessionid) {
		CustomerRecord customerRecord  = null ;
		try {
			long timestamp = Util_GetSysTime.getSysTimeLong();
			int nonce = Math.abs(new Random().nextInt() % 100000);
			
			// 获取活动进度
			String rlt = WebHelper.getDungeonsRecords(cid, activity_id ,
					timestamp, nonce,  sessionid);
			customerRecord = new Gson().fromJson(rlt, CustomerRecord.class);
		} catch (Exception e) {
		}
		return customerRecord  ;
	}
	public TotalRecommendData getAdteams(Context c, String activity_id,
			String cid, String sessionid) {
		TotalRecommendData totalRecommendData = null;
		try {
			long timestamp = Util_GetSysTime.getSysTimeLong();
			int nonce = Math.abs(new Random().nextInt() % 100000);
			
			// 获取力荐数据
			String rlt = WebHelper.getRecemandTeams(cid, activity_id , timestamp, nonce,  sessionid);
			totalRecommendData = new Gson().fromJson(rlt, TotalRecommendData.class);
		} catch (Exception e) {
		}
		return totalRecommendData ;
	} 
	
}
