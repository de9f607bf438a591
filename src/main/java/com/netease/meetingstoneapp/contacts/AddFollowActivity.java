/*
 * Lets the user find a game character by realm and name, then open that character's profile. The
 * realm comes back from RealmsActivity through startActivityForResult and onActivityResult. Once a
 * realm is set, each edit of the name field sends a fuzzy-search request, and its matches fill
 * resultList through the main-looper handler. The search button checks both fields, shows a
 * loading dialog and calls searchCharacter; the exact-match response either opens the user info
 * screen or leads to an error toast. The fields realName, characterName and errorMsg are shared by
 * the click handler, the network callbacks and the handler.
 */
package com.netease.meetingstoneapp.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.contacts.adapter.SearchResultAdapter;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.SearchBean;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneEditText;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加关注Activity
 *
 */
public class AddFollowActivity extends WowActivity {

	/**
	 * 输入角色名称
	 */
	private MeetingStoneEditText characterNameEdit;
	/**
	 * 输入服务器
	 */
	private MeetingStoneTextView realmsNameView;
	/**
	 * 搜索按钮
	 */
	private MeetingStoneButton searchButton;
	/**
	 * 角色名称
	 */
	private String characterName;
	/**
	 * 服务器
	 */
	private String realName;

	private ListView resultList;

	private SearchResultAdapter searchAdapter;

	/**
	 * 最近没有组队
	 */
	private static final int NO_TEAM_MSG = 17;

	private static final int SERVER_NOTICE_MSG = 18;

	private static final int SEARCH_RESULT_MSG = 19;

	/**
	 * Set by the searchCharacter callback just before it posts message 2 or SERVER_NOTICE_MSG; the
	 * handler reads it when it builds the toast, so a later response can overwrite it before an
	 * earlier message is handled.
	 */
	private String errorMsg;

	/**
	 * Number of the latest fuzzy request; only its response is shown.
	 */
	private int fuzzySeq;

