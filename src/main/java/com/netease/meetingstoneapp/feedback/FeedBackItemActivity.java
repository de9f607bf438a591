/*
 * Lists the feedback categories fetched from the server. A worker thread downloads a JSON array
 * and parses it into FeedBack rows, then hands them to the handler, which appends them to the list
 * the adapter shows. A missing, empty or unparsable reply leaves the list empty.
 */
package com.netease.meetingstoneapp.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.feedback.adapter.FeedBackAdapter;
import com.netease.meetingstoneapp.feedback.bean.FeedBack;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.net.HttpUtil;
import ne.sh.utils.commom.misc.TextUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackItemActivity extends NeActivity {
	private FeedBackAdapter adapter;
	private ListView listView;
	/**
	 * The same list instance is given to the adapter, and it is only changed on the main thread
	 * inside the handler.
	 */
	private List<FeedBack> feedBacks = new ArrayList<FeedBack>();
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 3 carries the parsed list. Message 2, sent when nothing was loaded, falls to
			// the default branch and leaves the list unchanged.
			case 3:
				feedBacks.addAll((List<FeedBack>) msg.obj);
				adapter.changeData(feedBacks);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feed_back_item);
		initViews();
		// Called after initViews so the adapter exists before any reply can reach the handler.
		loadFeedBackTypes();
	}

	private void initViews() {
		((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView=(ListView)findViewById(R.id.listview);
		adapter = new FeedBackAdapter(feedBacks, getApplicationContext());
		listView.setAdapter(adapter);
	}

	private void loadFeedBackTypes() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringBuilder builder = new StringBuilder();
				builder.append(ServerUrls.hosappBaseUrl).append("/feedback/fbtype?app=wow");
				// The download blocks until it finishes, so it must stay off the main thread, as
				// Android requires for network access.
				String typesData = HttpUtil.get2(builder.toString());
				if(!TextUtil.isBlank(typesData)){
						try {
							JSONArray types = new JSONArray(typesData);
							List<FeedBack> parsed = new ArrayList<FeedBack>();
							FeedBack feedBack = null;
							if (types!=null && types.length()>0) {
								int len = types.length();
								for (int i = 0; i < len; i++) {
									JSONObject obj = types.optJSONObject(i);
									feedBack = new FeedBack();
									feedBack.setTitle(obj.optString("name"));
									feedBack.setDesc(obj.optString("desc"));
									feedBack.setValue(obj.optString("value"));
									// Rows keep the order of the server's array. They are copied
									// into the adapter's list on the UI thread by message 3.
									parsed.add(feedBack);
								}
							}
							if (null!= parsed && parsed.size()>0) {
								handler.obtainMessage(3, parsed).sendToTarget();
							}else {
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}else {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
