/*
 * Opens a full-screen popup holding a WebView that loads a given URL, with a loading overlay that
 * stays visible until the page finishes. Tapping the rl_eqp layout closes the popup, links keep
 * loading inside the same WebView, and pages with SSL errors are not loaded.
 */
package com.netease.meetingstoneapp.dynamicWall;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.R;

public class ViewHelper {
	
	@SuppressWarnings("deprecation")
	public void initPopupwindow(Activity activity ,View v , String url){
		//加载动态墙构件的popwindow
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		View ContentView = LayoutInflater.from(activity)
				.inflate(R.layout.equipmentxml, null);
		// Sized to the whole display and made focusable, so the popup covers the screen and takes
		// key and touch input.
		final PopupWindow popupWindow = new PopupWindow(ContentView,display.getWidth(), display.getHeight(), true);
		final RelativeLayout load = (RelativeLayout) ContentView.findViewById(R.id.load);	
		load.setVisibility(View.VISIBLE);		
		popupWindow.setFocusable(true);
		// Setting a background drawable, here a transparent one, lets the PopupWindow handle
		// outside touches and the back key on older platforms.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		RelativeLayout rl_eqp = (RelativeLayout) ContentView.findViewById(R.id.rl_eqp);
		final WebView epw = (WebView) ContentView.findViewById(R.id.epw);
		epw.getSettings().setLoadWithOverviewMode(true); 
		epw.getSettings().setJavaScriptEnabled(true); 
		epw.setVerticalScrollBarEnabled(false); 
		epw.setHorizontalScrollBarEnabled(false);
		epw.setBackgroundColor(activity.getResources().getColor(R.color.translucent_failure_background));
		rl_eqp.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		epw.setWebViewClient(new WebViewClient() {				
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {	
				// Returning false lets the WebView load every followed link itself instead of
				// handing it to another app.
				return false;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				load.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) { 
				// Cancelling rejects the certificate, so the page does not load.
				handler.cancel();
			}
		});
		epw.loadUrl(url);
		// Anchored to the root view of v and centered with no offset.
		popupWindow.showAtLocation(v.getRootView(),Gravity.CENTER, 0, 0);		
	}
}
