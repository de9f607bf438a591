/*
 * Date-tabbed board: a horizontal strip of 30 day tabs sits above a ViewPager with one
 * AzerothBoardFragment per day. onCreate builds the views, then requests the calendar feed.
 * populateDates runs after either success or failure, so tabs and pages appear even offline. A
 * parsed feed is stored in the static MainActivity.azerothBoards, and each fragment renders that
 * list instead of fetching again. Tab taps, page swipes and the today button stay in sync through
 * selectedIndex, tab ids that equal page positions, and tab tags that hold epoch-millisecond
 * strings.
 */
package com.netease.meetingstoneapp.azerothBoard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.azerothBoard.bean.AzerothBoard;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.base.NeViewPagerAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.DateUtils;

import org.apache.http.Header;

public class AzerothBoardActivity extends NeActivity implements
		OnClickListener {

	private LinearLayout dateLayout;
	private ViewPager viewPager;
	private ArrayList<TextView> dateViews; // 存储时间标签对象
	private ArrayList<FrameLayout> dateContainers;// 存储时间标签容器
	/**
	 * Epoch-millis string of the first tab. Tabs are matched against it to find "today", so it
	 * must equal that tab's tag exactly.
	 */
	private String todayTag;
	private ArrayList<Fragment> pageFragments;
	private RelativeLayout loadLayout;
	private int screenWidth; // 屏幕宽度
	private HorizontalScrollView dateScrollView;
	/**
	 * Position of the selected tab. populateDates re-applies it, so a rebuild keeps the current
	 * selection.
	 */
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.azeroth_board);

		initViews();
		loadBoards();
	}

	private void initViews() {
		DisplayMetrics metrics = ScreenUtil.getMetrics();
		screenWidth = metrics.widthPixels;

		loadLayout = (RelativeLayout) findViewById(R.id.load);
		dateContainers = new ArrayList<FrameLayout>();
		dateViews = new ArrayList<TextView>();

		findViewById(R.id.azeroth_board_back).setOnClickListener(this);
		findViewById(R.id.azeroth_board_today).setOnClickListener(this);

		dateScrollView = (HorizontalScrollView) findViewById(R.id.azeroth_board_date_scrollView);
		dateLayout = (LinearLayout) findViewById(R.id.azeroth_board_date_layout);
		viewPager = (ViewPager) findViewById(R.id.azeroth_board_viewpager);
		pageFragments = new ArrayList<Fragment>();
		// Keeps two pages on each side alive, so swiping to a neighbor does not recreate its
		// fragment or re-render it.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setVerticalScrollBarEnabled(false);
	}

	/**
	 * ViewPager页面变换监听
	 */
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			selectDate(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

	private void populateDates() {
		// The HTTP callback can arrive after the activity is gone. Every view below is built with
		// getActivity() as context, so the method stops when it is null.
		if (getActivity() == null) {
			return;
		}
		dateLayout.removeAllViews();
		dateViews.clear();
		dateContainers.clear();
		List<String> dateStrings = new ArrayList<String>();
		String date;
		Date today = new Date();
		Calendar calendar = Calendar.getInstance();
		// Today's tag is the current instant, not midnight. Each later tag adds one calendar day,
		// giving the same time of day on successive dates, 30 tags in all.
		todayTag = String.valueOf(today.getTime());
		dateStrings.add(todayTag);
		for (int i = 0; i < 29; i++) {
			// Each pass re-bases on the previous result and adds one day, so month ends roll over:
			// Jan 31 becomes Feb 1.
			calendar.setTime(today);
			calendar.add(Calendar.DATE, 1);
			today = calendar.getTime();
			date = String.valueOf(today.getTime());
			dateStrings.add(date);
		}

		int i = 0;
		for (String dateStr : dateStrings) {

			// Each tab is 51dp wide at full strip height. The same params object is reused for the
			// text view inside it.
			LayoutParams containerLayoutParams = new LayoutParams(
					ScreenUtil.dpToPx(51.0F), LayoutParams.MATCH_PARENT);
			FrameLayout container = new FrameLayout(getActivity());
			container.setLayoutParams(containerLayoutParams);

			TextView dateText = new TextView(getActivity()
					.getApplicationContext());
			ScreenUtil.setAppTypeface(dateText);
			dateText.setBackgroundResource(R.drawable.icon_bulletin_board_date_selector);
			dateText.setGravity(Gravity.CENTER_HORIZONTAL);
			dateText.setGravity(Gravity.CENTER);
			// The id equals the tab's list position and therefore its page index. selectDate and
			// the today button both depend on this.
			dateText.setId(i);
			// The pattern puts the weekday on one line and month.day below it.
			String formatedDate = DateUtils.formatDate(new Date(
					Long.valueOf(dateStr)), "E\nMM.dd");
			dateText.setText(formatedDate);
			dateText.setTag(dateStr);
			dateText.setTextColor(getResources().getColorStateList(
					R.color.azeroth_board_tab_color_selector));
			dateText.setTextSize(12);
			dateText.setLayoutParams(containerLayoutParams);
			container.addView(dateText);
			dateViews.add(dateText);
			dateContainers.add(container);
			dateLayout.addView(container);
			// Restores the remembered selection when the tabs are rebuilt.
			if (selectedIndex == i) {
				dateText.setSelected(true);
			}
			i++;
			dateText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Selects only the tapped tab and moves the pager to its index. setCurrentItem
					// then fires onPageSelected, which calls selectDate to fix the backgrounds and
					// recenter the strip.
					for (int j = 0; j < dateViews.size(); j++) {
						TextView tempTextView = dateViews.get(j);
						if (tempTextView != v) {
							tempTextView.setSelected(false);
						} else {
							tempTextView.setSelected(true);
							viewPager.setCurrentItem(j);
						}
					}
				}
			});
			// Each page receives its tab's epoch millis as time_flag, and the fragment derives
			// that day's start and end from it.
			AzerothBoardFragment fragment = new AzerothBoardFragment();
			Bundle bundle = new Bundle();
			bundle.putLong("time_flag", Long.valueOf(dateStr));
			fragment.setArguments(bundle);
			pageFragments.add(fragment);
		}
		NeViewPagerAdapter pagerAdpater = new NeViewPagerAdapter(
				getSupportFragmentManager(), pageFragments);
		viewPager.setAdapter(pagerAdpater);
	}

	private void loadBoards() {
		String url = ServerUrls.calendarUrl + CryptoUtil.buildSignedQuery(false);
		FileNameUtils.get(url,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						try {
							Gson gson = new Gson();
							// If parsing throws, azerothBoards keeps its earlier value, possibly
							// null. Fragments then fetch the feed themselves.
							MainActivity.azerothBoards = gson
									.fromJson(
											response,
											new TypeToken<ArrayList<AzerothBoard>>() {
											}.getType());
						} catch (Exception e) {
							e.printStackTrace();
						}

						populateDates();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						populateDates();
					}
				});
	}

	/**
	 * 变换标签选中状态
	 */
	private void selectDate(int index) {
		// Centers the selected tab: scroll x = tab left + width/2 − screenWidth/2. For example,
		// left 1530 and width 153 on a 1080px screen gives 1606 − 540 = 1066. smoothScrollTo
		// clamps the result to the strip's scroll range.
		selectedIndex = index;
		for (int i = 0; i < dateContainers.size(); i++) {
			FrameLayout tempContainer = dateContainers.get(index);
			int containerWidth = tempContainer.getMeasuredWidth();
			int containerLocation = tempContainer.getLeft();
			int selectedCenterX = containerLocation + containerWidth / 2;
			int scrollTo = selectedCenterX - screenWidth / 2;
			dateScrollView.smoothScrollTo(scrollTo, 0);
		}
		for (int i = 0; i < dateViews.size(); i++) {
			TextView tempTextView = dateViews.get(i);
			boolean isSelected = i == index;
			String tag = (String) tempTextView.getTag();
			int id = tempTextView.getId();
			// The tab whose tag matches today gets its own background only while it is not
			// selected. The selected tab and all other tabs use the normal selector.
			if (tag.equals(todayTag)) {
				if (id == index) {
					tempTextView
							.setBackgroundResource(R.drawable.icon_bulletin_board_date_selector);
				} else {
					tempTextView
							.setBackgroundResource(R.drawable.icon_bulletin_board_date_today);
				}
			} else {
				tempTextView
						.setBackgroundResource(R.drawable.icon_bulletin_board_date_selector);
			}
			tempTextView.setSelected(isSelected);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.azeroth_board_back:
			finish();
			break;
		// Finds the tab tagged with todayTag, pages to it by its id, and scrolls the strip back to
		// its start, where today's tab sits.
		case R.id.azeroth_board_today:
			EventTracker.trackEvent("艾泽拉斯布告板-今天");
			for (int i = 0; i < dateViews.size(); i++) {
				TextView tempTextView = dateViews.get(i);
				String tag = (String) tempTextView.getTag();
				int id = tempTextView.getId();
				if (tag.equals(todayTag)) {
					viewPager.setCurrentItem(id);
					dateScrollView.smoothScrollTo(0, 0);
				}
			}
			break;
		default:
			break;
		}
	}

}
