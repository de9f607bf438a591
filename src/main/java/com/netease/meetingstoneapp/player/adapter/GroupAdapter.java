/*
 * Builds rows for a list of group members: an avatar loaded by ImageLoader, the name coloured by
 * role class, up to two title badges, up to two labels, gender and online markers, a faction
 * background and a date formatted from getGroupDate. createView inflates group_player_list only
 * when no recycled view is passed in, sizes its title layout from the screen width and caches
 * child views in a Holder tag. On every call it blanks the title and label texts before refilling
 * them from the member at that position. This way recycled rows drop their old values.
 */
package com.netease.meetingstoneapp.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.GroupCharacters;
import com.netease.meetingstoneapp.contacts.bean.Labels;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.player.bean.Titles;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;
import ne.sh.utils.commom.util.ViewUtil;
import ne.sh.utils.view.CircleImageView;

public class GroupAdapter extends NeBaseAdapter<GroupCharacters>{

	/**
	 * createView reads this list directly by position with no null or empty check.
	 */
	private List<GroupCharacters> mList;
	private DataHelper dataHelper;
	
	public GroupAdapter(List<GroupCharacters> data, Context context) {
		super(data, context);
		mList = data;
		dataHelper = new DataHelper();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		
		Holder mHolder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.group_player_list, parent,false);
			
			mHolder = new Holder();
			
			mHolder.im_icon = (CircleImageView) convertView.findViewById(R.id.group_player_roleclass_icon);
			mHolder.tv_title_one = (MeetingStoneTextView) convertView.findViewById(R.id.contact_title_one);
			mHolder.tv_title_two = (MeetingStoneTextView) convertView.findViewById(R.id.contact_title_two);
			mHolder.tv_labels = (MeetingStoneTextView) convertView.findViewById(R.id.group_labels);
			mHolder.tv_labels_two = (MeetingStoneTextView) convertView.findViewById(R.id.group_labels_two);
			mHolder.im_gender = (ImageView) convertView.findViewById(R.id.guild_member_gender);
			mHolder.tv_name = (MeetingStoneTextView) convertView.findViewById(R.id.group_role_title);
			mHolder.im_online = (ImageView) convertView.findViewById(R.id.online_icon);
			mHolder.tv_online = (MeetingStoneTextView) convertView.findViewById(R.id.online_tv);
			mHolder.group_role_time = (MeetingStoneTextView) convertView.findViewById(R.id.group_role_time);
			mHolder.title_layout = (LinearLayout) convertView.findViewById(R.id.title_layout);
			
