/*
 * Process-wide static state for the chat screens: two broadcast action strings, an amsg flag and
 * the current character string. It also holds sessionUuidMap, which ChatRoomMessagePresenter
 * checks so it saves a status-changed message only when its session id maps to its uuid.
 */
package com.netease.meetingstoneapp.message.chat;

import java.util.HashMap;

public class SessionState {

    public static final String ACTION_SAVE_AMSG = "BC_MSG_ONSAVEAMSG"; // 保存数据
    public static final String ACTION_CURRENT_CHARACTER_MSG = "ON_GET_CURRENTCHARACTERMSG";

    /**
     * 保存当前amsg字段状态的值
     */
    public static boolean saveAmsgFlag = false;

    //聊天室会话id对应的消息uuid
    public static HashMap<String, String> sessionUuidMap = new HashMap<String, String>();

    public static boolean getSaveAmsgFlag() {
        return saveAmsgFlag;
    }

    public static void setSaveAmsgFlag(boolean saveAmsgFlag) {
        SessionState.saveAmsgFlag = saveAmsgFlag;
    }


    //当前角色信息
    public static String currentCharacterMsg;

    public static String getCurrentCharacterMsg() {
        return currentCharacterMsg;
    }

    public static void setCurrentCharacterMsg(String msg) {
        currentCharacterMsg = msg;
    }

}
