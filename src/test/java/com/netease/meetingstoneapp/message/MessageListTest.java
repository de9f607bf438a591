/*
 * Drives the messages list of the main screen and the chat screens it opens, against StandInServer
 * and messages fed in through LoopbackIm. Each test signs in, builds MainActivity, and then feeds
 * in P2P, team, chat room or custom-notification traffic. It finds rows by their CustomEnum type,
 * taps them, and builds the activity from the Intent Robolectric recorded. settle pumps the main
 * looper while real time passes, so work that background threads post back can land before the
 * assertions. The helpers share no state of their own. The shared state is the signed-in session,
 * the stored recent contacts and the entered rooms.
 */
package com.netease.meetingstoneapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsercet.DungeonDetailActivity;
import com.netease.meetingstoneapp.common.MainActivityTabsTest;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.message.Activitys.ChatRoomMsgActivity;
import com.netease.meetingstoneapp.message.Activitys.MsgBroadActivity;
import com.netease.meetingstoneapp.message.Activitys.VerificationMsgActivity;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.ssmessage.activities.GroupMsgActivity;
import com.netease.meetingstoneapp.ssmessage.activities.SSP2PMsgActivity;
import com.netease.meetingstoneapp.ssmessage.activities.SSRecMsgActivity;
import com.netease.meetingstoneapp.ssmessage.helpers.RcDataHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.loopback.LoopbackIm;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ne.sh.chat.activity.WatchChatRoomMessagePictureActivity;
import ne.sh.chat.activity.WatchMessagePictureContinuousActivity;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;
import ne.sh.pickimagelibrary.activity.BaseSendImageActivity;

