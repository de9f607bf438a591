package com.netease.mobidroid;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the entry class of the maker's analytics SDK (not served by any registry): it
 * keeps the events tracked since the last upload, and upload() hands them to the log, since no
 * run here may call the collector's outside host. The SDK's own internals in this package
 * (AnalyticsHandler, SessionHandler, JsonFormatter, PluginAgent) are not used by it.
 */
public class DATracker {
    private static final String TAG = "DATracker";
    private static DATracker instance;

    private final String appKey;
    private final String appVersion;
    private final String channel;
    private final List<Map<String, String>> pendingEvents = new ArrayList<Map<String, String>>();
    private boolean resumed;

    private DATracker(String appKey, String appVersion, String channel) {
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
    }

    /** Makes the tracker the first time; a later call keeps the tracker made first. */
    public static synchronized DATracker enableTracker(Context context, String appKey, String appVersion, String channel) {
        if (instance == null) {
            instance = new DATracker(appKey, appVersion, channel);
        }
        return instance;
    }

    /** Null until enableTracker made the tracker. */
    public static DATracker getInstance() {
        return instance;
    }

    public synchronized void resume() {
        resumed = true;
    }

    public void trackEvent(String eventId) {
        trackEvent(eventId, 1, "", "", null);
    }

    public void trackEvent(String eventId, Map<String, String> attributes) {
        trackEvent(eventId, 1, "", "", attributes);
    }

    public void trackEvent(String eventId, int costTime, String category, String label) {
        trackEvent(eventId, costTime, category, label, null);
    }

    private synchronized void trackEvent(String eventId, int count, String category, String label, Map<String, String> attributes) {
        Map<String, String> event = new HashMap<String, String>();
        if (attributes != null) {
            event.putAll(attributes);
        }
        event.put("eventId", eventId);
        event.put("count", String.valueOf(count));
        event.put("category", category);
        event.put("label", label);
        pendingEvents.add(event);
    }

    /** Sends the pending events (to the log) and forgets them. */
    public synchronized void upload() {
        for (Map<String, String> event : pendingEvents) {
            Log.i(TAG, appKey + "/" + appVersion + "/" + channel + (resumed ? " " : " (not resumed) ") + event);
        }
        pendingEvents.clear();
    }
}