	/**
	 * 加载Dailog
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Bound to the main looper so network callbacks can touch views and toasts through it; message
	 * 2 and SERVER_NOTICE_MSG both toast errorMsg, while NO_TEAM_MSG uses fixed text.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				ToastUtil.showToast(getApplicationContext(), errorMsg);
				break;
			case NO_TEAM_MSG:
				ToastUtil.showToast(getApplicationContext(), "最近没有组过队");
				break;
			case SERVER_NOTICE_MSG:
				ToastUtil.showToast(getApplicationContext(), errorMsg);
				break;
			case SEARCH_RESULT_MSG:
				// Drops stale fuzzy results. arg1 carries the sequence number taken when the
				// request was sent. For example, typing "a" then "ab" sends requests 1 and 2; a
				// late reply to request 1 arrives with arg1 1 while fuzzySeq is 2, so it is
				// ignored.
				if (msg.arg1 != fuzzySeq) {
					break;
				}
				ArrayList<SearchBean> bList = (ArrayList<SearchBean>) msg.obj;
				// A null list hides the results; any non-null list, even an empty one, makes the
				// list visible and replaces the old adapter with a new one.
				if (bList == null) {
					resultList.setVisibility(View.GONE);
				} else {
					resultList.setVisibility(View.VISIBLE);
					searchAdapter = new SearchResultAdapter(
							getApplicationContext(), bList);
					resultList.setAdapter(searchAdapter);
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_follow);
		ImageView backImage = (ImageView) findViewById(R.id.back);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.desc)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.actionbar_title)).setText("添加联系人");
		((ImageView) findViewById(R.id.add)).setVisibility(View.GONE);

		searchButton = (MeetingStoneButton) findViewById(R.id.search_follow);
		realmsNameView = (MeetingStoneTextView) findViewById(R.id.realms_name);
		characterNameEdit = (MeetingStoneEditText) findViewById(R.id.add_follow_ed);
		resultList = (ListView) findViewById(R.id.lv_search_rlt);

		characterNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change starts one fuzzy request. Only the response to the latest
				// request replaces the adapter.
				fuzzySearch(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		loadingDialog = new LoadingDialog();
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog is shown and the button disabled before validation, so each failing
				// branch below must dismiss and re-enable them; on success they are restored
				// inside the searchCharacter callback.
				loadingDialog.show(AddFollowActivity.this);
				searchButton.setClickable(false);
				characterName = characterNameEdit.getText().toString();
				realName = realmsNameView.getText().toString();
				// Checks run in this order: both fields blank, then name blank, then realm blank,
				// each with its own toast.
				if (TextUtil.isBlank(characterName)
						&& TextUtil.isBlank(realName)) {
					searchButton.setClickable(true);
					loadingDialog.dismiss();
					ToastUtil.showToast(getApplicationContext(), "请填写角色信息");
				} else if (TextUtil.isBlank(characterName)) {
					searchButton.setClickable(true);
					loadingDialog.dismiss();
					ToastUtil.showToast(getApplicationContext(), "请输入角色名");
				} else if (TextUtil.isBlank(realName)) {
					searchButton.setClickable(true);
					loadingDialog.dismiss();
					ToastUtil.showToast(getApplicationContext(), "请选择服务器");
				} else {
					searchCharacter();
				}
			}
		});
		handler.sendEmptyMessage(1);
		((RelativeLayout) findViewById(R.id.add_follow_select_realms))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								RealmsActivity.class);
						// onActivityResult does not check request code 0; the chosen realm comes
						// back in the "realms" extra.
						startActivityForResult(intent, 0);
					}
				});
	}

	/**
	 * Sends a fuzzy lookup for the given name in the realm currently shown, which is re-read from
	 * realmsNameView on every call. While the realm text is empty nothing is sent and fuzzySeq
	 * does not advance; an empty name is still sent.
	 */
	private void fuzzySearch(String characterName) {

		try {
			realName = realmsNameView.getText().toString();
			if (realName != null && !realName.equals("") && characterName!=null) {
				String url = ServerUrls.wowappBaseUrl + "/api/character/fuzzysearch?"
						+ "realm=" + URLEncoder.encode(realName, "utf-8")
						+ "&name="
						+ URLEncoder.encode(characterName, "utf-8")
						+ CryptoUtil.buildSignedQuery(false);
				final String name = characterName;
				// Advanced on the main thread by each request that is actually sent; it is
				// captured in seq so the handler can tell this reply from later ones.
				final int seq = ++fuzzySeq;
				NeHttp.getInstance().getRequest(url, new NeCallback() {
					@Override
					public void onResponse(Response response) {
						// Non-200 replies post nothing, so the previous results stay on screen.
						if (response.getCode() == 200) {
							ArrayList<SearchBean> hList = new ArrayList<SearchBean>();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response.getReslut());
								Log.d("object",response.getReslut());
								JSONArray characters = new JSONArray(jsonObject
										.get("characters").toString());
								for (int i = 0; i < characters.length(); i++) {
									// Each element of "characters" is mapped with Gson and tagged
									// with the typed name. A JSONException stops the loop, but the
									// entries read so far are still posted; if the body itself
									// fails to parse, an empty list is posted.
									SearchBean bean = new Gson().fromJson((characters.get(i)).toString(),SearchBean.class);
									bean.setSearchName(name);
									hList.add(bean);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							handler.sendMessage(handler.obtainMessage(SEARCH_RESULT_MSG, seq, 0, hList));
						}
					}
				});

			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 搜索角色
	 */
	private void searchCharacter() {
		// Reads characterName and realName as stored by the click handler, so it relies on them
		// being set just before.
		if (characterName == null || characterName.trim().equals("")) {
			return;
		}
		try {
			// Unlike fuzzySearch, this URL puts a timestamp and a fixed nonce before the realm and
			// name, and then appends the signed query from CryptoUtil.
			String url = ServerUrls.wowappBaseUrl + "/api/character/search?"
					+ "timestamp="
					+ DateUtil.getNowMillis()
					+ "&nonce=kAmdeqDlkjQsikdfiQF"
					+ "&realm="
					+ URLEncoder.encode(realName, "utf-8")
					+ "&name="
					+ URLEncoder.encode(characterName, "utf-8")
					+ CryptoUtil.buildSignedQuery(false);
			NeHttp.getInstance().getRequest(url, new NeCallback() {
				@Override
				public void onResponse(Response response) {
					// 如果请求回来，恢复搜索框
					JSONObject jsonObject;
					try {
						// The dialog and button are restored before any parsing, so they recover
						// even when the body is not valid JSON.
						loadingDialog.dismiss();
						searchButton.setClickable(true);
						jsonObject = new JSONObject(response.getReslut());
						// Code 200 treats the body as the character and opens its profile; 603
						// sends the server's msg as SERVER_NOTICE_MSG; any other code posts
						// message 2 with msg. A body that fails to parse goes to the catch and
						// shows the generic retry text, whatever the code.
						if (response.getCode() == 200) {
							Contact contactModel = new Contact(jsonObject);
							UserInfoNavigator.getInstance(
									getApplicationContext()).openUserInfo(
									contactModel, false, false);
						} else if (response.getCode() == 603) {
							errorMsg = jsonObject.optString("msg");
							handler.sendEmptyMessage(SERVER_NOTICE_MSG);
						} else {
							errorMsg = jsonObject.optString("msg");
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						errorMsg = "搜索失败，请稍后重试";
						handler.sendEmptyMessage(2);
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Any request code is accepted. On RESULT_OK the realm text is filled in, the fuzzy search
		// reruns for the current name in the new realm, and the name field and search button are
		// enabled and restyled.
		if (resultCode == RESULT_OK) {
			realmsNameView.setText(intent.getStringExtra("realms"));
			realmsNameView.setTextColor(Color.parseColor("#ffc600"));
			fuzzySearch(characterNameEdit.getEditableText().toString());
			characterNameEdit.setEnabled(true);
			searchButton.setEnabled(true);
			characterNameEdit.setHint("请填写角色名称");
			searchButton
					.setBackgroundResource(R.drawable.pre_apply_btn);
			searchButton.setTextColor(Color.parseColor("#f8b700"));
		}
	}
}
