/*
 * Receives a guild request's status code and raw response body.
 */
package com.netease.meetingstoneapp.guild;

public interface GuildCallback {
    void onResult(int code, String result);
}
