/*
 * Shows the user's blocked list and lets them unblock entries, with all steps routed through one
 * Handler. BlockListLoader fills BlockedListCache.blockedUsers and signals message 1, which swaps
 * the loading view for the list. The adapter signals message 2 with a user id, which starts a
 * background unblock call. Its outcome comes back as message 3 (toast and reload) or 4 (failure
 * toast). initViews must run before the first load because the handler uses the views and adapter
 * it creates.
 */
package com.netease.meetingstoneapp.block;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;

import ne.sh.utils.commom.misc.ToastUtil;

import netease.ssapp.frame.personalcenter.blockedlist.cache.BlockedListCache;
import netease.ssapp.frame.personalcenter.blockedlist.ui.BlockListLoader;
import netease.ssapp.frame.personalcenter.blockedlist.ui.BlockedListAdapter;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

/**
 * 黑名单
 */
public class BlockedListActivity extends WowActivity implements View.OnClickListener {
    /**
     * Fills BlockedListCache and posts whichever message code it is given to the handler.
     */
    private BlockListLoader model = new BlockListLoader();

    private ListView listView;
    private BlockedListAdapter adapter;
    private RelativeLayout blacklistView;
    private RelativeLayout loadingView;

    /**
     * Message codes: 1 load finished, 2 unblock requested, 3 unblock succeeded, 4 unblock failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadingView.setVisibility(View.GONE);
                    // A null or empty cache leaves the list container hidden.
                    if (BlockedListCache.blockedUsers == null || BlockedListCache.blockedUsers.size() == 0) {
                        blacklistView.setVisibility(View.GONE);
                    } else {
                        blacklistView.setVisibility(View.VISIBLE);
                        adapter.changeData(BlockedListCache.blockedUsers);
                    }
                    break;
                case 2:
                    loadingView.setVisibility(View.VISIBLE);
                    // The adapter passes the user id to unblock in msg.obj as a String.
                    final String userId = (String) msg.obj;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The network call runs off the main thread. A result of 0 counts as
                            // success and anything else as failure, reported back as codes 3 and 4
                            // so view changes happen on the handler's thread.
                            if (PersonalCenterApi.unsetBlacklist(userId) == 0) {
                                handler.sendEmptyMessage(3);
                            } else {
                                if (handler != null) {
                                    handler.sendEmptyMessage(4);
                                }
                            }

                        }
                    }).start();
                    break;
                case 3:
                    ToastUtil.showToast(getApplicationContext(), "解除成功");
                    // Reloading fetches the list again and ends in message 1, which also hides the
                    // loading view shown in case 2.
                    loadBlockedList();
                    break;
                case 4:
                    loadingView.setVisibility(View.GONE);
                    ToastUtil.showToast(getApplicationContext(), "解除失败");
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_list);
        initViews();
        loadBlockedList();
    }

    private void loadBlockedList() {
        // Passing 1 tells the loader which message to send when it finishes.
        model.loadBlockList(BlockedListActivity.this, handler, 1);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.block_listview);
        blacklistView = (RelativeLayout) findViewById(R.id.relative_blacklist);
        loadingView = (RelativeLayout) findViewById(R.id.load);

        ImageView imageView = (ImageView) findViewById(R.id.back);
        TextView desc = (TextView) findViewById(R.id.desc);
        ImageView add = (ImageView) findViewById(R.id.add);
        TextView actionbarTitle = (TextView) findViewById(R.id.actionbar_title);

        add.setVisibility(View.GONE);
        imageView.setOnClickListener(this);
        desc.setOnClickListener(this);
        desc.setVisibility(View.GONE);
        actionbarTitle.setText("黑名单");
        // Starts in the loading state with the list hidden until message 1 arrives.
        loadingView.setVisibility(View.VISIBLE);
        blacklistView.setVisibility(View.GONE);
        adapter = new BlockedListAdapter(BlockedListCache.blockedUsers, getApplicationContext());
        adapter.setHandler(handler);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        // Rows post this code to the handler set above, matching case 2.
        adapter.setMessageWhat(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            // Both the back arrow and the desc text close the screen, though desc is hidden above.
            case R.id.desc:
                finish();
                break;
        }
    }


}
