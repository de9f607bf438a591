/*
 * Tests where LauncherActivity.jumpToNext leads, based on the stored MomeryVersion preference and
 * the app's version name. When they differ it is expected to start ServiceContractAcitvity with
 * the version. That screen's agree button opens GuidePaperActivity, which saves the version and
 * whose enter button opens MainActivity. When they match it is expected to start MainActivity
 * directly with the clear-top and single-top flags.
 */
package com.netease.meetingstoneapp.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.flyscreen.GuidePaperActivity;
import com.netease.meetingstoneapp.flyscreen.ServiceContractAcitvity;
import com.netease.meetingstoneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.ScreenUtil;

/** Where the launcher goes: the terms and guide after an install or update, else the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LauncherActivityTest {

    private LauncherActivity launcher() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).create().get();
        PrefsUtil.init(launcher);
        ScreenUtil.init(launcher);
        return launcher;
    }

    @Test
    public void newVersionShowsTheTermsThenTheGuideWhichKeepsTheVersion() {
        LauncherActivity launcher = launcher();
        // No MomeryVersion has been stored yet, so the launcher takes the new-version path.
        launcher.jumpToNext(new Intent());

        Intent terms = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ServiceContractAcitvity.class.getName(), terms.getComponent().getClassName());
        String version = AppUtils.getVersionName(launcher);
        // The version travels as an extra through the terms screen to the guide.
        assertEquals(version, terms.getStringExtra("MomeryVersion"));
        assertTrue(launcher.isFinishing());

        ServiceContractAcitvity contract = Robolectric.buildActivity(ServiceContractAcitvity.class, terms).setup().get();
        contract.findViewById(R.id.btn_guide_agree).performClick();
        Intent guide = shadowOf(contract).getNextStartedActivity();
        assertEquals(GuidePaperActivity.class.getName(), guide.getComponent().getClassName());

        GuidePaperActivity guidePages = Robolectric.buildActivity(GuidePaperActivity.class, guide).setup().get();
        // Building the guide screen alone is expected to have saved the version, before its enter
        // button is pressed.
        assertEquals(version, PrefsUtil.getString("MomeryVersion"));
        guidePages.findViewById(R.id.guide_btn_enter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guidePages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sameVersionGoesStraightToTheRunningMainScreen() {
        LauncherActivity launcher = launcher();
        // Storing the current version first makes the launcher treat this as the same version.
        PrefsUtil.putString("MomeryVersion", AppUtils.getVersionName(launcher));
        launcher.jumpToNext(new Intent());

        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags are compared with equals, so no other flag may be set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
    }
}
