/*
 * Loads and lists the history records of one dungeon for the current character. onCreate binds the
 * list to an adapter over the shared records list, reads the dungeon id from the intent and posts
 * message 1. The handler then runs loadRecords, whose HTTP callback parses the "records" array
 * into that same list. It posts 3 to refresh the list or 8 to show the empty text, so list and
 * empty-view changes always go through the handler.
 */
package com.netease.meetingstoneapp.dungeons.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.adapter.HistoryRecordAdapter;
import com.netease.meetingstoneapp.dungeons.bean.BestRecord;
import com.netease.meetingstoneapp.dungeons.bean.RecordKeys;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRecordActivity extends NeActivity {
	private LoadingDialog loadingDialog;
	private HistoryRecordAdapter adapter;
	private MeetingStoneTextView emptyView;
	private String  dungeonId;
	
	/**
	 * One list instance is shared by the adapter and the network callback; it is appended to,
	 * never replaced.
	 */
	private List<BestRecord> records=new ArrayList<BestRecord>();
	/**
	 * Bound to the thread that builds the activity. Code 1 loads, code 3 shows the list, and any
	 * other code, including 8, shows the empty text.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				loadRecords();
				break;
			case 3:
				showRecords();
				break;
			case 8:
				showEmptyView();
				break;
			default:
				showEmptyView();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_record_layout);
		findViewById(R.id.best_record_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//init Adapter
		adapter=new HistoryRecordAdapter(records, getApplicationContext());
		
		//bind view
		((ListView)findViewById(R.id.history_record_list)).setAdapter(adapter);
		emptyView=(MeetingStoneTextView) findViewById(R.id.history_record_no_list);
		
		//init datas
		loadingDialog=new LoadingDialog();
		Intent intent=getIntent();
		dungeonId=intent.getStringExtra(RecordKeys.activityId);
		// Posting instead of calling loadRecords directly defers the request until onCreate has
		// returned.
		handler.sendEmptyMessage(1);
	}
	/**- 
	 * 获得历史最佳页面的数据 
	 *  
	 */
	private void loadRecords() {
		loadingDialog.show(HistoryRecordActivity.this);
		// The path is the character info base, the current character id, "/mythicdungeon/", the
		// dungeon id and "/historyrecords", followed by the signed query string.
		String url = ServerUrls.characterInfoUrl + "/" + 
				CurrentSession.UserSession.getCurrentCid()  
				+ "/mythicdungeon/" + dungeonId + "/historyrecords" 
				+ CryptoUtil.buildSignedQuery(true);
		NeHttp.getInstance().getRequest(url, new NeCallback() {
			@Override
			public void onResponse(Response response) {
				int code = response.getCode();
				// The dialog is dismissed before the status check, so it closes on success and
				// failure alike.
				loadingDialog.dismiss();
				if (code == 200) {
					try {
						// optJSONArray yields null when "records" is missing or is not an array,
						// which falls to the empty branch below.
						JSONArray jsonArray=new JSONObject(response.getReslut()).optJSONArray("records");
						if(jsonArray!=null&&jsonArray.length()>0){
							int length=jsonArray.length();
							for(int i=0;i<length;i++){
								BestRecord br=new BestRecord(jsonArray.optJSONObject(i));
								records.add(br);
							}
							if(records!=null&&records.size()>0){
								handler.sendEmptyMessage(3);
							}else{
								handler.sendEmptyMessage(8);
							}
						}else{
							handler.sendEmptyMessage(8);
						}
					}catch (JSONException e) {
						handler.sendEmptyMessage(8);
						e.printStackTrace();
					}
				}else{
					handler.sendEmptyMessage(8);
				}
			}
		});	
	}
	private void showRecords() {
		// INVISIBLE hides the empty text but keeps its layout space.
		emptyView.setVisibility(MeetingStoneTextView.INVISIBLE);
		adapter.changeData(records);
	}
	private void showEmptyView(){
		emptyView.setVisibility(MeetingStoneTextView.VISIBLE);
	}
}
