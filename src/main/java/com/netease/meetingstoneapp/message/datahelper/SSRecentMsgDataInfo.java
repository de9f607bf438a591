/*
 * Loads the recent-contact list for the highlights view by hooking into the base RecentContactData
 * class. init registers this object as the base class's rcInterface, so the base class calls back
 * after new messages arrive and after older ones load. Both callbacks strip, in place, every
 * recent contact whose session has a message that is not of type SSINFO, leaving only highlight
 * conversations in the list.
 */
package com.netease.meetingstoneapp.message.datahelper;

import android.content.Context;

import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

import ne.sh.chat.recentContactInterface.rcInterface;
import ne.sh.chat.recentcontact.OnGetRecentContactMessage;
import ne.sh.chat.recentcontact.RecentContactAdpter;
import ne.sh.chat.recentcontact.RecentContactData;

/**
 * 集锦数据加载器
 */
public class SSRecentMsgDataInfo  extends RecentContactData implements rcInterface{
    RecentMsgDataHelper recentMsgDataHelper=new RecentMsgDataHelper();

    @Override
    public void init(RecentContactAdpter recentContactAdpter, Context context, OnGetRecentContactMessage onGetRecentContactMessage) {
        super.init(recentContactAdpter,context,onGetRecentContactMessage);
        // Registration has to happen after super.init so the base class routes its remove-unneeded
        // callbacks to this object.
        setRcInterface(this);

    }
//获取到最新消息之后
    @Override
    public synchronized void OnGetIncommingMsgRemoveNoNeedMsg(List<RecentContact> imMessages) {
        removeNoneSSRecentContact(imMessages);

    }
//加载更多消息之后
    @Override
    public synchronized void OnLoadOldMsgRemoveNoNeedMsg(List<RecentContact> TempLoadedRecents) {
        removeNoneSSRecentContact(TempLoadedRecents);
    }

    /**
     * A message counts as a highlight only when its type equals CustomEnum.SSINFO; any other type
     * marks its session for removal.
     */
    private boolean IsBelongToSSINFO(IMMessage message)
    {
        return recentMsgDataHelper.getIMMMsgType(message).equals(CustomEnum.SSINFO);
    }
    /**
     * 移除非集锦的消息最近联系人
     */
    protected   void removeNoneSSRecentContact(List<RecentContact> loadedRecents)
    {
        // This collects the session ids of non-SSINFO messages, then removes every recent whose
        // getContactId matches one. For example, with sessions A (SSINFO) and B (other), recents
        // from B are removed. A null list is left as is.
        List<String> needRemoveUuidsList=new ArrayList<String>();
        /**
         * 记录非集锦的最近联系人的uuid
         */

        if(loadedRecents!=null) {
            //记录需要移除的recentcontact
            List<RecentContact> needRemoveRecentList = new ArrayList<RecentContact>();

            for (IMMessage immessage : getIMMsgListByRecentContacts(loadedRecents)) {
                    // A session id can be added more than once if several of its messages are not
                    // SSINFO; contains below still matches, so duplicates are harmless.
                    if(!IsBelongToSSINFO(immessage))
                        needRemoveUuidsList.add(immessage.getSessionId());
            }
            //记录是非集锦的最近联系人的recentcontact
            for (RecentContact recentcontact : loadedRecents){
                if(needRemoveUuidsList.contains(recentcontact.getContactId())){
                    needRemoveRecentList.add(recentcontact);
                }
            }
            // The caller's list is changed in place, so the base class goes on with the filtered
            // list it passed in.
            loadedRecents.removeAll(needRemoveRecentList);
        }
    }





}
