package com.netease.meetingstoneapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.common.fragment.BrokenlslesFragment;
import com.netease.meetingstoneapp.common.fragment.MessageFragment;
import com.netease.meetingstoneapp.common.fragment.ProfileFragment;
import com.netease.meetingstoneapp.login.impl.LoginManager;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.net.HttpUtil;

/** The main screen of a signed-in account: its tabs each show their page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    private static Class<?> shownPage(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                shown.add(f.getClass());
            }
        }
        assertEquals(shown.toString(), 1, shown.size());
        return shown.get(0);
    }

    /** Signs the stand-in's account in as the login page's answer does (the IM too); fails if the login does not answer 1. */
    public static void signIn() throws Exception {
        final List<Integer> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what);
            }
        };
        String account = HttpUtil.get2(ServerUrls.nebnLoginUrl + "?fromapp=wow&token=" + StandInServer.TOKEN);
        new LoginManager().login2(RuntimeEnvironment.getApplication(), account, handler);
        long end = System.currentTimeMillis() + 20000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[1]", answers.toString());
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MessageFragment.class, shownPage(main));
        assertEquals("聊天频道", ((TextView) main.findViewById(R.id.actionbar_title)).getText().toString());

        ((RadioButton) main.findViewById(R.id.menu_tab_player)).setChecked(true);
        assertEquals(BrokenlslesFragment.class, shownPage(main));
        ((RadioButton) main.findViewById(R.id.menu_tab_union)).setChecked(true);
        assertEquals(ProfileFragment.class, shownPage(main));
        ((RadioButton) main.findViewById(R.id.menu_tab_message)).setChecked(true);
        assertEquals(MessageFragment.class, shownPage(main));
        assertTrue(main.messageFragment.isVisible());
    }
}
