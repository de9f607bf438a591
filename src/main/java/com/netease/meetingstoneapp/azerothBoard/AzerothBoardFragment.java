/*
 * One day's page of the board. For each event group in the shared list it inflates a section
 * titled with the group name and lists the events whose time span overlaps the day given by
 * timeFlag. loadData renders MainActivity.azerothBoards when it is already set, and otherwise
 * fetches the feed and stores it there. Pull-down refresh runs loadData again, and every path ends
 * the refresh indicator. Feed times arrive in seconds and are converted to milliseconds before any
 * comparison or formatting.
 */
package com.netease.meetingstoneapp.azerothBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.azerothBoard.bean.AzerothBoard;
import com.netease.meetingstoneapp.azerothBoard.bean.AzerothBoardCalendarEvents;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshScrollView;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable.OnRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ne.sh.utils.commom.base.NeFragment;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.DateUtils;
import ne.sh.utils.commom.misc.ImageOptionsUtil;

import org.apache.http.Header;

public class AzerothBoardFragment extends NeFragment {

	public static final String TIME_FLAG_KEY = "time_flag";
	private PullToRefreshScrollView refreshLayout;
	private LinearLayout contentLayout;
	private ScrollView scrollView;
	private long timeFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Set by the hosting activity from the tab's epoch millis. getLong returns 0 when the key
		// is absent.
		timeFlag = bundle.getLong(TIME_FLAG_KEY);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.azeroth_board_fragment,
				container, false);

		refreshLayout = (PullToRefreshScrollView) rootView
				.findViewById(R.id.azeroth_board_fragment_scrollView);
		refreshLayout
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullRefreshable<ScrollView> refreshView) {
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullRefreshable<ScrollView> refreshView) {

					}

				});
		scrollView = refreshLayout.getRefreshableView();
		FrameLayout.LayoutParams scrollViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(scrollViewLayoutParams);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		// ScrollView accepts a single child, so every section is added to this vertical layout
		// instead.
		contentLayout = new LinearLayout(getActivity());
		FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(contentLayoutParams);
		scrollView.addView(contentLayout);
		loadData();
		return rootView;
	}

	private void loadData() {
		// Clears old rows first so a refresh does not duplicate sections.
		contentLayout.removeAllViews();
		// Once the shared list is set, refresh re-renders the cached data without going to the
		// network.
		if (MainActivity.azerothBoards == null) {
			String url = ServerUrls.calendarUrl
					+ CryptoUtil.buildSignedQuery(false);
			FileNameUtils.get(url,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String response = new String(responseBody);
							try {
								Gson gson = new Gson();
								MainActivity.azerothBoards = gson
										.fromJson(
												response,
												new TypeToken<ArrayList<AzerothBoard>>() {
												}.getType());
								// Any exception from parsing or rendering is caught and printed,
								// and the refresh indicator is still stopped below.
								renderBoards(MainActivity.azerothBoards);
							} catch (Exception e) {
								e.printStackTrace();
							}
							refreshLayout.onPullDownRefreshComplete();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// The toast is the only failure feedback; the cleared content stays
							// empty.
							ToastUtil.showToast(getActivity(), "刷新失败，请检查网络");
							refreshLayout.onPullDownRefreshComplete();
						}
					});
		} else {
			renderBoards(MainActivity.azerothBoards);
			refreshLayout.onPullDownRefreshComplete();
		}
	}

	private void renderBoards(List<AzerothBoard> boards) {
		// An empty list renders nothing, leaving the page blank.
		if (boards.size() > 0) {
			for (AzerothBoard azerothBoard : boards) {
				// Inflating with a null parent drops the root's layout_* attributes; addView
				// supplies the container's defaults.
				View contentView = getActivity().getLayoutInflater().inflate(
						R.layout.azeroth_board_fragment_content, null);
				LinearLayout listLayout = (LinearLayout) contentView
						.findViewById(R.id.azeroth_board_fragment_list);
				RelativeLayout newsListLayout = (RelativeLayout) contentView
						.findViewById(R.id.azeroth_board_fragment_layout);
				TextView title = (TextView) contentView
						.findViewById(R.id.azeroth_board_fragment_title);
				title.setText(azerothBoard.getEventGroupName());
				List<AzerothBoardCalendarEvents> boardEvents = new ArrayList<AzerothBoardCalendarEvents>();
				List<AzerothBoardCalendarEvents> calendarEvents = azerothBoard
						.getCalendarEvents();
				long startLimit = 0;
				long endLimit = 0;
				// The current time is read once per group, so every row in a section is measured
				// against the same instant.
				Date now = new Date();
				long currentTime = now.getTime();
				if (calendarEvents != null) {
					for (AzerothBoardCalendarEvents calendarEvent : calendarEvents) {
						// Multiplying by the long literal keeps seconds-to-milliseconds in long
						// arithmetic, so large epoch values do not overflow.
						long duration = calendarEvent.getDuration() * 1000L;
						long startTime = calendarEvent.getEventTime() * 1000L;
						long endTime = startTime + duration;
						Date start = DateUtils.getDayStart(timeFlag);
						Date end = DateUtils.getDayEnd(timeFlag);
						startLimit = start.getTime();
						endLimit = end.getTime();

						calendarEvent.isCountdown();
						// 事件时间段与当天有交集则展示
						if (endTime >= startLimit && (startTime <= endLimit)) {
							boardEvents.add(calendarEvent);
						}
					}
				}
				// A group with no matching events is still added with its title, but its list area
				// is hidden.
				if (boardEvents.size() > 0) {
					for (AzerothBoardCalendarEvents boardEvent : boardEvents) {
						View timelineView = getActivity()
								.getLayoutInflater()
								.inflate(
										R.layout.azeroth_board_fragment_content2,
										null);
						ImageView iconImg = (ImageView) timelineView
								.findViewById(R.id.azeroth_board_timeline_img);
						TextView nameText = (TextView) timelineView
								.findViewById(R.id.azeroth_board_timeline_title);
						TextView statusText = (TextView) timelineView
								.findViewById(R.id.azeroth_board_timeline_content);
						TextView timeText = (TextView) timelineView
								.findViewById(R.id.azeroth_board_timeline_time);
						ImageLoader.getInstance().displayImage(boardEvent.getEventIcon(), iconImg, ImageOptionsUtil.withPlaceholder(R.drawable.bg_search_news_default));
						String name = boardEvent.getEventName();
						nameText.setText(name);
						boolean isCountdown = boardEvent.isCountdown();
						boolean isDisplayStatus = boardEvent.isDisplayStatus();
						boolean isDisplayTime = boardEvent.isDisplayTime();
						long duration = boardEvent.getDuration() * 1000L; // 持续时间
						long startTime = boardEvent.getEventTime() * 1000L; // 事件开始时间
						long endTime = startTime + duration; // 结束时间
						// Three states: in progress if now lies within [start, end], not started
						// if before, ended if after. Example: start 10:00, end 12:00, now 11:15
						// gives 45 minutes remaining.
						if (!isCountdown) {
							if ((currentTime >= startTime)
									&& (currentTime <= endTime)) {
								statusText.setText("进行中：剩余"
										+ DateUtils.formatElapsed(endTime
												- currentTime) + "结束");
							} else {
								if (currentTime < startTime) {
									statusText.setText("未开始：剩余"
											+ DateUtils
													.formatElapsed(startTime
															- currentTime)
											+ "开始");
								} else if (currentTime > endTime) {
									statusText.setText("已结束");
								}
							}
						} else {
							// A countdown shows the time left until endTime and turns blank once
							// it has passed.
							if (endTime >= currentTime) {
								statusText.setText("倒计时："
										+ DateUtils.formatElapsed(endTime
												- currentTime));
							} else {
								statusText.setText("");
							}
						}
						if (duration != 0L) { //判断持续时间是否为零，不为零展示开始和结束时间，为零只展示开始时间
							// With a non-zero duration, regular events show a start–end range,
							// while countdown events show only their end time.
							if (!isCountdown) {
								timeText.setText(DateUtils.formatDate(new Date(
										startTime), "MM月dd日HH时")
										+ "-"
										+ DateUtils.formatDate(
												new Date(endTime), "MM月dd日HH时"));
							} else {
								timeText.setText(DateUtils.formatDate(new Date(
										endTime), "MM月dd日HH时"));
							}
						} else {
							timeText.setText(DateUtils.formatDate(new Date(
									startTime), "MM月dd日HH时"));
						}
						if (!isDisplayStatus) { //新闻事件状态是否展示，不展示设为不可见
							statusText.setVisibility(View.GONE);
						}
						// The time line is hidden when the event asks not to display its time.
						if (!isDisplayTime) {
							timeText.setVisibility(View.GONE);
						}

						listLayout.addView(timelineView);
					}
				} else {
					newsListLayout.setVisibility(View.GONE);
				}
				contentLayout.addView(contentView);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
