/*
 * Renders each Activities entry as an expandable list row with its name, image, leader, summary,
 * time and item levels, and lets the user pre-apply to it. createView fills a newly inflated view
 * from mList at the given position and wires three click handlers: the leader avatar opens the
 * user info screen, the row toggles the extra panel and stores that state in the entry's open
 * flag, and the button opens a selection dialog that reports back through mHandler. mIndex is set
 * just before the dialog opens, so mHandler knows which entry to mark when message 3 arrives.
 * getProfile fills the leader avatar from an NeCache store keyed by player id plus realm, and
 * fetches and caches the thumbnail URL when the store has no entry.
 */
package com.netease.meetingstoneapp.task.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.NeCache;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.task.bean.Activities;
import com.netease.meetingstoneapp.userinfo.utils.LoadUserInfo;
import com.netease.meetingstoneapp.utils.SelectDialogUtils;
import com.netease.meetingstoneapp.utils.ToastDialogUtils;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.ToastUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;
import ne.sh.utils.commom.util.ViewUtil;
import ne.sh.utils.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferedAdapter extends NeBaseAdapter<Activities> {
	private Context mContext;
	/**
	 * When true, the row shows the name of the first character in the entry's character list.
	 */
	private boolean isShow;
	/**
	 * When true, the required item level block is hidden and the focus friends label is shown
	 * instead.
	 */
	private boolean isFocus;
	/**
	 * Display settings for the activity image, which falls back to the map placeholder while
	 * loading, on failure or for an empty URI.
	 */
	private DisplayImageOptions options;
	/**
	 * Display settings for the leader avatar, which uses the round avatar placeholder in the same
	 * three cases.
	 */
	private DisplayImageOptions optionshead;
	private DataHelper mDataHelper;
	/**
	 * The same list reference is handed to the base adapter, so the score change that mHandler
	 * writes here is the data that is redrawn.
	 */
	private List<Activities> mList;
	private final int MSG_PROFILE = 17;
	/**
	 * Cache named "offered" that maps player id plus realm to a thumbnail URL.
	 */
	private NeCache mNeCache;

	/**
	 * The context must be an Activity, because the pre-apply click casts mContext to Activity
	 * before showing the dialog.
	 */
	public OfferedAdapter(List<Activities> data, Context context,
			boolean isShow, boolean isFocus) {
		super(data, context);
		this.mList = data;
		mContext = context;
		this.isShow = isShow;
		this.isFocus = isFocus;
		mDataHelper = new DataHelper();
		mNeCache = NeCache.get(context, "offered");
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
        .showImageOnFail(R.drawable.bg_general_item_map_default)
		.showImageOnLoading(R.drawable.bg_general_item_map_default)
		.showImageForEmptyUri(R.drawable.bg_general_item_map_default)
		.build();
		optionshead = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnFail(R.drawable.bg_general_avatar_default_round)
		.showImageOnLoading(R.drawable.bg_general_avatar_default_round)
		.showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
		.build();
	}

	class Holder {
		RelativeLayout rlOfferedListMore;
		RelativeLayout rlOfferedListItem;
		MeetingStoneButton btPreApply;
		ImageView im_icon;
		MeetingStoneTextView tvOfferedName;
		MeetingStoneTextView tvOfferedTime;
		MeetingStoneTextView tvLeaderName;
		MeetingStoneTextView tvLeaderLevel;
		CircleImageView imCharacterIcon;
		MeetingStoneTextView tvCharacterName;
		MeetingStoneTextView tvCharacterLocation;
		MeetingStoneTextView tvDesc;
		MeetingStoneTextView tvName;
		LinearLayout llName;
		LinearLayout llNeedLevel;
		ImageView imLocationIcon;
		MeetingStoneTextView tvFoucsfriends;
		LinearLayout leader_level_lay;

	}
	@Override
	public View createView(final int position, View convertView, ViewGroup parent,LayoutInflater inflater) {
		final Holder mHodler;
		// A fresh view is inflated every time; convertView is never reused
		if (true) {
			convertView = inflater.inflate(R.layout.offered_list_item, parent, false);
			mHodler = new Holder();
			mHodler.rlOfferedListMore = (RelativeLayout) convertView.findViewById(R.id.offered_list_item_more);
			mHodler.rlOfferedListItem = (RelativeLayout) convertView.findViewById(R.id.offered_list_item);
			mHodler.btPreApply = (MeetingStoneButton) convertView.findViewById(R.id.pre_apply);
			mHodler.im_icon = (ImageView) convertView.findViewById(R.id.offered_list_item_icon);
			mHodler.tvOfferedName = (MeetingStoneTextView) convertView.findViewById(R.id.offered_name);
			mHodler.tvLeaderName = (MeetingStoneTextView) convertView.findViewById(R.id.leader_level);
			mHodler.tvLeaderLevel = (MeetingStoneTextView) convertView.findViewById(R.id.offered_leader_level);
			mHodler.tvOfferedTime = (MeetingStoneTextView) convertView.findViewById(R.id.offered_time);
			mHodler.imCharacterIcon = (CircleImageView) convertView.findViewById(R.id.offered_leader_icon);
			mHodler.tvCharacterName = (MeetingStoneTextView) convertView.findViewById(R.id.character_name);
			mHodler.tvCharacterLocation = (MeetingStoneTextView) convertView.findViewById(R.id.character_location);
			mHodler.tvDesc = (MeetingStoneTextView) convertView.findViewById(R.id.content_desc);
			mHodler.tvName = (MeetingStoneTextView) convertView.findViewById(R.id.offered_leader_name);
			mHodler.llName = (LinearLayout) convertView.findViewById(R.id.offered_leader_name_lay);
			mHodler.imLocationIcon = (ImageView) convertView.findViewById(R.id.character_location_icon);
			mHodler.tvFoucsfriends = (MeetingStoneTextView) convertView.findViewById(R.id.foucs_friends);
			mHodler.llNeedLevel = (LinearLayout) convertView.findViewById(R.id.offered_leader_level_lay);
			mHodler.leader_level_lay = (LinearLayout) convertView.findViewById(R.id.leader_level_lay);
			convertView.setTag(mHodler);
		}else {
			mHodler = (Holder) convertView.getTag();
		}

		// The position indexes mList directly, so the list must not shrink between the adapter
		// asking for the view and this call.
		final Activities activities = mList.get(position);
		mHodler.tvOfferedName.setText(activities.getName());
		// Chooses the title size from the screen width, for example 720 gives 13sp and 1080 gives
		// 15sp, converted to pixels.
		if(Configs.SCREEN_WIDTH<=720){
			mHodler.tvOfferedName.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewUtil.sp2pixel(13));
		}else{
			mHodler.tvOfferedName.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewUtil.sp2pixel(15));
		}
		
		
		ImageLoader.getInstance().displayImage(activities.getUrl(), mHodler.im_icon,options);
		// A leader item level of 0 hides the whole level block instead of showing "0".
		if(activities.getLeaderItemLevel()==0){
			mHodler.leader_level_lay.setVisibility(View.GONE);
		}else{
			mHodler.leader_level_lay.setVisibility(View.VISIBLE);
			mHodler.tvLeaderName.setText(String.valueOf(activities.getLeaderItemLevel()));
		}
		
		mHodler.imCharacterIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadUserInfo.getInstance(mContext).startUserInfoActivity(activities.getLeader(), false, false);
			}
		});
		mHodler.tvCharacterName.setText(activities.getLeader().getName());
		// The name colour comes from the leader's role class through DataHelper.getRaceColor.
		mHodler.tvCharacterName.setTextColor(mDataHelper.getRaceColor(activities.getLeader().getRoleClass()));
	
		// An empty location hides both the icon and the text, so the icon never appears on its
		// own.
		if(TextUtil.isEmpty(activities.getLeader().getLocation())){
			mHodler.tvCharacterLocation.setVisibility(View.GONE);
			mHodler.imLocationIcon.setVisibility(View.GONE);
		}else{
			mHodler.imLocationIcon.setVisibility(View.VISIBLE);
			mHodler.tvCharacterLocation.setVisibility(View.VISIBLE);
			mHodler.tvCharacterLocation.setText(activities.getLeader().getLocation());
		}
		mHodler.tvDesc.setText("活动说明："+activities.getSummary());

		mHodler.btPreApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker.trackEvent("点击预申请button");
				// A score of 0 means the entry has not been applied to; the position is stored in
				// mIndex before the dialog opens so mHandler can mark this entry later, and any
				// other score only shows a toast.
				if(activities.getScore()==0){
					mIndex = position;
					SelectDialogUtils.getInstance(mContext).show((Activity)mContext,
							activities.getId(), mHandler);
				}else{
					ToastUtil.showText(mContext, "已申请");
				}
			}
		});
		// The button style is also driven by the score, so once mHandler sets the score to 1 and
		// calls notifyDataSetChanged, the row redraws in the applied style.
		if(activities.getScore()==0){
			mHodler.btPreApply.setText("预申请");
			mHodler.btPreApply.setTextColor(Color.parseColor("#f8b700"));
			mHodler.btPreApply.setBackgroundResource(R.drawable.pre_apply_btn);
		}else{
			mHodler.btPreApply.setText("已申请");
			mHodler.btPreApply.setTextColor(Color.parseColor("#979797"));
			mHodler.btPreApply.setBackgroundResource(R.drawable.btn_applied);
		}
		// The expanded state is restored from the entry's open flag, because each call builds a
		// new view and the previous view's state is lost.
		if (activities.isOpen()) {
			mHodler.rlOfferedListItem.setBackgroundResource(R.drawable.bg_item_select_extended);
			mHodler.rlOfferedListMore.setVisibility(View.VISIBLE);
		}else{
			mHodler.rlOfferedListItem.setBackgroundResource(R.drawable.bg_item_select);
			mHodler.rlOfferedListMore.setVisibility(View.GONE);
		}
		// The avatar is filled in by getProfile, either straight from the cache or later when the
		// network response arrives.
		getProfile(mHodler,activities.getLeader());
		mHodler.rlOfferedListItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles based on the panel's current visibility and writes the result back to
				// the entry, so the state survives later redraws of the list.
				if (mHodler.rlOfferedListMore.getVisibility()==View.GONE) {
					activities.setOpen(true);
					mHodler.rlOfferedListItem.setBackgroundResource(R.drawable.bg_item_select_extended);
					mHodler.rlOfferedListMore.setVisibility(View.VISIBLE);
				}else{
					activities.setOpen(false);
					mHodler.rlOfferedListItem.setBackgroundResource(R.drawable.bg_item_select);
					mHodler.rlOfferedListMore.setVisibility(View.GONE);
				}
			}
		});
		if (isShow) {
			mHodler.llName.setVisibility(View.VISIBLE);
			// Only the first character is shown; a null or empty list leaves the name text as it
			// was inflated.
			List<com.netease.meetingstoneapp.dungeons.bean.RecordCharacter> name = activities.getCharacterList();
			if (name != null && name.size() > 0) {
				mHodler.tvName.setText(name.get(0).getName());
				mHodler.tvName.setTextColor(mDataHelper.getRaceColor(name.get(0).getRoleClass()));
			}
		} else {
			mHodler.llName.setVisibility(View.GONE);
		}
		mHodler.tvOfferedTime.setText(Util_GetSysTime.getTime(activities.getCreateTime()));
		if (isFocus) {
			mHodler.llNeedLevel.setVisibility(View.GONE);
			mHodler.tvFoucsfriends.setVisibility(View.VISIBLE);
		} else {
			mHodler.llNeedLevel.setVisibility(View.VISIBLE);
			mHodler.tvFoucsfriends.setVisibility(View.GONE);
			// Outside focus mode the level block is visible unless the required item level is 0,
			// which overrides the setVisibility call just above.
			if(activities.getItemLevel()==0){
				mHodler.llNeedLevel.setVisibility(View.GONE);
			}else{
				mHodler.llNeedLevel.setVisibility(View.VISIBLE);
				mHodler.tvLeaderLevel.setText(String.valueOf(activities.getItemLevel()));
			}
		}
		return convertView;
	}

	/**
	 * Receives results from the dialog that SelectDialogUtils shows: 2 shows a fixed retry
	 * message, 3 shows msg.obj and marks the entry at mIndex with score 1 before refreshing, and 8
	 * only shows msg.obj; any other code is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				ToastDialogUtils.getInstance(mContext).show("数据获取失败，请稍候重试");
				break;
			case 3:
				ToastDialogUtils.getInstance(mContext).show(String.valueOf(msg.obj));
				// Depends on mIndex still holding the position from the most recent pre-apply
				// click.
				mList.get(mIndex).setScore(1);
				notifyDataSetChanged();
				break;
			case 8:
				ToastDialogUtils.getInstance(mContext).show(String.valueOf(msg.obj));
				break;
			}
		}
	};
	/**
	 * The row position of the last pre-apply click; it is written by the button handler and read
	 * by mHandler.
	 */
	private int mIndex;
	
	
	
	/**
	 * The cache key joins player id and realm as strings, for example player id 42 and realm "abc"
	 * give "42abc".
	 */
	private void getProfile(final Holder holder,final Contact contact){
		String temp=mNeCache.getAsString(contact.getPlayerId()+contact.getRealm());
		if(TextUtil.isEmpty(temp)){
			
			
			// The query carries the current time, the current cid (or "0" when it is empty), the
			// contact's realm, name and player id, and the session id.
			String tempUrl=AppConstants.projectBaseUrl+"/api/character/profile?timestamp="+Util_GetSysTime.getSysTimeLong()+"&nonce=kAmdeqDlkjQsikdfiQF&currentcid="+(TextUtil.isEmpty(MeetingStoneConstants.userInfo.getCurrentCid())?"0":MeetingStoneConstants.userInfo.getCurrentCid())+"&realm="+contact.getRealm()+"&name="+contact.getName()+"&player_id="+contact.getPlayerId()+"&sign=YOUR_API_SIGN"+"&sessionid="+MeetingStoneConstants.userInfo.getSessionid();
			
			NeHttp.getInstance().getRequest(tempUrl, new NeCallback() {
				
				@Override
				public void onResponse(Response response) {
					// Only code 200 is handled; any other code, or a response without a
					// "character" object, leaves the avatar unchanged and caches nothing, so the
					// next call requests the profile again.
					if (response.getCode() == 200) {
						try {
							JSONObject obj = new JSONObject(response.getReslut()).optJSONObject("character");
							if (obj == null) {
								return;
							}
							// The URL is cached before it is displayed, so later rows for the same
							// contact take the cache path without a request.
							mNeCache.put(contact.getPlayerId()+contact.getRealm(), obj.optString("thumbnail"));
							
							ImageLoader.getInstance().displayImage(obj.optString("thumbnail"), holder.imCharacterIcon,optionshead);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			});
			
		}else{
			// Cache hit: the stored thumbnail URL is shown at once with the round avatar settings.
			ImageLoader.getInstance().displayImage(temp, holder.imCharacterIcon,optionshead);
		}
		
	}

}
