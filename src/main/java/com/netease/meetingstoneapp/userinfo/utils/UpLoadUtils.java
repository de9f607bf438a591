/*
 * Builds query URLs for character and user lookups, fetches them, and parses JSON replies into
 * Cell, Ranks, UserInfoContact and UserInfo objects. The singleton keeps the last URL and the last
 * response in instance fields: each fetch overwrites rlt, and analyticRanks parses that stored
 * rlt, so it has to run after the fetch whose ranks it should show. The parse methods catch errors
 * and print them, then leave the list empty or partly filled, or return null.
 */
package com.netease.meetingstoneapp.userinfo.utils;

import android.content.Context;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.user.webHelper.WebHelper;
import com.netease.meetingstoneapp.userinfo.bean.Cell;
import com.netease.meetingstoneapp.userinfo.bean.UserInfoContact;
import com.netease.ssapp.resource.AppConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadUtils {

	private static volatile UpLoadUtils loadUtils;
	/**
	 * Starts as "error" and then holds the latest response; getOthersUserInfo returns the previous
	 * value if encoding fails.
	 */
	private String rlt = "error";
	private String url;

	private UpLoadUtils() {

	}

	/**
	 * Double-checked locking on the volatile field creates the single instance lazily.
	 */
	public static UpLoadUtils getInstance() {
		if (loadUtils == null) {
			synchronized (UpLoadUtils.class) {
				if (loadUtils == null) {
					loadUtils = new UpLoadUtils();
				}
			}
		}
		return loadUtils;
	}

	/**
	 * get获取用户信息
	 */
	public String getUserInfo(int cid) {
		// Both sessionid and currentcid come from the global logged-in user info, so that info
		// must be set before any fetch.
		url = AppConstants.projectBaseUrl + "/api/character/"
				+ cid
				+ "/simple?timestamp="
				+ Util_GetSysTime.getSysTimeLong()
				+ "&nonce=YOUR_NONCE&sign=YOUR_SIGN&sessionid="
				+ MeetingStoneConstants.userInfo.getSessionid()
				+ "&currentcid="
				+ MeetingStoneConstants.userInfo.getCurrentCid();
		rlt = HttpUtil.get2(url);
		return rlt;
	}

	/**
	 * get获取用户信息
	 */
	public String getUserInfoByUid(int uid) {
		// The same query as getUserInfo, but under the user path keyed by uid.
		url = AppConstants.projectBaseUrl
				+ "/api/user/"
				+ uid
				+ "/simple?timestamp="
				+ Util_GetSysTime.getSysTimeLong()
				+ "&nonce=YOUR_NONCE&sign=YOUR_SIGN&sessionid="
				+ MeetingStoneConstants.userInfo.getSessionid()
				+ "&currentcid="
				+ MeetingStoneConstants.userInfo.getCurrentCid();
		rlt = HttpUtil.get2(url);
		return rlt;
	}
	/**
	 * 获取其他人信息 Get
	 */
	public String getOthersUserInfo(String realms,String name,String player_id){
		try {
			// Realm and name are URL-encoded as UTF-8 so spaces and non-ASCII characters survive
			// in the query; player_id is appended as given.
			url = AppConstants.projectBaseUrl
					+ "/api/character/simple?timestamp="
					+ Util_GetSysTime.getSysTimeLong()
					+ "&nonce=YOUR_NONCE&realm="
					+ URLEncoder.encode(realms,"utf-8")
					+ "&name="
					+ URLEncoder.encode(name,"utf-8")
					+ "&player_id="
					+ player_id
					+ "&sign=YOUR_SIGN&sessionid="
					+ MeetingStoneConstants.userInfo.getSessionid()
					+ "&currentcid="
					+ MeetingStoneConstants.userInfo.getCurrentCid();
					rlt = HttpUtil.get2(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return rlt;
	}
	/**
	 * 解析角色能力数据
	 */
	public void analyticSpider(List<Cell> list,DataHelper dataHelper,String json) {
		// The list is cleared first, so after a parse error it keeps only the cells added before
		// the failure.
		list.clear();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject characterInfo = jsonObject.getJSONObject("characterInfo");
			JSONArray abilities = characterInfo.getJSONArray("abilities");
			int len = abilities.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = abilities.getJSONObject(i);
				Cell cell = new Cell();
				// Each ability id is translated to display text through DataHelper and its amount
				// becomes the count, so {"id":"x","amount":3} gives one Cell with count 3.
				cell.setDesc(dataHelper.getAbilities(object.getString("id")));
				cell.setCount(object.getInt("amount"));
				list.add(cell);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析排名信息（读取最近一次请求的结果）
	 */
	public void analyticRanks(List<Ranks> list,String json) {			
		list.clear();
		try {
			JSONObject jsonObject = new JSONObject(rlt);
			JSONObject characterInfo = jsonObject.getJSONObject("characterInfo");
			// A missing ranks array leaves the list empty without error, and characterGeo is then
			// never read.
			JSONArray ranks = characterInfo.optJSONArray("ranks");
			if(ranks != null){
				int len = ranks.length();
				for (int i = 0; i < len; i++) {
					JSONObject object = ranks.getJSONObject(i);
					Ranks personalRanks = new Ranks(object);
					list.add(personalRanks);
				}
				// Every rank gets the same city, district and province from characterGeo;
				// optString yields an empty string for any missing key.
				JSONObject characterGeo = jsonObject.getJSONObject("characterGeo");
				for (int i = 0; i < list.size(); i++) {
					Ranks personalRanks = list.get(i);
					personalRanks.setCity(characterGeo.optString("city"));
					personalRanks.setGeoDistrict(characterGeo.optString("district"));
					personalRanks.setProvince(characterGeo.optString("province"));
				}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}
	/**
	 * 解析用户信息
	 */
	public UserInfoContact analytiCharacter(String json) {
		UserInfoContact userInfoContact = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// All field extraction happens in the UserInfoContact constructor; a malformed string
			// returns null.
			userInfoContact = new UserInfoContact(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfoContact;
	}
	
	
	/**
	 * 解析角色列表
	 */
	public UserInfo analyticRole(Context context,String json) {
		UserInfo myRole = new UserInfo();
		ArrayList<UserCharacterBean> mRole = new ArrayList<UserCharacterBean>();
		DataHelper dataHelper = new DataHelper();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String code = jsonObject.getString("code");
			// Codes 200 and 605 both count as success. A 403 is passed to WebHelper, and any other
			// code, like any exception, ends in null.
			if (null != code && (code.equals("200") || code.equals("605"))) {// 接口返回成功码
				myRole.setCurrentCid(jsonObject.optString("currentCid"));
				JSONArray object = jsonObject.optJSONArray("characters");
				// If characters is absent, optJSONArray gives null and length() throws, which the
				// catch-all turns into a null result.
				int len = object.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject3 = object.optJSONObject(i);
					UserCharacterBean roleInfo = new UserCharacterBean();
					String race = jsonObject3.optString("race");
					String roleclass = jsonObject3.optString("roleclass");
					roleInfo.setAccid(jsonObject3.optString("accid"));
					roleInfo.setGender(jsonObject3.optString("gender"));
					roleInfo.setId(jsonObject3.optString("id"));
					roleInfo.setLevel(jsonObject3.optString("level"));
					roleInfo.setName(jsonObject3.optString("name"));
					roleInfo.setPlayerId(jsonObject3.optString("playerId"));
					roleInfo.setRace(race);
					roleInfo.setRealm(jsonObject3.optString("realm"));
					roleInfo.setRoleclass(roleclass);
					roleInfo.setThumbnail(jsonObject3.optString("thumbnail"));
					roleInfo.setUid(jsonObject3.optString("uid"));
					// Side and translated race come from race, while the translated class and the
					// colour come from roleclass, all through DataHelper lookups.
					String racetrans = dataHelper.getRacetrans(race);
					String side = dataHelper.getSide(race);
					String roleclasstrans = dataHelper.getRoleclasstrans(roleclass);
					int usercolor = dataHelper.getRaceColor(roleclass);
					roleInfo.setColor(usercolor);
					roleInfo.setRacetrans(racetrans);
					roleInfo.setSide(side);
					roleInfo.setRoleclasstrans(roleclasstrans);
					mRole.add(roleInfo);
					// The character whose id matches the top-level currentCid becomes the current
					// character. An empty id never matches, and if none matches the current
					// character stays unset.
					if (null != jsonObject3.optString("id")&& !jsonObject3.optString("id").equals("") 
							&& jsonObject.optString("currentCid").equals(
									jsonObject3.optString("id"))) {
						myRole.setCurrentCharacter(roleInfo);
					}
				}
				myRole.setCharacters(mRole);
				return myRole;
			}
			// After the 403 handling, control falls through to return null.
			if (null != code && (code.equals("403"))) {// 接口返回403时的处理
				WebHelper webHelper = new WebHelper();
				webHelper.dealwith403(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
