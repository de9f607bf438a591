/*
 * Process-wide static store for four message-fairy lists (new fans, PK notices, system notices and
 * ads), plus two key strings. Every caller shares the same ArrayList objects, and clearAll empties
 * them in place, so any reference held elsewhere sees them become empty.
 */
package com.netease.meetingstoneapp.messagefairy.sysmsg;

import com.netease.meetingstoneapp.messagefairy.bean.AdBean;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;

import java.util.ArrayList;

public class FairyCache {

    public static final String clearUnreadFlag = "wowFairyMsgNeedBeClearUnreadNum";

    /**
     * 最近联系人的key
     */
    public static String recentContactKey = "customerRecentContact";


    public static ArrayList<NewFansBeen> newFansList = new ArrayList<>();
    public static ArrayList<PkSysBean> pkSysList = new ArrayList<>();
    public static ArrayList<SysBean> sysList = new ArrayList<>();
    public static ArrayList<AdBean> adList = new ArrayList<>();

    public static void clearAll() {
        newFansList.clear();
        pkSysList.clear();
        sysList.clear();
        adList.clear();
    }
}
