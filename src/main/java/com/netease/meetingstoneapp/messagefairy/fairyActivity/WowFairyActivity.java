/*
 * Shows the message fairy's system messages. onCreate shows a loading view, reads recentContact
 * from the intent, and asks SysInfoLoader to fetch system info, replying with what code 2. The
 * handler then drives a sequence. On 2 it hides the loader, caches the raw reply and syncs
 * FairyCache.sysList through MessageFairyManager, sets SessionState.saveAmsgFlag, and 500 ms later
 * asks MessageLoader.loadSys to reply with code 0. On 0 it shows the delivered list; on 1 it sorts
 * FairyCache.sysList by time and shows it. Each showList call builds a new adapter, scrolls to the
 * bottom, and broadcasts "wowFairyMsgNeedBeClearUnreadNum" carrying the contact.
 */
package com.netease.meetingstoneapp.messagefairy.fairyActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.guide.MessageFairyManager;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.chat.SessionState;
import com.netease.meetingstoneapp.message.db.RecentContactDBHelper;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.meetingstoneapp.messagefairy.sysmsg.FairyCache;
import com.netease.meetingstoneapp.messagefairy.sysmsg.MessageLoader;
import com.netease.meetingstoneapp.messagefairy.sysmsg.SysInfoLoader;
import com.netease.meetingstoneapp.messagefairy.sysmsg.SysMessageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ne.sh.chat.ui.listview.ListViewUtil;
import ne.sh.utils.commom.base.NeActivity;

public class WowFairyActivity extends NeActivity {
    private MessageLoader dataManager = new MessageLoader();
    private SysMessageAdapter adapter;
    private SysInfoLoader requestHelper = new SysInfoLoader();

    /**
     * The contact read from the intent is sent back in every broadcast from showList.
     */
    private CustomerRecentContact recentContact;

    private RecentContactDBHelper messageHelper = new RecentContactDBHelper();

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pk_second);
        initViews();
        listView = (ListView) this.findViewById(R.id.pkList);
        // loadingView must be shown before the fetch starts; the handler's case 2 hides it.
        loadingView = (RelativeLayout) this.findViewById(R.id.load);
        loadingView.setVisibility(View.VISIBLE);
        recentContact = (CustomerRecentContact) getIntent().getSerializableExtra(FairyCache.recentContactKey);
        // handler is a field initializer, so it already exists here even though it is declared
        // further down.
        requestHelper.startFetchSysInfos(getApplicationContext(), handler, 2);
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

    private void initViews() {
        final ImageView backImg = (ImageView) this.findViewById(R.id.back);
        final TextView desc = (TextView) this.findViewById(R.id.desc);
        final TextView title = (TextView) this.findViewById(R.id.actionbar_title);
        final ImageView add = (ImageView) this.findViewById(R.id.add);
        final ImageView ivSearch = (ImageView) findViewById(R.id.search);
        // Every action bar extra except back is hidden: desc, add and search.
        title.setText("随身集合石精灵");
        desc.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private RelativeLayout loadingView;
    private ArrayList<SysBean> sysBeans = new ArrayList<SysBean>();
    /**
     * Bound to the main thread. Cases 0 and 2 come from loader replies, and case 1 displays the
     * shared FairyCache list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    sysBeans = (ArrayList<SysBean>) msg.obj;
                    showList(sysBeans);
                    break;
                case 1:

                    // Sorting happens in place on the shared static list, so its new order is what
                    // every other reader of FairyCache.sysList sees.
                    sortByTime(FairyCache.sysList);
                    showList(FairyCache.sysList);

                    break;
                case 2://第一次进入该页面的时候，到自己这里拉取系统消息
                    loadingView.setVisibility(View.GONE);
                    // The reply object is cached as text via toString.
                    if (null != msg.obj) {
                        new MessageFairyManager().cacheSysMessage(msg.obj.toString());
                    }
                    // Syncing runs only when a cached list exists.
                    if(null != FairyCache.sysList) {
                        new MessageFairyManager().syncSysMessages(FairyCache.sysList);
                    }


                    // The load is posted 500 ms later on the same handler, and its result arrives
                    // as case 0.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dataManager.loadSys(handler, 0, 1);
                        }
                    }, 500);
                    // The flag is set after the sync and after the delayed load has been
                    // scheduled.
                    SessionState.saveAmsgFlag = true;

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The sort is ascending by getTime, oldest first. Times 300, 100, 200 become 100, 200, 300, so
     * after scrollToBottom the newest message is at the visible end.
     */
    private void sortByTime(ArrayList<SysBean> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareSys((SysBean) lhs, (SysBean) rhs);
            }

            public int compareSys(SysBean lhs, SysBean rhs) {
                long lv = lhs.getTime();
                long rv = rhs.getTime();

                // Comparing explicitly instead of returning (int)(lv - rv) avoids wrong signs when
                // the long difference overflows or is truncated to int.
                return lv < rv ? -1 : (lv == rv ? 0 : 1);
            }
        });
    }

    private void showList(ArrayList<SysBean> sysList) {
        // A new adapter over the given list replaces the previous one each time, using the
        // application context.
        adapter = new SysMessageAdapter(sysList, getApplication());
        listView.setAdapter(adapter);
        // Scrolling to the bottom brings the list's last item into view.
        ListViewUtil.scrollToBottom(listView);
        //发广播，使得会话列表清空红点
        Intent intent = new Intent();
        // A receiver must match this exact action string and read the contact under
        // FairyCache.recentContactKey.
        intent.setAction("wowFairyMsgNeedBeClearUnreadNum");
        intent.putExtra(FairyCache.recentContactKey, recentContact);
        getActivity().sendBroadcast(intent);
    }

}
