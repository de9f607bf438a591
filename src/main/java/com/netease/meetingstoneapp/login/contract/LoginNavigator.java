/*
 * Declares the navigation and loading steps around login: opening the login or logout screen, and
 * loading the user's profile and information.
 */
package com.netease.meetingstoneapp.login.contract;

import android.content.Context;

public interface LoginNavigator {

	public void openLoginActivity(Context context);
    public void openLogoutActivity(Context context);

	public void loadUserProfile(Context context);

    public void loadUserInformation(Context context);
}
