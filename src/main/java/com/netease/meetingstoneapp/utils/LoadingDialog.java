/*
 * Shows a loading dialog with a transparent background over an activity, which the user cannot
 * close by tapping outside or pressing back, and dismisses it later; only the most recently shown
 * dialog is kept.
 */
package com.netease.meetingstoneapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.netease.meetingstoneapp.R;

/**
 * loading控件
 *
 */
public class LoadingDialog {
    private Dialog mDialog;
    public void showLoadingDialog(Activity context) {
        mDialog = new AlertDialog.Builder(context, R.style.popDialogTheme).create();
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();

        // The layout is set after show(), once the AlertDialog has built its window, so the custom
        // loading layout replaces the default content.
        mDialog.setContentView(R.layout.loading_dialog);
    }

    public void dismissLoadingDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
}
