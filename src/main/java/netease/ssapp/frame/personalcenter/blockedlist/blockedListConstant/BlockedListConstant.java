package netease.ssapp.frame.personalcenter.blockedlist.blockedListConstant;

import java.util.ArrayList;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/**
 * for the constant used in this fragment
 */
public class BlockedListConstant {
	//all the blocked users' account in ArrayList<String> 
	public static ArrayList<String> blockedList = new ArrayList<String>();
	//all the blocked users' userInformation in UserInformation
	public static ArrayList<UserInformation> blockedUserInformations = new ArrayList<UserInformation>();
}
