/*
 * Drives a search screen where typing fetches match suggestions, submitting through the keyboard
 * fetches paged results into a pull-to-refresh list, and a row of hot words is loaded once at
 * start. Each network request runs on its own background thread and reports back through the
 * shared handler. The handler's message code decides which of the suggestion list, result list,
 * no-result view or timeout view is visible. The UI callbacks set keyword, page, keywordSubmitted,
 * fromTextChange and refreshing before calling loadSearchPage, which reads them to build the
 * request and tag its reply.
 */
package com.netease.meetingstoneapp.search;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.database.bean.Data;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.search.adapter.SearchResultAdapter;
import com.netease.meetingstoneapp.search.adapter.SearchSuggestionAdapter;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneFlowlayout;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends WowActivity {

	private EditText searchInput;
	private ListView suggestionListView, historyListView;
	private FrameLayout hotLayout;
	private MeetingStoneTextView cancelButton;
	private LinearLayout noResultView;
	private LinearLayout timeoutView;
	private MeetingStoneButton retryButton;
	private LinearLayout hotWordsLayout;
	/**
	 * Filled by the loadHotWords background thread and read by showHotWords on the main thread
	 * once msgShowHotWords arrives; stays null if no hot words are ever received.
	 */
	private String[] hotWords;
	/**
	 * Handler message codes; the codes 1 (load hot words), 2 (request failed) and 3 (items
	 * fetched) are written as literals at their call sites instead.
	 */
	private final int msgShortKeyword = 49;
	private String keyword;
	private SearchResultAdapter historyAdapter;
	private SearchSuggestionAdapter suggestionAdapter;
	private List<Data> historyItems = new ArrayList<Data>();
	private List<Data> suggestionItems = new ArrayList<Data>();
	private LoadingDialog loadingDialog;
	private String searchType;
	private final int msgShowSuggestions = 50;
	private final int msgShowResults = 51;
	private final int msgShowHotWords = 52;
	private final int msgShowNoResult = 53;
	private PullToRefreshListView historyList;
	private MeetingStoneFlowlayout hotWordFlow;
	/**
	 * One-based page index; totalPages is replaced by the server's pageTotal on every successful
	 * matchlist reply, and pull-up only advances while page is below it.
	 */
	private int page = 1;
	private int totalPages = 1;
	/**
	 * Items from the latest reply the handler accepted; showSearchResults appends these to the
	 * result adapter.
	 */
	private List<Data> fetchedItems;
	/**
	 * True when the load came from typing, which keeps the loading dialog from popping up on every
	 * keystroke.
	 */
	private boolean fromTextChange;
	/**
	 * Separates submit mode (results list) from suggestion mode; loadSearchPage copies it per
	 * request so a late reply can be matched to the mode it was made in.
	 */
	private boolean keywordSubmitted;
	/**
	 * Set by pull-down so loadSearchPage clears existing results before page 1 is fetched again;
	 * pull-up resets it so new pages are appended.
	 */
	private boolean refreshing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		loadingDialog = new LoadingDialog();
		searchInput = (EditText)findViewById(R.id.ed_search);
		noResultView = (LinearLayout)findViewById(R.id.no_search_result);
		hotLayout = (FrameLayout)findViewById(R.id.search_hot);
		hotWordsLayout = (LinearLayout)findViewById(R.id.search_hot_word);
		hotWordsLayout.setVisibility(View.GONE);
		suggestionListView = (ListView)findViewById(R.id.search_key_value);
		suggestionAdapter = new SearchSuggestionAdapter(suggestionItems, getApplicationContext());
		suggestionListView.setAdapter(suggestionAdapter);
		historyAdapter = new SearchResultAdapter(historyItems, getApplicationContext());
		retryButton = (MeetingStoneButton)findViewById(R.id.restart);
		timeoutView = (LinearLayout)findViewById(R.id.net_time_out);
		searchType = getIntent().getStringExtra("type");
		suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showKeyboard(false);
			}
		});
		// Restores focus and the cursor that dispatchTouchEvent removes after a touch outside the
		// box.
		searchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noResultView.setVisibility(View.GONE);
				searchInput.setFocusable(true);
				searchInput.setFocusableInTouchMode(true);
        		showKeyboard(true);
        		searchInput.setCursorVisible(true);
				
			}
			
			
		});
		searchInput.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit switches back to suggestion mode and restarts at page 1; blank text
				// only hides the suggestions and sends no request.
				keyword = s.toString();
				keywordSubmitted = false;
				suggestionItems.clear();
				suggestionAdapter.clear();
				page = 1;
				fromTextChange = true;
				if(TextUtil.isBlank(keyword)) {
					suggestionListView.setVisibility(View.GONE);
				}
				else
					loadSearchPage(page);
			}
		});
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      	  @Override
      	  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      		  // submit on key-up or a search/unspecified IME action
      		  if(((event!=null && event.getAction() == KeyEvent.ACTION_UP)||event == null) && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED))
      		  {
      			  // Submit mode clears old results and starts at page 1; fromTextChange is false
      			  // so the loading dialog is shown.
      			  keywordSubmitted = true;
      			  keyword=searchInput.getText().toString();
      			  historyItems.clear();
      			  historyAdapter.clear();
      			  page = 1;
      			  fromTextChange = false;
      			  loadSearchPage(page);
        		  showKeyboard(false);
      		  }
      		// Returns true for every editor action, including ones that did not match the submit
      		// condition, so the event is always consumed.
      		return true;
      	}

       });
		cancelButton = (MeetingStoneTextView)findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showKeyboard(true);
		hotWordFlow = (MeetingStoneFlowlayout)findViewById(R.id.search_flow);
		historyList = (PullToRefreshListView)findViewById(R.id.search_his);
		historyList.setPullRefreshEnabled(true);
		historyList.setPullLoadEnabled(true);
		historyList.setScrollLoadEnabled(false);
		// Pull-down refetches page 1 with refreshing set. Pull-up fetches the next page only while
		// page is below totalPages: with 3 pages, page 2 requests page 3, while page 3 ends both
		// indicators and shows a toast saying there is no more data.
		historyList.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullRefreshable<ListView> refreshView) {
				refreshing = true;
				page = 1;
				loadSearchPage(page);
				
			}

			@Override
			public void onPullUpToRefresh(PullRefreshable<ListView> refreshView) {
				refreshing = false;
				if(page<totalPages){
					page++;
					loadSearchPage(page);
				}
				else {
					historyList.onPullDownRefreshComplete();
					historyList.onPullUpRefreshComplete();
					ToastUtil.showToast(getApplicationContext(), "无更多数据");
				}
				
			}
		});
		historyListView = historyList.getRefreshableView();
		historyListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		historyListView.setDividerHeight(0);
		historyListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		historyListView.setDivider(null);
		historyListView.setVerticalScrollBarEnabled(false);
		historyAdapter = new SearchResultAdapter(historyItems, getApplicationContext());
		historyListView.setAdapter(historyAdapter);
		// Message 1 runs loadHotWords after all views are bound, so the handler cases that touch
		// them find them set.
		handler.sendEmptyMessage(1);
		
		
	}
	/**
	 * Created on the main thread with the activity, so it runs there; background threads send here
	 * so that all view changes happen on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				loadHotWords();
				break;
			// Request failure (non-200 code, blank body or JSON parse error): stops the refresh
			// indicators, hides the other panels and shows the retry view.
			case 2:
				historyList.onPullDownRefreshComplete();
				historyList.onPullUpRefreshComplete();
				loadingDialog.dismiss();
				noResultView.setVisibility(View.GONE);
				hotLayout.setVisibility(View.GONE);
				suggestionListView.setVisibility(View.GONE);
				showTimeoutView();
				break;
			// fetchedItems is taken from this message on the main thread, so it is set for this
			// message.
			case 3:
				// A reply requested in the other mode (suggestion or submit) is dropped.
				if((msg.arg1 == 1) != keywordSubmitted)
					break;
				fetchedItems = (List<Data>) msg.obj;
				noResultView.setVisibility(View.GONE);
				historyList.onPullDownRefreshComplete();
				historyList.onPullUpRefreshComplete();
				timeoutView.setVisibility(View.GONE);
				loadingDialog.dismiss();
				// Submit mode appends results. Suggestion mode replaces the suggestions, and shows
				// them only if some came back and the box is still non-blank, because the text may
				// have been cleared while the request ran.
				if(keywordSubmitted){
					showSearchResults();
				}
				else {
					suggestionItems.clear();
					suggestionItems.addAll(fetchedItems);
					if(suggestionItems.size()>0 && !TextUtil.isBlank(keyword)){
						handler.sendEmptyMessage(msgShowSuggestions);
					}
				}
				break;
			case msgShortKeyword:
				noResultView.setVisibility(View.GONE);
				timeoutView.setVisibility(View.GONE);
				loadingDialog.dismiss();
				ToastUtil.showToast(getApplicationContext(), "字数太少");
				break;
			case msgShowSuggestions:
				noResultView.setVisibility(View.GONE);
				historyList.onPullDownRefreshComplete();
				historyList.onPullUpRefreshComplete();
				timeoutView.setVisibility(View.GONE);
				hotLayout.setVisibility(View.GONE);
				suggestionListView.setVisibility(View.VISIBLE);
				historyListView.setVisibility(View.GONE);
				// Height grows with the number of suggestions: 38dp per row, so 5 suggestions give
				// a list 190dp tall, pushed down 61dp from the top.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(38f)*suggestionItems.size());
				params.setMargins(0, ScreenUtil.dpToPx(61f), 0, 0);
				suggestionListView.setLayoutParams(params);
				suggestionAdapter.setKeyword(keyword);
				suggestionAdapter.changeData(suggestionItems);
				break;
			case msgShowResults:
				noResultView.setVisibility(View.GONE);
				historyList.onPullDownRefreshComplete();
				historyList.onPullUpRefreshComplete();
				timeoutView.setVisibility(View.GONE);
				hotWordsLayout.setVisibility(View.VISIBLE);
				hotLayout.setVisibility(View.VISIBLE);
				suggestionListView.setVisibility(View.GONE);
				break;
			case msgShowHotWords:
				noResultView.setVisibility(View.GONE);
				historyList.onPullDownRefreshComplete();
				historyList.onPullUpRefreshComplete();
				showHotWords();
				break;
			case msgShowNoResult:
				historyList.onPullDownRefreshComplete();
				historyList.onPullUpRefreshComplete();
				loadingDialog.dismiss();
				noResultView.setVisibility(View.VISIBLE);
				hotLayout.setVisibility(View.GONE);
				suggestionListView.setVisibility(View.GONE);
				timeoutView.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Fetches the hot words for searchType. A code-200 reply fills hotWords from its data array,
	 * and msgShowHotWords is sent only if at least one word exists. Parse and encoding failures
	 * are only logged, so the hot-word area stays hidden as onCreate left it.
	 */
	private void loadHotWords(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String result = HttpUtil.get2(ServerUrls.wowappBaseUrl + "/api/db/item/topword?type="+URLEncoder.encode(searchType, "utf-8"));
					if(!TextUtil.isBlank(result)){
						try {
							JSONObject json = new JSONObject(result);
							if(json.optInt("code")==200){
								JSONArray array = json.optJSONArray("data");
								if(array!=null){
									hotWords = new String[array.length()];
									for(int i = 0, len = array.length();i<len;i++){
										hotWords[i] = array.optString(i);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(hotWords!=null&&hotWords.length>0){
						handler.sendEmptyMessage(msgShowHotWords);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	/**
	 * Appends instead of replacing so pages build up; page 1 starts from an empty list because
	 * submit, refresh and pull-down clear the adapter first. The item click handler does nothing.
	 */
	private void showSearchResults(){
		suggestionListView.setVisibility(View.GONE);
		historyListView.setVisibility(View.VISIBLE);
		hotLayout.setVisibility(View.VISIBLE);
		hotWordsLayout.setVisibility(View.GONE);
		historyAdapter.addMore(fetchedItems);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
			
		});
	}
	/**
	 * Adds one clickable label per hot word to the flow layout; tapping a label searches for its
	 * text in submit mode, using the current page value.
	 */
	private void showHotWords(){
		hotWordsLayout.setVisibility(View.VISIBLE);
		for(int i = 0, len = hotWords.length;i<len;i++){
			final MeetingStoneTextView wordView = new MeetingStoneTextView(getApplicationContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, ScreenUtil.dpToPx(10f), ScreenUtil.dpToPx(10f), 0);
			wordView.setLayoutParams(params);
			wordView.setText(hotWords[i]);
			wordView.setGravity(Gravity.CENTER);
			wordView.setTextColor(Color.parseColor("#7cf8b700"));
			wordView.setBackgroundResource(R.drawable.bg_search_hot_labels);
			wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtil.spToPx(12f));
			wordView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					keyword = wordView.getText().toString();
					keywordSubmitted = true;
					loadSearchPage(page);
				}
			});
			hotWordFlow.addView(wordView);
		}
	}
	/**
	 * The page parameter shadows the field. With a blank keyword no request is made and only the
	 * refresh indicators are stopped. Otherwise the reply arrives as message 3 (items),
	 * msgShowNoResult (empty list) or 2 (failure).
	 */
	private void loadSearchPage(final int page){
		if(!TextUtil.isBlank(keyword)){
			if(!fromTextChange){
				loadingDialog.show(this);
			}
			if(refreshing)
				historyAdapter.clear();
			EventTracker.trackEvent("数据库搜索");
			// Snapshot of the mode at request time; it travels in arg1 so the handler can drop
			// replies that belong to the other mode.
			final boolean submitted = keywordSubmitted;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
							// Fixed page size of 20; type and keyword are URL-encoded as UTF-8,
							// and the encoding exception is only logged.
							String result = HttpUtil.get2(ServerUrls.wowappBaseUrl + "/api/db/item/matchlist?type="+URLEncoder.encode(searchType, "utf-8") + "&page_size=20&page_num=" + page + "&keyword=" + URLEncoder.encode(keyword, "utf-8"));
							if(!TextUtil.isBlank(result)){
								try {
									JSONObject json = new JSONObject(result);
									if(json.optInt("code")==200){
										JSONObject data = json.optJSONObject("data");
										JSONArray array = data.optJSONArray("list");
										// pageTotal limits later pull-ups; for example, 3 allows
										// page 2 and 3 but not 4.
										totalPages = data.optInt("pageTotal");
										if(array!=null&&array.length()>0){
											final List<Data> items = new ArrayList<Data>();
											for(int i = 0, len = array.length();i<len;i++){
												Data d = new Data(array.optJSONObject(i));
												d.setType(searchType);
												items.add(d);
											}
											if(items.size()>0){
												Message msg = handler.obtainMessage();
												msg.what = 3;
												msg.obj = items;
												// 1 marks a submit-mode request and 0 a suggestion
												// request, compared against keywordSubmitted in case
												// 3.
												msg.arg1 = submitted ? 1 : 0;
												handler.sendMessage(msg);
											}
											else
												handler.sendEmptyMessage(msgShowNoResult);
										}
										else 
											handler.sendEmptyMessage(msgShowNoResult);
									}
									else{
										handler.sendEmptyMessage(2);
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(2);
								}
							}
							else{
								handler.sendEmptyMessage(2);
							}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				}
			}).start();
			
		}
		else {
			historyList.onPullDownRefreshComplete();
			historyList.onPullUpRefreshComplete();
			if(hotWords!=null&&hotWords.length>0){
				
			}
		}
	}
	/**
	 * On each touch-down outside the focused EditText, hides the keyboard and drops focus but
	 * leaves touch focus possible; the event is still passed on.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			if (isTouchOutsideEditText(getCurrentFocus(), ev)){
				showKeyboard(false);
				searchInput.setCursorVisible(false);
				searchInput.setClickable(true);
				searchInput.setFocusable(false);
				searchInput.setFocusableInTouchMode(true);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Compares the event position with the view's rectangle from getLocationInWindow using strict
	 * bounds. For a view at left 20 and 300 wide, x of 21 to 319 is inside and 20 counts as
	 * outside. A null or non-EditText focus returns false.
	 */
	private boolean isTouchOutsideEditText(View view, MotionEvent ev){
		if ((view != null) && (view instanceof EditText)) {
            int[] l = { 0, 0 };
            view.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top
                    + view.getHeight(), right = left + view.getWidth();
            boolean isInner = ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom;
            
            return !isInner;
        }
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the loading dialog does not stay up after the activity is destroyed.
		loadingDialog.dismiss();
	}
	/**
	 * Retry restarts at page 1 with the current keyword and mode.
	 */
	private void showTimeoutView(){
		timeoutView.setVisibility(View.VISIBLE);
		retryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				page = 1;
				loadSearchPage(page);
			}
		});
	}
}
