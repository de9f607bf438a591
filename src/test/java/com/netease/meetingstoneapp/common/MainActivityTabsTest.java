/*
 * Robolectric tests of the signed-in main screen against StandInServer: tab switching, the banner
 * header of the recent chats, the profile's follow and fan counts, and ad notifications routed by
 * PushNotifyRouter. signIn() performs the login LoginManager runs for the login page and waits on
 * the main looper for its answer. shownPage(), counted() and started() idle or poll the main
 * looper so asynchronous results land before the asserts. The server is restarted after every
 * test, so follows added by one test do not change another's counts.
 */
package com.netease.meetingstoneapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.common.fragment.BrokenlslesFragment;
import com.netease.meetingstoneapp.common.fragment.MessageFragment;
import com.netease.meetingstoneapp.common.fragment.ProfileFragment;
import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.login.impl.LoginManager;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.AdSecondPageActivity;
import com.netease.meetingstoneapp.push.PushNotifyRouter;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.net.HttpUtil;

/** The main screen of a signed-in account: its tabs each show their page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    /** Forgets what a test stored at the stand-in (follows), so later tests see its data as it is. */
    @After
    public void restartStandIn() {
        StandInServer.stop();
        StandInServer.start();
    }

    /**
     * Idles first so pending fragment transactions are applied, then requires exactly one added,
     * non-hidden fragment and returns its class; with any other count the assert message lists
     * every shown class.
     */
    private static Class<?> shownPage(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                shown.add(f.getClass());
            }
        }
        assertEquals(shown.toString(), 1, shown.size());
        return shown.get(0);
    }

    /** Signs the stand-in's account in as the login page's answer does (the IM too); fails if the login does not answer 1. */
    public static void signIn() throws Exception {
        // The handler adds the what code of every message it receives on the main looper.
        final List<Integer> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what);
            }
        };
        // Fetches the account text from the login URL with StandInServer.TOKEN; LoginManager.login
        // takes it as the login page's answer.
        String account = HttpUtil.get2(ServerUrls.nebnLoginUrl + "?fromapp=wow&token=" + StandInServer.TOKEN);
        new LoginManager().login(RuntimeEnvironment.getApplication(), account, handler);
        // Waits at most 20 seconds, idling the main looper every 50 ms so the handler's messages
        // are delivered.
        long end = System.currentTimeMillis() + 20000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one answer of 1 passes; an empty list means the wait timed out, and extra
        // answers or another code fail as well.
        assertEquals("[1]", answers.toString());
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The message tab is the one shown right after start, with its title in the action bar.
        assertEquals(MessageFragment.class, shownPage(main));
        assertEquals("聊天频道", ((TextView) main.findViewById(R.id.actionbar_title)).getText().toString());

        ((RadioButton) main.findViewById(R.id.menu_tab_player)).setChecked(true);
        // Checking the player tab shows BrokenlslesFragment; the union tab then shows
        // ProfileFragment.
        assertEquals(BrokenlslesFragment.class, shownPage(main));
        ((RadioButton) main.findViewById(R.id.menu_tab_union)).setChecked(true);
        assertEquals(ProfileFragment.class, shownPage(main));
        ((RadioButton) main.findViewById(R.id.menu_tab_message)).setChecked(true);
        assertEquals(MessageFragment.class, shownPage(main));
        // Back on the message tab, the activity's own messageFragment field reports it visible as
        // well.
        assertTrue(main.messageFragment.isVisible());
    }

    /** The banner header above the recent chats is no chat: a tap or a long press on it opens nothing. */
    @Test
    public void theBannerHeaderIsNoChat() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idled so the recent list's adapter holds the header before position 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView recent = (ListView) main.findViewById(R.id.chatRecentlist);
        View header = recent.getAdapter().getView(0, null, recent);
        // The header position still reaches an item click listener, which handles the click.
        assertTrue(recent.performItemClick(header, 0, 0));
        // The long-click listener returns false for the header, leaving the press unhandled.
        assertFalse(recent.getOnItemLongClickListener().onItemLongClick(recent, header, 0, 0));
    }

    /** The profile's follow and fan counts are those the stand-in lists; two more follows count two more. */
    @Test
    public void profileCountsTheFollowsAndFans() throws Exception {
        // Sets the current user straight from the signin URL's JSON, without the full login that
        // signIn() runs.
        CurrentSession.userInfo = new Gson().fromJson(HttpUtil.getStringWithCookie(ServerUrls.signinUrl + "?token="
                + StandInServer.TOKEN, ServerUrls.wowappBaseUrl, true), UserInfo.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProfileFragment profile = new ProfileFragment();
        // commitNow attaches the fragment at once, so its view exists on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        TextView follows = (TextView) profile.getView().findViewById(R.id.follow_num);
        TextView fans = (TextView) profile.getView().findViewById(R.id.fans_num);
        // The follow count is taken from the server's data once the view's text changes from
        // empty.
        String before = counted(follows, "");
        // The server lists 7 fans for this account.
        assertEquals("7", fans.getText().toString());

        FollowManager.getInstance(host).addFollow("2107");
        FollowManager.getInstance(host).addFollow("2108");
        // After refreshData the follow count is exactly 2 higher, so 6 before would become 8,
        // while the fans stay 7.
        profile.refreshData();
        assertEquals(String.valueOf(Integer.parseInt(before) + 2), counted(follows, before));
        assertEquals("7", fans.getText().toString());
    }

    /** The count a view shows once it differs from the one before. */
    private static String counted(TextView count, String before) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds; if the text never changes it
        // is still returned, so the caller's assert shows the stale value.
        for (int i = 0; i < 100 && count.getText().toString().equals(before); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return count.getText().toString();
    }

    /** An ad notification opens the ad it names: a native ad on its own page, a web ad in the web view. */
    @Test
    public void adNotificationsOpenTheirAds() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ext extra carries 5|701 here and 5|702 below; the two notifications differ only in
        // the ad id.
        new PushNotifyRouter().handleNotifyJump(main, new Intent().putExtra("title", "新活动").putExtra("ext", "5|701"));
        Intent page = started(main, AdSecondPageActivity.class);
        // The captured intent starts the ad page itself, so its title and subtitle can be read.
        Activity ad = Robolectric.buildActivity(AdSecondPageActivity.class, page).setup().get();
        assertEquals("新资料片预购", ((TextView) ad.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals("立即预购", ((TextView) ad.findViewById(R.id.adSecondTextViewSubtitle)).getText().toString());

        new PushNotifyRouter().handleNotifyJump(main, new Intent().putExtra("title", "周末活动").putExtra("ext", "5|702"));
        // The second ad opens in the web view, whose web_url extra ends in the ad's page path.
        assertTrue(started(main, WebViewActivity.class).getStringExtra("web_url").endsWith("/wowapp/ad/2.html"));
    }

    /** The next screen of that kind the activity starts. */
    private static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        // Each round sleeps 50 ms, idles the looper and drains every started intent, skipping
        // other screens, for up to 100 rounds.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    return next;
                }
            }
        }
        // Thrown when about 5 seconds pass without that screen being started.
        throw new AssertionError(screen.getSimpleName() + " not started");
    }
}
