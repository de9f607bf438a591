/*
 * Checkbox that applies the app's shared typeface and an opaque black text shadow from every
 * constructor through init. The shadow has a 1px blur and sits 2px below the text, with no
 * horizontal offset.
 */
package com.netease.meetingstoneapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.netease.ssapp.resource.widgets.FontHolder;

/**
 * 会议石自定义checkbox
 *
 */
public class MeetingStoneCheckBox extends CheckBox {

    public MeetingStoneCheckBox(Context context) {
        super(context);
        init();
    }

    public MeetingStoneCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeetingStoneCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        applyTypeface();
        applyShadow();
    }

    private void applyTypeface() {
        this.setTypeface(FontHolder.typeface);
    }

    private void applyShadow() {
        this.setShadowLayer(1, 0, 2, 0xFF000000);
    }

}
