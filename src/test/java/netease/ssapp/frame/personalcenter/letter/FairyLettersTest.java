/*
 * Checks how custom IM notifications reach FairyLettersReceiver and land in the letter stores and
 * the unread counter. Notifications are fed through LoopbackIm, and the main looper is idled
 * before anything is read so that posted work has run. Several tests close a store through its
 * helper and then read it again, expecting the helper to reopen it. The helpers, UnreadCounter and
 * Constant.userProfile are singletons shared across tests, so counts are compared with a value
 * read before each test acts.
 */
package netease.ssapp.frame.personalcenter.letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.nimlib.sdk.loopback.LoopbackIm;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import ne.sh.chat.unreadcount.UnreadCounter;
import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.letter.bean.VerificationBean;
import netease.ssapp.frame.personalcenter.letter.db.MessageBoradDBHelper;
import netease.ssapp.frame.personalcenter.letter.db.SystemDBHelper;
import netease.ssapp.frame.personalcenter.letter.db.VerificationMsgDBHelper;
import netease.ssapp.frame.personalcenter.letter.msgboard.MsgBoardManager;
import netease.ssapp.frame.personalcenter.letter.msgboard.MsgBoardMsgDao;
import netease.ssapp.frame.personalcenter.letter.receiver.FairyLettersReceiver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FairyLettersTest {
    /**
     * An addf notification whose uv object is the requesting user; the message board tells two
     * requests apart by paras, as the last check of the first test shows.
     */
    private static final String ADDF = "{\"act\":\"addf\",\"msg\":\"一起刷本吧\",\"uv\":{\"btg\":\"Daelin#1000\",\"uid\":\"10002\","
            + "\"icon\":\"1\",\"paras\":\"10002\",\"sig\":\"\",\"addr\":\"1\",\"name\":\"Daelin\",\"gender\":\"0\","
            + "\"wow\":\"1\",\"sc2\":\"0\",\"d3\":\"0\",\"hos\":\"0\",\"hs\":\"1\"}}";

    /** A friend request from the IM becomes one verification letter for the owner; a repeated request replaces it. */
    @Test
    public void friendRequestsBecomeOneVerificationLetterEach() {
        Application app = RuntimeEnvironment.getApplication();
        UserInformation me = new UserInformation();
        me.setUid("10001");
        Constant.userProfile.setInformation(me);
        // The owner uid is set first because the letters are later queried under 10001.
        new FairyLettersReceiver().InitFairyListener(app, true);
        // The counter is shared by every test, so this test checks the change in the count, not
        // the total.
        int before = UnreadCounter.getInstance().getVerificationUnread();

        LoopbackIm.get().receive(notification(ADDF));
        LoopbackIm.get().receive(notification(ADDF));
        // Idling the main looper runs the work the two receives posted, so the assertions below
        // see the stored letter and the new count.
        shadowOf(Looper.getMainLooper()).idle();

        List<VerificationBean> letters = VerificationMsgDBHelper.getVerificationInstance(app).QueryVerificationList("10001");
        // Two identical requests leave one letter, yet the count below grows by 2, because the
        // counter counts each arrival.
        assertEquals(1, letters.size());
        assertEquals("一起刷本吧", letters.get(0).getMsgContent());
        assertEquals("Daelin#1000", letters.get(0).getInformation().getBtg());
        assertEquals(before + 2, UnreadCounter.getInstance().getVerificationUnread());
        // the message board reads the same letters: a request already held is known there
        assertTrue(MsgBoardManager.getInstance(app).hasMessage(ADDF, "10001"));
        // The same request with paras changed from 10002 to 10009 is not found, so the board
        // compares paras and not just the owner.
        assertFalse(MsgBoardManager.getInstance(app).hasMessage(ADDF.replace("\"paras\":\"10002\"", "\"paras\":\"10009\""), "10001"));
    }

    /** After a logout no profile is loaded; a group notification arriving then is passed over without a crash. */
    @Test
    public void groupNotificationWithoutAProfileIsPassedOver() {
        // Null information is the logged-out state that DealWith_groupjoin has to tolerate.
        Constant.userProfile.setInformation(null);
        int before = UnreadCounter.getInstance().getVerificationUnread();

        new FairyLettersReceiver().DealWith_groupjoin(RuntimeEnvironment.getApplication(),
                notification("{\"act\":\"groupjoin\",\"gid\":\"30001\",\"msg\":\"申请加入\"}"));

        // An unchanged count shows that the notification was dropped and not recorded.
        assertEquals(before, UnreadCounter.getInstance().getVerificationUnread());
    }

    /** The system letters still read and mark after their store was closed once. */
    @Test
    public void systemLettersStillReadAfterTheirStoreWasClosed() {
        SystemDBHelper letters = SystemDBHelper.getInstance(RuntimeEnvironment.getApplication());
        // Closing first makes updataStatus and queryDB run on a closed store; the test expects
        // neither call to throw and no letters to be listed.
        letters.closeDB();
        letters.updataStatus("维护公告");
        assertEquals(0, letters.queryDB().size());
    }

    /** The message board still lists and clears its messages and letters after their stores were closed once. */
    @Test
    public void boardMessagesStillListAfterTheirStoreWasClosed() {
        MsgBoardMsgDao board = MsgBoardMsgDao.getInstance(RuntimeEnvironment.getApplication());
        // The owner's rows are deleted before closing, so an empty list is the expected result
        // once the store reopens.
        board.deleteByUid("10001");
        board.close();
        assertEquals(0, board.queryByUid("10001").size());
        MessageBoradDBHelper letters = MessageBoradDBHelper.getInstance(RuntimeEnvironment.getApplication());
        letters.clearData("10001");
        letters.close();
        assertEquals(0, letters.QueryMsgBroadList("10001").size());
    }

    /** The verification letters still list after their store was closed once, through either helper that opens it. */
    @Test
    public void verificationLettersStillListAfterTheirStoreWasClosed() {
        Application app = RuntimeEnvironment.getApplication();
        VerificationMsgDBHelper letters = VerificationMsgDBHelper.getVerificationInstance(app);
        // delAll empties the store, so both list calls below can expect 0.
        letters.delAll();
        letters.close();
        assertEquals(0, letters.QueryVerificationList("10001").size());
        assertEquals(0, MsgBoardManager.getInstance(app).queryMessages("10001").size()); // the board reads the same store
        // Closing through the manager as well covers the second path that opens the same store.
        MsgBoardManager.getInstance(app).closeDatabase();
        assertEquals(0, MsgBoardManager.getInstance(app).queryMessages("10001").size());
    }

    /**
     * Only the content is set; it is the JSON text each test passes.
     */
    private static CustomNotification notification(String content) {
        CustomNotification n = new CustomNotification();
        n.setContent(content);
        return n;
    }
}
