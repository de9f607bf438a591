/*
 * Feeds a location fix to LocationHelper through the system property LocationClient.SETTING and
 * checks what reaches the LocationCallback once the main looper is idled. The property is a
 * comma-separated list. The first field becomes the latitude, and the city, district, street and
 * number fields are joined into the address. clearSetting removes the property after each test, so
 * the test without a setting really has none.
 */
package ne.sh.utils.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.lbs.bean.NeLocation;

// The location screens (rank, explorer, treat, launcher) ask LocationHelper for one fix.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationHelperTest {

    @After
    public void clearSetting() {
        // System properties outlive a test, so without this step a later test would still receive
        // a fix.
        System.clearProperty(LocationClient.SETTING);
    }

    @Test
    public void eachRequestGetsOneFixWithTheJoinedAddress() {
        System.setProperty(LocationClient.SETTING, "30.5,114.3,中国,湖北省,武汉市,洪山区,珞喻路,1号");
        Application app = RuntimeEnvironment.getApplication();
        final List<NeLocation> fixes = new ArrayList<NeLocation>();
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationReceived(NeLocation location) {
                fixes.add(location);
            }
        };
        // One request gives one callback, with city, nation and latitude taken from the property.
        LocationHelper.getInstance().requestLocation(app, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        assertEquals("武汉市", fixes.get(0).getCity());
        // The address joins city, district, street and number with no separator: 武汉市 + 洪山区 + 珞喻路 +
        // 1号.
        assertEquals("武汉市洪山区珞喻路1号", fixes.get(0).getAddrStr());
        assertEquals("中国", fixes.get(0).getNation());
        assertEquals(30.5, fixes.get(0).getLatitude(), 1e-9);

        // The first listener was taken off after its fix: a second request brings one more, not two.
        LocationHelper.getInstance().requestLocation(app, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fixes.size());
    }

    @Test
    public void noLocationSettingGivesNoFix() {
        final List<NeLocation> fixes = new ArrayList<NeLocation>();
        LocationHelper.getInstance().requestLocation(RuntimeEnvironment.getApplication(), new LocationCallback() {
            @Override
            public void onLocationReceived(NeLocation location) {
                fixes.add(location);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Without the property the callback is never called, even after idling.
        assertTrue(fixes.isEmpty());
    }
}
