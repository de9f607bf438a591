/*
 * Robolectric tests of BaseApplication's start: it registers itself as the instance, points the
 * server URLs at StandInServer's address, loads the order keys, and keeps LoginHelper's logged-in
 * flag in step with IM login and logout. A second test starts the application with no active
 * network and checks that it still follows the login.
 */
package com.netease.meetingstoneapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ne.sh.chat.util.OrderContentLoader;
import netease.ssapp.frame.personalcenter.login.helper.LoginHelper;

/** The application of the manifest, as Robolectric creates it at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @BeforeClass
    public static void startStandIn() {
        // Runs once before any test, so StandInServer is already up when Robolectric creates the
        // application for each test.
        StandInServer.start();
    }

    @Test
    public void startPointsAtTheStandInLoadsOrdersAndFollowsTheImLogin() {
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        // The assert message shows the actual base URL when it does not begin with the standin.url
        // system property.
        assertTrue(ServerUrls.wowappBaseUrl, ServerUrls.wowappBaseUrl.startsWith(System.getProperty("standin.url")));
        assertTrue(OrderContentLoader.hasOrderKey("/wave", true));

        NIMClient.getService(AuthService.class).login(new LoginInfo("acc1", "token1"));
        // Idling the main looper runs what the login posted before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginHelper.getInstance().getLoggedIn());
        // Logging out must clear the flag again, so the flag is not just set once and left.
        NIMClient.getService(AuthService.class).logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginHelper.getInstance().getLoggedIn());
    }

    /**
     * The offline.start package is also instrumented, and OfflineStart replaces the application
     * for this test only.
     */
    @Test
    @Config(instrumentedPackages = "offline.start", application = OfflineStart.class)
    public void startWithoutNetworkStillFollowsTheImLogin() {
        NIMClient.getService(AuthService.class).login(new LoginInfo("acc1", "token1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginHelper.getInstance().getLoggedIn());
    }

    /** The app as it starts on a phone with no network. */
    public static class OfflineStart extends BaseApplication {
        @Override
        public void onCreate() {
            // The active network is cleared before super.onCreate(), so the application's own
            // start already sees no network.
            shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            super.onCreate();
        }
    }
}
