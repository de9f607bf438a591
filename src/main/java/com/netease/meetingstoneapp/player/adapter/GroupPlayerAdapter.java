/*
 * Binds each grouped character to a compact row with an avatar thumbnail and name, and makes the
 * row open the contact's user info. The avatar border and the name are coloured by role class.
 * createView inflates a row only when none is recycled, and caches its views and the name's
 * original colours in a GroupPlayerViewHolder kept as the tag. On reuse it restores those colours
 * when no role class applies.
 */
package com.netease.meetingstoneapp.player.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.GroupCharacters;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

public class GroupPlayerAdapter extends NeBaseAdapter<GroupCharacters> {

  /**
   * Same list passed to the base adapter; the position must be within it, since createView has no
   * bounds check.
   */
  private List<GroupCharacters> characters;
  private DataResourceManager dataResource;

  public GroupPlayerAdapter(Context context, List<GroupCharacters> parties) {
    super(parties, context);
    characters = parties;
    dataResource = new DataResourceManager();
  }

  @Override
  public View createView(int position, View convertView, ViewGroup parent,
      LayoutInflater inflater) {

    final GroupPlayerViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new GroupPlayerViewHolder();
      convertView = mInflater.inflate(R.layout.group_player, parent, false);
      viewHolder.icon = (CircleImageView) convertView.findViewById(R.id.group_player_icon);
      viewHolder.nameText = (MeetingStoneTextView) convertView.findViewById(R.id.group_player_name);
      // Captured before any class colour is applied, so it holds the layout's own colours. Without
      // it, a recycled row with no role class would keep the previous row's tint.
      viewHolder.defaultNameColors = viewHolder.nameText.getTextColors();
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (GroupPlayerViewHolder) convertView.getTag();
    }

    final Contact contact = characters.get(position).getContact();
    ImageLoader.getInstance().displayImage(contact.getThumbnail(), viewHolder.icon,
        BaseApplication.getInstance().defaultAvatarOptions);
    // With a blank role class, the border has no ring and the name gets its layout default colour.
    if (!TextUtil.isBlank(contact.getRoleClass())) {
      int classColor = dataResource.getRaceColor(contact.getRoleClass());
      viewHolder.icon.setBorderColor(classColor);
      viewHolder.nameText.setTextColor(classColor);
    } else {
      viewHolder.icon.setBorderColor(Color.TRANSPARENT);
      viewHolder.nameText.setTextColor(viewHolder.defaultNameColors);
    }
    viewHolder.nameText.setText(contact.getName());
    // The text size in pixels scales with screen width by integer division, so a 1080-pixel screen
    // gives 1080*20/720 = 30 px.
    viewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configs.SCREEN_WIDTH * 20 / 720);

    // Set on every bind so the click opens this row's contact; no event is tracked here.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        UserInfoNavigator.getInstance(context).openUserInfo(contact, false, false);
      }
    });
    return convertView;
  }

  /**
   * Per-row cache of child views and the name's default colours, kept as the row tag.
   */
  class GroupPlayerViewHolder {
    CircleImageView icon;

    MeetingStoneTextView nameText;

    ColorStateList defaultNameColors;
  }
}
