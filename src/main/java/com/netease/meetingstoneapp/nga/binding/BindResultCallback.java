/*
 * Receives the outcome of a bind or unbind request as a status code and user id.
 */
package com.netease.meetingstoneapp.nga.binding;

/**
 * 绑定账号的回调
 */

public abstract interface BindResultCallback {
    public abstract void onResult(int code, int uid);
}
