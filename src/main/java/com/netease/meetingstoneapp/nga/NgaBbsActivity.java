/*
 * Shows one forum page in a WebView, loading the URL and setting the title that arrive as intent
 * extras. The WebView client keeps navigation inside the view and records the loaded page's title
 * and URL. The share button forwards those to NgaShareActivity once loading has finished. The
 * chrome client watches JavaScript dialogs: a message containing "登录成功" from an https page on
 * bbs.nga.cn makes loginWithCookies store the site's cookies, bind the account and close the
 * screen with a result code.
 */
package com.netease.meetingstoneapp.nga;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.netease.meetingstoneapp.NGAShare.activities.NgaShareActivity;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.message.chat.ShareMessageSender;
import com.netease.meetingstoneapp.nga.account.LoginWebConstants;
import com.netease.meetingstoneapp.nga.account.NgaCookieStore;
import com.netease.meetingstoneapp.nga.binding.AccountBinder;
import com.netease.meetingstoneapp.nga.binding.BindResultListener;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;

public class NgaBbsActivity extends WowActivity {

	private NgaWebWiew webView;
	private MeetingStoneTextView titleView;
	private ProgressBar progressBar;
	
	private String title;
	private String url;
	private String pageTitle;
	private String pageUrl;
	private boolean showShare;
	/**
	 * False from onPageStarted until onPageFinished; the share button does nothing while it is
	 * false, so the shared title and URL come from a finished load.
	 */
	private boolean pageFinished = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_nga_bbs);

		ImageView backButton = (ImageView) findViewById(R.id.back);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		Intent intent = this.getIntent();

		if (intent != null) {
			title = intent.getStringExtra(LoginWebConstants.titleKey);
			url = intent.getStringExtra(LoginWebConstants.urlKey);
			// Defaults to true, so the share button shows unless the caller passes false.
			showShare = intent.getBooleanExtra(LoginWebConstants.showShareButtonKey, true);
		}

		final ImageView bestRecordShare = (ImageView) findViewById(R.id.best_record_share);

		bestRecordShare.setVisibility(showShare ? View.VISIBLE : View.GONE);

		bestRecordShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageFinished) {
					EventTracker.trackEvent("NGA分享");
					// Accounts below the required level get a toast instead of the share screen.
					boolean isHighLevelAccount = new ShareMessageSender().isHighLevel();
					if (isHighLevelAccount) {
						Intent intent = new Intent(NgaBbsActivity.this, NgaShareActivity.class);
						intent.putExtra("NGASHARETITLE", pageTitle);
						intent.putExtra("NGASHAREURL", pageUrl);
						startActivity(intent);
					} else {
						Toast.makeText(NgaBbsActivity.this, "升级到21级就能开启聊天功能", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		initViews();
	}
	
	private void initViews() {
		webView = (NgaWebWiew) findViewById(R.id.nga_webview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		titleView = (MeetingStoneTextView) findViewById(R.id.actionbar_title);
		
		if (!TextUtil.isBlank(title)) {
			titleView.setText(title);
		}
		
		webView.setWebViewClient(new BbsWebViewClient());
		webView.setWebChromeClient(new BbsChromeClient());
		
		// A blank URL leaves the WebView empty.
		if (!TextUtil.isBlank(url)) {
			webView.loadUrl(url);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first and only leaves the activity when there is no earlier
		// page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private class BbsWebViewClient extends WebViewClient {
		
		@Override
		public void onPageFinished(WebView view, String url) {
			pageTitle = view.getTitle();
			pageUrl = url;
			pageFinished = true;
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageFinished = false;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps followed links inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}
	
	private class BbsChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// The login message is consumed here without showing a dialog; any other alert gets
			// the default handling.
			if (isLoginSuccessPage(url, message)) {
				loginWithCookies(result, message);
				return true;
			}
			
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			if (isLoginSuccessPage(url, message)) {
				loginWithCookies(result, message);
				return true;
			}
			
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			// JsPromptResult is a JsResult, so the same handler confirms the prompt.
			if (isLoginSuccessPage(url, message)) {
				loginWithCookies(result, message);
				return true;
			}
			
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		/**
		 * Hands this same WebView to the transport and sends the message, so a page that opens a
		 * new window loads into the current view.
		 */
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			((WebView.WebViewTransport) resultMsg.obj).setWebView(view);
			resultMsg.sendToTarget();
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// The bar hides at 100 and shows the current percentage for any lower value.
			if (newProgress == 100) {
				progressBar.setVisibility(View.INVISIBLE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}

			super.onProgressChanged(view, newProgress);
		}
	}

	//如果用户使用web界面登陆，需要读取cookie并保存
	private void loginWithCookies(JsResult result, String message) {
		// Confirming first releases the page script that is waiting on the dialog.
		result.confirm();
		
		if (getActivity() != null) {
			// Reads the cookies the WebView now holds for bbs.nga.cn after the web login and
			// stores them before binding.
			String cookie = CookieManager.getInstance().getCookie("https://bbs.nga.cn");
			NgaCookieStore.getInstance(getApplicationContext()).setCookie(cookie);
			AccountBinder.getInstance(getApplicationContext()).bindAccount(cookie, new BindResultListener() {
					
					@Override
					public void onResult(int resultCode, int uid) {
						
						Intent data = getIntent();
						
						// Code 200 closes with result 1 and the bound uid, as a string, under
						// "account"; any other code closes with result 0. The activity's own
						// launch intent is reused as the result data.
						if (resultCode == 200) {
							setResult(1, data);
							data.putExtra("account", String.valueOf(uid));
							finish();
						} else {
							setResult(0, data);
							finish();
						}
					}
				});
		}
	}
	
	private boolean isLoginSuccessPage(String url, String message) {
		// All four checks must pass: a non-blank URL, an https bbs.nga.cn page, a non-blank
		// message and the success text; blank values are rejected before parsing or searching.
		return !TextUtil.isBlank(url) && isNgaBbsUrl(url) && 
				!TextUtil.isBlank(message) && message.contains("登录成功");
	}

	private boolean isNgaBbsUrl(String url) {
		Uri uri = Uri.parse(url);
		return "https".equalsIgnoreCase(uri.getScheme())
				&& "bbs.nga.cn".equalsIgnoreCase(uri.getHost());
	}

	@Override
	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if (webView != null) {
			webView.onResume();
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Releases the WebView's resources before the activity is torn down.
			webView.destroy();
		}
		super.onDestroy();
	}
	
}
