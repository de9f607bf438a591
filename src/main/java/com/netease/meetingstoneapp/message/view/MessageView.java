/*
 * Callbacks a chat presenter implements: opening a session from an Activity, naming it, showing
 * text and errors, and storing a Context.
 */
package com.netease.meetingstoneapp.message.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

public interface MessageView {
    void openSession(Activity activity);

    void setSessionName(String name);

    void showText(TextView title, String text);

    void showError(Activity activity, String error);

    void setContext(Context context);
}
