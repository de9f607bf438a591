/*
 * Result of showExpiredDialog: the cancel button calls onSuccess, the log-in-again button calls
 * onFailure.
 */
package com.netease.meetingstoneapp.user.listener;

public interface LoginCallback {
    void onSuccess();
    void onFailure();
}
