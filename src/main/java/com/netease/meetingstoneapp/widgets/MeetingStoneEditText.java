/*
 * Edit text that applies the app's shared typeface and an opaque black shadow, offset 2px right
 * and 2px down, from every constructor.
 */
package com.netease.meetingstoneapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.netease.ssapp.resource.widgets.FontHolder;

public class MeetingStoneEditText extends EditText {

    public MeetingStoneEditText(Context context) {
        super(context);
        init();
    }

    public MeetingStoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeetingStoneEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        applyTypeface();
        setShadowOffset(2, 2);
    }

    private void applyTypeface() {
        this.setTypeface(FontHolder.typeface);
    }

    /**
     * The blur radius is fixed at 1, and only the offset varies.
     */
    private void setShadowOffset(int dx, int dy) {
        this.setShadowLayer(1, dx, dy, 0xFF000000);
    }

}
