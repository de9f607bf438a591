/*
 * Robolectric test of BlockedListActivity with a session signed in through StandInSession: after
 * player 10003 is blocked through PersonalCenterApi the list shows one row with his battle tag,
 * and after unblocking a newly built activity shows none.
 */
package com.netease.meetingstoneapp.block;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.personInfo.StandInSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

@RunWith(RobolectricTestRunner.class)
public class BlockedListActivityTest {

    /** A player blocked from his page (the account service's block list) is listed with his battle tag; unblocking takes him off. */
    @Test
    public void blockedPlayersAreListedUntilUnblocked() throws Exception {
        StandInSession.signIn(RuntimeEnvironment.getApplication());
        // The test expects both block calls to return 0 before the lists are checked.
        assertEquals(0, PersonalCenterApi.setBlacklist("10003"));

        BlockedListActivity activity = Robolectric.buildActivity(BlockedListActivity.class).setup().get();
        // settle() runs before the adapter is read so the activity's load has finished.
        StandInSession.settle();
        ListView list = (ListView) activity.findViewById(R.id.block_listview);
        assertEquals(1, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.block_name_textview);
        assertEquals("Elowen#1001", name.getText().toString());

        assertEquals(0, PersonalCenterApi.unsetBlacklist("10003"));
        // A new activity is built so the list is loaded again after the unblock.
        BlockedListActivity again = Robolectric.buildActivity(BlockedListActivity.class).setup().get();
        StandInSession.settle();
        assertEquals(0, ((ListView) again.findViewById(R.id.block_listview)).getAdapter().getCount());
    }
}
