package com.netease.meetingstoneapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.logout.BtlLogOutActivity;
import com.netease.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ne.sh.utils.commom.net.HttpUtil;
import netease.ssapp.frame.personalcenter.login.model.beanSys.LoginInfoBean;

/** The battle.net login in the web view against the stand-in's login page, and the logout. */
@RunWith(RobolectricTestRunner.class)
public class BtlLoginActivityTest {

    /**
     * Runs once before the class, so the URLs the web views load have a server to answer
     * HttpUtil.get2.
     */
    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    /** Hands the page text to the app's bridge, as the web view's script does. */
    static void pageText(WebView web, String text) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        // Checks that the app has asked for the page text before the bridge is called. Reflection
        // with setAccessible reaches show at any visibility, but it must take exactly one String.
        assertEquals("javascript:window.handler.show(document.body.innerText);", shadow.getLastLoadedUrl());
        Object bridge = shadow.getJavascriptInterface("handler");
        Method show = bridge.getClass().getDeclaredMethod("show", String.class);
        show.setAccessible(true);
        show.invoke(bridge, text);
    }

    /** Runs the main looper until the activity starts another screen or 20 s pass. */
    static Intent nextScreen(Activity activity) throws InterruptedException {
        // Uses a wall-clock deadline, sleeping 50 ms before each idle so background threads can
        // post to the main looper. It returns null if nothing starts within 20 s, and callers
        // assert on that.
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Signs in on the stand-in's page; returns the activity once the app has moved on. */
    static BtlLoginActivity signIn(String answer) throws Exception {
        // Granted before the activity is built, because setup runs the create path at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BtlLoginActivity activity = Robolectric.buildActivity(BtlLoginActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.friend_battle_login_webView);
        Matcher link = Pattern.compile("id=\"signin\" href=\"([^\"]+)\"").matcher(HttpUtil.get2(shadowOf(web).getLastLoadedUrl()));
        assertTrue(link.find());
        String redirect = link.group(1).replace("&amp;", "&");
        // Reporting the redirect as finished makes the activity ask for the page text, which
        // pageText then checks.
        shadowOf(web).getWebViewClient().onPageFinished(web, redirect);
        pageText(web, answer != null ? answer : HttpUtil.get2(redirect));
        return activity;
    }

    @Test
    public void signInOnTheLoginPageOpensTheMainScreenWithTheAccount() throws Exception {
        BtlLoginActivity activity = signIn(null);

        Intent next = nextScreen(activity);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new LoginInfoBean().getLoginStatus());
        assertEquals("10001", com.netease.meetingstoneapp.login.bean.LoginInfoLocal.getInstance().getUid());
        assertEquals("2001", CurrentSession.userInfo.getCurrentCid());
    }

    @Test
    public void bannedAccountStaysOnTheLoginPageWithTheServersMessage() throws Exception {
        BtlLoginActivity activity = signIn("{\"result\":\"ban\",\"msg\":\"该账号已被封停\"}");

        // The toast follows background work, so this polls for up to 5 s; the assertion after the
        // loop catches a timeout.
        long end = System.currentTimeMillis() + 5000;
        while (!ShadowToast.showedToast("该账号已被封停") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast("该账号已被封停"));
        // No started activity means the app stayed on the login page.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(new LoginInfoBean().getLoginStatus());
    }

    @Test
    public void retryAfterAFailedLoadShowsTheLoginPageUncovered() {
        BtlLoginActivity activity = Robolectric.buildActivity(BtlLoginActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.friend_battle_login_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. After the retry click reloads, onPageFinished for
        // the same URL must leave both the load view and the mask gone.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        activity.findViewById(R.id.retry).performClick();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);

        assertEquals(View.GONE, activity.findViewById(R.id.load).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_login_mask).getVisibility());
    }

    @Test
    public void logoutPageEndsTheLogin() throws Exception {
        // Logout needs a finished sign-in first, and the assertion makes sure the app moved on
        // before the logout screen is built.
        assertNotNull(nextScreen(signIn(null)));

        BtlLogOutActivity logout = Robolectric.buildActivity(BtlLogOutActivity.class).setup().get();
        WebView web = (WebView) logout.findViewById(R.id.btl_Logout_Page);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        pageText(web, HttpUtil.get2(url));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logout.isFinishing());
        assertTrue(ShadowToast.showedToast("登出成功"));
        assertEquals("-1", com.netease.meetingstoneapp.login.bean.LoginInfoLocal.getInstance().getUid());
    }
}
