package com.netease.meetingstoneapp.message.bean;

/**
 * Kind of a recent contact or of an incoming message. The names are stored as text in the
 * recent table ("type" column) and used as sender ids of the helper sessions.
 */
public enum CustomEnum {
    WOWINFO, SSINFO, WOWGUILD, WOWREALM, WOWREGION, WOWFAIRY, FENCESHELPER, ACTIVITYS, PKHELPER, WOWGZH, FORUM, ILLEGAL
}
