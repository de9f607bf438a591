package com.netease.ssapp.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.login.bean.LoginBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.net.HttpUtil;

// A plain Application: this test needs nothing of BaseApplication's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerUrlsStandInTest {

    /** The setting points the release hosts at the stand-in, whose login leads to a signin with characters. */
    @Test
    public void loginPageLeadsToASigninWithTheAccountsCharacters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsUtil.init(app);
        String base = StandInServer.start();
        ServerUrls.setEnvironment(false);

        String loginUrl = ServerUrls.getLoginUrl(app);
        assertTrue(loginUrl, loginUrl.startsWith(base + "/"));
        // the older names follow the setting too
        assertEquals(ServerUrls.userUrl, AppConstants.SettingUrl);
        assertTrue(ServerConfig.eulaConfigUrl, ServerConfig.eulaConfigUrl.startsWith(base + "/"));
        Matcher link = Pattern.compile("id=\"signin\" href=\"([^\"]+)\"").matcher(HttpUtil.get2(loginUrl));
        assertTrue(link.find());
        String redirect = link.group(1).replace("&amp;", "&");
        // the login web view waits for a page under nebnLoginUrl and reads its body
        assertTrue(redirect, redirect.startsWith(ServerUrls.nebnLoginUrl));
        LoginBean login = new Gson().fromJson(HttpUtil.get2(redirect), LoginBean.class);
        assertEquals("ok", login.getResult());

        String signin = HttpUtil.getStringWithCookie(ServerUrls.signinUrl + "?name=" + URLEncoder.encode(login.getName(), "utf-8")
                + "&token=" + login.getPs(), ServerUrls.wowappBaseUrl, true);
        UserInfo userInfo = new Gson().fromJson(signin, UserInfo.class);
        assertEquals("200", userInfo.getCode());
        assertEquals(userInfo.getCurrentCid(), userInfo.getCharacters().get(0).getId());
        assertEquals(3, userInfo.getCharacters().size());
    }
}
