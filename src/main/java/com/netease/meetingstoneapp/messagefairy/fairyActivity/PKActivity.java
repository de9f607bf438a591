/*
 * Lists PK notifications. onCreate sets up the action bar, starts MessageLoader.loadPkSys with
 * this handler and arguments 0 and 1, and then looks up the list view. On a message with what 0,
 * the handler takes msg.obj as the list and builds a fresh PkNotificationAdapter. Each delivery
 * therefore replaces the list's whole content.
 */
package com.netease.meetingstoneapp.messagefairy.fairyActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.messagefairy.sysmsg.MessageLoader;
import com.netease.meetingstoneapp.notification.PkNotificationAdapter;

import java.util.ArrayList;
import java.util.List;

public class PKActivity extends WowActivity{
    private MessageLoader dataManager = new MessageLoader();
    private PkNotificationAdapter adapter;

    private List<PkSysBean> pkBeans = new ArrayList<PkSysBean>();
    private ListView listView;

    /**
     * The Handler binds to the creating (main) thread, so it can set the adapter directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // msg.obj must be an ArrayList of PkSysBean or the cast fails.
                    pkBeans = (ArrayList<PkSysBean>) msg.obj;

                    // A new adapter is built on every delivery, using the application context.
                    adapter = new PkNotificationAdapter(pkBeans, getApplication());
                    listView.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pk_second);
        initViews();
        // listView is assigned after loading starts. The handler dereferences it, and a message
        // queued on this thread is handled only after onCreate returns and the field is set.
        dataManager.loadPkSys(handler, 0, 1);
        listView = (ListView) this.findViewById(R.id.pkList);

    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initViews() {
        final ImageView backImg = (ImageView) this.findViewById(R.id.back);
        final TextView desc = (TextView) this.findViewById(R.id.desc);
        final TextView title = (TextView) this.findViewById(R.id.actionbar_title);
        final ImageView add = (ImageView) this.findViewById(R.id.add);
        // The shared action bar's desc and add views are hidden on this page.
        title.setText("PK提醒");
        desc.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
