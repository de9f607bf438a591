package com.netease.meetingstoneapp.message.bean;

/**
 * Where a chat screen was opened from; travels as the MsgConstants.KW_FROMTYPE extra.
 */
public enum FromEnum {
    FROMPERSONALCENTER, FROMRECENTSESSIONLIST, FROMREALM, FROMRECENTSESSIONLISTCHATROOM
}
