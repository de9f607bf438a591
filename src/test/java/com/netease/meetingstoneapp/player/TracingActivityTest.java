/*
 * Drives TracingActivity under Robolectric while StandInServer answers its requests and
 * LocationClient reads a fixed position from a system property. It then follows the "around
 * player" click into NearlyPlayerActivity. The lists fill from callbacks that finish on other
 * threads, so each wait runs the main looper and sleeps in turn until rows appear. The @After hook
 * removes the property so later tests in the same JVM start without a position.
 */
package com.netease.meetingstoneapp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.UserSession;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import ne.sh.utils.commom.misc.PrefsUtil;

@RunWith(RobolectricTestRunner.class)

public class TracingActivityTest {

    @After
    public void clearSetting() {
        System.clearProperty(LocationClient.SETTING);
    }

    /** The tavern locates the player, uploads the fix and lists the stand-in's players around it and the recent group. */
    @Test
    public void nearbyPlayersAndRecentGroupComeFromTheStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsUtil.init(app);
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        // Two numbers followed by six place names, comma-separated. The address asserted below is
        // the last four names joined with no separator: 北京市 + 东城区 + 长安街 + 1号.
        System.setProperty(LocationClient.SETTING, "39.9,116.4,中国,北京市,北京市,东城区,长安街,1号");
        // Granted before setup(), which runs the create-to-resume path, so any permission check
        // made there already sees both permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        UserSession.currentCid = "2001";

        TracingActivity activity = Robolectric.buildActivity(TracingActivity.class).setup().get();
        ListView players = (ListView) activity.findViewById(R.id.player_list);
        GridView group = (GridView) activity.findViewById(R.id.find_player_gridview);
        // Waits up to 200 rounds of 50 ms, about 10 s. Each round runs queued main-thread work and
        // then gives the background requests time to finish. The loop stops once both adapters
        // have rows.
        for (int i = 0; i < 200 && (players.getAdapter().getCount() == 0 || group.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("北京市东城区长安街1号", ((TextView) activity.findViewById(R.id.address)).getText().toString());
        assertTrue(players.getAdapter().getCount() > 0);
        // Row 0 of the nearby list must be the first player StandInServer returns.
        assertEquals("Daelin#1000", ((com.netease.meetingstoneapp.player.bean.AroundCharacter) players.getAdapter().getItem(0)).getName());
        // at most five of the recent group are shown on this screen
        assertTrue(group.getAdapter().getCount() > 0 && group.getAdapter().getCount() <= 5);

        // the whole recent group, each with the day they played together
        activity.findViewById(R.id.around_player).performClick();
        // getNextStartedActivity returns the intent that the click fired, so the new screen is
        // built with the same extras the app passed.
        NearlyPlayerActivity recent = Robolectric.buildActivity(NearlyPlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView rows = ((PullToRefreshListView) recent.findViewById(R.id.around_player_list)).getRefreshableView();
        // The pull-to-refresh list counts its header and footer views as adapter rows. Waiting
        // until the count exceeds their sum means at least one data row has arrived.
        for (int i = 0; i < 200 && rows.getAdapter().getCount() <= rows.getHeaderViewsCount() + rows.getFooterViewsCount(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Headers come first, so headers + 1 is the second data row. With one header, that is
        // adapter position 2.
        View second = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        assertEquals("2024年01月02日", ((TextView) second.findViewById(R.id.group_role_time)).getText().toString());
    }
}
