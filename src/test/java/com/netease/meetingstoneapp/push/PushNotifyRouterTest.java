/*
 * Checks both steps of a tapped push notification. LauncherActivity.jumpToNext forwards a
 * NotifyMessage to MainActivity, and PushNotifyRouter.handleNotifyJump turns that forwarded intent
 * into either a started WebViewActivity or a broadcast. The ext string picks the case: "1|"
 * followed by a URL opens a page, and "NewFans" sends JUMP_TO_NEW_FANS_ACTION. A bare Activity
 * hosts the router, so the only things observed are what it starts and what its application
 * broadcasts.
 */
package com.netease.meetingstoneapp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.launcher.LauncherActivity;
import com.netease.push.utils.NotifyMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.PrefsUtil;

/** A tapped push notification: the launcher hands it to the main screen, which opens its target. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushNotifyRouterTest {

    /** What the launcher passes on to the main screen for a notification. */
    private static Intent fromLauncher(String title, String ext) {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).create().get();
        PrefsUtil.init(launcher);
        // Before the jump, the stored "MomeryVersion" is set to the running version name.
        // fromLauncher then expects MainActivity as the next screen under that condition.
        PrefsUtil.putString("MomeryVersion", AppUtils.getVersionName(launcher));
        // putInto writes the title, an empty second field and ext into the intent that the
        // launcher handles.
        launcher.jumpToNext(new NotifyMessage(title, "", ext).putInto(new Intent()));
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    @Test
    public void pageNotificationOpensItsPage() {
        // The part after the bar is expected back as web_url, and the notification title as
        // web_title.
        Intent main = fromLauncher("新活动", "1|http://example.test/event.html");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        new PushNotifyRouter().handleNotifyJump(screen, main);

        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("新活动", page.getStringExtra("web_title"));
        assertEquals("http://example.test/event.html", page.getStringExtra("web_url"));
    }

    @Test
    public void newFanNotificationAsksTheMainScreenForTheFansChat() {
        Intent main = fromLauncher("新的粉丝", "NewFans");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        new PushNotifyRouter().handleNotifyJump(screen, main);

        List<Intent> sent = shadowOf(screen.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, because the application may have sent others
        // earlier during setup.
        assertEquals(PushNotifyRouter.JUMP_TO_NEW_FANS_ACTION, sent.get(sent.size() - 1).getAction());
    }
}
