/*
 * Defines the action strings that name broadcasts in the personal center, as public static final
 * String constants, so each is a compile-time constant copied into the code that uses it.
 */
package netease.ssapp.frame.personalcenter.broadcast;

/**
 * Broadcast action names used by the personal center.
 */
public class BroadcastAction {
	
	public static final String addNewFriend = "addANewFrd";

	public static final String deleteFriendAlert = "alrDeletFriend";

	/**
	 * Differs from newVerification below only by its suffix; broadcast actions match on the whole
	 * string, so a receiver registered for one does not get the other.
	 */
	public static final String newVerificationForPersonalCentre = "getANewVerification_forPersonalcentre";

	public static final String afterLoginGetAllInfo = "afterLoginGetAllInfo_wow";
	
	public static final String front = "front";
	
	public static final String bindYunxin = "bandYX";
	
	public static final String afterYunxinNoticeForMainSecond = "afterGetYunxinSystemNotice_forMainSecondActivity";
	
	/**
	 * This and afterYunxinNoticeForMainSecond above are distinct actions, so a broadcast sent with
	 * one reaches only receivers registered for that exact string.
	 */
	public static final String afterYunxinNoticeForChat ="afterGetYunxinSystemNotice_forchat";
	
	public static final String afterNewMsgBroadcastForMainSecond = "afterReceiverANewMsgBroadMsg_forMainSecondActivity";
	
	public static final String afterNewMsgBroadcast = "afterReceiverANewMsgBroadMsg";

	public static final String deleteRecentChat = "deleteRecentChatItem";
	
	public static final String afterLogout = "AfterLogoutwow";
	
	public static final String updateGroupDetail = "UPDATE_GROUP_DETAIL";
	
	public static final String dissolveGroup = "DISSSOLVE_GROUP";
	
	public static final String exitGroup = "EXIT_GROUP";
	
	public static final String lbsTimerAlarm = "lbs_timer_alarm";

	public static final String afterGuideHeadImageChanged = "AfterGuidePageHeadImageChanged";

	public static final String newVerification = "getANewVerification";

	/**
	 * Unlike the other constants, this one and the two below end in an underscore.
	 */
	public static final String newMsg = "GetANewMsg_";

	public static final String newSysMsg = "GetANewSysMsg_";

	public static final String newMsgBoardMsg = "GetANewMsgBoardMsg_";

	public static final String groupIconUpdate = "GroupIconUpdate";

	public static final String onClickHeadImage = "OnClickHeadImage";

	public static final String personalInfoChanged = "onPersonalInfoChanged";

	public static final String roleChange = "onRoleChange";
}
