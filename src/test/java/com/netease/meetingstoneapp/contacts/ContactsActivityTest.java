/*
 * Robolectric tests of ContactsActivity with a session signed in through StandInSession: the
 * follow tab's six entries and the player page a tap opens, and the fans tab keeping its seven
 * entries when a follow change is followed by a pause and a resume.
 */
package com.netease.meetingstoneapp.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.util.FollowManager;
import com.netease.meetingstoneapp.personInfo.StandInSession;
import com.netease.meetingstoneapp.userinfo.UserInfoActivity2;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /** The follow tab lists the characters the stand-in says the current one follows; a tap opens that player's page. */
    @Test
    public void followsAreListedAndOpenThePlayersPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The session is signed in before the activity is built, so its first load sees the
        // account.
        StandInSession.signIn(app);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        StandInSession.settle();

        // The follow count 6 agrees with the six rows of the list below.
        assertEquals("6", ((TextView) activity.findViewById(R.id.follow_num)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.select_contact);
        assertEquals(6, list.getAdapter().getCount());
        // Clicking row 0 starts UserInfoActivity2, caught afterwards through the application's
        // shadow.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity2.class.getName(), next.getComponent().getClassName());
        // The captured intent builds the player page, whose loaded fields are read once settle()
        // returns.
        UserInfoActivity2 page = Robolectric.buildActivity(UserInfoActivity2.class, next).setup().get();
        StandInSession.settle();
        assertEquals("Daelin#1000", ((TextView) page.findViewById(R.id.bltName)).getText().toString());
        assertEquals("北京", ((TextView) page.findViewById(R.id.locationlogin)).getText().toString());
    }

    /** Back on the fans tab after a follow changed elsewhere, the fans are reloaded once each, not appended again. */
    @Test
    public void fansReloadedOnResumeAreNotListedTwice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInSession.signIn(app);
        // A type extra of 1 opens the activity on the fans tab.
        Intent fans = new Intent(app, ContactsActivity.class).putExtra("type", 1);
        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class, fans).setup();
        StandInSession.settle();
        // The inner ListView of the PullToRefreshListView is kept, so the same list is checked
        // after the resume.
        ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.contact_list_follower)).getRefreshableView();
        assertEquals(7, list.getAdapter().getCount());

        // setFollowed(true) marks a follow change, which the resume acts on by reloading the fans.
        FollowManager.getInstance(app).setFollowed(true);
        // Pausing then resuming drives the reload path on the same activity.
        controller.pause().resume();
        StandInSession.settle();

        // Still 7: the reload replaced the rows rather than adding a second set of 7.
        assertEquals(7, list.getAdapter().getCount());
    }
}
