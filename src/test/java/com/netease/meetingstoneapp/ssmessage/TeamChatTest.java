/*
 * Exercises GroupMsgActivity, the team chat, and two PersonalCenterApi calls it relies on.
 * LoopbackIm delivers the IM messages and StandInServer answers the account service. Several tests
 * prepare the same static state before building the screen: ImManager, the current game, the
 * tracker, an IM login and sometimes SessionState and CurrentSession. They open the chat with a
 * Group under "flag_board" whose gid is the team session id. PersonalCenterApi's static URLs are
 * assigned by hand, and the failing-lookup test restores its URL in finally. Network answers
 * arrive off the main thread, so waits alternate idling the main looper with sleeping.
 */
package com.netease.meetingstoneapp.ssmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.ssmessage.activities.GroupMsgActivity;
import com.netease.mobidroid.DATracker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.loopback.LoopbackIm;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.resourcelib.Constant;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import ne.sh.chat.activity.WatchMessagePictureActivity;
import ne.sh.chat.app.ImManager;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.ui.BaseMsgEditText;
import ne.sh.utils.commom.misc.PrefsUtil;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.group.callback.GroupCallback;
import netease.ssapp.frame.personalcenter.group.model.bean.Group;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;
import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.userloader.UserInfoLoader;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeamChatTest {

    @Test
    public void theTeamChatShowsTheTeamsMessagesNamedByTheAccountServiceAndOwnTextAfterThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start(); // the account service names the senders of a team
        ServerUrls.setEnvironment(false);
        // read once when the class loads; an earlier test class of this JVM may have loaded it
        PersonalCenterApi.getVcardsUrl = ServerUrls.hosappBaseUrl + "getvcards";
        ImManager.getInstance().init(app); // as BaseApplication does at start
        Constant.setCurrentGame(Constant.AppTagEume.WOW);
        DATracker.enableTracker(app, "key", "1.0", "test");
        SessionState.appContext = app;
        SessionState.loginInfo.saveLoginStatus(true); // signed in to the account service
        CurrentSession.userInformation = new UserInformation();
        CurrentSession.userInformation.setUid("u-me");
        NIMClient.getService(AuthService.class).login(new LoginInfo("u-me", "token"));
        // A team message in session "t-1" from account "10002". The chat opened below with gid
        // "t-1" should list it as its only row.
        IMMessage hello = MessageBuilder.createTextMessage("t-1", SessionTypeEnum.Team, "周末副本");
        hello.setFromAccount("10002");
        LoopbackIm.get().receive(hello);
        // Delivers the received message before the chat reads its history.
        shadowOf(Looper.getMainLooper()).idle();

        Group group = new Group(); // as the recent list opens a team row
        group.setGid("t-1");
        group.setName("周末团");
        Intent intent = new Intent(app, GroupMsgActivity.class).putExtra("flag_board", group);
        GroupMsgActivity chat = Robolectric.buildActivity(GroupMsgActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && chat.msgAdapter.getCount() == 0; i++) { // the names come over the network
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The received message is the only row. The test's own text is expected to follow it at
        // index 1.
        assertEquals(1, chat.msgAdapter.getCount());

        ((EditText) chat.findViewById(R.id.yx_et_input)).setText("算我一个");
        // Sending should append the typed text after the received message, making 2 rows with the
        // new one at index 1.
        chat.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, chat.msgAdapter.getCount());
        assertEquals("算我一个", ((MsgListItem) chat.msgAdapter.getItem(1)).getMessage().getContent());
    }

    /** Opens the chat of an empty team of its own, as the recent list does. */
    private static GroupMsgActivity openTeamChat(String gid) {
        // Unlike the first test, this helper sets no CurrentSession user or SessionState. Each
        // caller passes its own gid so its team starts with no messages.
        Application app = RuntimeEnvironment.getApplication();
        ImManager.getInstance().init(app);
        Constant.setCurrentGame(Constant.AppTagEume.WOW);
        DATracker.enableTracker(app, "key", "1.0", "test");
        NIMClient.getService(AuthService.class).login(new LoginInfo("u-me", "token"));
        Group group = new Group();
        group.setGid(gid);
        group.setName("周末团");
        Intent intent = new Intent(app, GroupMsgActivity.class).putExtra("flag_board", group);
        return Robolectric.buildActivity(GroupMsgActivity.class, intent).setup().get();
    }

    /** One press of the delete key takes back one coloured piece of a pasted text, not two. */
    @Test
    public void theDeleteKeyTakesBackOneColouredPiecePerPress() {
        Application app = RuntimeEnvironment.getApplication();
        GroupMsgActivity chat = openTeamChat("t-2");
        EditText input = chat.findViewById(R.id.yx_et_input);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setText("<font color='#ff0000'>A</font><font color='#00ff00'>B</font><font color='#0000ff'>C</font>");
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals("ABC", input.getText().toString());

        // A down event and an up event make one press. Expecting "AB" rather than "A" catches a
        // press that removes two pieces.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("AB", input.getText().toString());
    }

    /** A pasted text turned back into markup keeps the words between its coloured pieces, each piece once and in its place. */
    @Test
    public void aPastedTextKeepsTheWordsBetweenItsColouredPieces() {
        Application app = RuntimeEnvironment.getApplication();
        BaseMsgEditText input = openTeamChat("t-2").findViewById(R.id.yx_et_input);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setText("看<font color='#ff0000'>A</font>和<font color='#00ff00'>B</font>");
        input.onTextContextMenuItem(android.R.id.paste);
        // getFinalStringText rebuilds the markup: colours come back upper-case with size=11 added.
        // The plain words "看" and "和" stay outside the font tags, in their original places.
        assertEquals("看<font color='#FF0000' size=11>A</font>和<font color='#00FF00' size=11>B</font>", input.getFinalStringText());
    }

    /** A permission request the system cancelled answers with no results; the screen stays. */
    @Test
    public void aCancelledPermissionRequestLeavesTheTeamChatOpen() {
        GroupMsgActivity chat = openTeamChat("t-3");
        // Empty permission and result arrays, as the system gives when it cancels a request.
        // Request codes 1 and 2 are each sent once.
        chat.onRequestPermissionsResult(1, new String[0], new int[0]);
        chat.onRequestPermissionsResult(2, new String[0], new int[0]);
        // The screen must still be open after both empty answers.
        assertFalse(chat.isFinishing());
    }

    /** A sender lookup that meets a network error still answers the waiting chat, with no names. */
    @Test
    public void aSenderLookupThatFailsStillAnswersTheWaitingChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsUtil.init(app);
        Constant.setCurrentGame(Constant.AppTagEume.WOW);
        SessionState.loginInfo.saveLoginStatus(true);
        String url = PersonalCenterApi.getVcardsUrl;
        PersonalCenterApi.getVcardsUrl = "http://127.0.0.1:1/getvcards"; // nothing listens there
        // Collects every callback call. The expected outcome is exactly one call carrying an empty
        // list.
        final ArrayList<ArrayList<UserInformation>> answers = new ArrayList<>();
        try {
            UserInfoLoader.getInstance().loadUserInfos(app, "10002", new UserInfoLoader.UserInfoCallback() {
                @Override
                public void onLoaded(ArrayList<UserInformation> users) {
                    answers.add(users);
                }
            });
            // Waits up to 50 rounds of 100 ms, about 5 s, for the failure to reach the callback.
            for (int i = 0; i < 50 && answers.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        } finally {
            // Restores the previous static URL even when the wait throws, so later tests in this
            // JVM are unaffected.
            PersonalCenterApi.getVcardsUrl = url;
        }
        // One answer means the callback ran once, neither skipped nor repeated, and it lists no
        // users.
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0).size());
    }

    /** A member's picture that carries no remote extension (as other clients send it) opens its viewer when tapped. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture row masks its bitmap
    @Config(instrumentedPackages = "com.netease.meetingstoneapp.ssmessage.picture") // a sandbox of its own: the loopback IM keeps its messages
    public void aPictureWithoutRemoteExtensionOpensItsViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImManager.getInstance().init(app);
        Constant.setCurrentGame(Constant.AppTagEume.WOW);
        DATracker.enableTracker(app, "key", "1.0", "test");
        SessionState.appContext = app;
        CurrentSession.userInformation = new UserInformation();
        CurrentSession.userInformation.setUid("u-me");
        NIMClient.getService(AuthService.class).login(new LoginInfo("u-me", "token"));
        // An 8x8 ARGB PNG in the cache dir gives createImageMessage a real file to read. NATIVE
        // graphics mode lets the bitmap be encoded here and masked by the picture row.
        File file = new File(app.getCacheDir(), "team.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No remote extension is set on this message, which is the case the test describes.
        IMMessage picture = MessageBuilder.createImageMessage("t-2", SessionTypeEnum.Team, file, file.getName());
        picture.setFromAccount("10002");
        LoopbackIm.get().receive(picture);
        shadowOf(Looper.getMainLooper()).idle();

        Group group = new Group();
        group.setGid("t-2");
        // This group has only a gid and no name, unlike the one openTeamChat builds.
        GroupMsgActivity chat = Robolectric.buildActivity(GroupMsgActivity.class, new Intent(app, GroupMsgActivity.class).putExtra("flag_board", group)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chat.msgAdapter.getCount());
        // Builds row 0 with the list as its parent. Tapping its thumbnail must start
        // WatchMessagePictureActivity.
        chat.msgAdapter.getView(0, null, (ListView) chat.findViewById(R.id.chat_chatpage_listview)).findViewById(R.id.message_item_thumb_thumbnail).performClick();
        assertEquals(WatchMessagePictureActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** Removing a member that the account service answers for is told to the owner as done. */
    @Test
    public void kickingAMemberTheServiceAnswersForIsToldAsDone() throws Exception {
        SessionState.appContext = RuntimeEnvironment.getApplication();
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        // read once when the class loads; an earlier test class of this JVM may have loaded it
        PersonalCenterApi.kickGroupMemberUrl = ServerUrls.hosappBaseUrl + "group/kick";
        SessionState.loginInfo.saveLoginStatus(true);
        final ArrayList<String> told = new ArrayList<>();
        // Asks to remove member "10002" from group "30001". Exactly one of the two callbacks is
        // expected to run.
        PersonalCenterApi.getInstance().kickGroupMember("30001", "10002", new GroupCallback() {
            @Override
            public void onSuccess() {
                told.add("done");
            }

            @Override
            public void onFailure(String error) {
                told.add("failed");
            }
        });
        // Waits up to 50 rounds of 100 ms, about 5 s.
        for (int i = 0; i < 50 && told.isEmpty(); i++) { // the answer comes over the network
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // "[done]" means onSuccess ran exactly once and onFailure never ran.
        assertEquals("[done]", told.toString());
    }
}
