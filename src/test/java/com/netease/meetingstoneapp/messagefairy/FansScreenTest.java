/*
 * Two Robolectric tests of the message fairy screens. The first puts a user into CurrentSession,
 * sends a new-fan message through FairyMessageSender, opens FansActivity, and checks the title and
 * the newest list row. The second signs in at StandInServer, opens WowFairyActivity2, and polls
 * its list until a SysBean row of type "6" appears. It then clicks that row's show-more view and
 * builds the AdSecondPageActivity from the intent the click started. CurrentSession is static, so
 * whatever one test stores there stays set for the other.
 */
package com.netease.meetingstoneapp.messagefairy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.AdSecondPageActivity;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.FansActivity;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.WowFairyActivity2;
import com.netease.meetingstoneapp.messagefairy.sysmsg.FairyMessageSender;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.netease.standin.StandInServer;

import ne.sh.utils.commom.net.HttpUtil;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Through the application of the manifest, as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class FansScreenTest {

    /**
     * Runs once before both tests and is not stopped in this class, so both tests share the same
     * StandInServer and anything it has stored.
     */
    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @Test
    public void newFansNoticedByTheFairyShowOnTheFansScreen() {
        CurrentSession.userInformation = new UserInformation(); // as the login sets it
        CurrentSession.userInformation.setUid("u-me");
        // The same UserInformation object also goes into the personal-center profile, so code
        // reading either place sees uid u-me.
        netease.ssapp.frame.personalcenter.business.constant.Constant.userProfile.setInformation(CurrentSession.userInformation);
        UserCharacterBean character = new UserCharacterBean();
        character.setId("c-thrall");
        character.setName("Thrall");
        NewFansBeen fan = new NewFansBeen();
        fan.setCid("c-me");
        fan.setCharacter(character);
        fan.setTime(System.currentTimeMillis());
        // The message is sent before FansActivity is built, so the screen can already find it when
        // it loads; this text is the content expected back on the first row.
        new FairyMessageSender().sendByEnum("Thrall成为你的新粉丝", CustomEnum.FENCESHELPER, fan);

        FansActivity screen = Robolectric.buildActivity(FansActivity.class).setup().get();
        // setup() only takes the activity through create, start and resume; idling the main looper
        // runs the tasks it posted, so the adapter is filled before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("新的粉丝", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
        ListAdapter fans = ((ListView) screen.findViewById(R.id.pkList)).getAdapter();
        NewFansBeen first = (NewFansBeen) fans.getItem(0); // the newest first
        assertEquals("c-thrall", first.getCharacter().getId());
        assertEquals("Thrall成为你的新粉丝", first.getContent());
    }

    /** The fairy's account lists its articles; the link row among them opens its ad page. */
    @Test
    public void theLinkRowOfTheFairysAccountOpensItsAdPage() throws Exception {
        // The signin reply, fetched with StandInServer.TOKEN and the cookie flag set, is parsed
        // into the UserInfo that WowFairyActivity2 finds in CurrentSession.
        CurrentSession.userInfo = new Gson().fromJson(HttpUtil.getStringWithCookie(ServerUrls.signinUrl + "?token="
                + StandInServer.TOKEN, ServerUrls.wowappBaseUrl, true), UserInfo.class);
        WowFairyActivity2 fairy = Robolectric.buildActivity(WowFairyActivity2.class).setup().get();
        ListView list = ((PullToRefreshListView) fairy.findViewById(R.id.pk_second_listView)).getRefreshableView();
        int link = -1;
        // Polls up to 100 times with 50 ms sleeps (about 5 s), running the main looper each round.
        // The outer loop stops once a type "6" SysBean is found; the inner loop keeps the last
        // matching row. If none appears, link stays -1.
        for (int i = 0; i < 100 && link < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                if (list.getAdapter().getItem(row) instanceof SysBean && "6".equals(((SysBean) list.getAdapter().getItem(row)).getType())) {
                    link = row;
                }
            }
        }
        // getView with no convert view and a fresh FrameLayout parent builds the row off-screen,
        // so its show-more view can be clicked without a laid-out list.
        list.getAdapter().getView(link, null, new FrameLayout(fairy)).findViewById(R.id.rlyt_gzh_showmore).performClick();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdSecondPageActivity.class.getName(), opened.getComponent().getClassName());
        // Replaying the captured intent gives AdSecondPageActivity the same extras the click put
        // in, which is where the asserted title, subtitle and content come from.
        Activity ad = Robolectric.buildActivity(AdSecondPageActivity.class, opened).setup().get();
        assertEquals("集合石招募季", ((TextView) ad.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals("组队招募赢坐骑", ((TextView) ad.findViewById(R.id.adSecondTextViewSubtitle)).getText().toString());
        assertEquals("活动期间完成三次招募即得坐骑，查看活动规则\n已有 800 人参与",
                ((TextView) ad.findViewById(R.id.adSecondTextViewContent)).getText().toString());
    }
}
