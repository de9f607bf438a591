/*
 * Confirms the save item in the activity's action dialog, using the image key and fid stored on
 * the long-click listener.
 */
package com.netease.meetingstoneapp.userinfo;

import ne.sh.chat.ui.dialog.ActionDialog;

class SaveConfirmCallback implements ActionDialog.OnConfirmListener{
    final SaveLongClickListener listener;
    SaveConfirmCallback(SaveLongClickListener listener_) {
                        listener = listener_;
    }
    @Override
    public void onConfirm() {
                        // The dialog is dismissed first, then the stored key and fid are passed to
                        // saveIcon.
                        listener.activity.dialog.dismiss();
                        listener.activity.saveIcon(listener.imageKey,
                                listener.fid);
    }
}
