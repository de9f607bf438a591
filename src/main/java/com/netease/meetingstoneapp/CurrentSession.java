/*
 * Static fields holding the session's user and chat-room state, shared across the app;
 * BaseApplication reads userInfo and userInformation from them at start and on login.
 */
package com.netease.meetingstoneapp;

import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;
import com.netease.meetingstoneapp.user.been.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

public class CurrentSession {
    public static final String appKey = "YOUR_IM_APP_KEY";
    /**
     * Starts null; BaseApplication reads currentCid and sessionid from it, catching the exception
     * thrown while it is still null.
     */
    public static UserInfo userInfo;
    public static HashMap<String,ArrayList<ChatRoomBean>> chatRoomsByAccount;
    public static ArrayList<ChatRoomBean> chatRoomList;
    public static UserInformation userInformation;
    public  static boolean loggedIn=false;
    public static ChatRoomBean currentChatRoom=new ChatRoomBean();
    public static  HashMap<String, ArrayList<String>> friendIdsByAccount=new HashMap<>();

    /** The current character of the session, under the name some callers use. */
    public static class UserSession extends com.netease.meetingstoneapp.UserSession {
    }
}