			// The width is 470/720 of SCREEN_WIDTH, so 1080 gives 705 pixels, and integer division
			// drops any fraction. It is set only at inflate time, and recycled rows keep it.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Configs.SCREEN_WIDTH*470/720, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 10dp top margin is converted to pixels by ViewUtil.
			llp.setMargins(0,ViewUtil.dip2pixel(10), 0, 0);
			mHolder.title_layout.setLayoutParams(llp);
			
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (Holder) convertView.getTag();
		}
			
		GroupCharacters members = mList.get(position);
		
		Contact contact = members.getContact();
		ImageLoader.getInstance().displayImage(contact.getThumbnail(), mHolder.im_icon, BaseApplication.getInstance().defaultAvatarOptions);
		mHolder.tv_name.setText(contact.getName());
		mHolder.tv_name.setTextColor(dataHelper.getRaceColor(contact.getRoleClass()));
		// Both badges are reset to the plain style and empty text before the loop. A member with
		// fewer titles then shows none left over from a recycled row.
		mHolder.tv_title_one.setBackgroundResource(R.drawable.textview_style);
		mHolder.tv_title_two.setBackgroundResource(R.drawable.textview_style);
		mHolder.tv_title_one.setText("");
		mHolder.tv_title_two.setText("");
		
		List<Titles> list = members.getTitles();
		if(list != null && list.size() > 0){
			int le = list.size();
			// Index 0 fills the first badge, and each later title overwrites the second, so with
			// three titles the third is shown.
			for(int i=0; i< le; i++){
				Titles titles = list.get(i);
				if(i < 1){
					
					mHolder.tv_title_one.setBackgroundResource(R.drawable.bg_top_general_information2);
					mHolder.tv_title_one.setText(titles.getTitle());
					
				}else{
					
					mHolder.tv_title_two.setBackgroundResource(R.drawable.bg_top_general_information1);
					mHolder.tv_title_two.setText(titles.getTitle());
				}
			}
		}
		
		// An empty gender hides the icon. Otherwise "1" picks male and any other value picks
		// female.
		if(!TextUtil.isEmpty(contact.getGender())){
			
			mHolder.im_gender.setVisibility(View.VISIBLE);
			
			if(contact.getGender().equals("1")){//男
				mHolder.im_gender.setBackgroundResource(R.drawable.icon_general_sex_male);
			}else{
				mHolder.im_gender.setBackgroundResource(R.drawable.icon_general_sex_female);
			}
			
		}else{
			mHolder.im_gender.setVisibility(View.GONE);
		}
		
		// Online 0 hides the status text and uses the team frame. Any other value shows the status
		// text with the online frame.
		if(members.getOnline() == 0){
			mHolder.tv_online.setVisibility(View.GONE);
			mHolder.im_online.setBackgroundResource(R.drawable.bg_player_avatar_frame_team);
			
		}else{
			mHolder.tv_online.setVisibility(View.VISIBLE);
			mHolder.im_online.setBackgroundResource(R.drawable.bg_near_head_online);
		}
		// The side picks the background: horde, alliance, or neutral for any other or empty value.
		String side = dataHelper.getSide(contact.getRace());
		
		if(!TextUtil.isEmpty(side)){
			switch (side) {
				case "horde":
					convertView.setBackgroundResource(R.drawable.bg_near_player_horder);
					break;
				case "alliance":
					convertView.setBackgroundResource(R.drawable.bg_near_player_alliance);
					break;
				default:
					convertView.setBackgroundResource(R.drawable.bg_near_player_netural);
					break;
			}
		}else{
			convertView.setBackgroundResource(R.drawable.bg_near_player_netural);
		}
		
		List<Labels> tags = members.getLabels();
		// Both label views are cleared first. Index 0 goes to the first view, and any later
		// non-empty title goes to the second, with the last one winning. An empty title at index 0
		// leaves the first view blank even when later labels exist.
		mHolder.tv_labels.setText("");
		mHolder.tv_labels_two.setText("");
		if(tags != null){
			int s = tags.size();
			for(int i=0; i< s; i++){
				if(!TextUtil.isEmpty(tags.get(i).getTitle())){
					if(i == 0){
						mHolder.tv_labels.setText(tags.get(i).getTitle());
					}else{
						mHolder.tv_labels_two.setText(tags.get(i).getTitle());
					}
				}
			}
		}

		// getGroupDate must be a numeric string, because Long.parseLong throws otherwise. The
		// number is then formatted by getStandardTime_yymmdd.
		mHolder.group_role_time.setText(Util_GetSysTime.getStandardTime_yymmdd(Long.parseLong(members.getGroupDate())));
		return convertView;
	}
	
	
	/**
	 * title_layout is cached here but is used only when the width is set at inflate time.
	 */
	class Holder{
		
		CircleImageView im_icon;
		MeetingStoneTextView tv_title_one;
		MeetingStoneTextView tv_title_two;
		MeetingStoneTextView tv_name;
		MeetingStoneTextView tv_labels;
		MeetingStoneTextView tv_labels_two;
		MeetingStoneTextView group_role_time;
		LinearLayout title_layout;
		ImageView im_gender;
		ImageView im_online;
		MeetingStoneTextView tv_online;
	}

}
