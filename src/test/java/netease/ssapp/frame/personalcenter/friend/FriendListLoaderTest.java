/*
 * Runs FriendListLoader against the local server that StandInServer starts. Before each test, the
 * preference stores are initialised, the server is started, the URL environment is chosen, and
 * SessionState is given the application context. One test syncs the owner's friends from the
 * server and reads them back through SessionState and the loader's lookups. The other imports JSON
 * text directly and reads the stored friends back with parseFriends.
 */
package netease.ssapp.frame.personalcenter.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.util.Util_Save;
import netease.ssapp.frame.personalcenter.friend.model.logic.FriendListLoader;
import netease.ssapp.frame.personalcenter.session.SessionState;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendListLoaderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PrefsUtil.init(app);
        Util_Save.init(app);
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        SessionState.appContext = app;
    }

    /** The account service's friends are stored for the owner, cached, and their city code becomes the city name. */
    @Test
    public void friendsFromTheAccountServiceAreStoredWithTheirCityName() {
        FriendListLoader loader = new FriendListLoader();
        // syncFriends returns true on success; the owner 10001 is expected to receive four
        // friends, in the order the server sends them.
        assertTrue(loader.syncFriends(app, "10001"));

        assertEquals(4, SessionState.friendList.size());
        assertEquals("北京", SessionState.friendList.get(0).getAddr());
        assertTrue(loader.isFriend("10003"));
        // The owner's own uid does not count as a friend.
        assertFalse(loader.isFriend("10001"));
        // Expected to give the friend's stored btg, here Elowen#1001.
        assertEquals("Elowen#1001", loader.getDisplayName("10003", "10003"));
    }

    /** One entry that does not parse stops the import, so the stored friends stay as they were. */
    @Test
    public void aBadEntryLeavesTheStoredFriendsUntouched() {
        FriendListLoader loader = new FriendListLoader();
        // The first import carries every field of a friend entry, so one friend is stored for
        // 10001.
        loader.importFriends(app, "[{\"uid\":\"1\",\"sig\":\"\",\"addr\":\"1\",\"btg\":\"A#1\",\"icon\":\"1\",\"name\":\"A\","
                + "\"gender\":\"0\",\"paras\":\"\",\"wow\":\"1\",\"sc2\":\"0\",\"d3\":\"0\",\"hos\":\"0\",\"hs\":\"0\"}]", "10001");
        loader.importFriends(app, "[{\"uid\":\"2\",\"addr\":\"not a code\"}]", "10001");

        // The stored single friend with btg A#1 shows that the second import, whose addr is not a
        // number, replaced nothing.
        assertEquals(1, loader.parseFriends("10001").size());
        assertEquals("A#1", loader.parseFriends("10001").get(0).getBtg());
    }
}
