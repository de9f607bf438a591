/*
 * Shows a grid of dungeon guides loaded from the server, and opens a guide's web page with share
 * data when a cell is tapped. onCreate posts message 1 to the handler, which runs loadGuides. The
 * HTTP callback fills guideList and posts 17 when the list is non-empty, or 2 otherwise. Message
 * 17 runs showGuides, which binds GuideAdapter to that same list. guideList is the state shared by
 * the callback, the adapter and the click handler.
 */
package com.netease.meetingstoneapp.undergoundcity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.undergoundcity.adapter.GuideAdapter;
import com.netease.meetingstoneapp.undergoundcity.bean.Guide;
import com.netease.ssapp.resource.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.ToastUtil;

import netease.ssapp.share.model.ShareContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UndergroundActivity extends WowActivity {
	/**
	 * Appended to by each successful response and never cleared here, so the adapter and the click
	 * listener index the same entries.
	 */
	private List<Guide> guideList = new ArrayList<Guide>();

	private GuideAdapter adapter;
	private GridView gridView;
	/**
	 * Message code that the handler maps to showGuides.
	 */
	private final int showGuidesWhat = 17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.undergound_city_layout);
		((ImageView) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						UndergroundActivity.this.finish();
					}
				});
		this.gridView = ((GridView) findViewById(R.id.undergound_city_gridview));
		// Loading is queued through the handler, so loadGuides runs from the message queue after
		// onCreate returns.
		this.handler.sendEmptyMessage(1);
		super.onCreate(savedInstanceState);
	}

	private void loadGuides() {
		// When offline, the user gets a toast and code 2 is posted; the handler's default branch
		// ignores it, so the grid stays empty.
		if (!FileNameUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
			ToastUtil.showToast(getActivity().getApplicationContext(),
					"网络关闭，请设置网络开关");
			this.handler.sendEmptyMessage(2);
		} else {
			// The signed query string from CryptoUtil is appended to the base URL plus the guide
			// path.
			String url = ServerUrls.wowappBaseUrl + "/api/dungeon/guide"
					+ CryptoUtil.buildSignedQuery(true);
			NeHttp.getInstance().getRequest(url, new NeCallback() {
				public void onResponse(Response response) {
					// Only HTTP 200 is parsed; any other code posts 2 and nothing is shown.
					if (response.getCode() == 200) {
						try {
							JSONObject result = new JSONObject(
									response.getReslut());
							// optJSONArray gives null when the key is missing or not an array, so
							// both cases add nothing.
							JSONArray array = result.optJSONArray("dungeonGuide");
							if (array != null) {
								if (array.length() > 0) {
									int length = array.length();
									int i = 0;
									while (true) {
										if (i >= length) {
											break;
										}
										// optJSONObject gives null for a non-object element;
										// Guide(null) then keeps all four fields null, but the
										// entry is still added.
										Guide guide = new Guide(
												array.optJSONObject(i));
										UndergroundActivity.this.guideList
												.add(guide);
										i += 1;
									}
								}
							}
						} catch (JSONException e) {
							// Only the JSONObject constructor can throw here, since the opt calls
							// do not, so a parse failure adds no guides in this call.
							e.printStackTrace();
						}
						// guideList is set at construction and is never null, so in practice the
						// choice rests on size: empty posts 2, otherwise 17 shows the grid.
						if ((UndergroundActivity.this.guideList == null)
								|| (UndergroundActivity.this.guideList.size() <= 0)) {
							UndergroundActivity.this.handler.sendEmptyMessage(2);
						} else {
							UndergroundActivity.this.handler.sendEmptyMessage(showGuidesWhat);
						}
					} else {
						UndergroundActivity.this.handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only codes 1 and 17 do work; every other code, including 2, returns without action.
			switch (msg.what) {
			default:
				return;
			case 1:
				UndergroundActivity.this.loadGuides();
				return;
			// showGuidesWhat is a final int with a constant initializer, so it is a compile-time
			// constant and is legal as a case label.
			case showGuidesWhat:
				UndergroundActivity.this.showGuides();
			}
		}
	};

	private void showGuides() {
		// A new adapter wraps guideList directly, not a copy, so positions in the grid match list
		// indexes.
		this.adapter = new GuideAdapter(this.guideList, getApplicationContext());
		this.gridView.setAdapter(this.adapter);
		this.gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position,
							long id) {
						Guide guide = UndergroundActivity.this.guideList
								.get(position);
						ShareContent shareContent = new ShareContent();
						shareContent.title = guide.getName();
						// The summary wraps the name in 【】 and adds a fixed suffix, e.g. name "X"
						// gives "【X】地下城手册--Boss技能详解".
						shareContent.summary = ("【" + guide.getName() + "】地下城手册--Boss技能详解");
						// The shared link is the same guide URL that the page opens.
						shareContent.targetUrl = UndergroundActivity.this.guideList
								.get(position).getGuide();
						EventTracker.trackEvent("点击进入副本地下城手册");
						// The page is opened from the application context with a fixed title, the
						// guide URL, the share content, an event label and a share image.
						WebViewActivity.openPage(UndergroundActivity.this
								.getApplicationContext(), "地下城手册",
								guide.getGuide(), true,
								shareContent, "点击副本地下城手册分享",
								R.drawable.img_share_pic);
					}
				});
	}
}
