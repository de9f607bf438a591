/*
 * Keeps one shared helper that either logs in to chat again or just refreshes extension data,
 * depending on the saved login flag and the chat client status. It also builds the chat SDK's
 * status-bar notification settings and applies them. loginIfNeeded reads the account and login
 * info in SessionState, and the notification methods pass a StatusBarNotificationConfig to
 * NIMClient.
 */
package netease.ssapp.frame.personalcenter.login.helper;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;

import ne.sh.chat.login.LoginClass;
import ne.sh.chat.login.CustomerLoginStatusListener;
import ne.sh.chat.login.AfterCustomerLoginListener;

import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.refresh.RefreshHelper;

/**
 * 辅助工具类
 */
public class LoginHelper {

    public static LoginHelper instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }

        return instance;
    }

    /**
     *  登录后的处理(包括自动登录--进专区)
     */
    public void loginIfNeeded(final Context context, CustomerLoginStatusListener callback) {
        // Logs in again only while the saved login flag is set and the chat session is unlogged or
        // was kicked out. The extension refresh waits until the login succeeds.
        if (SessionState.loginInfo.getLoginStatus() && (LoginClass.getInstance().getLoginStatus() == StatusCode.UNLOGIN || NIMClient.getStatus() == StatusCode.KICKOUT)) {
            // Logs in with the IAT and ImToken that CloudLoginTask stored. The callback receives
            // the login status, and the extension refresh runs only from afterLogin, once the
            // login has completed.
            LoginClass.getInstance().doLogin(SessionState.account.getIAT(), SessionState.account.getImToken(), callback, new AfterCustomerLoginListener() {
                @Override
                public void afterLogin() {
                    RefreshHelper.refreshExtension(context);
                }
            });
        } else if (SessionState.loginInfo.getLoginStatus() &&  LoginClass.getInstance().getLoginStatus() == StatusCode.LOGINED) {
            // Already logged in, so refresh right away without a new login. When the saved login
            // flag is false, neither branch runs and nothing happens.
            RefreshHelper.refreshExtension(context);
        }
    }

    /**
     * 更新状态栏通知配置，并开启或关闭通知。
     */
    public void applyNotificationSettings(Class cls, int notificationSmallIconId, String notificationSound, boolean isNotificationEnabled) {

        // The new configuration is applied first, then notifications are switched on or off to
        // match isNotificationEnabled.
        NIMClient.updateStatusBarNotificationConfig(buildNotificationConfig(cls, notificationSmallIconId, notificationSound));

        if (isNotificationEnabled) {
            NIMClient.toggleNotification(true);
        } else {
            NIMClient.toggleNotification(false);
        }
    }

    /**
     * 创建消息通知配置
     */
    public StatusBarNotificationConfig buildNotificationConfig(Class cls, int notificationSmallIconId, String notificationSound) {
        SDKOptions options = new SDKOptions();

        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = cls; // 点击后打开的界面
        config.notificationSmallIconId = notificationSmallIconId; // 通知栏小图标
        config.notificationSound = notificationSound; // 通知铃声的uri字符串

        options.statusBarNotificationConfig = config;

        return config;
    }

    /**
     * A plain in-memory flag that starts false; only this accessor pair reads or writes it.
     */
    public boolean getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    private boolean loggedIn;
}
