/*
 * Shows a user's dungeon records for one activity, which comes in through the "activityId" and
 * "name" intent extras. onCreate starts loadRecords, whose background thread fetches a
 * CustomerRecord into recordData and then posts message 1 to the handler. handleMessage runs on
 * the UI thread, chooses between the detail layout and the timeout layout, and calls
 * showBestRecord to fill the five teammate slots and the clearance list. recordData.customerRecord
 * is the state shared by the loader thread, the handler and the click branches in onClick. Retry
 * reruns the same load, and the guide item opens WebViewActivity with share content.
 */
package com.netease.meetingstoneapp.dungeons.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.dungeons.DungeonSlotBinder;
import com.netease.meetingstoneapp.dungeons.RecordViewHelper;
import com.netease.meetingstoneapp.dungeons.adapter.TeamRecordAdapter;
import com.netease.meetingstoneapp.dungeons.data.DungeonsDataSource;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.CustomerRecord;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;

import ne.sh.utils.nim.util.TimeFormatter;
import ne.sh.utils.commom.misc.EventTracker;
import netease.ssapp.share.model.ShareContent;

public class RecordsActivity extends WowActivity implements View.OnClickListener {
	private String activityId;
	private TextView titleText;
	private TextView shareButton;
	private TextView bestTimeText;
	private LinearLayout bestRecordFriends;// （最佳战绩队友头像布局）
	private TextView bestLevelText;
	private ListView clearanceMateList;
	private LinearLayout timeoutLayout;

