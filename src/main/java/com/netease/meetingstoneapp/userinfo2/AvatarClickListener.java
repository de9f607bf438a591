/*
 * Receives the tapped view when a bound avatar or user-info area is clicked.
 */
package com.netease.meetingstoneapp.userinfo2;

import android.view.View;

public interface AvatarClickListener {
    public void onAvatarClick(View view);
}
