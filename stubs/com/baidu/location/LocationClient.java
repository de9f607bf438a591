/* Stand-in for the Baidu location SDK (com.baidu.location), written from the callers in this tree. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gives location fixes to the registered listeners once started. The fix comes from a setting:
 * the system property "standin.location" as
 * "latitude,longitude[,country,province,city,district,street,streetNumber]". With no setting
 * there is no fix and no listener is called.
 */
public class LocationClient {
    public static final String SETTING = "standin.location";

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    /** Asks for one fix; the listeners get it on the main thread. */
    public int requestLocation() {
        final BDLocation fix = readSetting();
        if (!started || fix == null) {
            return 1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener l : listeners) {
                    l.onReceiveLocation(fix);
                }
            }
        });
        return 0;
    }

    private BDLocation readSetting() {
        String value = System.getProperty(SETTING);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] p = value.split(",", -1);
        try {
            double lat = Double.parseDouble(p[0].trim());
            double lng = Double.parseDouble(p[1].trim());
            boolean address = option.isNeedAddress();
            return new BDLocation(lat, lng, part(p, 2, address), part(p, 3, address), part(p, 4, address),
                    part(p, 5, address), part(p, 6, address), part(p, 7, address));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String part(String[] p, int i, boolean address) {
        return address && i < p.length ? p[i].trim() : null;
    }
}
