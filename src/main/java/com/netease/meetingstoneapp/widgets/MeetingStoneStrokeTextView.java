/*
 * Text view that only sets the app's shared typeface in each constructor. Otherwise it draws as a
 * normal TextView.
 */
package com.netease.meetingstoneapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.netease.ssapp.resource.widgets.FontHolder;

/**
 * 会议石自定义描线文字部件
 *
 */
public class MeetingStoneStrokeTextView extends TextView {

    public MeetingStoneStrokeTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public MeetingStoneStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public MeetingStoneStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface();
    }

    private void applyTypeface() {
        this.setTypeface(FontHolder.typeface);
    }

}
