package netease.ssapp.frame.personalcenter.blockedlist.cache;

import java.util.ArrayList;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/**
 * 描述:屏蔽名单缓存
 */
public class BlockedListCache {
	/**
	 * 屏蔽列表用户id缓存
	 */
	public static ArrayList<String> blockedIds = new ArrayList<>();
	/**
	 * 屏蔽用户对象
	 */
	public static ArrayList<UserInformation> blockedUsers = new ArrayList<>();
}
