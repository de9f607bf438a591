/*
 * Clears the user's session on logout: profile data, the friend list, the login flags in memory
 * and in storage, HTTP sessions for both base URLs, and every WebView cookie. clearOldCookie is
 * also called on its own by LoginDataHelper when the server returns a ban result.
 */
package netease.ssapp.frame.personalcenter.logout.model.data;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.netease.ssapp.resource.AppConstants;

import java.util.ArrayList;

import ne.sh.utils.commom.net.HttpUtil;

import netease.ssapp.frame.personalcenter.friend.model.dataHelper.FriendDataHelper;
import netease.ssapp.frame.personalcenter.login.model.dataHelper.LoginDataHelper;
import netease.ssapp.frame.personalcenter.user.model.dataHelper.UserProfileDataHelper;

//退出时不仅需要清除自定义聊天室用户相关的数据，还需要清除公共数据，如个人基本资料、朋友信息和云信登录相关信息
public class ClearPublicDateBeforeLogout {

    //Logout
    public static void clearData(Context context){
        //用户基本资料数据清除
        UserProfileDataHelper userProfileDataHelper=new UserProfileDataHelper();
        userProfileDataHelper.clearUserInfoData();
        //朋友资料数据清除
        FriendDataHelper friendDataHelper=new FriendDataHelper();
        friendDataHelper.clearFriendData();
        //用户登录数据清除
        LoginDataHelper loginDataHelper=new LoginDataHelper();
        loginDataHelper.clearLoginData();
        //cookie清除
        ArrayList<String> cookieList=new ArrayList<String>();
        cookieList.add(AppConstants.projectBaseUrl);
        cookieList.add(AppConstants.baseUrl);
        // Both URL entries go to a single clearSessions call.
        HttpUtil.clearSessions(cookieList);
        //清除本地老版本cookie
        clearOldCookie(context);
    }


    /**
     * 清除本地老版本cookie，删掉web中的本地cookie
     */
    public static void clearOldCookie(Context context){
        // Any exception is swallowed so that logout goes on even if WebView cookie storage is
        // unavailable.
        try {
            // createInstance must come before CookieSyncManager.getInstance, which throws if no
            // instance was created.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            // This removes every cookie in the WebView store, not only those of the two base URLs.
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }catch (Exception e){}
    }
}
