/*
 * Reads the fromName entry of a chat message's remote extension.
 */
package com.netease.meetingstoneapp.message.chat;

import java.util.Map;

import ne.sh.chat.model.MsgListItem;

public class MessageExtensionReader {
    public Map getExtension(MsgListItem thisMessage) {
        return thisMessage.getMessage().getRemoteExtension();
    }


    public String getFromName(MsgListItem thisMessage) {
        String name = "";
        // Empty string when the message has no extension; null when the key is absent.
        name = getExtension(thisMessage) == null ? name : (String) getExtension(thisMessage).get("fromName");
        return name;
    }
}
