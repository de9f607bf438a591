/*
 * Base fragment that listens for "onRoleChange" broadcasts while its view exists. Each one marks
 * the subclass as needing a refresh and calls refreshData. Subclasses supply the flag accessors
 * and override refreshData, which does nothing here.
 */
package com.netease.meetingstoneapp.common.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.netease.meetingstoneapp.common.guide.GuideDialogs;

import ne.sh.utils.commom.base.NeFragment;

public abstract class WowFragment extends NeFragment {
    public GuideDialogs commonHelper = new GuideDialogs();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onRoleChange");
        // Not exported on API 33 and later, so only this app's broadcasts are received.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(roleChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(roleChangeReceiver, intentFilter);
        }
    }

    //角色变化通知的广播
    private BroadcastReceiver roleChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "onRoleChange":
                    // The flag is set before refreshData so a subclass that skips work while
                    // hidden can run it later, as RankFragment does in onHiddenChanged.
                    setRefreshNeeded(true);
                    refreshData();
                    break;
            }
        }
    };

    public abstract void setRefreshNeeded(boolean refreshNeeded);

    public abstract boolean isRefreshNeeded();

    public void refreshData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered in onActivityCreated when the view is destroyed.
        getContext().unregisterReceiver(roleChangeReceiver);
    }
}
