/*
 * Plain ImageView subclass with no added behavior. Its three constructors pass straight to the
 * framework, so it can be created in code or inflated from XML.
 */
package com.netease.meetingstoneapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MeetingStoneImageView extends ImageView {

    public MeetingStoneImageView(Context context) {
        super(context);
    }

    public MeetingStoneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingStoneImageView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

}
