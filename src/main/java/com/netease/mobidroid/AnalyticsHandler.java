/*
 * Turns tracking requests into stored analytics records on the looper this handler is bound to,
 * one message at a time. Each message code in handleMessage selects a method; most of them build a
 * parameter map and end in saveEvent. saveEvent merges per-event timers, super properties and the
 * last known location, writes the JSON to EventDatabase, and then may schedule an upload. Session
 * open, close and resume share the sessionOpened flag and the session times. upload() prepares a
 * batch inside a database transaction and hands it to a separate UploadHandler on a shared worker
 * thread, and the uploading flag stops a second batch from starting meanwhile.
 */
package com.netease.mobidroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.netease.mobidroid.DATracker.EventTimer;
import com.netease.mobidroid.DATracker.TaskPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every state change runs inside handleMessage on this handler's looper, so the plain fields below
 * are read and written in message order. The event timer and super property maps are also locked,
 * because public methods expose them to other threads.
 */
public class AnalyticsHandler extends Handler {

    /**
     * Message codes for the what field; handleMessage switches on these, and a code with no case
     * only gets logged.
     */
    public static final int MSG_INIT = 0;
    public static final int MSG_OPEN_SESSION = 1;
    public static final int MSG_CLOSE_SESSION = 2;
    public static final int MSG_UPLOAD = 3;
    public static final int MSG_EVENT = 4;
    public static final int MSG_RESUME_SESSION = 5;
    public static final int MSG_DELETE_UPLOADED = 6;
    public static final int MSG_CLEAR_UPLOAD_FLAG = 7;
    public static final int MSG_ACTIVATE_CAMPAIGN = 8;
    public static final int MSG_MARK_ACTIVATED = 9;
    public static final int MSG_LOGIN = 10;
    public static final int MSG_LOGOUT = 11;
    public static final int MSG_MISSION_BEGIN = 12;
    public static final int MSG_MISSION_END = 13;
    public static final int MSG_MISSION_FAIL = 14;
    public static final int MSG_AUTO_UPLOAD = 15;
    public static final int MSG_WIFI_UPLOAD = 16;
    public static final int MSG_LOCATION= 17;
    public static final int MSG_SCREEN= 18;
    public static final int MSG_TIMER_START= 19;
    public static final int MSG_APP_BECOME_ACTIVE= 20;
    public static final int MSG_APP_ENTER_BACKGROUND= 21;
    public static final int MSG_TIMERS_CLEAR= 22;
    public static final int MSG_SUPER_PROPERTIES_REGISTER= 23;
    public static final int MSG_SUPER_PROPERTIES_REGISTER_ONCE= 24;
    public static final int MSG_SUPER_PROPERTIES_UNREGISTER= 25;
    public static final int MSG_CLEAR_SUPER_PROPERTIES= 26;

    public static final int MSG_PROFILE_SET= 28;
    public static final int MSG_PROFILE_SET_KEY = 29;
    public static final int MSG_PROFILE_SET_ONCE = 30;
    public static final int MSG_PROFILE_SET_ONCE_KEY = 31;
    public static final int MSG_PROFILE_UNSET = 32;
    public static final int MSG_PROFILE_DELETE = 33;
    public static final int MSG_PROFILE_CHARGES = 34;
    public static final int MSG_PROFILE_CHARGES_CLEAR = 35;
    public static final int MSG_PROFILE_COMMON = 36;
    public static final int MSG_EVENT_INTERNAL = 37;

    public static final String LOG_TAG = AnalyticsHandler.class.getSimpleName();
    private String appKey;
    private String appId;
    private String appVersion;
    private String accountId;
    /**
     * Uppercased random UUID made by openSession, and stamped into every saved event and into the
     * close session event.
     */
    private String sessionId;
    /**
     * Gates events whose payload requires a session, and stops openSession, resumeSession and
     * closeSession from running twice.
     */
    private boolean sessionOpened;
    boolean autoUpload;
    boolean sendOnWifiOnly;
    /**
     * Session start and end are kept in whole seconds, not milliseconds, unlike the event time in
     * saveEvent.
     */
    private long sessionStartTime;
    /**
     * Stays 0 until the first closeSession, so a resume before any close always sees a large gap
     * and opens a new session.
     */
    private long sessionEndTime;
    /**
     * Set while a batch is being prepared or sent, and cleared by MSG_DELETE_UPLOADED,
     * MSG_CLEAR_UPLOAD_FLAG or a failed preparation; upload() returns at once while it is true.
     */
    private boolean uploading;
    private Handler uploadHandler;
    private Context context;
    /**
     * Filled from the last known fix when updates start and by the listener afterwards; saveEvent
     * uses it when an event has both coordinates at 0.
     */
    private Location lastLocation = null;
    private LocationManager locationManager = null;
    /**
     * Wall-clock time in milliseconds when flushIfNeeded last posted a delayed MSG_UPLOAD; used to
     * post at most one per flush interval.
     */
    private long lastFlushTime = 0;
    /**
     * Properties added to every event of type "e" without overriding that event's own params;
     * persisted as JSON in the database and reloaded by init.
     */
    private final Map<String, String> superProperties;
    /**
     * Keyed by event id; an entry is removed and consumed by the next saveEvent for that id.
     */
    private final Map<String, EventTimer> eventTimers;
    /**
     * Starts empty, so the first screen event reports "" as the previous screen.
     */
    private String lastScreenName;
    /**
     * Static, so one worker thread and its looper serve the UploadHandler of every instance of
     * this class.
     */
    private static final HandlerThread workerThread = DATracker.createHandlerThread(UploadHandler.class.getSimpleName());

