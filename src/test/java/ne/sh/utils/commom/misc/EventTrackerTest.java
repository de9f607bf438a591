/*
 * Checks EventTracker's once-only tracking by counting DATracker log lines after an upload.
 */
package ne.sh.utils.commom.misc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.netease.mobidroid.DATracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

// Statistics: an event tracked "once" counts only the first time on this install.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTrackerTest {

    @Test
    public void trackOnceReportsAnEventOnlyTheFirstTime() {
        Application app = RuntimeEnvironment.getApplication();
        // The tracker is enabled before any event, and upload runs after all events so their log
        // lines exist before counting.
        DATracker.enableTracker(app, "key", "1.0", "test");
        EventTracker.trackOnce(app, "查看排行榜玩家详情");
        EventTracker.trackOnce(app, "查看排行榜玩家详情");
        EventTracker.trackEvent("随身精灵进入数");
        DATracker.getInstance().upload();

        // The once-tracked event was sent twice but must appear once. The plain event was sent
        // once and must appear once.
        int once = 0;
        int plain = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DATracker")) {
            once += item.msg.contains("查看排行榜玩家详情") ? 1 : 0;
            plain += item.msg.contains("随身精灵进入数") ? 1 : 0;
        }
        assertEquals(1, once);
        assertEquals(1, plain);
    }
}
