/*
 * AppCompat radio button that applies the app's shared typeface and an opaque black text shadow,
 * with 1px blur and 2px downward offset, from every constructor. Extending AppCompatRadioButton
 * keeps the compat tinting of the button drawable.
 */
package com.netease.meetingstoneapp.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.netease.ssapp.resource.widgets.FontHolder;

public class MeetingStoneRadioButton extends AppCompatRadioButton {

    public MeetingStoneRadioButton(Context context) {
        super(context);
        init();
    }


    public MeetingStoneRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MeetingStoneRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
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
