/*
 * Implements navigation by starting the login or logout activity with FLAG_ACTIVITY_NEW_TASK, so
 * callers can pass any Context. The load methods fill static session fields. loadUserProfile
 * stores a freshly built profile in SessionState, then saves user JSON through LoginManager.
 * loadUserInformation first loads the stored user info into CurrentSession, then sets the
 * information from another freshly built profile.
 */
package com.netease.meetingstoneapp.login.impl;

import android.content.Context;
import android.content.Intent;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.login.BtlLoginActivity;
import com.netease.meetingstoneapp.login.contract.LoginNavigator;
import com.netease.meetingstoneapp.logout.BtlLogOutActivity;
import com.netease.meetingstoneapp.user.database.UserDataStore;

import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.user.model.profile.UserProfileRepo;

public class LoginNavigatorImpl implements LoginNavigator {

	public LoginManager loginHelper = new LoginManager();

	/**
	 * 跳转到登录界面
	 * 
	 * @param context
	 */
	@Override
	public void openLoginActivity(Context context) {
		Intent intent = new Intent(context, BtlLoginActivity.class);
		// Starting an activity from a context that is not an Activity is rejected without this
		// flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
    /**
     * 跳转到退出界面
     *
     * @param context
     */
    @Override
    public void openLogoutActivity(Context context) {
        Intent intent = new Intent(context, BtlLogOutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	/**
	 * 加载个人首页信息
	 * 
	 * @param context
	 */
	@Override
	public void loadUserProfile(Context context) {
		SessionState.userProfile = new UserProfileRepo().buildProfile();
		loginHelper.saveUserJson(context, "");
	}


    /**
     * 加载个人信息
     *
     * @param context
     */
    @Override
    public void loadUserInformation(Context context) {
        loadAppUser(context);
        //加载个人信息
        CurrentSession.userInformation = new UserProfileRepo().buildProfile().getInformation();

    }

	/**
	 * Replaces the session's user info with whatever UserDataStore has saved for this context.
	 */
	public void loadAppUser(Context context) {
		CurrentSession.userInfo = UserDataStore.loadUserInfo(context);
	}
}
