/*
 * Logs the user out by loading the server's logout page in a WebView and acting once that page
 * finishes loading. After each page load, onPageFinished injects script that calls JsBridge.show.
 * The first call logs out the chat client and posts message 1 to the handler. The handler then
 * clears local data, broadcasts the logout, optionally shows a toast, hides the loading view and
 * finishes the activity. logoutPending keeps this sequence from starting more than once.
 */
package com.netease.meetingstoneapp.logout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.login.model.LoginInfoManager;
import com.netease.meetingstoneapp.player.bean.FilterData;
import com.netease.meetingstoneapp.player.bean.FilterSettings;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.view.LoadingController;

import ne.sh.chat.login.LoginClass;
import netease.ssapp.frame.personalcenter.logout.model.manager.LogoutManager;

public class BtlLogOutActivity extends WowActivity {
	private WebView webView;
	private LoadingController loadingController;
	private boolean showToast = true;

	/**
	 * Cleared by the first bridge call, so later page-finished callbacks, such as those after a
	 * redirect, are ignored.
	 */
	private boolean logoutPending = true;

	/**
	 * Created with the activity, so the handler is bound to that thread's looper. The local
	 * cleanup and finish() run there rather than on the thread that delivers JavaScript bridge
	 * calls.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				logout(getApplicationContext());
				finish();
				break;
			default:
				break;
			}
		}
	};

	private class JsBridge {

		@JavascriptInterface
		public void show(String html) {
			if (logoutPending) {
				logoutPending = false;
				LoginClass.getInstance().logout();

				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Clears the player filter data and filter settings, runs the shared logout, clears cookies
	 * and the saved login, then broadcasts "AfterLogoutwow" and clears the personal-center cache.
	 */
	private void logout(Context context) {
		FilterData filterData = new FilterData(context);
		filterData.clean();
		FilterSettings filterSettings = new FilterSettings(context);
		filterSettings.clean();

		new LogoutManager();
		LogoutManager.logout(context);

		LogoutManager.clearCookies(context);
		LoginInfoManager.getInstance().clearLogin(context);


		Intent intent = new Intent();
		intent.setAction("AfterLogoutwow");
		sendBroadcast(intent);

		BaseApplication.getInstance().personalCenter.clearCache(BaseApplication.getInstance().getApplicationContext());

		if (showToast) Toast.makeText(getApplicationContext(), "登出成功", Toast.LENGTH_LONG).show();

		loadingController.hideLoading();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout_bltwebview);

		// Defaults to true; a caller passes false to log out without the success toast.
		showToast = getIntent().getBooleanExtra("showToast", true);

		initWebView();
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.btl_Logout_Page);
		RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.add_loading);
		loadingController = new LoadingController(loadingLayout);
		loadingController.showLoading();
		// 设置可以支持 javascript 脚本
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsBridge(), "handler");
		webView.setWebViewClient(new WebViewClient() {
			// Returning false lets the WebView follow redirects itself, so they stay in this view
			// and still reach onPageFinished.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Passes the page body text to the bridge exposed as "handler"; show never reads
				// the text.
				view.loadUrl("javascript:" + "window.handler.show(document.body.innerText);");
			}
		});
		webView.loadUrl(ServerUrls.getLogoutUrl(getApplicationContext()));
	}

}
