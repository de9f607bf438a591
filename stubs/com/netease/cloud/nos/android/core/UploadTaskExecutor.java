/* Stand-in for the NOS object-storage upload SDK (com.netease.cloud.nos.android), written from the callers in this tree. */
package com.netease.cloud.nos.android.core;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** A running upload: wait for its result or cancel it. */
public class UploadTaskExecutor {
    private final FutureTask<CallRet> task;
    private volatile boolean cancelled;

    UploadTaskExecutor(FutureTask<CallRet> task) {
        this.task = task;
    }

    /** Blocks until the upload has ended. */
    public CallRet get() throws InterruptedException, ExecutionException {
        return task.get();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isUpCancelled() {
        return cancelled;
    }
}
