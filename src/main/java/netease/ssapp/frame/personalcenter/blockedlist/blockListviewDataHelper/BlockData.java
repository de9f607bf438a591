/*
 * Loads the blocked list for the adapter. It reads the SDK's blacklist into the shared
 * BlockedListConstant.blockedList, turns the ids into one string and asks
 * CustomerSystemMessageHelper for user details. It then stores those details in
 * BlockedListConstant.blockedUserInformations and signals the handler with the caller's message
 * code.
 */
package netease.ssapp.frame.personalcenter.blockedlist.blockListviewDataHelper;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.ArrayList;

import netease.ssapp.frame.personalcenter.blockedlist.blockedListConstant.BlockedListConstant;
import netease.ssapp.frame.personalcenter.chat.dataHelper.CustomerSystemMessageHelper;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/**
 * adapter的数据获取类
 */
public class BlockData {

    private CustomerSystemMessageHelper customerSystemMessageHelper = new CustomerSystemMessageHelper();

    public void getBlockData(final Context context, final Handler handler, final int ONGETUSERINFO){//获取已屏蔽的列表
        // The cast assumes the SDK returns an ArrayList; any other List type throws
        // ClassCastException.
        BlockedListConstant.blockedList = (ArrayList<String>) NIMClient.getService(FriendService.class).getBlackList();
        if(BlockedListConstant.blockedList==null||BlockedListConstant.blockedList.size()==0){
            BlockedListConstant.blockedUserInformations.clear();
            handler.sendEmptyMessage(ONGETUSERINFO);
        }
        // The handler is signalled only after the asynchronous profile lookup has replaced the
        // shared list.
        customerSystemMessageHelper.getVcardsAsUserInformation(context,getids(BlockedListConstant.blockedList),new CustomerSystemMessageHelper.onGetUserInfo() {
            @Override
            public void ongetUserInfoList(ArrayList<UserInformation> userInformations) {
                BlockedListConstant.blockedUserInformations = userInformations;
                handler.sendEmptyMessage(ONGETUSERINFO);
            }
        });
    }

    /**
     * Joins the ids with a comma after each one, so ["a","b"] becomes "a,b,"; a null list gives
     * "".
     */
    private String getids(ArrayList<String> blockedList) {
        String result = "";
        if(blockedList!=null&&blockedList.size()>=0){
            String ids = "";
            for(String string : blockedList){
                ids += string + ",";
            }
            result = ids.substring(0,ids.length());
        }
        return result;
    }

}
