/*
 * Lets the user type up to 500 characters of feedback and send it as query parameters of one
 * request, together with the current account, character and device details. The feedback type
 * comes from the launching intent. A stored date and counter in preferences limit how many
 * submissions are really sent each day; beyond that limit the screen still reports success and
 * closes. The request runs on a worker thread, which reports back through the handler so that the
 * button and toasts are updated on the main thread.
 */
package com.netease.meetingstoneapp.feedback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.widgets.MeetingStoneEditText;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.nim.common.util.media.string.StringUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.DateUtils;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

public class FeedBackActivity extends WowActivity{
	private MeetingStoneEditText contentEdit;
	private MeetingStoneTextView commitButton;
	private TextView charCountView;
	/**
	 * The category chosen by the launching screen, read from the "value" extra and sent as
	 * fb_type.
	 */
	private String feedbackType;
	private LoadingDialog loadingDialog;
	/**
	 * The sequence seen by beforeTextChanged; afterTextChanged checks its length against the 500
	 * limit.
	 */
	private CharSequence lastText;
	private final int MSG_SUBMIT_SUCCESS = 16;
	private final int MSG_SUBMIT_FAILED = 17;
	/**
	 * Holds -1 until the first click reads the stored count, and afterwards holds the count for
	 * the current day.
	 */
	private int feedbackCount = -1;
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_SUBMIT_SUCCESS:
				// The button is made clickable again here: views may only be touched on the main thread.
				commitButton.setClickable(true);
				ToastUtil.showToast(getApplicationContext(), "提交成功");
				break;
			case MSG_SUBMIT_FAILED:
				commitButton.setClickable(true);
				ToastUtil.showToast(getApplicationContext(), "提交失败");
				break;
                default:
                    break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feedback);
		feedbackType=getIntent().getStringExtra("value");
		initViews();
	}

	private void initViews() {
		loadingDialog=new LoadingDialog();
		((ImageView)findViewById(R.id.feed_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentEdit = (MeetingStoneEditText)findViewById(R.id.ed_num);
		commitButton = (MeetingStoneTextView)findViewById(R.id.commit);
		charCountView = (TextView) findViewById(R.id.text_num);
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows how many characters are left; for example, 120 typed characters show 380.
				charCountView.setText(String.valueOf(500-s.length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				lastText=s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Once the text is over 500 characters, the character just before the cursor is
				// removed, the text is reset, the cursor is moved and the user is warned.
				if (lastText.length()>500) {
					s.delete(contentEdit.getSelectionStart()-1, contentEdit.getSelectionEnd());
					contentEdit.setText(s);
					contentEdit.setSelection(contentEdit.getSelectionStart());
					ToastUtil.showToast(getApplicationContext(), "您输入的字数超过限制!");
				}
			}
		});
		commitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                EventTracker.trackEvent("点击意见反馈提交button");
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

				if(!TextUtil.isBlank(contentEdit.getText().toString())){
					loadingDialog.show(FeedBackActivity.this);
					// Stays disabled until the worker reports back through the handler, so
					// repeated taps cannot start a second request in the meantime.
					commitButton.setClickable(false);
					String currDate = PrefsUtil.getString("date");
					feedbackCount = Integer.parseInt(PrefsUtil.getString("feedback_count"));
					// A stored date other than today resets the count, unless the stored date is
					// "-1". For example, if the date is yesterday and the count is 2, the count
					// becomes 0 and the request is sent. If the date is today and the count is 2,
					// nothing is sent.
					if (!currDate.equals("-1") && (currDate==null || !currDate.equals(DateUtils.getTodayDate()))) {
						PrefsUtil.putString("date",DateUtils.getTodayDate());
						// A new day starts a new allowance, and this submission is sent below.
						feedbackCount = 0;
					}
						// at most two submissions are actually sent per stored day
						if (feedbackCount<2) {
							// The request runs on a new thread so the main thread is not blocked
							// while it waits for the server.
							new Thread(new Runnable() {

								@Override
								public void run() {
									StringBuilder builder = new StringBuilder();
									builder.append(ServerUrls.hosappBaseUrl);
									builder.append("post/feedback?app=wow");
									// Text values are URL-encoded as UTF-8, while the version,
									// system release and uid are appended as they are.
									String fb_type = "&fb_type="+StringUtil.URLEncoderUTF8(feedbackType);
									String btg = "&btg="+StringUtil.URLEncoderUTF8(CurrentSession.userInformation.getBtg());
									String version = "&app_version="+ AppUtils.getVersionName(getApplicationContext());
									String model = "&dev_type="+StringUtil.URLEncoderUTF8(AppUtils.getModel());
									String systemVer = "&dev_sys="+AppUtils.getReleaseVersion();
									String content = "&cnt="+StringUtil.URLEncoderUTF8(TextUtil.getTrimmedText(contentEdit));
									String userRealm ="&realm="+StringUtil.URLEncoderUTF8(CurrentSession.userInfo.getCurrentCharacter().getRealm());
									String userName ="&rolename="+StringUtil.URLEncoderUTF8(CurrentSession.userInfo.getCurrentCharacter().getName());
									String uid ="&uid="+CurrentSession.userInformation.getUid();
									builder.append(fb_type).append(btg).append(version).append(model).append(systemVer)
									.append(content).append(userRealm).append(userName).append(uid);
									// A result of 0 is treated as success; any other value counts
									// as a failure.
									int code = PersonalCenterApi.requestOk(builder.toString());
									if (code==0) {
										feedbackCount++;
										// The date and the new count are saved together, so the
										// daily limit holds across restarts of the screen. For
										// example, a count of 1 becomes 2, which blocks any
										// further sends today.
										PrefsUtil.putString("date", DateUtils.getTodayDate());
										PrefsUtil.putString("feedback_count", String.valueOf(feedbackCount));
										loadingDialog.dismiss();
										handler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);
										finish();
									}else {
										loadingDialog.dismiss();
										handler.sendEmptyMessage(MSG_SUBMIT_FAILED);
									}
								}
							}).start();
						}else {
							// Limit reached: no request is made, yet the user sees the same
							// success message and the screen closes.
							loadingDialog.dismiss();
							ToastUtil.showToast(getApplicationContext(), "提交成功");
							finish();
						}
				}else {
					// Blank text is rejected before the dialog is shown or the stored count is
					// read.
					ToastUtil.showToast(getApplicationContext(), "内容不能为空");
				}
					
			}
		});
	}
}
