/*
 * Builds the rows of a list of nearby characters: avatar, gender icon, a title cut from the
 * character name, the contact name coloured by role class, a distance in metres or kilometres, an
 * online marker, a faction background and up to two title badges. createView inflates a row only
 * when no recycled view is passed in and caches its child views in a Holder tag. On every call it
 * then rebinds the fields from the character at that position. DataHelper supplies both the name
 * colour and the faction side.
 */
package com.netease.meetingstoneapp.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.player.bean.AroundCharacter;
import com.netease.meetingstoneapp.player.bean.Titles;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.text.DecimalFormat;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.view.CircleImageView;

import netease.ssapp.frame.personalcenter.user.ui.helper.HeadimgHelper;

public class AroundPlayerAdapter extends NeBaseAdapter<AroundCharacter>{

	/**
	 * This is the same list the constructor passes to the base adapter, and createView reads rows
	 * from it by position.
	 */
	private List<AroundCharacter> mList;
	private Context mContext;
	/**
	 * createView calls getRaceColor with the role class and getSide with the race.
	 */
	private DataHelper dataHelper;
	
	public AroundPlayerAdapter(List<AroundCharacter> data, Context context) {
		super(data, context);
		mList = data;
		mContext = context;
		dataHelper = new DataHelper();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
				
		Holder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.tracing_layout_list, parent,false);
			holder = new Holder();
			holder.im_icon = (CircleImageView) convertView.findViewById(R.id.around_player_icon);
			holder.im_online = (ImageView) convertView.findViewById(R.id.around_player_online_icon);
			holder.im_gender = (ImageView) convertView.findViewById(R.id.around_player_gender);
			holder.tv_online = (MeetingStoneTextView) convertView.findViewById(R.id.around_player_online);
			holder.tv_title = (MeetingStoneTextView) convertView.findViewById(R.id.around_player_title);
			holder.tv_name = (MeetingStoneTextView) convertView.findViewById(R.id.around_player_name);
			holder.tv_distance = (MeetingStoneTextView) convertView.findViewById(R.id.around_player_distance);
			holder.tv_title_one = (MeetingStoneTextView) convertView.findViewById(R.id.title_one);
			holder.tv_title_two = (MeetingStoneTextView) convertView.findViewById(R.id.title_two);
						
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// With a null or empty list the row is returned with no data bound.
		if(mList != null && mList.size() > 0){
			AroundCharacter character = mList.get(position);
			Contact contact = character.getContact();
			
			// The icon string must parse as an integer, and it is passed together with the contact
			// uid. An empty icon falls back to the default head background.
			if(!TextUtil.isEmpty(character.getIcon())){
				HeadimgHelper.getInstance().setHeadImg(mContext, holder.im_icon, Integer.parseInt(character.getIcon()), contact.getUid(), false, null);
			}else{
				holder.im_icon.setBackgroundResource(R.drawable.common_head_default);
			}
			
			// Gender "1" picks the male icon, and any other value picks the female one.
			if(contact.getGender().equals("1")){//男
				holder.im_gender.setBackgroundResource(R.drawable.icon_general_sex_male);
			}else{
				holder.im_gender.setBackgroundResource(R.drawable.icon_general_sex_female);
			}
						
			String name = character.getName();
			
			if(!TextUtil.isEmpty(name)){
              // Only the text before the first '#' is shown, so "Arthas#1234" becomes "Arthas". An
              // empty name clears the text so a recycled row keeps no old title.
              if(name.contains("#")){
					
					int index = name.indexOf("#");
					String ch_name = name.substring(0, index);
					holder.tv_title.setText(ch_name);
					
				}else{
					
					holder.tv_title.setText(name);
				}
		    }else{
				holder.tv_title.setText("");
		    }
			
			holder.tv_name.setText(contact.getName());
			
			holder.tv_name.setTextColor(dataHelper.getRaceColor(contact.getRoleClass()));
			
			// The distance arrives as a string and is shown as metres. A non-numeric value makes
			// parseFloat throw.
			float distance = Float.parseFloat(character.getDistance());
			
			if(distance < 1000){
				
				// Values below 1 show 0m. From 1 up to just under 1000 the value is rounded, so
				// 532.6 gives 533m.
				if(distance < 1){//小于1m显示0m
					
					holder.tv_distance.setText("0m");
					
				}else{
					
					holder.tv_distance.setText(Math.round(distance)+"m");
				}
			
			}else{
				
				// The pattern #.# keeps at most one decimal and drops a trailing zero, so 1530
				// gives 1.5km and 2000 gives 2km.
				DecimalFormat fnum  = new DecimalFormat("#.#");
				holder.tv_distance.setText(fnum.format(distance*1.0/1000)+"km");
			}
			
			// Online 0 hides the status text and uses the offline frame. Any other value shows the
			// status text and the online frame.
			if(mList.get(position).getOnline() == 0){
				holder.tv_online.setVisibility(View.GONE);
				holder.im_online.setBackgroundResource(R.drawable.bg_near_head_offline);
				
			}else{
				holder.tv_online.setVisibility(View.VISIBLE);
				holder.tv_online.setText("游戏在线");
				holder.im_online.setBackgroundResource(R.drawable.bg_near_head_online);
			}
				
			// The side picks the row background: horde, alliance, or neutral for any other or
			// empty value.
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
			
			List<Titles> list = character.getTitles();
			
			if(list != null && list.size() > 0){
							
				int le = list.size();
				// The second badge is hidden first, so a character with one title keeps no badge
				// from a recycled row. Index 0 fills the first badge, and each later title
				// overwrites the second, so the last title wins.
				holder.tv_title_two.setVisibility(View.INVISIBLE);
				
				for(int i=0; i< le; i++){
					
					Titles titles = list.get(i);
					
					if(i < 1){
						
						holder.tv_title_one.setVisibility(View.VISIBLE);
						holder.tv_title_one.setBackgroundResource(R.drawable.bg_top_general_information2);
						holder.tv_title_one.setText(titles.getTitle());
						
					}else{
						
						holder.tv_title_two.setVisibility(View.VISIBLE);
						holder.tv_title_two.setBackgroundResource(R.drawable.bg_top_general_information1);
						holder.tv_title_two.setText(titles.getTitle());
					}
				}
											
			}else{
				
				holder.tv_title_one.setVisibility(View.INVISIBLE);
				holder.tv_title_two.setVisibility(View.INVISIBLE);
			}
		}	
		
		return convertView;
	}
	

	/**
	 * Holds the child views, found once at inflate time and stored as the row's tag.
	 */
	class Holder{
		
		CircleImageView im_icon; //头像
		ImageView im_online;   //在线图标
		ImageView im_gender;   //性别图标
		MeetingStoneTextView tv_online;  //在线状态
		MeetingStoneTextView tv_title;
	    MeetingStoneTextView tv_name;   //角色名
	    MeetingStoneTextView tv_title_one;  //标题1
	    MeetingStoneTextView tv_title_two;   //标题2
	    MeetingStoneTextView tv_distance;     //距离
	}
	
	
	
}
