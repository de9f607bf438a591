/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk;

/** A future whose work can be stopped. */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
