/*
 * Binds each nearby-character entry to a recycled list row: avatar, gender icon, title, name
 * tinted by role class, distance, online state and a faction background. It also wires a row click
 * that tracks an event and opens the contact's user info. createView inflates a row only when none
 * is recycled, caches its views in an AroundViewHolder kept as the view tag, and reads the holder
 * back on reuse. Each visual branch sets a value in both of its cases, so a recycled row does not
 * keep the previous entry's look.
 */
package com.netease.meetingstoneapp.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.player.bean.AroundCharacter;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

import java.text.DecimalFormat;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

public class AroundCharacterAdapter extends NeBaseAdapter<AroundCharacter> {
  /**
   * Same list instance handed to the base adapter; createView reads rows from it by position.
   */
  private List<AroundCharacter> characters;

  private Context viewContext;

  /**
   * Maps role classes to name colours and race codes to faction sides for each row.
   */
  private DataResourceManager dataResource;

  public AroundCharacterAdapter(List<AroundCharacter> characters, Context context) {
    super(characters, context);
    this.characters = characters;
    viewContext = context;
    dataResource = new DataResourceManager();
  }

  @Override
  public View createView(final int position, View convertView, ViewGroup parent,
      LayoutInflater inflater) {
    final AroundViewHolder holder;
    // A null convertView means there is no row to recycle, so one is inflated and its child views
    // are cached once.
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.tracing_layout_list, parent, false);
      holder = new AroundViewHolder();
      holder.icon = (CircleImageView) convertView.findViewById(R.id.around_player_icon);
      holder.onlineIcon = (ImageView) convertView.findViewById(R.id.around_player_online_icon);
      holder.genderIcon = (ImageView) convertView.findViewById(R.id.around_player_gender);
      holder.onlineText = (MeetingStoneTextView) convertView.findViewById(R.id.around_player_online);
      holder.titleText = (MeetingStoneTextView) convertView.findViewById(R.id.around_player_title);
      holder.nameText = (MeetingStoneTextView) convertView.findViewById(R.id.around_player_name);
      holder.distanceText =
          (MeetingStoneTextView) convertView.findViewById(R.id.around_player_distance);
      holder.titleOneText = (MeetingStoneTextView) convertView.findViewById(R.id.title_one);
      holder.titleTwoText = (MeetingStoneTextView) convertView.findViewById(R.id.title_two);

      convertView.setTag(holder);
    } else {
      holder = (AroundViewHolder) convertView.getTag();
    }
    // A null list or a position past the end returns the row without binding any data.
    if (characters == null || position >= characters.size()) {
      return convertView;
    }
    final AroundCharacter around = characters.get(position);
    final Contact contact = around.getContact();
    // A non-blank icon string is parsed as an integer and passed with the contact uid to the
    // avatar loader, so it must be numeric or parseInt throws; a blank one falls back to the
    // default head drawable.
    if (!TextUtil.isBlank(around.getIcon())) {
      AvatarLoader.getInstance().displayHeadImage(viewContext, holder.icon,
          Integer.parseInt(around.getIcon()), contact.getUid(), false, null);
    } else {
      holder.icon.setBackgroundResource(R.drawable.common_head_default);
    }
    // Only the gender code "1" gets the male icon; any other value shows the female icon.
    if (contact.getGender().equals("1")) {
      holder.genderIcon.setBackgroundResource(R.drawable.icon_general_sex_male);
    } else {
      holder.genderIcon.setBackgroundResource(R.drawable.icon_general_sex_female);
    }
    String desc = around.getName();
    if (!TextUtil.isBlank(desc)) {
      // Only the text before the first '#' is shown, so "Name#123" shows "Name" and a leading '#'
      // gives an empty title.
      if (desc.contains("#")) {
        int num = desc.indexOf("#");
        String value = desc.substring(0, num);
        holder.titleText.setText(value);
      } else {
        holder.titleText.setText(around.getName());
      }
    } else {
      holder.titleText.setText("");
    }
    holder.nameText.setText(contact.getName());
    holder.nameText.setTextColor(dataResource.getRaceColor(contact.getRoleClass()));
    // The distance string must parse as a float. Below 1 it shows "0m", and below 1000 it is
    // rounded to whole metres, so 999.6 shows "1000m". From 1000 up it is shown in kilometres with
    // at most one decimal, so 1234 gives "1.2km" and 2000 gives "2km".
    float distance = Float.parseFloat(around.getDistance());
    if (distance < 1000) {
      if (distance < 1f) {
        holder.distanceText.setText("0m");
      } else {
        holder.distanceText.setText(Math.round(distance) + "m");
      }
    } else {
      DecimalFormat decimalFormat = new DecimalFormat("#.#");
      String p = decimalFormat.format(distance * 1.0 / 1000);
      holder.distanceText.setText(p + "km");
    }
    // An online value of 0 hides the online label and uses the offline ring; any other value shows
    // the fixed online label and the online ring.
    if (characters.get(position).getOnline() == 0) {
      holder.onlineText.setVisibility(View.GONE);
      holder.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_offline);
    } else {
      holder.onlineText.setVisibility(View.VISIBLE);
      holder.onlineText.setText("游戏在线");
      holder.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_online);
    }

    // The contact's race is mapped to a faction side; "alliance" and "horde" get their own
    // backgrounds, and any other or blank side gets the neutral one.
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

    // The listener is set on every bind so it captures this row's contact; otherwise a recycled
    // row would open the previous entry.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventTracker.trackEvent("查看附近玩家详情");
        UserInfoNavigator.getInstance(viewContext).openUserInfo(contact, false, false);
      }
    });
    return convertView;
  }

  /**
   * Holds the row's child views, stored as the row tag at inflation so reuse skips repeated
   * lookups.
   */
  class AroundViewHolder {
    CircleImageView icon;

    ImageView onlineIcon;

    ImageView genderIcon;

    MeetingStoneTextView onlineText;

    MeetingStoneTextView titleText;

    MeetingStoneTextView nameText;

    MeetingStoneTextView distanceText;

    MeetingStoneTextView titleOneText;

    MeetingStoneTextView titleTwoText;
  }
}
