/*
 * Shows the stored notification list for the current character. onCreate wires the views and
 * starts a load: DynamicWallService runs on a worker thread, the result goes into a field, and
 * message 1 is posted to a main-thread handler that either builds a NotificationAdapter or shows
 * the empty text. Clearing goes through a popup that deletes the character's notifications via
 * DynamicDao and then repeats the same load.
 */
package com.netease.meetingstoneapp.dynamicWall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallBean2;
import com.netease.meetingstoneapp.dynamicWall.feed.DynamicWallService;
import com.netease.meetingstoneapp.dynamicWall.feed.NotificationAdapter;
import com.netease.meetingstoneapp.dynamicWall.storage.DynamicDao;

import java.util.ArrayList;

import ne.sh.utils.commom.misc.ScreenUtil;

/**
 *	动态提醒页面
 */
public class DynamicNotificationActivity extends WowActivity implements OnClickListener {
	
	private DynamicWallService repository = new DynamicWallService();
	/*UI components*/
	private TextView emptyText;
	private ListView listView;
	/*Data*/
	private ArrayList<DynamicwallBean2> notifications;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamicwall);
        initViews();
        loadNotifications();
    }
    
    private void initViews() {
    	listView = (ListView) this.findViewById(R.id.dw_list);
    	emptyText = (TextView) this.findViewById(R.id.nonnotice);
        ImageView notifyIcon = (ImageView) this.findViewById(R.id.dw_noti);
        ImageView back = (ImageView) this.findViewById(R.id.back);
        RelativeLayout notifyButton = (RelativeLayout) this.findViewById(R.id.notificaion_);
        TextView removeAll = (TextView) this.findViewById(R.id.dw_remove);
        
        TextView title = (TextView)this.findViewById(R.id.actionbar_title);
        title.setText("动态提醒");
        
        // The wall screen's notification icon and button open this screen, so both are hidden here
        // even though the layout is shared.
        notifyIcon.setVisibility(View.GONE);
        notifyButton.setVisibility(View.GONE);
        removeAll.setOnClickListener(this);
        back.setOnClickListener(this);
        notifyButton.setOnClickListener(this);
    }
    
    private void loadNotifications() {
    	// With no session or no current cid nothing is fetched, but message 1 is still sent so the
    	// handler shows the empty text instead of a blank screen.
    	if (CurrentSession.userInfo == null || CurrentSession.userInfo.getCurrentCid() == null) {
    		handler.sendEmptyMessage(1);
    		return;
    	}
    	
    	// The fetch runs off the main thread, and only the handler, which runs on the main thread,
    	// touches the views with its result.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				notifications = repository.loadNotifications(getApplicationContext(), CurrentSession.userInfo.getCurrentCid());
				handler.sendEmptyMessage(1);
			}
		}).start();
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.dw_remove:
			// The decor view is only the anchor whose window token showAtLocation needs.
			showClearPopup(this.getWindow().getDecorView());
			break;
		}
	}
    
    private void showClearPopup(View parent) {
    	View content = this.getActivity().getLayoutInflater().inflate(R.layout.clearnotification, null);
    	// Width is the screen width and height is the rl_dyw view's height measured when the popup
    	// opens; the final true makes the popup focusable.
    	final PopupWindow popup = new PopupWindow(content
    			, ScreenUtil.getScreenWidth()
    			, this.findViewById(R.id.rl_dyw).getHeight()
    			, true);
    	Button cancle = (Button) content.findViewById(R.id.dn_cancle);
    	Button removeAll = (Button) content.findViewById(R.id.dn_removeall);
    	
    	RelativeLayout bg = (RelativeLayout) content.findViewById(R.id.removebg);
    	bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
    	
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        
        removeAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				// The popup is dismissed before the check, so without a session the tap only
				// closes it.
				if (CurrentSession.userInfo == null || CurrentSession.userInfo.getCurrentCid() == null) 
					return;
				DynamicDao.deleteByCid(getApplicationContext(), CurrentSession.userInfo.getCurrentCid());
				// Reloading after the delete refreshes the screen through the normal path; if the
				// reload returns nothing, the handler switches to the empty text.
				loadNotifications();
			}
		});
        
        // Anchored at the top-left and pushed down by the status bar height, so the popup starts
        // just below the status bar.
        popup.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, ScreenUtil.getStatusBarHeight(getApplicationContext()));
    }

    /**
     * 更新UI
     */
    Handler handler = new Handler() {

        // The no-arg Handler binds to the looper of the thread that builds the activity, so this
        // runs on the main thread and may touch views. Message 1 is the only case handled.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (notifications != null && notifications.size() > 0) {
                    	emptyText.setVisibility(View.GONE);
                    	listView.setVisibility(View.VISIBLE);
                        // Each message builds a new adapter from the current list instead of
                        // updating an old one.
                        NotificationAdapter adapter = new NotificationAdapter(notifications, getApplicationContext());
                        adapter.setActivity((DynamicNotificationActivity) getActivity());
                        listView.setAdapter(adapter);
                    } else {
                    	listView.setVisibility(View.GONE);
                    	emptyText.setVisibility(View.VISIBLE);
                    	emptyText.setText("暂无提醒消息");
                    }
                    
                    break;
            }
        }
    };
}
