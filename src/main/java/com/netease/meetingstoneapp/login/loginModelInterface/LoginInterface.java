/*
 * Declares the steps of a sign-in flow as separate checks and actions. A redirect URL is
 * recognised, its cookie stored and a LoginBean extracted. The bean is then checked for legality
 * and bans, and the user info and personal-centre profile are fetched and validated. The flow also
 * covers the messaging login, jumps reported through a Handler with a result code, and a
 * jump-attempt counter.
 */
package com.netease.meetingstoneapp.login.loginModelInterface;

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

public interface LoginInterface {

    boolean isSSRedirctUrl(String redirectUrl);

    void saveSSUrlCookie(Context context, String url);

    LoginBean getLoginBean(String redirectUrl);

    boolean isLoginLegal(LoginBean loginBean);

    boolean isLoginBaned(LoginBean loginBean);

    String getBanMsg(String uid, String name);

    UserInfo getUserInfo(LoginBean loginBean);

    void claerPersonalCenterCookie(Context context);

    void initPersonalCenterUserAccountAndContext(LoginBean loginBean);

    /**
     * The isRetry flag is passed by the caller; the boolean result reports whether the profile
     * could be set up.
     */
    boolean initPersonalCenterUserProfile(Context context, boolean isRetry);

    boolean isPersonalUserProfileLegal(UserProfile userProfile);

    void openPersonalCenterLoginStatus();

    void initPersonCenterBase(Context context, String productId);

    boolean initFollowRelationship(Context context);

    boolean isMeetingStoneUserInfoLegal(UserInfo userInfo);

    void saveMeetingStoneLoginInfoAndUserInfo(Context context, LoginBean loginBean, UserInfo userInfo);

    void setMeetingStoneUserInformation(UserInformation information);

    /**
     * The messaging login reports its outcome asynchronously through the SDK's RequestCallback
     * rather than a return value.
     */
    void loginYX(final LoginBean loginBean,RequestCallback<LoginInfo> loginYXCallback);

    void loingSuccessJump(Handler handler,int code);

    void loginFailedJump(Handler handler,final int code,final String msg);

    void jumpToMainActivity(Activity activity);

    /**
     * initJumpTime, addJumpTime and isTheRightJumpTime form a counter that is reset, advanced and
     * then tested.
     */
    void initJumpTime();

    void addJumpTime();

    boolean isTheRightJumpTime();


    void onLoingInSuccess(BtlLoginActivity btlLoginActivity);

    void onLoinInFailed(BtlLoginActivity btlLoginActivity);
}
