/*
 * Relays chat broadcasts that name unknown users or groups. Two receivers catch the incoming
 * actions and pass the comma-separated ids to UserInfoLoader. Once the profiles are fetched and
 * cached, they send a follow-up action that carries the original extras forward. One lazily
 * created instance holds both receivers, so each register call pairs with its unregister call on
 * that same manager. On Android 13 and later both receivers are registered as not exported, so
 * other apps cannot reach them.
 */
package netease.ssapp.frame.personalcenter.userloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

import ne.sh.chat.customerbroadcast.BroadcastFilter;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.session.SessionState;

/**
 * 描述:接收含未知人员的聊天广播，加载资料后再转发
 */
public class ChatBroadcastManager {
    private static ChatBroadcastManager instance;
    private MessageReceiver messageReceiver;

    /**
     * Creates the manager on the first call and returns that same object afterwards, so the
     * receiver fields below are shared by every caller.
     */
    public static ChatBroadcastManager getInstance() {
        if (instance == null) {
            instance = new ChatBroadcastManager();
        }
        return instance;
    }

    /**
     * Each call builds a fresh receiver and overwrites messageReceiver, so unregisterChatReceiver
     * can only remove the most recent registration.
     */
    public void registerChatReceiver(Context context) {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastFilter.OnGetUnknowBuddy_instance);
        filter.addAction(BroadcastFilter.OnGetUnknowBuddy_local);
        // The export flag overload exists from Android 13 (TIRAMISU); older versions only have the
        // two-argument registerReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(messageReceiver, filter);
        }
    }

    /**
     * Exceptions are swallowed, so unregistering twice, or a receiver that was never registered
     * with this context, fails silently.
     */
    public void unregisterChatReceiver(Context context) {
        try {
            if (messageReceiver != null) {
                context.unregisterReceiver(messageReceiver);
            }
        } catch (Exception e) {
        }
    }

    private UnknownMemberReceiver unknownMemberReceiver;

    /**
     * Same lifecycle as the chat receiver: each call creates a new receiver, and only the latest
     * one is tracked for unregistering.
     */
    public void registerUnknownMemberReceiver(Context context) {
        unknownMemberReceiver = new UnknownMemberReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastFilter.onGetUnknowBuddy_recentcontact);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(unknownMemberReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(unknownMemberReceiver, filter);
        }
    }

    public void unregisterUnknownMemberReceiver(Context context) {
        try {
            if (unknownMemberReceiver != null) {
                context.unregisterReceiver(unknownMemberReceiver);
            }
        } catch (Exception e) {
        }
    }

    private class UnknownMemberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Buddy ids and group ids arrive together. Each lookup finishes with its own
            // afterGetUnknowBuddy_recentcontact broadcast, so one incoming broadcast can yield two
            // follow-ups, one, or none when both id strings are empty.
            if (intent.getAction().equals(BroadcastFilter.onGetUnknowBuddy_recentcontact)) {
                final String unknowBuddys = intent.getStringExtra("unknowBuddys_instance");
                String unknowTeams = intent.getStringExtra("unknowTeams_instance");
                // The loader does its work with the application context, while the reply goes out
                // through the receiver's context, which is captured as final.
                UserInfoLoader.getInstance().loadUserInfos(SessionState.appContext, unknowBuddys, new UserInfoLoader.UserInfoCallback() {
                    @Override
                    public void onLoaded(ArrayList<UserInformation> userInformations) {
                        System.out.println("step 4 获取到 userInformations=" + userInformations.size() + "并发送");
                        Intent intent = new Intent();
                        intent.setAction(BroadcastFilter.afterGetUnknowBuddy_recentcontact);
                        context.sendBroadcast(intent);
                    }
                });
                // Runs on its own thread, so the group broadcast may arrive before or after the
                // user broadcast.
                UserInfoLoader.getInstance().loadGroupsAsync(unknowTeams, context);
            }
        }
    }

    /**
     * 描述：用于接收Broadcast
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent received) {
            String action = received.getAction();
            // The original intent stays captured so that its message payload and scroll and
            // refresh flags can be copied onto the follow-up after the profiles load; missing
            // flags default to false.
            if (action.equals(BroadcastFilter.OnGetUnknowBuddy_instance)) {//实时
                String unknowBuddys = received.getStringExtra("unknowBuddys_instance");
                System.out.println("get unkonw 接收到即时消息未知人员...");
                // For an empty id string the loader never calls back, so no
                // afterDealWithUnknowBuddy_instance broadcast is sent for that message.
                UserInfoLoader.getInstance().loadUserInfos(SessionState.appContext, unknowBuddys, new UserInfoLoader.UserInfoCallback() {
                    @Override
                    public void onLoaded(ArrayList<UserInformation> userInformations) {
                        Intent intent = new Intent();
                        intent.setAction(BroadcastFilter.afterDealWithUnknowBuddy_instance);
                        intent.putExtra("messages_instance", received.getSerializableExtra("messages_instance"));
                        intent.putExtra("needScrollToBottom_instance", received.getBooleanExtra("needScrollToBottom_instance", false));
                        intent.putExtra("needRefresh_instance", received.getBooleanExtra("needRefresh_instance", false));
                        context.sendBroadcast(intent);
                    }
                });
            } else if (action.equals(BroadcastFilter.OnGetUnknowBuddy_local)) {
                // This branch forwards the loaded message list, the request count (default 0) and
                // the first and offset flags (default false) unchanged under
                // afterDealWithUnknowBuddy_local.
                final String unknowBuddys = received.getStringExtra("unknowBuddys_local");
                UserInfoLoader.getInstance().loadUserInfos(SessionState.appContext, unknowBuddys, new UserInfoLoader.UserInfoCallback() {
                    @Override
                    public void onLoaded(ArrayList<UserInformation> userInformations) {
                        Intent intent = new Intent();
                        intent.setAction(BroadcastFilter.afterDealWithUnknowBuddy_local);
                        intent.putExtra("loadedMsgList_local", received.getSerializableExtra("loadedMsgList_local"));
                        intent.putExtra("requestCount_local", received.getIntExtra("requestCount_local", 0));
                        intent.putExtra("first_local", received.getBooleanExtra("first_local", false));
                        intent.putExtra("needOffset_local", received.getBooleanExtra("needOffset_local", false));
                        context.sendBroadcast(intent);
                    }
                });
            }
        }
    }
}
