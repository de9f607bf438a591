/*
 * Callback through which UserInfoBinder reports a click on the avatar or info area.
 */
package com.netease.meetingstoneapp.userprofile;

import android.view.View;

public interface UserInfoClickListener {
    void onViewClick(View view);
}