	private RelativeLayout loadingLayout;
	private RelativeLayout detailLayout;
	private RelativeLayout undergroundItem;
	private RelativeLayout recommendItem;
	private RelativeLayout bestRecordLayout;
	private TeamRecordAdapter recordAdapter;
	/**
	 * 完成副本
	 */
	private TextView finishLevelText;
	/**
	 * 完成用时
	 */
	private TextView finishTimeText;
	/**
	 * Holds the result of the latest load in customerRecord. The loader thread writes it, and the
	 * UI thread reads it once message 1 arrives, so it is null until the first load finishes.
	 */
	private DungeonsDataSource recordData = new DungeonsDataSource();
	/**
	 * 最高战绩第一队友头像
	 */
	private ImageView firstTeammatePic;
	/**
	 * 最高战绩第一角色头像
	 */
	private ImageView firstRolePic;
	/**
	 * 最高战绩第一队友的名字
	 */
	private TextView firstMateName;
	/**
	 * 最高战绩第二队友头像
	 */
	private ImageView secondTeammatePic;
	/**
	 * 最高战绩第二角色头像
	 */
	private ImageView secondRolePic;
	/**
	 * 最高战绩第二队友的名字
	 */
	private TextView secondMateName;
	/**
	 * 最高战绩第三队友头像
	 */
	private ImageView thirdTeammatePic;
	/**
	 * 最高战绩第三角色头像
	 */
	private ImageView thirdRolePic;
	/**
	 * 最高战绩第三队友的名字
	 */
	private TextView thirdMateName;
	/**
	 * 最高战绩第四队友头像
	 */
	private ImageView fourthTeammatePic;
	/**
	 * 最高战绩第四角色头像
	 */
	private ImageView fourthRolePic;
	/**
	 * 最高战绩第四队友的名字
	 */
	private TextView fourthMateName;
	/**
	 * 最高战绩第五队友头像
	 */
	private ImageView fifthTeammatePic;
	/**
	 * 最高战绩第五角色头像
	 */
	private ImageView fifthRolePic;
	/**
	 * 最高战绩第五队友的名字
	 */
	private TextView fifthMateName;
	/**
	 * Consulted only by onBackPressed: while it is non-null and showing, Back dismisses it instead
	 * of leaving the screen.
	 */
	private BestRecordSharePopup shareDialog;
	/**
	 * characterHelper binds the empty slots and turns a best-record character into the contact
	 * that onClick opens; recordHelper binds the filled slots.
	 */
	DungeonSlotBinder characterHelper = new DungeonSlotBinder();
	RecordViewHelper recordHelper = new RecordViewHelper();
    /**
     * Replaced in onCreate by the "name" extra, which may be null; it becomes the title and is
     * part of the guide's share text.
     */
    private String activityName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordxml);

		// The id is read before loadRecords so the thread can capture it. The name and the views
		// bound in initViews are still ready before handleMessage needs them, because the main
		// looper cannot deliver message 1 until onCreate returns.
		activityId = getIntent().getStringExtra("activityId");
		loadRecords(activityId);
		activityName=getIntent().getStringExtra("name");
		initViews();
	}

	@Override
	public void onBackPressed() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Called only from the handler with recordData.customerRecord, so the parameter and the field
	 * are the same object. The slot block runs only when a best record exists. The list adapter is
	 * rebuilt on every call, so a retry replaces the previous rows.
	 */
	private void showBestRecord(CustomerRecord customerRecord) {
		if (recordData.customerRecord.getBestRecord() != null) {
			bestTimeText.setText(TimeFormatter.formatTime(customerRecord.getBestRecord()
					.getTime()));
			bestLevelText.setText(customerRecord.getBestRecord().getLevel());

			// The layout always has five slots. A slot within the best record's characters shows
			// that teammate, and its avatar opens the teammate's profile. A slot whose index is at
			// or past the character count is bound with a null character. For example, 3
			// characters leaves slots 3 and 4 empty.
			for (int i = 0; i < 5; i++) {
				switch (i) {
				case 0:
					if (recordData.customerRecord.getBestRecord()
							.getCharacters().size() > i) {
						// Filled slots go through recordHelper, which is handed this activity as a
						// listener argument; empty slots go through characterHelper with a null
						// character and a null listener.
						recordHelper.setRole_(i, customerRecord.getBestRecord(),
								firstTeammatePic, firstRolePic, firstMateName, this, true, null);
					} else {
						characterHelper.bindBestRecordSlot(i, null,
								firstTeammatePic, firstRolePic, firstMateName,
								null, true, null);
					}
					break;
				case 1:
					if (recordData.customerRecord.getBestRecord()
							.getCharacters().size() > i) {
						recordHelper.setRole_(i, customerRecord.getBestRecord(),
								secondTeammatePic, secondRolePic,
								secondMateName, this, true, null);
					} else {
						characterHelper.bindBestRecordSlot(i, null,
								secondTeammatePic, secondRolePic,
								secondMateName, null, true, null);
					}
					break;
				case 2:
					if (recordData.customerRecord.getBestRecord()
							.getCharacters().size() > i) {
						recordHelper.setRole_(i, customerRecord.getBestRecord(),
								thirdTeammatePic, thirdRolePic, thirdMateName, this, true, null);
					} else {
						characterHelper.bindBestRecordSlot(i, null,
								thirdTeammatePic, thirdRolePic, thirdMateName,
								null, true, null);
					}
					break;
				case 3:
					if (recordData.customerRecord.getBestRecord()
							.getCharacters().size() > i) {
						recordHelper.setRole_(i, customerRecord.getBestRecord(),
								fourthTeammatePic, fourthRolePic,
								fourthMateName, this, true, null);
					} else {
						characterHelper.bindBestRecordSlot(i, null,
								fourthTeammatePic, fourthRolePic,
								fourthMateName, null, true, null);
					}
					break;
				case 4:
					if (recordData.customerRecord.getBestRecord()
							.getCharacters().size() > i) {
						recordHelper.setRole_(i, customerRecord.getBestRecord(),
								fifthTeammatePic, fifthRolePic, fifthMateName, this, true, null);
					} else {
						characterHelper.bindBestRecordSlot(i, null,
								fifthTeammatePic, fifthRolePic, fifthMateName,
								null, true, null);
					}
					break;

				}
			}
		}

		if (recordData.customerRecord != null) {//显示副本通关的地下城记录
			recordAdapter = new TeamRecordAdapter(
					recordData.customerRecord.getRecords(),
					getApplicationContext());
			clearanceMateList.setAdapter(recordAdapter);
		}
	}

	private void initViews() {
		TextView leftView = (TextView) findViewById(R.id.mian_title_bar_left_view);
		shareButton = (TextView) findViewById(R.id.mian_title_bar_second_right_view);
		// Hidden until handleMessage sees a successful response that has a best record.
		shareButton.setVisibility(View.GONE);

		titleText = (TextView) findViewById(R.id.main_title_bar_title);
		titleText.setText(activityName);
		shareButton.setBackgroundResource(R.drawable.btn_common_share_selector);

		leftView.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		bestRecordLayout = (RelativeLayout) findViewById(R.id.reletive_bestRecord);
		bestTimeText = (TextView) findViewById(R.id.weeklybesttime);
		bestLevelText = (TextView) findViewById(R.id.recordlevel);
		bestRecordFriends = (LinearLayout) findViewById(R.id.bestRecordFrds);

		// One teammatexml row holds all five slots. It replaces whatever bestRecordFriends
		// contained, and every slot view below is looked up inside this row, not in the activity
		// layout.
		View linearLayout = getLayoutInflater().inflate(R.layout.teammatexml,
				null);
		bestRecordFriends.removeAllViews();
		bestRecordFriends.addView(linearLayout);

		firstTeammatePic = (ImageView) linearLayout
				.findViewById(R.id.fteammatePic);
		firstRolePic = (ImageView) linearLayout.findViewById(R.id.frolePic);
		firstMateName = (TextView) linearLayout.findViewById(R.id.fmateName);

		secondTeammatePic = (ImageView) linearLayout
				.findViewById(R.id.steammatePic);
		secondRolePic = (ImageView) linearLayout.findViewById(R.id.srolePic);
		secondMateName = (TextView) linearLayout.findViewById(R.id.smateName);

		thirdTeammatePic = (ImageView) linearLayout
				.findViewById(R.id.tteammatePic);
		thirdRolePic = (ImageView) linearLayout.findViewById(R.id.trolePic);
		thirdMateName = (TextView) linearLayout.findViewById(R.id.tmateName);

		fourthTeammatePic = (ImageView) linearLayout
				.findViewById(R.id.foteammatePic);
		fourthRolePic = (ImageView) linearLayout.findViewById(R.id.forolePic);
		fourthMateName = (TextView) linearLayout.findViewById(R.id.fomateName);

		fifthTeammatePic = (ImageView) linearLayout
				.findViewById(R.id.fiteammatePic);
		fifthRolePic = (ImageView) linearLayout.findViewById(R.id.firolePic);
		fifthMateName = (TextView) linearLayout.findViewById(R.id.fimateName);

		bestRecordLayout.setOnClickListener(this);

		recommendItem = (RelativeLayout) findViewById(R.id.recommandItem);
		recommendItem.setOnClickListener(this);

		undergroundItem = (RelativeLayout) findViewById(R.id.undergounditem);
		undergroundItem.setOnClickListener(this);

		finishLevelText = (TextView) findViewById(R.id.finsihlevel);
		finishTimeText = (TextView) findViewById(R.id.finishtime);

		clearanceMateList = (ListView) findViewById(R.id.clearancemate);

		detailLayout = (RelativeLayout) findViewById(R.id.whole_detail);
		timeoutLayout = (LinearLayout) findViewById(R.id.net_time_out);

		loadingLayout = (RelativeLayout) findViewById(R.id.load);
		// Loading shows first; handleMessage hides it when the request returns, and retry shows it
		// again.
		loadingLayout.setVisibility(View.VISIBLE);

		Button button = (Button) findViewById(R.id.retry);
		button.setOnClickListener(this);
		// 把ScrollView滚到最上面
		ScrollView scrollView = (ScrollView) findViewById(R.id.recodeScrollView);
		// The list inside the ScrollView is made non-focusable, and the ScrollView is scrolled to
		// its top, so the page opens at the top rather than at the list.
		clearanceMateList.setFocusable(false);
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Fetches the record off the UI thread with the current cid and session id from
	 * CurrentSession.userInfo. It reports back only through message 1, whatever the outcome; a
	 * failure shows up as a null record or a code other than "200". Each call, retries included,
	 * starts a new thread and overwrites recordData.customerRecord.
	 */
	private void loadRecords(final String activityId) {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				recordData.customerRecord = recordData.loadCustomerRecord(
						getApplicationContext(), activityId,
						CurrentSession.userInfo.getCurrentCid(),
						CurrentSession.userInfo.getSessionid());
				handler.sendEmptyMessage(1);
			}
		});
		thread.start();
	}

	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may touch views. Message 1 is the only one sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Everything is made visible first and then hidden case by case. For example, code
			// "200" with a best record but an empty record list keeps the detail layout and share
			// button and hides only the clearance list. A null record or code "404" shows only the
			// timeout layout.
			case 1:
				loadingLayout.setVisibility(View.GONE);
				detailLayout.setVisibility(View.VISIBLE);
				timeoutLayout.setVisibility(View.GONE);
				bestRecordFriends.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.VISIBLE);
				clearanceMateList.setVisibility(View.VISIBLE);

				if (recordData.customerRecord == null || recordData.customerRecord.getCode() == null ||!recordData.customerRecord
						.getCode().equals("200") )
                { //请求数据失败
					detailLayout.setVisibility(View.GONE);
					timeoutLayout.setVisibility(View.VISIBLE);
                }else {
                    //未打过本 隐藏分享按钮
                    if(recordData.customerRecord == null || recordData.customerRecord.getBestRecord() == null){
                        shareButton.setVisibility(View.GONE);
                    	bestRecordFriends.setVisibility(View.GONE);
                    }


                    if(recordData.customerRecord == null || recordData.customerRecord.getRecords() == null || recordData.customerRecord.getRecords().size()<=0){
                        clearanceMateList.setVisibility(View.GONE);
                    }

                    showBestRecord(recordData.customerRecord);

                }

				break;
			default:
				break;
			}
		}
	};

	/**
	 * The avatar cases map the slot ids to character indexes 0 to 4 and open that character's
	 * profile through UserInfoNavigator, with self set to false.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Swaps the timeout layout for the loading layout and reloads with the same id; the
		// handler then decides again what to show.
		case R.id.retry: // 重试
			timeoutLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadRecords(activityId);
			break;
		case R.id.fteammatePic:
			EventTracker.trackEvent("队伍成员头像");
			// Declared in this case and reused by the later cases, because all cases of a switch
			// share one scope.
			boolean self = false;
			UserInfoNavigator.getInstance(getApplicationContext())
					.openUserInfo(
							characterHelper.toContact(recordData.customerRecord
									.getBestRecord().getCharacters().get(0)
									.getCharacter()), self, false);
			break;
		case R.id.steammatePic:
			EventTracker.trackEvent("队伍成员头像");
			self = false;
			UserInfoNavigator.getInstance(getApplicationContext())
					.openUserInfo(
							characterHelper.toContact(recordData.customerRecord
									.getBestRecord().getCharacters().get(1)
									.getCharacter()), self, false);
			break;
		case R.id.tteammatePic:
			EventTracker.trackEvent("队伍成员头像");
			self = false;
			UserInfoNavigator.getInstance(getApplicationContext())
					.openUserInfo(
							characterHelper.toContact(recordData.customerRecord
									.getBestRecord().getCharacters().get(2)
									.getCharacter()), self, false);
			break;
		case R.id.foteammatePic:
			EventTracker.trackEvent("队伍成员头像");
			self = false;
			UserInfoNavigator.getInstance(getApplicationContext())
					.openUserInfo(
							characterHelper.toContact(recordData.customerRecord
									.getBestRecord().getCharacters().get(3)
									.getCharacter()), self, false);
			break;
		case R.id.fiteammatePic:
			EventTracker.trackEvent("队伍成员头像");
			self = false;
			UserInfoNavigator.getInstance(getApplicationContext())
					.openUserInfo(
							characterHelper.toContact(recordData.customerRecord
									.getBestRecord().getCharacters().get(4)
									.getCharacter()), self, false);
			break;
		// The summary contains "Boss技能详解", which WebViewActivity's share button looks for so it
		// can swap title and summary. The guide URL serves both as the page loaded and as the
		// shared link.
		case R.id.undergounditem:

			ShareContent content=new ShareContent();
			content.title=activityName;
			content.summary="【"+activityName+"】地下城手册--Boss技能详解";
			content.targetUrl=recordData.customerRecord.getGuide();
			EventTracker.trackEvent("点击进入副本地下城手册");
			WebViewActivity.openPage(getApplicationContext(), "地下城手册",recordData.customerRecord.getGuide(),true,content,"点击副本地下城手册分享",R.drawable.img_share_pic);
			break;
		case R.id.recommandItem:
			EventTracker.trackEvent("点击进入副本阵容推荐");
			Intent in = new Intent(this, RecomandAcitivty.class);
			in.putExtra("activityId",activityId);
			startActivity(in);
			break;
		// Tapping the best-record area or the share button only logs the event; nothing else
		// happens here.
		case R.id.reletive_bestRecord:
		case R.id.mian_title_bar_second_right_view:
			EventTracker.trackEvent("点击副本详情页右上角的分享button");
			break;
		case R.id.mian_title_bar_left_view:
			finish();
			break;
		}
	}
}
