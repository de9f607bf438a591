/*
 * Shows a guild's member list twenty at a time with pull-to-refresh. Intent extras give the member
 * count, total pages, guild name and realm. loadPage asks GuildApi for a page, and parseMembers
 * turns the JSON into GuildMembers on the pool thread. The handler then merges that page into
 * members on the main thread. The pull listeners or the retry button set pageNum and mRefreshing
 * before each loadPage, and the handler reads mRefreshing to choose between replacing and
 * appending.
 */
package com.netease.meetingstoneapp.guild.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.guild.adapter.GuildMemberListAdapter;
import com.netease.meetingstoneapp.guild.api.GuildApi;
import com.netease.meetingstoneapp.guild.api.GuildCallback;
import com.netease.meetingstoneapp.guild.bean.GuildMembers;
import com.netease.meetingstoneapp.player.bean.Titles;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.ssapp.resource.pullrefresh.PullRefreshable;
import com.netease.ssapp.resource.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllMembersActivity extends WowActivity {

	private PullToRefreshListView listView;
	private GuildMemberListAdapter adapter;
	/**
	 * Backing list shared with the adapter and the item click lookup; only the handler changes it,
	 * on the main thread.
	 */
	private List<GuildMembers> members = new ArrayList<>();
	private int pageNum = 1;      //页号
	private int pageTotal;        //总页数
	private String guildName;     //公会名称
	private final int MSG_SUCCESS = 1;
	private final int MSG_FAILURE = 2;
	/**
	 * True when the pending load should replace the list (pull-down or retry). False when it
	 * should be appended (pull-up, or the first load into an empty list).
	 */
	private boolean mRefreshing = false;
	private String realms;
	private LinearLayout netTimeOutView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_guild_members);

		//返回
		ImageView performBack = (ImageView) findViewById(R.id.back);
		performBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.desc)).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		//右侧按钮
		ImageView performMore = (ImageView) findViewById(R.id.add);
		performMore.setVisibility(View.GONE);

		netTimeOutView = (LinearLayout) findViewById(R.id.net_time_out);

		Intent i = getIntent();

		//总人数
		int count = i.getIntExtra("count", 0);
		//总页数
		pageTotal = i.getIntExtra("pagetotal", 0);
		//公会名称
		guildName = i.getStringExtra("guild");
		realms = i.getStringExtra("realms");

		// For example, a count of 57 gives "公会成员 (57)"; a missing or zero count leaves the
		// parentheses empty.
		title.setText("公会成员" + " (" + (count > 0 ? String.valueOf(count) : "") + ")");

		listView = (PullToRefreshListView) findViewById(R.id.guild_members_list);
		listView.setPullRefreshEnabled(true);
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		listView.setOnRefreshListener(new PullRefreshable.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullRefreshable<ListView> refreshView) {
				pageNum = 1;
				mRefreshing = true;
				loadPage(pageNum);
			}

			@Override
			public void onPullUpToRefresh(PullRefreshable<ListView> refreshView) {
				// pageNum is raised before the check. With pageTotal 3 and pageNum 3, a pull-up
				// makes it 4, loads nothing and shows the no-more toast. Further pull-ups keep
				// raising it until a pull-down resets it to 1.
				pageNum++;
				mRefreshing = false;
				if (pageNum <= pageTotal)   //总页数
					loadPage(pageNum);
				else {
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();
					ToastUtil.showToast(getApplicationContext(), "无更多玩家");
				}
			}
		});


		adapter = new GuildMemberListAdapter(members,
				getApplicationContext());
		ListView actualListView = listView.getRefreshableView();
		actualListView.setAdapter(adapter);
		actualListView.setDividerHeight(0);
		actualListView.setDivider(null);

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EventTracker.trackEvent("查看公会成员详情");
				UserInfoNavigator.getInstance(getApplicationContext())
						.openUserInfo(members.get(position).getContact(), false, false);
			}
		});
		actualListView.setVerticalScrollBarEnabled(false);

		// First load: mRefreshing is false, but members is still empty, so the page is simply
		// appended.
		loadPage(pageNum);
	}

	private void loadPage(int page) {
		// Fixed page size of 20. The callback runs on a pool thread: it parses the page there, and
		// the handler adds it to members and updates views on the main thread.
		GuildApi.getInstance().fetchMembers(realms,
				guildName, UserSession.currentCid, String.valueOf(page), "20", new GuildCallback() {
					@Override
					public void onResult(int code, String data) {
						// Only code 200 with at least one parsed member counts as success. An
						// empty page, a blank body (404) or unparsable JSON (0) all take the
						// failure path.
						if (code == 200) {
							List<GuildMembers> list = parseMembers(data);
							//判断集合是否为空
							if (list != null && list.size() > 0) {
								handler.obtainMessage(MSG_SUCCESS, list).sendToTarget();
							} else {
								handler.sendEmptyMessage(MSG_FAILURE);  //请求失败
							}
						} else {
							handler.sendEmptyMessage(MSG_FAILURE);  //请求失败
						}
					}
				});
	}

	/**
	 * Reads guildMembers.list from the body and builds one GuildMembers per entry into a new local
	 * list; the field is left untouched because this runs on the pool thread. A JSONException
	 * stops the loop and returns the members parsed before it, possibly none.
	 */
	private List<GuildMembers> parseMembers(String data) {
		List<GuildMembers> members = new ArrayList<>();
		JSONArray obj;
		try {
			obj = new JSONObject(data).getJSONObject("guildMembers").getJSONArray("list");
			int length = obj.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = obj.getJSONObject(i);
				Contact contact = new Contact(jsonObject);
				GuildMembers member = new GuildMembers();
				member.setContact(contact);
				JSONObject characterInfo = jsonObject.optJSONObject("characterInfo");
				// A member without characterInfo gets an empty object, so the has checks below
				// simply fail.
				if (characterInfo == null) {
					characterInfo = new JSONObject();
				}
				if (characterInfo.has("titles")) {
					JSONArray jsonTitles = characterInfo.optJSONArray("titles");
					// Titles are set only when the array has entries; otherwise getTitles stays
					// null.
					if (jsonTitles != null && jsonTitles.length() > 0) {
						List<Titles> ti = new ArrayList<>();
						int l = jsonTitles.length();
						for (int j = 0; j < l; j++) {
							JSONObject jj = jsonTitles.optJSONObject(j);
							Titles t = new Titles();
							t.setRgb(jj.optString("rgb"));
							t.setTitle(jj.optString("title"));
							ti.add(t);
						}
						member.setTitles(ti);
						member.setOnline(characterInfo.optInt("online"));
					}
				}

				if (characterInfo.has("tags")) {
					// getJSONArray and getInt throw if tags is not an array of integers, which
					// ends parsing for all remaining members.
					JSONArray jt = characterInfo.getJSONArray("tags");
					if (jt != null) {
						int[] tags = new int[jt.length()];
						for (int tag = 0; tag < tags.length; tag++) {
							tags[tag] = jt.getInt(tag);
						}
						member.setTags(tags);
					}
				}

				if (jsonObject.has("userInfo")) {
					JSONObject userInfo = jsonObject.optJSONObject("userInfo");
					member.setGender(userInfo.optString("gender"));
				}

				// Online is read for every member, whether or not titles were present. A missing
				// "online" key gives 0.
				member.setOnline(characterInfo.optInt("online"));
				member.setDistance(jsonObject.optString("distance"));
				members.add(member);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return members;
	}

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and handleMessage
	 * runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SUCCESS:
					listView.setVisibility(View.VISIBLE);
					netTimeOutView.setVisibility(View.GONE);
					//如果是刷新操作，清空持有列表
					if (mRefreshing)
						members.clear();
					// msg.obj is the list built by parseMembers in loadPage's callback.
					members.addAll((List<GuildMembers>) msg.obj);
					adapter.changeData(members);
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();
					break;
				case MSG_FAILURE:
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();
					showNetError();
					ToastUtil.showToast(getApplicationContext(), "请求失败");
					break;
			}
		}
	};

	/**
	 * Hides the list behind the error view. Its retry button reloads page 1 with mRefreshing true,
	 * so the result replaces the old list. The listener is reattached on every failure, replacing
	 * the previous one.
	 */
	private void showNetError() {
		netTimeOutView.setVisibility(View.VISIBLE);
		((MeetingStoneButton) findViewById(R.id.restart)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击重新加载
				pageNum = 1;
				mRefreshing = true;
				loadPage(pageNum);
			}
		});
		listView.setVisibility(View.GONE);
	}
}
