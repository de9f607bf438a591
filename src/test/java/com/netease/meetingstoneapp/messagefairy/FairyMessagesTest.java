/*
 * Covers how fairy and fan notices are saved and loaded, and the official-account screens with
 * their article lists. Loaders answer through a Handler on the main looper. Each answer is copied
 * into answers, and loaded() runs the posted work and reads the first answer's list. Most tests
 * run on a plain Application. Only the news test starts BaseApplication with StandInServer, and
 * the menu test sets up ScreenUtil and DATracker by hand.
 */
package com.netease.meetingstoneapp.messagefairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.meetingstoneapp.messagefairy.dataHelper.MessageDataHelper;
import com.netease.meetingstoneapp.messagefairy.dataHelper.SaveAnFairyMsg;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.WowFairyActivity2;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.WowFairySearch2Activity;
import com.netease.meetingstoneapp.messagefairy.sysmsg.FairyMessageSender;
import com.netease.meetingstoneapp.messagefairy.sysmsg.MessageLoader;
import com.netease.meetingstoneapp.personInfo.StandInSession;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.netease.mobidroid.DATracker;
import com.netease.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.ScreenUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FairyMessagesTest {
    /**
     * A fresh test instance is made for each test method, so answers starts empty in every test.
     */
    private final List<Message> answers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles the Message after handleMessage returns. Message.obtain(msg)
            // keeps a copy whose what and obj stay readable.
            answers.add(Message.obtain(msg));
        }
    };

    /** Runs the posted work; the first answer must be the success one, carrying the list. */
    @SuppressWarnings("unchecked")
    private <T> List<T> loaded() {
        // Runs everything already posted to the main looper. Any answer that has not arrived by
        // then makes get(0) fail.
        shadowOf(Looper.getMainLooper()).idle();
        // A first answer other than what == 1 fails here, before its obj is cast to a list.
        assertEquals(1, answers.get(0).what);
        return (List<T>) answers.get(0).obj;
    }

    /**
     * Every fan shares the same cid, so only the character id and the time tell them apart.
     */
    private static NewFansBeen fan(String characterId, long time) {
        UserCharacterBean character = new UserCharacterBean();
        character.setId(characterId);
        NewFansBeen fan = new NewFansBeen();
        fan.setCid("my-cid");
        fan.setCharacter(character);
        fan.setTime(time);
        return fan;
    }

    @Test
    public void savedFanNoticesComeBackNewestFirstAndOncePerFan() {
        SaveAnFairyMsg saver = new SaveAnFairyMsg();
        // A is saved twice, at times 100 and 300, and B once at 200. One entry per fan, newest
        // first, gives A at 300 and then B at 200, a size of 2.
        saver.saveAMsg("A成为你的新粉丝", CustomEnum.FENCESHELPER, fan("A", 100));
        saver.saveAMsg("B成为你的新粉丝", CustomEnum.FENCESHELPER, fan("B", 200));
        saver.saveAMsg("A又成为你的新粉丝", CustomEnum.FENCESHELPER, fan("A", 300));
        new MessageDataHelper().getHisFansData(handler, 1, 2);
        List<NewFansBeen> fans = loaded();
        assertEquals(2, fans.size());
        assertEquals("A又成为你的新粉丝", fans.get(0).getContent());
        assertEquals("B", fans.get(1).getCharacter().getId());
    }

    private static SysBean notice(String id, long time) {
        SysBean bean = new SysBean();
        bean.setId(id);
        bean.setTitle("notice " + id);
        bean.setTime(time);
        return bean;
    }

    /** Waits until a list shows rows and returns the text of one view in the row at a position. */
    private static String shown(ListView list, int position, int id) throws InterruptedException {
        // Waits for rows beyond the headers and footers, at most 200 rounds of 50 ms, about 10
        // seconds. After that it reads whatever is there.
        for (int i = 0; i < 200 && list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The position is shifted past the header views, so position 0 is the first data row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The official account's news, and its menus' lists of each kind, dated in seconds. */
    @Test
    @Config(application = BaseApplication.class)
    public void officialNewsListsTheArticlesOfTheKindAsked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is started and the environment chosen before the activity is built, because
        // setup sends the first request.
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        WowFairyActivity2 fairy = Robolectric.buildActivity(WowFairyActivity2.class).setup().get();
        ListView news = ((PullToRefreshListView) fairy.findViewById(R.id.pk_second_listView)).getRefreshableView();
        // The news time is shown as a year-and-month date, so it starts with the year 2024年.
        assertTrue(shown(news, 0, R.id.textViewTime).startsWith("2024年"));

        fairy.findViewById(R.id.wow_fairy_search_type1).performClick();
        // The search screen is built from the Intent that the tap on type1 recorded.
        Activity official = Robolectric.buildActivity(WowFairySearch2Activity.class, shadowOf(fairy).getNextStartedActivity()).setup().get();
        ListView officialList = ((PullToRefreshListView) official.findViewById(R.id.wow_fairy_search_list)).getRefreshableView();
        assertEquals("版本更新公告", shown(officialList, 0, R.id.wow_fairy_search_item_title));
        assertTrue(shown(officialList, 0, R.id.wow_fairy_search_item_time).startsWith("2024-03-"));
        // Counts only data rows: header and footer views are subtracted from the adapter count.
        assertEquals(4, officialList.getAdapter().getCount() - officialList.getHeaderViewsCount() - officialList.getFooterViewsCount());

        fairy.findViewById(R.id.wow_fairy_search_type2).performClick();
        // The type2 tap opens a popup menu, found as the application's latest PopupWindow. Its
        // second item starts the guides list.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wow_fairy_search_popwindow2_2).performClick();
        Activity guides = Robolectric.buildActivity(WowFairySearch2Activity.class, shadowOf(fairy).getNextStartedActivity()).setup().get();
        ListView guideList = ((PullToRefreshListView) guides.findViewById(R.id.wow_fairy_search_list)).getRefreshableView();
        assertEquals("化身巨龙牢窟首领攻略", shown(guideList, 0, R.id.wow_fairy_search_item_title));
        assertEquals(2, guideList.getAdapter().getCount() - guideList.getHeaderViewsCount() - guideList.getFooterViewsCount());
    }

    @Test
    public void fairyNoticesSavedUnderTheFairyAccountLoadOncePerIdOldestFirst() {
        FairyMessageSender sender = new FairyMessageSender();
        // n2 is saved twice, at 200 as WOWFAIRY and at 300 as WOWGZH, and f1 as FENCESHELPER. Only
        // n1 and n2 come back, n1 at 100 first.
        sender.sendByEnum("second", CustomEnum.WOWFAIRY, notice("n2", 200));
        sender.sendByEnum("first", CustomEnum.WOWFAIRY, notice("n1", 100));
        sender.sendByEnum("second again", CustomEnum.WOWGZH, notice("n2", 300));
        sender.sendByEnum("a fan", CustomEnum.FENCESHELPER, notice("f1", 50));
        MessageLoader.getInstance().loadSys(handler, 1, 2);
        List<SysBean> notices = loaded();
        assertEquals(2, notices.size());
        assertEquals("n1", notices.get(0).getId());
        assertEquals("n2", notices.get(1).getId());
    }

    @Test
    public void aGuidesMenuItemOpensTheArticleListUnderItsWords() throws Exception {
        // This test runs on the plain Application, so the setup that the menu path needs is done
        // by hand after the activity is built.
        WowFairyActivity2 fairy = Robolectric.buildActivity(WowFairyActivity2.class).setup().get();
        ScreenUtil.init(fairy); // as BaseApplication does through AppHelper.initSdks
        DATracker.enableTracker(fairy, "key", "1.0", "test"); // and at its end
        fairy.findViewById(R.id.wow_fairy_search_type2).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's first item should open the article list titled with that item's words, 配装指南.
        menu.getContentView().findViewById(R.id.wow_fairy_search_popwindow2_1).performClick();

        Intent opened = shadowOf(fairy).getNextStartedActivity();
        WowFairySearch2Activity list = Robolectric.buildActivity(WowFairySearch2Activity.class, opened).setup().get();
        assertEquals("配装指南", ((TextView) list.findViewById(R.id.actionbar_title)).getText().toString());
        // the two screens' requests answer within this test, not in the next one's setup
        StandInSession.settle();
    }
}
