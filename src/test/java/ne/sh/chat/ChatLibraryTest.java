/*
 * Tests the chat library against the IM SDK's loopback, where LoopbackIm.receive injects incoming
 * messages and notifications. Results are posted to the main looper, so every test idles it after
 * logins and deliveries before reading anything. Recent contacts are read from the static
 * RecentContactCache list, and chat-room entry goes through the ChatRoomManager singleton. Custom
 * notifications are routed by NotificationDispatcher to a handler, to the UnreadCounter singleton,
 * or out as broadcasts.
 */
package ne.sh.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.loopback.LoopbackIm;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import ne.sh.chat.activity.WatchMessagePictureActivity;
import ne.sh.chat.callback.ChatRoomCallback;
import ne.sh.chat.customMsg.attachment.CustomAttachParser;
import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;
import ne.sh.chat.customMsg.notify.CustomNotificationHandler;
import ne.sh.chat.customMsg.notify2.NotificationDispatcher;
import ne.sh.chat.room.ChatRoomManager;
import ne.sh.chat.ugdRcentcontact.recent.RecentContactCache;
import ne.sh.chat.ugdRcentcontact.recent.RecentContactManager;
import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;
import ne.sh.chat.unreadcount.UnreadCounter;
import ne.sh.chatlibrary.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatLibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs every task queued on the main looper, so callbacks posted there have taken effect
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void login(String account) {
        // Each test logs in under its own account name and idles, so the login has completed
        // before any message arrives.
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, "token"));
        idle();
    }

    @Test
    public void recentContactsOfTheImComeWithTheirUnreadCounts() {
        login("me-recent");
        // Two messages from the same peer must become one contact with unread count 2, whose
        // content is the later text.
        LoopbackIm.get().receive(MessageBuilder.createTextMessage("friend-a", SessionTypeEnum.P2P, "hi"));
        LoopbackIm.get().receive(MessageBuilder.createTextMessage("friend-a", SessionTypeEnum.P2P, "are you there"));
        idle();

        // Both messages arrived before init, so init has to pick them up from the IM's existing
        // conversations. The uid passed here is checked on the contact below.
        new RecentContactManager().init(context, "uid-1");
        idle();

        // findContact searches the static RecentContactCache.recentContacts by peer account. A new
        // manager instance works here because that list is shared.
        RecentContactBean_ugd friend = new RecentContactManager().findContact(RecentContactCache.recentContacts, "friend-a");
        assertEquals(2, friend.getUnreadCount());
        assertEquals("are you there", friend.getContent());
        assertEquals("uid-1", friend.getUid());
    }

    @Test
    public void aConversationStartedAfterTheLoadJoinsTheRecentContacts() {
        login("me-recent-new");
        // Here init runs first and the message comes later, so the contact can only appear by
        // observing new messages, not by the initial load.
        new RecentContactManager().init(context, "uid-2");
        idle();
        LoopbackIm.get().receive(MessageBuilder.createTextMessage("friend-new", SessionTypeEnum.P2P, "first words"));
        idle();

        RecentContactBean_ugd friend = new RecentContactManager().findContact(RecentContactCache.recentContacts, "friend-new");
        assertNotNull(friend);
        assertEquals("first words", friend.getContent());
    }

    @Test
    public void aChatRoomIsEnteredOnlyWhenLoggedInAndWithARealRoomId() {
        final List<String> events = new ArrayList<>();
        ChatRoomCallback callback = new ChatRoomCallback() {
            public void onEnterFailed(int code) { events.add("failed"); }
            public void onEnterSuccess(EnterChatRoomResultData data) { events.add("entered " + data.getRoomId()); }
            public void onEnterException(Throwable e) { events.add("exception"); }
        };
        // While logged out, entering realm-1 yields "failed". Once logged in, room id "-1"
        // produces no callback at all and realm-1 enters, which gives exactly two events in that
        // order.
        NIMClient.getService(AuthService.class).logout();
        ChatRoomManager.getInstance().enterRoom("realm-1", callback);
        idle();
        login("me-room");
        ChatRoomManager.getInstance().enterRoom("-1", callback);
        ChatRoomManager.getInstance().enterRoom("realm-1", callback);
        idle();

        assertEquals("[failed, entered realm-1]", events.toString());
    }

    @Test
    public void customNotificationsReachTheirHandlerAndCountersOrGoOutAsBroadcasts() {
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy implements the handler interface, records the name of each method the
        // dispatcher calls, and returns null.
        CustomNotificationHandler handler = (CustomNotificationHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CustomNotificationHandler.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        new NotificationDispatcher().observeNotifications(context, true, handler);
        // UnreadCounter is a singleton that outlives tests, so the count is read first and the
        // check is made on the difference.
        int before = UnreadCounter.getInstance().getMsgBoardUnread();

        // Across these three notifications the handler sees only DealWith_postAt and the message
        // board count rises by exactly one. The last broadcast is the fans action carrying cid 7.
        // The text that is not JSON adds no handler call and no later broadcast.
        LoopbackIm.get().receive(notification("{\"act\":\"postAt\"}"));
        LoopbackIm.get().receive(notification("{\"act\":\"newfollower\",\"cid\":\"7\"}"));
        LoopbackIm.get().receive(notification("not json"));
        idle();

        assertEquals("[DealWith_postAt]", calls.toString());
        assertEquals(before + 1, UnreadCounter.getInstance().getMsgBoardUnread());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier by other code do not
        // affect the result.
        Intent fans = sent.get(sent.size() - 1);
        assertEquals(NotificationDispatcher.ACTION_GET_FANS, fans.getAction());
        assertTrue(fans.getStringExtra("content").contains("\"cid\":\"7\""));
    }

    private static CustomNotification notification(String content) {
        CustomNotification n = new CustomNotification();
        n.setContent(content);
        return n;
    }

    @Test
    public void fairyLettersComeBackFromTheirJsonAndOtherTypesAreNotParsed() {
        // toJson(false) writes the letter with type hoself2. Replacing that type with any other
        // string makes the parser return null.
        String json = new FairyMsgAttachment("hoself2", "验证消息", "X请求加你为好友", "3").toJson(false);

        FairyMsgAttachment parsed = (FairyMsgAttachment) new CustomAttachParser().parse(json);

        assertEquals("验证消息", parsed.getTitle());
        assertEquals("X请求加你为好友", parsed.getContent_());
        assertEquals("3", parsed.getUnreadMsg());
        assertNull(new CustomAttachParser().parse(json.replace("hoself2", "other")));
    }

    @Test
    public void aPictureOpenedFromTheChatIsDownloadedThenShownWithoutTheLoadingView() throws Exception {
        File file = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real PNG in the cache dir gives the image message an existing file to point at.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IMMessage picture = MessageBuilder.createImageMessage("friend-p", SessionTypeEnum.P2P, file, "picture.png");

        // start only fires an intent. The activity is then built from that captured intent, so it
        // opens the same message.
        WatchMessagePictureActivity.start(context, picture);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WatchMessagePictureActivity activity = Robolectric.buildActivity(WatchMessagePictureActivity.class, opened).setup().get();
        idle();

        // After idling, the views load and watchOri are GONE, the image view is VISIBLE, and no
        // toast has been shown.
        assertEquals(View.GONE, activity.findViewById(R.id.load).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.watchOri).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.watch_image_view).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }
}
