package com.netease.meetingstoneapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.login.bean.LoginInfoLocal;
import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;
import com.netease.meetingstoneapp.message.Activitys.ChatRoomMsgActivity;
import com.netease.meetingstoneapp.message.Activitys.WOWP2PMessageActivity;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import com.netease.meetingstoneapp.personInfo.StandInSession;
import com.netease.meetingstoneapp.report.Activity.ReportActivity;
import com.netease.meetingstoneapp.report.bean.ReportBean;
import com.netease.meetingstoneapp.report.bean.ReportFrom;
import com.netease.meetingstoneapp.report.manager.ReportManager;
import com.netease.meetingstoneapp.user.been.CharacterInfo;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.mobidroid.DATracker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.resourcelib.Constant;
import com.netease.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import chat.emoji.FaceEmojiManager;
import ne.sh.chat.activity.WatchMessagePictureContinuousActivity;
import ne.sh.chat.app.ImManager;
import ne.sh.chat.util.OrderContentLoader;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/**
 * Native graphics makes the report test read a pixel that was really drawn into a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatScreensTest {
    /**
     * Read by signIn and every test; Robolectric gives each test a fresh application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. The character id c-me set here is the one sendAndListRecents asks
     * RecentMsgDataHelper for, and u-me is both the stored uid and the IM account.
     */
    @Before
    public void signIn() {
        // as BaseApplication and the login do at start
        ImManager.getInstance().init(app);
        Constant.setCurrentGame(Constant.AppTagEume.WOW);
        DATracker.enableTracker(app, "key", "1.0", "test");
        OrderContentLoader.loadOrders(app);
        UserCharacterBean me = new UserCharacterBean();
        me.setId("c-me");
        me.setName("Anduin");
        me.setLevel("60");
        me.setRealm("暴风城");
        me.setSide("alliance");
        UserInfo user = new UserInfo();
        user.setCurrentCharacter(me);
        user.setCurrentCid("c-me");
        CharacterInfo info = new CharacterInfo();
        info.setToprank("1");
        user.setCharacterInfo(info);
        CurrentSession.userInfo = user;
        CurrentSession.userInformation = new UserInformation();
        CurrentSession.userInformation.setUid("u-me");
        // Shares the same UserInformation object with the personal-center profile, so both parts
        // of the app see uid u-me.
        netease.ssapp.frame.personalcenter.business.constant.Constant.userProfile.setInformation(CurrentSession.userInformation);
        LoginInfoLocal.getInstance().setUid("u-me");
        // The idle runs whatever the init and the IM login posted to the main looper before a test
        // opens a screen.
        NIMClient.getService(AuthService.class).login(new LoginInfo("u-me", "token"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types and sends the text on the chat screen; it must be the one row of the list. Answers the recent list. */
    private ArrayList<CustomerRecentContact> sendAndListRecents(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.yx_et_input)).setText(text);
        // The send button posts its work, so the idle is needed before the adapter holds the new
        // row.
        chat.findViewById(R.id.btn_send_expression_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = chat.findViewById(R.id.chat_chatpage_listview);
        // Exactly one row is expected, so every caller must use a peer or room no other test has
        // sent to.
        assertEquals(1, list.getAdapter().getCount());
        ArrayList<CustomerRecentContact> recents = new ArrayList<>();
        // Fills recents in place for character c-me; callers read index 0 as the entry just sent
        // to.
        new RecentMsgDataHelper().getWowAccounts(app, "c-me", recents);
        return recents;
    }

    @Test
    public void aTextSentToAFriendShowsInTheChatAndLeadsTheRecentContacts() {
        WOWP2PMessageActivity chat = openChatWith("Jaina");
        ArrayList<CustomerRecentContact> recents = sendAndListRecents(chat, "一起打团吗");
        // The friend's name leads the list, and the sent text is the entry's content.
        assertEquals("Jaina", recents.get(0).getName());
        assertEquals("一起打团吗", recents.get(0).getContent());
    }

    /**
     * Opens the one-to-one chat with a friend as her profile's message button does
     * (UserInfoNavigator.openPersonalMessage, whose singleton keeps the first test's application).
     * Each test talks to another friend: the IM stand-in keeps what was sent for the whole run.
     */
    private WOWP2PMessageActivity openChatWith(String name) {
        Contact friend = new Contact();
        // Builds uid and id from the name (Jaina gives u-Jaina and c-Jaina), so each name is a
        // separate IM peer.
        friend.setUid("u-" + name);
        friend.setID("c-" + name);
        friend.setName(name);
        friend.setRealm("暴风城");
        friend.setmSide("alliance");
        // FROMPERSONALCENTER marks the chat as opened from a profile, with the contact passed as
        // an extra.
        Intent opened = new Intent(app, WOWP2PMessageActivity.class)
                .putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMPERSONALCENTER)
                .putExtra(MsgConstants.KW_CUSTOMERCONTACT, friend);
        return Robolectric.buildActivity(WOWP2PMessageActivity.class, opened).setup().get();
    }

    /** The emoji panel's delete key takes back the whole emoji before the cursor, also inside the text. */
    @Test
    public void theEmojiDeleteKeyTakesBackTheWholeEmojiBeforeTheCursor() throws Exception {
        // Waits at most 100 × 50 ms = 5 s for the pages; if they stay empty the test goes on and
        // the grid search below finds nothing.
        for (int i = 0; i < 100 && FaceEmojiManager.getInstance().pages.isEmpty(); i++) {
            Thread.sleep(50); // ImManager loads the emojis on its own thread
        }
        WOWP2PMessageActivity chat = openChatWith("Varian");
        // Opens the emoji panel; the idle lets the pager create its page views.
        chat.findViewById(R.id.btn_expression).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = chat.findViewById(R.id.yx_et_input);
        input.setText("好[微笑]的");
        // The bracketed token is 4 characters after the first one, so position 5 sits right after
        // its closing bracket. Delete must drop all 4 characters and leave the first and last
        // characters only.
        input.setSelection(5);
        ViewPager pager = chat.findViewById(R.id.vp_expression);
        GridView emojis = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are told apart by an item count of 21, positions 0 to 20. The loop keeps the
            // last child that matches.
            if (pager.getChildAt(i) instanceof GridView && ((GridView) pager.getChildAt(i)).getCount() == 21) {
                emojis = (GridView) pager.getChildAt(i); // the first emoji page
            }
        }
        // Both the position and the id given are 20.
        emojis.performItemClick(null, 20, 20); // the page's last key deletes
        assertEquals("好的", input.getText().toString());
    }

    @Test
    public void theChatPageListFillsTheRoomBetweenTitleAndInputAndShowsTheSentRows() throws Exception {
        WOWP2PMessageActivity chat = openChatWith("Thrall");
        // Both texts are sent with no idle in between; the single idle after the loop delivers
        // both.
        for (String text : new String[] {"一起打团吗", "今晚八点"}) {
            ((EditText) chat.findViewById(R.id.yx_et_input)).setText(text);
            chat.findViewById(R.id.btn_send_expression_bottom).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = chat.findViewById(R.id.chat_chatpage_listview);
        // A child count of 2 means both rows were laid out as views, not only held by the adapter.
        assertEquals(2, list.getChildCount());
        // More than half the window's height shows the list stretches between title and input
        // rather than wrapping its two rows.
        assertTrue(list.getHeight() > chat.getWindow().getDecorView().getHeight() / 2);
    }

    @Test
    public void aPictureSentFromTheAlbumShowsAsARowThatOpensTheViewer() throws Exception {
        // Granted before the chat is built, as the album path writes to storage.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WOWP2PMessageActivity chat = openChatWith("Sylvanas");
        chat.findViewById(R.id.btn_sendImage).performClick();
        // The send-image button shows a dialog menu, and its content is searched for the album
        // entry by text.
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ArrayList<View> album = new ArrayList<>();
        menu.findViewsWithText(album, "从相册选择", View.FIND_VIEWS_WITH_TEXT);
        album.get(0).performClick();

        File picture = new File(app.getCacheDir(), "raid.png");
        // Writes a real 40 × 30 PNG to the cache, so the URI handed back points at a readable
        // file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The album pick was started for a result; receiveResult returns RESULT_OK with the file's
        // URI as data, as a gallery would.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = chat.findViewById(R.id.chat_chatpage_listview);
        // One adapter item and one laid-out row: the picture was sent and drawn once.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.message_item_thumb_thumbnail).performClick();
        // The thumbnail click starts the viewer through the application. Building it from that
        // intent and finding a drawable shows the picture reached the viewer.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        WatchMessagePictureContinuousActivity watch = Robolectric.buildActivity(WatchMessagePictureContinuousActivity.class, viewer).setup().get();
        assertNotNull(((ImageView) watch.findViewById(R.id.watch_image_view)).getDrawable());
    }

    /** The report screen's block switch is drawn on while the report it sends blocks the player. */
    @Test
    public void theReportBlocksThePlayerWhileItsBlockSwitchIsDrawnOn() throws Exception {
        StandInSession.signIn(app);
        ReportManager manager = new ReportManager();
        ReportBean bean = manager.createReportBean(ReportFrom.p2p, "10001", "10004", "Fenwick#1002", "", "2103");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class).putExtra(manager.reportExtraKey, bean)).setup().get();
        View blockSwitch = report.findViewById(R.id.switchView_defrend);
        Bitmap drawn = Bitmap.createBitmap(blockSwitch.getWidth(), blockSwitch.getHeight(), Bitmap.Config.ARGB_8888);
        blockSwitch.draw(new Canvas(drawn));
        // Samples the middle column at row 1, near the top edge of the switch.
        assertEquals(Color.rgb(0x4e, 0xbb, 0x3e), drawn.getPixel(drawn.getWidth() / 2, 1)); // the "on" colour

        report.findViewById(R.id.report_content_spam).performClick();
        report.findViewById(R.id.report).performClick();
        StandInSession.settle();
        assertTrue(StandInServer.storedValues("blacklist", "f").contains("10004"));
    }

    /** A room of its own: the IM stand-in keeps the realm room's messages of other tests for the whole run. */
    @Test
    public void aTextSentInTheRealmRoomShowsThereAndInTheRoomsRecentEntry() {
        // The same id 40101 is used as room id, contact uid and session id, so the room list and
        // the recent entry point at one room.
        ChatRoomBean realm = new ChatRoomBean();
        realm.setChatroomId("40101");
        realm.setName("暴风城");
        realm.setType(CustomEnum.WOWREALM);
        // Replaces the global room list with a mutable list that holds only this room.
        MeetingStoneConstants.UserChatRoomList = new ArrayList<>(Collections.singletonList(realm));
        CustomerRecentContact room = new CustomerRecentContact();
        room.setUid("40101");
        room.setName("暴风城");
        room.setType(CustomEnum.WOWREALM);
        room.setCustomerSessionId("40101");
        // as the message list opens a room
        Intent intent = new Intent(app, ChatRoomMsgActivity.class)
                .putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMRECENTSESSIONLISTCHATROOM)
                .putExtra(MsgConstants.KW_CUSTOMERCONTACT, room)
                .putExtra(MsgConstants.CHATROOM_TYPE, "服务器阵营圈")
                .putExtra(ChatRoomMsgActivity.RECENT_CONTACT_TYPE_EXTRA, CustomEnum.WOWREALM);
        // The extra idle lets the room's start-up work finish before text is typed.
        ChatRoomMsgActivity chat = Robolectric.buildActivity(ChatRoomMsgActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<CustomerRecentContact> recents = sendAndListRecents(chat, "有人打团吗");
        assertEquals(CustomEnum.WOWREALM, recents.get(0).getType());
        // A room's recent entry prefixes the text with the sender's character name from signIn and
        // a full-width colon.
        assertEquals("Anduin：有人打团吗", recents.get(0).getContent());
    }
}
