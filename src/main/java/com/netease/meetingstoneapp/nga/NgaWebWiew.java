package com.netease.meetingstoneapp.nga;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the NGA forum page (activity_nga_bbs).
 */
public class NgaWebWiew extends WebView {

    public NgaWebWiew(Context context) {
        super(context);
    }

    public NgaWebWiew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
