package com.netease.meetingstoneapp.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a response to the callback on the main thread, for callbacks that change the list an
 * adapter reads (a list view laid out meanwhile throws).
 */
public class MainThreadCallback implements NeCallback {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NeCallback callback;

    public MainThreadCallback(NeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(final Response response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }
}
