/*
 * Reads the sender's display name from the remote extension map of a chat list item's message.
 */
package com.netease.meetingstoneapp.message.datahelper;

import java.util.Map;

import ne.sh.chat.model.MsgListItem;

/**
 * 聊天界面封装展示类
 */
public class Wowpresenter {

    public Wowpresenter(){
    }
    public Map getMap(MsgListItem messageItem)
    {
        return  messageItem.getMessage().getRemoteExtension();
    }

    public String getName(MsgListItem messageItem)
    {

        // Returns an empty string when the message has no extension map.
        if(getMap(messageItem)==null)return "";

        String name= (String) getMap(messageItem).get("fromName");
        return name;
    }
}
