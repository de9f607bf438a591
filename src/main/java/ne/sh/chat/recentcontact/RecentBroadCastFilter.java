/*
 * Six public string constants, each equal to its own field name. Being static final, they can be
 * shared as fixed identifiers across the recent-contact code.
 */
package ne.sh.chat.recentcontact;

public class RecentBroadCastFilter {
    public static final String onGetNewMsgNoti = "onGetNewMsgNoti";
    public static final String onClickMsgNoti = "onClickMsgNoti";
    public static final String onNeedRefresh = "onNeedRefresh";
    public static final String onNeedDeleteMsgNoti = "onNeedDeleteMsgNoti";
    public static final String onDeleteMsgNoti = "onDeleteMsgNoti";
    public static final String refreshRecentMsgNod = "refreshRecentMsgNod";
}
