/*
 * Receives the outcome of an asynchronous request as one Response object.
 */
package com.netease.meetingstoneapp.http;

@SuppressWarnings("all")
public interface NeCallback {

    public void onResponse(Response mResponse);
}
