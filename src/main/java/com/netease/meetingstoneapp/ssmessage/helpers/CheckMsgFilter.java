/*
 * Decides which chat messages and recent-contact entries to drop by checking each one's message
 * type against the shared list MsgDataConstants.noneedFilterMsgTypeEnum. A type found in the list
 * is kept, and any other type is filtered. addFilterList fills that list only while it is empty.
 * The message check and recentContactFilter call it before they iterate.
 */
package com.netease.meetingstoneapp.ssmessage.helpers;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

import ne.sh.chat.data.MsgDataConstants;

//消息过滤器
public class CheckMsgFilter {
    public void addFilterList(){
        if(MsgDataConstants.noneedFilterMsgTypeEnum.size()==0){
            MsgDataConstants.AddNeedFilterMsgTypeEnum();
        }
    }

    public boolean isMsgOk(IMMessage msg,MsgTypeEnum msgTypeEnum){
        if(msg.getMsgType().equals(msgTypeEnum)){
            return true;
        }else{
            return false;
        }
    }

    public boolean isRecOk(RecentContact rec,MsgTypeEnum msgTypeEnum){
        if(rec.getMsgType().equals(msgTypeEnum)){
            return true;
        }else{
            return false;
        }
    }

    public boolean needFilter(IMMessage msg){
        addFilterList();
        for (MsgTypeEnum msgTypeEnum:MsgDataConstants.noneedFilterMsgTypeEnum) {
            if(isMsgOk(msg,msgTypeEnum)){
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the message overload, this does not fill the list itself. With an empty list it
     * returns true for every entry, so callers fill the list first, as recentContactFilter does.
     */
    public boolean needFilter(RecentContact rec){
        for (MsgTypeEnum msgTypeEnum:MsgDataConstants.noneedFilterMsgTypeEnum) {
            if(isRecOk(rec ,msgTypeEnum)){
                return false;
            }
        }
        return true;
    }

    //移除最近联系人的数据
    public void recentContactFilter(List<RecentContact> items){
        addFilterList();
        ArrayList<RecentContact> needRemoveUuidsList = new ArrayList<RecentContact>();
        if(items!=null) {
            for(RecentContact recentContact : items){
                if(needFilter(recentContact)) {
                    needRemoveUuidsList.add(recentContact);
                }
            }

            // The removal happens after the loop because removing inside the for-each would change
            // the list it is iterating and throw ConcurrentModificationException.
            items.removeAll(needRemoveUuidsList);
        }
    }
}
