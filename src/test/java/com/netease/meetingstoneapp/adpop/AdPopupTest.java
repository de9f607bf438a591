/*
 * Robolectric tests of the ad popup: AdDialog's close-only button, VersionChecker's rule for when
 * a popup is new, and fetchPopup against StandInServer with a served popup that is switched off.
 * Each test gets a freshly set-up plain Activity with PrefsUtil initialised on it before any
 * checker is made.
 */
package com.netease.meetingstoneapp.adpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.adpop.bean.AlertPopup;
import com.netease.meetingstoneapp.adpop.version.VersionChecker;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ne.sh.utils.commom.misc.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdPopupTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsUtil.init(activity);
    }

    /**
     * Builds an AlertPopup with just the two fields these tests vary.
     */
    private static AlertPopup popup(String available, String version) {
        AlertPopup p = new AlertPopup();
        p.available = available;
        p.alert_version = version;
        return p;
    }

    /** Without a link the popup only says it is understood, and closes. */
    @Test
    public void popupWithoutLinkOnlyCloses() {
        // An empty link is the case that gives the button its close-only text.
        AdDialog dialog = new AdDialog(activity, "");
        dialog.displayPopup();
        Button button = (Button) dialog.findViewById(R.id.ikonw);
        assertEquals("我知道啦", button.getText().toString());

        button.performClick();

        // No activity was started, so the click opened nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The click dismissed the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Only an available popup whose version differs from the one stored is new. */
    @Test
    public void popupIsNewOnlyWhenAvailableWithAnotherVersion() {
        VersionChecker checker = new VersionChecker(activity);
        checker.saveVersion("3");
        // With 3 stored: version 4 while available is y is new; the same version 3 is not; 4 while
        // available is n is not.
        assertTrue(checker.isNewVersion(popup("y", "4")));
        assertFalse(checker.isNewVersion(popup("y", "3")));
        assertFalse(checker.isNewVersion(popup("n", "4")));
    }

    /** The served popup is switched off, so the main screen shows nothing and keeps its version. */
    @Test
    public void servedPopupThatIsOffShowsNothing() {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        VersionChecker checker = new VersionChecker(activity);
        // A stored 0 lets the last assert show that the fetch left the version unchanged.
        checker.saveVersion("0");

        checker.fetchPopup();
        // Idling the main looper runs whatever the fetch posted back before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // No dialog was shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("0", checker.loadVersion());
    }
}
