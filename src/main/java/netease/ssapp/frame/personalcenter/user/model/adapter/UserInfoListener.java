/*
 * Callback pair for a user lookup: one method receives the loaded user, the other a text message
 * instead.
 */
package netease.ssapp.frame.personalcenter.user.model.adapter;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/**
 * 用户信息监听
 */
public interface UserInfoListener {

    void onUserLoaded(UserInformation user);

    void onMessage(String msg);
}
