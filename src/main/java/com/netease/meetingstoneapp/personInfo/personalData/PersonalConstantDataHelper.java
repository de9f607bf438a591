/*
 * Saves four on/off settings as strings through Util_Save, using PersonalConstant's key strings,
 * and sends two setting changes to the server. Each getter reads its key and treats a stored
 * "true" or "-1" as on and anything else as off. Both network methods follow one pattern: build a
 * settings URL for the given cid with a timestamp, a random nonce, the session id and the status,
 * fetch it with HttpUtil.getStringWithCookie, log it and return the raw reply.
 * refreshUserInformation replaces the shared MeetingStoneConstants.userInformation with a newly
 * fetched profile.
 */
package com.netease.meetingstoneapp.personInfo.personalData;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.common.CustomerTAG;
import com.netease.ssapp.resource.AppConstants;

import java.util.Random;

import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;
import ne.sh.utils.commom.util.Util_Save;

import netease.ssapp.frame.personalcenter.user.model.dataHelper.UserProfileDataHelper;

public class PersonalConstantDataHelper {
	public static boolean getSysMsgPrivaceSetting() {
		// A stored "-1" counts as enabled, just like "true". Any other stored value, including
		// "false", gives false.
		return ("true".equals(Util_Save.getDate(PersonalConstant.sysMsgPrivaceSetting))) || "-1".equals(Util_Save.getDate(PersonalConstant.sysMsgPrivaceSetting));
	}
	
	public static void setSysMsgPrivaceSetting(boolean privaceSetting){
		// The concatenation stores exactly "true" or "false", which is what the getter compares
		// against.
		Util_Save.saveDate(PersonalConstant.sysMsgPrivaceSetting, "" + privaceSetting);
	}
	
	
	public static boolean getSysShield() {
		return ("true".equals(Util_Save.getDate(PersonalConstant.sysShield)))|| "-1".equals(Util_Save.getDate(PersonalConstant.sysShield));
	}
	
	public static void setSysShield(Boolean shield){
		// This takes a Boolean object, so a null argument is saved as the string "null", which
		// getSysShield reads as false.
		Util_Save.saveDate(PersonalConstant.sysShield, "" + shield);
	}
	
	public static void setOnoff_InstantMsgNofication(boolean onoff_InstantMsgNofication) {
		Util_Save.saveDate(PersonalConstant.instantMsgNoficationONOFF, "" + onoff_InstantMsgNofication);
	}
	

	public static void setOnoff_SysMsgNofication(
			boolean onoff_SysMsgNofication) {
		Util_Save.saveDate(PersonalConstant.sysMsgNoficationONOFF, "" + onoff_SysMsgNofication);
	}
	
	public static boolean getOnoff_SysMsgNofication() {
		return "true".equals(Util_Save.getDate(PersonalConstant.sysMsgNoficationONOFF)) || "-1".equals(Util_Save.getDate(PersonalConstant.sysMsgNoficationONOFF));
	}

	public static boolean getOnoff_InstantMsgNofication() {
		return "true".equals(Util_Save.getDate(PersonalConstant.instantMsgNoficationONOFF)) || "-1".equals(Util_Save.getDate(PersonalConstant.instantMsgNoficationONOFF));
	}
	
	
	
	public void refreshUserInformation()
	{
		// Overwrites a static field, so every later reader of
		// MeetingStoneConstants.userInformation sees the new profile.
		MeetingStoneConstants.userInformation = new UserProfileDataHelper().getUserProfile().getInformation();
	}
	
	/**
	 * 是否开启GPS
	 */
	public String shareMyLocationOnOff(String cid,String status,String sessionid)
	{
		long timestamp = Util_GetSysTime.getSysTimeLong();
		Random random = new Random();
		// The remainder lies between -99999 and 99999, so abs gives 0 to 99999. Example: nextInt()
		// = -123456789 gives % 100000 = -56789, and the nonce is 56789.
		int nonce = Math.abs(random.nextInt() % 100000);
		String url = AppConstants.SettingUrl + "/" + cid + "/infos/location" +
				"?timestamp=" + timestamp + "&nonce=" + nonce + "&sessionid=" +
				sessionid+"&status="+status;
		// the session id is left out of the log
		CustomerTAG.LogText("shareMyLocationOnOff", "shareMyLocationOnOff url="+url.substring(0, url.indexOf("&sessionid=")));
		// The reply is returned unparsed, and the caller must interpret the string.
		String rlt = HttpUtil.getStringWithCookie(url,AppConstants.projectBaseUrl,true);
		CustomerTAG.LogText("shareMyLocationOnOff", "shareMyLocationOnOff="+rlt);

		return rlt;
	}
	
	/**
	 * 是否屏蔽
	 */
	public String shieldOnOff(String cid,String status,String sessionid)
	{
		long timestamp = Util_GetSysTime.getSysTimeLong();
		Random random = new Random();
		int nonce = Math.abs(random.nextInt() % 100000);
		// Same query layout as shareMyLocationOnOff. Only the path ends in /infos/words instead of
		// /infos/location.
		String url = AppConstants.SettingUrl + "/" +cid + "/infos/words" +
				"?timestamp=" + timestamp + "&nonce=" + nonce + "&sessionid=" +
				sessionid+"&status="+status;
		// the session id is left out of the log
		CustomerTAG.LogText("shieldOnOff", "shareMyLocationOnOff url="+url.substring(0, url.indexOf("&sessionid=")));
		String rlt = HttpUtil.getStringWithCookie(url,AppConstants.projectBaseUrl,true);
		CustomerTAG.LogText("shieldOnOff", "shareMyLocationOnOff="+rlt);
		
		return rlt;
	}
	
}
