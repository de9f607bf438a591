/*
 * Copies a notification's title and ext from a NotifyMessage into an Intent, then later reads them
 * back to pick a destination. An ext containing "|" is split into an action code and a URL, which
 * can open a web page, load a promotion or broadcast a rank jump. Other ext values that match the
 * new-fans or forum constants become broadcasts.
 */
package com.netease.meetingstoneapp.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.push.utils.NotifyMessage;
import netease.ssapp.frame.personalcenter.letter.model.LetterConstants;

public class PushNotifyRouter {
	public static String JUMP_TO_RANK_ACTION = "JUMPTORANK";
	public static String JUMP_TO_NEW_FANS_ACTION = "JUMPTONEWFANS";
	public static String JUMP_TO_NGA_FORUM_ACTION="JUMPTONGAFORUM";
	
	/**
	 * 固定格式：title,ext(1|url)
	 * @param intent
	 * @param msg
	 * @return
	 */
	public Intent attachNotifyExtras(Intent intent,NotifyMessage msg){
		String title=msg.getTitle();
		String ext=msg.getExt();
		
		// If either value is null, the intent comes back without extras and handleNotifyJump later
		// ignores it.
		if(title==null||ext == null)return intent;
		
		intent.putExtra("title", title);
		intent.putExtra("ext", ext);
		return intent;
	}
	
	public void handleNotifyJump(final Context context,Intent intent){
		String title=intent.getStringExtra("title");
		String ext=intent.getStringExtra("ext");
		
		
		if(ext==null||title == null)return;
		
		if(ext.contains("|")){
			// split drops trailing empty strings, so "5|" gives one element, url stays "" and no
			// promotion loads; "1|x" gives action "1" and url "x".
			String[] action_url=ext.split("\\|");
			String url = "";
			if (action_url.length > 1) {
				url = action_url[1];
			}
			switch (action_url[0]) {
			case "1"://网页跳转
				WebViewActivity.openPage(context, title, url, false, null, null, 0);
				break;
			case "5"://活动推广
				if(url!=null&&!url.equals("")){
					
					// The context is cast to MainActivity, so this branch expects to be called
					// with that activity.
					new PushAdDisplayer().showPushAd((MainActivity)context, url);
				}
				break;
			
			case "4"://点击排行榜跳转
				
				// The Handler is bound to the calling thread's Looper and sends the rank broadcast
				// 500 ms later.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent=new Intent();
						intent.setAction(JUMP_TO_RANK_ACTION);
						context.sendBroadcast(intent);
						
					}
				}, 500);
				
				break;
			
			case "0"://普通类型（未实现）
				
				break;
			
			default:
				break;
			}
		}else{
			if(ext.equals(LetterConstants.NEW_FANS)){
				
				Intent intentJump=new Intent();
				// Delay values on the incoming intent are passed on, defaulting to 500 and 1000
				// when absent.
				intentJump.putExtra("fragmentDelayTime",intent.getIntExtra("fragmentDelayTime", 500));
				intentJump.putExtra("activityDelayTime",intent.getIntExtra("activityDelayTime",1000));
				context.sendBroadcast(intentJump.setAction(JUMP_TO_NEW_FANS_ACTION));
			
			}
			
		
			else if(ext.equals(LetterConstants.FORUM)){
				
				Intent intentJump=new Intent();
				intentJump.putExtra("fragmentDelayTime",intent.getIntExtra("fragmentDelayTime", 500));
				intentJump.putExtra("activityDelayTime",intent.getIntExtra("activityDelayTime",1000));
				context.sendBroadcast(intentJump.setAction(JUMP_TO_NGA_FORUM_ACTION));
			
			}
		}
		
		
	}
	
}
