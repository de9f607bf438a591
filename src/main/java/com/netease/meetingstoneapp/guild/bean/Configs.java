/*
 * Process-wide mutable statics holding screen metrics, location strings, no_stone and isUpdate;
 * any code can read or overwrite them.
 */
package com.netease.meetingstoneapp.guild.bean;

public class Configs {
	public static float DENSITY;    //屏幕密度
	public static int SCREEN_WIDTH; //屏幕宽度
	public static int SCREEN_HEIGHT;    //屏幕高度

	public static int no_stone = 1;

	//记录地理信息
	public static String lat = "";
	public static String lon = "";

	public static String province  = "";
	public static String district = "";
	public static String city = "";

	public static boolean isUpdate = false;

}
