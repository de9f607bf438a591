/*
 * Starts a session by storing the context and token in SessionState, loading the stored
 * collection, and restoring the saved login state. It then refreshes the profile only when the
 * restored state says the user is logged in.
 */
package netease.ssapp.frame.personalcenter.session;

import android.content.Context;

import netease.ssapp.frame.personalcenter.userloader.ChatBroadcastManager;
import netease.ssapp.frame.personalcenter.login.model.cloud.CloudLoginTask;
import netease.ssapp.frame.personalcenter.user.model.profile.UserProfileRepo;
import netease.ssapp.frame.personalcenter.user.model.collslot.storage.CollectionLoader;

/**
 * 描述:  登录管理器
 */
public class LoginManager {

    public void init(Context context, String sessionToken) {
        SessionState.appContext = context;
        SessionState.sessionToken = sessionToken;
        CollectionLoader collectionLoader = new CollectionLoader();
        collectionLoader.loadCollection(context);
        // 读取登录信息
        CloudLoginTask loginTask=new CloudLoginTask();
        // Runs before the check below, so any state it restores is seen there.
        loginTask.restoreLoginState();
        if(SessionState.loginInfo.getLoginStatus()){
            //同步资料
            UserProfileRepo repo=new UserProfileRepo();
            repo.refreshProfile();
        }
    }

    public void clearCache(Context context) {
        ChatBroadcastManager.getInstance().unregisterUnknownMemberReceiver(context);
    }
}
