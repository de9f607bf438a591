package com.netease.meetingstoneapp;

import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The session state under the names its older callers use. userInfo and userInformation are
 * CurrentSession's own fields (inherited), and simpleFollowMap is the same map as
 * CurrentSession.friendIdsByAccount.
 */
public class MeetingStoneConstants extends CurrentSession {
    public static HashMap<String, ArrayList<String>> simpleFollowMap = friendIdsByAccount;
    /** The chat rooms (guild, team) of the current character; null until they are loaded. */
    public static ArrayList<ChatRoomBean> UserChatRoomList;
    /** False when the account holds no character. */
    public static boolean hasCharacters = true;
}
