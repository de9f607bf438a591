/*
 * Holds the action strings that broadcast senders and receivers share, so that both sides match on
 * the same value.
 */
package netease.ssapp.frame.personalcenter.common.broadcast.constant;

/**
 * BroadCast保持一致的Filter常量
 */
public class BoastCastFilterConstant {
    /**
     * 获取新验证
     */
    public static final String getANewVerification = "getANewVerification";
    /**
     * 删除最近联系人item
     */
    public static final String deleteRecentChatItem = "deleteRecentChatItem";
    /**
     * 获取一条新消息
     */
    public static final String GetANewMsg_ = "GetANewMsg_";
    /**
     * 获取一条消息板消息
     */
    public static final String GetANewMsgBoardMsg_ = "GetANewMsgBoardMsg_";
    /**
     * 获取一条新的系统消息
     */
    public static final String GetANewSysMsg_ = "GetANewSysMsg_";
    /**
     * Its value differs from getANewVerification, so a receiver registered for one action does not
     * get broadcasts sent on the other.
     */
    public static final String getANewVerification_forPersonalcentre = "getANewVerification_forPersonalcentre";
    /**
     * 删除好友成功
     */
    public static final String alrDeletFriend = "alrDeletFriend";
    /**
     * 添加好友成功
     */
    public static final String addANewFrd = "addANewFrd";
    /**
     * These group actions use upper-case values, unlike most of the others. Actions match exactly,
     * so a receiver must use each value as written.
     */
    public static final String dissolveGroupAction = "DISSSOLVE_GROUP";
    public static final String exitGroupAction = "EXIT_GROUP";
    public static final String updateGroupDetailAction = "UPDATE_GROUP_DETAIL";
    /**
     * 登录成功
     */
    public static final String afterLoginGetAllInfo = "afterLoginGetAllInfo";
    /**
     * 个人信息修改成功
     */
    public static final String onPersonalInfoChanged = "onPersonalInfoChanged";
    /**
     * 注销成功
     */
    public static final String LogOut = "AfterLogout";
    /**
     * 群头像改变
     */
    public static final String GroupIconUpdate = "GroupIconUpdate";
    public static final String bandYX = "bandYX";
    public static final String front = "front";
    /**
     * All four YXSysNot values are distinct. A receiver can therefore be targeted separately even
     * where the field names look alike.
     */
    public static final String YXSysNot_forMainSecondActivity = "afterGetYunxinSystemNotice_forMainSecondActivity";
    public static final String YXSysNot_forchat = "afterGetYunxinSystemNotice_forchat";
    /**
     * Its value speaks of a message-board broadcast while its field name does not; only the value
     * takes part in matching.
     */
    public static final String YXSysNot_forMsgBroadActivity = "afterReceiverANewMsgBroadMsg_forMainSecondActivity";
    public static final String YXSysNot_forMsgBroad = "afterReceiverANewMsgBroadMsg";
    /**
     * The field name and the value differ here; receivers match on the value "onRoleChange".
     */
    public static final String ON_ROLE_CHANGE_NOTIFICATION = "onRoleChange";
    public static final String AfterGuidePageHeadImageChanged = "AfterGuidePageHeadImageChanged";
    public static final String LBS_TIMER_ALARM = "lbs_timer_alarm";

    /**
     * Matching compares the string value, including case, so changing a value means changing every
     * sender and receiver that uses it.
     */
    public static final String OnClickHeadImage = "OnClickHeadImage";
}
