/*
 * Fetches a promotion by URL on a new background thread and parses the JSON reply into a
 * PushADBean with Gson. When its code is "200", the promotion is shown on the activity's UI thread
 * through GuideDialogs.
 */
package com.netease.meetingstoneapp.push;

import android.app.Activity;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.common.guide.GuideDialogs;
import com.netease.meetingstoneapp.messagefairy.bean.PushADBean;
import com.netease.meetingstoneapp.messagefairy.sysmsg.SysInfoLoader;

public class PushAdDisplayer {

	public void showPushAd(final Activity activity,final String url) {
		new Thread(new Runnable() {
			// Kept as a field of the runnable so the UI-thread callback below can read the parsed
			// bean.
			PushADBean bean;
			public void run() {
				SysInfoLoader loader = new SysInfoLoader();
				String json = loader.requestOfficialActivity(url);
				Gson gson = new Gson();
				bean = gson.fromJson(json, PushADBean.class);
				if (bean != null) {
					if (bean.getCode().equals("200")) {
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								GuideDialogs dialogs = new GuideDialogs();
								dialogs.handleAdClick(activity,bean.getOfficalcativity());
								
							}
						});
					}
					
				}
				
				
			}
		}).start();
		
		
		
	}

	

	

}
