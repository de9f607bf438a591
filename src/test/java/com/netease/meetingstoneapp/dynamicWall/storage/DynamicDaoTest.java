/*
 * Checks the notice store that saveDynamic fills and the query calls read back. Each push is built
 * as JSON, parsed by Gson into a DynamicwallBean2 and saved under its cid. The tests then check
 * ordering by time, the unread flag per cid, deletion by cid and how a repeated push is handled.
 */
package com.netease.meetingstoneapp.dynamicWall.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallBean2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

// A plain Application: this test needs nothing of BaseApplication's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicDaoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new application, but a static field lasts across tests in
        // the same class loader, so clearing it stops the DAO reaching a helper left over from an
        // earlier test through this field.
        DynamicDbHelper.instance = null;
    }

    /** A thumb-up push as MainActivity stores it, then read back by the notification screen. */
    private void push(String cid, String name, long time) {
        // The JSON is joined by hand, so names and cids must hold no quotes or backslashes;
        // push("c1", "Ann", 100) yields cid c1, summary "Ann liked", time 100 and actor id a-Ann.
        String json = "{\"cid\":\"" + cid + "\",\"summary\":\"" + name + " liked\",\"record\":{\"time\":" + time
                + ",\"actor\":{\"id\":\"a-" + name + "\",\"name\":\"" + name + "\",\"realm\":\"R\",\"roleclass\":\"3\"}}}";
        DynamicDao.saveDynamic(app, new Gson().fromJson(json, DynamicwallBean2.class));
    }

    @Test
    public void storedNoticesComeBackNewestFirstAndUnreadUntilMarked() {
        push("c1", "Ann", 100L);
        push("c1", "Bob", 200L);
        push("c2", "Cid", 300L);

        // Two of the three pushes are for c1, so Bob (time 200) is expected before Ann (time 100),
        // and c2's Cid is left out.
        List<DynamicwallBean2> list = DynamicDao.queryListByCid(app, "c1");
        assertEquals(2, list.size());
        assertEquals("Bob", list.get(0).getRecord().getActor().getName());
        assertEquals(200L, list.get(0).getRecord().getTime());
        assertEquals("Bob liked", list.get(0).getSummary());
        // The name expected for c1 is that of its newest actor, Bob.
        assertEquals("Bob", DynamicDao.queryNameByCid(app, "c1"));

        assertTrue(DynamicDao.hasUnread(app, "c1"));
        // Marking c1 read is expected to clear only c1's unread state, which is why c2 still
        // counts as unread below.
        DynamicDao.markRead(app, "c1");
        assertFalse(DynamicDao.hasUnread(app, "c1"));
        assertTrue(DynamicDao.hasUnread(app, "c2"));

        // Deleting c1 removes only its rows, and c2's single notice remains.
        DynamicDao.deleteByCid(app, "c1");
        assertTrue(DynamicDao.queryListByCid(app, "c1").isEmpty());
        assertEquals(1, DynamicDao.queryListByCid(app, "c2").size());
    }

    /** A thumb-up push delivered again is kept once, and stays read once marked. */
    @Test
    public void aNoticeDeliveredAgainIsStoredOnce() {
        push("c1", "Ann", 100L);
        DynamicDao.markRead(app, "c1");
        // Same cid, actor and time as the first push: one row is expected, and the earlier read
        // mark survives the second save.
        push("c1", "Ann", 100L);
        assertEquals(1, DynamicDao.queryListByCid(app, "c1").size());
        assertFalse(DynamicDao.hasUnread(app, "c1"));
    }
}
