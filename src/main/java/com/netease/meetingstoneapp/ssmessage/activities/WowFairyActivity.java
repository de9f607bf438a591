/*
 * Screen listing the historical system messages of the message helper. onCreate sets up the title
 * bar, asks MessageDataHelper to load messages and report back through handler, finds the list
 * view, and records an entry event with the analytics tracker. When handler gets what 0, it uses
 * the message's object as the data and attaches a new WowFairyAdpter to the list view. The other
 * lifecycle overrides only call through to the superclass.
 */
package com.netease.meetingstoneapp.ssmessage.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.meetingstoneapp.messagefairy.dataHelper.MessageDataHelper;
import com.netease.meetingstoneapp.messagefairy.dataHelper.WowFairyAdpter;
import com.netease.mobidroid.DATracker;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.UIKit;
import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.EventTracker;

public class WowFairyActivity extends NeActivity {
    private MessageDataHelper messageDataHelper = new MessageDataHelper();
    private ListView pkList;
    /**
     * Replaced by the list delivered in the handler message, not appended to.
     */
    private List<SysBean> data = new ArrayList<SysBean>();
    private WowFairyAdpter wowFairyAdpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pk_second);
        initTitleBar();
        // The result comes back later through handler as a message whose what is 0.
        messageDataHelper.getHisSysMsgData(handler, 0, 1);
        pkList = (ListView) findViewById(R.id.pkList);

        // The tracker is enabled and resumed before the entry event, so that event is recorded.
        DATracker.enableTracker(this, UIKit.statistics_Key, AppUtils.getVersionName(this), UIKit.statistics_platform);
        DATracker.getInstance().resume();
        EventTracker.trackEvent("随身精灵进入数");
    }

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

    private void initTitleBar() {
        // The shared title bar keeps only the back button and the title; the description text and
        // the add icon are hidden.
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView desc = (TextView) findViewById(R.id.desc);
        TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        ImageView add = (ImageView) findViewById(R.id.add);

        actionbar_title.setText("随身集合石精灵");
        desc.setVisibility(View.GONE);
        add.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Expects msg.obj to be an ArrayList of SysBean; each delivery builds a new
                    // adapter rather than updating the old one.
                    data = (ArrayList<SysBean>) msg.obj;
                    // Built on the application context rather than the activity.
                    wowFairyAdpter = new WowFairyAdpter(data, getApplication());
                    pkList.setAdapter(wowFairyAdpter);
                    break;
            }
        }
    };

}
