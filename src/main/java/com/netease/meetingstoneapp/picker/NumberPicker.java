package com.netease.meetingstoneapp.picker;

import android.content.Context;
import android.util.AttributeSet;

/** The level picker of the lineup screen: the platform's NumberPicker under the app's name. */
public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