/** The messages list of the main screen as the app fills it (its own BaseApplication), and the chats it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the chat's picture rows mask their bitmaps
public class MessageListTest {

    /**
     * Runs once before any test of the class, so every sign-in and room entry in the tests reaches
     * the started StandInServer.
     */
    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    /**
     * Pumps until real time passes the deadline, in steps of 50 ms. Because the loop is do-while,
     * settle(0) still runs one step. settle(2000) runs at most 40 steps, and fewer when idling
     * takes time of its own.
     */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // idleFor moves Robolectric's clock 50 ms and runs what falls due, including delayed
            // posts. The real sleep after it gives background threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Signs the stand-in's account in and opens the main screen; its rooms are entered by then. */
    private static MainActivity signInAndOpenMain() throws Exception {
        // The sign-in must come before the activity is built. setup() runs create, start and
        // resume. The 2000 ms settle lets the rows and the entered rooms arrive before callers
        // read the list.
        MainActivityTabsTest.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(2000);
        return main;
    }

    /** The type of each row of the messages list, in order (null for a row that is no contact). */
    private static List<CustomEnum> rowTypes(MainActivity main) {
        // The adapter is read directly, so the returned indices are adapter positions. tapRow
        // clicks exactly those positions.
        ListView list = main.findViewById(R.id.chatRecentlist);
        List<CustomEnum> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Rows that are not contacts keep their place as null, so the indices stay aligned
            // with the adapter instead of shifting.
            types.add(row instanceof CustomerRecentContact ? ((CustomerRecentContact) row).getType() : null);
        }
        return types;
    }

    /** Taps the messages list's row of the given type; answers the screen it asks for. */
    private static Intent tapRow(MainActivity main, CustomEnum type) {
        // indexOf picks the first row of the type. A missing type fails with a message naming it,
        // rather than clicking position -1.
        int position = rowTypes(main).indexOf(type);
        if (position < 0) throw new AssertionError("no " + type + " row");
        ((ListView) main.findViewById(R.id.chatRecentlist)).performItemClick(null, position, 0);
        // Takes one recorded started Intent off Robolectric's record, and gives null when the tap
        // started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The text is set before the click, because the send button reads the input when it is
     * clicked. settle(0) still idles once, so the sent row is posted before the next send.
     */
    private static void send(EditText input, View button, String text) throws InterruptedException {
        input.setText(text);
        button.performClick();
        settle(0);
    }

    /**
     * The first half checks the app row and what it lists. The second half handles both friend
     * requests and clears them, then counts the board's comments.
     */
    @Test
    public void messagesFromOtherAppUsersAndTheirNoticesListUnderTheAppRowAndOpenTheirScreens() throws Exception {
        MainActivity main = signInAndOpenMain();
        // the fairy's and the PK helper's messages of the sign-in, made in one loop, each under one row
        List<CustomEnum> types = rowTypes(main);
        // Frequency 1 for the fairy and for the PK helper means each kind of sign-in message is
        // grouped under exactly one row, not one row per message.
        assertEquals(types.toString(), 1, Collections.frequency(types, CustomEnum.WOWFAIRY));
        assertEquals(types.toString(), 1, Collections.frequency(types, CustomEnum.PKHELPER));
        // Each entry holds the session id, the SessionTypeEnum constant name, the sender account
        // and the text. Two entries are P2P and one is a Team session, t-1.
        String[][] texts = {{"10002", "P2P", "10002", "在吗"}, {"10003", "P2P", "10003", "周末一起"}, {"t-1", "Team", "10004", "周末副本"}};
        for (String[] t : texts) {
            // valueOf needs the exact constant name, "P2P" or "Team". Any other spelling throws
            // IllegalArgumentException before anything is received.
            IMMessage message = MessageBuilder.createTextMessage(t[0], SessionTypeEnum.valueOf(t[1]), t[3]);
            message.setFromAccount(t[2]);
            LoopbackIm.get().receive(message);
        }
        // The first custom notification, act addf, is a friend request from uid 10005 carrying its
        // own message and icon 1.
        LoopbackIm.get().receive(notification("{\"act\":\"addf\",\"msg\":\"一起刷本吧\",\"uv\":{\"btg\":\"Daelin#1000\",\"uid\":\"10005\","
                + "\"icon\":\"1\",\"paras\":\"10005\",\"sig\":\"\",\"addr\":\"1\",\"name\":\"Daelin\",\"gender\":\"0\","
                + "\"wow\":\"1\",\"sc2\":\"0\",\"d3\":\"0\",\"hos\":\"0\",\"hs\":\"1\"}}"));
        // A postComment notice that points at board message m1. It is one of the two board entries
        // counted at the end.
        LoopbackIm.get().receive(notification("{\"act\":\"postComment\",\"content\":\"给你留言了\",\"MsgBId\":\"m1\","
                + "\"btg\":\"Daelin#1000\",\"type\":\"1\",\"receiverId\":\"10001\"}"));
        // A second addf request, with icon 2, from another sender. Its text is the one the app row
        // later shows for hoself2.
        LoopbackIm.get().receive(notification("{\"act\":\"addf\",\"msg\":\"请求加你为好友\",\"uv\":{\"btg\":\"Halvar#2001\",\"uid\":\"20001\","
                + "\"icon\":\"2\",\"paras\":\"20001\",\"sig\":\"\",\"addr\":\"北京\",\"name\":\"Halvar\",\"gender\":\"1\","
                + "\"wow\":\"1\",\"sc2\":\"0\",\"d3\":\"0\",\"hos\":\"0\",\"hs\":\"0\"}}"));
        // A second postComment notice whose type and receiverId are "no". The final count of 2
        // shows it is still listed.
        LoopbackIm.get().receive(notification("{\"act\":\"postComment\",\"content\":\"在留言板上给你留言\",\"MsgBId\":\"31\","
                + "\"btg\":\"Isolde#2002\",\"type\":\"no\",\"receiverId\":\"no\"}"));
        // Lets the three messages and four notices reach storage before the app row is tapped.
        settle(1000);

        Intent opened = tapRow(main, CustomEnum.SSINFO);
        assertEquals(SSRecMsgActivity.class.getName(), opened.getComponent().getClassName());
        SSRecMsgActivity recents = Robolectric.buildActivity(SSRecMsgActivity.class, opened).setup().get();
        ListView list = recents.findViewById(R.id.ssRecentList);
        Map<String, String> shown = new HashMap<>();
        Map<String, Intent> opens = new HashMap<>();
        // Each row is clicked in turn and its Intent is taken at once, so each contact id maps to
        // the screen its own tap asked for.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            RecentContactBean_ugd row = (RecentContactBean_ugd) list.getAdapter().getItem(i);
            shown.put(row.getContactId(), row.getContent());
            list.performItemClick(null, i, 0);
            opens.put(row.getContactId(), shadowOf(recents).getNextStartedActivity());
        }
        // Five entries means five distinct contact ids: 10002, 10003 and t-1 from the loop, plus
        // hoself1 and hoself2 from the notices. The map keeps one entry per id.
        assertEquals(shown.toString(), 5, shown.size());
        assertEquals("在吗", shown.get("10002"));
        assertEquals("周末副本", shown.get("t-1"));
        // Only the later request shows: its sender's tag, then a space, then its text. The earlier
        // request from 10005 does not show.
        assertEquals("Halvar#2001 请求加你为好友", shown.get("hoself2"));
        assertEquals(SSP2PMsgActivity.class.getName(), opens.get("10003").getComponent().getClassName());
        assertEquals(GroupMsgActivity.class.getName(), opens.get("t-1").getComponent().getClassName());
        assertEquals(VerificationMsgActivity.class.getName(), opens.get("hoself2").getComponent().getClassName());
        assertEquals(MsgBroadActivity.class.getName(), opens.get("hoself1").getComponent().getClassName());

        // the two requests, accepted and ignored on the server, then cleared after the question
        VerificationMsgActivity verification = Robolectric.buildActivity(VerificationMsgActivity.class, opens.get("hoself2")).setup().get();
        // Both requests stay in this list even though the app row shows only the latest one.
        ListView requests = verification.findViewById(R.id.customerVerificaionList);
        // rows returns a TreeMap, so the keys are sorted by sender name and the string is stable
        // whatever the adapter order.
        assertEquals("{Daelin#1000=一起刷本吧, Halvar#2001=请求加你为好友}", rows(requests).toString());
        // each sender's head (icons 1 and 2) from the app's head-image list
        List<View> requestRows = List.of(requests.getAdapter().getView(0, null, requests), requests.getAdapter().getView(1, null, requests));
        // The two row views are built before the settle and checked after it, so the head images
        // have time to land in those same views.
        settle(1000);
        for (View row : requestRows) {
            assertNotNull(((ImageView) row.findViewById(R.id.iv_team_pic)).getDrawable());
        }
        // Agree is clicked on adapter row 0 and ignore on row 1. Each getView call builds a fresh
        // view, but the click acts on that row's data.
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.tv_agree).performClick();
        requests.getAdapter().getView(1, null, requests).findViewById(R.id.tv_ignore).performClick();
        // Lets both answers come back from the server and the rows redraw with their outcomes.
        settle(1000);
        // The outcomes are sorted before comparing, so the check only needs one request accepted
        // and one ignored, not which is which.
        assertEquals("[已同意, 已忽略]", rows(requests).values().stream().sorted().toList().toString());
        // The title bar's right view asks the clear question. The confirm button in the latest
        // AlertDialog answers it.
        verification.findViewById(R.id.mian_title_bar_right_view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mytalent_delete_dialog_confirm).performClick();
        settle(1000);
        // After confirming, the adapter holds no rows at all.
        assertEquals(0, requests.getAdapter().getCount());

        // The board opened from hoself1 lists both postComment notices, including the one whose
        // type and receiverId are "no".
        MsgBroadActivity board = Robolectric.buildActivity(MsgBroadActivity.class, opens.get("hoself1")).setup().get();
        assertEquals(2, ((ListView) board.findViewById(R.id.msgBoradMsgList)).getAdapter().getCount());
    }

    /** A conversation deleted from the app's list is the one removed, also when a new message rebuilds the list under the question. */
    @Test
    public void aConversationDeletedWhileANewMessageArrivesIsTheOneRemoved() throws Exception {
        // Covers a rebuild of the list while the delete question is open. The row chosen before
        // the rebuild must still be the one removed.
        MainActivity main = signInAndOpenMain();
        receiveFrom("10007", "在吗");
        SSRecMsgActivity recents = Robolectric.buildActivity(SSRecMsgActivity.class, tapRow(main, CustomEnum.SSINFO)).setup().get();
        ListView list = recents.findViewById(R.id.ssRecentList);
        // The long-click position is the stored index of 10007. This relies on storedContacts
        // having the list's newest-first order. The view argument is null because the listener is
        // called directly.
        list.getOnItemLongClickListener().onItemLongClick(list, null, storedContacts().indexOf("10007"), 0);
        // 10008 is newer, so it lands above 10007 and shifts its position by one before the delete
        // is confirmed.
        receiveFrom("10008", "周末一起"); // lands on top of the list while the question is open
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.location_ok).performClick();

        // Reads storage, not the adapter. The check passes only when 10007 itself was deleted and
        // the new conversation stayed.
        List<String> left = storedContacts();
        assertFalse(left.toString(), left.contains("10007"));
        assertTrue(left.toString(), left.contains("10008"));
    }

    /**
     * A P2P text from the account to the signed-in user. Sender and session id are the same
     * account, and 500 ms lets it be stored.
     */
    private static void receiveFrom(String account, String text) throws InterruptedException {
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        message.setFromAccount(account);
        LoopbackIm.get().receive(message);
        settle(500);
    }

    /** The contact ids of the stored conversations, newest first as the list shows them. */
    private static List<String> storedContacts() {
        List<String> ids = new ArrayList<>();
        // Reads the signed-in user's conversations through RcDataHelper, keyed by the uid of
        // CurrentSession.
        for (RecentContactBean_ugd row : new RcDataHelper().getRecents(RuntimeEnvironment.getApplication(), CurrentSession.userInformation.getUid())) {
            ids.add(row.getContactId());
        }
        return ids;
    }

    /** The verification rows as shown: sender's name to the request's text, or to the outcome once there is one. */
    private static Map<String, String> rows(ListView list) {
        // A TreeMap orders the rows by sender name, so two rows with the same name would keep only
        // one entry.
        Map<String, String> rows = new TreeMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView rlt = row.findViewById(R.id.rlt);
            // Once rlt is visible it holds the outcome. Until then, tv_msg_action holds the
            // request's text.
            TextView text = rlt.getVisibility() == View.VISIBLE ? rlt : row.findViewById(R.id.tv_msg_action);
            rows.put(((TextView) row.findViewById(R.id.tv_team_name)).getText().toString(), text.getText().toString());
        }
        return rows;
    }

    /** Another member of the realm room (40001) sends a text, or a picture when one is given. */
    private static void receiveInTheRealmRoom(String text, File picture, Map<String, Object> extension) {
        // A null picture selects a text message in room 40001. Otherwise an image message is
        // built, named after the file.
        ChatRoomMessage message = picture == null ? ChatRoomMessageBuilder.createChatRoomTextMessage("40001", text)
                : ChatRoomMessageBuilder.createChatRoomImageMessage("40001", picture, picture.getName());
        message.setFromAccount("10002");
        // The sender fields are put into the caller's map. The record test's map carries its
        // raidDetailForIM entry along with them.
        extension.put("fromApp", "wow");
        extension.put("fromId", "2001");
        extension.put("fromName", "Brienne");
        extension.put("fromRealm", "暴风城");
        message.setRemoteExtension(extension);
        LoopbackIm.get().receive(message);
    }

    /**
     * Writes an 8 by 8 PNG to shot.png in the cache directory. Each call overwrites the same file.
     */
    private static File picture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Opens the realm room from its row of the messages list. */
    private static ChatRoomMsgActivity openRealmRoom(MainActivity main) throws Exception {
        // The room's row appears only after the received room message is handled, so the helper
        // settles before looking it up.
        settle(500);
        Intent opened = tapRow(main, CustomEnum.WOWREALM);
        assertEquals(ChatRoomMsgActivity.class.getName(), opened.getComponent().getClassName());
        // The row's contact travels as a Serializable extra. Its name must be the sender's realm,
        // 暴风城.
        assertEquals("暴风城", ((CustomerRecentContact) opened.getSerializableExtra(MsgConstants.KW_CUSTOMERCONTACT)).getName());
        ChatRoomMsgActivity room = Robolectric.buildActivity(ChatRoomMsgActivity.class, opened).setup().get();
        // Lets the room's history load into the list before callers count its rows.
        settle(500);
        return room;
    }

    /** Taps the picture of the room's row at the position; answers the screen it asks for. */
    private static Intent tapPicture(ChatRoomMsgActivity room, int position) {
        ListView list = room.findViewById(R.id.chat_chatpage_listview);
        // Clears every Intent already recorded, such as the storage permission screen, so the one
        // taken after the click belongs to the tap.
        while (shadowOf(room).getNextStartedActivity() != null) {
            // screens asked for before (the storage permission)
        }
        // Clicks the thumbnail in a freshly built view of the row at that adapter position.
        list.getAdapter().getView(position, null, list).findViewById(R.id.message_item_thumb_thumbnail).performClick();
        return shadowOf(room).getNextStartedActivity();
    }

    @Test
    public void aRoomMessageFromAnotherUserGivesTheRoomARowWhoseRoomShowsItAndTheOwnTexts() throws Exception {
        MainActivity main = signInAndOpenMain();
        receiveInTheRealmRoom("今晚开荒", null, new HashMap<String, Object>());
        ChatRoomMsgActivity room = openRealmRoom(main);
        ListView list = room.findViewById(R.id.chat_chatpage_listview);
        // Taken before any send, this index points at the received text, which ends the history.
        int received = list.getAdapter().getCount() - 1; // the room's history ends with it
        assertEquals("今晚开荒", ((MsgListItem) list.getAdapter().getItem(received)).getMessage().getContent());
        EditText input = room.findViewById(R.id.yx_et_input);
        View button = room.findViewById(R.id.btn_send_expression_bottom);
        send(input, button, "算我一个");
        // A whitespace-only text must add no row. Three sends then give received + 3: the received
        // row plus two own texts.
        send(input, button, "   ");
        send(input, button, "几点集合");
        settle(500);

        assertEquals(received + 3, list.getAdapter().getCount());
        assertEquals("算我一个", ((MsgListItem) list.getAdapter().getItem(received + 1)).getMessage().getContent());
        assertEquals("几点集合", ((MsgListItem) list.getAdapter().getItem(received + 2)).getMessage().getContent());
    }

    /** A text that failed while out of the realm room reaches the room when resent there. */
    @Test
    public void aTextResentInTheRoomReachesIt() throws Exception {
        MainActivity main = signInAndOpenMain();
        receiveInTheRealmRoom("在线吗", null, new HashMap<String, Object>());
        ChatRoomMsgActivity room = openRealmRoom(main);
        // Leaving room 40001 makes the send fail. Re-entering before the resend lets the resend
        // reach the room.
        NIMClient.getService(ChatRoomService.class).exitChatRoom("40001");
        send(room.findViewById(R.id.yx_et_input), room.findViewById(R.id.btn_send_expression_bottom), "等我一下");
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData("40001"));
        ListView list = room.findViewById(R.id.chat_chatpage_listview);
        // The failed text is the last row and keeps the fail status. That is what onResendClick is
        // given.
        IMMessage failed = ((MsgListItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getMessage();
        assertEquals(MsgStatusEnum.fail, failed.getStatus());
        room.onResendClick(failed);
        settle(500);

        // A new activity built from the same Intent reloads the room's history. So the resent text
        // must have reached the room, not only the old list.
        ChatRoomMsgActivity again = Robolectric.buildActivity(ChatRoomMsgActivity.class, room.getIntent()).setup().get();
        settle(500);
        ListView reopened = again.findViewById(R.id.chat_chatpage_listview);
        assertEquals("等我一下", ((MsgListItem) reopened.getAdapter().getItem(reopened.getAdapter().getCount() - 1)).getMessage().getContent());
    }

    @Test
    public void picturesInTheRoomOpenTheirViewers() throws Exception {
        MainActivity main = signInAndOpenMain();
        File picture = picture();
        receiveInTheRealmRoom("看这张", null, new HashMap<String, Object>());
        receiveInTheRealmRoom(null, picture, new HashMap<String, Object>());
        ChatRoomMsgActivity room = openRealmRoom(main);
        ListView list = room.findViewById(R.id.chat_chatpage_listview);
        // Taken before the own picture is added. The received image is at last, and the sent one
        // lands at last + 1.
        int last = list.getAdapter().getCount() - 1; // the room's history ends with it
        // as the camera answers the room's picture button
        room.onActivityResult(BaseSendImageActivity.PICK_IMAGE_REQUEST, Activity.RESULT_OK, new Intent().putExtra("file_path", picture.getAbsolutePath()));
        settle(500);
        // The count goes from last + 1 to last + 2, so the sent picture adds exactly one row.
        assertEquals(last + 2, list.getAdapter().getCount());

        // A received picture opens the continuous viewer, while the own picture opens the
        // chat-room viewer. Not finishing after setup means each viewer accepted its Intent.
        Intent received = tapPicture(room, last);
        assertEquals(WatchMessagePictureContinuousActivity.class.getName(), received.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(WatchMessagePictureContinuousActivity.class, received).setup().get().isFinishing());
        Intent sent = tapPicture(room, last + 1);
        assertEquals(WatchChatRoomMessagePictureActivity.class.getName(), sent.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(WatchChatRoomMessagePictureActivity.class, sent).setup().get().isFinishing());
    }

    @Test
    public void aRecordSharedInTheRoomOpensItsDetail() throws Exception {
        MainActivity main = signInAndOpenMain();
        Map<String, Object> record = new HashMap<>();
        // The record is a JSON string under raidDetailForIM, giving the player, dungeon id 12 and
        // a name.
        record.put("raidDetailForIM", "{\"dungeonDetail\":{\"playerId\":\"2001\",\"dungeonId\":\"12\",\"dungeonName\":\"塞兹仙林的迷雾\"}}");
        // The record travels on an image message, so the tap lands on the thumbnail of the last
        // row.
        receiveInTheRealmRoom(null, picture(), record);
        ChatRoomMsgActivity room = openRealmRoom(main);

        Intent detail = tapPicture(room, ((ListView) room.findViewById(R.id.chat_chatpage_listview)).getAdapter().getCount() - 1);
        assertEquals(DungeonDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The dungeonId of the record, 12, is passed on as the dungeonid string extra.
        assertEquals("12", detail.getStringExtra("dungeonid"));
    }

    /**
     * Only the content is set, since the handling of each notice above depends on that JSON alone.
     */
    private static CustomNotification notification(String content) {
        CustomNotification n = new CustomNotification();
        n.setContent(content);
        return n;
    }
}
