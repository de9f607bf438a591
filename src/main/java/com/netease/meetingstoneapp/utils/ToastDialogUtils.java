/*
 * Shows a short toast near the top of the screen using the app's own layout and title text.
 * getInstance keeps one instance holding the application context, and each show() inflates a new
 * view and creates a new Toast, so the fields hold only the last one shown.
 */
package com.netease.meetingstoneapp.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

/**
 * 自定义布局的Toast提示
 *
 */
public class ToastDialogUtils {
    private static volatile ToastDialogUtils mToastUtil;

    private Context mContext;
    private Toast mToast;
    private View layout;
    private MeetingStoneTextView mTvTitle;

    /**
     * 获取ToastDialogUtils单例实例
     *
     * @param mContext 上下文Context
     * @return ToastDialogUtils
     */
    public static ToastDialogUtils getInstance(Context mContext) {
        if (mToastUtil == null) {
            synchronized (ToastDialogUtils.class) {
                if (mToastUtil == null) {
                    // The application context is stored so the singleton holds no activity; every
                    // toast is built from it.
                    mToastUtil = new ToastDialogUtils(mContext.getApplicationContext());
                }
            }
        }
        return mToastUtil;
    }

    private ToastDialogUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 弹框提示
     */
    public void show(String title) {
        // Inflated with no parent because the Toast becomes the view's owner through setView.
        layout = LayoutInflater.from(mContext).inflate(R.layout.toast_layout, null);
        mTvTitle = (MeetingStoneTextView) layout.findViewById(R.id.dialog_title);
        mTvTitle.setText(title);

        mToast = new Toast(mContext);
        // Pinned to the top edge with no horizontal or vertical offset.
        mToast.setGravity(Gravity.TOP, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(layout);
        mToast.show();
    }
}
