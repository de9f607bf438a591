/*
 * Saves screenshots of a ScrollView or a plain View as PNG files and returns the saved path, or
 * null when capture yields no bitmap. Files go under the public Pictures folder, in a subfolder
 * named after the app. toPublicPath hands path conversion to BitmapUtil2.
 */
package com.netease.meetingstoneapp.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ScrollView;

import com.netease.meetingstoneapp.R;

import ne.sh.utils.commom.misc.BitmapUtil2;
import ne.sh.utils.commom.misc.MimeUtil;

import netease.ssapp.share.util.BitmapBlurUtil;

/**
 * 分享帮助
 */
public class ShareHelper {

    public String saveScrollShot(Context context, ScrollView scrollView) {
        // Root is the public Pictures path plus the app_name string; saveViewShot builds the same
        // root.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + context.getResources().getString(R.string.app_name);
        // The scroll variant passes true to capture, while saveViewShot passes false.
        Bitmap screenShot = BitmapBlurUtil.capture(scrollView, true);
        if (screenShot != null) {
            // The file name "dmj.png" is fixed, so every scroll shot targets the same name.
            return MimeUtil.saveBitmap(context, screenShot, "dmj.png", root).getPath();
        } else {
            return null;
        }
    }

    public String saveViewShot(Context context, View view) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + context.getResources().getString(R.string.app_name);
        Bitmap screenShot = BitmapBlurUtil.capture(view, false);
        if (screenShot != null) {
            // Appending the current milliseconds, e.g. "dmj_123456.png", gives each view shot its
            // own file name.
            return MimeUtil.saveBitmap(context, screenShot, "dmj_" + System.currentTimeMillis() + ".png", root).getPath();
        } else {
            return null;
        }
    }

    public String toPublicPath(Context context, String sdPath) {
        return BitmapUtil2.resolvePath(context, sdPath, true);
    }
}
