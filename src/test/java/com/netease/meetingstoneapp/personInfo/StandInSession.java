/*
 * Test helper holding the sign-in sequence and two ways of waiting on the main looper. signIn
 * starts StandInServer and follows its login page to a signed-in UserInfo, then loads the profile
 * into the static session classes. waitForRows polls a ListView until it holds enough rows. settle
 * idles the looper for a fixed time.
 */
package com.netease.meetingstoneapp.personInfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.login.bean.LoginBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.user.database.UserDataStore;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.net.HttpUtil;
import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.user.model.profile.UserProfileRepo;

/** Signs the stand-in's account in as the login screens leave it: characters stored, profile loaded. */
public final class StandInSession {
    private StandInSession() {
    }

    /**
     * Fetches the login page, finds the anchor with id "signin" and turns the &amp; entities in
     * its href into &. Following that link yields a LoginBean, whose URL-encoded name and ps token
     * are sent to signinUrl with cookies. The UserInfo reply is saved to UserDataStore and
     * CurrentSession, the login status is set, and the profile is loaded. If the anchor is
     * missing, find() returns false and group(1) throws IllegalStateException.
     */
    public static UserInfo signIn(Application app) throws Exception {
        PrefsUtil.init(app);
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        Matcher link = Pattern.compile("id=\"signin\" href=\"([^\"]+)\"").matcher(HttpUtil.get2(ServerUrls.getLoginUrl(app)));
        link.find();
        LoginBean login = new Gson().fromJson(HttpUtil.get2(link.group(1).replace("&amp;", "&")), LoginBean.class);
        UserInfo info = new Gson().fromJson(HttpUtil.getStringWithCookie(ServerUrls.signinUrl + "?name="
                + URLEncoder.encode(login.getName(), "utf-8") + "&token=" + login.getPs(), ServerUrls.wowappBaseUrl, true), UserInfo.class);
        UserDataStore.saveUserInfo(app, info);
        CurrentSession.userInfo = info;
        SessionState.appContext = app;
        SessionState.loginInfo.saveLoginStatus(true);
        new UserProfileRepo().loadProfile(app, true);
        CurrentSession.userInformation = new UserProfileRepo().buildProfile().getInformation();
        return info;
    }

    /**
     * Waits until the list holds count rows, running the main looper meanwhile: the screens merge
     * what their loader threads read into the adapter's list there.
     */
    public static void waitForRows(ListView list, int count) throws InterruptedException {
        // Tries at most 200 times with 50 ms sleeps (about 10 s) and stops early once count is
        // reached. It never fails on timeout; the callers' asserts do that.
        for (int i = 0; i < 200 && list.getAdapter().getCount() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted after the last count check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the screens' background requests come back. */
    public static void settle() throws InterruptedException {
        // Always runs exactly 60 rounds (about 3 s) with no early exit, idling before each sleep
        // so replies that arrive are handled on the next round.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
