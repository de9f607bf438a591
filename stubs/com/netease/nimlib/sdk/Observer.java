/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Receives the events of an observe call. */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
