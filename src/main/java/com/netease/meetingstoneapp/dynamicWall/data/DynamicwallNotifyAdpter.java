/*
 * Binds notification items to rows showing the actor's circular avatar, a name colored by role
 * class, the realm, the time and an HTML summary. Tapping a link in the summary opens the page in
 * a ViewHelper popup when the network is available, and tapping the avatar opens the actor's user
 * info page. Both go through the activity passed to setDynamicNotificationActivity, which must be
 * set before any tap. Each createView call refills the row from its item, with no network requests
 * and no changes to the item.
 */
package com.netease.meetingstoneapp.dynamicWall.data;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.RecordViewHelper;
import com.netease.meetingstoneapp.dynamicWall.DynamicNotificationActivity;
import com.netease.meetingstoneapp.dynamicWall.ViewHelper;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallBean2;
import com.netease.meetingstoneapp.userinfo.utils.LoadUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;
import ne.sh.utils.nim.util.NetworkUtil;

/**
 * @FileName: DynamicwallNotifyAdpter.java
 * @Function: 动态墙的通知页适配器  
 * 
 */
public class DynamicwallNotifyAdpter extends NeBaseAdapter<DynamicwallBean2>{
	/**
	 * Reassigned on each createView call, whether the row is new or reused, and read only within
	 * that same call.
	 */
	private Holder holder;
	/**
	 * Avatars are cached in memory and on disk and drawn as circles, with the default avatar shown
	 * while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions options_round = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.displayer(new CircleBitmapDisplayer())
	.showImageOnFail(R.drawable.bg_general_avatar_default)
	.showImageOnLoading(R.drawable.bg_general_avatar_default)
	.showImageForEmptyUri(R.drawable.bg_general_avatar_default).build();
	private TextUtil textUtil = new TextUtil();
	private DynamicNotificationActivity dynamicNotificationActivity; // 动态墙通知页
	/**
	 * Supplies getRaceColor; here the role class is passed as is, not turned into a string.
	 */
	private com.netease.meetingstoneapp.dataResource.datahelper.DataHelper dataHelper_ 
	= new com.netease.meetingstoneapp.dataResource.datahelper.DataHelper();
	public DynamicwallNotifyAdpter(List<DynamicwallBean2> data,Context context) {
		super(data, context);
	}
	public DynamicNotificationActivity getDynamicNotificationActivity() {
		return dynamicNotificationActivity;
	}
	public void setDynamicNotificationActivity(
			DynamicNotificationActivity dynamicNotificationActivity) {
		this.dynamicNotificationActivity = dynamicNotificationActivity;
	}
	private ViewHelper viewHelper = new ViewHelper();
	@Override
	public View createView(final int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		if (convertView == null) {
			// With a null root the parent's layout params are not applied, so the layout_
			// attributes of the row's root in the XML are ignored.
			convertView = inflater.inflate(R.layout.dynamicnoticeitemxml, null);
			holder = new Holder();
			holder.dw_img_ = (ImageView) convertView.findViewById(R.id.dw_img_);
			holder.dy_name_ = (TextView) convertView.findViewById(R.id.dy_name_);
			holder.dy_realm_ = (TextView) convertView.findViewById(R.id.dy_realm_);	
			holder.dy_time_ = (TextView) convertView.findViewById(R.id.dy_time_);	
			holder.dy_content_ = (TextView) convertView.findViewById(R.id.dy_content_);	
 
			// The holder is kept as the tag so a reused row gets its views back without lookups.
			convertView.setTag(holder); 
		} else {
			holder = (Holder) convertView.getTag(); 
		}      
		// Every item needs a non-null getRecord().getActor(), since every field shown here comes
		// from it.
		ImageLoader.getInstance().displayImage(
				data.get(position).getRecord().getActor().getThumbnail(),
				holder.dw_img_,options_round);
		holder.dy_name_.setTextColor(dataHelper_
				.getRaceColor(data.get(position).getRecord().getActor().getRoleclass()));
		holder.dy_name_.setText(data.get(position).getRecord().getActor().getName());
		holder.dy_realm_.setText(data.get(position).getRecord().getActor().getRealm());
		// The time is passed as a string built from getRecord().getTime().
		holder.dy_time_.setText(Util_GetSysTime.getTime(data.get(position).getRecord().getTime()+""));
		// Without network, a link tap only shows a toast and no popup opens.
		textUtil.setTextViewHTMLWithColorLink(holder.dy_content_,
				data.get(position).getSummary(), new TextUtil.OnLinckableClickLisener_() { 
					@Override
					public void onClickListener(View view, URLSpan urlSpan) { 
						if(!NetworkUtil.isNetAvailable(getContext())){
							Toast.makeText(getContext(), "数据获取失败，请检查网络状态后重试", Toast.LENGTH_SHORT).show();
						}
						else {
							EventTracker.trackEvent("点击查看动态（装备/成就/光辉事迹）详情网页");
							viewHelper.initPopupwindow(dynamicNotificationActivity,view,urlSpan.getURL());
						}					
					}
				});
		// position is captured when the row binds, so the tap opens the actor of whichever item
		// was last bound to this row.
		holder.dw_img_.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				LoadUserInfo.getInstance(getDynamicNotificationActivity()).startUserInfoActivity(
						new RecordViewHelper().getMineContact(data.get(position).getRecord().getActor()), false, true);
			}
		});	
		return convertView;
	}

	class Holder { 
		ImageView dw_img_;
		TextView dy_time_,dy_name_,dy_realm_,dy_content_;
	}   
}
