/*
 * Binds guild member rows. Each row shows an avatar, a name coloured by class, up to two title
 * badges, a gender icon, a distance, the online state, a faction background and a chairman marker.
 * Each row's views are looked up once and kept in an ItemHolder in the view tag. Each branch below
 * sets both the shown and hidden states, because rows are recycled. Name colour and faction side
 * come from a DataResourceManager created with the adapter.
 */
package com.netease.meetingstoneapp.guild.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.guild.bean.GuildMembers;
import com.netease.meetingstoneapp.player.bean.Titles;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

public class GuildMemberListAdapter extends NeBaseAdapter<GuildMembers> {
	private DataResourceManager colorResolver;
	private List<GuildMembers> members;

	public GuildMemberListAdapter(List<GuildMembers> members, Context context) {
		super(members, context);
		this.members = members;
		colorResolver = new DataResourceManager();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			final LayoutInflater inflater) {
		ItemHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.all_guild_members_list, parent, false);
			holder = new ItemHolder();
			holder.icon = (CircleImageView)convertView.findViewById(R.id.guild_member_icon);
			holder.titleOne = (MeetingStoneTextView) convertView.findViewById(R.id.contact_title_one);
			holder.titleTwo = (MeetingStoneTextView) convertView.findViewById(R.id.contact_title_two);
			holder.genderIcon = (ImageView) convertView.findViewById(R.id.guild_member_gender);
			holder.nameText = (MeetingStoneTextView) convertView.findViewById(R.id.guild_member_title);
			holder.onlineIcon = (ImageView) convertView.findViewById(R.id.online_icon);
			holder.onlineText = (MeetingStoneTextView) convertView.findViewById(R.id.online_tv);
			holder.distanceText = (MeetingStoneTextView) convertView.findViewById(R.id.guild_member_distance);
			holder.chairmanIcon = (ImageView) convertView.findViewById(R.id.wow_common_icon_chairman);
			holder.titleLayout = (LinearLayout)convertView.findViewById(R.id.title_layout);
			// The title area is 470/720 of the screen width, multiplied before dividing so integer
			// division loses less; a 1080px screen gives 1080*470/720 = 705px. It is set only when
			// the row is inflated.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Configs.SCREEN_WIDTH*470/720, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, ScreenUtil.dpToPx(10.0F), 0, 0);
			holder.titleLayout.setLayoutParams(lp);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		if (members != null) {
			// With a null list or an out-of-range position, the row is returned without rebinding
			// and keeps whatever a recycled view last showed.
			if (position < members.size()) {
				final GuildMembers bean = members.get(position);
				Contact contact = bean.getContact();
				ImageLoader.getInstance().displayImage(contact.getThumbnail(), holder.icon,
						BaseApplication.getInstance().defaultAvatarOptions);
				holder.nameText.setText(contact.getName());
				holder.nameText.setTextColor(colorResolver.getRaceColor(contact.getRoleClass()));
				List<Titles> titles = bean.getTitles();
				// The first title goes to titleOne, and every later title overwrites titleTwo, so
				// with three titles titleTwo ends up showing the third. titleTwo is hidden first
				// so that a one-title member does not keep a recycled row's second badge.
				if(titles!=null && titles.size()>0){
					int totalSize = titles.size();
					holder.titleTwo.setVisibility(View.INVISIBLE);
					for(int i=0; i<totalSize; i++){
						Titles t = titles.get(i);
						if(i<1){
							holder.titleOne.setVisibility(View.VISIBLE);
							holder.titleOne.setBackgroundResource(R.drawable.bg_top_general_information2);
							holder.titleOne.setText(t.getTitle());
						}else{
							
							holder.titleTwo.setVisibility(View.VISIBLE);
							holder.titleTwo.setBackgroundResource(R.drawable.bg_top_general_information1);
							holder.titleTwo.setText(t.getTitle());
						}
					}
				}else{
					holder.titleOne.setVisibility(View.INVISIBLE);
					holder.titleTwo.setVisibility(View.INVISIBLE);
				}
				if (!TextUtil.isBlank(bean.getGender())) {
					holder.genderIcon.setVisibility(View.VISIBLE);
					// Only "1" gives the male icon; any other non-blank value gives the female
					// icon.
					if (bean.getGender().equals("1")) {
						holder.genderIcon.setBackgroundResource(R.drawable.icon_general_sex_male);
					} else {
						holder.genderIcon.setBackgroundResource(R.drawable.icon_general_sex_female);
					}
				}else{
					holder.genderIcon.setVisibility(View.GONE);
				}
				if (!TextUtil.isBlank(bean.getDistance())) {
					// The value is shown in metres. Under 1 it shows "0m", and under 1000 it shows
					// rounded metres (523.6 gives "524m", 999.6 gives "1000m"). Above 100000 it
					// shows ">100km". Otherwise it shows kilometres with at most one decimal (1234
					// gives "1.2km", 1000 gives "1km", since "#.#" drops a trailing zero). A
					// non-numeric string makes parseFloat throw NumberFormatException.
					float distance = Float.parseFloat(bean.getDistance());
					holder.distanceText.setVisibility(View.VISIBLE);
					if(distance<1000){
						if(distance<1){
							holder.distanceText.setText("0m");
						}else{
							holder.distanceText.setText(Math.round(distance)+"m");
						}
					}else if(distance>100000){
						holder.distanceText.setText(">100km");
					}else{
						DecimalFormat df = new DecimalFormat("#.#");
						holder.distanceText.setText(df.format((double)distance*1.0/1000)+"km");
					}
				}else {
					holder.distanceText.setVisibility(View.INVISIBLE);
				}
				// An online value of 0 means offline; any other value shows the online text and
				// frame.
				if (bean.getOnline() == 0) {
					holder.onlineText.setVisibility(View.GONE);
					holder.onlineIcon.setBackgroundResource(R.drawable.bg_player_avatar_frame_team);
				}else{
					holder.onlineText.setVisibility(View.VISIBLE);
					holder.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_online);
				}
				
				// "alliance" and "horde" each get their own background, and any other side or a
				// blank one falls back to neutral. The background is set on every path so that a
				// recycled row never keeps another faction's look.
				String side = colorResolver.getRaceSide(contact.getRace());
				if(!TextUtil.isBlank(side)){
					switch (side) {
					case "alliance":
						convertView.setBackgroundResource(R.drawable.bg_near_player_alliance);
						break;
					case "horde":
						convertView.setBackgroundResource(R.drawable.bg_near_player_horder);
						break;
					default:
						convertView.setBackgroundResource(R.drawable.bg_near_player_netural);
						break;
					}
				}else{
					convertView.setBackgroundResource(R.drawable.bg_near_player_netural);
				}
				// Only the first tag is checked, and a value of 1 there shows the chairman icon.
				int[] tags = bean.getTags();
				if(tags != null && tags.length > 0){
					if(tags[0] == 1){
						holder.chairmanIcon.setVisibility(View.VISIBLE);
					}else{
						holder.chairmanIcon.setVisibility(View.GONE);
					}
				}else{
					holder.chairmanIcon.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's views, found once at inflation and reused through the view tag.
	 */
	class ItemHolder {
		CircleImageView icon;
		ImageView genderIcon;
		MeetingStoneTextView nameText;
		ImageView onlineIcon;
		MeetingStoneTextView onlineText;
		MeetingStoneTextView distanceText;
		LinearLayout titleLayout;
		MeetingStoneTextView titleOne,titleTwo;
		ImageView chairmanIcon;
	}
}
