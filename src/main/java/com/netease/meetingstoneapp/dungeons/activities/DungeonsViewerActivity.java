/*
 * Main mythic keystone dungeon screen: a list of dungeons, this week's three affixes, and the
 * character's overall best record. loadData starts two independent loads: a background thread
 * fills dungeonsData and posts message 1, and an HTTP request builds bestRecord and posts
 * MSG_BEST_RECORD. The handler swaps between the loading, timeout and content layouts, and retry
 * reruns both loads. Tapping a dungeon row opens BestRecordActivity with that dungeon's id and
 * name.
 */
package com.netease.meetingstoneapp.dungeons.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.dungeons.adapter.BestRecordCharacterAdapter;
import com.netease.meetingstoneapp.dungeons.adapter.DungeonsAdapter;
import com.netease.meetingstoneapp.dungeons.bean.BestRecord;
import com.netease.meetingstoneapp.dungeons.bean.RecordCharacter;
import com.netease.meetingstoneapp.dungeons.data.DungeonsDataSource;
import com.netease.meetingstoneapp.dungeons.data.dungeonsBean.DungeonsBeen;
import com.netease.meetingstoneapp.dungeons.data.dungeonsBean.WordsAffair;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import netease.ssapp.share.model.ShareContent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class DungeonsViewerActivity extends WowActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Its value 2 must differ from the 1 that the dungeon-loading thread posts.
     */
    private final int MSG_BEST_RECORD = 2;

    private RelativeLayout loadingLayout;// 加载
    private RelativeLayout dungeonLayout;// 副本
    private RelativeLayout weeklyWordsLayout;// 本周词缀
    private LinearLayout timeoutLayout;// 超时
    private ImageView firstPic;// 本周词缀一
    private ImageView secondPic;// 本周词缀二
    private ImageView thirdPic;// 本周词缀三
    private TextView firstWord;// 第一词缀文字
    private TextView secondWord;// 第二词缀文字
    private TextView thirdWord;// 第三词缀文字
    /**
     * Despite the name, its rows are dungeons, and taps go to onItemClick below.
     */
    private ListView affixList;// 里面有地下城入口的list
    private DungeonsAdapter affixAdapter;// 地下城adapter
    //最高记录相关
    private LinearLayout teamsLayout;
    private GridView recordGrid;
    private MeetingStoneTextView recordTitle;
    private MeetingStoneTextView recordLevel;
    private MeetingStoneTextView recordLevelNum;
    private BestRecord bestRecord;

    /**
     * Written by the loader thread and read by the handler after message 1, so the handler sees
     * both fields set together.
     */
    private DungeonsDataSource dungeonsData = new DungeonsDataSource();
    /**
     * The same background drawable serves as the placeholder while loading, on error and for an
     * empty URI; loaded images are cached in memory and on disk.
     */
    public DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageOnFail(R.drawable.bg_cizhui_background)
            .showImageOnLoading(R.drawable.bg_cizhui_background)
            .showImageForEmptyUri(R.drawable.bg_cizhui_background).build();

    /**
     * Bound to the looper of the thread that creates the activity, so loader results and HTTP
     * results are both applied on that thread.
     */
    private Handler handler = new Handler() {// 接收刷新界面消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    // A null dungeon list is the only case that shows the timeout layout; a null
                    // affix set just hides its row.
                    if (dungeonsData.dungeons == null) {
                        dungeonLayout.setVisibility(View.GONE);
                        timeoutLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (dungeonsData.affair == null) {
                            weeklyWordsLayout.setVisibility(View.GONE);
                        } else {
                            weeklyWordsLayout.setVisibility(View.VISIBLE);
                        }
                        dungeonLayout.setVisibility(View.VISIBLE);
                        timeoutLayout.setVisibility(View.GONE);
                        showAffairs(dungeonsData.dungeons,
                                dungeonsData.affair);
                    }
                    break;
                case MSG_BEST_RECORD:
                    showBestRecord();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dungeonsxml);
        // Loading starts before the views are looked up. This works because results come back as
        // handler messages, handled on this thread only after onCreate returns.
        loadData();
        initViews();
    }

    @Override
    public void onClick(View v) {// 点击
        switch (v.getId()) {
            case R.id.mian_title_bar_left_view: // 返回
                finish();
                break;
            case R.id.weekwords_layout: // 本周词缀
                // The affix page opens only once the affix data and its URL have loaded; earlier
                // taps are ignored.
                if (dungeonsData.affair != null
                        && dungeonsData.affair.getUrl() != null) {
                    ShareContent content = new ShareContent();
                    content.summary = "魔兽世界【本周词缀】更新啦~";
                    content.targetUrl = dungeonsData.affair.getUrl();
                    content.title = "魔兽世界【本周词缀】更新啦~";
                    EventTracker.trackEvent("点击进入本周词缀");
                    WebViewActivity.openPage(getApplicationContext(), "本周词缀", dungeonsData.affair.getUrl(),
                            true, content, "点击进入本周词缀分享button", R.drawable.icon);
                }
                break;
            case R.id.retry:// 重试
                timeoutLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                // Retry reruns both loads, so the best record request is sent again as well.
                loadData();
                break;
            default:
                break;
        }
    }

    private void initViews() {// 初始化界面
        dungeonLayout = (RelativeLayout) findViewById(R.id.whloe_undergound);
        weeklyWordsLayout = (RelativeLayout) findViewById(R.id.weekwords_layout);
        timeoutLayout = (LinearLayout) findViewById(R.id.net_time_out);
        loadingLayout = (RelativeLayout) findViewById(R.id.load);
        // The loading layout is visible until message 1 arrives, whatever the best record request
        // returns.
        loadingLayout.setVisibility(View.VISIBLE);
        TextView back = (TextView) findViewById(R.id.mian_title_bar_left_view);
        RelativeLayout weeklyWords = (RelativeLayout) findViewById(R.id.weekwords_layout);
        affixList = (ListView) findViewById(R.id.copy);
        TextView title = (TextView) findViewById(R.id.main_title_bar_title);
        firstPic = (ImageView) findViewById(R.id.firstpic);
        firstWord = (TextView) findViewById(R.id.firstword);
        secondPic = (ImageView) findViewById(R.id.secdpic);
        secondWord = (TextView) findViewById(R.id.secdword);
        thirdPic = (ImageView) findViewById(R.id.thirddpic);
        thirdWord = (TextView) findViewById(R.id.thirdword);
        Button retry = (Button) findViewById(R.id.retry);

        title.setText("史诗钥石地下城");
        retry.setOnClickListener(this);
        back.setOnClickListener(this);
        weeklyWords.setOnClickListener(this);
        affixList.setOnItemClickListener(this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_dungeons);
        scrollView.smoothScrollTo(0, 0);
        affixList.setFocusable(false);
        teamsLayout = (LinearLayout) findViewById(R.id.dungeons_teams);
        recordGrid = (GridView) findViewById(R.id.dungeons_record_characters);
        recordTitle= (MeetingStoneTextView)findViewById(R.id.dungeons_record_title);
        recordLevelNum = (MeetingStoneTextView)findViewById(R.id.dungeons_record_level_num);
        recordLevel = (MeetingStoneTextView)findViewById(R.id.dungeons_record_level);
    }

    private void showAffairs(ArrayList<DungeonsBeen> dungeons,
                             WordsAffair affair) {// 显示列表
        // Requires at least three affix entries: indexes 0, 1 and 2 are read with no size check.
        if (affair != null) {
            ImageLoader.getInstance().displayImage(affair.getAffix().get(0).getImage(), firstPic, imageOptions);
            ImageLoader.getInstance().displayImage(affair.getAffix().get(1).getImage(), secondPic, imageOptions);
            ImageLoader.getInstance().displayImage(affair.getAffix().get(2).getImage(), thirdPic, imageOptions);
            firstWord.setText(affair.getAffix().get(0).getName());
            secondWord.setText(affair.getAffix().get(1).getName());
            thirdWord.setText(affair.getAffix().get(2).getName());
        }
        // Each call builds a new adapter over the passed list, so a retry replaces the old rows.
        if (dungeons != null) {
            affixAdapter = new DungeonsAdapter(dungeons, getApplicationContext());
            affixList.setAdapter(affixAdapter);
        }
    }

    private void loadData() {// 加载数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = CurrentSession.userInfo.getCurrentCid();
                String sessionId = CurrentSession.userInfo.getSessionid();
                // Both loads run one after the other on this worker thread; message 1 is posted
                // only after both return.
                dungeonsData.dungeons = dungeonsData.loadDungeons(getApplicationContext(), id, sessionId);// 加载dungeons
                dungeonsData.affair = dungeonsData.loadAffair(getApplicationContext());// 加载本周词缀
                handler.sendEmptyMessage(1);
            }
        }).start();
        // Unlike the per-dungeon page, this path has no character or dungeon id:
        // characterInfoUrl/mythicdungeon/bestrecord plus the signed query.
        String url = ServerUrls.characterInfoUrl + "/mythicdungeon/bestrecord"+ CryptoUtil.buildSignedQuery(true);
        NeHttp.getInstance().getRequest(url, new NeCallback() {
            @Override
            public void onResponse(Response response) {
                if (response.getCode() == 200) {
                    try {
                        JSONObject object = new JSONObject(response.getReslut());
                        JSONObject records = object.optJSONObject("bestRecords");
                        if (records != null) {
                            bestRecord = new BestRecord(records);
                        }
                        // bestRecord is not reset, so after a retry with no "bestRecords" object,
                        // the earlier record is shown again.
                        if (bestRecord != null) {
                            handler.sendEmptyMessage(MSG_BEST_RECORD);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showBestRecord() {
        teamsLayout.setVisibility(View.VISIBLE);
        // Kept final so the click listener uses the list from this call.
        final List<RecordCharacter> characters = bestRecord.getRecordCharacterList();
        if (characters != null && characters.size() > 0) {
            BestRecordCharacterAdapter adapter = new BestRecordCharacterAdapter(characters, getApplicationContext());
            recordGrid.setAdapter(adapter);
            recordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserInfoNavigator.getInstance(getApplicationContext()).
                            openUserInfo(characters.get(position), false, false);
                }
            });
        }
        recordTitle.setText(bestRecord.getName());
        // For example, an average of 880 shows "平均装等：880", and level 15 shows "15层" in the next
        // line.
        recordLevel.setText("平均装等：" + String.valueOf(bestRecord.getAvgItemLevel()));
        recordLevelNum.setText(String.valueOf(bestRecord.getLevel()) + "层");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventTracker.trackEvent("副本历史记录");
        Intent intent = new Intent(DungeonsViewerActivity.this, BestRecordActivity.class);
        // Positions map straight onto the adapter's data list, which needs the adapter to be set,
        // meaning message 1 has already run with a non-null list.
        intent.putExtra("activityId", affixAdapter.data.get(position).getActivityId());
        intent.putExtra("name", affixAdapter.data.get(position).getName());
        startActivity(intent);
    }
}
