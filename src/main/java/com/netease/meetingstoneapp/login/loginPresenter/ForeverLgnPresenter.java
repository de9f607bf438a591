/*
 * Opens the login and logout screens and loads saved data into static fields that other code
 * reads. These fields are Constant.userProfile, MeetingStoneConstants.userInfo and
 * MeetingStoneConstants.userInformation. Personal-centre base setup is handed to an LgnPresenter
 * created in the constructor.
 */
package com.netease.meetingstoneapp.login.loginPresenter;

import android.content.Context;
import android.content.Intent;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.login.BtlLoginActivity;
import com.netease.meetingstoneapp.login.loginModelInterface.ForeverLgnInterface;
import com.netease.meetingstoneapp.logout.BtlLogOutActivity;
import com.netease.meetingstoneapp.user.storage.UserInfoDBHelper;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.user.model.dataHelper.UserProfileDataHelper;

public class ForeverLgnPresenter implements ForeverLgnInterface {

    public LgnPresenter lgnPresenter;

    public ForeverLgnPresenter() {
        lgnPresenter = new LgnPresenter();
    }

    @Override
    public void jumpToLogin(Context context) {
        // No NEW_TASK flag is set here, so the context must be an Activity for Android to start
        // the screen.
        Intent intent = new Intent(context, BtlLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void jumpToLogout(Context context) {
        Intent intent = new Intent(context, BtlLogOutActivity.class);
        // NEW_TASK lets the logout screen start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 刷新个人中心相关数据：更新个人资料并初始化个人中心基础信息
     *
     * @param context 上下文
     */
    public void initPersonalCenterInfo(Context context) {
        Constant.userProfile = new UserProfileDataHelper().getUserProfile();
        lgnPresenter.initPersonCenterBase(context, "YOUR_PRODUCT_ID");
    }

    @Override
    public void initMeetingStoneBaseInfo(Context context) {
        // The user info is read from the database first. Then userInformation is taken from a
        // fresh profile read, which must not be null.
        refreshUserInfo(context);
        MeetingStoneConstants.userInformation = new UserProfileDataHelper().getUserProfile().getInformation();
    }

    public void refreshUserInfo(Context context) {
        MeetingStoneConstants.userInfo = UserInfoDBHelper.getUserInfo(context);
    }


}
