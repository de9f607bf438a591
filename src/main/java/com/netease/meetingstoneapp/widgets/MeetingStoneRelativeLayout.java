/*
 * RelativeLayout subclass with only the code constructor, so it cannot be inflated from XML.
 */
package com.netease.meetingstoneapp.widgets;

import android.content.Context;
import android.widget.RelativeLayout;

public class MeetingStoneRelativeLayout extends RelativeLayout {
    public MeetingStoneRelativeLayout(Context context) {
        super(context);
    }
}
