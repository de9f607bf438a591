package com.netease.ssapp.resource.adview;

import android.view.View;

/** A screen that shows a banner as the header of its list. */
public interface AdHeaderHost {
    /** The banner's view once its ads are loaded; null when there are none. */
    void setHeaderView(View headerView);

    boolean isRoleChanged();

    /** Set to whether a banner header is shown. */
    void setRoleChanged(boolean roleChanged);
}
