package ne.sh.utils.commom.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's one location client. start registers a listener and asks for a fix; the client stops
 * when the last listener is taken off.
 */
public class LBSUtils {

    private static volatile LBSUtils instance;

    private final LocationClient client;
    private final Set<BDLocationListener> listeners = new HashSet<BDLocationListener>();

    private LBSUtils(Context context) {
        client = new LocationClient(context.getApplicationContext());
    }

    public static LBSUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (LBSUtils.class) {
                if (instance == null) {
                    instance = new LBSUtils(context);
                }
            }
        }
        return instance;
    }

    /** The client with these options for the next fixes. */
    public static LBSUtils getInstance(Context context, LocationClientOption option) {
        LBSUtils utils = getInstance(context);
        utils.client.setLocOption(option);
        return utils;
    }

    public synchronized void start(BDLocationListener listener) {
        listeners.add(listener);
        client.registerLocationListener(listener);
        if (client.isStarted()) {
            client.requestLocation();
        } else {
            client.start();
        }
    }

    public synchronized void stop(BDLocationListener listener) {
        listeners.remove(listener);
        client.unRegisterLocationListener(listener);
        if (listeners.isEmpty()) {
            client.stop();
        }
    }
}
