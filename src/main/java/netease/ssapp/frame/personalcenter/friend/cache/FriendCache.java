/*
 * Process-wide static lists that cache the current friends. uids through parasList are parallel
 * lists: FriendListLoader.cacheFriends fills them together, so index i in each describes the same
 * friend. history holds the entries persisted under refTag.
 */
package netease.ssapp.frame.personalcenter.friend.cache;

import java.util.ArrayList;
import java.util.List;

public class FriendCache {
	public static String refTag = "REFTAG";
	
	public static List<String> history = new ArrayList<String>();
	
	/**
	 * Read by ContactSync.matchContacts and FriendListLoader.isFriend to tell whether a uid is
	 * already a friend.
	 */
	public static List<String> uids = new ArrayList<String>();
	public static List<String> icons = new ArrayList<String>();
	public static List<String> genders = new ArrayList<String>();
	public static List<String> names = new ArrayList<String>();
	public static List<String> sigs = new ArrayList<String>();
	public static List<String> btgs = new ArrayList<String>();
	public static List<String> addrs = new ArrayList<String>();
	public static List<String> wows = new ArrayList<String>();
	public static List<String> hsList = new ArrayList<String>();
	public static List<String> sc2s = new ArrayList<String>();
	public static List<String> hosList = new ArrayList<String>();
	public static List<String> d3s = new ArrayList<String>();
	public static List<String> parasList = new ArrayList<String>();
}