    /**
     * Only records the newest fix and logs; the other callbacks just log.
     */
    private LocationListener locationListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            lastLocation = location;
            Log.d(LocationListener.class.getSimpleName(), "onLocationChanged is called");
            Log.i(LocationListener.class.getSimpleName(), "time: " + location.getTime());
            Log.i(LocationListener.class.getSimpleName(), "Longitude: " + location.getLongitude());
            Log.i(LocationListener.class.getSimpleName(), "Latitude: " + location.getLatitude());
            Log.i(LocationListener.class.getSimpleName(), "Altitude: " + location.getAltitude());
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(LocationListener.class.getSimpleName(), "onStatusChanged is called. " + "provider: " + provider
                    + ", status: " + status);
        }

        public void onProviderEnabled(final String provider) {
            Log.d(LocationListener.class.getSimpleName(), "onProviderEnabled is called: " + provider);
        }

        public void onProviderDisabled(final String provider) {
            Log.d(LocationListener.class.getSimpleName(), "onProviderDisabled is called: " + provider);
        }
    };

    /**
     * Defaults to automatic upload on and the wifi-only restriction off.
     */
    public AnalyticsHandler(Context context, String appId, String appKey,
            String appVersion, Looper looper) {
        this(context, appId, appKey, appVersion, looper, true, false);
    }

    public AnalyticsHandler(Context context, String appId, String appKey,
            String appVersion, Looper looper, boolean autoUpload, boolean sendOnWifiOnly) {
        super(looper);
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.autoUpload = autoUpload;
        this.sendOnWifiOnly = sendOnWifiOnly;
        this.accountId = "";
        this.lastScreenName = "";
        this.sessionOpened = false;
        this.uploading = false;
        // The upload handler is given this handler and the shared worker looper, so network
        // sending stays off this handler's thread.
        this.uploadHandler = new UploadHandler(this.context, this, workerThread.getLooper());
        this.eventTimers = new HashMap<String, EventTimer>();
        this.superProperties = new HashMap<String, String>();
    }

    /**
     * Casts msg.obj to the type each code expects; a wrong type or a failure inside a handler
     * method is caught by the Throwable catch below and only logged, so one bad message never
     * stops later ones.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case MSG_INIT:
                    init();
                    break;
                case MSG_OPEN_SESSION:
                    openSession();
                    break;
                case MSG_CLOSE_SESSION:
                    closeSession();
                    break;
                case MSG_UPLOAD:
                    upload();
                    break;
                case MSG_RESUME_SESSION:
                    resumeSession();
                    break;
                case MSG_DELETE_UPLOADED:
                    // Clearing the flag after the delete lets the next upload() start a new batch.
                    EventDatabase eventDatabase = EventDatabase.getInstance(context);
                    eventDatabase.deleteUploaded();
                    Log.d(LOG_TAG, "Uploaded data is deleted from db");
                    setUploading(false);
                    break;
                case MSG_CLEAR_UPLOAD_FLAG:
                    setUploading(false);
                    break;
                case MSG_ACTIVATE_CAMPAIGN:
                    activateCampaign();
                    break;
                case MSG_MARK_ACTIVATED:
                    EventDatabase eventDb = EventDatabase.getInstance(context);
                    eventDb.markAppActivated();
                    Log.d(LOG_TAG, "Mark app as activated");
                    break;
                case MSG_LOGIN:
                    String login = (String) msg.obj;
                    login(login);
                    Log.d(LOG_TAG, "Login as " + login);
                    break;
                case MSG_LOGOUT:
                    logout();
                    Log.d(LOG_TAG, "Login out");
                    break;
                case MSG_MISSION_BEGIN:
                    String mBegin = (String)msg.obj;
                    trackMissionBegin(mBegin);
                    Log.i(LOG_TAG, "Mission " + mBegin + " began");
                    break;
                case MSG_MISSION_END:
                    String mEnd = (String)msg.obj;
                    trackMissionAccomplished(mEnd);
                    Log.i(LOG_TAG, "Mission " + mEnd + " accomplished");
                    break;
                case MSG_MISSION_FAIL:
                    // TaskPayload carries two values: the mission id first, the failure reason
                    // second.
                    TaskPayload taskPayload = (TaskPayload) msg.obj;
                    String mFailed = (String) taskPayload.first;
                    trackMissionFailed(mFailed, (String) taskPayload.second);
                    Log.i(LOG_TAG, "Mission " + mFailed + " failed");
                    break;
                case MSG_AUTO_UPLOAD:
                    Boolean autoUpload = (Boolean) msg.obj;
                    setAutoUpload(autoUpload);
                    Log.d(LOG_TAG, "Set auto upload on as " + autoUpload);
                    break;
                case MSG_WIFI_UPLOAD:
                    Boolean sendOnWifiOnly = (Boolean) msg.obj;
                    setSendOnWifiOnly(sendOnWifiOnly);
                    Log.d(LOG_TAG, "Set send on wifi on as " + sendOnWifiOnly);
                    break;
                // Both codes share one payload unpack; only the event type string passed to
                // saveEvent differs, and that type decides whether super properties are merged.
                case MSG_EVENT:
                case MSG_EVENT_INTERNAL:
                    EventPayload eventPayload = (EventPayload) msg.obj;
                    String eventID = eventPayload.getEventId();
                    Integer duration = eventPayload.getDuration();
                    Double latitude = eventPayload.getLatitude();
                    Double longitude = eventPayload.getLongitude();
                    String tag = eventPayload.getTag();
                    String note = eventPayload.getNote();
                    Map<String, String> params = eventPayload.getParams();
                    boolean requiresSession = eventPayload.requiresSession();
                    if (msg.what == MSG_EVENT) {
                        saveEvent("e", eventID, duration, latitude, longitude, tag, note, params, requiresSession);
                    } else if (msg.what == MSG_EVENT_INTERNAL) {
                        saveEvent("ie", eventID, duration, latitude, longitude, tag, note, params, requiresSession);
                    }
                    break;
                case MSG_LOCATION:
                    TaskPayload tasklocationPayload = (TaskPayload) msg.obj;
                    // Uses the coordinates from the payload; since they are normally non-zero,
                    // saveEvent does not replace them with the last known location.
                    saveEvent("ie", "da_location", 0, (Double) tasklocationPayload.first, (Double) tasklocationPayload.second, "", "", null, false);
                    break;
                case MSG_SCREEN:
                    String screen = (String) msg.obj;
                    Map<String, String> map = new HashMap<String, String>();
                    // Each screen event carries the new and the previous screen name; for example,
                    // after "A" then "B", the second event has screenName B and lastScreenName A.
                    map.put("screenName", screen);
                    map.put("lastScreenName", this.lastScreenName);
                    this.lastScreenName = screen;
                    saveEvent("ie", "da_screen", 0, 0, 0, "", "", map, false);
                    break;
                case MSG_TIMER_START:
                    TaskPayload timerPayload = (TaskPayload) msg.obj;
                    String timerEventId = (String) timerPayload.first;
                    TimeUnit timeUnit = (TimeUnit) timerPayload.second;
                    startEventTimer(timerEventId, timeUnit);
                    break;
                case MSG_APP_BECOME_ACTIVE:
                    appBecomeActive();
                    break;
                case MSG_APP_ENTER_BACKGROUND:
                    appEnterBackground();
                    break;
                case MSG_TIMERS_CLEAR:
                    clearTimers();
                    break;
                case MSG_SUPER_PROPERTIES_REGISTER:
                    // The cast is unchecked; a map holding other types would fail later, and that
                    // failure is caught and logged by this method's catch.
                    registerSuperProperties((Map<String, String>) msg.obj);
                    break;
                case MSG_SUPER_PROPERTIES_REGISTER_ONCE:
                    registerSuperPropertiesOnce((Map<String, String>) msg.obj);
                    break;
                case MSG_SUPER_PROPERTIES_UNREGISTER:
                    unregisterSuperProperty((String) msg.obj);
                    break;
                case MSG_CLEAR_SUPER_PROPERTIES:
                    clearSuperProperties();
                    break;
                case MSG_PROFILE_SET:
                    this.trackProfileMap((Map<String, String>) msg.obj, "profile_set");
                    break;
                case MSG_PROFILE_SET_KEY:
                    TaskPayload profileSetPayload = (TaskPayload) msg.obj;
                    this.trackProfileProperty((String) profileSetPayload.first, (String) profileSetPayload.second, "profile_set");
                    break;
                case MSG_PROFILE_SET_ONCE:
                    this.trackProfileMap((Map<String, String>) msg.obj, "profile_set_once");
                    break;
                case MSG_PROFILE_SET_ONCE_KEY:
                    TaskPayload profileSetOncePayload = (TaskPayload) msg.obj;
                    this.trackProfileProperty((String) profileSetOncePayload.first, (String) profileSetOncePayload.second, "profile_set_once");
                    break;
                case MSG_PROFILE_UNSET:
                    this.profileUnset((String) msg.obj);
                    break;
                case MSG_PROFILE_DELETE:
                    this.profileDelete();
                    break;
                case MSG_PROFILE_CHARGES:
                    TaskPayload profileChargesPayload = (TaskPayload) msg.obj;
                    this.trackCharges((Double) profileChargesPayload.first, (Map<String, String>) profileChargesPayload.second);
                    break;
                case MSG_PROFILE_CHARGES_CLEAR:
                    this.profileChargesClear();
                    break;
                case MSG_PROFILE_COMMON:
                    this.trackProfileCommon((JSONObject) msg.obj);
                    break;
                default:
                    Log.d(AnalyticsHandler.class.getName(), String.format("Can't handle this message：%d", msg.what));
                    break;
            }
        } catch (Throwable e) {
            // Swallowing all Throwables keeps the handler's looper alive after a failed message,
            // but the failed request is dropped.
            Log.d(LOG_TAG, "Exception occurs, name: " + e.toString() + " reason: " + e.getLocalizedMessage());
        }
    }

    /**
     * Copies src into target, writing null keys and null values as the string "null". When
     * override is false, keys already in target win, which lets event params take priority over
     * super properties. For example, with src {a:1} and target {a:2}, the result is a:1 when
     * override is true and a:2 when it is false.
     */
    private static void mergeProperties(Map<String, String> src,
                                        Map<String, String> target,
                                        boolean override) {
        if (src == null) {
            return;
        }

        for (String key : src.keySet()) {
            if (key == null) {
                key = "null";
            }
            if (target.containsKey(key) && !override) {
                continue;
            }
            String value = src.get(key);
            value = (value == null) ? "null" : value;
            target.put(key, value);
        }
    }

    /**
     * Replaces any running timer for the same id, so calling it twice restarts timing from the
     * second call.
     */
    public void startEventTimer(String eventID,TimeUnit timeUnit ) {
        synchronized (eventTimers) {
            EventTimer eventTimer = new EventTimer(timeUnit);
            eventTimers.put(eventID, eventTimer);
            Log.d(LOG_TAG, String.format("trackTimer is called fot event with id = %s.",eventID));
        }
    }

    /**
     * Folds the time since each timer's start into its accumulated duration and moves the start to
     * now. For example, a start of 1000, an accumulated 0 and a background at 4000 give an
     * accumulated 3000. Location updates are then stopped.
     */
    protected void appEnterBackground() {
        synchronized (eventTimers) {
            try {
                for(Map.Entry<String, EventTimer> entry : eventTimers.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    EventTimer entryValue = entry.getValue();
                    if (entryValue == null) {
                        continue;
                    }
                    long eventAccumulatedDuration = entryValue.getEventAccumulatedDuration();
                    // Two separate currentTimeMillis reads are used, so a few milliseconds between
                    // this line and the setStartTime below are not counted.
                    eventAccumulatedDuration += System.currentTimeMillis() - entryValue.getStartTime();
                    entryValue.setEventAccumulatedDuration(eventAccumulatedDuration);
                    entryValue.setStartTime(System.currentTimeMillis());
                    Log.d(LOG_TAG, String.format("EventTimer: eventId = %s, eventAccumulatedDuration = %d", entry.getKey(), eventAccumulatedDuration));
                }
            } catch (Exception e) {
                Log.d(this.getClass().getSimpleName() , "appEnterBackground error:" + e.getMessage());
            }
        }
        stopLocationUpdates();
    }

    /**
     * Only moves each timer's start to now and does not add time, so the time spent in background
     * is not counted; location updates then restart.
     */
    protected void appBecomeActive() {
        synchronized (eventTimers) {
            try {
                for(Map.Entry<String, EventTimer> entry : eventTimers.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    EventTimer entryValue = entry.getValue();
                    if (entryValue == null) {
                        continue;
                    }
                    entryValue.setStartTime(System.currentTimeMillis());
                }
            } catch (Exception e) {
                Log.d(this.getClass().getSimpleName() , "appBecomeActive error:" + e.getMessage());
            }
        }
        startLocationUpdates();
    }

    public void clearTimers() {
        synchronized (eventTimers) {
            eventTimers.clear();
            Log.d(LOG_TAG, "all TrackTimers are cleared.");
        }
    }

    /**
     * Returns the live shared map, not a copy; the lock covers only the return itself.
     */
    public Map<String, EventTimer> getEventTimers() {
        synchronized (eventTimers) {
            return eventTimers;
        }
    }

    /**
     * Overwrites existing keys, then persists the whole merged map as JSON. A null argument
     * changes and saves nothing, but an empty map still rewrites the stored JSON.
     */
    public void registerSuperProperties(Map<String, String> superProperties) {
        synchronized (this.superProperties) {
            if (superProperties != null) {
                for (String key : superProperties.keySet()) {
                    if (key == null) {
                        key = "null";
                    }
                    String value = superProperties.get(key);
                    value = (value == null) ? "null" : value;
                    this.superProperties.put(key, value);
                }
                String property = JsonBuilder.buildSuperProperties(this.superProperties);
                EventDatabase.getInstance(context).saveSuperProperties(property);
                Log.d(LOG_TAG, "SuperProperties are registered: " + property);
            }
        }
    }

    /**
     * Same as registerSuperProperties, except that keys already present keep their current values;
     * the full map is still persisted afterwards.
     */
    public void registerSuperPropertiesOnce(Map<String, String> superProperties) {
        synchronized (this.superProperties) {
            if (superProperties != null) {
                for (String key : superProperties.keySet()) {
                    if (key == null) {
                        key = "null";
                    }
                    if (!this.superProperties.containsKey(key)) {
                        String value = superProperties.get(key);
                        value = (value == null) ? "null" : value;
                        this.superProperties.put(key, value);
                    }
                }
                String property = JsonBuilder.buildSuperProperties(this.superProperties);
                EventDatabase.getInstance(context).saveSuperProperties(property);
                Log.d(LOG_TAG, "SuperProperties are registered Once: " + property);
            }
        }
    }

    /**
     * Persists only when the key was actually present; an unknown key changes nothing and writes
     * nothing.
     */
    public void unregisterSuperProperty(String key) {
        synchronized (this.superProperties) {
            if (this.superProperties.containsKey(key)) {
                superProperties.remove(key);
                String property = JsonBuilder.buildSuperProperties(this.superProperties);
                EventDatabase.getInstance(context).saveSuperProperties(property);
                Log.d(LOG_TAG, String.format("%s in SuperProperties is unregistered: %s ", key, property));
            }
        }
    }

    public void clearSuperProperties() {
        synchronized (this.superProperties) {
            this.superProperties.clear();
            // Writes an empty JSON object so that init reloads an empty map on the next start.
            EventDatabase.getInstance(context).saveSuperProperties("{}");
            Log.d(LOG_TAG, "SuperProperties are cleared: {}");
        }
    }

    /**
     * Returns the live map itself; later registrations on the handler thread change what the
     * caller sees.
     */
    public Map<String, String> getSuperProperties() {
        synchronized (this.superProperties) {
            Log.d(LOG_TAG, "Current SuperProperties are " + JsonBuilder.buildSuperProperties(this.superProperties));
            return this.superProperties;
        }
    }

    /**
     * Runs only when either coarse or fine location permission is granted. GPS is preferred, with
     * callbacks at least 15 s and 10 m apart; otherwise the network provider is used at 1 s and 10
     * m. When neither provider is enabled, nothing is requested and lastLocation stays as it was.
     */
    public void startLocationUpdates() {
        if (context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                || context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                List<String> providers = locationManager.getProviders(true);
                if (providers.contains(LocationManager.GPS_PROVIDER)) {
                /*
                 * requestLocationUpdates(String provider, long minTime, float
                 * minDistance, LocationListener listener)
                 * 参数2，minTime（毫秒)：时间间隔大于这个值才回调
                 * 参数3，minDistance（米）：距离大于这个值才回调 gps定位方式15秒回调一次定位
                 */
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, 10, locationListener);
                    Log.d(LOG_TAG, "Location service is provided by gps");
                } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, locationListener);
                    Log.d(LOG_TAG, "Location service is provided by network");
                }
            }
        }
    }

    /**
     * Removes the listener only if startLocationUpdates obtained a LocationManager earlier; the
     * same permission check guards the call.
     */
    public void stopLocationUpdates() {
        if (context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                || context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            if(locationManager != null) {
                locationManager.removeUpdates(locationListener);
                Log.d(LOG_TAG, "Location service is stoped.");
            }
        }
    }

    /**
     * Must run before the super properties are used: it sets the app id in the database, records
     * activation once, and reloads the super properties saved by earlier registrations into the
     * in-memory map.
     */
    void init() {
        Log.d(LOG_TAG, "Initializing ...");
        EventDatabase.getInstance(context).setAppId(appId);
        activateApp();
        JsonBuilder.parseJsonToMap(EventDatabase.getInstance(context).getSuperProperties(), this.superProperties);
        Log.d(LOG_TAG, "read SuperProperties from db: " + JsonBuilder.buildSuperProperties(this.superProperties));
    }

    /**
     * Mission events are internal "ie" events carrying the mission id as a param; they do not
     * require an open session.
     */
    void trackMissionAccomplished(String missionId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("missionId", missionId);
        saveEvent("ie", "da_c_mission", 0, 0, 0, "", "", params, false);
    }

    void trackMissionBegin(String missionId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("missionId", missionId);
        saveEvent("ie", "da_s_mission", 0, 0, 0, "", "", params, false);
    }

    void trackMissionFailed(String missionId, String reason) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("missionId", missionId);
        params.put("reason", reason);
        saveEvent("ie", "da_f_mission", 0, 0, 0, "", "", params, false);
    }

    /**
     * accountId is set before saving, so the login event already carries the new account.
     */
    void login(String login) {
        this.accountId = login;
        saveEvent("ie", "da_u_login", 0, 0, 0, "", "", null, false);
    }

    /**
     * Saves first and clears afterwards, so the logout event still carries the account that is
     * logging out.
     */
    void logout() {
        saveEvent("ie", "da_u_logout", 0, 0, 0, "", "", null, false);
        this.accountId = "";
    }

    /**
     * Records the activation event at most once, guarded by a flag in the database. The device
     * info JSON is flattened into event params, and the flag is set only after the event has been
     * saved.
     */
    void activateApp() {
        EventDatabase eventDatabase = EventDatabase.getInstance(context);

        if (eventDatabase.isAppActivationSent()) {
            Log.d(LOG_TAG, "This App has already been app_activated, abort");
            return;
        }

        String deviceInfo = JsonBuilder.buildCampaignInfo(context, appId,
                appKey, appVersion);
        Log.d(LOG_TAG, "Generate app activation info as " + deviceInfo);

        if (deviceInfo == null || deviceInfo.length() == 0) {
            Log.d(LOG_TAG, "app activation info is invalid, abort");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        JsonBuilder.parseJsonToMap(deviceInfo, params);
        saveEvent("ie", "da_activate", 0, 0, 0, "", "", params, false);
        eventDatabase.markAppActivationSent();
        Log.d(LOG_TAG, "Mark app as app_activated");
    }

    /**
     * Unlike activateApp, this does not save an event; it sends the device info to the upload
     * handler with code 1. The database is marked as activated only when MSG_MARK_ACTIVATED
     * arrives later.
     */
    void activateCampaign() {
        EventDatabase eventDatabase = EventDatabase.getInstance(context);

        if (eventDatabase.isAppActivated()) {
            Log.d(LOG_TAG, "This App has already been activated, abort");
            return;
        }

        String deviceInfo = JsonBuilder.buildCampaignInfo(context, appId,
                appKey, appVersion);
        Log.d(LOG_TAG, "Generate campaign info as " + deviceInfo);

        if (deviceInfo == null || deviceInfo.length() == 0) {
            Log.d(LOG_TAG, "Campaign info is invalid, abort");
            return;
        }

        if (uploadHandler.sendMessage(uploadHandler.obtainMessage(
                1, deviceInfo))) {
            Log.d(LOG_TAG, "Sending activation message ...");
        } else {
            Log.d(LOG_TAG, "Failed to start sending activation message");
        }
    }

    void setAutoUpload(Boolean autoUpload) {
        this.autoUpload = autoUpload;
    }

    void setSendOnWifiOnly(Boolean sendOnWifiOnly) {
        this.sendOnWifiOnly = sendOnWifiOnly;
    }

    boolean isSessionOpened() {
        return this.sessionOpened;
    }

    /**
     * Before a new session starts, it stores any close session event left queued by the previous
     * closeSession, then writes the open session event in one transaction.
     */
    void openSession() {
        Log.d(LOG_TAG, "Begin to open session");

        if (isSessionOpened()) {
            Log.d(LOG_TAG, "Session is already opened, abort");
            return;
        }

        EventDatabase eventDatabase = EventDatabase.getInstance(context);
        // Above 500 * 1000, as reported by getDbSize, no session is opened; only a database-full
        // event is saved, and the session stays closed.
        if (eventDatabase.getDbSize() > 500 * 1000) {
            Log.d(LOG_TAG, "Database is over size, abort open");
            setSessionOpened(true);
            saveEvent("ie", "da_db_full", 0, 0, 0, "", "", null, false);
            setSessionOpened(false);
            return;
        }

        // insert the final dangling close session event if it exists
        String closeSession = eventDatabase.getQueuedCloseSession();
        if (closeSession != null) {
            // On a failed insert the event is queued again, so the next open can retry it.
            if (!eventDatabase.insertEvent(closeSession)) {
                Log.d(LOG_TAG,
                        "Failed to save the queued close session event to db, restore it to queue");
                eventDatabase.enqueueCloseSession(closeSession);
            }
            Log.d(LOG_TAG, "Queued close session event is saved to db");
        }

        // Reading the last start time, saving the new one, reading the count and inserting the
        // open event happen in one transaction; if an exception is thrown,
        // setTransactionSuccessful is skipped and sessionOpened stays false.
        eventDatabase.beginTransaction();
        try {
            long lastSessionStartTime = eventDatabase.getLastSessionTime();
            // session_start_time只取秒的数据，不取毫秒数据
            sessionStartTime = System.currentTimeMillis() / 1000;
            eventDatabase.setSessionStartTime(sessionStartTime);

            long sessionNum = eventDatabase.getSessionCount();
            sessionId = UUID.randomUUID().toString().toUpperCase();

            // Session duration
            long duration = 0;
            // Gap in seconds between this start and the previous one; for example, a last start of
            // 1000 and a new start of 1600 give 600. It stays 0 when there is no previous start.
            if (lastSessionStartTime > 0) {
                duration = sessionStartTime - lastSessionStartTime;
            }

            String openSessionEventJson = JsonBuilder
                    .buildOpenSessionEvent(sessionId,
                            sessionStartTime, sessionNum, duration,
                            0, 0);
            Log.d(LOG_TAG, "Open session event is generated as: \n"
                    + openSessionEventJson);
            eventDatabase.insertEvent(openSessionEventJson);
            eventDatabase.setTransactionSuccessful();
            setSessionOpened(true);
            Log.d(LOG_TAG, "Finish openning session");
        } finally {
            eventDatabase.endTransaction();
        }
    }

    /**
     * A resume within 60 seconds of the last close reopens the same session and drops the queued
     * close event. Any longer gap opens a new session and, with auto upload on, starts an upload.
     * For example, a close at 1000 and a resume at 1050 give a diff of 50, so the session is
     * reopened.
     */
    void resumeSession() {
        Log.d(LOG_TAG, "Begin to resume session");

        if (isSessionOpened()) {
            Log.d(LOG_TAG, "Session is already opened, abort");
            return;
        }

        long currentTime = System.currentTimeMillis() / 1000;
        long diff = currentTime - sessionEndTime;
        if (diff <= 60) {
            setSessionOpened(true);
            EventDatabase eventDatabase = EventDatabase.getInstance(context);
            // Clearing the queued close means openSession will not store it later; the next
            // closeSession queues a fresh one with the same session id and start time.
            eventDatabase.enqueueCloseSession((String) null);
            Log.d(LOG_TAG,
                    "Resume decides to reopen the session, "
                            + "queued closed session event is removed.");
        } else {
            Log.d(LOG_TAG, "Resume decides to open a new session");
            openSession();

            if (autoUpload) {
                upload();
            }
        }
    }

    /**
     * The close event is queued in the database rather than stored as an event, so resumeSession
     * can still cancel it. The session is marked closed even if queueing fails.
     */
    void closeSession() {
        Log.d(LOG_TAG, "Begin to close session");

        if (!isSessionOpened()) {
            Log.d(LOG_TAG, "Session is not opened, abort");
            return;
        }

        // session_end_time只取秒的数据，不取毫秒数据
        sessionEndTime = System.currentTimeMillis() / 1000;
        String closeSessionJson = JsonBuilder.buildCloseSessionEvent(
                sessionId, sessionStartTime, sessionEndTime,
                accountId, 0, 0);
        Log.d(LOG_TAG, "Close session event is generated as:\n"
                + closeSessionJson);

        EventDatabase eventDatabase = EventDatabase.getInstance(context);
        boolean success = eventDatabase.enqueueCloseSession(closeSessionJson);
        if (!success) {
            Log.d(LOG_TAG, "Failed to close session");
        } else {
            Log.d(LOG_TAG, "Close session is queued to db");
            Log.d(LOG_TAG, "Finish closing session");
        }

        setSessionOpened(false);
    }

    /**
     * All profile methods build a JSON object with a "$type" field and pass it to trackProfile,
     * which stores it as an internal event.
     */
    void trackProfileProperty(String key, String value, String profileType) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("$type", profileType);
        jsonObject.put(key, value);
        trackProfile(jsonObject);
    }

    /**
     * Map keys and values become JSON fields, and a "$type" key in the map is overwritten by
     * profileType.
     */
    void trackProfileMap(Map<String, String> map, String profileType) throws JSONException {
        JSONObject jsonObject = new JSONObject(map);
        jsonObject.put("$type", profileType);
        trackProfile(jsonObject);
    }

    /**
     * Adds "$type" to the caller's object itself, so the caller's JSONObject is changed.
     */
    void trackProfileCommon(JSONObject jsonObject) throws JSONException {
        jsonObject.put("$type", "profile_common");
        Log.d(LOG_TAG, "ProfileSuperProperties are updated: " + jsonObject.toString());
        trackProfile(jsonObject);
    }

    /**
     * The named property is sent with an empty string value next to the unset type.
     */
    void profileUnset(String type) throws JSONException {
        JSONObject unset_profile = new JSONObject();
        unset_profile.put("$type", "profile_unset");
        unset_profile.put(type, "");
        trackProfile(unset_profile);
    }

    void profileDelete() throws JSONException {
        JSONObject delete_profile = new JSONObject();
        delete_profile.put("$type", "profile_delete");
        trackProfile(delete_profile);
    }

    /**
     * Adds the amount and the current time in milliseconds to the caller's map fields; "$type",
     * "$amount" and "$time" in the map are overwritten.
     */
    public void trackCharges(double amount, Map<String, String> map) throws JSONException {
        JSONObject jsonObject = new JSONObject(map);
        jsonObject.put("$type", "profile_charges");
        jsonObject.put("$amount", amount);
        jsonObject.put("$time", System.currentTimeMillis());
        trackProfile(jsonObject);
    }

    public void profileChargesClear() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("$type", "profile_charges_clear");
        trackProfile(jsonObject);
    }

    /**
     * The whole profile object becomes one string param, "$userProfile", of an internal event that
     * needs no session.
     */
    private void trackProfile(JSONObject profile) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("$userProfile", profile.toString());
        saveEvent("ie", "da_user_profile", 0, 0, 0, "", "", params, false);
    }

    /**
     * Same as a public event message: type "e", so super properties are merged.
     */
    void trackEvent(String eventID, int duration, double latitude,
            double longitude, String tag, String note,
            Map<String, String> params, boolean requiresSession) {
        saveEvent("e", eventID, duration, latitude, longitude, tag, note,
                params, requiresSession);
    }

    /**
     * With more pending events than the bulk size, uploads now. Otherwise it posts one delayed
     * upload per interval. For example, with a 15000 ms interval and a post at t=0, an event at
     * t=5000 posts nothing, while an event at t=16000 posts another upload for t=31000.
     */
    void flushIfNeeded() {
        if (EventDatabase.getInstance(context).getPendingEventCount() > DATracker
                .getInstance().getFlushBulkSize()) {
            // flush immediately
            upload();
        }
        else {
            // post a delayed message and do not send repetitive ones
            long flushInterval = DATracker.getInstance().getFlushInterval();
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastFlushTime >= flushInterval) {
                sendMessageDelayed(obtainMessage(AnalyticsHandler.MSG_UPLOAD), flushInterval);
                lastFlushTime = currentTime;
                Log.d(LOG_TAG, String.format("call upload() after %d ms", flushInterval));
            }
        }
    }

    /**
     * Drops the event only when it requires a session and none is open. Otherwise it merges
     * params, super properties (for type "e" only) and location, stores the JSON and lets
     * flushIfNeeded decide on uploading.
     */
    void saveEvent(String eventType, String eventId, int duration,
            double latitude, double longitude, String tag, String note,
            Map<String, String> params, boolean requiresSession) {
        if (requiresSession && !isSessionOpened()) {
            Log.d(LOG_TAG, "Session is not opened, abort");
            return;
        }

        // 在save之前处理时长
        EventTimer eventTimer = null;
        // A timer for this id is removed even when an explicit duration is passed, so a non-zero
        // duration discards the timer's measurement.
        if (eventId != null) {
            synchronized (eventTimers) {
                eventTimer = eventTimers.get(eventId);
                eventTimers.remove(eventId);
            }
        }
        long time = System.currentTimeMillis();
        // With a timer and duration 0, the event takes the timer's duration and occur time instead
        // of now; otherwise the time is the current milliseconds.
        if (duration == 0 && eventTimer != null) {
            duration = (int)eventTimer.getDuration();
            time = eventTimer.getOccurTime();
        }
        Map<String, String> finalProperties = new HashMap<String, String>();

        // Params are copied first, with override set, so they win over super properties that share
        // a key.
        mergeProperties(params, finalProperties, true);

        if (eventType.equals("e")) {
            synchronized (superProperties) {
                mergeProperties(superProperties, finalProperties, false);
            }
        }

        //put last known location in
        if (latitude == 0 && longitude == 0 && lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
        }

        String eventJson = JsonBuilder.buildEvent(eventType, eventId,
                sessionId, time, duration, accountId, latitude,
                longitude, tag, note, finalProperties);

        EventDatabase eventDatabase = EventDatabase.getInstance(context);
        eventDatabase.insertEvent(eventJson);
        Log.d(LOG_TAG, "Event is saved to db:\n" + eventJson);

        flushIfNeeded();
    }

    /**
     * Stops early when a batch is in flight, when wifi-only is set and the network is not wifi, or
     * when nothing is waiting. Preparation runs in one transaction: bump the upload number, store
     * metrics, and mark pending events with the metrics id. The batch JSON then goes to the upload
     * handler with code 0.
     */
    void upload() {
        Log.d(LOG_TAG, "Begin to upload");

        if (isUploading()) {
            Log.d(LOG_TAG, "Uploading is already in progress, abort");
            return;
        }

        if (sendOnWifiOnly) {
            String netType = NetworkUtils.getNetworkType(context);
            if (!netType.equals("wifi")) {
                Log.d(LOG_TAG, "Cancel uploading because wifi is not on, abort");
                return;
            }
        }

        EventDatabase eventDatabase = EventDatabase.getInstance(context);

        if (eventDatabase.getUnuploadedCount() <= 0) {
            Log.d(LOG_TAG, "No marked for uploading events exists, abort");
            return;
        }

        eventDatabase.beginTransaction();
        try {
            setUploading(true);
            long uploadId = eventDatabase.incrementUploadNumber();
            Log.d(LOG_TAG,
                    "Upload number is increased to "
                            + Long.toString(uploadId));

            // metrics_time只取秒的数据，不取毫秒数据
            long metrics_time = System.currentTimeMillis() / 1000;
            long metricsId = eventDatabase.getUploadCount();
            String metricsJson = JsonBuilder.buildMetrics(uploadId, metricsId,
                    metrics_time, appId, appKey, appVersion,
                    context);

            boolean success = true;
            metricsId = eventDatabase.insertMetrics(metricsJson, uploadId);
            // An insert result of -1 means failure; the metrics id returned by the insert, not the
            // count read above, is what tags the events.
            if (metricsId == -1) {
                Log.d(LOG_TAG, "Failed to save metrics to db");
                success = false;
            }
            Log.d(LOG_TAG, "Save metrics to db with metrics id: "
                    + Long.toString(metricsId));

            if (success) {
                success = eventDatabase.markEventsUploading(metricsId);
                Log.d(LOG_TAG, "Mark events with metrics id "
                        + Long.toString(metricsId));
            }

            // Without setTransactionSuccessful, endTransaction in the finally rolls the
            // preparation back, and the uploading flag is cleared so a later call can try again.
            if (success) {
                eventDatabase.setTransactionSuccessful();
            } else {
                Log.d(LOG_TAG, "Failed to prepare uploading, rollback");
                setUploading(false);
                return;
            }
        } finally {
            eventDatabase.endTransaction();
        }

        // Real uploading after passing preparation
        String jsonFile = eventDatabase.getUploadJson();
        Log.d(LOG_TAG, "Generate json string for uploading:\n" + jsonFile);

        // The payload pairs the batch JSON with the collector URL.
        Message msg = uploadHandler.obtainMessage(0,
                new TaskPayload(jsonFile, com.netease.ssapp.resource.ServerUrls.collectorUrl));

        if (uploadHandler.sendMessage(msg)) {
            Log.d(LOG_TAG, "Finish preparing, launch real uploading ...");
        } else {
            Log.d(LOG_TAG, "Failed to launch real uploading, abort");
            // If the message could not be queued, clearing the flag keeps uploads from staying
            // blocked; the events remain marked in the database.
            setUploading(false);
        }
    }

    void setSessionOpened(boolean sessionOpened) {
        this.sessionOpened = sessionOpened;
    }

    void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    boolean isUploading() {
        return uploading;
    }

    /**
     * Takes seconds, to match closeSession and the comparison made in resumeSession.
     */
    void setSessionEndTime(long sessionEndTime) {
        this.sessionEndTime = sessionEndTime;
    }

    public String getAppId() {
        return appId;
    }
}
