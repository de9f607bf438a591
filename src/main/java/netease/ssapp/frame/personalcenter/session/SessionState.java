/*
 * Process-wide static session data shared across the personal center. The object fields start as
 * empty instances, so they are non-null from class load, while sessionToken and appContext stay
 * null until LoginManager.init sets them.
 */
package netease.ssapp.frame.personalcenter.session;

import android.content.Context;

import java.util.ArrayList;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.login.model.beanSys.LoginInfoBean;
import netease.ssapp.frame.personalcenter.user.model.bean.Account;
import netease.ssapp.frame.personalcenter.user.model.bean.UserProfile;

public class SessionState {

    public static UserProfile userProfile = new UserProfile();

    public static Account account = new Account();

    public static String sessionToken;

    public static ArrayList<UserInformation> friendList = new ArrayList<UserInformation>();

    public static Context appContext;

    public static LoginInfoBean loginInfo=new LoginInfoBean();
}
