/*
 * Shows activity search results passed in as a JSON string under "rlt", with the keyword under
 * "search", and loads further pages from the activity search endpoint on pull. The initial JSON
 * and every fetched page go through parseActivities, which appends to the shared activities list
 * and tells the handler to refresh the adapter or report failure. page, totalPages and refreshing
 * are shared by the pull callbacks, the background loader and the handler, which steps page back
 * when a load-more fails.
 */
package com.netease.meetingstoneapp.search;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.task.adapter.MoreActivitiesAdapter;
import com.netease.meetingstoneapp.task.bean.Activities;
import com.netease.meetingstoneapp.widgets.MeetingStoneEditText;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends WowActivity {

	private PullToRefreshListView resultList;
	private ListView listView;
	private MoreActivitiesAdapter adapter;
	private ImageView backTopButton;
	/**
	 * firstScroll makes the first onScroll call record scrollBaseline, the number of rows visible
	 * at that point.
	 */
	private boolean firstScroll = true;
	private MeetingStoneEditText searchEdit;
	private String resultJson;
	private String keyword;
	private int scrollBaseline;
	private int page = 1;
	private int totalPages;
	/**
	 * Starts true so that a failure while parsing the initial result does not decrement page.
	 */
	private boolean refreshing = true;
	private List<Activities> activities = new ArrayList<Activities>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serach_result_layout);
		Intent intent = getIntent();
		resultJson = intent.getStringExtra("rlt");
		keyword = intent.getStringExtra("search");
		// Queued before the views are bound but handled only after onCreate returns, so resultList
		// and adapter exist when parsing runs.
		handler.sendEmptyMessage(1);
		resultList = (PullToRefreshListView)findViewById(R.id.search_result);
		resultList.setPullRefreshEnabled(true);
		resultList.setPullLoadEnabled(true);
		resultList.setScrollLoadEnabled(false);
		resultList.setVerticalScrollBarEnabled(false);
		resultList.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullRefreshable<ListView> refreshView) {
				refreshing = true;
				page = 1;
				loadActivities(page);
				
			}

			// Increments before checking, so with totalPages 3 and page 3 the pull-up makes page
			// 4, sends no request and shows the no-more-activities toast.
			@Override
			public void onPullUpToRefresh(PullRefreshable<ListView> refreshView) {
				refreshing = false;
				page++;
				if(page<=totalPages)
					loadActivities(page);
				else{
					ToastUtil.showToast(getApplicationContext(), "无更多活动");
					resultList.onPullDownRefreshComplete();
					resultList.onPullUpRefreshComplete();
				}
				
			}
		});
		listView = resultList.getRefreshableView();
		listView.setDivider((new BitmapDrawable()));
		listView.setDividerHeight(0);
		adapter = new MoreActivitiesAdapter(activities, getActivity(), false, false);
		listView.setAdapter(adapter);
		final ImageView backButton = (ImageView)findViewById(R.id.back);
		backTopButton = (ImageView)findViewById(R.id.back_top);
		backTopButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listView.smoothScrollToPosition(0);
				
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// the first visible-item count is the threshold for showing the back-to-top button
				if(firstScroll){
					// With 6 rows visible on first scroll, the back-to-top button shows once the
					// first visible index passes 6.
					scrollBaseline = visibleItemCount;
					firstScroll = false;
				}
				if(firstVisibleItem>scrollBaseline){
					backTopButton.setVisibility(View.VISIBLE);
				}
				else backTopButton.setVisibility(View.GONE);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchEdit = (MeetingStoneEditText)findViewById(R.id.ed_search);
		searchEdit.setText(keyword);
		// Tapping the search box returns to SearchActivity and closes this screen.
		searchEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SearchResultActivity.this, SearchActivity.class);
				startActivity(i);
				finish();
			}
		});
	}
	
	/**
	 * Expects code 200 and an activities array whose first element holds pageTotal and a list;
	 * each list entry is appended to activities. A missing code makes getInt throw, which is only
	 * logged and sends no message.
	 */
	private void parseActivities(String rlt){
		if(!TextUtil.isBlank(rlt)){
			try {
				JSONObject json = new JSONObject(rlt);
				if(json.getInt("code")==200){
					JSONArray activitiesJson = json.optJSONArray("activities");
					if(activitiesJson!=null&&activitiesJson.length()>0){
						JSONObject temp = activitiesJson.optJSONObject(0);
						totalPages = temp.optInt("pageTotal");
						JSONArray acArray = temp.optJSONArray("list");
						for(int i=0;i<acArray.length();i++){
							Activities la = new Activities(acArray.optJSONObject(i));
							activities.add(la);
						}
					}
					// Checks the whole accumulated list, so a page that adds nothing after earlier
					// pages still sends 3.
					if(activities!=null&&activities.size()>0){
						handler.sendEmptyMessage(3);
					}
					else
						handler.sendEmptyMessage(2);
				}
				else{
					handler.sendEmptyMessage(2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else{
			handler.sendEmptyMessage(2);
		}
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				parseActivities(resultJson);
				break;
			case 2:
				// A failed load-more steps page back so the next pull-up asks for the same page
				// again; for example, a failed request for page 3 leaves page at 2.
				if(!refreshing)
					page--;
				resultList.onPullUpRefreshComplete();
				resultList.onPullDownRefreshComplete();
				ToastUtil.showToast(getApplicationContext(), "请求超时");
				break;
			case 3:
				resultList.onPullUpRefreshComplete();
				resultList.onPullDownRefreshComplete();
				refreshAdapter();
				
				break;
			}
		}
	};
	private void refreshAdapter(){
		adapter.changeData(activities);
	}
	/**
	 * The query carries a timestamp, page number, nonce, URL-encoded keyword and currentcid ("0"
	 * when blank), followed by the signed part from CryptoUtil. The response is checked here, then
	 * parsed again on the main thread by parseActivities.
	 */
	private void loadActivities(final int page){
		new Thread(new Runnable() {
			
			@Override
			public void run(){
				try {
						final String result = HttpUtil.get2(ServerUrls.wowappBaseUrl+"/api/character/activity/search?timestamp="+ DateUtil.getNowMillis() + "&page_num="+page+"&nonce=YOUR_NONCE&keyword="+URLEncoder.encode(keyword, "utf-8")+"&currentcid="+(TextUtil.isBlank(UserSession.currentCid)?"0":UserSession.currentCid)+CryptoUtil.buildSignedQuery(false));
						if(!TextUtil.isBlank(result)){
							try {
								JSONObject json = new JSONObject(result);
								if(json.optInt("code")==200){
									// Both runnables go to the same handler in order, so on
									// refresh the list is cleared before the new page is appended.
									if(refreshing)
										handler.post(new Runnable() {
											@Override
											public void run() {
												activities.clear();
												refreshAdapter();
											}
										});
									JSONArray activitiesJson = json.optJSONArray("activities");
									if(activitiesJson!=null&&activitiesJson.length()>0){
										handler.post(new Runnable() {
											@Override
											public void run() {
												parseActivities(result);
											}
										});
									}
									else{
										handler.sendEmptyMessage(2);
									}
								}
								else{
									handler.sendEmptyMessage(2);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
						}
						else
							handler.sendEmptyMessage(2);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
}
