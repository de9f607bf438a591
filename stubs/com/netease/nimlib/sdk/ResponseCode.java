/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk;

/** Codes that a RequestCallback's onFailed is handed. */
public final class ResponseCode {
    /** The request ended in an exception instead of an answer. */
    public static final int RES_EXCEPTION = -1;

    private ResponseCode() {
    }
}
