/*
 * Shows a non-cancelable, transparent loading dialog over an activity and later dismisses it. Each
 * show replaces the stored dialog, so dismiss closes only the most recent one.
 */
package com.netease.meetingstoneapp.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;

import com.netease.meetingstoneapp.R;

public class LoadingDialog {
    private Activity activity;
    private Dialog dialog;
    public LoadingDialog() {

    }
    public void show(Activity activity) {
        this.activity = activity;
        if (canShow()) {
            dialog = new AlertDialog.Builder(activity, R.style.popDialogTheme).create();
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // Content is set after show() because AlertDialog installs its own content when first
            // shown, which would replace a layout set earlier.
            dialog.setContentView(R.layout.loading_dialog);
        }
    }
    public void dismiss() {
        // Does nothing when show was never called, was refused by canShow, or the dialog is
        // already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    private boolean canShow() {
        boolean canShow = false;
        if (activity != null) {
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); earlier versions can check
            // only isFinishing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    canShow = true;
                }
            } else {
                if (!activity.isFinishing()) {
                    canShow = true;
                }
            }
        }
        return canShow;
    }
}
