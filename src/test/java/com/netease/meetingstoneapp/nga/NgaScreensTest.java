package com.netease.meetingstoneapp.nga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.nga.account.LoginWebConstants;
import com.netease.meetingstoneapp.nga.account.NgaCookieStore;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import ne.sh.utils.commom.misc.ScreenUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The NGA screens as the links screen opens them: the forum list from assets/nga.json, and the
// board page whose forum login binds the NGA account.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NgaScreensTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void forumListBuildsItsSectionsAndOpensABoard() {
        ScreenUtil.init(RuntimeEnvironment.getApplication());
        NgaActivity activity = Robolectric.buildActivity(NgaActivity.class).setup().get();
        LinearLayout content = activity.findViewById(R.id.activity_nga_content);
        // four headers; rows: 1 (3 world icons), 4 (12 class icons), 12 and 6 text links
        assertEquals(4 + 1 + 4 + 12 + 6, content.getChildCount());
        ((ViewGroup) content.getChildAt(1)).getChildAt(0).performClick();
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(NgaBbsActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("魔兽世界综合讨论", board.getStringExtra(LoginWebConstants.titleKey));
        assertEquals("http://bbs.nga.cn/thread.php?fid=7", board.getStringExtra(LoginWebConstants.urlKey));
    }

    @Test
    public void loginOnTheForumBindsTheAccountAndReturnsItsUid() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        // the profile screen stores the app server's NGA token before it opens the login page
        NgaCookieStore.getInstance(RuntimeEnvironment.getApplication()).setToken("standin-mstoken");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NgaBbsActivity.class)
                .putExtra(LoginWebConstants.titleKey, "NGA").putExtra(LoginWebConstants.urlKey, LoginWebConstants.loginUrl);
        NgaBbsActivity activity = Robolectric.buildActivity(NgaBbsActivity.class, intent).setup().get();
        assertEquals("NGA", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        WebView web = activity.findViewById(R.id.nga_webview);
        assertEquals(LoginWebConstants.loginUrl, shadowOf(web).getLastLoadedUrl());

        // a page off the forum host is no login
        shadowOf(web).getWebChromeClient().onJsAlert(web, "https://example.com/", "登录成功", null);
        assertTrue(!activity.isFinishing());
        CookieManager.getInstance().setCookie("https://bbs.nga.cn", "ngaPassportUid=60000001");
        // the web view hands every dialog a result; the page's script waits until it is answered
        JsResult alert = new JsResult(answered -> { });
        shadowOf(web).getWebChromeClient().onJsAlert(web, LoginWebConstants.loginUrl, "登录成功", alert);
        assertTrue(alert.getResult());
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("60000001", shadowOf(activity).getResultIntent().getStringExtra("account"));
    }
}
