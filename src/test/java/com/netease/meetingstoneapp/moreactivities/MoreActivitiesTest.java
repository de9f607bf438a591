/*
 * Three Robolectric tests of the activities screens. Each starts StandInServer and calls
 * ServerUrls.setEnvironment(false) before building a screen. The first taps a category row and
 * replays the started intent into CategoriesActivity. The second signs in, opens
 * CategoriesActivity directly, and applies through the role dialog. The third checks a box in
 * FilterActivitiesActivity and reads its result intent. The rows come back asynchronously, so
 * every check first waits: either with StandInSession.waitForRows or with a loop of 50 ms sleeps
 * that usually also idles the main looper.
 */
package com.netease.meetingstoneapp.moreactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.personInfo.StandInSession;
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
import org.robolectric.shadows.ShadowDialog;

import ne.sh.utils.commom.net.HttpUtil;

@RunWith(RobolectricTestRunner.class)
public class MoreActivitiesTest {

    /** The categories come from the stand-in after an "all" entry; tapping one lists that category's activities. */
    @Test
    public void aCategoryListsItsActivities() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        CurrentSession.userInfo = new UserInfo();
        // Only the current character id is set here; this test does no sign-in.
        CurrentSession.userInfo.setCurrentCid("2001");
        MoreActivitiesActivity more = Robolectric.buildActivity(MoreActivitiesActivity.class).setup().get();
        ListView categories = (ListView) more.findViewById(R.id.all_acitivities);
        // waitForRows gives up silently after about 10 s, so the count assert on the next line is
        // what fails if fewer than 6 categories arrived.
        StandInSession.waitForRows(categories, 6);
        assertEquals(6, categories.getAdapter().getCount());

        // Row 0 is the "all" entry, so row 1 is the first real category; its intent is expected to
        // carry id 1.
        View content = categories.getAdapter().getView(1, null, new FrameLayout(more)).findViewById(R.id.content);
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at point (1,1), both stamped with the same time, form a tap on the
        // row's content view.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getIntExtra falls back to 0 here, so a missing id extra fails this assert instead of
        // throwing.
        assertEquals(1, next.getIntExtra("id", 0));
        assertEquals("地下城", next.getStringExtra("title"));

        CategoriesActivity category = Robolectric.buildActivity(CategoriesActivity.class, next).setup().get();
        ListView activities = ((PullToRefreshListView) category.findViewById(R.id.all_categories)).getRefreshableView();
        StandInSession.waitForRows(activities, 4);
        assertEquals(4, activities.getAdapter().getCount());
        assertEquals("地下城 招募 1", ((Activities) activities.getAdapter().getItem(0)).getName());
    }

    /**
     * Builds a new row view for the given row each time it is called, with no convert view and a
     * parent made from the list's context. The button text therefore reflects the adapter item as
     * it is at the moment of the call.
     */
    private static Button applyButton(ListView list, int row) {
        return (Button) list.getAdapter().getView(row, null, new FrameLayout(list.getContext())).findViewById(R.id.pre_apply);
    }

    /** A row not yet applied for opens the role dialog; applying sends the application and marks the row. */
    @Test
    public void applyingForAnActivityGoesThroughTheRoleDialog() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        CurrentSession.userInfo = new Gson().fromJson(HttpUtil.getStringWithCookie(ServerUrls.signinUrl + "?token="
                + StandInServer.TOKEN, ServerUrls.wowappBaseUrl, true), UserInfo.class);
        // Builds by hand the same extras the category tap produced in the first test (id 1 and its
        // title), so this test doesn't depend on the categories screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class).putExtra("id", 1).putExtra("title", "地下城");
        CategoriesActivity category = Robolectric.buildActivity(CategoriesActivity.class, open).setup().get();
        ListView activities = ((PullToRefreshListView) category.findViewById(R.id.all_categories)).getRefreshableView();
        StandInSession.waitForRows(activities, 4);
        // Row 1 already starts out applied; only row 0 can still open the dialog.
        assertEquals("已申请", applyButton(activities, 1).getText().toString());
        Button apply = applyButton(activities, 0);
        assertEquals("预申请", apply.getText().toString());

        new DataResourceManager().loadData(); // as the launcher loads the classes and their roles
        apply.performClick();
        // The click shows the role dialog itself; getLatestDialog picks up that dialog so the test
        // can check its role boxes.
        Dialog roles = ShadowDialog.getLatestDialog();
        // the roles of the signed-in character's class (a warrior) only
        assertEquals(View.VISIBLE, roles.findViewById(R.id.tank).getVisibility());
        assertEquals(View.VISIBLE, roles.findViewById(R.id.harm).getVisibility());
        assertEquals(View.GONE, roles.findViewById(R.id.healer).getVisibility());
        ((CheckBox) roles.findViewById(R.id.tank)).setChecked(true);
        roles.findViewById(R.id.apply_btn).performClick();
        // Polls for up to about 5 s, until row 0's score is no longer 0. That change is taken as
        // the sign that the application reply has been merged into the list.
        for (int i = 0; i < 100 && ((Activities) activities.getAdapter().getItem(0)).getScore() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The application must have reached StandInServer with id 500, as read back through
        // storedValues for "sej".
        assertTrue(StandInServer.storedValues("sej", "id").contains("500"));
        assertEquals("已申请", applyButton(activities, 0).getText().toString());
        assertFalse(roles.isShowing());
    }

    /** A loot choice stays in the filter sent back after a group of the category is picked. */
    @Test
    public void aLootChoiceOutlastsAGroupChoice() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        // The filter needs only the category id; no user is signed in for this test.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FilterActivitiesActivity.class).putExtra("id", 1);
        FilterActivitiesActivity filter = Robolectric.buildActivity(FilterActivitiesActivity.class, open).setup().get();
        ViewGroup loots = (ViewGroup) filter.findViewById(R.id.filter_distribution_content);
        ViewGroup groups = (ViewGroup) filter.findViewById(R.id.filter_type_content);
        // Waits up to 200 rounds of 50 ms (about 10 s) for the group checkboxes to be added, since
        // they arrive after the request returns.
        for (int i = 0; i < 200 && groups.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((CheckBox) ((ViewGroup) loots.getChildAt(0)).getChildAt(1)).setChecked(true); // 个人拾取, loot id 2
        ((CheckBox) groups.getChildAt(1)).setChecked(true); // 地下城 1
        // Runs the work the checkbox listeners posted before pressing ok, so the result reflects
        // both choices.
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.ok).performClick();
        // Unlike the other waits, this loop only sleeps; it does not run the main looper.
        for (int i = 0; i < 200 && shadowOf(filter).getResultIntent() == null; i++) {
            Thread.sleep(50);
        }
        // The loot chosen first ("2") must still be in the result even though a group was checked
        // after it.
        assertEquals("2", shadowOf(filter).getResultIntent().getStringExtra("loot"));
    }
}
