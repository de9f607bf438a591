/*
 * Shows short custom toasts at the top of the screen from a singleton built on the application
 * context. Each show inflates toast_layout, sets its text and posts a new Toast. Earlier toasts
 * are not cancelled, so rapid calls display one after another.
 */
package com.netease.meetingstoneapp.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

/**
 * 提示信息帮助类
 */
public class ToastHelper {
    private volatile static ToastHelper instance = null;
    private Context context;
    private Toast toast;
    private MeetingStoneTextView messageView;
    /**
     * 文字布局
     */
    private View layoutView;

    private ToastHelper(Context context) {
        this.context = context;
    }

    public static ToastHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ToastHelper.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an activity.
                    instance = new ToastHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    public void show(String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh view and Toast are created per call; the fields keep only the latest ones.
        layoutView = inflater.inflate(R.layout.toast_layout, null);
        messageView = (MeetingStoneTextView) layoutView.findViewById(R.id.dialog_title);
        messageView.setText(msg);
        toast = new Toast(context);
        // TOP gravity with zero offsets puts the toast flush against the top edge.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layoutView);
        toast.show();
    }


}
