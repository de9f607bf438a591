/*
 * Displays the block_list layout as a WowActivity screen, setting the content view in onCreate and
 * then calling setupViews.
 */
package com.netease.meetingstoneapp.personInfo.activities;

import android.os.Bundle;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;

public class BlockContactActivity extends WowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_list);
        setupViews();
    }

    private void setupViews() {

    }
}
