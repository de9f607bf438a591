/*
 * Holds shared static state on top of CurrentSession: the current user, a chat room list, a
 * room-to-members map and a ready flag.
 */
package com.netease.meetingstoneapp;

import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;
import com.netease.meetingstoneapp.user.been.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/**
 * Global shared data
 */
public class GlobalData extends CurrentSession {
    public final static String securityKey = "YOUR_SECURITY_KEY";

    /**
     * currentUser starts as null. userInformation, currentChatRoom and chatRoomsByAccount are
     * CurrentSession's own fields.
     */
    public static UserInfo currentUser;
    /**
     * Starts as null, unlike membersByRoom, so readers must check it before use.
     */
    public static ArrayList<ChatRoomBean> chatRooms;
    /**
     * Created up front, so callers can add entries without a null check.
     */
    public static HashMap<String, ArrayList<String>> membersByRoom = new HashMap<String, ArrayList<String>>();

    /**
     * Starts false until some other code sets it.
     */
    public static boolean isReady = false;


}
