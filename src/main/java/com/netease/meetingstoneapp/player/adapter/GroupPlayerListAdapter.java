/*
 * Binds a list of characters to list rows, reusing row views through a holder kept in each view's
 * tag. createView inflates a row only when no recycled view is given, caches its child views and
 * sets the title block's width. On every call it then fills the avatar, the name colored by role
 * class, the online state, a background picked from the race's side, up to two labels and the
 * group date. Tapping a row records a tracking event and opens that contact's user info.
 */
package com.netease.meetingstoneapp.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.GroupCharacters;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.misc.DateUtil;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.view.CircleImageView;

public class GroupPlayerListAdapter extends NeBaseAdapter<GroupCharacters> {

	/**
	 * The same list reference handed to the superclass; createView reads rows from it directly and
	 * checks positions against its size.
	 */
	private List<GroupCharacters> characters;
	private DataResourceManager roleHelper;

	public GroupPlayerListAdapter(List<GroupCharacters> characters,
			Context context) {
		super(characters, context);
		this.characters = characters;
		// Supplies the role-class text color and the race side used to pick the row background.
		roleHelper = new DataResourceManager();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {

		GroupPlayerListHolder holder;

		// Recycled rows keep whatever was set on them before, so every view property that varies
		// per row must be set again on each bind below.
		if (convertView == null) {
			// 创建一个holder并从布局文件中填充
			convertView = mInflater.inflate(R.layout.group_player_list, parent,
					false);

			holder = new GroupPlayerListHolder();
			holder.icon = (CircleImageView) convertView
					.findViewById(R.id.group_player_roleclass_icon);

			holder.titleOne = (MeetingStoneTextView) convertView
					.findViewById(R.id.contact_title_one);
			holder.titleTwo = (MeetingStoneTextView) convertView
					.findViewById(R.id.contact_title_two);

			holder.labelOne = (MeetingStoneTextView) convertView
					.findViewById(R.id.group_labels);
			holder.labelTwo = (MeetingStoneTextView) convertView
					.findViewById(R.id.group_labels_two);

			holder.genderIcon = (ImageView) convertView
					.findViewById(R.id.guild_member_gender);

			holder.roleTitle = (MeetingStoneTextView) convertView
					.findViewById(R.id.group_role_title);
			holder.onlineIcon = (ImageView) convertView
					.findViewById(R.id.online_icon);
			holder.onlineText = (MeetingStoneTextView) convertView
					.findViewById(R.id.online_tv);
			holder.roleTime = (MeetingStoneTextView) convertView
					.findViewById(R.id.group_role_time);

			holder.titleLayout = (LinearLayout) convertView
					.findViewById(R.id.title_layout);
			// Width is 470/720 of the screen width, e.g. 1080 px gives 1080 * 470 / 720 = 705 px;
			// multiplying first keeps integer division from turning 470 / 720 into 0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(Configs.SCREEN_WIDTH * 470 / 720), LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, ScreenUtil.dpToPx(10.0F), 0, 0);
			holder.titleLayout.setLayoutParams(params);
			// 将holder保存到tag中
			convertView.setTag(holder);
		} else {
			// 直接从tag中获取holder
			holder = (GroupPlayerListHolder) convertView.getTag();
		}

		// A position at or past the list's end skips binding and returns the view as it is, so a
		// recycled row still shows its earlier data.
		if (position < characters.size()) {
			final GroupCharacters character = characters.get(position);
			final Contact contact = character.getContact();

			ImageLoader.getInstance().displayImage(contact.getThumbnail(),
					holder.icon, BaseApplication.getInstance().defaultAvatarOptions);
			holder.roleTitle.setText(contact.getName());
			holder.roleTitle.setTextColor(roleHelper.getRaceColor(contact
					.getRoleClass()));
			holder.titleOne.setBackgroundResource(R.drawable.textview_style);
			holder.titleTwo.setBackgroundResource(R.drawable.textview_style);
			// Only an online value of 0 hides the online text and uses the plain frame; any other
			// value counts as online.
			if (character.getOnline() == 0) {
				holder.onlineText.setVisibility(View.GONE);
				holder.onlineIcon
						.setBackgroundResource(R.drawable.bg_player_avatar_frame_team);
			} else {
				holder.onlineText.setVisibility(View.VISIBLE);
				holder.onlineIcon
						.setBackgroundResource(R.drawable.bg_near_head_online);
			}
			
			// An empty side and any side other than horde or alliance both end up with the neutral
			// background, which is set on every bind so recycled rows don't keep another side's
			// look.
			String side = roleHelper.getRaceSide(contact.getRace());
			if(!TextUtil.isEmpty(side)){
				switch(side){
				case "horde":
					convertView
					.setBackgroundResource(R.drawable.bg_near_player_horder);
					break;
				case "alliance":
					convertView
					.setBackgroundResource(R.drawable.bg_near_player_alliance);
					break;
				default:
					convertView
					.setBackgroundResource(R.drawable.bg_near_player_netural);
					break;
				}
			}else{
				convertView
				.setBackgroundResource(R.drawable.bg_near_player_netural);
			}
			
			// Label 0 goes to labelOne, and every later non-empty label goes to labelTwo, so the
			// last one wins. Skipped or missing labels leave the view's text empty.
			holder.labelOne.setText("");
			holder.labelTwo.setText("");
			if (character.getLabels() != null) {
				int labelsSize = character.getLabels().size();
				for (int i = 0; i < labelsSize; i++) {
					if (TextUtil.isEmpty(character.getLabels().get(i).getTitle())) continue;
					if (i == 0) {
						holder.labelOne.setText(character.getLabels().get(i)
								.getTitle());
					} else {
						holder.labelTwo.setText(character.getLabels().get(i)
								.getTitle());
					}
				}
			}

			// A new listener is set on each bind so it holds this row's contact rather than the
			// one from the row's earlier use.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventTracker.trackEvent("查看最近组过队的角色详情");
					UserInfoNavigator.getInstance(context).openUserInfo(
							contact, false, false);
				}
			});

			// The group date is parsed as a long before formatting; a value that is not a number
			// throws NumberFormatException from this bind.
			holder.roleTime.setText(DateUtil.formatChineseDate(Long.parseLong(character
					.getGroupDate())));
		}

		return convertView;
	}

	/**
	 * Holds the row's child views so the findViewById lookups run only when a row is first
	 * inflated.
	 */
	class GroupPlayerListHolder {
		CircleImageView icon;
		ImageView genderIcon;
		MeetingStoneTextView roleTitle;
		ImageView onlineIcon;
		MeetingStoneTextView onlineText;
		MeetingStoneTextView roleTime;
		MeetingStoneTextView titleOne;
		MeetingStoneTextView titleTwo;
		MeetingStoneTextView labelOne;
		MeetingStoneTextView labelTwo;
		LinearLayout titleLayout;

	}

}
