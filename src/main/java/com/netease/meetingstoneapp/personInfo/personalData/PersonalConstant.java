/*
 * Holds app-wide flags and the storage key strings for the notification, privacy and shield
 * settings. PersonalConstantDataHelper reads and writes saved values under these keys, not the
 * static boolean fields below.
 */
package com.netease.meetingstoneapp.personInfo.personalData;

public class PersonalConstant {
	
	public static boolean isP2PActivityCreated = false;
	
	public static final String FLAG_BOARD = "flag_board";
	
	public static String sysMsgNoficationONOFF = "sysMsgNoficationONOFF";
	public static String instantMsgNoficationONOFF = "instantMsgNoficationONOFF";
	
	public static String sysMsgPrivaceSetting = "sysMsgPrivaceSetting";
	
	public static String sysShield = "sysShield";
	
	
	public static boolean onoff_SysMsgNofication = false;
	
	public static boolean onoff_InstantMsgNofication = false;
	
}
