/*
 * Holds the four message-fairy lists as static, app-wide state. MessageDataWebHelper.initFairyData
 * fills them from a server response, and clear empties all four in place.
 */
package com.netease.meetingstoneapp.messagefairy.dataHelper;

import com.netease.meetingstoneapp.messagefairy.bean.AdBean;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;

import java.util.ArrayList;

//存储数据的bean

public class Constant
{
    public static ArrayList<NewFansBeen> newFansBeans = new ArrayList<NewFansBeen>();

    public static ArrayList<PkSysBean> pkSysBeans = new ArrayList<PkSysBean>();

    public static ArrayList<SysBean> sysBeans = new ArrayList<SysBean>();

    public static ArrayList<AdBean> adBeans = new ArrayList<AdBean>();

    /**
     * Empties whichever list objects the fields currently point to; it does not allocate new ones.
     */
    public static void clear()
    {
        newFansBeans.clear();
        pkSysBeans.clear();
        sysBeans.clear();
        adBeans.clear();
    }

}
