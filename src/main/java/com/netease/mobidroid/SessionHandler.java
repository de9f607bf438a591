/*
 * Runs on a Looper and turns incoming messages into session records, event records and upload
 * requests. handleMessage dispatches each message code to a method. That method updates the
 * in-memory session state (open flag, session UUID, start and close timestamps in seconds, user
 * id, last screen) and writes JSON lines built by JsonFormatter into DADatabase. A session's close
 * record is queued rather than saved: open() later moves it into the event table, while resume()
 * within 60 seconds discards it and keeps the same session. upload() marks stored events under a
 * new header record and hands the JSON to an UploadHandler running on a static HandlerThread
 * shared by every instance. The isUploading flag stays set until an upload-succeeded or
 * upload-failed message is handled.
 */
package com.netease.mobidroid;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SessionHandler extends Handler {

    /** Const **/
    public static final int MESSAGE_INIT               = 0;
    public static final int MESSAGE_OPEN               = 1;
    public static final int MESSAGE_CLOSE              = 2;
    public static final int MESSAGE_UPLOAD             = 3;
    public static final int MESSAGE_EVENT              = 4;
    public static final int MESSAGE_RESUME             = 5;
    public static final int MESSAGE_UPLOAD_SUCCEED     = 6;
    public static final int MESSAGE_UPLOAD_FAILED      = 7;
    public static final int MESSAGE_ACTIVATION         = 8;
    public static final int MESSAGE_ACTIVATION_SUCCEED = 9;
    public static final int MESSAGE_LOGIN_USER         = 10;
    public static final int MESSAGE_LOGOUT_USER        = 11;
    public static final int MESSAGE_MISSION_BEGAN      = 19;
    public static final int MESSAGE_MISSION_ACCOMPLISHED = 20;
    public static final int MESSAGE_MISSION_FAILED     = 21;
    public static final int MESSAGE_SET_AUTOUPLOAD     = 22;
    public static final int MESSAGE_SET_SENDONWIFI     = 23;
    public static final int MESSAGE_SET_LOCATION       = 24;
    public static final int MESSAGE_TRACK_SCREEN       = 25;

    public static final String TAG = SessionHandler.class.getSimpleName();
    /**
     * Created once when the class loads, so every SessionHandler's UploadHandler runs on this one
     * thread's looper.
     */
    private static final HandlerThread uploadHandlerThread;

    static {
        uploadHandlerThread = DATracker.makeHandlerThread(UploadHandler.class.getSimpleName());
    }

    private Context context;
    private Handler uploadHandler;
    private String userId;

    /**
     * Gates open, close and resume, and blocks events whose mustInSession flag is set while it is
     * false.
     */
    private boolean isSessionOpen;
    /**
     * Prevents a second upload() from starting while one is still being prepared or sent.
     */
    private boolean isUploading;
    private String sessionUUID;
    /**
     * Seconds since the epoch; it starts at 0, so the first resume() after construction always
     * falls outside the 60-second window and opens a new session.
     */
    private long lastSessionCloseTimestamp;
    private long lastSessionStartTimestamp;

    private String appKey;

    private String appVersion;

    private String appChannel;

    boolean isAutoUpload;

    boolean sendOnWifi;
    /**
     * Starts as "", so the first screen event reports an empty previous screen.
     */
    private String lastScreenName;

    /**
     * Defaults to automatic upload on and Wi-Fi-only sending off.
     */
    public SessionHandler(Context context, String appKey, String appVersion, String appChannel, Looper looper) {
        this(context, appKey, appVersion, appChannel, looper, true, false);
    }

    public SessionHandler(Context context, String appKey, String appVersion, String appChannel, Looper looper, boolean isAutoUpload, boolean sendOnWifi) {
        super(looper);
        this.context = context;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.appChannel = appChannel;
        this.isAutoUpload = isAutoUpload;
        this.sendOnWifi = sendOnWifi;
        // Empty rather than null, so records built before any login carry "userId":"" instead of
        // null.
        this.userId = "";
        this.lastScreenName = "";
        this.isSessionOpen  = false;
        this.isUploading    = false;
        uploadHandler = new UploadHandler(this, uploadHandlerThread.getLooper());
    }

    @Override
    public void handleMessage(Message message) {
        // Every handled case returns, so reaching the log after the switch means the code was not
        // recognised. Any Throwable, including RuntimeExceptions rethrown by upload(), is logged
        // here instead of escaping the looper thread.
        super.handleMessage(message);

        try {
            switch (message.what) {
                case MESSAGE_INIT:
                    init();
                    return;
                case MESSAGE_OPEN:
                    open();
                    return;
                case MESSAGE_CLOSE:
                    close();
                    return;
                case MESSAGE_UPLOAD:
                    upload();
                    return;
                case MESSAGE_RESUME:
                    resume();
                    return;
                case MESSAGE_EVENT:
                    // message.obj must be a DAEventRecord; a wrong type or a null costTime
                    // (unboxed to int in trackEvent) throws, and the catch below only logs it.
                    DAEventRecord daEventRecord = (DAEventRecord)message.obj;
                    String eventId = daEventRecord.getEventId();
                    Integer costTime = daEventRecord.getCostTime();
                    Double latitude = daEventRecord.getLatitude();
                    Double longitude = daEventRecord.getLongitude();
                    String category = daEventRecord.getCategory();
                    String label = daEventRecord.getLabel();
                    Map<String, String> attributes = daEventRecord.getAttributes();
                    boolean mustInSession = daEventRecord.isMustInSession();
                    trackEvent(eventId, costTime, latitude, longitude, category, label, attributes, mustInSession);
                    return;
                case MESSAGE_ACTIVATION:
                    sendActivationMessage();
                    return;
                case MESSAGE_LOGIN_USER:
                    String userId = (String)message.obj;
                    loginUser(userId);
                    Log.d(TAG, "Login as " + userId);
                    return;
                case MESSAGE_LOGOUT_USER:
                    logoutUser();
                    Log.d(TAG, "Login out");
                    return;
                case MESSAGE_MISSION_BEGAN:
                    String beginMissionId = (String)message.obj;
                    trackOnMissionBegan(beginMissionId);
                    Log.i(TAG, "Mission " + beginMissionId + " began");
                    return;
                case MESSAGE_MISSION_ACCOMPLISHED:
                    String endMissionId = (String)message.obj;
                    trackOnMissionAccomplished(endMissionId);
                    Log.i(TAG, "Mission " + endMissionId + " accomplished");
                    return;
                case MESSAGE_MISSION_FAILED:
                    DATracker.Pair<String, String> missionFailed = (DATracker.Pair<String, String>) message.obj;
                    String failedMissionId = missionFailed.first;
                    String failedReason = missionFailed.second;
                    trackOnMissionFailed(failedMissionId, failedReason);
                    Log.i(TAG, "Mission " + failedMissionId + " failed");
                    return;
                case MESSAGE_SET_AUTOUPLOAD:
                    Boolean isAutoUploadOn = (Boolean)message.obj;
                    setAutoUploadOn(isAutoUploadOn);
                    Log.d(TAG, "Set auto upload on as " + isAutoUploadOn);
                    return;
                case MESSAGE_SET_SENDONWIFI:
                    Boolean isSendOnWifiOn = (Boolean)message.obj;
                    setSendOnWifiOn(isSendOnWifiOn);
                    Log.d(TAG, "Set send on wifi on as " + isSendOnWifiOn);
                    return;
                case MESSAGE_SET_LOCATION:
                    DATracker.Pair<Double, Double> locationInfo = (DATracker.Pair<Double, Double>)message.obj;
                    // Latitude and longitude reach the record only when both are nonzero, because
                    // formatEvent skips them otherwise.
                    trackEvent("da_location", 0, locationInfo.first, locationInfo.second, "", "", null, true);
                    return;
                case MESSAGE_TRACK_SCREEN:
                    String screenName = (String)message.obj;
                    // The previous screen is read before lastScreenName is overwritten. Example:
                    // showing A then B gives a second event with screenName B and lastScreenName
                    // A.
                    Map<String, String> attr = new HashMap<String, String>();
                    attr.put("screenName", screenName);
                    attr.put("lastScreenName", lastScreenName);
                    lastScreenName = screenName;
                    trackEvent("da_screen", 0, 0.0, 0.0, "", "", attr, true);
                    return;
                case MESSAGE_UPLOAD_SUCCEED:
                    // The uploaded rows are deleted before the flag is cleared, so the next
                    // upload() cannot pick them up again.
                    DADatabase.getDatabase(context).deleteUploadedData();
                    Log.d(TAG, "Uploaded data is deleted from db");
                    setUploadingOn(false);
                    return;
                case MESSAGE_UPLOAD_FAILED:
                    setUploadingOn(false);
                    return;
                case MESSAGE_ACTIVATION_SUCCEED:
                    DADatabase.getDatabase(context).markAppAsActivated();
                    Log.d(TAG, "Mark app as activated");
                    return;
            }
            Log.d(SessionHandler.class.getName(), "Can't handle this message");
        } catch (Throwable ex) {
            Log.d(TAG, "Exception occurs, name: " + ex.toString() + " reason: " + ex.getLocalizedMessage());
        }
    }

    void init() {
        Log.d(TAG, "Initializing ...");
        DADatabase db = DADatabase.getDatabase(context);
        // Stores the app key in the database; no other state is touched.
        db.setAppKey(appKey);
    }

    void open() {
        Log.d(TAG, "Begin to open session");
        if (isSessionOpen()) {
            Log.d(TAG, "Session is already opened, abort");
            return;
        } else {
            DADatabase db = DADatabase.getDatabase(context);
            long dbSize = db.getDbSize();
            /* Refuse to open a new session once the database exceeds its size limit */
            if (dbSize > 500000L) {
                Log.d(TAG, "Database is over size, abort open");
                // The flag is raised only for this call so that the mustInSession da_db_full event
                // passes trackEvent's gate. It is then dropped, so no session opens and the event
                // reuses the old sessionUUID, or null if none exists.
                setSessionOpen(true);
                trackEvent("da_db_full", 0, 0.0, 0.0, "", "", null, true);
                setSessionOpen(false);
                return;
            } else {
                // The previous session's queued close record is stored before the new open record.
                // If saving it fails, it is put back in the queue.
                String closeEventJson = db.dequeueCloseEvent();
                if (closeEventJson != null) {
                    boolean success = db.saveEventWithJsonString(closeEventJson);
                    if (!success) {
                        Log.d(TAG, "Failed to save the queued close session event to db, restore it to queue");
                        db.queueCloseEvent(closeEventJson);
                    }
                    Log.d(TAG, "Queued close session event is saved to db");
                }
                // The start time, session number and open record are written together.
                // setSessionOpen(true) runs only after commitTransaction, so an exception leaves
                // the session closed, and endTransaction always runs in finally.
                db.beginTransaction();
                try {
                    long previousSessionStartTimestamp = db.getLastSessionStartTimestamp();
                    lastSessionStartTimestamp = System.currentTimeMillis() / 1000;
                    db.setLastSessionStartTimestamp(lastSessionStartTimestamp);
                    long sessionNumber = db.incrementSessionNumberByOneAsNewSessionNumber();
                    sessionUUID = UUID.randomUUID().toString().toUpperCase();
                    // Example: a previous start of 1000 and a new start of 1600 give 600. The
                    // first session (stored start 0) reports 0.
                    long sessionInterval = 0;
                    if (previousSessionStartTimestamp > 0) {
                        sessionInterval = lastSessionStartTimestamp - previousSessionStartTimestamp;
                    }
                    String openEventJson = JsonFormatter.formatOpenEvent(sessionUUID, lastSessionStartTimestamp, sessionNumber, sessionInterval, 0.0, 0.0);
                    Log.d(TAG, "Open session event is generated as: \n" + openEventJson);
                    db.saveEventWithJsonString(openEventJson);
                    db.commitTransaction();
                    setSessionOpen(true);
                    Log.d(TAG, "Finish openning session");
                    return;
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    void resume() {
        Log.d(TAG, "Begin to resume session");
        if (isSessionOpen()) {
            Log.d(TAG, "Session is already opened, abort");
            return;
        } else {
            // Example: closed at 1000 and resumed at 1045 gives 45 ≤ 60, so the same sessionUUID
            // continues and its queued close record is cleared. Resuming at 1061 gives 61, so
            // open() saves that close record and starts a new session.
            if ((System.currentTimeMillis() / 1000 - lastSessionCloseTimestamp) <= 60L) {
                /* Reopen the session if it was closed within the last 60 seconds */
                setSessionOpen(true);
                DADatabase.getDatabase(context).queueCloseEvent(null);
                Log.d(TAG, "Resume decides to reopen the session, queued closed session event is removed.");
                return;
            } else {
                Log.d(TAG, "Resume decides to open a new session");
                /* Check event backlog and upload it if required */
                open();
                if (this.isAutoUpload) {
                    upload();
                }
            }
        }
    }

    void close() {
        Log.d(TAG, "Begin to close session");
        if (!isSessionOpen()) {
            Log.d(TAG, "Session is not opened, abort");
            return;
        } else {
            // The close record is only queued. It becomes a stored event when open() runs, or is
            // dropped if resume() reopens within 60 seconds. The session is marked closed even
            // when queuing fails.
            lastSessionCloseTimestamp = System.currentTimeMillis() / 1000;
            String closeEventJson = JsonFormatter.formatCloseEvent(sessionUUID, lastSessionStartTimestamp, lastSessionCloseTimestamp, userId, 0.0, 0.0);
            Log.d(TAG, "Close session event is generated as:\n" + closeEventJson);
            boolean success = DADatabase.getDatabase(context).queueCloseEvent(closeEventJson);
            if (success) {
                Log.d(TAG, "Close session is queued to db");
                Log.d(TAG, "Finish closing session");
            } else {
                Log.d(TAG, "Failed to close session");
            }
            setSessionOpen(false);
        }
    }

    /**
     * Events with mustInSession false (login, logout, missions) are recorded even with no open
     * session, tagged with whatever sessionUUID remains, possibly null. occurTime is in seconds.
     */
    void trackEvent(String eventId, int costTime, double latitude, double longitude, String category, String label, Map<String, String> attributes, boolean mustInSession) {
        if (mustInSession && !isSessionOpen()) {
            Log.d(TAG, "Session is not opened, abort");
            return;
        }

        String eventJson = JsonFormatter.formatEvent(eventId, sessionUUID, System.currentTimeMillis() / 1000, costTime, userId, latitude, longitude, category, label, attributes);
        DADatabase.getDatabase(context).saveEventWithJsonString(eventJson);
        Log.d(TAG, "Event is saved to db:\n" + eventJson);
    }

    /**
     * The steps run in order: in-progress guard, Wi-Fi check, unmarked-event count, then a
     * transaction that sets the flag, bumps the upload number, saves the header and marks events
     * with its id. The JSON is read after the transaction and passed to the upload thread. The
     * flag stays true after a successful hand-off.
     */
    void upload() {
        Log.d(TAG, "Begin to upload");
        if (isUploading()) {
            Log.d(TAG, "Uploading is already in progress, abort");
            return;
        } else if (sendOnWifi && !DeviceInfo.getNetworkType(context).equals("wifi")) {
            Log.d(TAG, "Cancel uploading because wifi is not on, abort");
            return;
        }
        DADatabase db = DADatabase.getDatabase(context);
        long unmarkEventCount = db.unmarkEventCount();
        if (unmarkEventCount <= 0) {
            Log.d(TAG, "No marked for uploading events exists, abort");
            return;
        } else {
            db.beginTransaction();
            try {
                setUploadingOn(true);
                long uploadNum = db.incrementUploadNumberByOneAsNewUploadNumber();
                Log.d(TAG, "Upload number is increased to " + Long.toString(uploadNum));
                long persistedTimestamp = db.getPersistedTimestamp();
                long uploadTimestamp = System.currentTimeMillis() / 1000;
                String headMetrics = JsonFormatter.formatHeader(uploadNum, persistedTimestamp, uploadTimestamp, appKey, appVersion, appChannel, context);
                boolean success = true;
                long metricsId = db.saveMetricsWithJsonString(headMetrics, uploadNum);
                // A metrics id of -1 counts as a save failure and skips marking events.
                if (metricsId == -1) {
                    Log.d(TAG, "Failed to save metrics to db");
                    success = false;
                }
                Log.d(TAG, "Save metrics to db with metrics id: " + Long.toString(metricsId));
                if (success) {
                    success = db.markEventsForUpload(metricsId);
                    Log.d(TAG, "Mark events with metrics id " + Long.toString(metricsId));
                }
                if (success) {
                    db.commitTransaction();
                } else {
                    Log.d(TAG, "Failed to prepare uploading, rollback");
                    setUploadingOn(false);
                    // Returning inside try still runs the finally block, so the transaction ends
                    // without commitTransaction.
                    return;
                }
            } catch (RuntimeException e) {
                setUploadingOn(false);
                throw e;
            } finally {
                db.endTransaction();
            }
            String jsonStr;
            try {
                jsonStr = db.jsonStringForUploading();
            } catch (RuntimeException e) {
                setUploadingOn(false);
                throw e;
            }
            Log.d(TAG, "Generate json string for uploading:\n" + jsonStr);

            // Code 0 asks the upload handler to send a Pair of (JSON, collector URL); code 1 is
            // used for activation below. If the message cannot be queued, the flag is cleared at
            // once.
            boolean success = uploadHandler.sendMessage(uploadHandler.obtainMessage(0, new DATracker.Pair<String, String>(jsonStr, com.netease.ssapp.resource.ServerUrls.collectorUrl)));
            if (success) {
                Log.d(TAG, "Finish preparing, launch real uploading ...");
            } else {
                Log.d(TAG, "Failed to launch real uploading, abort");
                setUploadingOn(false);
            }
        }
    }

    public String getAppKey() {
        return this.appKey;
    }

    boolean isSessionOpen() {
        return this.isSessionOpen;
    }

    void setSessionOpen(boolean isOpen) {
        this.isSessionOpen = isOpen;
    }

    boolean isUploading() {
        return this.isUploading;
    }

    void setUploadingOn(boolean isUploading) {
        this.isUploading = isUploading;
    }

    /**
     * Sets the close time (seconds) that resume() measures its 60-second window against.
     */
    void setLastSessionCloseTimestamp(long closeTimestamp) {
        lastSessionCloseTimestamp = closeTimestamp;
    }

    /* Begin to upload campaign info to back-end */
    void sendActivationMessage() {

        // The app is marked activated only when MESSAGE_ACTIVATION_SUCCEED is handled, so each
        // MESSAGE_ACTIVATION before that sends the campaign info again.
        if (DADatabase.getDatabase(context).hasAppActivated()) {
            Log.d(TAG, "This App has already been activated, abort");
            return;
        }
        String campaignInfo = JsonFormatter.formatCampaignInfo(context, appKey, appVersion, appChannel);
        Log.d(TAG, "Generate campaign info as " + campaignInfo);
        if (campaignInfo == null || campaignInfo.length() == 0) {
            Log.d(TAG, "Campaign info is invalid, abort");
            return;
        }
        boolean success = uploadHandler.sendMessage(uploadHandler.obtainMessage(1, campaignInfo));
        if (success) {
            Log.d(TAG, "Sending activation message ...");
        } else {
            Log.d(TAG, "Failed to start sending activation message");
        }
    }

    /**
     * The id is set before tracking, so the login event already carries the new user. Like logout,
     * it is recorded whether or not a session is open.
     */
    void loginUser(String userId) {
        this.userId = userId;
        trackEvent("da_u_login", 0, 0.0, 0.0, "", "", null, false);
    }

    void logoutUser() {
        // Tracked before clearing, so the logout event still carries the departing user's id.
        trackEvent("da_u_logout", 0, 0.0, 0.0, "", "", null, false);
        this.userId = "";
    }

    void trackOnMissionBegan(String missionId) {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("missionId", missionId);
        trackEvent("da_s_mission", 0, 0.0, 0.0, "", "", attr, false);
    }

    void trackOnMissionAccomplished(String missionId) {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("missionId", missionId);
        trackEvent("da_c_mission", 0, 0.0, 0.0, "", "", attr, false);
    }

    /**
     * A null reason is written as the quoted string "null", because formatEvent replaces null
     * attribute values before quoting them.
     */
    void trackOnMissionFailed(String missionId, String failedReason) {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("missionId", missionId);
        attr.put("reason", failedReason);
        trackEvent("da_f_mission", 0, 0.0, 0.0, "", "", attr, false);
    }

    /**
     * Unboxing a null Boolean throws here, and handleMessage only logs it, leaving the old value
     * in place.
     */
    void setSendOnWifiOn(Boolean sendOnWifiOn) {
        this.sendOnWifi = sendOnWifiOn;
    }

    void setAutoUploadOn(Boolean isAutoUpload) {
        this.isAutoUpload = isAutoUpload;
    }
}
