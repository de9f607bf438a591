/*
 * Robolectric test of AzerothBoardActivity against StandInServer: it builds the board, waits until
 * the day's timeline shows titles, then checks the date tabs, the event titles and their state
 * lines. collect() walks a view tree and gathers the text of every view with a given id.
 */
package com.netease.meetingstoneapp.azerothBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AzerothBoardActivityTest {

    /**
     * Visits a parent before its children and children in index order, so out follows the layout
     * order.
     */
    private static void collect(View view, int id, List<String> out) {
        // Any view with the id is taken to be a TextView; another type would throw a
        // ClassCastException.
        if (view.getId() == id) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /** The board has a tab a day for 30 days and lists today's calendar events by group, with their state. */
    @Test
    public void todayListsTheRunningCalendarEvents() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        // Clears the static boards on MainActivity so none left from an earlier test are shown.
        MainActivity.azerothBoards = null;
        AzerothBoardActivity activity = Robolectric.buildActivity(AzerothBoardActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.azeroth_board_viewpager);
        List<String> names = new ArrayList<String>();
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds, stopping as soon as any title
        // appears; idling lets posted UI updates run.
        for (int i = 0; i < 200 && names.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            collect(pager, R.id.azeroth_board_timeline_title, names);
        }
        // One child per day for 30 days.
        assertEquals(30, ((ViewGroup) activity.findViewById(R.id.azeroth_board_date_layout)).getChildCount());
        assertTrue(names.toString(), names.contains("复活节") && names.contains("巨龙之王"));
        List<String> states = new ArrayList<String>();
        collect(pager, R.id.azeroth_board_timeline_content, states);
        // The first event shows a countdown, the second a running state with the time remaining.
        assertTrue(states.toString(), states.get(0).startsWith("倒计时：") && states.get(1).startsWith("进行中：剩余"));
    }
}
