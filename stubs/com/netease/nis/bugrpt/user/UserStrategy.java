/* Stand-in for the crash reporter SDK (com.netease.nis.bugrpt), written from the callers in this tree. */
package com.netease.nis.bugrpt.user;

import android.content.Context;

/** Settings of the crash reporter for this app. */
public class UserStrategy {
    private final Context context;

    public UserStrategy(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
