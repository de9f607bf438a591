/*
 * Loads the blocked-user list into BlockedListCache and then notifies a Handler. loadBlockList
 * first reads the blocked ids from the messaging SDK's FriendService into the cache. If that list
 * is empty it clears the cached users at once; otherwise it asks UserInfoLoader for their profiles
 * and stores the result when the callback fires. In both cases the caller learns that loading
 * finished only through an empty message with the given what.
 */
package netease.ssapp.frame.personalcenter.blockedlist.ui;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.ArrayList;

import netease.ssapp.frame.personalcenter.blockedlist.cache.BlockedListCache;
import netease.ssapp.frame.personalcenter.userloader.UserInfoLoader;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

public class BlockListLoader {

    private UserInfoLoader friendLoader = new UserInfoLoader();

    /**
     * On the empty path the message is sent synchronously, but otherwise it is sent from the
     * loader callback, so callers should read BlockedListCache.blockedUsers only after handling
     * it.
     */
    public void loadBlockList(Context context, final Handler handler, final int what) {

        fetchBlockList();

        // 本地黑名单为空时清空用户列表并通知
        if (BlockedListCache.blockedIds==null
                || BlockedListCache.blockedIds.size() == 0) {
            BlockedListCache.blockedUsers.clear();
            handler.sendEmptyMessage(what);
            return;
        }

        friendLoader.loadUserInfos(context, joinIds(BlockedListCache.blockedIds), new UserInfoLoader.UserInfoCallback() {

            @Override
            public void onLoaded(ArrayList<UserInformation> userData) {
                BlockedListCache.blockedUsers = userData;
                handler.sendEmptyMessage(what);
            }
        });

    }

    public void fetchBlockList(){
        BlockedListCache.blockedIds =  (ArrayList<String>)NIMClient.getService(FriendService.class).getBlackList() ;
    }

    private String joinIds(ArrayList<String> ids) {
        String userIdsString = "";
        if (ids != null && ids.size() >= 0){
            for (String userId : ids) {
                userIdsString += userId + ",";
            }
            userIdsString = userIdsString.substring(0, userIdsString.length());
        }
        return userIdsString;
    }
}
