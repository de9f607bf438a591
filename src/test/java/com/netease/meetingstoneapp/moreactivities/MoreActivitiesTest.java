package com.netease.meetingstoneapp.moreactivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.task.bean.Activities;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;
import com.netease.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreActivitiesTest {

    private static void waitFor(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getCount() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The categories come from the stand-in after an "all" entry; tapping one lists that category's activities. */
    @Test
    public void aCategoryListsItsActivities() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        CurrentSession.userInfo = new UserInfo();
        CurrentSession.userInfo.setCurrentCid("2001");
        MoreActivitiesActivity more = Robolectric.buildActivity(MoreActivitiesActivity.class).setup().get();
        ListView categories = (ListView) more.findViewById(R.id.all_acitivities);
        waitFor(categories, 2);
        assertEquals(6, categories.getAdapter().getCount());

        View content = categories.getAdapter().getView(1, null, new FrameLayout(more)).findViewById(R.id.content);
        long now = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("id", 0));
        assertEquals("地下城", next.getStringExtra("title"));

        CategoriesActivity category = Robolectric.buildActivity(CategoriesActivity.class, next).setup().get();
        ListView activities = ((PullToRefreshListView) category.findViewById(R.id.all_categories)).getRefreshableView();
        waitFor(activities, 1);
        assertEquals(4, activities.getAdapter().getCount());
        assertEquals("地下城 招募 1", ((Activities) activities.getAdapter().getItem(0)).getName());
    }
}
