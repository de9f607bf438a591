package com.netease.meetingstoneapp;

import com.netease.meetingstoneapp.user.been.UserCharacterBean;

/**
 * The current character of the logged-in user. userInfo and userInformation are CurrentSession's
 * own fields (inherited). currentCid and character hold the values of CurrentSession.userInfo as
 * the last call of a getter saw them; the getters read CurrentSession.userInfo itself.
 */
public class UserSession extends CurrentSession {
    public static String currentCid;
    public static UserCharacterBean character;

    public static String getCurrentCid() {
        currentCid = userInfo == null ? null : userInfo.getCurrentCid();
        return currentCid;
    }

    public static UserCharacterBean getCurrentCharacter() {
        character = userInfo == null ? null : userInfo.getCurrentCharacter();
        return character;
    }

    public static String getSessionid() {
        return userInfo == null ? null : userInfo.getSessionid();
    }
}
