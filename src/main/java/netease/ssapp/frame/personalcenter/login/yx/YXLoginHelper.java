/*
 * Holds a lazily created singleton that keeps the IM session in step with the app's own login flag
 * and sets up status-bar notifications for IM messages. MakeSureYXLogin logs in again with the
 * stored account ID and IM token when the app thinks the user is logged in but the IM client is
 * unlogged or kicked out. After that login it refreshes the service data, and if the client is
 * already logged in it refreshes directly. The LoginStatus field is only read and written through
 * its accessors here.
 */
package netease.ssapp.frame.personalcenter.login.yx;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;

import ne.sh.chat.login.AfterCustomerLoginListener;
import ne.sh.chat.login.CustomerLoginStatusListener;
import ne.sh.chat.login.LoginClass;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.datarefresh.RefreshDataHelper;

public class YXLoginHelper {
    private boolean LoginStatus ;
    public static YXLoginHelper instance=null;
    /**
     * The first call creates the instance. Because the field is public, callers can also replace
     * or clear it.
     */
    public static YXLoginHelper getInstance(){
        if(instance==null){
            instance= new YXLoginHelper();
        }
        return instance;
    }
    public boolean isLoginStatus() {
        return LoginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        LoginStatus = loginStatus;
    }

    public void MakeSureYXLogin(final Context context, final CustomerLoginStatusListener customerLoginStatusListener){
        // Nothing happens when the app's login flag is false or the IM client is in any other
        // state, such as connecting.
        if(Constant.loginInfo.getLoginStatus() && (LoginClass.getInstance().getLoginStatus()== StatusCode.UNLOGIN ||
                NIMClient.getStatus()==StatusCode.KICKOUT )) {
            LoginClass.getInstance().doLogin(
                    Constant.userAccount.getIAT(),
                    Constant.userAccount.getImToken(),
                    customerLoginStatusListener, new AfterCustomerLoginListener() {
                        @Override
                        public void afterLogin() {
                            RefreshDataHelper.RefreshServiceInfo(context);
                        }
                    });
        }else if(Constant.loginInfo.getLoginStatus() && LoginClass.getInstance().getLoginStatus()== StatusCode.LOGINED){
            RefreshDataHelper.RefreshServiceInfo(context);
        }
    }
    /**
     * Pushes the new notification config first, then turns notifications on or off according to
     * on_off.
     */
    public void refreshNotiStatus(Class main, int drawalbe, String sound, boolean on_off){
        NIMClient.updateStatusBarNotificationConfig(getIMConfige(main, drawalbe, sound));
        if(on_off){
            NIMClient.toggleNotification(true);
        }else {
            NIMClient.toggleNotification(false);
        }
    }
    /**
     * IM消息相关的配置项
     */
    public StatusBarNotificationConfig getIMConfige(Class main, int drawalbe, String sound) {
        SDKOptions options = new SDKOptions();
        // 状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        // The entry class, icon resource ID and sound are passed to the SDK config unchanged.
        statusBarNotificationConfig.notificationEntrance = main;
        statusBarNotificationConfig.notificationSmallIconId = drawalbe;
        statusBarNotificationConfig.notificationSound = sound;
        options.statusBarNotificationConfig = statusBarNotificationConfig;
        return statusBarNotificationConfig;
    }



}
