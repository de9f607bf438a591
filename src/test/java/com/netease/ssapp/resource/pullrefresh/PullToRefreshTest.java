/*
 * Exercises PullToRefreshListView and PullToRefreshScrollView with synthetic touch gestures. Each
 * test lays the view out at 480 by 800 before dragging, so the view has a real size. A recording
 * listener appends "refresh" or "more" to the shared calls list. The assertions then count those
 * entries to tell which callback ran and how many times.
 */
package com.netease.ssapp.resource.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private static void layOut(View view) {
        // EXACTLY specs force 480 by 800 whatever the view asks for, and layout then places it at
        // the origin with that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * One gesture is down at fromY, a move to the midpoint, a move to toY, then up, spaced 10 ms
     * apart at x 100. For a drag from 100 to 700, the middle move is at 400.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * The listener records only which callback ran and ignores the view it is passed.
     */
    private PullRefreshable.OnRefreshListener<ListView> recordingListener() {
        // Written as the screens write it, under the names onRefresh and onLoadMore.
        return new PullRefreshable.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullRefreshable<ListView> refreshView) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(PullRefreshable<ListView> refreshView) {
                calls.add("more");
            }
        };
    }

    @Test
    public void aLongPullDownAtTheTopRefreshesOnceAndAShortOneDoesNot() {
        PullToRefreshListView list = new PullToRefreshListView(context);
        list.setOnRefreshListener(recordingListener());
        layOut(list);

        // A 60 pixel pull adds no call, while the 600 pixel pull below triggers exactly one
        // refresh.
        drag(list, 100, 160);
        assertEquals(0, calls.size());
        drag(list, 100, 700);
        assertEquals(1, calls.size());
        assertEquals("refresh", calls.get(0));
        // No second refresh until the screen reports the first one complete.
        drag(list, 100, 700);
        assertEquals(1, calls.size());
        // Reporting completion re-arms the refresh, so the next long pull makes the second call.
        list.onPullDownRefreshComplete();
        drag(list, 100, 700);
        assertEquals(2, calls.size());
    }

    @Test
    public void pullingUpLoadsMoreOnlyWhenPullLoadIsOnAndThereIsMore() {
        PullToRefreshListView list = new PullToRefreshListView(context);
        list.setOnRefreshListener(recordingListener());
        layOut(list);

        // Pull-up loading is off until setPullLoadEnabled(true), so the first 600 pixel upward
        // drag adds nothing.
        drag(list, 700, 100);
        assertEquals(0, calls.size());
        list.setPullLoadEnabled(true);
        drag(list, 700, 100);
        assertEquals("more", calls.get(0));
        // After the load is completed and hasMoreData is set to false, a further upward drag adds
        // no call, so the count stays at 1.
        list.onPullUpRefreshComplete();
        list.setHasMoreData(false);
        drag(list, 700, 100);
        assertEquals(1, calls.size());
    }

    @Test
    public void childrenWrittenInsideTheScrollViewGoIntoItsScrollingView() {
        PullToRefreshScrollView scroll = new PullToRefreshScrollView(context);
        TextView child = new TextView(context);
        // addView on the outer view puts the child inside the inner ScrollView, while the outer
        // view's own child count is 3.
        scroll.addView(child);
        ScrollView inner = scroll.getRefreshableView();
        assertSame(inner, child.getParent());
        assertEquals(3, scroll.getChildCount());
    }
}
