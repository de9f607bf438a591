/*
 * Shows one web page in a WebView with a title bar, a progress bar and an optional share button.
 * Callers use the static openPage, openPageWithBack or their aliases, which pack title, URL, share
 * fields, icon id and a tracking label into intent extras. onCreate reads these back into fields,
 * initViews wires the title bar, retry and share buttons, and loadPage configures the WebView and
 * its clients. loadFailed links the clients to the retry button: a main-frame error sets it,
 * onPageFinished then shows the timeout layout, and retry clears it. progressing and lastProgress
 * coordinate the progress animations across onProgressChanged calls.
 */
package com.netease.meetingstoneapp.dungeons.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;

import ne.sh.utils.commom.base.NeBaseWebActivity;
import ne.sh.utils.commom.misc.ClipboardUtils;
import ne.sh.utils.commom.misc.EventTracker;

import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.listener.ShareCallback;
import netease.ssapp.share.ui.dialog.ShareDialogLauncher;

public class WebViewActivity extends NeBaseWebActivity {
	/**
	 * Extra keys shared by the launcher methods and onCreate; "web_title" and "web_url" are
	 * written and read as literals instead.
	 */
	static final String SHARE_CONTENT = "shareContent";
	static final String SHARE_URL = "shareUrl";
	static final String SHARE_TITLE = "shareTitle";
	static final String ICON = "icon";
	static final String STATISTIC_TEXT = "statisticText";

