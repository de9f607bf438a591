/*
 * Static lists shared by the friend screens. The f-prefixed lists, headImg and gender are
 * parallel, so index i in each describes the same friend, as FriendDataHelper.resetData fills
 * them.
 */
package netease.ssapp.frame.personalcenter.friend.constant;

import java.util.ArrayList;
import java.util.List;

public class FriendsConstant {

	public static List<String> refid = new ArrayList<>();// 推荐好友信息id

	public static List<String> fid = new ArrayList<>();// 我的好友id
	public static List<String> headImg = new ArrayList<>();// 我的好友头像
	public static List<String> gender = new ArrayList<>();// 我的好友性别
	public static List<String> fname = new ArrayList<>();// 我的好友名称
	public static List<String> fsig = new ArrayList<>();// 我的好友签名
	public static List<String> fbtgName = new ArrayList<>();// 我的好友战网号
	public static List<String> floc = new ArrayList<>();// 我的好友地区
	public static List<String> fwowLogo = new ArrayList<>();
	public static List<String> fhsLogo = new ArrayList<>();
	public static List<String> fscLogo = new ArrayList<>();
	public static List<String> fhosLogo = new ArrayList<>();
	public static List<String> fd3Logo = new ArrayList<>();
	public static List<String> fIMID = new ArrayList<>();

	/**
	 * Key under which AddContactFriendDataHelper.SaveRefid stores the comma-joined refid values,
	 * with "-1" meaning none.
	 */
	public static String REF_TAG = "REFTAG";

}
