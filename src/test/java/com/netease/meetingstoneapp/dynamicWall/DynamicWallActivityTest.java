package com.netease.meetingstoneapp.dynamicWall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicWallActivityTest {

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, new FrameLayout(list.getContext()));
    }

    /** Signed in as 2001, opens the wall and waits for the stand-in's feed. */
    private static DynamicWallActivity openWall() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        CurrentSession.userInfo = new UserInfo();
        CurrentSession.userInfo.setCurrentCid("2001");
        CurrentSession.userInfo.setSessionid("s1");

        DynamicWallActivity activity = Robolectric.buildActivity(DynamicWallActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.dw_list);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Taps the row's heart and waits until the praise request has answered. */
    private static void praise(DynamicWallActivity activity, int position) throws Exception {
        row((ListView) activity.findViewById(R.id.dw_list), position).findViewById(R.id.dy_heart).performClick();
        for (int i = 0; i < 200 && activity.findViewById(R.id.load).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The wall lists the followed players' feed from the stand-in; a praise is sent and counted on the row. */
    @Test
    public void wallShowsTheFollowedFeedAndCountsAPraise() throws Exception {
        DynamicWallActivity activity = openWall();
        ListView list = (ListView) activity.findViewById(R.id.dw_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Daelin", ((TextView) row(list, 0).findViewById(R.id.dy_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.load).getVisibility());

        TextView praise = (TextView) row(list, 1).findViewById(R.id.dy_heart);
        assertEquals("5", praise.getText().toString());
        praise(activity, 1);
        assertEquals("6", ((TextView) row(list, 1).findViewById(R.id.dy_heart)).getText().toString());
    }

    /** A refused praise, whose message names the 200 a day cap, leaves the row's count as it was. */
    @Test
    public void aRefusedPraiseIsNotCounted() throws Exception {
        DynamicWallActivity activity = openWall();
        praise(activity, 2);
        ListView list = (ListView) activity.findViewById(R.id.dw_list);
        assertEquals("0", ((TextView) row(list, 2).findViewById(R.id.dy_heart)).getText().toString());
    }

    /** Signed out, the wall shows no content and the bell still opens the notices. */
    @Test
    public void theBellOpensTheNoticesWithNoUser() {
        CurrentSession.userInfo = null;
        DynamicWallActivity activity = Robolectric.buildActivity(DynamicWallActivity.class).setup().get();
        activity.findViewById(R.id.notificaion_).performClick();
        assertEquals(DynamicNotificationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
