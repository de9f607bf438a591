/*
 * Drives AccountBinder's bind and unbind calls against StandInServer and checks the (code, uid)
 * pair each callback reports. The shared await helper starts the server, sets the environment and
 * stores an NGA token. It then makes one call and blocks on a latch until the callback fires. The
 * server is stopped after every test.
 */
package com.netease.meetingstoneapp.nga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.meetingstoneapp.nga.account.NgaCookieStore;
import com.netease.meetingstoneapp.nga.binding.AccountBinder;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The NGA binding as the forum web page's login and the profile's unbind run it: a signed request
// to the forum, its reply relayed to the app server, the server's code and the forum uid back.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountBinderTest {

    /**
     * Each test starts the server inside await, so stopping it here pairs every start with a stop.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * The callback runs on another thread, and a lambda can capture only effectively final
     * variables. The result is therefore kept in an int array: the code at index 0 and the uid at
     * index 1. The latch of one is released by the callback, and the assert fails if that doesn't
     * happen within 10 s.
     */
    private int[] await(boolean bind) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        NgaCookieStore.getInstance(app).setToken("nga-token");
        final int[] result = new int[2];
        final CountDownLatch done = new CountDownLatch(1);
        if (bind) {
            AccountBinder.getInstance(app).bindAccount("ngaPassportCid=abc", (code, uid) -> {
                result[0] = code;
                result[1] = uid;
                done.countDown();
            });
        } else {
            AccountBinder.getInstance(app).unbindAccount((code, uid) -> {
                result[0] = code;
                result[1] = uid;
                done.countDown();
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void bindRelaysTheForumReplyAndHandsBackTheForumUid() throws Exception {
        // Bind must report code 200 together with the forum uid 60000001, while unbind below
        // reports 200 with uid 0.
        assertArrayEquals(new int[]{200, 60000001}, await(true));
    }

    @Test
    public void unbindHandsBackTheServerCodeWithoutAUid() throws Exception {
        assertArrayEquals(new int[]{200, 0}, await(false));
    }
}
