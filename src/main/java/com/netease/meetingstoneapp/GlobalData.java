package com.netease.meetingstoneapp;

import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;
import com.netease.meetingstoneapp.user.been.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/**
 * Global shared data
 */
public class GlobalData {
    public final static String securityKey = "YOUR_SECURITY_KEY";

    /**
     * currentUser and userInformation start as null. BaseApplication reads both at startup and on
     * login, and catches the exceptions when they are unset.
     */
    public static UserInfo currentUser;
    public static UserInformation userInformation;
    public static ChatRoomBean currentChatRoom = new ChatRoomBean();
    public static HashMap<String, ArrayList<ChatRoomBean>> chatRoomsByAccount;
    public static ArrayList<ChatRoomBean> chatRooms;
    public static HashMap<String, ArrayList<String>> membersByRoom = new HashMap<String, ArrayList<String>>();

    public static boolean isReady = false;


}
