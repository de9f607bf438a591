/*
 * Opens OfferedActivity with type 2 and current cid "2001" against StandInServer. It checks the
 * first page of eight, then checks that a load-more which failed while the server was stopped
 * later asks for the same page. pullUp gives the PullToRefreshListView a fixed 480x800 layout,
 * scrolls to the last row and drags a finger upward to trigger the load-more.
 * StandInSession.waitForRows does the polling until the list holds the expected rows.
 */
package com.netease.meetingstoneapp.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.personInfo.StandInSession;
import com.netease.meetingstoneapp.task.bean.Activities;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.netease.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfferedActivityTest {

    /** Opens the recommended activities (type 2) of character 2001 against the stand-in. */
    private static OfferedActivity openRecommended() {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        // A fresh UserInfo carrying only the cid. It replaces whatever session user an earlier
        // test left behind.
        CurrentSession.userInfo = new UserInfo();
        CurrentSession.userInfo.setCurrentCid("2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferedActivity.class).putExtra("type", 2);
        return Robolectric.buildActivity(OfferedActivity.class, intent).setup().get();
    }

    /** The recommended activities (type 2) show the stand-in's first page of eight. */
    @Test
    public void recommendedActivitiesShowTheFirstPage() throws Exception {
        OfferedActivity activity = openRecommended();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.offered_list)).getRefreshableView();
        StandInSession.waitForRows(list, 8);
        assertEquals("活动偏好推荐", ((TextView) activity.findViewById(R.id.offered_title)).getText().toString());
        assertEquals(8, list.getAdapter().getCount());
        // Row 0 of the first page is the first item StandInServer returns.
        assertEquals("地下城 招募 1", ((Activities) list.getAdapter().getItem(0)).getName());
    }

    /**
     * Measures and lays out at exactly 480x800. Without a layout the list has no child views at
     * set positions for the touch events to reach.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Scrolls the list to its end and drags up past the footer. */
    private static void pullUp(PullToRefreshListView view) {
        layOut(view);
        // Selecting the last row scrolls to the end. Laying out again places the rows at that
        // scroll position, so the widget sees the list at its bottom when the drag starts.
        view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
        layOut(view);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 700, moves to 400 and then 100, and lifts at 100. That is a
        // 600-pixel upward drag over 30 ms of event time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** A load-more that fails is asked again for the same page, not the one after it. */
    @Test
    public void aFailedLoadMoreLoadsTheSamePageNextTime() throws Exception {
        OfferedActivity activity = openRecommended();
        PullToRefreshListView refresh = (PullToRefreshListView) activity.findViewById(R.id.offered_list);
        StandInSession.waitForRows(refresh.getRefreshableView(), 8);

        // With the server stopped, the page request made by this pull fails.
        StandInServer.stop();
        pullUp(refresh);
        // Waits up to about 10 s until the latest toast shows "请求超时", the failure text.
        for (int i = 0; i < 200 && !"请求超时".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StandInServer.start();
        pullUp(refresh);
        // After the restart, a second pull must bring the list to 16 rows: the first 8 plus one
        // more page.
        StandInSession.waitForRows(refresh.getRefreshableView(), 16);
        // Index 8, the ninth row, is the first item of the new page. "任务 招募 9" there shows that
        // the page after the first was fetched, and that no page was skipped.
        assertEquals("任务 招募 9", ((Activities) refresh.getRefreshableView().getAdapter().getItem(8)).getName());
    }
}
