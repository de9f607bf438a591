/*
 * Shows the details of one stored record: its name as the title, its level, a formatted time, a
 * date from its timestamp and the list of characters in it. onCreate binds the views, reads the
 * "id" extra and posts message 1, and the handler then runs loadRecord. The callback stores level,
 * time, timestamp, name and characters in fields and posts 3 only when at least one character was
 * parsed. showRecord builds the view from those fields, and tapping a character opens that
 * character's user info.
 */
package com.netease.meetingstoneapp.dungeons.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dungeons.adapter.CharacterHistoryAdapter;
import com.netease.meetingstoneapp.dungeons.bean.RecordCharacter;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.nim.util.TimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalHistoryActivity extends NeActivity{
	private LoadingDialog loadingDialog;
	private String recordId;
	private MeetingStoneTextView titleView;
	private ListView recordList;
	private MeetingStoneTextView levelView;
	private MeetingStoneTextView timeView;
	private MeetingStoneTextView timestampView;
	private RelativeLayout contentLayout;
	private CharacterHistoryAdapter adapter;
	/**
	 * Filled by the network callback, then read by showRecord's adapter and by the item click
	 * listener by position.
	 */
	private List<RecordCharacter> characters=new ArrayList<RecordCharacter>();
	private int level;
	private long time;
	private String timestamp;
	private String name;
	/**
	 * Only codes 1 and 3 act; code 8 from loadRecord falls to default and changes no view.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				loadRecord();
				break;
			case 3:
				showRecord();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog=new LoadingDialog();
		setContentView(R.layout.persionnal_history_layout);
		contentLayout=(RelativeLayout) findViewById(R.id.persion_history_layout);
		timestampView=(MeetingStoneTextView) findViewById(R.id.persion_history_time);
		recordList=(ListView) findViewById(R.id.persion_history_record_list);
		levelView=(MeetingStoneTextView) findViewById(R.id.persion_history_record_level);
		timeView=(MeetingStoneTextView) findViewById(R.id.persion_history_record_time);
		titleView=(MeetingStoneTextView) findViewById(R.id.persion_history_record_actionbar_title);
		findViewById(R.id.persion_history_record_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent=getIntent();
		recordId=intent.getStringExtra("id");
		handler.sendEmptyMessage(1);
	}
	/**- 
	 * 获得历史最佳详情页面的数据 
	 *  
	 */
	private void loadRecord() {
		loadingDialog.show(PersonalHistoryActivity.this);
		// The path is the character info base, "mythicdungeon/record/" and the record id, plus the
		// signed query; unlike the per-dungeon list it carries no character id.
		String url = ServerUrls.characterInfoUrl + "/"
				+ "mythicdungeon/record" + "/" + recordId
				+ CryptoUtil.buildSignedQuery(true);
		NeHttp.getInstance().getRequest(url, new NeCallback() {
			@Override
			public void onResponse(Response response) {
				// Dismissed first so the dialog closes whatever the status code.
				loadingDialog.dismiss();
				int code = response.getCode();
				if (code == 200) {
					try {
						// When "record" is missing or not an object, no message is sent at all.
						JSONObject jsonObject=new JSONObject(response.getReslut()).optJSONObject("record");
						if(jsonObject!=null){
							JSONArray jsonArray=jsonObject.optJSONArray("characters");
							// opt getters fall back to defaults: 0 for a missing level or time and
							// an empty string for a missing timestamp or name.
							level=jsonObject.optInt("level");
							time=jsonObject.optLong("time");
							timestamp=jsonObject.optString("timestamp");
							name=jsonObject.optString("name");
							if(jsonArray!=null&&jsonArray.length()>0){
								int length=jsonArray.length();
								for(int i=0;i<length;i++){
									RecordCharacter rc=new RecordCharacter(jsonArray.optJSONObject(i));
									characters.add(rc);
								}
							}
							// The detail view is shown only when at least one character was
							// parsed; a record with no characters sends 8 instead.
							if(characters!=null&&characters.size()>0){
								handler.sendEmptyMessage(3);
							}else{
								handler.sendEmptyMessage(8);
							}
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(8);
						e.printStackTrace();
					}
				}else{
					handler.sendEmptyMessage(8);
				}
			}
			
		});
	}
	private void showRecord() {
		// The content layout is made visible only here, after a successful load.
		contentLayout.setVisibility(RelativeLayout.VISIBLE);
		// A blank name leaves the title text from the layout unchanged.
		if(!TextUtil.isBlank(name)){
			titleView.setText(name);
		}
		// The level is shown as a number followed by a fixed suffix, e.g. level 15 becomes "15"
		// plus that suffix.
		levelView.setText(String.valueOf(level)+"层");
		timeView.setText(TimeFormatter.formatTime(time));
		// A new adapter is built on each call over the characters list filled by loadRecord.
		adapter=new CharacterHistoryAdapter(characters, getApplicationContext());
		recordList.setAdapter(adapter);
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the same list the adapter was built on, and the cast requires
				// each RecordCharacter to be a Contact.
				UserInfoNavigator.getInstance(PersonalHistoryActivity.this.getApplicationContext()).openUserInfo((Contact) characters.get(position), false, false);
			}
		});
		// The blank check skips the empty default; a non-blank timestamp must be a decimal long,
		// or Long.parseLong throws NumberFormatException.
		if(!TextUtil.isBlank(timestamp)){
			timestampView.setText(DateUtil.formatChineseDate(Long.parseLong(timestamp)));
		}
	}
}
