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

    /** The wall lists the followed players' feed from the stand-in; a praise is sent and counted on the row. */
    @Test
    public void wallShowsTheFollowedFeedAndCountsAPraise() throws Exception {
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
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Daelin", ((TextView) row(list, 0).findViewById(R.id.dy_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.load).getVisibility());

        TextView praise = (TextView) row(list, 1).findViewById(R.id.dy_heart);
        assertEquals("5", praise.getText().toString());
        praise.performClick();
        for (int i = 0; i < 200 && activity.findViewById(R.id.load).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("6", ((TextView) row(list, 1).findViewById(R.id.dy_heart)).getText().toString());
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
