/*
 * Checks that CustomNativePush turns a notification request into an AlarmManager alarm at exactly
 * the time it is given, once PushManager.init has run with the application.
 */
package ne.sh.utils.commom.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.netease.pushclient.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

// Letters and fans that arrive while the app is in the background become local notifications.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomNativePushTest {

    @Test
    public void schedulesTheNotificationAtTheGivenSecond() {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.init(app);
        // This is now plus one hour, cut to whole seconds and turned back into milliseconds. With
        // a clock at 1000500 ms it gives (1000 + 3600) * 1000 = 4600000.
        long when = (System.currentTimeMillis() / 1000 + 3600) * 1000;
        CustomNativePush.addNativePushByMilliseconds("1", "Companion", "收到一封新信件", "letter", when);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The next scheduled alarm must trigger at exactly that millisecond value.
        assertEquals(when, alarm.getTriggerAtMs());
    }
}
