/*
 * Shows two recommended lineups for an activity: a "fast" list whose adapter gets sort key "time"
 * and a "limit" list whose adapter gets sort key "level". onCreate reads the "activityId" extra,
 * binds the views and calls loadData. loadData runs DungeonsDataSource on a worker thread, stores
 * the result in dataStore.recommendData and posts message 1. The handler hides the loading layout
 * and shows each section only when its records are non-empty. It shows the error layout instead
 * when both are empty or anything throws.
 */
package com.netease.meetingstoneapp.dungeons.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.dungeons.adapter.RecommendAdapter;
import com.netease.meetingstoneapp.dungeons.data.DungeonsDataSource;

/**- 
 * 
 * 推荐阵容
 * 
 */
public class RecomandAcitivty extends WowActivity implements View.OnClickListener {
	private RelativeLayout limitLayout, fastLayout;
	private RelativeLayout loadingLayout;
	private LinearLayout errorLayout;
	private ListView limitList, fastList;
	private TextView fastLevelView, limitLevelView;
	/**
	 * recommendData is written on the worker thread and read by the handler on the main thread
	 * only after message 1 arrives.
	 */
	private DungeonsDataSource dataStore = new DungeonsDataSource();
	private String activityId;
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there; only code 1 is
	 * handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadingLayout.setVisibility(View.GONE);
				try {
					// When both lists are empty, the error layout is shown and return skips the
					// rest. A null recommendData or a null list throws here, and the catch below
					// shows the same error view.
					if (dataStore.recommendData.getLimitRecords().size() <= 0 && dataStore.recommendData.getBestRecords().size() <= 0) {
						fastLayout.setVisibility(View.GONE);
						fastList.setVisibility(View.GONE);
						limitLayout.setVisibility(View.GONE);
						limitList.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						return;
					}
					// 初始化快速阵容
					if (dataStore.recommendData != null && dataStore.recommendData.getBestRecords() != null
							&& dataStore.recommendData.getBestRecords().size() != 0) {
						// The header shows the level of the first record, e.g. a first record at
						// level 12 shows "12" with the suffix.
						fastLevelView.setText(dataStore.recommendData.getBestRecords().get(0).getLevel() + "层");
						fastLayout.setVisibility(View.VISIBLE);
						fastList.setVisibility(View.VISIBLE);
						RecommendAdapter adapter = new RecommendAdapter(dataStore.recommendData.getBestRecords(), getApplicationContext());
						// Each adapter gets its own sort key: "time" here and "level" for the
						// limit list.
						adapter.setSortKey("time");
						fastList.setAdapter(adapter);
					} else {
						fastLayout.setVisibility(View.GONE);
						fastList.setVisibility(View.GONE);
					}
					// 初始化强止阵容
					if (dataStore.recommendData != null && dataStore.recommendData.getLimitRecords() != null
							&& dataStore.recommendData.getLimitRecords().size() != 0) {
						limitLevelView.setText(dataStore.recommendData.getLimitRecords().get(0).getLevel() + "层");
						limitLayout.setVisibility(View.VISIBLE);
						limitList.setVisibility(View.VISIBLE);
						RecommendAdapter limiteAdapter = new RecommendAdapter(dataStore.recommendData.getLimitRecords(),
								RecomandAcitivty.this.getApplicationContext());
						limiteAdapter.setSortKey("level");
						limitList.setAdapter(limiteAdapter);
					} else {
						limitLayout.setVisibility(View.GONE);
						limitList.setVisibility(View.GONE);
					}
					// The error layout is hidden whenever at least one section has data.
					errorLayout.setVisibility(View.GONE);
					
					ScrollView scrollView = (ScrollView) findViewById(R.id.sc);
					// Scrolls back to the top once both sections have been filled.
					scrollView.smoothScrollTo(0, 0);
				} catch (Exception e) {
					fastLayout.setVisibility(View.GONE);
					fastList.setVisibility(View.GONE);
					limitLayout.setVisibility(View.GONE);
					limitList.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomandxml);
		// A missing extra gives null, and loadData then makes no request and never shows the
		// loading layout.
		activityId = getIntent().getStringExtra("activityId");
		initViews();
		loadData(activityId);
	}

	/**
	 * 加载数据
	 * 
	 * @param id
	 */
	private void loadData(String id) {

		if (id != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The load runs on a worker thread, and its result is assigned before the
					// message is sent, so the handler reads the new data.
					dataStore.recommendData = dataStore.loadRecommendData(
							getApplicationContext(), id, CurrentSession.UserSession.getCurrentCid(), CurrentSession.UserSession.getSessionid());
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
	};

	/**
	 * 初始化视图
	 */
	private void initViews() {
		limitLayout = (RelativeLayout) findViewById(R.id.limitR);
		fastLayout = (RelativeLayout) findViewById(R.id.fastR);
		loadingLayout = (RelativeLayout) findViewById(R.id.load);
		errorLayout = (LinearLayout) findViewById(R.id.reccomde_error);
		fastList = (ListView) findViewById(R.id.fastclearance);
		limitList = (ListView) findViewById(R.id.limitclearance);
		fastLevelView = (TextView) findViewById(R.id.fastlevel);
		limitLevelView = (TextView) findViewById(R.id.limitLevel);
		TextView backView = (TextView) findViewById(R.id.mian_title_bar_left_view);
		TextView  titleView = (TextView) findViewById(R.id.main_title_bar_title);
		backView.setOnClickListener(this);
		titleView.setText("推荐阵容");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back view is the only view given this listener, so it is the only case handled.
		case R.id.mian_title_bar_left_view:
			finish();
			break;
		}
	}

}
