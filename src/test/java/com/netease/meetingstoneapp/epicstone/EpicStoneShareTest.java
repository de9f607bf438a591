/*
 * Drives EpicStoneShareActivity, the record picker a chat opens, against StandInServer by way of
 * StandInSession. The first test checks that the intent's from-type and contact are taken in, that
 * the pager has two pages, that the raids tab switches pages and that cancel finishes the screen.
 * The second writes a small PNG, opens the share dialog with a record JSON and confirms it. It
 * then reads back the NIM message that reached the contact's session. StandInSession.settle
 * follows each step that sends a request, so answers land before the assertions or the end of the
 * test.
 */
package com.netease.meetingstoneapp.epicstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.PopupWindow;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.personInfo.StandInSession;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The record picker a chat opens to share an epic stone record: the dungeon and raid pages in
// share mode (a cancel text instead of the avatar), for the contact it was started with.
@RunWith(RobolectricTestRunner.class)
public class EpicStoneShareTest {

    /**
     * Runs once after every test in this class and stops StandInServer so it does not stay up for
     * later test classes.
     */
    @AfterClass
    public static void stopStandIn() {
        StandInServer.stop();
    }

    @Test
    public void pickerShowsBothRecordPagesForTheContactAndCancelCloses() throws Exception {
        // Sign-in comes before the activity is built, so the session is in place when onCreate
        // runs.
        StandInSession.signIn(RuntimeEnvironment.getApplication());
        // An empty Contact is enough here, because the test only checks that one passed through
        // the intent's extras.
        Contact contact = new Contact();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpicStoneShareActivity.class)
                .putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMREALM)
                .putExtra(MsgConstants.KW_CUSTOMERCONTACT, contact);
        EpicStoneShareActivity activity = Robolectric.buildActivity(EpicStoneShareActivity.class, intent).setup().get();
        // Lets the requests sent during setup answer before the views are checked.
        StandInSession.settle();
        assertEquals(FromEnum.FROMREALM, activity.getFromType());
        assertTrue(activity.getContact() != null);
        // In share mode the avatar block is hidden, and the cancel text checked below takes its
        // place.
        assertEquals(View.GONE, activity.findViewById(R.id.charHead_layout).getVisibility());

        ViewPager pages = activity.findViewById(R.id.epic_stone_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        // The raids tab moves the pager from page 0 to page 1.
        activity.findViewById(R.id.raids).performClick();
        assertEquals(1, pages.getCurrentItem());

        View cancel = activity.findViewById(R.id.epic_stone_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // isFinishing being true means the cancel click called finish.
        assertTrue(activity.isFinishing());
        // the raid page's request, sent on the click, answers within this test
        StandInSession.settle();
    }

    @Test
    public void confirmingSendsTheRecordToTheContactAndClosesThePicker() throws Exception {
        StandInSession.signIn(RuntimeEnvironment.getApplication());
        // as the chat screens' session has it (see ChatScreensTest)
        netease.ssapp.frame.personalcenter.business.constant.Constant.userProfile.setInformation(CurrentSession.userInformation);
        // Logs the NIM client in as me-share; the settle that follows lets the login finish before
        // anything is sent.
        NIMClient.getService(AuthService.class).login(new LoginInfo("me-share", "token"));
        StandInSession.settle();
        Contact contact = new Contact();
        // The uid friend-1 is the P2P session that the sent message is looked up under at the end.
        contact.setUid("friend-1");
        contact.setID("2002");
        contact.setName("Brienne");
        contact.setRealm("暴风城");
        contact.setmSide("alliance");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpicStoneShareActivity.class)
                .putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMREALM)
                .putExtra(MsgConstants.KW_CUSTOMERCONTACT, contact);
        EpicStoneShareActivity activity = Robolectric.buildActivity(EpicStoneShareActivity.class, intent).setup().get();
        // A 4 by 4 PNG in the cache dir gives the dialog a real image file, and the same path is
        // passed for both image arguments.
        File shot = new File(activity.getCacheDir(), "record.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String record = "{\"dungeonDetail\":{\"playerId\":\"2001\",\"dungeonId\":\"8000\"}}";
        // The null argument is the text part, so only the image message goes out, which is why
        // exactly one message is expected.
        EpicStoneShareActivity.showShareDialog(activity, FromEnum.FROMREALM, null, contact, shot.getPath(), shot.getPath(), record);
        // The dialog is a PopupWindow, so it is reached through the application's shadow rather
        // than the activity's views.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.location_ok).performClick();
        // the image follows 500 ms after the (here absent) text
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After the delayed image is posted, settle lets the send itself complete.
        StandInSession.settle();

        assertTrue(activity.isFinishing());
        // Collects the queried messages; the callback is only expected to fire once the main
        // looper is idled below.
        final List<IMMessage> sent = new ArrayList<>();
        // Asks for up to 10 messages of the P2P session with friend-1, starting at offset 0.
        NIMClient.getService(MsgService.class).queryMessageList("friend-1", SessionTypeEnum.P2P, 0, 10)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override public void onSuccess(List<IMMessage> result) { sent.addAll(result); }
                    @Override public void onFailed(int code) { }
                    @Override public void onException(Throwable exception) { }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertEquals(MsgTypeEnum.image, sent.get(0).getMsgType());
        // The record JSON is expected, unchanged, in the image message's remote extension under
        // the key raidDetailForIM.
        assertEquals(record, sent.get(0).getRemoteExtension().get("raidDetailForIM"));
    }
}
