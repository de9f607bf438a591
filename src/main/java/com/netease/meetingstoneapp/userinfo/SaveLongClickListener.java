/*
 * Long-press handler that refills the activity's action dialog with a single save item; confirming
 * it saves the stored image through SaveConfirmCallback.
 */
package com.netease.meetingstoneapp.userinfo;

import android.view.View;

import com.netease.meetingstoneapp.R;

class SaveLongClickListener implements View.OnLongClickListener{
    final BigIconActivity activity;
    final int imageKey;
    final String fid;

    SaveLongClickListener(BigIconActivity activity_, int imageKey_, String fid_){
            activity = activity_;
            imageKey   = imageKey_;
            fid        = fid_;
            }
    @Override
    public boolean onLongClick(View v) {
                        // Clearing first stops repeated long presses from stacking duplicate save
                        // items in the same dialog.
                        activity.dialog.clear();
                        String saveDescription = activity.getString(R.string.save_to_device);
                        activity.dialog.addItem(saveDescription
                                , R.color.context_text_color_pressed, new SaveConfirmCallback(this));
                        activity.dialog.show();
                        // Returning true consumes the long press, so no click event follows it.
                        return true;
                        }
    }
