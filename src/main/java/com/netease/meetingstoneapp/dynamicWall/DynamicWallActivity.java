/*
 * Shows the feed for the current character and flags unread notifications. onCreate registers a
 * receiver for "onGetThumbUp", shows the loading overlay and starts a worker-thread load through
 * DynamicWallService. The result is posted as message 1 to a main-thread handler that fills the
 * list or shows empty text, then hides the overlay. The unread icon is recomputed from DynamicDao
 * at startup, after a non-empty load and on a matching broadcast. The receiver is unregistered in
 * onDestroy.
 */
package com.netease.meetingstoneapp.dynamicWall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicListBean;
import com.netease.meetingstoneapp.dynamicWall.feed.DynamicWallAdapter;
import com.netease.meetingstoneapp.dynamicWall.feed.DynamicWallEvents;
import com.netease.meetingstoneapp.dynamicWall.feed.DynamicWallService;
import com.netease.meetingstoneapp.dynamicWall.storage.DynamicDao;

import ne.sh.utils.commom.misc.EventTracker;

/**
 * 动态墙页面
 */
public class DynamicWallActivity extends WowActivity implements OnClickListener {
	
	private DynamicWallService repository = new DynamicWallService();
	/*UI components*/
	private ListView listView;
	private ImageView notifyIcon;
	private TextView emptyText;
	public RelativeLayout loadingView;
	/*Data holder*/
	private DynamicListBean listBean;
	/*Receivers*/
	private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamicwall);
        // Registering before initViews works because broadcasts reach the receiver on the main
        // thread, which is busy in onCreate, so updateNotifyIcon cannot run before notifyIcon is
        // assigned.
        registerThumbUpReceiver();
        initViews();
		loadWall();
    }
    
    private void registerThumbUpReceiver() {
    	receiver = new ThumbUpReceiver();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("onGetThumbUp");
    	// The overload taking a flag exists from API 33, where RECEIVER_NOT_EXPORTED keeps other
    	// apps' broadcasts out; older versions use the two-argument form.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		this.registerReceiver(receiver, filter);
    	}
    }
    
    private void loadWall() {
    	// Without a session or cid the handler still gets message 1, so the overlay is hidden and
    	// the empty text shown.
    	if (CurrentSession.userInfo == null || CurrentSession.userInfo.getCurrentCid() == null) {
    		handler.sendEmptyMessage(1);
    		return;
    	}
    	
    	new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; the handler reads listBean only after message 1
				// arrives.
				listBean = repository.loadDynamicList(getApplicationContext(), CurrentSession.userInfo.getCurrentCid(), CurrentSession.userInfo.getSessionid());
				handler.sendEmptyMessage(1);
			}
		}).start();
    }
    
    private void initViews() {

    	listView = (ListView) this.findViewById(R.id.dw_list);
		notifyIcon = (ImageView) this.findViewById(R.id.dw_noti);
		loadingView = (RelativeLayout) this.findViewById(R.id.load);
		emptyText = (TextView) this.findViewById(R.id.nonnotice);
		
        TextView title = (TextView)this.findViewById(R.id.actionbar_title);
        title.setText("动态墙");
        // The overlay stays up until message 1, which hides it whether or not feeds arrived.
        loadingView.setVisibility(View.VISIBLE);
        TextView removeButton = (TextView) this.findViewById(R.id.dw_remove);
        
        // Hides the shared layout's clear button; only the notification screen wires it.
        removeButton.setVisibility(View.GONE);
        ImageView back = (ImageView) this.findViewById(R.id.back);
        RelativeLayout notifyButton = (RelativeLayout) this.findViewById(R.id.notificaion_);
        
        back.setOnClickListener(this);
        notifyButton.setOnClickListener(this);
        // Sets the unread icon from the store before any load completes.
        updateNotifyIcon();
    }

    /**
     * 更新UI
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Falls to the empty branch when listBean is null, its feeds are null, or the
                    // feed list is empty.
                    if (listBean != null && listBean.getFeeds() != null && listBean.getFeeds().size() > 0) {
                    	DynamicWallAdapter adapter = new DynamicWallAdapter(listBean.getFeeds(), getApplicationContext());
                        adapter.setInflater(getActivity().getLayoutInflater());
                        adapter.setActivity((DynamicWallActivity) getActivity());
                        adapter.setLoad(loadingView);
                        listView.setAdapter(adapter);
                        emptyText.setVisibility(View.GONE);
                        // Rechecks unread state after the list arrives so the icon matches the
                        // store at that point.
                        updateNotifyIcon();
                    } else {
                    	emptyText.setText("暂无内容");
                    	emptyText.setVisibility(View.VISIBLE);
                    }
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.notificaion_:
			EventTracker.trackEvent("点击跳转消息提醒列表");
			// The icon is hidden at once. The store is marked read only when a cid exists, but the
			// notification screen opens either way.
			notifyIcon.setVisibility(View.GONE);
			if (CurrentSession.userInfo != null && CurrentSession.userInfo.getCurrentCid() != null) {
				DynamicDao.markRead(getApplicationContext(), CurrentSession.userInfo.getCurrentCid());
			}
			Intent intent = new Intent(getActivity(), DynamicNotificationActivity.class);
			startActivity(intent);
			// readAllNotiEvent is not the action this activity's receiver listens for, so this
			// broadcast does not trigger updateNotifyIcon here.
			sendBroadcast(new Intent().setAction(DynamicWallEvents.readAllNotiEvent));
			break;
		}
	}
	
	private void updateNotifyIcon() {
		if (CurrentSession.userInfo == null || CurrentSession.userInfo.getCurrentCid() == null) {
			notifyIcon.setVisibility(View.GONE);
			return;
		}
		
		if (DynamicDao.hasUnread(getApplicationContext(), CurrentSession.userInfo.getCurrentCid())) {
			notifyIcon.setVisibility(View.VISIBLE);
		} else {
			notifyIcon.setVisibility(View.GONE);
		}
	}
	
	private class ThumbUpReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits the action; the extra check also requires a non-null
			// "content" extra, so broadcasts without it are ignored.
			if (intent.getAction().equals("onGetThumbUp") && intent.getStringExtra("content") != null) {
				updateNotifyIcon();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive this activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
