/*
 * UserCharacterBean plus an unread private-message count; CharacterManager picks from a stored
 * list of these when switching characters.
 */
package com.netease.meetingstoneapp.user.been;

/**
 * 角色信息，返回Json 使用
 */
public class UserCharacterListBean  extends UserCharacterBean {

    //未读私信数
    public int unreadNum ;

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }


}
