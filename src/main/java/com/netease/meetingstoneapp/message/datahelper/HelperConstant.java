/*
 * Static values shared between the message helpers: a refresh flag for the recent-contact view, a
 * session name left out of counting, and a map of messages waiting for a database update.
 * ChatRoomMsgData reads needUpdateMsgIdMap each time a chat-room message changes status.
 */
package com.netease.meetingstoneapp.message.datahelper;

import java.util.HashMap;

/**
 * 消息辅助管理类的常量
 */
public class HelperConstant {
    public static   boolean IsRecentcontactViewRefresh = false;
    public static  final String  ON_GET_CURRENTCHARACTERMSG="ON_GET_CURRENTCHARACTERMSG";

    public static boolean isRecentcontactViewRefresh() {
        return IsRecentcontactViewRefresh;
    }

    public static void setIsRecentcontactViewRefresh(boolean isRecentcontactViewRefresh) {
        IsRecentcontactViewRefresh = isRecentcontactViewRefresh;
    }
    /*不用计算通讯的时候的用户名*/
    public static String NoNeedCountSession ;

    public static String getNoNeedCountSession() {
        return NoNeedCountSession;
    }

    public static void setNoNeedCountSession(String noNeedCountSession) {
        NoNeedCountSession = noNeedCountSession;
    }
    
    //key是sessionid value是uuid
    public static HashMap<String, String> needUpdateMsgIdMap = new HashMap<> ();
    
}
