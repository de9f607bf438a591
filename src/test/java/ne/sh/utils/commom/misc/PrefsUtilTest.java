/*
 * Checks that the app's string resources resolve and that PrefsUtil stores, returns and clears a
 * value once init has run.
 */
package ne.sh.utils.commom.misc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.netease.meetingstoneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// A plain Application: this test checks the build's resource pipeline and a helper, not the app's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsUtilTest {

    @Test
    public void storesValuesAndTellsAMissingKey() {
        Application app = RuntimeEnvironment.getApplication();
        // app_name resolving to "Companion" shows that the app's resources reach the test.
        assertEquals("Companion", app.getString(R.string.app_name));
        PrefsUtil.init(app);
        // A missing key reads as "-1", not null or empty, both before any put and again after
        // clear.
        assertEquals("-1", PrefsUtil.getString("token"));
        PrefsUtil.putString("token", "abc");
        assertEquals("abc", PrefsUtil.getString("token"));
        PrefsUtil.clear();
        assertEquals("-1", PrefsUtil.getString("token"));
    }
}
