/*
 * Callback run when the user confirms a prompt, such as the delete-chat dialog.
 */
package com.netease.meetingstoneapp.common.guide;

public interface ConfirmListener {
    void onConfirm();
}
