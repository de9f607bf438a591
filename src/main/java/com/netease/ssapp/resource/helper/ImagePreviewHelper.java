package com.netease.ssapp.resource.helper;

import android.app.Activity;
import android.view.View;

import com.netease.meetingstoneapp.dynamicWall.ViewHelper;

/**
 * Opens a link of a message, a feed or an equipment slot in the full-screen page popup that
 * ViewHelper.initPopupwindow shows; each method is that popup under the name its callers use.
 */
public class ImagePreviewHelper extends ViewHelper {

    public void handleUrl(Activity activity, View view, String url) {
        initPopupwindow(activity, view, url);
    }

    public void openDetailPage(Activity activity, View view, String url) {
        initPopupwindow(activity, view, url);
    }

    public void show(Activity activity, View view, String url) {
        initPopupwindow(activity, view, url);
    }

    public void showPreview(Activity activity, View view, String url) {
        initPopupwindow(activity, view, url);
    }
}
