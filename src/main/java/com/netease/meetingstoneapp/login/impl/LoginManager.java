/*
 * Runs the login flow. login() parses the server's JSON reply on a background thread and looks up
 * the character record. It then stores the account fields in the static SessionState and
 * CurrentSession holders, loads and checks the profile, and only then signs in to the NIM
 * instant-messaging service. Every outcome reaches the caller's Handler as message what 1 for
 * success or 2 for failure. The remaining members save web cookies, refresh the followed-contacts
 * cache, log out and reset the login page, and track failed attempts. checkLogin reads
 * CurrentSession.userInfo, so it depends on a prior login() having set it.
 */
package com.netease.meetingstoneapp.login.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.common.AppKeys;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.contacts.bean.ContactSettings;
import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.login.BtlLoginActivity;
import com.netease.meetingstoneapp.login.bean.LoginBean;
import com.netease.meetingstoneapp.login.contract.LoginService;
import com.netease.meetingstoneapp.login.model.LoginInfoManager;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.user.manager.CharacterApi;
import com.netease.meetingstoneapp.user.manager.CharacterManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import com.netease.ssapp.resource.ServerUrls;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.net.HttpUtil;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.logout.model.manager.LogoutManager;
import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.user.model.bean.UserProfile;
import netease.ssapp.frame.personalcenter.user.model.profile.UserProfileRepo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager implements LoginService {

    /**
     * Used as Message.what codes. Success is sent as an empty message, while failure carries its
     * display text in Message.obj.
     */
    private final int STATUS_SUCCESS = 1;
    private final int STATUS_FAILED = 2;
    private final String LOGIN_FAILED_MSG = "登录失败，请稍后重试";
    /**
     * The count lives in this instance only and is not persisted. addFailure() increments it and
     * resetFailureCount() resets it.
     */
    private int loginFailures = 0;


    /**
     * Returns at once because the work runs on a new Thread. The Handler must therefore belong to
     * a looper thread, normally the UI thread, and every branch below ends by posting to it.
     */
    public void login(final Context context, final String json, final Handler handler) {
        AppKeys.logEvent(AppKeys.loging, "login开始。。");
        new Thread(new Runnable() {
            @Override
            public void run() {

                // parseLogin returns null on malformed JSON. Both isLoginBeanValid and
                // isLoginBanned treat null as false, so a bad reply falls through to the generic
                // failure at the end.
                final LoginBean bean = parseLogin(json);
                if (isLoginBeanValid(bean)) {
                    AppKeys.logEvent(AppKeys.loging, "login账户合法。。");
                    // toUserInfo performs a blocking network query, which is one reason this whole
                    // method runs off the UI thread.
                    UserInfo userInfo = toUserInfo(bean);
                    if (userInfo == null) {
                        AppKeys.logEvent(AppKeys.loging, "2验证账户失败。。");
                        sendMessageWithText(handler, STATUS_FAILED, LOGIN_FAILED_MSG);
                        return;
                    }

                    AppKeys.logEvent(AppKeys.loging, "UserInfo 信息为合法");
                    // This must be set before checkSession and isValidUser run, because the
                    // validation below reads CurrentSession.userInfo rather than a local variable.
                    CurrentSession.userInfo = userInfo;
                    //save json
                    saveLoginBeanJson(json);

                    AppKeys.logEvent(AppKeys.loging, "开始获取个人信息。。");

                    // Copies the credentials into SessionState.account and sets
                    // SessionState.appContext before the profile is loaded.
                    saveLoginBean(bean);
                    //获取个人信息
                    if (checkSession(context)) {
                        //保存当前用户信息
                        saveUserInformation(SessionState.userProfile.getInformation());
                        Log.d(AppKeys.loging, "3=" + isValidUser(CurrentSession.userInfo));

                        //验证用户信息
                        if (isValidUser(CurrentSession.userInfo)) {
                            AppKeys.logEvent(AppKeys.loging, "2验证账户成功。。");
                            //请求登录
                            requestLogin(bean, new RequestCallback() {
                                @Override
                                public void onSuccess(Object param) {

                                    // The callback is raw-typed, so param arrives as Object and is
                                    // cast to the LoginInfo the NIM login call delivers.
                                    handleLoginSuccess((LoginInfo) param);
                                }

                                // State is persisted and the login flag set before the success
                                // message is posted. A receiver reacting to what 1 therefore sees
                                // the stored login.
                                public void handleLoginSuccess(LoginInfo param) {
                                    //登录云信成功
                                    AppKeys.logEvent(AppKeys.loging, "3登录云信成功。。");
                                    //保存登录信息
                                    saveLogin(context, bean, CurrentSession.userInfo);
                                    //保存登录状态
                                    markLoggedIn();
                                    //发送成功消息
                                    sendMessage(handler, STATUS_SUCCESS);
                                }

                                @Override
                                public void onFailed(int code) {
                                    //发送消息
                                    AppKeys.logEvent(AppKeys.loging, "3登录云信失败。。" + code);
                                    // The NIM error code is only logged; the user always gets the
                                    // same generic text.
                                    sendMessageWithText(handler, STATUS_FAILED,LOGIN_FAILED_MSG );
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    AppKeys.logEvent(AppKeys.loging, "3登录云信失败。。" + exception);
                                    sendMessageWithText(handler, STATUS_FAILED, LOGIN_FAILED_MSG);
                                }

                                ;
                            });
                        } else {
                            //发送消息
                            AppKeys.logEvent(AppKeys.loging, "2验证账户失败。。");
                            sendMessageWithText(handler, STATUS_FAILED, LOGIN_FAILED_MSG);
                        }

                    } else {
                        sendMessageWithText(handler, STATUS_FAILED, LOGIN_FAILED_MSG);
                    }

                } else {


                    // For a banned account, the shown text is the server's "msg" field, falling
                    // back to the generic text. The cookies are cleared afterwards.
                    if (isLoginBanned(bean)) {
                        Log.d(AppKeys.loging, "2账户被ban。。");
                        //账户被ban
                        sendMessageWithText(handler, STATUS_FAILED, buildParam(json, LOGIN_FAILED_MSG));
                        //清除用户
                        clearUser(context);
                    } else {
                        AppKeys.logEvent(AppKeys.loging, "login失败。。" + LOGIN_FAILED_MSG);
                        sendMessageWithText(handler, STATUS_FAILED, LOGIN_FAILED_MSG);
                    }
                }
            }
        }).start();
    }


    /**
     * The checks short-circuit left to right. First the profile is loaded with flag false, then
     * uid and btg must both be non-null and non-empty. For example, a profile with uid "" returns
     * false, and login() reports the generic failure.
     */
    private boolean checkSession(Context context) {
        return loadProfile(context, false) &&
                isValidProfile(SessionState.userProfile) &&
                SessionState.userProfile.getInformation() != null &&
                SessionState.userProfile.getInformation().getUid() != null &&
                !SessionState.userProfile.getInformation().getUid().equals("") &&
                SessionState.userProfile.getInformation().getBtg() != null &&
                !SessionState.userProfile.getInformation().getBtg().equals("");
    }

    @Override
    public LoginBean parseLogin(String rlt) {
        LoginBean bean = null;
        try {
            // Any Gson exception, such as malformed JSON, is swallowed, leaving bean null.
            bean = new Gson().fromJson(rlt, LoginBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    @Override
    public void clearUser(Context context) {
        LogoutManager.clearCookies(context);
    }

    @Override
    public String buildParam(String json, String errorMsg) {
        // For example, {"result":"ban","msg":"X"} yields "X". A reply that is not JSON, or that
        // has no "msg" key, makes the JSONObject calls throw, so errorMsg is returned unchanged.
        String msg = errorMsg;
        try {
            JSONObject jo = new JSONObject(json);
            msg=jo.getString("msg");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public void markLoggedIn() {
        //保存登录状态
        SessionState.loginInfo.saveLoginStatus(true);
    }

    @Override
    public boolean isLoginBeanValid(LoginBean loginBean) {

        // Only the exact, case-sensitive result "ok" counts as valid; "ban" is checked separately
        // by isLoginBanned.
        return loginBean != null && "ok".equals(loginBean.getResult()) ;
    }

    @Override
    public boolean isLoginBanned(LoginBean loginBean) {
        return loginBean != null  && "ban".equals(loginBean.getResult());
    }


    @Override
    public boolean isValidProfile(UserProfile profile) {
        return SessionState.userProfile != null;
    }

    @Override
    public boolean isValidUser(UserInfo userInfo) {
        // The code is compared as the string "200", not as a number.
        return userInfo != null &&
                userInfo.getCode() != null &&
                "200".equals(userInfo.getCode());
    }

    @Override
    public UserInfo toUserInfo(LoginBean bean) {

        if (bean == null) {
            return null;
        }
        try {
            // Blocking network call using the login name and the ps field. Any network or parse
            // exception is caught and yields null, which login() treats as failure.
            String userData = CharacterApi.queryCharacterByName(bean.getName(), bean.getPs());

            return new CharacterManager().resolveCurrentCharacter(new Gson().fromJson(userData, UserInfo.class));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void saveLoginBean(LoginBean bean) {
        if (bean != null) {
            // Field mapping: name goes to AT, ps to Password, uid to IAT and nimps to ImToken.
            // requestLogin later uses the same uid and nimps directly from the bean.
            SessionState.account.setAT(bean.getName());
            SessionState.account.setPassword(bean.getPs());
            SessionState.account.setIAT(bean.getUid());
            SessionState.account.setImToken(bean.getNimps());
            SessionState.appContext = BaseApplication.getInstance().getApplicationContext();
        }
    }

    @Override
    public boolean loadProfile(Context context, boolean flag) {
        return new UserProfileRepo().loadProfile(context, flag);
    }

    @Override
    public void saveUserInformation(UserInformation information) {
        CurrentSession.userInformation = information;
    }


    @Override
    public boolean checkLogin(Context context) {
        // Builds the followed-list request for the current character. It adds the current time in
        // milliseconds, a fixed nonce, the locally stored contact version and a signed query
        // suffix. A null CurrentSession.userInfo throws NullPointerException here.
        String url = ServerUrls.wowappBaseUrl + "/api/character/" + CurrentSession.userInfo.getCurrentCid()
                + "/follow/following?timestamp=" + DateUtil.getNowMillis() + "&nonce=" + "kAmdeqDlkjQsikdfiQF" + "&version=" + ContactSettings.getInstance(context).getContactVersion()
                + CryptoUtil.buildSignedQuery(false);

        String jsonResult = null;
        jsonResult = HttpUtil.get2(url);


        if (!TextUtil.isBlank(jsonResult)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonResult);
                int code = jsonObject.getInt("code");
                // On 200, the first characterSns entry supplies the new contact version, and the
                // raw reply is cached under cid + "follow". On 304, the local cache stays as is
                // and the method still returns true. Any other code returns false.
                if (code == 200) {
                    // 得到新的version
                    String version = jsonObject.getJSONArray("characterSns").getJSONObject(0).getString("version");
                    ContactSettings.getInstance(context).setContactVersion(version);
                    FollowManager.getInstance(context).putCache(CurrentSession.userInfo.getCurrentCid() + "follow", jsonResult);
                } else if (code == 304) {
                    //用本地的

                } else {
                    return false;
                }
            } catch (JSONException e) {

                // This is also reached when characterSns is missing or empty, because getJSONArray
                // and getJSONObject(0) throw JSONException.
                return false;
            }


        } else {
            // A blank or null reply counts as failure.
            return false;
        }
        return true;
    }


    /**
     * The call is asynchronous: the NIM SDK later invokes the callback's onSuccess, onFailed or
     * onException.
     */
    public void loginNim(String uid, String nimps, RequestCallback<LoginInfo> callback) {
        //login
        LoginInfo info = new LoginInfo(uid, nimps);

        NIMClient.getService(AuthService.class).login(info).setCallback(callback);

    }


    @Override
    public void requestLogin(LoginBean bean, RequestCallback<LoginInfo> callback) {
        //登陆云信
        loginNim(bean.getUid(), bean.getNimps(), callback);
    }

    @Override
    public void saveLogin(Context context, LoginBean bean, UserInfo userInfo) {
        LoginInfoManager.getInstance().saveLogin(context, bean, userInfo);
    }


    @Override
    public void storeUserData(Context context, String url) {
        // Syncs the web view's cookie store before reading it, so that recently set cookies are
        // returned.
        CookieSyncManager.createInstance(context).sync();

        String cookie = CookieManager.getInstance().getCookie(url);
        // Only URLs beginning with hosappBaseUrl also store the cookie under that base URL as the
        // key. Every URL stores it under "CookieStr". The cookie may be null when none are set.
        if (url.indexOf(ServerUrls.hosappBaseUrl) == 0) {
            PrefsUtil.putString(ServerUrls.hosappBaseUrl, cookie);
        }
        PrefsUtil.putString("CookieStr", cookie);
    }


    @Override
    public void sendMessageWithText(Handler handler, int status, String msg) {
        // obtainMessage(what, obj) places msg in Message.obj for the receiver to show.
        handler.sendMessage(handler.obtainMessage(status, msg));
    }

    @Override
    public void sendMessage(Handler handler, int msg) {
        handler.sendEmptyMessage(msg);
    }

    @Override
    public void saveUserJson(Context context, String json) {
        BaseApplication.getInstance().personalCenter.init(context, json);
    }

    @Override
    public void finishActivity(Activity activity) {

        // Opens the main screen, then finishes the login activity so that Back does not return to
        // it.
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void finishLogin(BtlLoginActivity activity) {
        // Initializes the personal-center component before leaving the login screen.
        saveUserJson(BaseApplication.getInstance().getApplicationContext(), "YOUR_APP_KEY");
        finishActivity(activity);
    }

    /**
     * Ends the NIM and app sessions, clears the cookies, the saved login and the personal-center
     * cache, then shows a toast. Because it shows a Toast, it is called from the UI thread via
     * resetLoginView.
     */
    private void logoutUser(Context context) {

        new LogoutManager();
        LogoutManager.logout(context);
        LogoutManager.clearCookies(context);
        LoginInfoManager.getInstance().clearLogin(context);
        Intent intent = new Intent();
        intent.setAction("AfterLogoutwow");
        BaseApplication.getInstance().
                personalCenter.
                clearCache(BaseApplication.getInstance().getApplicationContext());
        Toast.makeText(context, "登出成功", Toast.LENGTH_LONG).show();

    }


    @Override
    public void resetLoginView(BtlLoginActivity activity) {
        Context ctx = activity.getApplicationContext();
        // The application context is used for the logout. The web view is reloaded only after the
        // state is cleared, so the page starts from a clean session.
        logoutUser(ctx);
        activity.reloadWebView();
    }

    @Override
    public void addFailure() {
        loginFailures++;
    }


    public int getFailureCount() {
        return loginFailures;
    }


    @Override
    public void resetFailureCount() {
        loginFailures = 0;
    }


    @Override
    public boolean isLoginUrl(String url) {
        // This is a prefix match: the URL must begin with nebnLoginUrl, not merely contain it.
        return url.indexOf(ServerUrls.nebnLoginUrl) == 0;
    }


    /**
     * Returns true from the second addFailure call onward, until resetFailureCount sets the count
     * back to zero.
     */
    @Override
    public boolean hasFailedTwice() {
        // 已失败两次及以上
        return loginFailures >= 2;
    }

    /**
     * Saves the raw login reply under the key "loginBeanRlt". loadLoginBeanJson reads the same key
     * back.
     */
    public void saveLoginBeanJson(String loginRlt) {
        PrefsUtil.putString("loginBeanRlt", loginRlt);
    }

    public String loadLoginBeanJson() {
        return PrefsUtil.getString("loginBeanRlt");
    }
}
