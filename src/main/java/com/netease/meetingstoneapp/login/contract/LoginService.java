/*
 * Declares the contract for the login workflow that the login activity drives. It covers parsing
 * the page response into a LoginBean, converting and validating it, persisting login and user
 * data, and sending result messages to a Handler. It also covers requesting the SDK login through
 * a RequestCallback and tracking failed attempts. The methods taking BtlLoginActivity let an
 * implementation finish or reset that screen directly.
 */
package com.netease.meetingstoneapp.login.contract;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.netease.meetingstoneapp.login.BtlLoginActivity;
import com.netease.meetingstoneapp.login.bean.LoginBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.user.model.bean.UserProfile;

public interface LoginService {

    LoginBean parseLogin(String resData);

    UserInfo toUserInfo(LoginBean loginBean);

    String buildParam(String key, String value);

    void markLoggedIn();

    void finishActivity(Activity activity);

    void saveLogin(Context context, LoginBean loginBean, UserInfo userInfo);

    void saveUserJson(Context context, String personData);

    boolean checkLogin(Context context);

    boolean loadProfile(Context context, boolean isLoginValid);

    void sendMessage(Handler handler, int what);

    void sendMessageWithText(Handler handler, int what, String text);

    void finishLogin(BtlLoginActivity btlLoginActivity);

    void requestLogin(LoginBean loginBean, RequestCallback<LoginInfo> callback);

    void saveUserInformation(UserInformation information);

    public boolean isValidProfile(UserProfile profile);

    boolean isValidUser(UserInfo info);

    void addFailure();

    void resetLoginView(BtlLoginActivity btlLoginActivity);

    void clearUser(Context context);

    void storeUserData(Context context, String data);

    void saveLoginBean(LoginBean loginBean);

    boolean isLoginUrl(String url);

    void resetFailureCount();

    boolean isLoginBeanValid(LoginBean loginBean);

    /**
     * Works with addFailure and resetFailureCount as a failure counter; the activity resets it
     * when its view is built and after each login result.
     */
    boolean hasFailedTwice();

    boolean isLoginBanned(LoginBean loginBean);


}