	static final String IS_BACK = "isback";
	private LinearLayout timeoutLayout;
	private static final String SHOW_BUTTON = "SHOWBUTTON";
	private ProgressBar progressBar;
	private String pageTitle = "";
	private String pageUrl = "";
	private boolean showShareButton = true;
	/**
	 * Set only by a main-frame load error and cleared only by retry; read when a page finishes.
	 */
	private boolean loadFailed = false;
    /**
     * Filled from the share extras, and any missing extra becomes "", so the share click can call
     * contains on summary without a null check.
     */
    private ShareContent shareInfo = new ShareContent();
    private String statisticText = "";// 统计字符串
	/**
	 * progressing is true while the fade from dismissProgressBar runs, and it stops a second fade
	 * from starting. lastProgress is the bar's value just before each progress callback and is
	 * where animateProgress starts.
	 */
	private boolean progressing = false;
	private int lastProgress = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_webview);
		pageTitle = getIntent().getStringExtra("web_title");
		pageUrl = getIntent().getStringExtra("web_url");
		shareInfo.title = (getIntent().getStringExtra(SHARE_TITLE) == null ? ""
				: getIntent().getStringExtra(SHARE_TITLE));
		shareInfo.targetUrl = (getIntent().getStringExtra(SHARE_URL) == null ? ""
				: getIntent().getStringExtra(SHARE_URL));
		shareInfo.summary = (getIntent().getStringExtra(SHARE_CONTENT) == null ? ""
				: getIntent().getStringExtra(SHARE_CONTENT));



		// openPage and openPageWithBack always write ICON; the decoded bitmap travels with the
		// shared content.
		int icon_id = getIntent().getIntExtra(ICON, 0);
		shareInfo.imageBitmap = BitmapFactory.decodeResource(getResources(),icon_id);

		statisticText = getIntent().getStringExtra(STATISTIC_TEXT) == null ? ""
				: getIntent().getStringExtra(STATISTIC_TEXT);
		showShareButton = getIntent().getBooleanExtra(SHOW_BUTTON, true);
		isBack = getIntent().getBooleanExtra(IS_BACK, false);
		// initViews must run before loadPage, because the WebView clients use progressBar and
		// timeoutLayout, which it binds.
		initViews();
		loadPage(pageUrl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadPage(String url) {
		webView = (WebView) findViewById(R.id.myWebView);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Caching is off, so every load and every retry fetches the page from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted (WebView view, String url, Bitmap favicon){
				super.onPageStarted(view, url, favicon);
				// The alpha is reset because the last fade left the bar fully transparent.
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setAlpha(1.0f);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Returning false keeps every followed link inside this WebView.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// A failed load hides the WebView and shows the retry layout. A later successful
				// retry ends here with loadFailed cleared and shows the WebView again.
				if (loadFailed) {
					webView.setVisibility(View.GONE);
					timeoutLayout.setVisibility(View.VISIBLE);

				} else {
					webView.setVisibility(View.VISIBLE);
				}
				super.onPageFinished(view, url);

			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only errors for the main document count; a failing image or script leaves
				// loadFailed unchanged.
				if (request.isForMainFrame()) {
					loadFailed = true;
				}
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels that load.
				handler.cancel();
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar's value is saved first so animateProgress can start from it.
				lastProgress = progressBar.getProgress();
				// The first report of 100 while no fade is running snaps the bar to 100 and fades
				// it out. Any other report animates from the saved value, for example from 30 to
				// 70 over 1.5 seconds.
				if(newProgress >= 100 && !progressing) {
					progressing = true;
					progressBar.setProgress(newProgress);
					dismissProgressBar(progressBar.getProgress());
				}else{
					animateProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);
	}

	private void initViews() {
		TextView leftView = (TextView) findViewById(R.id.mian_title_bar_left_view);
		TextView titleView = (TextView) findViewById(R.id.main_title_bar_title);
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		titleView.setText(pageTitle);
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView shareView = (TextView) findViewById(R.id.mian_title_bar_right_view);
		shareView.setVisibility(showShareButton ? View.VISIBLE : View.GONE);
		shareView.setBackgroundResource(R.drawable.btn_common_share_selector);

		timeoutLayout = (LinearLayout) findViewById(R.id.net_time_out);
		Button button = (Button) findViewById(R.id.retry);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// loadFailed is reset after loadUrl but before any client callback, because those
				// callbacks run on this UI thread only after the click handler returns.
				webView.loadUrl(pageUrl);
				timeoutLayout.setVisibility(View.GONE);
				loadFailed = false;

			}
		});

		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!statisticText.equals(""))
					EventTracker.trackEvent(statisticText);
				// Content opened from RecordsActivity's guide item has a summary containing this
				// text. For it, a fresh ShareContent carries title and summary swapped, with the
				// same link and image; other pages share shareInfo unchanged.
				if(shareInfo.summary.contains("Boss技能详解")){
                    ShareContent content=new ShareContent();
                    content.summary=shareInfo.title;
                    content.title=shareInfo.summary;
                    content.targetUrl=shareInfo.targetUrl;
					content.imageBitmap=shareInfo.imageBitmap;
                    ShareDialogLauncher.show(getActivity(), content,null,new ShareCallback() {
					@Override
					public void onWechat() {

					}

					@Override
					public void onWechatCircle() {

					}

					@Override
					public void onYixin() {

					}

					@Override
					public void onYixinCircle() {

					}

					@Override
					public void onSinaWeibo() {

					}

					@Override
					public void onSaveImage() {

					}

					@Override
					public void onEmail() {

					}

					@Override
					public void onQq() {

					}

					@Override
					public void onQzone() {

					}

					@Override
					public void onSms() {

					}

					// Of all the callbacks, only Tieba and NGA act: they copy the share link to
					// the clipboard and show a toast.
					@Override
					public void onTieba() {
						ClipboardUtils.copyToClipboard(getApplicationContext(), shareInfo.targetUrl);
						Toast.makeText(getApplicationContext(),
								"链接已复制", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNga() {
						ClipboardUtils.copyToClipboard(getApplicationContext(), shareInfo.targetUrl);
						Toast.makeText(getApplicationContext(),
								"链接已复制", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSaveLocal() {

					}

					@Override
					public void onCopyLink() {

					}

				});
				}else{
					// Same callbacks as the branch above: only Tieba and NGA act, by copying the
					// link.
					ShareDialogLauncher.show(getActivity(), shareInfo,null,new ShareCallback() {
						@Override
						public void onWechat() {

						}

						@Override
						public void onWechatCircle() {

						}

						@Override
						public void onYixin() {

						}

						@Override
						public void onYixinCircle() {

						}

						@Override
						public void onSinaWeibo() {

						}

						@Override
						public void onSaveImage() {

						}

						@Override
						public void onEmail() {

						}

						@Override
						public void onQq() {

						}

						@Override
						public void onQzone() {

						}

						@Override
						public void onSms() {

						}

						@Override
						public void onTieba() {
							ClipboardUtils.copyToClipboard(getApplicationContext(), shareInfo.targetUrl);
							Toast.makeText(getApplicationContext(),
									"链接已复制", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onNga() {
							ClipboardUtils.copyToClipboard(getApplicationContext(), shareInfo.targetUrl);
							Toast.makeText(getApplicationContext(),
									"链接已复制", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSaveLocal() {

						}

						@Override
						public void onCopyLink() {

						}

					});
				}
			}
		});
	}

	/** openPage under the names its callers use. */
	public static void start(Context pContext, String pTitle, String pUrl,
			boolean isShareBtnVisible, ShareContent pShareContent, String statisticText, int iconId) {
		openPage(pContext, pTitle, pUrl, isShareBtnVisible, pShareContent, statisticText, iconId);
	}

	/**
	 * A second alias, identical to start.
	 */
	public static void startWebViewActivity(Context pContext, String pTitle, String pUrl,
			boolean isShareBtnVisible, ShareContent pShareContent, String statisticText, int iconId) {
		openPage(pContext, pTitle, pUrl, isShareBtnVisible, pShareContent, statisticText, iconId);
	}

	/**
	 * 启动一个web 界面
	 * 
	 * @param pTitle
	 *            web 显示的title
	 * @param pUrl
	 *            加载的URL链接
	 * @param isShareBtnVisible
	 *            是否含有分享按钮
	 */
	public static void openPage(Context pContext, String pTitle, String pUrl,
			boolean isShareBtnVisible,ShareContent pShareContent,String statisticText,int iconId) {

		// A null context starts nothing.
		if (null == pContext) {
			return;
		}

		Intent intent = new Intent(pContext, WebViewActivity.class);
		intent.putExtra("web_title", pTitle);
		intent.putExtra("web_url", pUrl);
		intent.putExtra(SHOW_BUTTON, isShareBtnVisible);
        // Without share content the share extras are absent, and onCreate falls back to empty
        // strings.
        if (null != pShareContent) {
            intent.putExtra(SHARE_TITLE, pShareContent.title);
            intent.putExtra(SHARE_CONTENT, pShareContent.summary);
            intent.putExtra(SHARE_URL, pShareContent.targetUrl);
        }
		intent.putExtra(ICON, iconId);
		if (null != statisticText) {
			intent.putExtra(STATISTIC_TEXT, statisticText);
        }

		// NEW_TASK lets callers pass a non-activity context, as RecordsActivity does with its
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pContext.startActivity(intent);
	}

	/**
	 * Writes the same extras as openPage plus IS_BACK, which onCreate copies into isBack.
	 */
	public static void openPageWithBack(Context pContext, String pTitle, String pUrl,
							   boolean isShareBtnVisible,ShareContent pShareContent,String statisticText,int iconId,boolean isBack) {

		if (null == pContext) {
			return;
		}

		Intent intent = new Intent(pContext, WebViewActivity.class);
		intent.putExtra("web_title", pTitle);
		intent.putExtra("web_url", pUrl);
		intent.putExtra(SHOW_BUTTON, isShareBtnVisible);
		if (null != pShareContent) {
			intent.putExtra(SHARE_TITLE, pShareContent.title);
			intent.putExtra(SHARE_CONTENT, pShareContent.summary);
			intent.putExtra(SHARE_URL, pShareContent.targetUrl);
		}
		intent.putExtra(ICON, iconId);
		if (null != statisticText) {
			intent.putExtra(STATISTIC_TEXT, statisticText);
		}

		intent.putExtra(IS_BACK, isBack);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pContext.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fades the bar's alpha from 1 to 0 over one second while moving its progress from startValue
	 * toward 100. With startValue 100, f is 0 and the value stays 100. With startValue 10, a
	 * fraction of 0.05 gives 14, which is raised to the floor of 20.
	 */
	private void dismissProgressBar(final int startValue) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
		animator.setDuration(1000);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int f = 100 - startValue;
				int value = (int)(animation.getAnimatedFraction()*f + startValue);
				if(value < 20){
					progressBar.setProgress(20);
				}else {
					progressBar.setProgress((int) (animation.getAnimatedFraction() * f + startValue));
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Resetting progress, hiding the bar and clearing progressing let the next page
				// start from 0 and fade again.
				progressBar.setProgress(0);
				progressBar.setVisibility(View.GONE);
				progressing = false;
			}
		});
		animator.start();
	}

	/**
	 * Each call starts a new 1.5-second animator from lastProgress, separate from any animator
	 * already running.
	 */
	private void animateProgress(int progress) {
		ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", lastProgress, progress);
		animator.setDuration(1500);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}
}
