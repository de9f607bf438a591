/*
 * Lists new followers. onCreate sets up the action bar and asks a MessageLoader to load fans,
 * reporting to this handler with arguments 0 and 1. It then attaches a FansAdapter over an
 * initially empty list. When the handler receives what 0, it takes msg.obj as the follower list
 * and passes it to adapter.changeData. Because the handler runs on the main thread, a message
 * queued to it is handled after onCreate returns, by which time adapter exists.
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
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.sysmsg.FansAdapter;
import com.netease.meetingstoneapp.messagefairy.sysmsg.MessageLoader;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends WowActivity {
    private MessageLoader dataManager = new MessageLoader();
    private FansAdapter adapter;

    private List<NewFansBeen> fansList = new ArrayList<NewFansBeen>();
    /**
     * A Handler built without a Looper binds to the creating thread, here the main thread, so
     * handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The field is replaced by the delivered list; msg.obj must be an ArrayList of
                    // NewFansBeen or the cast fails.
                    fansList = (ArrayList<NewFansBeen>) msg.obj;
                    adapter.changeData(fansList);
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
        // Loading starts before the adapter is built. The handler relies on adapter being set by
        // the time a queued result is handled.
        dataManager.loadNewFans(handler, 0, 1);

        ListView listView = (ListView) findViewById(R.id.pkList);
        // The adapter gets the application context rather than the activity.
        adapter = new FansAdapter(fansList, getApplicationContext());
        listView.setAdapter(adapter);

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
        title.setText("新的粉丝");
        // The shared action bar's desc and add views are hidden on this page.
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
