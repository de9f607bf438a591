/*
 * Shows VersionDialog's update offer over a started Activity and checks it against
 * VersionUpdater's decision on which versions to offer. The offer helper calls PrefsUtil.init
 * before it shows the dialog, then returns whichever dialog ShadowDialog reports as the latest
 * shown. Both tests click or inspect views inside that dialog.
 */
package com.netease.meetingstoneapp.versioncheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.netease.meetingstoneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ne.sh.utils.commom.misc.PrefsUtil;

/** The update offer: shown for a newer version, and no longer offered once skipped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VersionUpdateTest {

    /** Shows the update offer for 9.0 over a started screen; op "1" makes the update forced. */
    private static Dialog offer(Activity activity, String op) {
        PrefsUtil.init(activity);
        // The arguments are the title, the body, version 9.0, the package URL, the file name, a
        // true flag and op. Only op differs between the two tests.
        VersionDialog.showUpdateDialog(activity, "9.0版本更新", "新功能", "9.0", "http://example.test/app.apk", "app.apk", true, op);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void skippedVersionIsNotOfferedAgainOnTheLaunchCheck() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = offer(activity, "0");
        VersionUpdater updater = new VersionUpdater(activity);
        // Before anything is skipped, 9.0 is offered and 0.9 is not.
        assertTrue(updater.shouldShowVersion("9.0", true));
        assertFalse(updater.shouldShowVersion("0.9", true));

        // Ticking the skip box and then tapping the put-off button closes the dialog and records
        // 9.0 as skipped. Afterwards only 9.0 is suppressed, and 9.1 is still offered.
        dialog.findViewById(R.id.cb_isjump).performClick();
        dialog.findViewById(R.id.tv_sayLeter).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("9.0", updater.getSkippedVersion());
        assertFalse(updater.shouldShowVersion("9.0", true));
        assertTrue(updater.shouldShowVersion("9.1", true));
    }

    @Test
    public void forcedUpdateCannotBePutOff() {
        Dialog dialog = offer(Robolectric.buildActivity(Activity.class).setup().get(), "1");

        // With op "1" both the put-off button and the skip box are GONE, so a forced offer cannot
        // be dismissed or skipped through them.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_sayLeter).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cb_isjump).getVisibility());
    }
}
