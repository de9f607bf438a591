/*
 * Contract for refreshing stored profile data and for opening the login or logout screens.
 */
package com.netease.meetingstoneapp.login.loginModelInterface;

import android.content.Context;

public interface ForeverLgnInterface {

    public void initPersonalCenterInfo(Context context);

    public void initMeetingStoneBaseInfo(Context context);

    public void jumpToLogin(Context context);
    public void jumpToLogout(Context context);
}
