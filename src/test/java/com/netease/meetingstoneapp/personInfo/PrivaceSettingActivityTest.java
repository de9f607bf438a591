package com.netease.meetingstoneapp.personInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.meetingstoneapp.R;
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
        assertFalse(NotifySettings.isShowBtgNum());
        PrivaceSettingActivity activity = Robolectric.buildActivity(PrivaceSettingActivity.class).setup().get();

        activity.findViewById(R.id.sv_privace).performClick();
        StandInSession.settle();

        assertTrue(NotifySettings.isShowBtgNum());
    }
}
