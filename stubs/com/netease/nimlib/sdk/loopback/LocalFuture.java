/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.loopback;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

/** A call whose answer is known when it is made; the callback gets it later, on the main thread. */
public class LocalFuture<T> implements InvocationFuture<T> {
    private final T result;
    private final int code;

    private LocalFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public static <T> LocalFuture<T> success(T result) {
        return new LocalFuture<>(result, 200);
    }

    public static <T> LocalFuture<T> failed(int code) {
        return new LocalFuture<>(null, code);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        LoopbackIm.post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
