/*
 * Shows a login web page and, when a page whose URL starts with the login-result address finishes
 * loading, stores that page's cookies and reads its body text through a JavaScript bridge. The
 * bridge passes the text to CloudLoginTask, which answers through the handler field with code 1, 2
 * or 3. Code 1 shows a toast, posts a login statistics request, clears the stats preferences and
 * broadcasts "afterLoginGetAllInfo_wow" before the activity closes. Codes 2 and 3 show the given
 * message and close. The awaitingLoginResult flag lets each result-page load start at most one
 * parse.
 */
package netease.ssapp.frame.personalcenter.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.view.LoadingController;

import ne.app.res.R;
import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.stats.StatsPrefs;

import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.login.model.cloud.CloudLoginTask;

import org.apache.http.Header;

import java.util.concurrent.atomic.AtomicBoolean;

public class BtlLoginActivity extends NeActivity {



	private WebView webView;

	private LoadingController loading;

	private RelativeLayout loadingLayout;

	/**
	 * Set to true just before the page text is requested and reset by the first bridge call that
	 * sees it, so a show() call with no result page before it, or a repeated call, is ignored.
	 */
	private final AtomicBoolean awaitingLoginResult = new AtomicBoolean(false);

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_bltwebview);
		initViews();


	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs on the main thread for message 1 and does not close the activity itself; the handler
	 * calls finish() right after it. The statistics request reads the bnac that CloudLoginTask
	 * stored in SessionState before it sent code 1.
	 */
	private void onLoginSuccess(){
		loading.hideLoading();
		Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
		reportLoginStats();
		StatsPrefs.getInstance(getActivity()).clearAll();

		Intent intent = new Intent();
		// 定义过滤动作
		intent.setAction("afterLoginGetAllInfo_wow");
		//发送广播
		sendBroadcast(intent);
	}
	/**
	 * Unlike onLoginSuccess, this closes the activity itself, so both failure codes end the
	 * screen.
	 */
	private void onLoginFailed(String msg){
		loading.hideLoading();
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Flushes the WebView cookies first so getCookie sees the latest ones, then saves them under
	 * "CookieStr". An indexOf result of 0 is a prefix test: a URL that starts with hosappBaseUrl
	 * also has its cookies saved under that base URL as the key.
	 */
	private void syncCookies(String url){
		CookieSyncManager.createInstance(getApplicationContext()).sync();
		String cookieStr = CookieManager.getInstance().getCookie(url);
		PrefsUtil.putString("CookieStr",cookieStr);
		if(url.indexOf(ServerUrls.hosappBaseUrl)==0){
			PrefsUtil.putString(ServerUrls.hosappBaseUrl, cookieStr);
		}
	}
	private void initViews() {
		((TextView)findViewById(R.id.mian_title_bar_left_view)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView)findViewById(R.id.main_title_bar_title)).setText(R.string.login);

		loadingLayout = ((RelativeLayout)findViewById(R.id.add_loading));
		loading = new LoadingController(loadingLayout);
		webView = (WebView) findViewById(R.id.friend_battle_login_webView);
		webView.getSettings().setJavaScriptEnabled(true);

		// Exposes the bridge to page scripts as window.handler, the name the javascript: URL in
		// onPageFinished calls.
		webView.addJavascriptInterface(new JsBridge(),"handler");
		webView.loadUrl(ServerUrls.getLoginUrl(getApplicationContext()));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedHttpAuthRequest(WebView view,HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link inside this WebView instead of handing it to
				// another app.
				return false;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Only pages whose URL begins with nebnLoginUrl count as a login result; every
				// other page loads normally.
				if(url.indexOf(ServerUrls.nebnLoginUrl)==0){
					// Hides the raw result page and shows the loading view while the reply is
					// parsed.
					view.setVisibility(View.INVISIBLE);
					if(loading!=null){
						loading.showLoading();
					}
					syncCookies(url);
					// The flag must be true before the script runs, or the bridge's compareAndSet
					// rejects the call.
					awaitingLoginResult.set(true);
					view.loadUrl("javascript:window.handler.show(document.body.innerText);");
				}
				super.onPageFinished(view,url);
			}
			@Override
			public void onReceivedSslError(WebView view,final SslErrorHandler handler, SslError error) {
				// Cancelling on any certificate error stops that page from loading.
				handler.cancel();
			}
		});
	}

	private class JsBridge {

		@JavascriptInterface
		public void show(final String data) {
			// Runs on a WebView background thread, not the main thread. The atomic compare-and-set
			// lets only one call per result page go on to start a CloudLoginTask.
			if (!awaitingLoginResult.compareAndSet(true, false)) {
				return;
			}
			//解析数据，执行回调
			new CloudLoginTask(getApplicationContext(),data,handler,true);

		}
	}
	/**
	 * Created on the main thread, so messages sent from CloudLoginTask's worker thread are handled
	 * on the UI thread. Codes 2 and 3 need msg.obj to be a non-null message string.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					//登陆成功
					onLoginSuccess();
					finish();
				}
				break;
				case 2: {
					onLoginFailed(msg.obj.toString());

				}
				break;
				case 3: {
					onLoginFailed(msg.obj.toString());
				}
				break;

				default:
					break;
			}

		}
	};

	/**
	 * Sends the statistics POST without waiting for it; both callbacks are empty, so its outcome
	 * never changes the login flow.
	 */
	private void reportLoginStats(){
		String url = ServerUrls.hosappBaseUrl+"stats/login";
		RequestParams params = new RequestParams();
		params.put("app", "hs");
		params.put("bnac", SessionState.account.getBnac());
		params.put("devno", AppUtils.getDeviceIds(getApplicationContext()));
		params.put("devtype", AppUtils.getModel());
		params.put("devsys", "android");
		params.put("devversion", AppUtils.getReleaseVersion());
		FileNameUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * With a null context, nothing happens.
	 */
	public static void start(Context context){
		if(context!=null){
			Intent intent = new Intent(context,BtlLoginActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView before the superclass teardown.
		if(webView!=null){
			webView.destroy();
		}
		super.onDestroy();
	}

}
