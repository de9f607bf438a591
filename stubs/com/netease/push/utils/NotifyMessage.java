/* Stand-in for the push client SDK (com.netease.pushclient / com.netease.push.utils), written from the callers in this tree. */
package com.netease.push.utils;

import android.app.Activity;
import android.content.Intent;

/** A push notification: title, text and the app extension; carried in the intent that opens the app. */
public class NotifyMessage {
    static final String EXTRA_TITLE = "com.netease.push.utils.NotifyMessage.title";
    static final String EXTRA_MSG = "com.netease.push.utils.NotifyMessage.msg";
    static final String EXTRA_EXT = "com.netease.push.utils.NotifyMessage.ext";

    public String mTitle;
    public String mMsg;
    public String mExt;
    public int mIcon;

    public NotifyMessage(String title, String msg, String ext) {
        mTitle = title;
        mMsg = msg;
        mExt = ext;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getExt() {
        return mExt;
    }

    /** Puts this message into an intent (the one a notification opens, or a push delivery). */
    public Intent putInto(Intent intent) {
        return intent.putExtra(EXTRA_TITLE, mTitle).putExtra(EXTRA_MSG, mMsg).putExtra(EXTRA_EXT, mExt);
    }

    /** The message an intent carries, or null when it carries none. */
    public static NotifyMessage getFrom(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TITLE) && !intent.hasExtra(EXTRA_MSG)) {
            return null;
        }
        return new NotifyMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_MSG),
                intent.getStringExtra(EXTRA_EXT));
    }

    /** The message of the intent that started the activity (opened from a notification), or null. */
    public static NotifyMessage getFrom(Activity activity) {
        return activity == null ? null : getFrom(activity.getIntent());
    }

    @Override
    public String toString() {
        return "NotifyMessage{title=" + mTitle + ", msg=" + mMsg + ", ext=" + mExt + "}";
    }
}
