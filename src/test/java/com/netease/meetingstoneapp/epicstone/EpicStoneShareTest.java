package com.netease.meetingstoneapp.epicstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import com.netease.meetingstoneapp.personInfo.StandInSession;
import com.netease.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The record picker a chat opens to share an epic stone record: the dungeon and raid pages in
// share mode (a cancel text instead of the avatar), for the contact it was started with.
@RunWith(RobolectricTestRunner.class)
public class EpicStoneShareTest {

    @AfterClass
    public static void stopStandIn() {
        StandInServer.stop();
    }

    @Test
    public void pickerShowsBothRecordPagesForTheContactAndCancelCloses() throws Exception {
        StandInSession.signIn(RuntimeEnvironment.getApplication());
        Contact contact = new Contact();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpicStoneShareActivity.class)
                .putExtra(MsgConstants.KW_FROMTYPE, FromEnum.FROMREALM)
                .putExtra(MsgConstants.KW_CUSTOMERCONTACT, contact);
        EpicStoneShareActivity activity = Robolectric.buildActivity(EpicStoneShareActivity.class, intent).setup().get();
        StandInSession.settle();
        assertEquals(FromEnum.FROMREALM, activity.getFromType());
        assertTrue(activity.getContact() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.charHead_layout).getVisibility());

        ViewPager pages = activity.findViewById(R.id.epic_stone_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        activity.findViewById(R.id.raids).performClick();
        assertEquals(1, pages.getCurrentItem());

        View cancel = activity.findViewById(R.id.epic_stone_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertTrue(activity.isFinishing());
    }
}
