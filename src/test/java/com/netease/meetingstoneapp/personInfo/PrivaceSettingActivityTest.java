/*
 * Robolectric tests of the privacy and message-notification settings screens, each run after
 * StandInSession.signIn. They click the switches, wait with StandInSession.settle, and read the
 * resulting flags back from NotifySettings.
 */
package com.netease.meetingstoneapp.personInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.personInfo.activities.MsgNotifyActivity;
import com.netease.meetingstoneapp.personInfo.activities.PrivaceSettingActivity;
import com.netease.meetingstoneapp.personInfo.settings.NotifySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivaceSettingActivityTest {

    /** Switching the battle-tag privacy off is sent to the account service and kept as the setting. */
    @Test
    public void switchingPrivacyOffIsSavedAfterTheServiceAgrees() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInSession.signIn(app);
        // Checks the starting value, so the assert after the click shows the click changed it.
        assertFalse(NotifySettings.isShowBtgNum());
        PrivaceSettingActivity activity = Robolectric.buildActivity(PrivaceSettingActivity.class).setup().get();

        activity.findViewById(R.id.sv_privace).performClick();
        StandInSession.settle();

        assertTrue(NotifySettings.isShowBtgNum());
    }

    /** The four message switches turn off, show off on reopening, and turn on again from there. */
    @Test
    public void messageSwitchesTurnOffAndOnAgain() throws Exception {
        StandInSession.signIn(RuntimeEnvironment.getApplication());
        int[] switches = {R.id.sv_system_notify, R.id.sv_chat_notify, R.id.sv_new_fans_notify, R.id.sv_nga_notify};
        // Each pass opens the screen anew and clicks every switch once: the first pass expects all
        // four off, and the second, starting from off, expects all four on.
        for (boolean on : new boolean[] {false, true}) {
            MsgNotifyActivity activity = Robolectric.buildActivity(MsgNotifyActivity.class).setup().get();
            // Settling before the clicks lets the screen load its current state first, so each
            // click flips the value just loaded.
            StandInSession.settle();
            for (int id : switches) {
                activity.findViewById(id).performClick();
            }
            StandInSession.settle();
            assertEquals(on, NotifySettings.isSysMsgNotification());
            assertEquals(on, NotifySettings.isInstantMsgNotification());
            assertEquals(on, NotifySettings.isFanNotification());
            assertEquals(on, NotifySettings.isNgaNotification());
            // The screen is finished before the next pass builds a new one.
            activity.finish();
        }
    }
}
