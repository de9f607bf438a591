/*
 * Binds each recently-grouped character to a recycled list row showing the avatar thumbnail, name
 * tinted by role class, online state, faction background, up to two label texts and the formatted
 * group date. Tapping the row opens the contact's user info. createView inflates a row only when
 * none is recycled, caches its views in a GroupViewHolder stored as the view tag, and sizes the
 * title layout only at that point. Each later bind reads the holder back and overwrites every
 * field it sets, so recycled rows don't show stale data. Items come from the list passed to the
 * constructor, which is also handed to the base adapter.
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
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

/**
 * 最近组过的角色adapter
 */
public class GroupCharacterAdapter extends NeBaseAdapter<GroupCharacters> {

  /**
   * Same list given to the base adapter; createView reads items from it by position.
   */
  private List<GroupCharacters> characters;

  /**
   * Supplies the role-class colour for the name and the faction side for the background.
   */
  private DataResourceManager dataResource;

  public GroupCharacterAdapter(List<GroupCharacters> data, Context context) {
    super(data, context);
    characters = data;
    dataResource = new DataResourceManager();
  }

  @Override
  public View createView(int position, View convertView, ViewGroup parent,
      LayoutInflater inflater) {

    final GroupViewHolder holder;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.group_player_list, parent, false);

      holder = new GroupViewHolder();
      holder.icon = (CircleImageView) convertView.findViewById(R.id.group_player_roleclass_icon);
      holder.titleOneText = (MeetingStoneTextView) convertView.findViewById(R.id.contact_title_one);
      holder.titleTwoText = (MeetingStoneTextView) convertView.findViewById(R.id.contact_title_two);
      holder.labelsText = (MeetingStoneTextView) convertView.findViewById(R.id.group_labels);
      holder.labelsTwoText = (MeetingStoneTextView) convertView.findViewById(R.id.group_labels_two);
      holder.genderIcon = (ImageView) convertView.findViewById(R.id.guild_member_gender);
      holder.roleTitle = (MeetingStoneTextView) convertView.findViewById(R.id.group_role_title);
      holder.onlineIcon = (ImageView) convertView.findViewById(R.id.online_icon);
      holder.onlineText = (MeetingStoneTextView) convertView.findViewById(R.id.online_tv);
      holder.roleTime = (MeetingStoneTextView) convertView.findViewById(R.id.group_role_time);
      holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);

      // The title layout width is 470/720 of the screen width in integer maths, so a 1080-pixel
      // screen gives 1080*470/720 = 705 px. It is set only on inflation, so reused rows keep the
      // width computed then.
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(Configs.SCREEN_WIDTH * 470 / 720,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      // Adds a 10 dp top margin, converted to pixels for this screen.
      layoutParams.setMargins(0, ScreenUtil.dpToPx(10), 0, 0);
      holder.titleLayout.setLayoutParams(layoutParams);

      convertView.setTag(holder);
    } else {
      holder = (GroupViewHolder) convertView.getTag();
    }

    // A position past the end of the list returns the row without binding.
    if (position < characters.size()) {

      final GroupCharacters groupCharacter = characters.get(position);
      final Contact contact = groupCharacter.getContact();
      // The thumbnail is loaded with the app's default avatar options.
      ImageLoader.getInstance().displayImage(contact.getThumbnail(), holder.icon,
          BaseApplication.getInstance().defaultAvatarOptions);
      holder.roleTitle.setText(contact.getName());
      holder.roleTitle.setTextColor(dataResource.getRaceColor(contact.getRoleClass()));
      // Both title views get the same background on every bind.
      holder.titleOneText.setBackgroundResource(R.drawable.textview_style);
      holder.titleTwoText.setBackgroundResource(R.drawable.textview_style);
      // An online value of 0 hides the online label and uses the team avatar frame; any other
      // value shows the label and the online ring.
      if (groupCharacter.getOnline() == 0) {
        holder.onlineText.setVisibility(View.GONE);
        holder.onlineIcon.setBackgroundResource(R.drawable.bg_player_avatar_frame_team);
      } else {
        holder.onlineText.setVisibility(View.VISIBLE);
        holder.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_online);
      }

      // "alliance" and "horde" sides get their own backgrounds; any other or blank side falls back
      // to neutral.
      String race = dataResource.getRaceSide(contact.getRace());
      if (!TextUtil.isBlank(race)) {
        switch (race) {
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
      } else {
        convertView.setBackgroundResource(R.drawable.bg_near_player_netural);
      }

      // Index 0 goes to the first label view, and every later index goes to the second. With three
      // or more labels, the last non-blank title ends up in the second view. Both views are cleared
      // first, so blank titles and a null list leave them empty.
      holder.labelsText.setText("");
      holder.labelsTwoText.setText("");
      List<Labels> data = groupCharacter.getLabels();
      if (data !=null) {
        int size = data.size();
        for (int i = 0; i < size; i++) {
          if (!TextUtil.isBlank(data.get(i).getTitle())) {
            if (i == 0) {
              holder.labelsText.setText(data.get(i).getTitle());
            } else {
              holder.labelsTwoText.setText(data.get(i).getTitle());
            }
          }
        }
      }

      // Set again on every bind so the click opens this row's contact rather than one captured by
      // an earlier bind of the recycled view.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          EventTracker.trackEvent("查看最近组过队的角色详情");
          UserInfoNavigator.getInstance(context).openUserInfo(contact, false, false);
        }
      });

      // The group date must be a numeric string, or Long.parseLong throws; the parsed value is
      // formatted by DateUtil.formatChineseDate.
      holder.roleTime.setText(DateUtil.formatChineseDate(Long.parseLong(groupCharacter.getGroupDate())));
    }

    return convertView;
  }

  /**
   * Row child views cached at inflation and stored as the row tag.
   */
  class GroupViewHolder {
    CircleImageView icon;

    ImageView genderIcon;

    MeetingStoneTextView roleTitle;

    ImageView onlineIcon;

    MeetingStoneTextView onlineText;

    MeetingStoneTextView roleTime;

    MeetingStoneTextView titleOneText;

    MeetingStoneTextView titleTwoText;

    MeetingStoneTextView labelsText;

    MeetingStoneTextView labelsTwoText;

    LinearLayout titleLayout;
  }
}
